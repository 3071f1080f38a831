/*
 * Shows toasts centered on the screen. show uses the short duration, while showByResId and
 * showLong use the long one, and showByResId resolves the string resource first.
 */
package com.zalrolix.fplib.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String msg) {
        if (context != null) {
            makeToast(context, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showByResId(Context context, int msgId) {
        if (context != null) {
            showLong(context, context.getString(msgId));
        }
    }

    public static void showLong(Context context, String msg) {
        // Unlike show and showByResId, this does not check context for null before passing it to
        // Toast.makeText.
        makeToast(context, msg, Toast.LENGTH_LONG);
    }

    private static void makeToast(Context context, String msg, int duration) {
        Toast tips = Toast.makeText(context, msg, duration);
        tips.setGravity(Gravity.CENTER, 0, 0);
        tips.show();
    }
}
