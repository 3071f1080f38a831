/*
 * Binds Print orders in an order-history list. The adapter hands out PrintViewHolder instances.
 * Each holder derives a caption from the print's status and a main text from its contact's name,
 * then passes both to the base holder's initText.
 */
package com.pelvobex.lib.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.screens.orderhistory.models.Print;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.graphics.ColorUtil;
import com.pelvobex.lib.widget.AbsOrderHistoryAdapter;

public class OrderHistoryPrintsAdapter extends AbsOrderHistoryAdapter<Print> {

    /**
     * Prints need no injected members, unlike the shipment adapter, which asks the shared
     * component to inject itself.
     */
    @Override
    protected void inject() {
        // no op;
    }

    @Override
    protected AbsOrderViewHolder<Print> getViewHolder(View view) {
        return new PrintViewHolder(view);
    }

    private class PrintViewHolder extends AbsOrderViewHolder<Print> {

        private PrintViewHolder(View view) {
            super(view);
        }

        @Override
        public void setOrderTrackingItem(Print orderTrackingItem) {
            String trackingCaption = "";

            // The three status checks are case-insensitive and independent, so a status matching
            // none of them leaves the caption empty. For example, status "ERROR" with text
            // "Failed" yields red-wrapped "Failed" followed by " - Contact Support".
            if (orderTrackingItem.getStatus().equalsIgnoreCase("error")) {
                trackingCaption = ColorUtil.htmlColorizeString(orderTrackingItem.getStatusText(), ColorUtil.HexColorString.RED) + " - Contact Support";
            }

            if (orderTrackingItem.getStatus().equalsIgnoreCase("inprogress")) {
                trackingCaption = orderTrackingItem.getStatusText();
            }

            if (orderTrackingItem.getStatus().equalsIgnoreCase("delivered")) {
                // The caption can hold HTML colour markup from htmlColorizeString, so it must be
                // shown as HTML to render the colour.
                trackingCaption = ColorUtil.htmlColorizeString(orderTrackingItem.getStatusText(), ColorUtil.HexColorString.GREEN);
            }

            String recipientName = orderTrackingItem.getContact().getName();
            // Both a null and an empty name fall back to the no-recipient string.
            if (TextUtils.isEmpty(recipientName)) {
                recipientName = ResHelper.getStringByResId(R.string.order_history_no_recipient);
            }

            initText(recipientName, trackingCaption, -1);
        }
    }
}
