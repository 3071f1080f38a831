/*
 * Shows toasts centred on screen. Each overload first turns a string resource, optionally
 * formatted with arguments, into text through the Context. It then passes that text with a short
 * or long duration to one private helper that builds and shows the toast.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil
{
    public static void showShort(final Context context, final int stringResId)
    {
        showShort(context, context.getString(stringResId));
    }

    /**
     * formatArgs fill the placeholders of the resource string, as in String.format.
     */
    public static void showShort(final Context context, final int stringResId, final Object... formatArgs)
    {
        showShort(context, context.getString(stringResId, formatArgs));
    }

    public static void showShort(final Context context, final String format)
    {
        showToast(context, format, Toast.LENGTH_SHORT);
    }

    public static void showLong(final Context context, final int stringResId)
    {
        showLong(context, context.getString(stringResId));
    }

    public static void showLong(final Context context, final int stringResId, final Object... formatArgs)
    {
        showLong(context, context.getString(stringResId, formatArgs));
    }

    public static void showLong(final Context context, final String format)
    {
        showToast(context, format, Toast.LENGTH_LONG);
    }

    private static void showToast(final Context context, final String message, final int duration)
    {
        final Toast toast = Toast.makeText(context, message, duration);

        // Centring with zero x and y offsets replaces the platform's default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
