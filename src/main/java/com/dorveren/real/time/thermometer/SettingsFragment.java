/*
 * Reuses the single settings view that MainActivity owns instead of inflating a new one each time
 * the fragment builds its view.
 */
package com.dorveren.real.time.thermometer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the settings view that MainActivity inflated and wired in onCreate, so the controls the
 * user touches are the wired ones.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingsView = ((MainActivity) getActivity()).settingsView;
        // A view can have only one parent, so it is detached from wherever an earlier showing
        // placed it before being returned.
        if (settingsView.getParent() != null)
            ((ViewGroup) settingsView.getParent()).removeView(settingsView);
        return settingsView;
    }
}
