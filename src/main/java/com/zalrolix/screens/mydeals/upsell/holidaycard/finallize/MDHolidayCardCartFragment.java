package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.base.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

/**
 * The holiday card cart the card flow opens once the card's photo is uploaded: the server's price
 * for the order, and checkout, which posts the order and hands on to the app's checkout.
 */
public class MDHolidayCardCartFragment extends MDHolidayCardShoppingCartFragment {

    private boolean checkingOut = false;

    @Override
    protected void openUploadScreen() {
        startActivity(new Intent(getActivity(), MDHolidayCardUploadActivity.class)
                .putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedItem().getTitle()));
    }

    @Override
    public void onTitleLongPress() {
    }

    @Override
    protected ShippingAddress getShippingAddress() {
        return MDHolidayCardCart.getInstance().getShippingAddress();
    }

    @Override
    protected void proceedToCheckout() {
        checkingOut = true;
        setControlsEnabled(true);
        loadCheckout(true, true);
    }

    @Override
    protected void onOrderLoaded() {
        updateShippingInfo();
        ((TextView) getView().findViewById(MyDealsResources.ViewIds.SUBTOTAL_TEXT)).setText(getString(MyDealsResources.MyDealsStrings.MDH_SUBTOTAL,
                CountryLocale.formatCurrency((float) orderInfo.getPrices().getSubtotal())));
        setControlsEnabled(false);
    }

    @Override
    protected void onCheckoutResult(boolean success, String message) {
        if (!success && getActivity() != null) {
            ToastMaker.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } else if (checkingOut && getActivity() instanceof MDBaseCheckoutActivity) {
            ((MDBaseCheckoutActivity) getActivity()).goToCheckout();
        }
        checkingOut = false;
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void refreshData() {
    }
}
