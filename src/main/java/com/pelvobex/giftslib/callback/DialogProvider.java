package com.pelvobex.giftslib.callback;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/**
 * Interface to provide required handlers for dialogs used in the library
 */
public interface DialogProvider extends ActionCallback {

    /**
     * Get fragment manager to be used for dialogs
     */
    FragmentManager getFragmentManager();

    /**
     * Show a dialog with the given click listener
     */
    boolean showDialog(Context context, DialogInterface.OnClickListener addToWishlistListener);
}
