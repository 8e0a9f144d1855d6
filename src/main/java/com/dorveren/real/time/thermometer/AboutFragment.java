/*
 * Builds the about screen in code rather than from a layout: one centred white TextView that fills
 * its parent and shows the app name and the installed version name on two lines.
 */
package com.dorveren.real.time.thermometer;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's name and its version name.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays empty when the package lookup fails, so the version line is then formatted with an
        // empty string rather than left out.
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView about = new TextView(getActivity());
        about.setText(getString(R.string.app_name) + "\n" + getString(R.string.version, versionName));
        about.setGravity(Gravity.CENTER);
        about.setBackgroundColor(Color.WHITE);
        about.setTextColor(Color.BLACK);
        // A clickable view consumes the touches it receives, so taps on this screen do not fall
        // through to views behind it.
        about.setClickable(true);
        about.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return about;
    }
}
