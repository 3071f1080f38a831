/*
 * A dialog that lists the available sizes as selectable rows, each showing a price label, the
 * dimensions and an indicator icon, with one row highlighted. createAdapter fills the options once
 * from DreamySkuManager.buildDialogItems, which reads the skus from the manager's last
 * getAllSkuInfos call, so that load must run first or the list is empty. Clicking a row moves the
 * adapter's selected position, redraws every row, and stores the clicked item in selectedOption
 * from the base dialog. The footer is hidden each time the dialog starts.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.MyDealsResources.MyDealsColors;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsDrawables;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsLayouts;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.views.dialog.BaseListAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.model.DialogItem;

import java.util.ArrayList;
import java.util.List;

public class DreamySelectSizeDialog extends BaseSelectOptionsDialog<DialogItem> {

    private SizeAdapter sizeAdapter;
    private String title;
    private List<DialogItem> options = new ArrayList<>();
    /**
     * The row to highlight when the adapter is handed out; at 0 the first row, the smallest size
     * after the manager's sort, starts selected.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // The title falls back to the select-size string resource when the key is absent; with no
        // arguments at all it stays null.
        title = getArguments().getString("key_title", getString(MyDealsStrings.select_size_title));
    }

    @Override
    public void onStart() {
        super.onStart();
        // hide the footer
        setFooterVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Options and adapter are built only on the first call, so repeated calls do not append
        // duplicate rows; every call still re-applies selectedIndex, moving the highlight back to
        // that row.
        if (sizeAdapter == null) {
            options.addAll(DreamySkuManager.getInstance().buildDialogItems());
            sizeAdapter = new SizeAdapter(getContext(), options);
        }
        sizeAdapter.setSelectedPosition(selectedIndex);
        return sizeAdapter;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * An inner class, so it can reach the dialog's sizeAdapter, selectedOption and getString.
     */
    public class SizeViewHolder extends BaseListAdapter.BaseViewHolder<DialogItem> {

        private TextView titleView;
        private TextView subtitleView;
        private ImageView backgroundView;
        private ImageView iconView;
        private TextView badgeView;

        public SizeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(MyDealsIds.size_option_price);
            subtitleView = itemView.findViewById(MyDealsIds.size_option_size);
            backgroundView = itemView.findViewById(MyDealsIds.size_option_selector);
            iconView = itemView.findViewById(MyDealsIds.size_option_indicator);
            badgeView = itemView.findViewById(MyDealsIds.size_option_badge);
        }

        @Override
        public void bind(int position, DialogItem item) {
            // The click listener captures the position given to this bind, and it is replaced on
            // every rebind so a reused holder never reports a stale row.
            itemView.setOnClickListener(v -> onItemClicked(position, item, v));
            bindSelection(position, item);
        }

        private void onItemClicked(int position, DialogItem item, View v) {
            // Setting the position triggers a full refresh, so the previously highlighted row
            // rebinds with the unselected background.
            sizeAdapter.setSelectedPosition(position);
            selectedOption = item;
        }

        private void bindSelection(int position, DialogItem item) {
            // The highlight is decided only by comparing this row's position with the adapter's
            // selected position.
            int bgRes = (position == sizeAdapter.getSelectedPosition())
                    ? MyDealsDrawables.size_option_selected : MyDealsDrawables.size_option_unselected;
            backgroundView.setBackgroundResource(bgRes);

            bindTitle(item);
            subtitleView.setText(item.getSubtitle());
            iconView.setBackgroundResource(item.getIconRes());
        }

        private void bindTitle(DialogItem item) {
            titleView.setText(item.getTitle());
            // A title equal to the localized free-price string gets the free color and bold type;
            // for example a row titled with that string gets price_free_text and BOLD, while "+
            // $3" gets price_text and NORMAL.
            int titleRes = TextUtils.equals(item.getTitle(), getString(MyDealsStrings.price_free)) ?
                    MyDealsColors.price_free_text : MyDealsColors.price_text;
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), titleRes));
            titleView.setTypeface(Typeface.create(titleView.getTypeface(),
                    TextUtils.equals(item.getTitle(), getString(MyDealsStrings.price_free)) ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /**
     * Keeps the selected position for the whole list so each holder can decide its own background
     * while binding.
     */
    class SizeAdapter extends BaseListAdapter {

        private int selectedPosition;

        SizeAdapter(Context context, List<DialogItem> items) {
            super(context, items);
        }

        @Override
        public BaseListAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public SizeViewHolder createHolder(ViewGroup parent, int viewType) {
            return new SizeViewHolder(inflate(MyDealsLayouts.item_select_size, parent));
        }

        int getSelectedPosition() {
            return selectedPosition;
        }

        void setSelectedPosition(int position) {
            // notifyDataSetChanged rebinds every row, since both the old and the new highlighted
            // rows must change.
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
