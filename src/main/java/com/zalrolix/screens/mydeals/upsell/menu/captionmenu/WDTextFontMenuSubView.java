/*
 * Lists the available fonts vertically, drawing each name in its own font, and reports a tapped
 * font to the listener. The font array comes from FontManager at construction and can be replaced
 * through setFonts, and setCurrentFont decides which row is highlighted. Binding measures a
 * display size once per FontSpec and stores it on the spec. A tap recolors the visible rows at
 * once, notifies the listener, then rebinds every row, so backgrounds end up following
 * currentFont.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.views.MDTextView;

/**
 * A view to show and select fonts
 */
public class WDTextFontMenuSubView extends WDBaseCaptionMenuSubView {
	private FontSpec[] fonts;
	private FontSpec currentFont;


	private RecyclerView recyclerView;
	private FontAdapter adapter;

	/**
	 * This is just a utility class to hold relevant views.
	 */
	private static class FontViewHolder extends RecyclerView.ViewHolder {
		public MDTextView textView;

		public FontViewHolder(MDTextView itemView) {
			super(itemView);
			this.textView = itemView;
		}
	}

	/**
	 * Reads the outer fonts array directly, so any change to that array must be followed by
	 * notifyDataSetChanged.
	 */
	private class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {
		@Override
		public void onBindViewHolder(FontViewHolder holder, int position) {
			bindFont(holder, position);
		}

		public FontAdapter() {
			super();
		}

		@Override
		public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public FontViewHolder createHolder(ViewGroup parent, int viewType) {
			// container
			MDTextView textView = new MDTextView(getContext());
			textView.setLineHeight((float) LegacyUtils.dpToPx(28.0F));
			textView.setTextAlign(257);
			textView.setTextSlotPadding(0.0F);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(LegacyUtils.dpToPixels(AppState.getApplication(), 20.0F), 0, 0, 0);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LegacyUtils.dpToPx(28.0F)));

			FontViewHolder holder = new FontViewHolder(textView);

			return holder;
		}

		public void bindFont(FontViewHolder holder, int position) {
			FontSpec spec = fonts[position];
			holder.textView.setWdFont(spec);
			holder.textView.setText(spec.getFont_display_name());

			// A size of zero or less means the font has not been measured. TextFitter finds a size
			// for the font's sample characters against a 20dp target and stores it on the spec, so
			// later binds skip this step.
			if (spec.getDisplayFontSize() <= 0) {
				// measure a display size that fits the font's sample text
				TextFitter textFitter = new TextFitter();
				Typeface wintergreen = null;
				if (spec != null) {
					wintergreen = spec.getTypeface();
				}

				spec.setDisplayFontSize(textFitter.findTextSize(wintergreen, TextFitter.buildCharset(spec), LegacyUtils.dpToPx(20.0F)));
			}
			holder.textView.setTextSize(spec.getDisplayFontSize());

			// highlight
			FontSpec selectedSpec = getCurrentFont();
			// This is an identity check: the current font must be the same object held in fonts,
			// because an equal copy is not highlighted.
			if ((selectedSpec != null) && (selectedSpec == fonts[position])) {
				holder.textView.setBackgroundResource(MyDealsResources.ColorIds.menuSelectedBackground);
			} else {
				holder.textView.setBackgroundResource(MyDealsResources.ColorIds.menuBackground);
			}
		}

		@Override
		public int getItemCount() {
			return fonts.length;
		}
	}

	public WDTextFontMenuSubView(Context context) {
		super(context);
		fonts = FontManager.getInstance().getFonts();

		inflater.inflate(MyDealsResources.LayoutIds.listMenuSubView, this, true);
		recyclerView = (RecyclerView) findViewById(MyDealsResources.ViewIds.menuRecyclerView);
		adapter = new FontAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setBackgroundResource(MyDealsResources.ColorIds.menuBackground);

		// listen to click events.
		ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
				// change other views to transparent
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					if (position == i) {
						recyclerView.getChildAt(i).setBackgroundResource(MyDealsResources.ColorIds.menuSelectedBackground);
					} else {
						recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
					}
				}

				// notify
				if ((listener != null) && (position > -1)) {
					// The listener receives the tapped font and the font that was current before
					// the tap. currentFont changes only when setCurrentFont is called.
					listener.onFontChanged(fonts[position], currentFont);
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Pass in current Font
	 *
	 * @param font
	 */
	public void setCurrentFont(FontSpec font) {
		this.currentFont = font;
		adapter.notifyDataSetChanged();
	}

	public FontSpec getCurrentFont() {
		return this.currentFont;
	}

	/**
	 * Update the array of fonts we accept and show.
	 *
	 * @param fonts
	 */
	public void setFonts(FontSpec[] fonts) {
		// The row count follows the new array's length on the next layout.
		this.fonts = fonts;
		adapter.notifyDataSetChanged();
	}
}
