/*
 * Builds a grid of round color buttons for choosing a caption's text color and passes the chosen
 * color to the menu listener. The constructor only prepares the holder: a plain container for
 * eight or fewer colors, or one wrapped in a horizontal scroll view for more. It also stores the
 * current configuration. The buttons themselves are created only after the view gets a size:
 * onSizeChanged posts a layout pass whose row count depends on orientation and color count.
 * setSelected and selectedColor keep the highlight consistent across these rebuilds, and
 * onConfigurationChanged swaps the configuration that the next pass reads.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleButton;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleColorButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A view to show text colors
 */
public class WDTextColorMenuSubView extends WDBaseCaptionMenuSubView {

	// A list of circle color button.
	protected List<WDCircleColorButton> colorButtons = null;
	/**
	 * Vertical layout that holds one horizontal layout per row. Each layout pass empties it and
	 * fills it again.
	 */
	private LinearLayout colorContainer;
	// our colors
	private int[] colors;
	private Configuration configuration;

	/**
	 * Compared with each new button's color during every layout pass, so the chosen color stays
	 * highlighted after the grid is rebuilt.
	 */
	private int selectedColor;

	public WDTextColorMenuSubView(Context context, int[] colors) {
		super(context);
		this.colors = colors;

		inflater.inflate(MyDealsResources.LayoutIds.colorMenuSubView, this, true);

		// container that holds the colors
		LinearLayout colorBgContainer = (LinearLayout) findViewById(MyDealsResources.ViewIds.colorContainer);

		// Up to eight colors fit across the container. Beyond that, rows are placed in a scroll
		// view so they can run wider than the screen.
		if (this.colors.length <= 8) { // evenly spread colors
			colorContainer = new LinearLayout(context);
			colorBgContainer.addView(colorContainer);
			// The params exist only because addView has just attached the child with default
			// params, so they are changed in place here.
			ViewGroup.LayoutParams evenlySpreadSingleRowContainerParams = colorContainer.getLayoutParams();
			evenlySpreadSingleRowContainerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			evenlySpreadSingleRowContainerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		} else { // scrollable colors
			HorizontalScrollView colorsScroll = new HorizontalScrollView(context);
			colorBgContainer.addView(colorsScroll);
			colorsScroll.setHorizontalScrollBarEnabled(false);
			colorsScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

			ViewGroup.LayoutParams scrollableContainerBgParams = colorsScroll.getLayoutParams();
			scrollableContainerBgParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			scrollableContainerBgParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

			colorContainer = new LinearLayout(context);
			colorsScroll.addView(colorContainer);

			// These 10dp on each side are the 20dp subtracted from the screen width when
			// scrollable cells are sized.
			int margin = LegacyUtils.dpToPixels(context, 10.0F);
			colorBgContainer.setPadding(margin, margin, margin, margin);
		}

		// Every row added later has weight 1 against a sum of 3, so each row gets a third of the
		// spare height whatever the row count.
		colorContainer.setOrientation(LinearLayout.VERTICAL);
		colorContainer.setWeightSum(3);
		colorButtons = new ArrayList<>();
		configuration = context.getResources().getConfiguration();
	}

