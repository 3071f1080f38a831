package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.base.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;

/**
 * The holiday card cart the card flow opens once the card's photo is uploaded: the server's price
 * for the order when the deals cart saved an address, and checkout, which hands the card to the
 * app's checkout with the deals cart (where the recipient the card ships to is chosen).
 */
public class MDHolidayCardCartFragment extends MDHolidayCardShoppingCartFragment {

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

    /**
     * Without an address the server can't price the order: the card shows at its price table's price for its
     * quantity, as the personalize screen showed it, and the app's checkout asks for the address.
     */
    @Override
    public void reloadCheckout() {
        if (getShippingAddress() != null) {
            super.reloadCheckout();
        } else {
            setControlsEnabled(false);
            MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getSelectedItem();
            String price = "";
            PriceTable.PriceItem[] tiers = PriceTable.getPriceItems(HolidayCardTemplateManager.getDesign(item.getTitle()).getProductCode(), item.getCode());
            for (int i = 0; tiers != null && i < tiers.length; i++) {
                if (tiers[i].quantity == item.getQuantity()) {
                    price = "  " + CountryLocale.formatCurrency((float) tiers[i].saleTotal);
                }
            }
            ((TextView) getView().findViewById(MyDealsResources.ViewIds.SUBTOTAL_TEXT)).setText(PreferenceManager.getHcName()
                    + " x" + item.getQuantity() + price);
        }
    }

    @Override
    protected void proceedToCheckout() {
        MDCart.getInstance().buildOrderJson(UpsellProductType.HOLIDAY_CARD);
        ((MDBaseCheckoutActivity) getActivity()).goToCheckout();
    }

    @Override
    protected void onOrderLoaded() {
        super.onOrderLoaded();
        updateShippingInfo();
        ((TextView) getView().findViewById(MyDealsResources.ViewIds.SUBTOTAL_TEXT)).setText(getString(MyDealsResources.MyDealsStrings.MDH_SUBTOTAL,
                CountryLocale.formatCurrency((float) orderInfo.getPrices().getSubtotal())));
        // the shipping the order is priced with, and its total
        ((TextView) getView().findViewById(MyDealsResources.ViewIds.SHIPPING_CAPTION)).setText(getString(MyDealsResources.MyDealsStrings.SHIPPING_CAPTION)
                + "  " + CountryLocale.formatCurrency((float) orderInfo.getPrices().getShipping_amt()));
        ((TextView) getView().findViewById(MyDealsResources.ViewIds.TOTAL_SECTION)).setText(getString(MyDealsResources.MyDealsStrings.card_checkout_total_title)
                + "  " + CountryLocale.formatCurrency((float) orderInfo.getPrices().getTotal()));
        setControlsEnabled(false);
    }

    @Override
    protected void onCheckoutResult(boolean success, String message) {
        if (!success && getActivity() != null) {
            ToastMaker.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void refreshData() {
    }
}
