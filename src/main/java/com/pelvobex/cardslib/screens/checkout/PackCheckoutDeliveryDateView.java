/*
 * Specializes the checkout delivery-date view with a two-way switch. The left side picks the first
 * date in the list and the right side picks the second, and each side updates both the selected
 * date and the label shown. The switch side labels and the title come from string resources.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDateDetails;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.List;

public class PackCheckoutDeliveryDateView extends CheckoutDeliveryDateView {

    public PackCheckoutDeliveryDateView(Context context, DeliveryDateDetails details, List<DeliveryDate> dates, DateSelectionListener listener) {
        super(context, details, dates, listener);
    }

    @Override
    protected DeliveryDialogSwitchView.ToggleListener getSwitchListener() {
        return new DeliveryDialogSwitchView.ToggleListener() {
            @Override
            public void onLeftSelected() {
                // The left side always takes the first date, and showing the fixed ASAP label
                // assumes that entry is the earliest option.
                selectedDate = dates.get(0);
                dateText.setText(asapLabel);
            }

            @Override
            public void onRightSelected() {
                selectedDate = getAlternativeDate();
                dateText.setText(scheduledLabel);
            }
        };
    }

    @Override
    protected DeliveryDate getAlternativeDate() {
        // The index is fixed at 1, so the dates list must hold at least two entries when the right
        // side is chosen, or get throws.
        return dates.get(1);
    }

    @Override
    protected void onTap() {
        // A tap resets the selection to the first date but leaves dateText as it is, so the label
        // may still show the scheduled text.
        selectedDate = dates.get(0);
    }

    @Override
    protected String getLeftText() {
        return ResourceHelper.getString(AppResources.Strings.leftText);
    }

    @Override
    protected String getRightText() {
        return ResourceHelper.getString(AppResources.Strings.rightText);
    }

    @Override
    protected String getTitleText() {
        return ResourceHelper.getString(AppResources.Strings.titleText);
    }
}