	/**
	 * When size is done initializing we can layout our colors properly
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Posting defers the rebuild until the current size change has finished instead of adding
		// children from inside it.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Landscape uses one row, portrait uses two rows (eight or fewer colors) or three,
				// and any other orientation value builds nothing.
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutColorButtons(1);
				} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (colors.length <= 8) {
						layoutColorButtons(2);
					} else {
						layoutColorButtons(3);
					}
				}
			}
		});
	}

	private void layoutColorButtons(int rows) {
		if (context == null) {
			return;
		}

		// Clearing both the views and colorButtons keeps repeated size changes from stacking
		// duplicate buttons.
		colorContainer.removeAllViews();
		colorButtons.clear();
		colorContainer.setBackgroundResource(MyDealsResources.ColorIds.menuBackground);
		colorContainer.setGravity(Gravity.CENTER);
		LinearLayout[] rowLayout = new LinearLayout[rows];
		for (int i = 0; i < rows; i++) {
			rowLayout[i] = new LinearLayout(context);
			rowLayout[i].setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowParams = null;
			// With several rows, a zero height lets the weights share the height evenly.
			if (rows > 1) {
				rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			} else {
				rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			rowParams.weight = 1;
			rowParams.gravity = Gravity.CENTER;

			rowLayout[i].setLayoutParams(rowParams);
			rowLayout[i].setGravity(Gravity.CENTER);
			colorContainer.addView(rowLayout[i]);
		}

		for (int i = 0; i < colors.length; i++) {
			WDCircleColorButton button = new WDCircleColorButton(context, colors[i]);
			// A tap selects this button, reports its color through
			// LegacyUtils.getStringFromResource, then deselects every other button in
			// colorButtons.
			button.listener = new WDCircleButton.OnSelectListener() {
				@Override
				public void onSelected(WDCircleButton circleButton) {
					circleButton.setSelected(true);

					if ((listener != null) && (circleButton instanceof WDCircleColorButton)) {
						listener.onColorChanged(LegacyUtils.getStringFromResource(((WDCircleColorButton) circleButton).getColor()));
					}

					for (WDCircleColorButton compareButton : colorButtons) {
						if (compareButton != circleButton) {
							compareButton.setSelected(false);
						}
					}
				}
			};

			if (button.getColor() == selectedColor) {
				button.setSelected(true);
			}

			if (this.colors.length <= 8) {
				LinearLayout container = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				container.setLayoutParams(params);
				container.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LegacyUtils.dpToPixels(AppState.getApplication(), 60.0F), LegacyUtils.dpToPixels(AppState.getApplication(), 60.0F));
				childParams.gravity = Gravity.CENTER;
				container.addView(button, childParams);
				if (rows > 1) {
					// Rows are filled in order, each holding the rounded-up share. For example, 7
					// colors in 2 rows gives length 3 + 1 = 4, so indices 0–3 go to row 0 and 4–6
					// to row 1.
					int rem = this.colors.length % rows;
					int length = this.colors.length / rows;
					if (rem > 0) {
						length++;
					}
					int r = length == 0 ? 0 : i / length;
					rowLayout[r].addView(container);
				} else {
					rowLayout[0].addView(container);
				}
			} else {
				FrameLayout container = new FrameLayout(context);
				float fractionWidthOutOf = 4.5F;
				// The screen width minus padding is split into this many cells. It is 9.5 when one
				// row is shown with a fragment attached; otherwise it is ceil(colors / rows) if
				// that is at most 6, else it stays 4.5. For example, 12 colors in 3 rows gives 4
				// cells, while 20 colors gives ceil(6.67) = 7, so 4.5 is used and the row scrolls.
				if ((LegacyUtils.isFragmentAttached((FragmentActivity) context)) && (rows == 1)) {
					fractionWidthOutOf = 9.5F;
				} else {
					float widthOutOfTemp = (float) Math.ceil(this.colors.length / (float) rows);
					if (widthOutOfTemp <= 6.0F) {
						fractionWidthOutOf = widthOutOfTemp;
					}
				}

				// For example, on a 1080px-wide screen where 20dp is 60px, 4 cells gives (1080 −
				// 60) / 4 = 255px per cell.
				float widthFraction = (LegacyUtils.getScreenWidth((FragmentActivity) context) - LegacyUtils.dpToPixels(context, 20.0F)) / fractionWidthOutOf;
				int width = (int) widthFraction;
				LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				containerParam.gravity = Gravity.CENTER;
				container.setLayoutParams(containerParam);

				FrameLayout.LayoutParams buttonParam = new FrameLayout.LayoutParams(LegacyUtils.dpToPixels(context, 60.0F), LegacyUtils.dpToPixels(context, 60.0F));
				buttonParam.gravity = Gravity.CENTER;
				container.addView(button, buttonParam);

				if (rows > 1) {
					int rem = this.colors.length % rows;
					int length = this.colors.length / rows;
					if (rem > 0) {
						length++;
					}
					// For example, 10 colors in 3 rows gives length 4, so the rows hold 4, 4 and 2
					// buttons.
					int rowIndex = i / length;
					if (rowIndex < rows) {
						rowLayout[rowIndex].addView(container);
					}
				} else {
					rowLayout[0].addView(container);
				}

			}
			colorButtons.add(button);
		}
	}

	/**
	 * Before the first layout pass the list is empty, so only selectedColor is stored and applied
	 * when the buttons are built.
	 */
	public void setSelected(int color) {
		for (WDCircleColorButton button : colorButtons) {
			if (button.getColor() != color) {
				button.setSelected(false);
			} else {
				button.setSelected(true);
			}
		}
		selectedColor = color;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the stored value changes here; no layout pass runs until the next size change.
		configuration = newConfig;
	}
}
