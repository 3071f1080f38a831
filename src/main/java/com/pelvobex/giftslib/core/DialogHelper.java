package com.pelvobex.giftslib.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;

public class DialogHelper {

    /**
     * Show a two-button dialog if the activity is still alive and a listener is given.
     * @param activity to show dialog at
     */
    public static void showDialog(Activity activity, DialogInterface.OnClickListener addToWishlistListener) {
        // Returns without showing anything when the activity is null or finishing, or when no
        // listener is given.
        if (activity == null || activity.isFinishing() || addToWishlistListener == null) {
            return;
        }
        // The title, message and both button labels are all read from library string resources.
        DialogUtils.showDialog(activity,
                ResourceUtils.getString(AppResources.StringIds.dialogTitle),
                ResourceUtils.getString(AppResources.StringIds.dialogMessage),
                ResourceUtils.getString(AppResources.StringIds.dialogPositiveButton),
                ResourceUtils.getString(AppResources.StringIds.dialogNegativeButton),
                addToWishlistListener);
    }
}
