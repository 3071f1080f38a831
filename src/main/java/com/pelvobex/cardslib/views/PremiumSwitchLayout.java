/*
 * Shows a premium-template switch and an info row. Every switch change, whether from the user or
 * from code, goes through notifyPremiumChanged, which posts a CodeChanged event on the bus and
 * then tells the registered PremiumSwitchCallback. Tapping the row opens PremiumInfoDialog, whose
 * primary button can turn the switch on. The suppressCallback and recentlyCreated flags together
 * make one programmatic change on a freshly created layout reach the callback once instead of
 * twice.
 */
package com.pelvobex.cardslib.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.screens.checkout.PremiumInfoDialog;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.RoundedSideRelativelayout;

public class PremiumSwitchLayout extends BasePremiumSwitchLayout {
    
    private RoundedSideRelativelayout cardContainer;
    private SwitchCompat premiumSwitch;
    /**
     * Starts true. Only setPremiumWithoutAnimation sets it to false, so that the listener-driven
     * notification that follows is swallowed; notifyPremiumChanged sets it back to true when it
     * swallows one.
     */
    private boolean suppressCallback = true;
    private PremiumSwitchCallback premiumSwitchCallback;
    private int cardStyle;
    private int cardType;
    private int templateId;
    /**
     * While true, a notification that arrives with suppressCallback false skips the callback once;
     * setRecentlyCreated lets the owner turn that behaviour off.
     */
    private boolean recentlyCreated = true;
    private RelativeLayout templateRow;
    private boolean usesAltText = true;
    
    public PremiumSwitchLayout(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public PremiumSwitchLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    /**
     * Acts only on a real change. setChecked fires the checked listener synchronously, which gives
     * a fromUser=true notification. With suppressCallback false and recentlyCreated true, that
     * notification skips the callback, so the callback hears only the explicit fromUser=false
     * call. Both calls still post CodeChanged.
     */
    public void setPremiumWithoutAnimation(boolean isChecked) {
        if (premiumSwitch.isChecked() != isChecked) {
            suppressCallback = false;
            premiumSwitch.setChecked(isChecked);
            notifyPremiumChanged(isChecked, false);
        }
    }
    
    public void setCircleBackgroundColor(int color) {
        cardContainer.setColor(color);
    }
    
    @Override
    public void setPremiumSwitchCallback(PremiumSwitchCallback callback) {
        premiumSwitchCallback = callback;
    }
    
    public boolean isPremium() {
        return premiumSwitch.isChecked();
    }
    
    /**
     * If the state changes, the checked listener reports it first with fromUser true, and this
     * method then reports again with fromUser false; if the state does not change, only the second
     * report happens.
     */
    @Override
    public void setPremiumSwitch(boolean premium) {
        premiumSwitch.setChecked(premium);
        notifyPremiumChanged(isPremium(), false);
    }
    
    @Override
    public void setSwitchClickable(boolean clickable) {
        premiumSwitch.setClickable(clickable);
    }
    
    @Override
    public void setRecentlyCreated(boolean recentlyCreated) {
        this.recentlyCreated = recentlyCreated;
    }
    
    private void initViews() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The layout is inflated into this view first, so the findViewById lookups below find its
        // children.
        View.inflate(getContext(), AppResources.Layout2.premiumSwitchLayout, this);
        cardContainer = (RoundedSideRelativelayout) findViewById(AppResources.Id.cardContainer);

        TextView premiumLabel = (TextView) findViewById(AppResources.Id.premiumLabel);
        // usesAltText is already true here, because field initializers run before the constructor
        // body calls initViews.
        if (usesAltText) {
            premiumLabel.setText(ResourceHelper.getString(AppResources.Strings.premiumTemplateInfoAlt));
        } else {
            premiumLabel.setText(ResourceHelper.getString(AppResources.Strings.premiumTemplateInfo));
        }
        premiumSwitch = (SwitchCompat) findViewById(AppResources.Id.premiumSwitch);
        BasePremiumSwitchLayout.setSwitchColor(premiumSwitch);

        templateRow = (RelativeLayout) findViewById(AppResources.Id.templateRow);
        templateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatcher.trackEvent("Viewed: Order Summary - Template Info");
                PremiumInfoDialog dialog =
                        PremiumInfoDialog.newInstance(
                                isPremium(),
                                templateId,
                                cardType,
                                cardStyle,
                                application.getMonthlyCardValue(),
                                usesAltText,
                                new PremiumInfoDialog.PrimaryButtonCallback() {
                                    @Override
                                    public void onPrimaryButtonClicked() {
                                        dispatcher.trackEvent("Action: Card Customize - Selected Template");
                                        // The button only ever switches premium on; an already
                                        // premium switch is left as it is.
                                        if (!isPremium()) {
                                            setPremiumSwitch(true);
                                        }
                                    }
                                });
                // The context must be an Activity, because the dialog is shown through that
                // Activity's framework fragment manager.
                dialog.show(((Activity) getContext()).getFragmentManager(), null);
                bus.post(new BasePremiumSwitchLayout.PremiumSwitchEvent());
            }
        });

        premiumSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Every change of the switch, whether from a tap or from setChecked in
                        // code, arrives here marked fromUser.
                        notifyPremiumChanged(isChecked, true);
                    }
                });
    }
    
    private void notifyPremiumChanged(boolean isChecked, boolean fromUser) {
        // With no callback registered nothing is posted, not even the CodeChanged event.
        if (premiumSwitchCallback != null) {
            int code;
            if (isChecked) {
                code = 174;
            } else {
                code = 503;
            }
            bus.post(new Events.CodeChanged(code));
            // A programmatic change on a recently created layout skips the callback once
            if (!suppressCallback && recentlyCreated) {
                suppressCallback = true;
            } else {
                premiumSwitchCallback.onPremiumChanged(isChecked, fromUser);
            }
        }
    }
}
