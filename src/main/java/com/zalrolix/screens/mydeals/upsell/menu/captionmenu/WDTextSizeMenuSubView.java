/*
 * Shows the text-size labels in a vertical list, each drawn at a preview size, and turns a tapped
 * row into a CaptionSize. Rows 0, 1 and 2 stand for SMALL, MEDIUM and BIG in both the highlight
 * check and the click handler. A tap saves the size's value in secure preferences under
 * "last_size", informs the listener and rebinds every row. The highlight follows currentSize,
 * which only setCurrentSize changes.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;

/**
 * A view to select text size
 */
public class WDTextSizeMenuSubView extends WDBaseCaptionMenuSubView {
	/**
	 * Loaded when the class is first used, which needs AppState's application to exist by then.
	 * The constructor reads the array again, and its length sets the row count.
	 */
	private static String[] sizeLabels = AppState.getApplication().getResources().getStringArray(MyDealsResources.ConfigResources.textSizeLabels);

	private MDBaseCaption.CaptionSize currentSize;

	public void setCurrentSize(MDBaseCaption.CaptionSize size) {
		this.currentSize = size;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Return the current size
	 */
	public MDBaseCaption.CaptionSize getCurrentSize() {
		return currentSize;
	}

	private RecyclerView recyclerView;
	private SizeAdapter adapter;

	private static class SizeViewHolder extends RecyclerView.ViewHolder {
		private TextView textView;

		public SizeViewHolder(TextView t) {
			super(t);
			textView = t;
		}
	}

	private class SizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {
		@Override
		public void onBindViewHolder(SizeViewHolder holder, int position) {
			bindSize(holder, position);
		}

		@Override
		public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public SizeAdapter() {
			super();
		}

		public SizeViewHolder createHolder(ViewGroup parent, int viewType) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(LegacyUtils.dpToPixels(AppState.getApplication(), 20.0F), LegacyUtils.dpToPixels(AppState.getApplication(), 5.0F), 0, LegacyUtils.dpToPixels(AppState.getApplication(), 5.0F));
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			return new SizeViewHolder(textView);
		}

		public void bindSize(SizeViewHolder holder, int position) {
			holder.textView.setText(sizeLabels[position]);
			holder.textView.setTextSize(fontSizeFor(position));

			MDBaseCaption.CaptionSize selectedSize = getCurrentSize();
			// A row is highlighted only when its position matches the current size. Rows past
			// index 2, or any row when no size is set, are transparent.
			if ((selectedSize != null) && (position == 2) && (selectedSize == MDBaseCaption.CaptionSize.BIG)) {
				holder.textView.setBackgroundResource(MyDealsResources.ColorIds.menuSelectedBackground);
			} else if ((selectedSize != null) && (position == 1) && (selectedSize == MDBaseCaption.CaptionSize.MEDIUM)) {
				holder.textView.setBackgroundResource(MyDealsResources.ColorIds.menuSelectedBackground);
			} else if ((selectedSize != null) && (position == 0) && (selectedSize == MDBaseCaption.CaptionSize.SMALL)) {
				holder.textView.setBackgroundResource(MyDealsResources.ColorIds.menuSelectedBackground);
			} else {
				holder.textView.setBackgroundResource(android.R.color.transparent);
			}

		}

		@Override
		public int getItemCount() {
			return sizeLabels.length;
		}

		/**
		 * Returns the preview text size for a row: 18.26087 for index 2, 15.130436 for index 1,
		 * and 12 for every other index.
		 */
		private float fontSizeFor(int index) {
			if (index == 2) {
				return 18.26087f;
			} else if (index == 1) {
				return 15.130436f;
			}
			return 12f;
		}
	}

	public WDTextSizeMenuSubView(Context context) {
		super(context);
		inflater.inflate(MyDealsResources.LayoutIds.listMenuSubView, this, true);
		recyclerView = (RecyclerView) findViewById(MyDealsResources.ViewIds.menuRecyclerView);
		// Overwrites the static array shared by all instances with a fresh read of the same
		// resource.
		sizeLabels = AppState.getApplication().getResources().getStringArray(MyDealsResources.ConfigResources.textSizeLabels);
		adapter = new SizeAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		// listen to click events.
		ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				// SMALL is the fallback for any position above 2.
				MDBaseCaption.CaptionSize size = MDBaseCaption.CaptionSize.SMALL;
				if (position == 2) {
					size = MDBaseCaption.CaptionSize.BIG;
				} else if (position == 1) {
					size = MDBaseCaption.CaptionSize.MEDIUM;
				} else if (position == 0) {
					size = MDBaseCaption.CaptionSize.SMALL;
				}

				// save last user preference for text size
				SecurePreferencesManager.getInstance().putString("last_size", size.getValue());

				if (listener != null) {
					listener.onSizeChosen(size);
				}

				// This rebind does not change currentSize, so the highlight moves only after the
				// caller calls setCurrentSize.
				adapter.notifyDataSetChanged();
			}
		});
	}

}
