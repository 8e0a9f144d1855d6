/*
 * A two-button dialog: the positive button opens the system location settings screen, and the
 * negative one only closes the dialog.
 */
package com.dorveren.real.time.thermometer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Says that the weather needs the location, and leads to the system's location settings.
 */
public class NotAvailableGPSAlertDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.no_location)
                .setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the settings activity through the host activity; the dialog
                        // closes after the click on its own, as AlertDialog buttons dismiss it.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
    }
}
