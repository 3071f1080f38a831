/*
 * Shows ShipmentEvent entries in an order-history list. Each ShipmentViewHolder shows the event's
 * name, or a no-status fallback, as the row's main text, with an empty caption.
 */
package com.pelvobex.lib.adapter;

import android.text.TextUtils;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.screens.orderhistory.models.ShipmentEvent;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsOrderHistoryAdapter;

public class OrderHistoryShipmentAdapter extends AbsOrderHistoryAdapter<ShipmentEvent> {

    @Override
    protected void inject() {
        // Asks the library's shared component to inject this adapter's members.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    protected AbsOrderViewHolder<ShipmentEvent> getViewHolder(View view) {
        return new ShipmentViewHolder(view);
    }

    private class ShipmentViewHolder extends AbsOrderViewHolder<ShipmentEvent> {

        private ShipmentViewHolder(View view) {
            super(view);
        }

        @Override
        public void setOrderTrackingItem(ShipmentEvent orderTrackingItem) {

            // A null or empty event name falls back to the "no status" string.
            String shipmentName = orderTrackingItem.getName();
            if (TextUtils.isEmpty(shipmentName)) {
                shipmentName = ResHelper.getStringByResId(R.string.order_history_no_status);
            }

            // Shipment rows always get an empty caption, unlike print rows, which carry a coloured
            // status.
            initText(shipmentName, "", -1);
        }
    }

}
