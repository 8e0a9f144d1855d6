/*
 * A dialog whose positive button records the rating in both the default shared preferences and the
 * host activity, then opens the store page. Its negative button finishes the host activity.
 */
package com.dorveren.real.time.thermometer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shown by the back press instead of leaving: "Rate" remembers that the user rated and opens the
 * app's store page; the other button leaves the app as the back press would have.
 */
public class RateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the flag is stored before the store page
                        // opens. Setting the activity field as well updates the current run
                        // without rereading preferences.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putBoolean(MainActivity.ratedKey, true).commit();
                        ((MainActivity) getActivity()).rated = true;
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.packageName)));
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button ends the activity; after Rate, the dialog closes and
                        // the activity stays open.
                        getActivity().finish();
                    }
                })
                .create();
    }
}
