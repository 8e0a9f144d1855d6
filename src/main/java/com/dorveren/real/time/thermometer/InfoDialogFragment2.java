/*
 * Builds a plain message dialog. The OK button needs no listener, because an AlertDialog button
 * dismisses the dialog on its own, which is all OK has to do.
 */
package com.dorveren.real.time.thermometer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shown on the first launch: what the app shows and that the readings can be dragged.
 */
public class InfoDialogFragment2 extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.info_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
