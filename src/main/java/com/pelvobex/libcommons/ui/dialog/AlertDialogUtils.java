/*
 * Shows a message dialog at once from the given context.
 */
package com.pelvobex.libcommons.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtils {

    /** A message with an OK button. */
    public static void showAlert(Context context, String message) {
        // A null OK listener means tapping OK only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
