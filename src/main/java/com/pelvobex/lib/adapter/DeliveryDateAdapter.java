/*
 * Lists delivery dates as centered single-line text rows, each showing day and month plus any
 * surcharge over a base price. The base price is set separately with setBasePrice and read at bind
 * time, so rows already shown change only when rebound.
 */
package com.pelvobex.lib.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.lib.widget.AbsBaseAdapter;

import java.util.List;

public class DeliveryDateAdapter extends AbsBaseAdapter<DeliveryDate>{
    /**
     * Zero by default, which suppresses every surcharge label.
     */
    private int mBasePrice;

    public DeliveryDateAdapter(List<DeliveryDate> list) {
        super(list);
    }

    public void setBasePrice(int basePrice)
    {
        mBasePrice = basePrice;
    }


    public DeliveryDateAdapter() {
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        TextView view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void bindView(View view, int position) {
        DeliveryDate date = getItem(position);
        StringBuilder itemString = new StringBuilder(DateUtil.getDayAndMonth(date.getDate()));
        // Example: a base of 1000 and a date price of 1250 appends " + " and formatDollars(250); a
        // price at or below the base adds nothing. The int cast applies to the price alone, before
        // the base is subtracted.
        if (mBasePrice > 0 && date.getPrice() > mBasePrice)
        {
            final String additionalCost = TextUtil.formatDollars((int) date.getPrice() - mBasePrice);
            itemString.append(" + ").append(additionalCost);
        }
        ((TextView) view).setText(itemString);
    }


    @Override
    protected void inject() {

    }
}
