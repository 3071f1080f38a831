/*
 * A selection dialog that lists mask size options, highlights the tapped row and gives one
 * specially titled option a bold, coloured title. SizeAdapter holds the highlighted position. Each
 * SizeViewHolder binds one DialogItem, and a tap moves the adapter's position, which rebinds every
 * row, and stores the item in the inherited selectedOption. createAdapter builds the adapter once
 * and reuses it on later calls, passing it the dialog's own items list. onStart hides the base
 * dialog's footer.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.views.dialog.BaseListAdapter;
import com.zalrolix.views.dialog.BaseSelectOptionsDialog;
import com.zalrolix.views.dialog.model.DialogItem;

import java.util.ArrayList;
import java.util.List;

public class MaskSelectSizeDialog extends BaseSelectOptionsDialog<DialogItem> {
    private String title;
    /**
     * Backing list handed to the adapter when it is first created.
     */
    private List<DialogItem>    items           = new ArrayList<>();
    private SizeAdapter         adapter;
    /**
     * Applied to the adapter on every createAdapter call, so row 0 is highlighted until a row is
     * tapped; taps do not change this field.
     */
    private int                 selectedIndex   = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the title stays null.
        if (getArguments() == null) {
            return;
        }

        // Uses "key_title" when present, otherwise the localized default dialog title.
        title = getArguments().getString("key_title",
                AppState.getApplication().getString(MyDealsResources.Strings.maskSizeDialogTitle));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after the base onStart, so the footer is hidden each time the dialog becomes
        // visible.
        setFooterVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is created once; later calls only re-apply selectedIndex to it.
        if (adapter == null) {
            adapter = new MaskSelectSizeDialog.SizeAdapter(getContext(), items);
        }

        adapter.setSelectedPosition(selectedIndex);
        return adapter;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    class SizeAdapter extends BaseListAdapter<DialogItem, MaskSelectSizeDialog.SizeViewHolder> {
        /**
         * Index of the highlighted row, compared with each row's position in updateItem.
         */
        private int selectedPosition;

        SizeAdapter(@Nullable Context context, @Nullable List<DialogItem> items) {
            super(context, items);
        }

        @NonNull
        @Override
        public MaskSelectSizeDialog.SizeViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MaskSelectSizeDialog.SizeViewHolder(inflate(MyDealsResources.LayoutIds.maskSizeOptionItem, parent));
        }

        int getSelectedPosition() {
            return selectedPosition;
        }

        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // A full rebind lets both the previously selected row and the new one redraw their
            // backgrounds.
            notifyDataSetChanged();
        }
    }

    public class SizeViewHolder extends BaseListAdapter.BaseViewHolder<DialogItem> {
        private ImageView   backgroundView;
        private TextView    titleView;
        private TextView    subtitleView;
        private TextView    priceView;
        private ImageView   iconView;

        public SizeViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView       = itemView.findViewById(MyDealsResources.Ids.optionTitle);
            subtitleView    = itemView.findViewById(MyDealsResources.Ids.optionSubtitle);
            backgroundView  = itemView.findViewById(MyDealsResources.Ids.optionBackground);
            iconView        = itemView.findViewById(MyDealsResources.Ids.optionIcon);
            priceView       = itemView.findViewById(MyDealsResources.Ids.optionPrice);
        }

        @Override
        public void bind(int position, @Nullable DialogItem item) {
            // The listener is set again on every bind because a holder is reused for other rows;
            // it captures this row's position and item.
            itemView.setOnClickListener(v -> this.onItemClicked(position, item, v));
            updateItem(position, item);
        }

        private void onItemClicked(int position, DialogItem item, View view) {
            // Moving the adapter's position rebinds the list; selectedOption, inherited from the
            // base dialog, records the chosen item.
            adapter.setSelectedPosition(position);
            selectedOption = item;
        }

        private void updateItem(int position, DialogItem item) {
            // With selectedPosition 2, row 2 gets the selected background and every other row gets
            // the normal one.
            int backgroundRes = position == adapter.getSelectedPosition() ?
                    MyDealsResources.Drawables.optionBackgroundSelected :
                    MyDealsResources.Drawables.optionBackgroundNormal;
            backgroundView.setBackgroundResource(backgroundRes);

            bindTitle(item);

            subtitleView.setText(item.getSubtitle());

            int iconRes = item.getIconRes();
            // The icon is applied as the view's background, not as its image.
            iconView.setBackgroundResource(iconRes);
        }

        private void bindTitle(DialogItem item) {
            titleView.setText(item.getTitle());

            // Only a title exactly equal to the highlighted-option string gets the highlighted
            // colour; any other title gets the normal colour.
            int textColor = TextUtils.equals(item.getTitle(),
                    AppState.getApplication().getString(MyDealsResources.Strings.highlightedOptionTitle)) ?
                    ContextCompat.getColor(titleView.getContext(), MyDealsResources.ColorIds.highlightedTextColor) :
                    ContextCompat.getColor(titleView.getContext(), MyDealsResources.ColorIds.normalTextColor);
            titleView.setTextColor(textColor);

            int textStyle = TextUtils.equals(item.getTitle(),
                    AppState.getApplication().getString(MyDealsResources.Strings.highlightedOptionTitle)) ?
                    Typeface.BOLD : Typeface.NORMAL;
            // Building from the current typeface keeps its family and changes only the style to
            // bold or normal.
            titleView.setTypeface(Typeface.create(titleView.getTypeface(), textStyle));
        }
    }
}
