/*
 * Does all its work in the constructor. It compares the answer's code with MainActivity.serverCode
 * and, when they differ, shows a dialog that opens the store page of the named package. The
 * package name reaches the dialog through its arguments Bundle, so it survives the dialog being
 * recreated.
 */
package com.dorveren.real.time.thermometer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import org.json.JSONObject;

/**
 * Reads the version check's answer: a code other than MainActivity.serverCode offers the package
 * that the answer names.
 */
public class ParseJsonObjectCheckPack {

    public ParseJsonObjectCheckPack(FragmentManager fm, JSONObject response) {
        // Falling back to serverCode makes a missing or non-integer code count as a match, so no
        // dialog is shown. For example, code 5 against a serverCode of 4 does show it.
        if (response.optInt("code", MainActivity.serverCode) != MainActivity.serverCode) {
            NewVersionDialog dialog = new NewVersionDialog();
            Bundle args = new Bundle();
            // Without a pack, the dialog points at this app's own package.
            args.putString("pack", response.optString("pack", MainActivity.packageName));
            dialog.setArguments(args);
            dialog.show(fm, "newVersionDialog");
        }
    }

    public static class NewVersionDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String pack = getArguments().getString("pack");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.new_version)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                        }
                    })
                    .setNegativeButton(R.string.close, null)
                    .create();
        }
    }
}
