/*
 * The pack version of the checkout delivery date view: the ASAP side picks the first entry of
 * mDeliveryDates and the schedule side picks the second. The switch labels and title come from
 * string resources. The listener keeps mSelectedDate and the option description in step with the
 * chosen side.
 */
package com.pelvobex.lib.view.ordersummary;

import android.content.Context;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryDateDetails;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.Date;
import java.util.List;

public class PackCheckoutDeliveryDateView extends CheckoutDeliveryDateView {

    public PackCheckoutDeliveryDateView(Context context, DeliveryDateDetails deliveryDateDetails, List<DeliveryDate> deliveryDates, CheckoutDeliveryDateListener checkoutDeliveryDateListener) {
        super(context, deliveryDateDetails, deliveryDates, checkoutDeliveryDateListener);
    }

    @Override
    protected DeliveryDialogSwitchView.DialogSwitchListener getSwitchListener() {
        return new DeliveryDialogSwitchView.DialogSwitchListener() {
            @Override
            public void onSwitchToASAP() {
                // The ASAP choice always maps to the first listed date.
                mSelectedDate = mDeliveryDates.get(0).getDate();
                mTextViewOptionDescription.setText(mStringAsapDescription);
            }

            @Override
            public void onSwitchToSchedule() {
                // Goes through getAlternativeDate, so an override there changes which date
                // schedule selects.
                mSelectedDate = getAlternativeDate();
                mTextViewOptionDescription.setText(mStringScheduleDescription);
            }
        };
    }

    @Override
    protected Date getAlternativeDate() {
        // Needs at least two delivery dates; with fewer, get(1) throws IndexOutOfBoundsException.
        return mDeliveryDates.get(1).getDate();
    }

    @Override
    protected void initDeliveryDates() {
        // Starts on the first date, which matches the switch's initial ASAP state.
        mSelectedDate = mDeliveryDates.get(0).getDate();
    }

    @Override
    protected String getLeftText() {
        return ResHelper.getStringByResId(R.string.card_checkout_delivery_view_standard_left_switch);
    }

    @Override
    protected String getRightText() {
        return ResHelper.getStringByResId(R.string.card_checkout_delivery_view_pack_right_switch);
    }

    @Override
    protected String getTitleText() {
        return ResHelper.getStringByResId(R.string.card_checkout_delivery_view_pack_title);
    }
}
