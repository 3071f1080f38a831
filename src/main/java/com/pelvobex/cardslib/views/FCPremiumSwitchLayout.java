/*
 * Premium toggle row that inflates its layout, tints the switch, and shows a title and an arrival
 * date. Its info button opens a PremiumInfoDialog whose primary button turns the switch on. Every
 * notification posts Events.CodeChanged on the bus, with one code for checked and another for
 * unchecked, and then forwards to PremiumSwitchCallback. makeChange is true from the switch
 * listener and false from programmatic setters. ignoreNextChange and recentlyCreated together let
 * setPremiumWithoutAnimation swallow the listener-triggered notification while the row is recently
 * created. With no callback set, nothing is posted or forwarded.
 */
package com.pelvobex.cardslib.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.screens.checkout.PremiumInfoDialog;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.RoundedSideRelativelayout;

public class FCPremiumSwitchLayout extends BasePremiumSwitchLayout {

    private RelativeLayout containerLayout;
    private TextView arrivalDateText;
    private TextView titleText;
    private SwitchCompat premiumSwitch;
    private PremiumInfoDialog premiumPopUpDialog;
    private PremiumSwitchCallback premiumSwitchCallback;
    private RoundedSideRelativelayout circleBackground;
    private int productId;
    private int quantity;
    private int credits;

    /**
     * Starts true, so notifications reach the callback; only setPremiumWithoutAnimation clears it.
     */
    private boolean ignoreNextChange = true;
    private boolean recentlyCreated = true;
    private boolean useAlternateText = true;

    public FCPremiumSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FCPremiumSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PremiumInfoDialog getPremiumPopUpDialog() {
        return premiumPopUpDialog;
    }

    /**
     * Only acts on a real change. With recentlyCreated true, setChecked fires the listener, and
     * that notification is swallowed and resets ignoreNextChange. The explicit call then reaches
     * the callback with makeChange false. With recentlyCreated false, both notifications reach the
     * callback.
     */
    public void setPremiumWithoutAnimation(boolean isChecked) {
        if (premiumSwitch.isChecked() != isChecked) {
            ignoreNextChange = false;
            premiumSwitch.setChecked(isChecked);
            notifyPremiumChanged(isChecked, false);
        }
    }

    public void setCircleBackgroundColor(int color) {
        circleBackground.setColor(color);
    }

    @Override
    public void setPremiumSwitchCallback(PremiumSwitchCallback callback) {
        this.premiumSwitchCallback = callback;
    }

    /**
     * Returns the switch's current checked state; the dialog and setPremiumSwitch read it through
     * here.
     */
    public boolean onTap() {
        return premiumSwitch.isChecked();
    }

    @Override
    public void setPremiumSwitch(boolean isChecked) {
        // If the state changes, setChecked fires the listener with makeChange true, and the next
        // line notifies again with false. A real change can therefore reach the callback twice,
        // while an unchanged state reaches it once.
        premiumSwitch.setChecked(isChecked);

        notifyPremiumChanged(onTap(), false);
    }

    @Override
    public void setSwitchClickable(boolean isClickable) {
        premiumSwitch.setClickable(isClickable);
    }

    @Override
    public void setRecentlyCreated(boolean recentlyCreated) {
        this.recentlyCreated = recentlyCreated;
    }

    private void initViews() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        inflate(getContext(), AppResources.Layout2.fcPremiumSwitch, this);

        circleBackground = (RoundedSideRelativelayout) findViewById(AppResources.Id.premiumCircleBackground);

        arrivalDateText = (TextView) findViewById(AppResources.Id.premiumArrivalDate);

        titleText = (TextView) findViewById(AppResources.Id.premiumTitle);

        // The same flag is passed to the dialog, so the row title and the dialog use matching
        // wording.
        if (useAlternateText) {
            titleText.setText(ResourceHelper.getString(AppResources.Strings.premiumTitleAlternate));
        } else {
            titleText.setText(ResourceHelper.getString(AppResources.Strings.premiumTitle));
        }

        premiumSwitch = (SwitchCompat) findViewById(AppResources.Id.premiumSwitch);
        setSwitchColor(premiumSwitch);

        containerLayout = (RelativeLayout) findViewById(AppResources.Id.premiumContainer);

        ImageView infoButton = (ImageView) findViewById(AppResources.Id.premiumInfoButton);
        infoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dispatcher.trackEvent("Viewed: Order Summary - Template Info");
                // The dialog gets the current checked state, the product fields and the monthly
                // card value. Its primary button turns the switch on only when it is off, through
                // setPremiumSwitch.
                premiumPopUpDialog = PremiumInfoDialog.newInstance(onTap(), productId, quantity, credits, application.getMonthlyCardValue(), useAlternateText, new PremiumInfoDialog.PrimaryButtonCallback() {
                    @Override
                    public void onPrimaryButtonClicked() {
                        dispatcher.trackEvent("Action: Card Customize - Selected Template");
                        if (!onTap())
                            setPremiumSwitch(true);
                    }
                });

                // The cast requires the view to sit in an Activity context, and the dialog uses
                // that activity's framework fragment manager.
                premiumPopUpDialog.show(((Activity) getContext()).getFragmentManager(), null);
                bus.post(new BasePremiumSwitchLayout.PremiumSwitchEvent());
            }
        });

        premiumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Listener changes, from the user or from setChecked, always carry makeChange
                // true.
                notifyPremiumChanged(isChecked, true);
            }
        });
    }

    /**
     * The bus code is posted even when the callback is skipped. The skip happens only once after
     * ignoreNextChange was cleared while recentlyCreated is true, and it sets the flag back.
     */
    private void notifyPremiumChanged(boolean isChecked, boolean makeChange) {
        if (premiumSwitchCallback != null) {
            final int code;
            if (isChecked) {
                code = 174;
            } else {
                code = 503;
            }
            bus.post(new Events.CodeChanged(code));

            if (!ignoreNextChange && recentlyCreated) {
                ignoreNextChange = true;
            } else {
                premiumSwitchCallback.onPremiumChanged(isChecked, makeChange);
            }
        }
    }

    public void setArrivalDate(String arrivalDate) {
        // A null or empty date shows the unavailable text. Otherwise the prefix, a space and the
        // date are joined, and the whole string is upper-cased.
        if (TextUtils.isEmpty(arrivalDate)) {
            arrivalDateText.setText(ResourceHelper.getString(AppResources.Strings.arrivalDateUnavailable));
        } else {
            arrivalDateText.setText(TextUtils.concat(ResourceHelper.getString(AppResources.Strings.arrivalDatePrefix), " ", arrivalDate).toString().toUpperCase());
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
