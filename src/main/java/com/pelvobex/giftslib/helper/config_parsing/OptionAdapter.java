/*
 * Shows one section's option entries (top text, optional bottom text, optional image) and tints
 * the entry at selectedPosition as selected. A tap travels from the view holder to this adapter,
 * which adds its section key and reports it to OnItemSelectedListener. Neither a tap nor setItems
 * changes the highlight or notifies RecyclerView: the owner has to call setSelectedPosition and
 * notifyDataSetChanged, as refreshViews does.
 */
package com.pelvobex.giftslib.helper.config_parsing;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.model.home.TextAndImageContent;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    private ImageLoader imageLoader;
    private OnItemSelectedListener listener;
    private String key;
    /**
     * The default of -1 matches no row, so no entry is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * setItems copies entries into this list, so later changes to the caller's list do not show up
     * here.
     */
    private List<TextAndImageContent> items = new ArrayList<>();

    public OptionAdapter(ImageLoader imageLoader, String key,
                         OnItemSelectedListener listener) {
        this(imageLoader, key, listener, -1);
    }

    public OptionAdapter(ImageLoader imageLoader, String key, OnItemSelectedListener listener, int selectedPosition) {
        this.imageLoader = imageLoader;
        this.key = key;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces the contents, and a null list leaves the adapter empty. Callers must notify
     * RecyclerView themselves.
     */
    public void setItems(List<? extends TextAndImageContent> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.option_item, null);
        // Each holder reports its position back to this adapter, which adds the key.
        return new OptionViewHolder(v, (index) -> this.onViewHolderSelected(index));
    }

    /**
     * Does nothing when no listener was given.
     */
    private void onViewHolderSelected(int index) {
        if (this.listener != null) {
            this.listener.onItemSelected(index, key);
        }
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // The bottom text is hidden when empty. With an image URL the image view is stretched to
        // fill its parent and loaded. Otherwise its drawable is cleared and it is hidden, so a
        // recycled row never shows the previous row's image.
        TextAndImageContent item = this.items.get(position);
        holder.topTextView.setText(item.getTopText());
        String bottomText = item.getBottomText();
        holder.bottomTextView.setText(bottomText);
        holder.bottomTextView.setVisibility(TextUtils.isEmpty(bottomText) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.load((Object) item.getImageUrl()).into(holder.imageView);
        } else {
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
        }

        // Every bind sets one tint or the other, so recycled rows never keep a stale highlight.
        if (selectedPosition == position) {
            holder.highlight();
        } else {
            holder.clearHighlight();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up its views once and turns a click on the whole row into a position report.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView topTextView;
        TextView bottomTextView;
        ImageView imageView;
        OnViewHolderSelectListener listener;
        View itemView;

        OptionViewHolder(View itemView, OnViewHolderSelectListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            this.itemView = itemView;
            this.imageView = itemView.findViewById(AppResources.ViewIds.option_image);
            this.imageView.setImageDrawable(null);
            topTextView = itemView.findViewById(AppResources.ViewIds.option_top_text);
            bottomTextView = itemView.findViewById(AppResources.ViewIds.option_bottom_text);
        }

        @Override
        public void onClick(View v) {
            // This may be RecyclerView.NO_POSITION (-1) while the holder is detached or its data
            // is pending layout, and the value is passed on unchanged.
            int adapterPosition = getAdapterPosition();
            if (listener != null) {
                listener.onViewHolderSelect(adapterPosition);
            }
        }

        void highlight() {
            setTintColor(AppResources.Color2.option_selected);
        }

        void clearHighlight() {
            setTintColor(AppResources.Color2.option_unselected);
        }

        /**
         * Resolves the color resource and applies it as a single-color background tint on the row.
         */
        void setTintColor(int resId) {
            int colorValue = ResourceUtils.getColor(resId);
            itemView.setBackgroundTintList(ColorStateList.valueOf(colorValue));
        }

        interface OnViewHolderSelectListener {
            void onViewHolderSelect(int index);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String key);
    }
}
