package com.pelvobex.lib.widget;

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

/**
 * Builder for an {@link android.app.AlertDialog} that launches with a
 * provided {@link android.widget.EditText}
 * <p/>
 * The dialog will delegate down to the provided {@link com.pelvobex.lib.widget.PromptDialogBuilder.PromptListener}
 * when input is provided by the user.
 */
public class PromptDialogBuilder extends AlertDialog.Builder {

    /**
     * Padding in dp; the constructor converts it to pixels.
     */
    private static final float PADDING = 10;

    /**
     * Static, so each constructor overwrites it, and create() reads whatever the latest
     * constructor computed.
     */
    private static Integer mPadding;

    /**
     * {@link com.pelvobex.lib.widget.PromptDialogBuilder.PromptListener} used to bubble
     * events up and away from this
     * {@link com.pelvobex.lib.widget.PromptDialogBuilder}
     */
    public interface PromptListener {
        /**
         * Default implementation of {@link PromptListener} that
         * can be used if the caller does not care to override the method
         */
        class Impl implements PromptListener {
            @Override
            public void onInputProvided(String value) {}

            @Override
            public void onCancel() {}
        }

        /**
         * Action performed when the user has provided
         * input for the dialog
         *
         * @param email {@link String}
         */
        void onInputProvided(String email);

        /**
         * Action for when the dialog goes away without
         * input being provided by the user
         */
        void onCancel();
    }

    /**
     * Callback used by the input listener to dismiss the dialog;
     * the implementation is declared in {@link #create()}
     */
    public interface DismissListener {
        /**
         * Action performed when the dismiss events are called
         */
        void dismiss();
    }

    private String mPrepopText = "";
    private CharSequence positiveText;
    private CharSequence negativeText;

    private Integer POSITIVE_RESOURCE_ID = android.R.string.ok;
    private Integer NEGATIVE_RESOURCE_ID = android.R.string.cancel;

    private InternalListener mInternalListener;

    /**
     * One listener serves both buttons and the keyboard's Done action, so every path reports input
     * the same way.
     */
    private class InternalListener implements DialogInterface.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {
        private final PromptListener mPromptListener;

        /**
         * Set in create(); it is null before that, hence the null checks before dismissing.
         */
        private DismissListener mDismissListener;
        /**
         * Assigned in create(); the callbacks read it, so they only work on a dialog built by
         * create().
         */
        private EditText mEditTextInput;

        public void setDismissListener(DismissListener dismissListener) {
            this.mDismissListener = dismissListener;
        }

