package com.pelvobex.giftslib.callback;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.j;

/**
 * Interface to provide required handlers for dialogs used in the library
 */
public interface DialogProvider extends ActionCallback {

    /**
     * Get fragment manager to be used for dialogs
     */
    j getFragmentManager();

    /**
     * Show a dialog with the given click listener
     */
    boolean showDialog(Context context, DialogInterface.OnClickListener addToWishlistListener);
}
