/*
 * Wraps a premium on/off switch and a tappable text area inside an injected relative layout.
 * Checking the switch, whether by touch or by code, flows through one listener into
 * notifyPremiumChanged. That method posts a CodeChanged event on the inherited bus and then calls
 * the registered SwitchCallback, unless it is suppressing a programmatic change on a recently
 * created layout. Tapping the text area builds a PremiumInfoDialog from the order details set
 * earlier, shows it, and posts a SummaryViewedEvent; the dialog's primary button turns the switch
 * on. The order details and the callback must be set before the user interacts for them to take
 * effect.
 */
package com.pelvobex.android.ink.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.views.customviews.RoundedSideRelativelayout;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;

/**
 * Holds The premium switch, as well as the view that spawns the dialog and events to notify
 * premium switch toggles.
 */

public class PremiumSwitchLayout extends InjectedRelativeLayout {

    public static interface SwitchCallback {
        public void onPremiumChanged(boolean premium, boolean toggledByUser);
    }

    /**
     * Empty marker posted on the bus each time the info dialog is shown from the text area.
     */
    public static final class SummaryViewedEvent {}

    private RoundedSideRelativelayout circleBackground;
    private SwitchCompat premiumSwitch;
    /**
     * Stays null until setPremiumSwitchCallback is called; while it is null, notifyPremiumChanged
     * returns before posting any event.
     */
    private SwitchCallback switchCallback;

    private RelativeLayout dialogTextWrapper;
    private TextView upgradeTitle;

    /**
     * Null until the text area is first tapped; each tap replaces it with a new dialog instance.
     */
    private PremiumInfoDialog premiumPopUpDialog;

    /**
     * Copied into the dialog at tap time, so values set after a dialog opens do not reach that
     * dialog.
     */
    private int templateId;
    private int bulkCredits;
    private int price;

    private boolean folded;

    /**
     * setPremiumWithoutAnimation clears animate, and notifyPremiumChanged sets it back to true
     * after suppressing one callback; recentlyCreated decides whether that suppression happens at
     * all.
     */
    private boolean animate = true;
    private boolean recentlyCreated = true;

    public PremiumSwitchLayout(Context context) {
        super(context);
        initViews();
    }

    public PremiumSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PremiumSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Acts only when the state differs. Clearing animate first matters because setChecked fires
     * the switch listener synchronously. With recentlyCreated true, that listener call posts an
     * event but skips the callback and restores animate, so the explicit call below reaches the
     * callback once with toggledByUser false. With recentlyCreated false, the callback fires
     * twice, first with true from the listener and then with false, and animate stays false.
     */
    public void setPremiumWithoutAnimation(boolean premium) {
        if (premiumSwitch.isChecked() != premium) {
            animate = false;
            premiumSwitch.setChecked(premium);
            notifyPremiumChanged(premium, false);
        }
    }

    public void setCircleBackgroundColor(int color) {
        circleBackground.setColor(color);
    }

    public void setPremiumSwitchCallback(SwitchCallback callback) {
        switchCallback = callback;
    }

    public PremiumInfoDialog getPremiumPopUpDialog() {
        return premiumPopUpDialog;
    }

    public void setOrderDetails(int templateId, int bulkCredits, int price) {
        this.templateId = templateId;
        this.bulkCredits = bulkCredits;
        this.price = price;
    }

    public void setIsFolded(boolean folded) {
        this.folded = folded;
    }

    public boolean onTap() { //Actually returns the toggled state
        return premiumSwitch.isChecked();
    }

    /**
     * When the state actually changes, this goes through the same listener as a touch, so the
     * callback receives toggledByUser true even for this programmatic change.
     */
    public void setPremiumSwitch(boolean switchStatus) {
        premiumSwitch.setChecked(switchStatus);
    }

    public void setSwitchClickable(boolean clickable) {
        premiumSwitch.setClickable(clickable);
    }

    public void setRecentlyCreated(boolean recentlyCreated) {
        this.recentlyCreated = recentlyCreated;
    }

    public void setUpgradeText(String text) {
        upgradeTitle.setText(text);
    }

    private void initViews() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Inflates the container layout into this view; the findViewById lookups below depend on
        // it having run first.
        inflate(getContext(), R.layout.layout_premium_switch_container, this);

        circleBackground = (RoundedSideRelativelayout) findViewById(R.id.RelativeLayout_ink_checkout_switch_align);
        premiumSwitch = (SwitchCompat) findViewById(R.id.Switch_bulk_credits_premium);

        // Because the switch does not restore its own checked state after recreation, callers must
        // set it again, for instance through setPremiumWithoutAnimation.
        premiumSwitch.setSaveEnabled(false); //We do not want the state to be saved

        dialogTextWrapper = (RelativeLayout) findViewById(R.id.RelativeLayout_premium_dialog_text_wrapper);
        upgradeTitle = (TextView) findViewById(R.id.tvUpgradeTitle);

        dialogTextWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatcher.trackEvent("Viewed: Order Summary - Template Info");
                // A fresh dialog is built on every tap from the current switch state and the
                // stored order details.
                premiumPopUpDialog = PremiumInfoDialog.newInstance(
                        onTap(),
                        false,
                        templateId,
                        bulkCredits,
                        price,
                        folded, new PremiumInfoDialog.PremiumInfoDialogCallback() {
                            @Override
                            public void onPrimaryButtonClicked() {
                                dispatcher.trackEvent("Action: Card Customize - Selected Template");
                                // Turns the switch on only when it is off, so the listener and
                                // callback fire only for a real change; the cancel button does
                                // nothing.
                                if (!onTap()) {
                                    setPremiumSwitch(true);
                                }
                            }

                            @Override
                            public void onCancelButtonClicked() {}
                        }
                );
                // Requires the view's context to be an Activity, otherwise the cast throws
                // ClassCastException; the dialog is shown through the framework fragment manager.
                premiumPopUpDialog.show(((Activity) getContext()).getFragmentManager(), null);
                bus.post(new SummaryViewedEvent());
            }
        });

        premiumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifyPremiumChanged(isChecked, true);
            }
        });
    }

    private void notifyPremiumChanged(boolean isPremium, boolean fromUser) {
        if (switchCallback == null) {
            return;
        }

        // Picks one of two codes by the premium flag and posts it before the callback check, so
        // the event goes out even when the callback is skipped.
        int code = isPremium ? 174 : 503;
        bus.post(new Events.CodeChanged(code));

        // A programmatic change on a recently created layout skips the callback once
        if (animate || !recentlyCreated) {
            switchCallback.onPremiumChanged(isPremium, fromUser);
        }
        else {
            // Re-arms the callback after one suppressed call, so the next change on this layout
            // reaches it.
            animate = true;
        }
    }
}