        /**
         * Null is rejected here so the callbacks never need to check mPromptListener.
         */
        private InternalListener(PromptListener listener) {
            if (listener == null) {
                throw new NullPointerException("Listener can't be null");
            }
            mPromptListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the positive button reports input. The negative button reports onCancel and
            // dismisses.
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Concatenating with "" turns the Editable into a String; an empty field
                    // yields "".
                    String email = mEditTextInput.getText() + "";
                    mPromptListener.onInputProvided(email);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    mPromptListener.onCancel();
                    break;
            }
            // Buttons dismiss through the DialogInterface they are given; the keyboard path has
            // none and needs mDismissListener.
            dialogInterface.dismiss();
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                String email = mEditTextInput.getText() + "";
                mPromptListener.onInputProvided(email);
                if (mDismissListener != null) {
                    mDismissListener.dismiss();
                }
                handled = true;
            }
            return handled;
        }

        @Override
        public boolean onEditorAction(TextView textView, int imeOptions, KeyEvent event) {
            boolean handled = false;
            // Only Done is handled; returning false for other actions leaves them to the default
            // handling.
            if (imeOptions == EditorInfo.IME_ACTION_DONE) {
                String email = mEditTextInput.getText() + "";
                mPromptListener.onInputProvided(email);
                if (mDismissListener != null) {
                    mDismissListener.dismiss();
                }
                handled = true;
            }
            return handled;
        }
    }

    public PromptDialogBuilder(Activity activity) {
        super(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Example: 10 dp at density 2.0 gives 20 px. The cast truncates, so density 1.33 gives 13,
        // not 13.3.
        mPadding = (int) (PADDING * outMetrics.density);
        // A no-op listener, so create() works even if setPromptListener is never called.
        mInternalListener = new InternalListener(new PromptListener.Impl());
    }

    /**
     * Method is overridden to manually assemble the dialog before it's created
     * The inherited functionality is also left intact
     *
     * @return {@link AlertDialog}
     */
    @Override
    public AlertDialog create() {
        // Text set through setPositiveButton(CharSequence) takes precedence over the resource id.
        if (positiveText != null) {
            setPositiveButton(positiveText, mInternalListener);
        } else {
            setPositiveButton(POSITIVE_RESOURCE_ID, mInternalListener);
        }

        if (negativeText != null) {
            setNegativeButton(negativeText, mInternalListener);
        } else {
            setNegativeButton(NEGATIVE_RESOURCE_ID, mInternalListener);
        }

        // Buttons must be registered before super.create(), since buttons set afterwards do not
        // reach the dialog it returns.
        final AlertDialog dialog = super.create();
        // Each create() makes a new field and replaces the one the listener reads.
        mInternalListener.mEditTextInput = new EditText(getContext());
        mInternalListener.mEditTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInternalListener.mEditTextInput.setSingleLine();
        mInternalListener.mEditTextInput.setText(mPrepopText);

        // Captures this dialog so the Done action, which gets no DialogInterface, can close it.
        mInternalListener.setDismissListener(new DismissListener() {
            @Override
            public void dismiss() {
                dialog.dismiss();
            }
        });

        mInternalListener.mEditTextInput.setOnEditorActionListener(mInternalListener);
        // Spacing is left, top, right, bottom in pixels; top is zero so the field sits directly
        // under the message.
        dialog.setView(mInternalListener.mEditTextInput, mPadding, 0, mPadding, mPadding);

        return dialog;
    }

    /**
     * Convenience method for creating and displaying the input dialog
     * once it's setup by the user
     * <p/>
     * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_ALWAYS_VISIBLE}
     * and {@link android.view.Window#clearFlags(int)} are used here so the
     * soft keyboard is shown with the dialog
     *
     * @return {@link AlertDialog} that's created and displayed
     */
    @SuppressWarnings("deprecation")
    public AlertDialog showInputDialog() {
        final AlertDialog dialog = create();

        dialog.show();
        // Clearing these flags lets the dialog window take focus so the soft keyboard can open for
        // the field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    /**
     * Setter for the message of the {@link AlertDialog}
     *
     * @param prompt {@link String}
     * @return {@link com.pelvobex.lib.widget.PromptDialogBuilder}
     */
    public PromptDialogBuilder setPromptMessage(String prompt) {
        setMessage(prompt);
        return this;
    }

    /**
     * Setter for the title of the {@link AlertDialog}
     *
     * @param title {@link String}
     * @return {@link com.pelvobex.lib.widget.PromptDialogBuilder}
     */
    public PromptDialogBuilder setPromptTitle(String title) {
        setTitle(title);
        return this;
    }

    /**
     * Setter for the message of the {@link AlertDialog}
     *
     * @param message {@link CharSequence}
     * @return {@link AlertDialog.Builder}
     */
    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return super.setMessage(message);
    }

    /**
     * Method used to define the {@link com.pelvobex.lib.widget.PromptDialogBuilder.PromptListener}
     * invoked once input has been provided by the user
     *
     * @param listener {@link com.pelvobex.lib.widget.PromptDialogBuilder.PromptListener}
     * @return {@link PromptDialogBuilder}
     */
    public PromptDialogBuilder setPromptListener(PromptListener listener) {
        // Replaces the whole internal listener. Call it before create(), because a dialog already
        // built keeps the old one.
        mInternalListener = new InternalListener(listener);
        return this;
    }

    /**
     * Method sets the text used in the positive button for the
     * {@link android.app.AlertDialog}
     *
     * @param text {@link CharSequence}
     * @return {@link PromptDialogBuilder}
     */
    public PromptDialogBuilder setPositiveButton(CharSequence text) {
        positiveText = text;
        return this;
    }

    /**
     * Method sets the resource id used in the positive button for the
     * {@link android.app.AlertDialog}
     *
     * @param res string resource id
     * @return {@link PromptDialogBuilder}
     */
    public PromptDialogBuilder setPositiveButton(int res) {
        POSITIVE_RESOURCE_ID = res;
        return this;
    }

    /**
     * Method sets the text used in the negative button for the
     * {@link android.app.AlertDialog}
     *
     * @param text {@link CharSequence}
     * @return {@link PromptDialogBuilder}
     */
    public PromptDialogBuilder setNegativeButton(CharSequence text) {
        negativeText = text;
        return this;
    }

    /**
     * Method sets the resource id used in the negative button for the
     * {@link android.app.AlertDialog}
     *
     * @param res string resource id
     * @return {@link PromptDialogBuilder}
     */
    public PromptDialogBuilder setNegativeButton(int res) {
        NEGATIVE_RESOURCE_ID = res;
        return this;
    }

    /**
     * Method used to set a prepopulated value that shows in the
     * created {@link android.widget.EditText}
     *
     * @param text {@link String}
     * @return {@link PromptDialogBuilder}
     */
    public PromptDialogBuilder setPrePopulatedText(String text) {
        // Copied into the field only in create(), so later changes do not reach a dialog already
        // built.
        mPrepopText = text;
        return this;
    }
}
