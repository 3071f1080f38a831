package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.view.View;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.CartInfo;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.OrderItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.price.PriceTableCache;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The stamp's own cart: the stamp order as the deals server prices it, shipped to the address the
 * deals cart saved last. Its checkout hands the stamp to the app's checkout with the deals cart.
 */
public class MDSelfInkStampCartFragment extends MDSelfInkShoppingCartFragment {

    @Override
    protected CartInfo getCartInfo() {
        HashMap<String, String> address = MDSelfInkStampCart.getInstance().getShippingAddress();
        return address == null ? null : MDCart.toCartAddress(address, new CartInfo());
    }

    @Override
    protected void submitOrder() {
        MDCart.getInstance().buildOrderJson(UpsellProductType.STAMP);
        ((MDBaseCheckoutActivity) getActivity()).goToCheckout();
    }

    @Override
    protected void onCloseClicked() {
        getActivity().onBackPressed();
    }

    @Override
    protected void onToolbarLongPress() {
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.self_ink_cart_title);
        // Without an address the server can't price the order: the stamp shows at its price table's
        // price, the shipping is chosen here and priced at the app's checkout, which asks for the address.
        if (MDSelfInkStampCart.getInstance().getShippingAddress() == null) {
            JSONObject stamp = MDSelfInkStampCart.getInstance().getSelectedCardJson(false);
            int count = Math.max(1, stamp.optInt("count"));
            itemsLayout.removeAllViews();
            showLine(stamp.optString("product_name") + " x" + count + "  "
                    + CountryLocale.formatCurrency((float) (PriceTableCache.getSalePrice(stamp.optString("design_id"), count) * count)));
        }
    }

    /** Without an address nothing is priced by the server: the shipping choice stays open. */
    @Override
    public void updateCheckoutState(boolean loadOk) {
        if (MDSelfInkStampCart.getInstance().getShippingAddress() == null) {
            setControlsEnabled(false);
        } else {
            super.updateCheckoutState(loadOk);
        }
    }

    @Override
    protected void onCheckoutResult(boolean result, String message) {
        setControlsEnabled(false);
        if (!result) {
            emptyText.setText(message);
            return;
        }
        itemsLayout.removeAllViews();
        for (OrderItem item : orderInfo.getItems()) {
            showLine(item.getProduct_name() + " x" + item.getCount() + "  " + CountryLocale.formatCurrency(item.getAmount()));
        }
        showLine(getString(MyDealsResources.MyDealsStrings.SHIPPING_CAPTION) + "  " + CountryLocale.formatCurrency((float) orderInfo.getPrices().getShipping_amt()));
        ((TextView) getView().findViewById(MyDealsResources.ViewIds.tv_total)).setText(getString(MyDealsResources.MyDealsStrings.card_checkout_total_title)
                + "  " + CountryLocale.formatCurrency((float) orderInfo.getPrices().getTotal()));
        showShippingAddress();
    }

    private void showLine(String text) {
        emptyText.setVisibility(View.GONE);
        itemsLayout.setVisibility(View.VISIBLE);
        TextView line = new TextView(getContext());
        line.setText(text);
        itemsLayout.addView(line);
    }

    @Override
    protected void releaseResources() {
    }

    /** The stamp is priced as the screen shows; the order it is added to links it to the cart. */
    @Override
    protected void refreshData() {
        updateCheckoutState(false);
    }
}
