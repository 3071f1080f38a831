/*
 * Builds an alert dialog holding a single-line text field and reports the entered text to a result
 * callback when the positive button is tapped or the keyboard's done action fires. Chained setters
 * collect button labels, default text, title and message, and create() wires one InputListener as
 * both the button click handler and the editor action listener. The listener is chosen in the
 * constructor or by setResultCallback, so that call must come before create() or
 * showWithKeyboard() to take effect. showWithKeyboard() creates and shows the dialog and then
 * forces the soft keyboard visible.
 */
package com.pelvobex.lib.util.dimens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;

import java.util.Objects;

/**
 * Builder class for dialog with input.
 */
public class InputDialogBuilder extends AlertDialog.Builder {

    /**
     * Replaced by setResultCallback; create() stores the EditText and dismiss callback in
     * whichever instance is current at that moment.
     */
    private InputListener handler;
    /**
     * Static, so every builder and dialog uses the value set by the most recently run constructor.
     */
    private static Integer paddingPx;
    private String defaultText = "";
    private CharSequence positiveText;
    private Integer positiveTextRes = android.R.string.ok;
    private CharSequence negativeText;
    private Integer negativeTextRes = android.R.string.cancel;

    /**
     * InputDialogBuilder should be created with this constructor
     *
     * @param activity source activity is required to get display density
     */
    public InputDialogBuilder(Activity activity) {
        super(activity, AppResources.Styles.inputDialog);

        Display d = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // Ten density-independent pixels converted to pixels; for example, density 2.0 gives 20 px
        // of padding.
        paddingPx = (int) (metrics.density * 10);

        // A no-op callback keeps the listener non-null until setResultCallback supplies a real
        // one.
        handler = new InputListener(new ResultCallback2.NoOpResultCallback());
    }

    @Override
    public AlertDialog create() {
        // A non-null text label takes precedence over the string resource id.
        if (positiveText != null) {
            setPositiveButton(positiveText, handler);
        } else {
            setPositiveButton(positiveTextRes, handler);
        }
        if (negativeText != null) {
            setNegativeButton(negativeText, handler);
        } else {
            setNegativeButton(negativeTextRes, handler);
        }
        final AlertDialog alert = super.create();
        // A fresh field is made on each create() call, and the listener reads its text whenever a
        // result is reported.
        handler.input = new EditText(getContext());
        // IME_ACTION_DONE and single-line mode give the keyboard a done key, which onEditorAction
        // treats as submit.
        handler.input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        handler.input.setSingleLine();
        handler.input.setText(defaultText);
        // The editor-action path gets no DialogInterface, so the listener closes the dialog
        // through this callback.
        handler.setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                alert.dismiss();
            }
        });
        handler.input.setOnEditorActionListener(handler);
        // Padding goes on the left, right and bottom; the top stays at zero.
        alert.setView(handler.input, paddingPx, 0, paddingPx, paddingPx);
        return alert;
    }

    /**
     * Shows the dialog, then clears the window flags that keep it from taking input-method focus,
     * so the keyboard opens at once for the text field.
     */
    public AlertDialog showWithKeyboard() {
        final AlertDialog alert = create();
        alert.show();

        //Set magic params for keyboard
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return alert;
    }

    public InputDialogBuilder withMessage(String message) {
        setMessage(message);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return super.setMessage(message);
    }

    public InputDialogBuilder withTitle(String title) {
        setTitle(title);
        return this;
    }

    /**
     * Creates a new listener rather than updating the old one, because create() wires the current
     * listener into the buttons.
     */
    public InputDialogBuilder setResultCallback(ResultCallback2 resultCallback) {
        handler = new InputListener(resultCallback);
        return this;
    }

    public InputDialogBuilder setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public InputDialogBuilder setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public InputDialogBuilder setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        return this;
    }

    /**
     * One instance serves as click, key and editor-action listener; every submit path reads input,
     * which is null until create() assigns it.
     */
    private class InputListener implements DialogInterface.OnClickListener,
            View.OnKeyListener, TextView.OnEditorActionListener {

        private final ResultCallback2 resultCallback;
        private DismissCallback dismissCallback;
        private EditText input;

        public void setDismissCallback(DismissCallback callback) {
            this.dismissCallback = callback;
        }

        private InputListener(ResultCallback2 callback) {
            Objects.requireNonNull(callback, "Listener can't be null");
            resultCallback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button reports the text; the negative button just dismisses
            // without a callback.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                CharSequence inputValue = input.getText();
                resultCallback.onResult(inputValue.toString());
            }
            dialog.dismiss();
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // A key code of KEYCODE_9 reports the text and closes through the dismiss callback;
            // returning true consumes the event.
            if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                CharSequence inputValue = input.getText();
                resultCallback.onResult(inputValue.toString());
                if (dismissCallback != null)
                    dismissCallback.onDismiss();
                return true;
            }
            return false;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Only the done action submits; other actions return false so the default handling
            // runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                CharSequence inputValue = input.getText();
                resultCallback.onResult(inputValue.toString());
                if (dismissCallback != null)
                    dismissCallback.onDismiss();
                return true;
            }
            return false;
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public interface ResultCallback2 {
        void onResult(String result);

        class NoOpResultCallback implements ResultCallback2 {
            @Override
            public void onResult(String result) {

            }
        }
    }
}
