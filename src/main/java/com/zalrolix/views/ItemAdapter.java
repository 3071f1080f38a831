/*
 * Backs a RecyclerView list of SelectableItem rows, each showing a title, subtitle and icon, and
 * draws one row with the selected background. The adapter keeps its own copy of the items and the
 * selected index. A tap on a row moves the selection, calls the listener if one is set and the row
 * was not already selected, then rebinds every row so the old and new highlights are redrawn.
 */
package com.zalrolix.views;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.views.dialog.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

	private OnItemClickListener itemClickListener;
	private List<SelectableItem> items = new ArrayList<>();
	/**
	 * Index of the highlighted row. It starts on the first row, and -1 makes onBindViewHolder
	 * leave row backgrounds alone.
	 */
	private int selectedPosition = 0;

	public ItemAdapter(List<SelectableItem> items) {
		this.items.addAll(items);
	}

	public ItemAdapter(List<SelectableItem> items, int selectedPosition) {
		this(items);
		this.selectedPosition = selectedPosition;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(MyDealsResources.LayoutIds.selectableItem, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// With -1 no background is set here, so a row keeps the background from its layout or from
		// an earlier bind of a recycled view.
		if (selectedPosition != -1) {
			holder.highlightView.setBackgroundResource(position == selectedPosition ? MyDealsResources.DrawableIds.itemSelectedBackground : MyDealsResources.DrawableIds.itemNormalBackground);
		}
		holder.bind(position, items.get(position));
	}

	@Override public int getItemCount() {
		return items.size();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Copies into the adapter's own list, so later changes to the caller's list are not seen.
	 * selectedPosition is kept unchanged, even when it now lies past the end of the new list.
	 */
	public void setItems(List<SelectableItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		void onItemClick(SelectableItem item);
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private TextView subtitleView;
		private ImageView highlightView;
		private ImageView iconView;

		ItemViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(MyDealsResources.IdIds.itemTitle);
			subtitleView = itemView.findViewById(MyDealsResources.IdIds.itemSubtitle);
			highlightView = itemView.findViewById(MyDealsResources.IdIds.itemHighlight);
			iconView = itemView.findViewById(MyDealsResources.IdIds.itemIcon);
		}

		void bind(int position, SelectableItem item) {
			// The lambda captures the position given to this bind, so a click reports the row's
			// position as of its last bind.
			itemView.setOnClickListener(view -> onRowClick(position, item, view));
			titleView.setText(item.getTitle());
			// A title equal to the highlightedTitle string gets the highlight color here and bold
			// below; every other title gets the normal color and style.
			titleView.setTextColor(
					TextUtils.equals(item.getTitle(), AppState.getApplication()
							.getString(MyDealsResources.MyDealsStrings.highlightedTitle)) ? ContextCompat.getColor(titleView.getContext(), MyDealsResources.ColorIds.highlightedText) : ContextCompat.getColor(titleView.getContext(),
							MyDealsResources.ColorIds.normalText));
			titleView.setTypeface(Typeface.create(titleView.getTypeface(), TextUtils.equals(item.getTitle(), AppState.getApplication()
					.getString(MyDealsResources.MyDealsStrings.highlightedTitle)) ? Typeface.BOLD : Typeface.NORMAL));
			subtitleView.setText(item.getSubtitle());
			iconView.setBackgroundResource(item.getIconResId());
		}

		private void onRowClick(int position, SelectableItem item, View itemView) {
			if (itemClickListener != null) {
				// With a listener attached, tapping the already selected row does nothing. Without
				// one, the selection is still set and the list refreshed.
				if (position == selectedPosition) {
					return;
				}
				itemClickListener.onItemClick(item);
			}
			selectedPosition = position;
			// A full refresh rebinds every visible row, which repaints both the previously
			// selected background and the new one.
			notifyDataSetChanged();
		}
	}
}
