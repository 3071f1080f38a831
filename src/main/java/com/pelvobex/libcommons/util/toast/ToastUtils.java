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
            show(context, context.getString(messageId));
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showInfo(Context context, String message) {
        show(context, message);
    }

    public static void showLongToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showError(Context context, String message) {
        showLongToast(context, message);
    }

    public static void showAlert(Context context, String message) {
        showLongToast(context, message);
    }
}
