/*
 * Bottom-aligned call-to-action bar for payment that shows either an icon or a text label and
 * sends clicks to one of four callback methods. The constructor stores the callback, inflates the
 * layout and binds its views. updateState then reads the last payment type and the Google Pay
 * status from PaymentManager and picks one of four visual states. Each state sets visibility,
 * colours and icon and installs a new click listener that replaces the old one, so which callback
 * method a click reaches depends on the last updateState call.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class PaymentCtaView extends FrameLayout {

    protected RelativeLayout container;
    protected RelativeLayout iconContainer;
    protected ImageView icon;
    protected TextView labelView;

    /**
     * Resolved when the instance is created, before the constructor body runs, and used as the
     * label in the text-only state.
     */
    protected String defaultText = ResourceHelper.getString(AppResources.Strings.paymentCtaDefaultText);

    /**
     * Not checked for null; a click while the callback is null throws NullPointerException.
     */
    private PaymentCtaCallback callback;

    public PaymentCtaView(Context context, PaymentCtaCallback callback) {
        super(context);

        this.callback = callback;
        initView();
    }

    protected void initView() {
        inflate(getContext(), AppResources.Layout2.paymentCtaView, this);

        // These params only take effect when the parent is a RelativeLayout, and a parent that
        // adds this view with its own params replaces them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        setLayoutParams(layoutParams);

        bindViews();
    }

    protected void bindViews() {
        container = (RelativeLayout) findViewById(AppResources.Id.paymentCtaContainer);
        iconContainer = (RelativeLayout) findViewById(AppResources.Id.paymentCtaIconContainer);
        icon = (ImageView) findViewById(AppResources.Id.paymentCtaIcon);
        labelView = (TextView) findViewById(AppResources.Id.paymentCtaLabel);
    }

    public void updateState() {
        // The icon is made visible up front, but both text states hide its container, so it shows
        // only in the highlighted and muted states.
        icon.setVisibility(View.VISIBLE);

        int paymentType = PaymentManager.getLastPaymentType();
        boolean googlePayActive = PaymentManager.isReadyToGooglePay();
        boolean googlePayEnabled = PaymentManager.isGooglePayEnabled();

        // Type 1924 and any type not listed share the default branch, which shows the highlighted
        // state only when Google Pay is both enabled and ready and the text button otherwise. For
        // example, enabled but not ready gives the text button.
        switch (paymentType) {
            case 1924:
            default:
                if (googlePayEnabled && googlePayActive) {
                    showHighlightedState();
                } else {
                    showTextButtonState();
                }
                break;
            case 3231:
                showHighlightedState();
                break;
            case 4839:
            case 9483:
                showTextOnlyState();
                break;
            case 5964:
                showMutedState();
                break;
        }
    }

    /**
     * Shows the label instead of the icon container on the theme colour, and sets the label text
     * and the listener. The hidden icon keeps whatever an earlier state set.
     */
    protected void showTextButtonState() {
        iconContainer.setVisibility(View.GONE);
        labelView.setVisibility(View.VISIBLE);
        container.setBackgroundColor(ResourceHelper.getThemeColor(getContext()));
        labelView.setText(ResourceHelper.getString(AppResources.Strings.paymentCtaButtonText));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDefaultClick();
            }
        });
    }

    private void showHighlightedState() {
        iconContainer.setVisibility(View.VISIBLE);
        labelView.setVisibility(View.GONE);

        container.setBackgroundColor(Color.WHITE);
        iconContainer.setBackgroundResource(AppResources.Drawable2.paymentCtaHighlightedBackground);
        icon.setImageResource(AppResources.Drawable2.paymentCtaHighlightedIcon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onActionClick();
            }
        });
    }

    private void showMutedState() {
        iconContainer.setVisibility(View.VISIBLE);
        labelView.setVisibility(View.GONE);

        container.setBackgroundColor(ResourceHelper.getColor(AppResources.Colors.paymentCtaMutedBackground));
        // Colour 0 is fully transparent, so this removes any highlighted background left on the
        // icon container.
        iconContainer.setBackgroundColor(0);
        icon.setImageResource(AppResources.Drawable2.paymentCtaMutedIcon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSecondaryClick();
            }
        });
    }

    private void showTextOnlyState() {
        iconContainer.setVisibility(View.GONE);
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(defaultText);

        container.setBackgroundColor(ResourceHelper.getThemeColor(getContext()));
        // Clearing the icon container's background and the icon image means a later icon state
        // shows only the background and image that state sets.
        iconContainer.setBackgroundResource(0);
        icon.setImageResource(0);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTextClick();
            }
        });
    }

    public interface PaymentCtaCallback {
        void onActionClick();

        void onSecondaryClick();

        void onTextClick();

        void onDefaultClick();
    }
}
