/*
 * A payment call-to-action button with two modes. initView shows the setup label and sends taps to
 * onSetupClicked. bindViews shows the submit label and sends taps to onSubmitClicked. A view keeps
 * one click listener, so whichever of the two ran last decides which callback a tap reaches.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.view.View;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.PaymentCtaView;

public class CheckoutCtaView extends PaymentCtaView {

    private CtaListener listener;

    public CheckoutCtaView(Context context, CtaListener listener) {
        super(context, listener);
        this.defaultText = ResourceHelper.getString(AppResources.Strings.checkout_cta_submit);
        this.listener = listener;
    }

    @Override
    public void initView() {
        // Label and click target go together here. Switching to submit needs bindViews, which
        // replaces both.
        labelView.setText(ResourceHelper.getString(AppResources.Strings.checkout_cta_setup));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetupClicked();
            }
        });
    }

    public void bindViews() {
        labelView.setText(ResourceHelper.getString(AppResources.Strings.checkout_cta_submit));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmitClicked();
            }
        });
    }

    /**
     * Resets the button to text-only: the icon is hidden, the submit label is shown on the theme
     * colour, and passing 0 to the resource setters clears the icon container's background and the
     * icon image.
     */
    @Override
    public void showTextButtonState() {
        icon.setVisibility(View.GONE);
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(ResourceHelper.getString(AppResources.Strings.checkout_cta_submit));
        container.setBackgroundColor(ResourceHelper.getThemeColor(getContext()));
        iconContainer.setBackgroundResource(0);
        icon.setImageResource(0);
    }

    public interface CtaListener extends PaymentCtaView.PaymentCtaCallback {
        void onSubmitClicked();

        void onSetupClicked();
    }
}
