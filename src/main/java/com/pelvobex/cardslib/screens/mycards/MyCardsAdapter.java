/*
 * Binds past orders into card tiles on top of BaseCardAdapter: each card shows a recipient
 * summary, a canceled label, a quantity overlay for "mydeals" orders and image styling chosen by
 * diecut id. Item ids come from order ids, and taps become bus events whose type depends on the
 * display mode given at construction.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.screens.orderhistory.models.Print;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MyCardsAdapter extends BaseCardAdapter<PastOrder> {
    /**
     * Same list reference that is handed to the base class; clicks, item ids and image URLs all
     * index into it by position.
     */
    private List<PastOrder> orders;
    /**
     * Both -1 and 0 select the default click event; any other value is carried in the click
     * payload.
     */
    private int displayMode = -1;

    public MyCardsAdapter(Context context, List<PastOrder> orders, int displayMode) {
        super(context, orders);
        // Fills this adapter's injected members from the app component.
        SincerelyApp.getInstance().getComponent().inject(this);
        this.orders = orders;
        setHasStableIds(true);
        this.displayMode = displayMode;
    }

    public void addOrders(List<PastOrder> newOrders) {
        this.orders.addAll(newOrders);
    }

    public void clearOrders() {
        this.orders.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(PastOrder order, CardViewHolder holder) {
        if (order.isCanceled()) {
            holder.infoText.setVisibility(View.VISIBLE);
        } else {
            holder.infoText.setVisibility(View.GONE);
        }
        // Recipient line by print count: one print shows that recipient's name, two uses the
        // "between" string with the first name, and three or more pass the first name plus the
        // count of the others, e.g. 4 prints give the first name and 3.
        if (order.getPrintCount() == 1) {
            List<Print> prints = order.getPrints();
            // Guards against a count of one with an empty print list.
            if (!CollectionUtils2.isEmpty(prints)) {
                holder.dateText.setText(prints.get(0).getAddress().getName());
            }
        } else if (order.getPrintCount() > 1) {
            String mainName = order.getPrints().get(0).getAddress().getName();
            if (order.getPrintCount() == 2) {
                holder.dateText.setText(String.format(ResourceHelper.getString(R.string.between), mainName));
            } else {
                holder.dateText.setText(String.format(Locale.getDefault(), ResourceHelper.getString(R.string.multiple_recipient_name_alt), mainName, order.getPrintCount() - 1));
            }
        }

        // Only "mydeals" orders show the quantity overlay; every other order hides it so a
        // recycled holder does not keep it.
        if (Objects.equals(order.getTemplateName(), "mydeals")) {
            holder.overlay.setVisibility(View.VISIBLE);
            holder.labelText.setText(String.valueOf(order.getQuantity()));
        } else {
            holder.overlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick(CardViewHolder holder, int position) {
        // A display mode other than -1 or 0 sends a LabelledCount with that mode and the order id;
        // otherwise a NamedCount with the order id and the tapped position.
        if (displayMode != -1 && displayMode != 0)
            bus.post(new Payloads.LabelledCount(displayMode, orders.get(position).getOrderId()));
        else
            bus.post(new Payloads.NamedCount(orders.get(position).getOrderId(), position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are derived from order ids, matching the stable-ids setting made in the constructor.
        return Long.valueOf(orders.get(position).getOrderId());
    }

    @Override
    protected String getImageUrl(int position) {
        return orders.get(position).getThumbUrl();
    }

    @Override
    protected void onItemBound(CardViewHolder holder, PastOrder order) {
        super.onItemBound(holder, order);

        // Diecut "1" cards are cropped and get a bounds outline with elevation; all others fit without a shadow.
        if (!Objects.equals(order.getDiecutId(), "1")) {
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.image.setOutlineProvider(null);
            holder.image.setElevation(0);
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            holder.image.setElevation(DeviceUtils.dipToPx(2));
        }
    }
}
