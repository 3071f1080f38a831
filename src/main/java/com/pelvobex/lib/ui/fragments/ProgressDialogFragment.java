/*
 * Shows an indeterminate progress dialog whose message and cancelable flag are stored in the
 * arguments bundle by the newInstance factories. onCreateDialog reads them back when the dialog is
 * built. The shorter factories default to not cancelable and to the loading string.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class ProgressDialogFragment extends DialogFragment {
  private static final String EXTRA_MESSAGE = "extra_message";
  private static final String EXTRA_CANCELABLE = "cancelable";

  public static ProgressDialogFragment newInstance() {
    return newInstance(false);
  }

  public static ProgressDialogFragment newInstance(boolean cancelable) {
    return newInstance(cancelable, ResHelper.getStringByResId(R.string.loading));
  }

  public static ProgressDialogFragment newInstance(boolean cancelable, String message) {
    Bundle args = new Bundle();
    args.putBoolean(EXTRA_CANCELABLE, cancelable);
    args.putString(EXTRA_MESSAGE, message);
    ProgressDialogFragment frag = new ProgressDialogFragment();
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog progressDialog = new ProgressDialog(getActivity());
    progressDialog.setIndeterminate(true);

    Bundle args = getArguments();
    // These arguments are the ones newInstance stored through setArguments.
    String message = args.getString(EXTRA_MESSAGE);
    progressDialog.setMessage(message);

    final boolean cancelable = args.getBoolean(EXTRA_CANCELABLE, false);
    progressDialog.setCancelable(cancelable);
    // Touches outside the dialog follow the same flag as back-press cancelling.
    progressDialog.setCanceledOnTouchOutside(cancelable);
    DialogInterface.OnKeyListener keyListener;
    keyListener = new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // With cancelable false, a back key returns true and is consumed, so the dialog stays
        // open. With cancelable true it returns false, and the default cancel applies.
        return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
      }
    };


    progressDialog.setOnKeyListener(keyListener);
    return progressDialog;
  }
}
