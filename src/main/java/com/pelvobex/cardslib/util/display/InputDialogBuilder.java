/*
 * Builds an AlertDialog holding one single-line text field, whose text is handed to an
 * InputCallback. A single InputHandler acts as the click listener for both buttons and as the
 * field's editor-action listener, so the positive button and the keyboard's Done action both
 * deliver the input. Configuration methods only store values, and create() applies them, so they
 * must be called before create() or showWithKeyboard(). When Done is pressed, the dialog is closed
 * through a DismissListener that create() wires to it, since no button click does so in that case.
 */
package com.pelvobex.cardslib.util.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

public class InputDialogBuilder extends AlertDialog.Builder {

    /**
     * Prefilled into the field, and "" by default.
     */
    private String initialText = "";
    /**
     * Starts with a no-op callback, so a dialog built without withCallback still works and ignores
     * input.
     */
    private InputHandler handler;
    /**
     * Static, so every builder shares the value last computed by any constructor.
     */
    private static Integer paddingPx;

    /**
     * Android's default OK and Cancel labels, used unless a matching text override is set.
     */
    private Integer positiveButtonRes = android.R.string.ok;
    private Integer negativeButtonRes = android.R.string.cancel;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public InputDialogBuilder(Activity activity) {
        super(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // 10dp in pixels, truncated, so density 2.0 gives 20.
        paddingPx = (int) (10 * outMetrics.density);
        handler = new InputHandler(new InputCallback.NoOpInputCallback());
    }

    @Override
    public AlertDialog create() {
        // A non-null text override wins over the string resource.
        if (positiveText != null) {
            setPositiveButton(positiveText, handler);
        } else {
            setPositiveButton(positiveButtonRes, handler);
        }

        if (negativeText != null) {
            setNegativeButton(negativeText, handler);
        } else {
            setNegativeButton(negativeButtonRes, handler);
        }

        // The buttons are set before super.create() because the builder applies them when the
        // dialog is built.
        final AlertDialog dialog = super.create();

        // The field is created after the dialog and stored on the handler, which reads it when a
        // button is clicked or Done is pressed.
        handler.editText = new EditText(getContext());
        handler.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        handler.editText.setSingleLine();
        handler.editText.setText(initialText);
        handler.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        handler.editText.setOnEditorActionListener(handler);

        // Padding is left, top, right and bottom, with no top padding.
        dialog.setView(
            handler.editText,
            paddingPx,
            0,
            paddingPx,
            paddingPx);

        return dialog;
    }

    public AlertDialog showWithKeyboard() {
        AlertDialog dialog = create();
        // The window flags are changed after show(), once the dialog's window is set up.
        dialog.show();

        // Let the dialog's window take keyboard input
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Asks for the soft keyboard to be visible whenever this window has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    public InputDialogBuilder withMessage(String text) {
        setMessage(text);
        return this;
    }

    public InputDialogBuilder withTitle(String text) {
        setTitle(text);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return super.setMessage(message);
    }

    /**
     * Replaces the whole handler, so it takes effect only if called before create(). A null
     * callback throws NullPointerException.
     */
    public InputDialogBuilder withCallback(InputCallback callback) {
        handler = new InputHandler(callback);
        return this;
    }

    public InputDialogBuilder withPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public InputDialogBuilder withNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public InputDialogBuilder withInitialText(String text) {
        this.initialText = text;
        return this;
    }

    public interface InputCallback {
        void onInput(String input);

        class NoOpInputCallback implements InputCallback {
            @Override
            public void onInput(String input) { }
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Links the dialog buttons and the text field to the callback. editText must be assigned by
     * create() before any event reaches it.
     */
    private class InputHandler implements
            DialogInterface.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {

        private final InputCallback callback;
        private EditText editText;
        private DismissListener dismissListener;

        public void setDismissListener(DismissListener listener) {
            this.dismissListener = listener;
        }

        private InputHandler(final InputCallback callback) {
            Objects.requireNonNull(callback, "Listener can't be null");
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int button) {
            // Only the positive button sends the text, but every button dismisses the dialog.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                Editable value = editText.getText();
                callback.onInput(value.toString());
            }
            dialog.dismiss();
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // For this key code, the current text is sent, the dismiss listener fires, and the
            // event is consumed. Other keys are left for default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                Editable value = editText.getText();
                callback.onInput(value.toString());
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Matches the IME_ACTION_DONE option set in create(). Returning true consumes the
            // action, and the dismiss listener then closes the dialog.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Editable value = editText.getText();
                callback.onInput(value.toString());
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                return true;
            }
            return false;
        }
    }
}
