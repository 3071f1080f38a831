/*
 * Builds and shows the app's AlertDialogs, starts a card-entry screen and opens links, for
 * messages, errors, promo responses, web pages and startup notices. Most show methods resolve the
 * passed context, return early when it is null or a finishing Activity, build an AlertDialog with
 * StyleIds.dialog_theme, and send any exception to the Crashlytics log, some also showing a toast
 * on the application context. The static dialogs list is shared state: the web dialog and the
 * neutral-button dialog add themselves to it and remove themselves on dismiss. Closing either of
 * them calls dismissAll, so every other tracked dialog closes with it.
 */
package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources.LayoutIds;
import com.pelvobex.lib.AppResources.StringIds;
import com.pelvobex.lib.AppResources.StyleIds;
import com.pelvobex.lib.AppResources.ViewIds;
import com.pelvobex.lib.misc.callback.ActionCallback;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.network.responses.misc.PromoDialogResponse;
import com.pelvobex.lib.util.dimens.InputDialogBuilder;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.quavera.cardentry.ui.CardEntryActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Prefixes every Crashlytics log line written by the catch blocks below.
     */
    private final static String TAG = "e";
    /**
     * Only showWebDialog and the neutral-button showDialog add to this list, and each dialog is
     * removed when dismissed. dismissAll therefore walks every dialog still tracked.
     */
    static final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Height-to-width ratio applied to the web view; for example a view 720 px wide gets a height
     * of (int)(1.3955343 × 720) = 1004 px.
     */
    private static float aspectRatio = 1.3955343f;

    /**
     * Dismisses every tracked dialog that is still showing and skips null or hidden ones. The loop
     * walks a copy, so a removal or nested call from an onDismiss listener does not disturb it.
     */
    public static void dismissAll() {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows url in a WebView dialog with a close button, tracked in dialogs until it is dismissed.
     */
    public static void showWebDialog(Context contexts, String url) {
        // Every entry point that wraps its context this way returns when the result is null, then
        // returns when it is a finishing Activity, so no dialog is shown for an activity that is
        // closing.
        final Context context = new WeakReference<>(contexts).get();
        if (context == null) {
            return;
        }

        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            // The cast requires an Activity context; any other context ends in the catch block
            // below, which logs the exception and shows nothing.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View newView = inflater.inflate(LayoutIds.dialog_web_view, null);
            WebView webView = newView.findViewById(ViewIds.web_view);
            // Runs on every global layout pass, so the height is recomputed whenever the width
            // changes; errors are swallowed so the listener never throws during layout.
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        final float expectedHeight = aspectRatio * webView.getWidth();
                        webView.getLayoutParams().height = (int) expectedHeight;
                    } catch (Exception ex) {
                    }
                }
            });

            ImageView close = newView.findViewById(ViewIds.close_button);
            webView.getSettings().setJavaScriptEnabled(true);
            // JavaScript and DOM storage are on for the loaded page, while http sub-resources on
            // an https page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(url);

            // The dialog is shown and tracked before setContentView below replaces its content
            // with the inflated web layout.
            final AlertDialog alert = dialog.show();
            dialogs.add(alert);
            // Removing the dialog on dismiss keeps the list to dialogs that are still open,
            // whatever closed this one.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialogs.remove(alert);
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes every tracked dialog, not only this one.
                    dismissAll();
                }
            });

            alert.setContentView(newView);
            alert.setCanceledOnTouchOutside(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " " + ex.toString());
        }
    }

    /**
     * Same as the four-argument overload with no button listener.
     */
    public static void showMessage(Context context, int title, int message) {
        showMessage(context, title, message, null);
    }

    /**
     * Same as the five-argument overload with cancelable set to true.
     */
    public static void showMessage(Context context, int title, int message, DialogInterface.OnClickListener onClickListener) {
        showMessage(context, title, message, onClickListener, true);
    }

    /**
     * A title or message id of 0 leaves that part out; cancelable only controls whether a touch
     * outside closes the dialog, not the back key.
     */
    public static void showMessage(Context contexts, int title, int message, DialogInterface.OnClickListener onClickListener, boolean cancelable) {
        Context context = new WeakReference<>(contexts).get();
        if (context == null) return;
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            if (title != 0) builder.setTitle(title);
            if (message != 0) builder.setMessage(message);

            // The OK button closes the dialog after calling onClickListener, and with a null
            // listener it only closes it.
            AlertDialog alert = builder.setPositiveButton(android.R.string.ok, onClickListener).show();
            alert.setCanceledOnTouchOutside(cancelable);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
        }
    }

    /**
     * When cancelable is false, outside touches are ignored and the back key closes the dialog and
     * reports BUTTON_POSITIVE to onClickListener.
     */
    public static void showMessage(Context contexts, String title, String message, final DialogInterface.OnClickListener onClickListener, boolean cancelable) {
        final Context context = new WeakReference<>(contexts).get();
        if (context == null) {
            return;
        }
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(android.R.string.ok, onClickListener);
            // create is used instead of show so the key listener is in place before the dialog
            // appears.
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            if (!cancelable) {
                // the back key acts like the positive button
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        // Returning true consumes every key event while this dialog has focus.
                        return true;
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
        }

    }

    /**
     * Shows the default error text under the standard dialog title.
     */
    public static void showDefaultError(Context context) {
        showMessage(context, StringIds.dialog_title, StringIds.default_error_message);
    }

    /**
     * Shows message under the standard dialog title through the three-argument String overload.
     */
    public static void showErrorMessage(Context contexts, String message) {
        showMessage(contexts, ResourceUtils.getString(StringIds.dialog_title), message);
    }

    /**
     * A null or empty title or message is left out; if showing fails, the text is shown as a toast
     * instead.
     */
    public static void showMessage(Context contexts, String title, String message) {
        Context context = new WeakReference<>(contexts).get();
        if (context == null) return;

        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            if (!TextUtils.isEmpty(title)) builder.setTitle(title);
            if (!TextUtils.isEmpty(message)) builder.setMessage(message);

            builder.setPositiveButton(android.R.string.ok, null).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
            // The toast uses the application context, so it can still appear when the activity
            // cannot host a dialog.
            ToastUtils.show(GiftsManager.getInstance().getApplication(), title + " " + message);
        }
    }

    /**
     * Has no null, finishing or exception checks, so failures reach the caller; the shown dialog
     * is returned so the caller can add listeners, as showResponseDialog does.
     */
    public static AlertDialog showDialog(Activity activity, String title, CharSequence message, String positiveButton, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleIds.dialog_theme);

        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, onClickListener);

        return builder.show();
    }

    /**
     * A null title is left out, and the negative button has no listener, so it only closes the
     * dialog.
     */
    public static void showDialog(Activity contextIn, String title, CharSequence message, String positiveButton, String negativeButton, DialogInterface.OnClickListener onClickListener) {

        final Activity context = new WeakReference<>(contextIn).get();
        if (context == null) return;

        try {
            if (context.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            if (title != null) builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveButton, onClickListener);
            builder.setNegativeButton(negativeButton, null);
            builder.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
        }
    }

    /**
     * The returned dialog is tracked in dialogs; null is returned for a null context, a finishing
     * activity or a failure while building or showing it.
     */
    public static AlertDialog showDialog(Activity contextIn, String title, CharSequence message, String positiveButton, String neutralButton, DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener neutralOnClickListener) {
        final Activity context = new WeakReference<>(contextIn).get();
        if (context == null) return null;

        try {
            if (context.isFinishing()) {
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            if (title != null) builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveButton, positiveOnClickListener);
            builder.setNeutralButton(neutralButton, neutralOnClickListener);
            // Closing this dialog in any way removes it from the list and then closes every other
            // tracked dialog, the web dialog included.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogs.remove(dialog);
                    DialogUtils.dismissAll();

                }
            });
            AlertDialog dialog = builder.create();
            // Added before show so the dialog is already tracked when it appears.
            dialogs.add(dialog);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
        }
        return null;
    }

    /**
     * Returns the dialog made by InputDialogBuilder with the given texts; the entered value is
     * passed to callback, which is called without a null check.
     */
    public static AlertDialog showCallbackDialog(Activity context, String title, String message, String defaultValue, String positiveButton, String negativeButton, final StringCallback callback) {
        return new InputDialogBuilder(context)
                .setPositiveText(positiveButton)
                .setNegativeText(negativeButton)
                .setResultCallback(new InputDialogBuilder.ResultCallback2.NoOpResultCallback() {
                    @Override
                    public void onResult(String value) {
                        callback.onResult(value);
                    }
                })
                .withTitle(title)
                .setDefaultText(defaultValue)
                .withMessage(message)
                .create();
    }

    /**
     * Shows the generic error under the alert title; if that fails, the same two strings are
     * joined with a space and shown as a toast.
     */
    public static void showGenericError(Context contexts) {
        Context context = new WeakReference<>(contexts).get();
        if (context == null) {
            return;
        }

        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            String title = context.getString(StringIds.alert_title);
            String message = context.getString(StringIds.generic_error_message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
            // Strings are read again from the application context because the failure may have
            // come from the passed context.
            ToastUtils.show(GiftsManager.getInstance().getApplication(), GiftsManager.getInstance().getApplication().getString(StringIds.alert_title) + " " + GiftsManager.getInstance().getApplication().getString(StringIds.generic_error_message));
        }
    }

    /**
     * Shows message with an empty title and an OK button, falling back to a toast of the message.
     */
    public static void showPlainMessage(Context contexts, String message) {
        Context context = new WeakReference<>(contexts).get();
        if (context == null) {
            return;
        }
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
            ToastUtils.show(GiftsManager.getInstance().getApplication(), message);
        }
    }

    /**
     * Shows the notice text under the alert title, with the same toast fallback as
     * showGenericError.
     */
    public static void showNotice(Context contexts) {
        Context context = new WeakReference<>(contexts).get();
        if (context == null) return;
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            String title = context.getString(StringIds.alert_title);
            String message = context.getString(StringIds.notice_message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
            ToastUtils.show(GiftsManager.getInstance().getApplication(), GiftsManager.getInstance().getApplication().getString(StringIds.alert_title) + " " + GiftsManager.getInstance().getApplication().getString(StringIds.notice_message));
        }
    }

    /**
     * Uses the same title and message strings as showGenericError.
     */
    public static void showWarning(Context contexts) {
        Context context = new WeakReference<>(contexts).get();
        if (context == null) return;
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            String title = context.getString(StringIds.alert_title);
            String message = context.getString(StringIds.generic_error_message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialog_theme);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
            ToastUtils.show(GiftsManager.getInstance().getApplication(), GiftsManager.getInstance().getApplication().getString(StringIds.alert_title) + " " + GiftsManager.getInstance().getApplication().getString(StringIds.generic_error_message));
        }
    }

    /**
     * Opens card entry with expiry and CVV required and postal code not required; the result goes
     * to fragment's onActivityResult under requestCode.
     */
    public static void startCardEntry(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CardEntryActivity.class);
        intent.putExtra(CardEntryActivity.EXTRA_REQUIRE_EXPIRY, true);
        intent.putExtra(CardEntryActivity.EXTRA_REQUIRE_CVV, true);
        intent.putExtra(CardEntryActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a promo result and runs callback when the dialog is cancelled.
     */
    public static void showResponseDialog(FragmentActivity activityIn, PromoDialogResponse response, final ActionCallback callback) {
        final FragmentActivity activity = new WeakReference<>(activityIn).get();
        if (activity == null) return;
        try {
            if (activity.isFinishing()) {
                return;
            }
            String title;
            String message;
            // On success the dialog shows the response title and message, or the default success
            // text when the message is empty; on failure it shows the error title and the response
            // message.
            if (response.isSuccess()) {
                title = response.getTitle();
                if (!TextUtils.isEmpty(response.getMessage())) {
                    message = response.getMessage();
                } else {
                    message = ResourceUtils.getString(StringIds.default_success_message);
                }
            } else {
                title = ResourceUtils.getString(StringIds.error_title);
                message = response.getMessage();
            }

            // The button cancels instead of dismissing, so the cancel listener and callback run
            // for the button, the back key and an outside touch alike.
            showDialog(activity, title, message, response.getButtonText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " " + e.toString());
        }
    }


    /**
     * Does nothing unless appSettings has a startup message; with a URL the message gets an
     * open-link button and a dismiss button, otherwise a plain OK dialog.
     */
    public static void showStartupMessage(Activity activity, AppSettings appSettings) {
        if (appSettings.hasStartUpMessage()) {
            String message = appSettings.getStartupMessage();
            if (appSettings.hasStartUpMessageUrl()) {
                final String url = appSettings.getStartupMessageUrl();
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // openUrl adds an http prefix when needed and shows an app chooser.
                        LinkUtils.openUrl(activity, url);
                    }
                };
                DialogUtils.showDialog(activity, ResourceUtils.getString(StringIds.dialog_title), message, ResourceUtils.getString(StringIds.open_link), ResourceUtils.getString(StringIds.dismiss), clickListener);
            } else {
                DialogUtils.showMessage(activity, ResourceUtils.getString(StringIds.dialog_title), message);
            }
        }
    }

    /**
     * Receives the text entered in a dialog made by showCallbackDialog.
     */
    public interface StringCallback {
        void onResult(String value);
    }
}
