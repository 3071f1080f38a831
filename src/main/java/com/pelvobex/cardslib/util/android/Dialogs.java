/*
 * Static helpers that build and show AlertDialogs for alerts, errors, confirmations, text input,
 * startup and promo results, a card entry form and an embedded web page. Most show methods wrap
 * the Context in a WeakReference and skip work when it is a finishing Activity. Most of them also
 * catch any exception and record it with Crashlytics, and some then fall back to a toast. Two
 * static lists hold shown dialogs so they can be closed together: web page dialogs go into
 * dialogs, and confirm dialogs go into alertDialogs. The error helpers end in showMessage or
 * showNetworkError, and showStartupMessage chooses between showConfirmDialog and showMessage.
 */
package com.pelvobex.cardslib.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.view.CardForm;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.network.responses.misc.PromoDialogResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.checkout.models.PaymentCard;
import com.pelvobex.cardslib.util.display.InputDialogBuilder;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.ui.CardEntryActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Dialogs {
    private static final String TAG = "e";

    /**
     * showWebPage adds every dialog it shows to this list. dismissAllDialogs and the web page
     * close button both walk it. Each entry is removed once its dialog has been dismissed.
     */
    static final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Only showConfirmDialog fills this list, and the negative button of any confirm dialog
     * dismisses every entry in it. No code in this class removes entries, so dialogs added here
     * stay referenced after they close.
     */
    public static List<AlertDialog> alertDialogs = new ArrayList<>();

    // Height of the web page dialog relative to its width.
    private static float heightRatio = 1.3955343f;

    /**
     * Covers only the web page dialogs in `dialogs`, not `alertDialogs`. Null entries and dialogs
     * that are already hidden are skipped. Entries leave the list as each dismissal completes.
     */
    public static void dismissAllDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows url in a WebView inside an AlertDialog with a close button. JavaScript and DOM storage
     * are enabled and mixed http content is blocked. The dialog registers itself in dialogs and
     * removes itself on dismiss. Failures here are only printed with printStackTrace, not sent to
     * Crashlytics.
     */
    public static void showWebPage(Context ctx, String url) {
        // The reference is read at once while the caller still holds ctx, so context equals ctx
        // here and the null check only catches a null argument.
        WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                // A non-Activity context always passes. A finishing Activity is skipped so that no
                // dialog is attached to a window that is being torn down.
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_web_view, null);
                    WebView webView = (WebView) view.findViewById(R.id.web_view);
                    // Runs after every layout pass and sets the WebView height to its width times
                    // heightRatio. For example, a width of 400 px gives 400 × 1.3955343 ≈ 558.2,
                    // which is truncated to 558. The listener is never removed, so the height is
                    // recomputed each time. Any exception, such as missing layout params, is
                    // ignored.
                    webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                float width = webView.getWidth();
                                float height = width * heightRatio;
                                webView.getLayoutParams().height = (int) height;
                            } catch (Exception ee) {
                            }
                        }
                    });
                    ImageView closeView = (ImageView) view.findViewById(R.id.close_button);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.loadUrl(url);
                    // show() creates and displays the dialog before its content is set. The
                    // setContentView call at the end then replaces the window content with the
                    // inflated view.
                    AlertDialog dialog = builder.show();
                    // Registered right after showing so that dismissAllDialogs and the close
                    // button can reach it.
                    dialogs.add(dialog);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The dialogInterface passed here is the same AlertDialog object added
                            // above, so the removal matches by identity.
                            dialogs.remove(dialogInterface);
                        }
                    });
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button dismisses every web page dialog still in the list,
                            // not only the one it belongs to.
                            for (Dialog dialog : dialogs) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                    dialog.setContentView(view);
                    // A tap outside cancels the dialog, and a cancel ends in a dismiss, so the
                    // dismiss listener above still removes it from the list.
                    dialog.setCanceledOnTouchOutside(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Title and message are string resource ids, and 0 leaves that part out. Delegates with no OK
     * listener.
     */
    public static void showAlert(final Context context, int titleId, int messageId) {
        Dialogs.showAlert(context, titleId, messageId, null);
    }

    /**
     * Delegates with cancelable set to true.
     */
    public static void showAlert(final Context context,
                                 int titleId,
                                 int messageId,
                                 OnClickListener okListener) {
        Dialogs.showAlert(context, titleId, messageId, okListener, true);
    }

    /**
     * Shows an OK-only alert built from resource ids. A null okListener simply closes the dialog
     * on OK. cancelable only controls taps outside the dialog; the back key still cancels because
     * the builder keeps its default cancelable state.
     */
    public static void showAlert(final Context ctx,
                                 int titleId,
                                 int messageId,
                                 OnClickListener okListener,
                                 boolean cancelable) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    // 0 is never a valid resource id, so it is used to mean "no title" (and "no
                    // message" below).
                    if (titleId != 0) {
                        alertDialogBuilder.setTitle(titleId);
                    }
                    if (messageId != 0) {
                        alertDialogBuilder.setMessage(messageId);
                    }
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, okListener);
                    AlertDialog alertDialog = alertDialogBuilder.show();
                    alertDialog.setCanceledOnTouchOutside(cancelable);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * String-based variant of showAlert. When cancelable is false, the back key is routed to
     * okListener, so okListener must be non-null in that case because the key handler calls it
     * without a check.
     */
    public static void showAlertWithListener(final Context ctx,
                                             String title,
                                             String message,
                                             OnClickListener okListener,
                                             boolean cancelable) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, okListener);
                    // create() is used rather than show() so the key listener is in place before
                    // the dialog appears.
                    final AlertDialog dialog = alertDialogBuilder.create();
                    dialog.setCanceledOnTouchOutside(cancelable);
                    if (!cancelable) {
                        // Back key acts like the positive button when the dialog is not cancelable.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                                // Returning true consumes every key event delivered to the dialog,
                                // not only the back key.
                                return true;
                            }
                        });
                    }
                    dialog.show();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Shows a fixed generic error text under the alert title resource.
     */
    public static void showGenericError(Context ctx) {
        showAlert(ctx, R.string.alert_title, R.string.generic_error_message);
    }

    /**
     * Checks for host lookup failures with a plain, case-sensitive substring test. Such a message
     * opens the network error dialog, while any other message, including null, is shown as given
     * under the alert title.
     */
    public static void showErrorMessage(Context ctx, String message) {
        if (message != null && message.contains("Unable to resolve host")) {
            showNetworkError(ctx);
        } else {
            showMessage(ctx, ResourceHelper.getString(R.string.alert_title), message);
        }
    }

    /**
     * OK-only dialog built from plain strings, with an empty or null title or message left out. If
     * building or showing fails, the exception is recorded and the text is toasted through the
     * application instance instead. For example, title "Alert" and message "Saved" become "Alert
     * Saved", and a null part appears as "null".
     */
    public static void showMessage(final Context ctx, String title, String message) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    if (!TextUtils.isEmpty(title)) {
                        alertDialogBuilder.setTitle(title);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        alertDialogBuilder.setMessage(message);
                    }
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                    alertDialogBuilder.show();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ToastUtils.show(SincerelyApp.getInstance(), title + " " + message);
            }
        }
    }

    /**
     * Shows dialog_custom over a transparent window. Back presses and outside taps are blocked, so
     * only its buttons close it. Unlike the other helpers, there is no null or finishing check, so
     * a null ctx throws inside the try and is only recorded.
     */
    public static void showCustomDialog(Activity ctx) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(ctx);
        final Activity context = activityWeakReference.get();
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, com.pelvobex.lib.R.style.TransparentDialog);
            View productDialogue = context.getLayoutInflater().inflate(R.layout.dialog_custom, null);
            alertDialogBuilder.setView(productDialogue);

            // Swallow the back key so the dialog can only be closed with its buttons.
            alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });


            // create() is used so the window background can be changed before show().
            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            // Making the window background transparent leaves only the layout's own background
            // visible; the null guard covers a dialog without a window.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();

            LinearLayout container = (LinearLayout) productDialogue.findViewById(R.id.container);

            Button exit = (Button) productDialogue.findViewById(R.id.exit_button);
            Button stay = (Button) productDialogue.findViewById(R.id.stay_button);

            // The exit and stay buttons behave the same here: each one only dismisses the dialog.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            stay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Shows the dialog at once and returns it, so callers can attach further listeners. It has no
     * weak reference or finishing check of its own. A null title is omitted, and the message and
     * button text are set as given.
     */
    public static AlertDialog createAlertDialog(Activity context,
                                                String title,
                                                CharSequence message,
                                                String buttonText,
                                                OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(buttonText, listener);
        return alertDialogBuilder.show();
    }

    /**
     * Delegates with cancelable set to true.
     */
    public static void showConfirmDialog(Activity ctx,
                                         String title,
                                         CharSequence message,
                                         String positiveButton,
                                         String negativeButton,
                                         OnClickListener listener) {
        Dialogs.showConfirmDialog(ctx, title, message, positiveButton, negativeButton, listener, true);
    }

    /**
     * Two-button dialog in which listener handles only the positive button. The negative button
     * dismisses every dialog in alertDialogs, which includes this one and any earlier confirm
     * dialogs that are still referenced.
     */
    public static void showConfirmDialog(Activity ctx,
                                         String title,
                                         CharSequence message,
                                         String positiveButton,
                                         String negativeButton,
                                         OnClickListener listener,
                                         boolean cancelable) {
        final WeakReference<Activity> contextWeakReference = new WeakReference<>(ctx);
        final Activity context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    if (title != null) {
                        alertDialogBuilder.setTitle(title);
                    }
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(positiveButton, listener);
                    alertDialogBuilder.setNegativeButton(negativeButton, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Dialogs.alertDialogs != null) {
                                for (AlertDialog alertDialog : Dialogs.alertDialogs) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                }
                            }
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.show();
                    // cancelable affects outside taps only; the back key can still cancel.
                    dialog.setCanceledOnTouchOutside(cancelable);
                    // Added after show so that the negative handler, which runs later, finds this
                    // dialog in the list.
                    alertDialogs.add(dialog);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Callback for createInputDialog that receives the value InputDialogBuilder passes to onInput.
     */
    public interface OkayClickListener {
        void onOkayClicked(String inputText);
    }

    /**
     * Adapts OkayClickListener to InputDialogBuilder's callback by forwarding each onInput value,
     * while the other callback methods keep their no-op behaviour. listener must be non-null
     * because it is called without a check. The configured dialog is shown and returned.
     */
    public static AlertDialog createInputDialog(Activity context,
                                                String initialText,
                                                String message,
                                                String title,
                                                String posTitle,
                                                String negTitle,
                                                final OkayClickListener listener) {
        InputDialogBuilder builder = new InputDialogBuilder(context);
        return builder
                .withPositiveText(posTitle)
                .withNegativeText(negTitle)
                .withCallback(new InputDialogBuilder.InputCallback.NoOpInputCallback() {
                    @Override
                    public void onInput(String value) {
                        listener.onOkayClicked(value);
                    }
                })
                .withInitialText(initialText)
                .withTitle(title)
                .withMessage(message)
                .show();
    }

    /**
     * Shows the fixed network error title and message. On failure it records the exception and
     * toasts the same text through the application instance, so the fallback does not depend on
     * ctx.
     */
    public static void showNetworkError(final Context ctx) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    String title = context.getString(R.string.error_title);
                    String message = context.getString(R.string.network_error_message);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                    alertDialogBuilder.show();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ToastUtils.show(SincerelyApp.getInstance(), SincerelyApp.getInstance().getString(R.string.error_title)  + " " + SincerelyApp.getInstance().getString(R.string.network_error_message));
            }
        }
    }

    /**
     * Same pattern as showNetworkError, but with the server error message resource.
     */
    public static void showServerError(Context ctx) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    String title = context.getString(R.string.error_title);
                    String message = context.getString(R.string.server_error_message);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                    alertDialogBuilder.show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                ToastUtils.show(SincerelyApp.getInstance(), SincerelyApp.getInstance().getString(R.string.error_title) + " " + SincerelyApp.getInstance().getString(R.string.server_error_message));
            }
        }
    }

    /**
     * Same pattern as showNetworkError, and it reads the network error message resource.
     */
    public static void showUnknownError(Context ctx) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(ctx);
        Context context = contextWeakReference.get();
        if (context != null) {
            try {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                    String title = context.getString(R.string.error_title);
                    String message = context.getString(R.string.network_error_message);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                    alertDialogBuilder.show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                ToastUtils.show(SincerelyApp.getInstance(), SincerelyApp.getInstance().getString(R.string.error_title)  + " " + SincerelyApp.getInstance().getString(R.string.network_error_message));
            }
        }
    }

    /**
     * Shows a card form in an AlertDialog: SAVE hands the form to saveCard and CANCEL just closes
     * the dialog. The fragment's activity must be an AppCompatActivity because setup casts
     * getActivity() to it. An Intent for CardEntryActivity is prepared that requires expiry and
     * CVV but not a postal code, and it is passed along to saveCard.
     */
    public static void showAddCardDialog(Fragment fragment, int requestCode) {
        View dialogContentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_add_card, null);
        CardForm cardForm = (CardForm) dialogContentView.findViewById(R.id.card_form);

        Intent cardEntryIntent = new Intent(fragment.getActivity(), CardEntryActivity.class);
        cardEntryIntent.putExtra(CardEntryActivity.EXTRA_REQUIRE_EXPIRY, true);
        cardEntryIntent.putExtra(CardEntryActivity.EXTRA_REQUIRE_CVV, true);
        cardEntryIntent.putExtra(CardEntryActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        AlertDialog.Builder addCardDialog = new AlertDialog.Builder(fragment.getActivity());
        addCardDialog.setTitle("Add Credit Card");
        addCardDialog.setMessage("Powered by Braintree");
        addCardDialog.setPositiveButton("SAVE", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveCard(cardForm, cardEntryIntent, fragment);
            }
        });
        addCardDialog.setNegativeButton("CANCEL", null);
        addCardDialog.setView(dialogContentView);
        addCardDialog.show();

        // Card number, expiry and CVV are required, while postal code and mobile number are not.
        // The form is configured after the dialog is shown, using the view inflated at the top of
        // this method.
        cardForm.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .cardholderName(0)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .actionLabel("Save")
                .setup((AppCompatActivity) fragment.getActivity());

        // Fires from the form's own submit action. It only marks invalid fields and toasts a
        // message; saving happens through the dialog's SAVE button.
        cardForm.setOnCardFormSubmitListener(new OnCardFormSubmitListener() {
            @Override
            public void onCardFormSubmit() {
                if (!cardForm.isValid()) {
                    cardForm.validate();
                    Toast.makeText(fragment.getContext(),
                            R.string.card_form_incomplete,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * For a valid form, copies the number, expiry and CVV into a Card and stores it in the intent
     * under EXTRA_CARD. When the fragment is a BaseFragment, it also posts a CardSelection on its
     * bus, tagged with the identity hash of the host activity. An invalid form gets its field
     * errors shown and a short toast. By then the dialog has already closed, because an
     * AlertDialog button dismisses it by default.
     */
    private static void saveCard(CardForm cardForm, Intent cardEntryIntent, Fragment fragment) {
        if (cardForm.isValid()) {
            com.quavera.cardentry.models.Card card = new com.quavera.cardentry.models.Card();

            card.setCardNumber(cardForm.getCardNumber());
            card.setExpiryMonth(cardForm.getExpirationMonth());
            card.setExpiryYear(cardForm.getExpirationYear());
            card.setCvv(cardForm.getCvv());

            cardEntryIntent.putExtra(CardEntryActivity.EXTRA_CARD, card);

            // Fragments that are not BaseFragment get no bus post.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).mBus.post(new Payloads.CardSelection(new PaymentCard(card.getExpiryMonth(),
                        card.getCardNumber(),
                        card.getCvv(),
                        card.getExpiryYear()),
                        System.identityHashCode(fragment.getActivity())));
            }
        } else {
            cardForm.validate();
            Toast.makeText(fragment.getContext(),
                    R.string.card_form_incomplete,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When isFirstTime is true, shows the success title, and the message falls back to the default
     * success text if it is empty. Otherwise it shows the failure title with the message as given.
     * Every path that cancels the dialog runs callback if it is non-null.
     */
    public static void showStartupDialog(FragmentActivity activity, boolean isFirstTime, String message, final ActionListener callback) {
        final WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(activity);
        FragmentActivity context = activityWeakReference.get();
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    String title;
                    if (isFirstTime) {
                        title = ResourceHelper.getString(R.string.success_title);
                        if (TextUtils.isEmpty(message))
                            message = ResourceHelper.getString(R.string.success_message);
                    } else {
                        title = ResourceHelper.getString(R.string.failure_title);
                    }

                    AlertDialog alert = Dialogs.createAlertDialog(context, title, message, ResourceHelper.getString(android.R.string.ok),
                            new OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // cancel() is used rather than dismiss() so that the cancel
                                    // listener below runs and invokes the callback.
                                    dialog.cancel();
                                }
                            });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            if (callback != null) {
                                callback.onAction();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * On success, uses the response title and either its message or the default success text. On
     * failure, uses the failure title and the response message. The button text always comes from
     * the response. response must be non-null, while callback may be null.
     */
    public static void showResponseDialog(FragmentActivity activity,
                                          PromoDialogResponse response,
                                          final ActionListener callback) {
        final WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(activity);
        FragmentActivity context = activityWeakReference.get();
        if (context != null) {
            try {
                if (!context.isFinishing()) {
                    // Both values are reassigned in each branch below, so these empty initial
                    // values are never shown.
                    String title = "", message = "";

                    if (response.isSuccess()) {
                        title = response.getTitle();
                        message = !TextUtils.isEmpty(response.getMessage()) ?
                                response.getMessage() :
                                ResourceHelper.getString(R.string.success_message);
                    } else {
                        title = ResourceHelper.getString(R.string.failure_title);
                        message = response.getMessage();
                    }

                    AlertDialog alert = Dialogs.createAlertDialog(context,
                            title,
                            message,
                            response.getButtonText(),
                            new OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            if (callback != null) {
                                callback.onAction();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Does nothing when there is no startup message. With a URL, it shows a confirm dialog whose
     * open button passes the URL to IntentHelper.openUrl; without one, it shows a plain message
     * dialog. settings must be non-null.
     */
    public static void showStartupMessage(final Activity activity, AppSettings settings) {
        if (settings.hasStartUpMessage()) {
            final String message = settings.getStartupMessage();
            if (settings.hasStartUpMessageUrl()) {
                final String url = settings.getStartupMessageUrl();

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentHelper.openUrl(activity, url);
                    }
                };
                showConfirmDialog(activity,
                        ResourceHelper.getString(R.string.alert_title),
                        message,
                        ResourceHelper.getString(R.string.open_link),
                        ResourceHelper.getString(R.string.dismiss),
                        listener);
            } else {
                showMessage(activity, ResourceHelper.getString(R.string.alert_title), message);
            }
        }
    }
}
