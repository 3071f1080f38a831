/*
 * Binds the rows of the shipping option list inside a BinderAdapter, keeping its own copy of the
 * options, the index of the highlighted row and the last option tapped. setOptions and clear
 * replace the data and notify the owning adapter, and bindShippingOption draws each row. A tap on
 * an available row moves the highlight and posts the option on the bus for
 * GiftsShippingMethodFragment. Options without an estimated arrival are drawn grey and ignore
 * taps.
 */
package com.pelvobex.giftslib.order.shipping;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.adapter.BinderAdapter;
import com.pelvobex.lib.adapter.ItemBinder;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.model.cart.Option;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.format.TextUtil;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class ShippingOptionAdapter extends ItemBinder {

    //region View Holder

    static class ViewHolder  extends RecyclerView.ViewHolder {

        TextView labelView;
        TextView titleView;
        TextView priceView;
        TextView arrivalView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(AppResources.ViewIds.option_label);
            this.titleView = itemView.findViewById(AppResources.ViewIds.option_title);
            this.priceView = itemView.findViewById(AppResources.ViewIds.option_price);
            this.arrivalView = itemView.findViewById(AppResources.ViewIds.option_arrival);
        }
    }

    //endregion

    //region Fields
    protected Bus bus;

    protected ImageLoader labelView;

    private ArrayList<Option> options = new ArrayList<>();

    private Option selectedOption = null;
    /**
     * Index into options of the highlighted row, or -1 for none; set by setOptions from the
     * preselected id and by row taps.
     */
    private int selectedPosition = -1;
    //endregion

    //region Constructor

    public ShippingOptionAdapter(BinderAdapter adapter) {
        super(adapter);
        GiftsManager.getInstance().getComponent().inject(this);
    }

    //endregion

    //region Methods

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createOptionViewHolder(parent);
    }

    public ViewHolder createOptionViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(AppResources.LayoutIds.item_shipping_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShippingOption((ViewHolder) holder, position);
    }

    public void bindShippingOption(ViewHolder viewHolder, int position) {

        // Rows with a non-empty arrival estimate are selectable; a null or empty estimate falls
        // through to the greyed branch.
        final Option option = options.get(position);
        String arrivalDate = option.getEstimatedArrival();
        if (arrivalDate != null && !arrivalDate.isEmpty()) {
            // Rows are recycled, so the background is set on every bind, highlighted or plain, so
            // a row does not keep a highlight from an earlier bind.
            if (selectedPosition == position) {
                viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(AppResources.DrawableRes.shipping_option_selected_background, null));
            } else {
                viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(AppResources.DrawableRes.shipping_option_background, null));
            }
            viewHolder.titleView.setText(option.getTitle());
            viewHolder.titleView.setTextColor(ResourceUtils.getColor(AppResources.Color2.primary_text));
            SpannableString amountString = new SpannableString(TextUtil.formatDollars(option.getPrice()));
            viewHolder.priceView.setText(amountString);
            viewHolder.priceView.setTextColor(ResourceUtils.getColor(AppResources.Color2.primary_text));
            String shippingArrivalText = "Arrives: " + arrivalDate;
            viewHolder.arrivalView.setText(shippingArrivalText);
            viewHolder.arrivalView.setTextColor(ResourceUtils.getColor(AppResources.Color2.arrival_text));

            // setOnClickListener also makes the view clickable again, which undoes
            // setClickable(false) from an unavailable row this holder showed before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches refresh all rows, so the old highlight is cleared and the new
                    // one drawn; tapping the highlighted row again still reposts the option.
                    if (selectedPosition == position) {

                        notifyAdapterChanged();
                    } else {
                        selectedPosition = position;
                        notifyAdapterChanged();
                    }
                    selectedOption = option;
                    // bus must already be assigned, for example through
                    // ShippingOptionAdapterBinder.setBus; the fragment's subscriber stores the
                    // option for its back button.
                    bus.post(new EventWrappers.OptionHolder(selectedOption));
                }
            });
        } else {
            // Options without an arrival estimate are shown greyed out and not clickable
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setClickable(false);
            viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(AppResources.DrawableRes.shipping_option_background, null));
            viewHolder.titleView.setText(option.getTitle());
            viewHolder.titleView.setTextColor(Color.GRAY);
            SpannableString amountString = new SpannableString(TextUtil.formatDollars(option.getPrice()));
            viewHolder.priceView.setText(amountString);
            viewHolder.priceView.setTextColor(Color.GRAY);
            viewHolder.arrivalView.setText("Unavailable");
            viewHolder.arrivalView.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setOptions(String selectedOption, List<Option> options) {
        // The selection is reset first and is set again only if an id matches.
        selectedPosition = -1;

        if (this.options != null) {
            this.options.clear();
            this.options.addAll(options);
        } else {
            this.options.addAll(options);
        }

        // A null id becomes empty so the loop can call equalsIgnoreCase on it; for example, with
        // ids "std" and "EXP" and selectedOption "exp", the loop stops with selectedPosition 1.
        if (selectedOption == null)
            selectedOption = "";

        int position = 0;
        for (Option opt : this.options) {
            if (selectedOption.equalsIgnoreCase(opt.getId())) {
                selectedPosition = position;
                break;
            }

            position++;
        }

        // All rows are rebound because both the data and the highlight may have changed.
        notifyAllChanged();
    }

    public void clear() {
        selectedPosition = -1;
        selectedOption = null;

        // The size is taken before clearing so the removal notice covers every old row; for
        // example, 3 rows give a removed range of length 3 starting at 0.
        int size = this.options.size();
        this.options.clear();

        notifyRangeRemoved(0, size);
    }


    //endregion

}
