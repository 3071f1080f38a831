/*
 * Base view for a premium toggle row. Subclasses such as FCPremiumSwitchLayout supply the switch
 * and implement the abstract setters. The base shares track tinting, the callback interface and an
 * empty event type posted on the bus.
 */
package com.pelvobex.cardslib.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;

public abstract class BasePremiumSwitchLayout extends InjectedRelativeLayout {

    public BasePremiumSwitchLayout(Context context) {
        super(context);
    }

    public BasePremiumSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePremiumSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setPremiumSwitch(boolean isChecked);

    public abstract void setPremiumSwitchCallback(PremiumSwitchCallback callback);

    public abstract void setSwitchClickable(boolean clickable);

    public abstract void setRecentlyCreated(boolean recentlyCreated);

    /**
     * Each state list entry is tried in order and the first match wins. A negative attribute means
     * "not checked", so the unchecked track gets switchTrackUnchecked and the checked track gets
     * switchTrackChecked.
     */
    protected static void setSwitchColor(SwitchCompat toggle) {
        int uncheckedColor = ResourceHelper.getColor(AppResources.Colors.switchTrackUnchecked);
        int checkedColor = ResourceHelper.getColor(AppResources.Colors.switchTrackChecked);
        DrawableCompat.setTintList(toggle.getTrackDrawable(),
                new ColorStateList(
                        new int[][] {
                                new int[] { -android.R.attr.state_checked },
                                new int[] { android.R.attr.state_checked }
                        },
                        new int[] {
                                uncheckedColor,
                                checkedColor
                        }
                )
        );
    }

    public interface PremiumSwitchCallback {

        /**
         * In FCPremiumSwitchLayout, makeChange is true when the switch listener fires and false
         * for programmatic notifications.
         */
        void onPremiumChanged(boolean isChecked, boolean makeChange);
    }

    /**
     * Carries no data; FCPremiumSwitchLayout posts it on the bus when the premium info dialog
     * opens.
     */
    public static final class PremiumSwitchEvent {
    }
}
