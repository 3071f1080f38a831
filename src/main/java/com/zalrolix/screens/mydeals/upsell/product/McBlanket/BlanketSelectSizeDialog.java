/*
 * Shows the blanket size options in a selection dialog. The first time the adapter is created, it
 * fills its row list from BlanketSkuManager. Each row view marks the adapter's selected position
 * with a highlighted background. Tapping a row moves that position, redraws the list and stores
 * the row as selectedOption in the base dialog. The title comes from the key_title argument, with
 * a default string when that argument is absent.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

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

import com.zalrolix.mydeaslib.MyDealsResources.ColorIds;
import com.zalrolix.mydeaslib.MyDealsResources.DrawableIds;
import com.zalrolix.mydeaslib.MyDealsResources.LayoutIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.mydeaslib.MyDealsResources.ViewIds;
import com.zalrolix.views.dialog.BaseListAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.model.DialogRow;

import java.util.ArrayList;
import java.util.List;

public class BlanketSelectSizeDialog extends BaseSelectOptionsDialog<DialogRow>
{
    /**
     * Created once by createAdapter and then reused, so later calls keep the same row list and the
     * same selection.
     */
    private SizeOptionAdapter adapter;
    private List<DialogRow> sizes = new ArrayList<>();
    /**
     * Applied to the adapter every time createAdapter runs; it starts at the first row.
     */
    private int selectedIndex = 0;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, title stays null and getTitle returns null.
        if (getArguments() == null) return;

        this.title = getArguments().getString("key_title", getString(MyDealsStrings.size_dialog_title));
    }

    @Override
    public void onStart() {
        super.onStart();

        setFooterVisibility(View.GONE);
    }

    /**
     * The rows are added only while adapter is null because addAll appends to the same list;
     * filling it again would duplicate every size.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        if (adapter == null) {
            sizes.addAll(BlanketSkuManager.getInstance().buildSkuRows());
            adapter = new SizeOptionAdapter(getContext(), sizes);
        }

        adapter.setSelectedPosition(selectedIndex);
        return adapter;
    }

    @Override
    protected String getTitle() {
        return this.title;
    }

    /**
     * Holds a single selected position for the whole list, so exactly one row draws with the
     * selected background.
     */
    class SizeOptionAdapter extends BaseListAdapter
    {
        private int selectedPosition;

        SizeOptionAdapter(Context context, List<DialogRow> items) {
            super(context, items);
        }

        @Override
        public SizeOptionViewHolder createItemViewHolder(ViewGroup parent, int position) {
            return new BlanketSelectSizeDialog.SizeOptionViewHolder(this.inflate(LayoutIds.size_option_item, parent));
        }

        @Override
        public SizeOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        int getSelectedPosition() {
            return this.selectedPosition;
        }

        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // A full refresh is used because a change of selection affects two rows: the old one
            // must lose its highlight and the new one must gain it.
            notifyDataSetChanged();
        }
    }

    public class SizeOptionViewHolder extends BaseListAdapter.BaseViewHolder<DialogRow>
    {
        private TextView titleView;
        private TextView subtitleView;
        private TextView badgeView;
        private ImageView backgroundView;
        private ImageView swatchView;

        public SizeOptionViewHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(ViewIds.option_title);
            this.subtitleView = (TextView) itemView.findViewById(ViewIds.option_subtitle);
            this.backgroundView = (ImageView) itemView.findViewById(ViewIds.option_background);
            this.swatchView = (ImageView) itemView.findViewById(ViewIds.option_swatch);
            this.badgeView = (TextView) itemView.findViewById(ViewIds.option_badge);
        }

        @Override
        public void bind(int position, DialogRow item) {
            // The listener is rebound on every bind because holders are recycled across positions,
            // and the lambda captures the position and row it was bound with.
            itemView.setOnClickListener(view -> onItemClicked(position, item, view));
            bindItem(position, item);
        }

        private void onItemClicked(int position, DialogRow item, View view) {
            adapter.setSelectedPosition(position);

            // selectedOption belongs to the base dialog and is what it reports as the user's
            // choice.
            selectedOption = item;
        }

        private void bindItem(int position, DialogRow item) {
            // Compares against the adapter's single position, so a recycled holder drops the
            // selected drawable once its row is no longer the chosen one.
            int color = (position == adapter.getSelectedPosition()) ? DrawableIds.option_selected : DrawableIds.option_unselected;
            backgroundView.setBackgroundResource(color);

            bindTitle(item);
            subtitleView.setText(item.getSubtitle());
            swatchView.setBackgroundResource(item.getBackgroundRes());
        }

        private void bindTitle(DialogRow item)
        {
            titleView.setText(item.getTitle());

            // Only a title that exactly equals the highlighted-option string gets the highlight
            // colour; every other title uses the default text colour.
            int color = TextUtils.equals(item.getTitle(),
                    getString(MyDealsStrings.highlighted_option_title)) ?
                    ContextCompat.getColor(titleView.getContext(), ColorIds.highlighted_text) :
                    ContextCompat.getColor(titleView.getContext(), ColorIds.default_text);
            titleView.setTextColor(color);

            // bold for the highlighted title, normal otherwise
            titleView.setTypeface(Typeface.create(titleView.getTypeface(),
                    TextUtils.equals(item.getTitle(), getString(MyDealsStrings.highlighted_option_title)) ? 1 : 0));
        }


    }
}
