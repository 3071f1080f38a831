/*
 * Renders a payment call-to-action button whose look and click action follow the payment state
 * read from BraintreePaymentHandler. updateState picks one of four setup methods. Each setup
 * method changes some of the icon, label, overlay and background views and installs a new click
 * listener that calls the matching ActionListener method, replacing the previous listener. Calling
 * updateState again after the state changes switches the button to the new mode.
 */
package com.pelvobex.lib.views.customviews;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.payment.BraintreePaymentHandler;
import com.pelvobex.lib.util.android.ResourceUtils;

public class PaymentCtaView extends FrameLayout {

    /**
     * One method per mode; a click calls only the method of the mode applied last.
     */
    public interface ActionListener {
        void onPrimaryAction();
        void onSecondaryAction();
        void onTertiaryAction();
        void onDefaultAction();
    }

    protected ImageView iconView;
    protected TextView labelView;
    protected RelativeLayout overlayLayout;
    protected RelativeLayout backgroundLayout;

    private ActionListener listener;

    protected PaymentCtaView() {
        super(null);
    }

    /**
     * Type 1924 and every unlisted type share one rule: primary mode only when Google Pay is both
     * enabled and ready, text mode otherwise. Types 3231, 5964, and 4839 or 9483 map straight to
     * primary, secondary and tertiary mode without checking Google Pay.
     */
    public void updateState() {
        int type = BraintreePaymentHandler.getLastPaymentType();
        boolean googlePayReady = BraintreePaymentHandler.isReadyToGooglePay();
        boolean googlePayEnabled = BraintreePaymentHandler.isGooglePayEnabled();

        switch (type) {
            case 1924:
                if (googlePayEnabled && googlePayReady) {
                    setupPrimaryMode();
                } else {
                    setupTextMode();
                }
                break;
            case 3231:
                setupPrimaryMode();
                break;
            case 5964:
                setupSecondaryMode();
                break;
            case 4839:
            case 9483:
                setupTertiaryMode();
                break;
            default:
                if (googlePayEnabled && googlePayReady) {
                    setupPrimaryMode();
                } else {
                    setupTextMode();
                }
                break;
        }
    }

    /**
     * Sets only the label text and the click listener; label and overlay visibility, the
     * backgrounds and the icon stay as an earlier mode left them.
     */
    private void setupTextMode() {
        labelView.setText(ResourceUtils.getString(AppResources.StringIds.default_cta));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDefaultAction();
            }
        });
    }

    /**
     * setBackground runs after setBackgroundColor and replaces the colour drawable, so the visible
     * background is primary_cta_background.
     */
    private void setupPrimaryMode() {
        overlayLayout.setVisibility(VISIBLE);
        labelView.setVisibility(GONE);
        backgroundLayout.setBackgroundColor(Color.WHITE);
        backgroundLayout.setBackground(ResourceUtils.getDrawable(AppResources.DrawableRes.primary_cta_background));
        overlayLayout.setBackgroundResource(AppResources.DrawableRes.primary_cta_overlay);
        iconView.setImageResource(AppResources.DrawableRes.primary_cta_icon);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPrimaryAction();
            }
        });
    }

    private void setupSecondaryMode() {
        overlayLayout.setVisibility(VISIBLE);
        labelView.setVisibility(GONE);
        backgroundLayout.setBackgroundColor(ResourceUtils.getColor(AppResources.ColorRes.secondary_cta_background));
        backgroundLayout.setBackground(ResourceUtils.getDrawable(AppResources.DrawableRes.secondary_cta_background));
        // Transparent, replacing the overlay drawable that primary mode sets.
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);
        iconView.setImageResource(AppResources.DrawableRes.secondary_cta_icon);
        // The same dimension is applied as padding on all four sides of the icon.
        int padding = ResourceUtils.getDimensionOffset(AppResources.DimenRes.secondary_cta_icon_padding);
        iconView.setPadding(padding, padding, padding, padding);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSecondaryAction();
            }
        });
    }

    /**
     * Shows the label in place of the overlay; resource id 0 removes the overlay's background and
     * the icon's image, so neither keeps what primary or secondary mode set.
     */
    private void setupTertiaryMode() {
        overlayLayout.setVisibility(GONE);
        labelView.setVisibility(VISIBLE);
        labelView.setText(ResourceUtils.getString(AppResources.StringIds.tertiary_cta));
        backgroundLayout.setBackgroundColor(ResourceUtils.getThemeColor(getContext()));
        backgroundLayout.setBackground(ResourceUtils.getDrawable(AppResources.DrawableRes.tertiary_cta_background));
        overlayLayout.setBackgroundResource(0);
        iconView.setImageResource(0);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTertiaryAction();
            }
        });
    }
}
