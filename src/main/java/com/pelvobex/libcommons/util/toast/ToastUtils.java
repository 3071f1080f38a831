/*
 * Each method shows a toast only for a non-null context and a non-empty message, so null or empty
 * input does nothing rather than showing an empty toast.
 */
package com.pelvobex.libcommons.util.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short messages to the user as toasts.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int messageId) {
        if (context != null) {
            // The id is resolved here and passed to the String version, so an empty string
            // resource also shows nothing.
            show(context, context.getString(messageId));
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
