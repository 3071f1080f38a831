/*
 * Full-screen overlay that asks the user to confirm deleting a named contact and reports the
 * answer through DeleteConfirmationListener. show fades it in from transparent. hide fades it out
 * and then sets it GONE so it stops taking touches.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class DeleteConfirmationView extends RelativeLayout {

    private DeleteConfirmationListener listener;

    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    public DeleteConfirmationView(Context context, String contactName, DeleteConfirmationListener listener) {
        super(context);

        this.listener = listener;
        setupViews(contactName);
    }

    private void setupViews(String contactName) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Being clickable and focusable, the translucent backdrop absorbs taps so views under it
        // can't be pressed while it shows.
        setBackgroundColor(Color.parseColor("#eeFFFFFF"));
        setClickable(true);
        setFocusable(true);

        inflate(getContext(), AppResources.Layout2.deleteConfirmationView, this);

        messageView = (TextView) findViewById(AppResources.Id.deleteConfirmationMessage);
        cancelButton = (TextView) findViewById(AppResources.Id.deleteConfirmationCancel);
        confirmButton = (TextView) findViewById(AppResources.Id.deleteConfirmationConfirm);

        // contactName fills the format placeholder of the localized confirmation template.
        messageView.setText(String.format(ResourceHelper.getString(AppResources.Strings.deleteContactConfirmation), contactName));

        // Confirm notifies the listener before the fade-out starts, while cancel starts the fade
        // first; both end with the view GONE.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                hide();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                listener.onCancel();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        // Alpha is reset to 0 so the 200 ms fade-in starts from transparent, even right after a
        // hide.
        setAlpha(0);
        AnimationUtils2.fadeIn(this, 200, 0, null);
    }

    public void hide() {
        AnimationUtils2.fadeOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setVisibility(GONE);
            }
        });
    }

    public interface DeleteConfirmationListener {
        void onConfirm();
        void onCancel();
    }
}
