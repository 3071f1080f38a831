/*
 * Pack variant of the delivery-date view. The primary side picks the first entry of deliveryDates
 * and shows asapLabel, the alternative side picks the second entry and shows scheduledLabel, and
 * onTap picks the first date. deliveryDates therefore needs at least two entries before the
 * alternative side is chosen.
 */
package com.pelvobex.lib.screens.checkout;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.Date;

public class PackCheckoutDeliveryDateView extends CheckoutDeliveryDateView {

    @Override
    protected DeliveryDialogSwitchView.SwitchListener getSwitchListener() {
        return new DeliveryDialogSwitchView.SwitchListener() {
            @Override
            public void onPrimarySelected() {
                selectedDate = deliveryDates.get(0).getDate();
                deliveryText.setText(asapLabel);
            }

            @Override
            public void onAlternativeSelected() {
                selectedDate = getAlternativeDate();
                deliveryText.setText(scheduledLabel);
            }
        };
    }

    @Override
    protected Date getAlternativeDate(){
        return deliveryDates.get(1).getDate();
    }

    @Override
    protected void onTap(){
        // Unlike onPrimarySelected, this leaves deliveryText unchanged.
        selectedDate = deliveryDates.get(0).getDate();
    }

    @Override
    protected String getLeftText(){return ResourceUtils.getString(AppResources.StringIds.pack_delivery_left);}

    @Override
    protected String getRightText(){return ResourceUtils.getString(AppResources.StringIds.pack_delivery_right);}

    @Override
    protected String getTitleText(){return ResourceUtils.getString(AppResources.StringIds.pack_delivery_title);}

    protected PackCheckoutDeliveryDateView() {
        super(null, null, null, null);
    }

}
