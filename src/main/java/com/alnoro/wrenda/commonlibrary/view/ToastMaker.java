/*
 * Thin wrappers around Toast.makeText, one taking a string resource id and one taking text; the
 * toast comes back unshown, so callers must call show().
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
