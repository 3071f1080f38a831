/*
 * Full-screen overlay that asks the user to confirm deleting a contact. The text is either a
 * string template filled with the contact name or a message supplied by the caller. The confirm
 * and cancel buttons each notify the ConfirmationListener and fade the overlay out. show fades it
 * in from transparent, and hide fades it out and then sets it to GONE.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class DeleteConfirmationView extends RelativeLayout {

    public interface ConfirmationListener {
        void onConfirm();
        void onCancel();
    }
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    private ConfirmationListener listener;

    /**
     * Passes a null message, so setupViews falls back to the template with the contact name.
     */
    public DeleteConfirmationView(Context context, String contactName, ConfirmationListener listener) {
        super(context);
        this.listener = listener;
        setupViews(contactName, null);
    }

    public DeleteConfirmationView(Context context, String contactName, String message, ConfirmationListener listener) {
        super(context);
        this.listener = listener;
        setupViews(contactName, message);
    }

    private void setupViews(String contactName, String message) {
        // Fills the parent with a mostly opaque white background. Being clickable, it consumes
        // taps so they do not reach the views underneath.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#eeFFFFFF"));
        setClickable(true);
        setFocusable(true);

        inflate(getContext(), AppResources.LayoutIds.view_delete_confirmation, this);
        messageView = (TextView) findViewById(AppResources.ViewIds.delete_confirmation_message);
        cancelButton = (TextView) findViewById(AppResources.ViewIds.delete_confirmation_cancel);
        confirmButton = (TextView) findViewById(AppResources.ViewIds.delete_confirmation_confirm);

        // A null or empty message selects the template. For example, a template containing %s with
        // the name "Ann" shows the template text with "Ann" in place of %s.
        if (TextUtils.isEmpty(message)) {
            // Default message built from the template
            String confirmationTemplate = ResourceUtils.getString(AppResources.StringIds.delete_confirmation_message_format);
            messageView.setText(String.format(confirmationTemplate, contactName));
        } else {
            // Custom message supplied by the caller
            messageView.setText(message);
        }

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm notifies the listener before the fade starts; cancel starts the fade
                // first and then notifies.
                listener.onConfirm();
                hide();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                listener.onCancel();
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Alpha is reset so the 200 ms fade-in always starts from fully transparent, even after a
        // partial fade-out.
        setAlpha(0f);

        AnimationUtils2.fadeIn(this, 200, 0, null);
    }

    public void hide() {
        AnimationUtils2.fadeOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // GONE takes the overlay out of layout, so it stops catching touches once the 200
                // ms fade-out ends.
                setVisibility(View.GONE);
            }
        });
    }
}
