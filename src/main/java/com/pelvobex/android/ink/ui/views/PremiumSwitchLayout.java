/*
 * Wraps a premium on/off switch and turns status changes into a card-tier event on the bus plus a
 * call to PremiumSwitchCallback. Changes come from the user through the switch's change listener
 * and from setPremiumSwitch or setPremiumWithoutAnimation, and all of them pass through
 * premiumStatusChangesActions, which does nothing until a callback is registered. Tapping the info
 * text opens PremiumPopUpDialog with the prices stored by setPremiumPrices, and its primary button
 * can turn premium on.
 */
package com.pelvobex.android.ink.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.OnClick;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.fragments.PremiumPopUpDialog;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.view.RoundedSideRelativelayout;

public class PremiumSwitchLayout extends InjectedRelativeLayout {
    private RoundedSideRelativelayout mRoundedSideLayout;
    private SwitchCompat mPremiumSwitch;

    private PremiumSwitchCallback mPremiumSwitchCallback;

    private int mPremiumBasePrice;
    private int mPremiumPrice;
    private int mClassicPrice;

    //when false while recently created, the next status change skips the callback and resets this flag
    private boolean mAnimatePremiumSwitch = true;
    /**
     * While true, a change started by setPremiumWithoutAnimation may skip the callback; setting it
     * false lets every change reach the callback.
     */
    private boolean mRecentlyCreated = true;

    public PremiumSwitchLayout(Context context) {
        super(context);
        init();
    }

    public PremiumSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PremiumSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing when the switch already matches. The flag is cleared before setChecked because
     * the change listener runs inside that call.
     */
    public void setPremiumWithoutAnimation(boolean premium) {
        if (mPremiumSwitch.isChecked() != premium) {
            mAnimatePremiumSwitch = false;
            mPremiumSwitch.setChecked(premium);
            premiumStatusChangesActions(premium);
        }
    }

    public void setCircleBackgroundColor(int color) {
        mRoundedSideLayout.setColor(color);
    }

    @OnClick(R.id.TextView_premium_inflate_button)
    public void onInfoTextClicked() {
        // Prices are read when the dialog opens, so setPremiumPrices must come first for them to
        // show.
        PremiumPopUpDialog premiumPopUpDialog = PremiumPopUpDialog.newInstance(
                isPremiumChecked(),
                mClassicPrice,
                mPremiumBasePrice,
                mPremiumPrice,
                new PremiumPopUpDialog.PrimaryButtonCallback() {
                    @Override
                    public void onPrimaryButtonClicked() {
                        mMarketingHandler.trackPremiumInfoCTASelected("Order Summary");
                        // Only ever switches on; choosing the primary button while premium is
                        // already on changes nothing beyond the tracking call.
                        if (!isPremiumChecked()) {
                            setPremiumSwitch(true);
                        }
                    }
                });
        // getContext must be an Activity, and the dialog goes to the framework fragment manager,
        // not the support one.
        premiumPopUpDialog.show(((Activity) getContext()).getFragmentManager(), null);

        // Posted right after the dialog is shown, whatever the user then picks.
        mBus.post(new OnPremiumInfoDialogClickedEvent());
    }

    /**
     * Carries no data; subscribers react to its type alone.
     */
    public static final class OnPremiumInfoDialogClickedEvent {
        public OnPremiumInfoDialogClickedEvent() {

        }
    }

    public void setPremiumSwitchCallback(PremiumSwitchCallback premiumSwitchCallback) {
        mPremiumSwitchCallback = premiumSwitchCallback;
    }

    public void setPremiumPrices(int classicPrice, int premiumBasePrice, int premiumPrice) {
        mClassicPrice = classicPrice;
        mPremiumBasePrice = premiumBasePrice;
        mPremiumPrice = premiumPrice;
    }

    public boolean isPremiumChecked() {
        return mPremiumSwitch.isChecked();
    }

    public void setPremiumSwitch(boolean isChecked) {
        mPremiumSwitch.setChecked(isChecked);
        premiumStatusChangesActions(isPremiumChecked());
    }

    public void setSwitchClickable(boolean clickable) {
        this.mPremiumSwitch.setClickable(clickable);
    }

    public void setRecentlyCreated(boolean recentlyCreated) {
        mRecentlyCreated = recentlyCreated;
    }

    private void init() {
        //make sure this is rendering in hardware accelerated mode:
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Inflation must come before the two lookups below, which find views inside this layout.
        inflate(getContext(), R.layout.layout_premium_switch_container, this);

        mRoundedSideLayout = (RoundedSideRelativelayout) findViewById(R.id.RelativeLayout_ink_checkout_switch_align);

        mPremiumSwitch = (SwitchCompat) findViewById(R.id.Switch_bulk_credits_premium);

        // User toggles reach premiumStatusChangesActions through this listener.
        mPremiumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isPremium) {
                premiumStatusChangesActions(isPremium);
            }
        });
    }

    private void premiumStatusChangesActions(boolean isPremium) {
        // Without a callback, neither the bus event nor the callback happens.
        if (mPremiumSwitchCallback != null) {
            // card tier ids: 174 premium, 503 classic
            int cardTier = isPremium ? 174 : 503;
            mBus.post(new InkBusClasses.SetGlobalCardTierEvent(cardTier));
            // With a callback set, the event is posted every time; the callback is skipped only
            // while the flag is false and the view is recently created, and the flag is then
            // restored so the next change notifies again.
            if (mAnimatePremiumSwitch || !mRecentlyCreated) {
                mPremiumSwitchCallback.onPremiumSwitchChanged(isPremium);
            } else {
                mAnimatePremiumSwitch = true;
            }
        }

    }

    public interface PremiumSwitchCallback {
        void onPremiumSwitchChanged(boolean isPremium);
    }
}
