/*
 * Row of up to three tier icons (classic, premium, luxury) inside a quantity badge, offered when
 * the product has die-cut styles of more than one type. setProduct or setProductDetail must come
 * before setFeatures, which rebuilds the visible icons from product.getDieCuts(), lays them out
 * and picks the starting one. Icon taps, selectTierForPosition and CountChanged events posted on
 * the Otto bus select an icon and pass the matching Style to the DieCutListener; setPosition and
 * onTap change the selection without notifying. Die-cut types 1, 2 and 3 pair with classic,
 * premium and luxury, and so do the position codes 503, 174 and 636.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.CardPack;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CardCustomizeDieCutSwitch extends InjectedRelativeLayout {

	/**
	 * Visible icons in the order their types first appear in the product's die-cut styles; slot
	 * numbers from 1 to the list size refer to this order.
	 */
	private List<CardTierIconView> availableTiers = new ArrayList<CardTierIconView>();
	private RelativeLayout quantityContainer;
	private RelativeLayout contentContainer;
	private QuantityBadge quantityBadge;
	private CardTierIconView selectedTierIcon;
	/**
	 * Takes the old selectedTierIcon on each selection; onTap goes back to it.
	 */
	private CardTierIconView previousTierIcon;
	private CardTierSelectorLineView selectorLine;
	private CardTierIconView classicTierIcon;
	private CardTierIconView premiumTierIcon;
	private CardTierIconView luxuryTierIcon;
	private final int iconSize = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 50);
	private final int spacing = ResourceHelper
			.getDimensionPixelOffset(R.dimen.cardcustomize_tier_icon_spacing);
	@SuppressWarnings("unused")
	private final int trackWidth = 300;
	private final float trackStart = (int) DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), 400);
	private final float trackEnd = (int)DeviceUtils.dipToPx(SincerelyApp.getInstance().getApplicationContext(), -220);
	private DieCutListener callback;
	private InkProduct product;
	private boolean clickEnabled = true;
	private List<Style> dieCutStyles;

	public CardCustomizeDieCutSwitch(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_cardcustomize_tier_selector, this);
		// Registers the @Subscribe method below for CountChanged events.
		bus.register(this);
		quantityContainer = (RelativeLayout) findViewById(R.id.cardcustomize_tier_quantity_container);
		contentContainer = (RelativeLayout) findViewById(R.id.cardcustomize_tier_content_container);
		selectorLine = (CardTierSelectorLineView) findViewById(R.id.cardcustomize_tier_selector_line);
		selectorLine.setVisibility(INVISIBLE);
		// Must exist before createTierIcon runs, because each icon is added to this badge.
		quantityBadge = new QuantityBadge(getContext());
		LayoutParams args = ViewHelper.createLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, new int[] { RelativeLayout.BELOW,
						selectorLine.getId() }, new int[] {
						RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
		quantityBadge.setGravity(Gravity.CENTER_VERTICAL);
		args.topMargin = ResourceHelper
				.getDimensionPixelOffset(R.dimen.cardcustomize_tier_quantity_topmargin);
		quantityBadge.setLayoutParams(args);
		quantityContainer.addView(quantityBadge);

		classicTierIcon = createTierIcon("",
				R.drawable.cardcustomize_tier_selector_icon_classic_off,
				R.drawable.cardcustomize_tier_selector_icon_classic_on);
		classicTierIcon.setVisibility(GONE);
		premiumTierIcon = createTierIcon("",
				R.drawable.cardcustomize_tier_selector_icon_premium_off,
				R.drawable.cardcustomize_tier_selector_icon_premium_on);
		premiumTierIcon.setVisibility(GONE);
		luxuryTierIcon = createTierIcon("",
				R.drawable.card_tier_selector_icon_luxury_off,
				R.drawable.card_tier_selector_icon_luxury_on);
		luxuryTierIcon.setVisibility(GONE);

	}

	public void setProduct(InkProduct product){
		this.product = product;
	}

	public void setFeatures(String featureString){
		updateAvailableTiers();
		layoutTierIcons();
		selectTierFromFeatures(featureString);
	}

	private void updateAvailableTiers(){
		classicTierIcon.setVisibility(GONE);
		classicTierIcon.setSelected(false);
		premiumTierIcon.setVisibility(GONE);
		premiumTierIcon.setSelected(false);
		luxuryTierIcon.setVisibility(GONE);
		luxuryTierIcon.setSelected(false);
		// Starts from no tiers each time, so calling setFeatures again reflects a changed product.
		availableTiers.clear();
		dieCutStyles = product.getDieCuts();

		// With zero or one die-cut style, no icon is shown.
		if(dieCutStyles != null && dieCutStyles.size() > 1) {

			for (Style style : dieCutStyles) {
				switch (style.getDieCutType()) {
					case 1:
						// The contains check collapses repeated types, e.g. styles of types 2, 1,
						// 2 give the list premium, classic.
						if (!availableTiers.contains(classicTierIcon)) {
							classicTierIcon.setVisibility(VISIBLE);
							availableTiers.add(classicTierIcon);
						}
						break;
					case 2:
						if (!availableTiers.contains(premiumTierIcon)) {
							premiumTierIcon.setVisibility(VISIBLE);
							availableTiers.add(premiumTierIcon);
						}
						break;
					case 3:
						if (!availableTiers.contains(luxuryTierIcon)) {
							luxuryTierIcon.setVisibility(VISIBLE);
							availableTiers.add(luxuryTierIcon);
						}
						break;
				}
			}
			// A single distinct type offers no choice, so its icon is hidden as well.
			if ((availableTiers.size() == 1)) {
				availableTiers.get(0).setVisibility(GONE);
				availableTiers.clear();
			}
		}
		// Product flags are set only when a real choice exists; an empty list leaves them as they
		// were.
		if(!availableTiers.isEmpty()){
			product.setDieCutsAreValid(true);
			product.setDieCutsTypes(availableTiers.size());
		}
	}

	private CardTierIconView createTierIcon(String label, int offIconResId,
			int onIconResId) {
		CardTierIconView tierIconView = new CardTierIconView(getContext(), label,
				offIconResId, onIconResId);
		tierIconView.setLayoutParams(new LayoutParams(iconSize, iconSize));
		tierIconView.setFocusable(false);
		quantityBadge.addView(tierIconView);
		tierIconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while clicks are disabled and on the icon that is already
				// selected.
				if (clickEnabled && v != selectedTierIcon) {
					onTierClicked(v);
				}
			}
		});
		return tierIconView;
	}

	/**
	 * Clears all three highlights, so only tier shows as selected.
	 */
	private void setSelectedTier(CardTierIconView tier) {
		classicTierIcon.setSelected(false);
		premiumTierIcon.setSelected(false);
		luxuryTierIcon.setSelected(false);
		tier.setSelected(true);
	}

	/**
	 * Same bookkeeping as onTierClicked, but without calling the callback.
	 */
	private void selectTier(View view) {
		previousTierIcon = selectedTierIcon;
		selectedTierIcon = (CardTierIconView) view;
		setSelectedTier(selectedTierIcon);
	}

	private void onTierClicked(View view) {
		previousTierIcon = selectedTierIcon;
		selectedTierIcon = (CardTierIconView)view;
		setSelectedTier(selectedTierIcon);
		
		if (callback != null) {
			callback.onDieCutSelected(getSelectedDieCut());
		}
	}

	/**
	 * Returns the first style whose die-cut type matches the selection, or null when none does or
	 * the styles are not loaded yet.
	 */
	public Style getSelectedDieCut(){
		int selectedDieCutType = getSelectedDieCutType();
		if(dieCutStyles != null) {
			for (Style style : dieCutStyles) {
				if (style.getDieCutType() == selectedDieCutType){
					return style;
				}
			}
		}
		return null;
	}

	/**
	 * features is a 1-based slot number into availableTiers, given as text: empty or 1 selects the
	 * first slot, 2 the second, and so on, and it must parse as an integer within the list size;
	 * with no available tiers the previous selection stays.
	 */
	private void selectTierFromFeatures(String features) {
		if (!availableTiers.isEmpty()) {
			selectedTierIcon = availableTiers.get(0);
			if (!TextUtils.isEmpty(features)) {
				if (!features.equalsIgnoreCase(String.valueOf(1))) {
					int index = Integer.parseInt(features) - 1;
					selectedTierIcon = availableTiers.get(index);
				}
			}
			// Other highlights are not cleared here; setFeatures relies on updateAvailableTiers
			// having cleared them, and selectTierForPosition relies on onTierClicked.
			selectedTierIcon.setSelected(true);
		}
	}

	/**
	 * The position becomes the slot index of its tier's icon in availableTiers, so 636 picks
	 * luxury whichever slot it has; the position must name an available tier, as getPosition
	 * reports it. This also notifies the callback even when clicks are disabled.
	 */
	public void selectTierForPosition(int position) {
		// Unknown codes fall back to the first slot.
		String startingTier = String.valueOf("1");
		switch (position){

			case 503:
				startingTier = String.valueOf(availableTiers.indexOf(classicTierIcon) + 1);
				break;
			case 174:
				startingTier = String.valueOf(availableTiers.indexOf(premiumTierIcon) + 1);
				break;
			case 636:
				startingTier = String.valueOf(availableTiers.indexOf(luxuryTierIcon) + 1);
				break;
		}
		selectTierFromFeatures(startingTier);
		if (selectedTierIcon != null) {
			// selectedTierIcon already holds the target, so onTierClicked records it as
			// previousTierIcon too.
			onTierClicked(selectedTierIcon);
		}
	}

	// places the visible tier icons around the horizontal center of the screen
	private void layoutTierIcons() {
		if (availableTiers.size() > 1) {
			int numTiers = availableTiers.size();
			SparseArray<Float> tierPositions = new SparseArray<Float>();
			int w = (int)DeviceUtils.getScreenWidth(getContext());
			// Example with screen 1080, spacing 400 and icon 150: startX is 540 - 200 = 340 and
			// the slots are 340, 465 and 590; two tiers shift by 100 - 37.5 = 62.5 to 402.5 and
			// 527.5, and three tiers move the outer ones 20 px inward to 360 and 570.
			float startX = (w / 2) - (spacing / 2);
			float firstX = startX;
			float secondX = startX + (spacing / 2f) - (iconSize / 2f);
			float thirdX = startX + spacing - iconSize;

			if (numTiers == 2) {
				firstX += (spacing / 4f) - (iconSize / 4f);
				secondX += (spacing / 4f) - (iconSize / 4f);
			} else if (numTiers == 3) {
				firstX += 20;
				thirdX -= 20;
			}

			tierPositions.put(1, firstX);
			tierPositions.put(2, secondX);
			tierPositions.put(3, thirdX);

			int index = 1;
			// Icons take the slots in list order, so the first available tier sits leftmost.
			for (CardTierIconView icon : availableTiers) {
				icon.setX(tierPositions.get(index));
				index++;
			}
		}
	}

	/**
	 * The event's count is read as a position code; unlike a tap, this ignores clickEnabled and
	 * the current selection, and it notifies the callback whenever one is set.
	 */
	@Subscribe
	public void onTierInfoBottomButtonPressed(Events.CountChanged countChanged) {
		int position = countChanged.getCount();
		CardTierIconView viewToClick = null;
		switch (position){
			case 503:
				viewToClick = classicTierIcon;
				break;
			case 174:
				viewToClick = premiumTierIcon;
				break;
			case 636:
				viewToClick = luxuryTierIcon;
				break;
		}
		onTierClicked(viewToClick);
	}

	/**
	 * Same effect as setProduct.
	 */
	public void setProductDetail(InkProduct product){
		this.product = product;
	}

	public void setQuantity(int quantity) {
		quantityBadge.setQuantityText(quantity);
	}

	public void setQuantityWithPosition(int position){
		// position indexes product.getPacks(), whose entries are read as CardPack.
		quantityBadge.setQuantityFromPack(position);
	}

	/**
	 * Returns -1 when no icon is selected.
	 */
	public int getPosition() {
		if (selectedTierIcon == classicTierIcon) {
			return 503;
		}
		if (selectedTierIcon == premiumTierIcon) {
			return 174;
		}
		if (selectedTierIcon == luxuryTierIcon) {
			return 636;
		}

		return -1;
	}

	public int getSelectedDieCutType(){
		if (selectedTierIcon == classicTierIcon) {
			return 1;
		}
		if (selectedTierIcon == premiumTierIcon) {
			return 2;
		}
		if (selectedTierIcon == luxuryTierIcon) {
			return 3;
		}

		// Falls back to type 1 when nothing is selected.
		return 1;
	}

	public void setPosition(int position) {
		CardTierIconView tierIcon = null;
		switch (position) {
			case 503:
				tierIcon = classicTierIcon;
				break;
			case 174:
				tierIcon = premiumTierIcon;
				break;
			case 636:
				tierIcon = luxuryTierIcon;
				break;
		}

		// Unknown codes leave the selection unchanged.
		if (tierIcon != null) {
			selectTier(tierIcon);
		}
	}

	public void setCallback(DieCutListener callback) {
		this.callback = callback;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	// reselects the tier that was selected before the current one
	public void onTap() {
		// Because setPosition makes the current icon the new previous one, repeated calls
		// alternate between the last two tiers.
		if (previousTierIcon != null) {
			int nextPosition = 503;
			if (previousTierIcon == premiumTierIcon) {
				nextPosition = 174;
			} else if (previousTierIcon == luxuryTierIcon) {
				nextPosition = 636;
			}
			setPosition(nextPosition);
		}
	}

	private class QuantityBadge extends InjectedRelativeLayout {

		private RelativeLayout badgeLayout;
		@SuppressWarnings("unused")
		private final int minWidth = 100;
		@SuppressWarnings("unused")
		private final int maxWidth = 150;
		private final int badgeWidth = ResourceHelper
				.getDimensionPixelOffset(R.dimen.cardcustomize_tier_icon_gap);
		private TextView quantityText;
		private float arcWidth = 0f;

		public QuantityBadge(Context context) {
			super(context);
			setWillNotDraw(false);

			// Inflated without a parent, so its layout params are set by hand before addView.
			badgeLayout = (RelativeLayout) inflate(getContext(),
					R.layout.view_cardcustomize_quantity_badge, null);
			badgeLayout.setLayoutParams(ViewHelper.createLayoutParams(badgeWidth,
					LayoutParams.WRAP_CONTENT, new int[][] { { RelativeLayout.CENTER_VERTICAL,
							RelativeLayout.TRUE } }));
			addView(badgeLayout);

			quantityText = (TextView) findViewById(R.id.cardcustomize_badge_text);
			// Shows 10 until setQuantityText or setQuantityFromPack replaces it.
			quantityText.setText("10");
		}

		public void setQuantityText(int quantity) {
			quantityText.setText(String.valueOf(quantity));
		}

		public void setQuantityFromPack(int position){
			quantityText.setText(String.valueOf(((CardPack) product.getPacks().get(position)).getQuantity()));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Draws only while arcWidth is positive: a 3 px outline in the theme colour that runs
			// from the luxury icon's centre arcWidth to the right, turns through a half circle of
			// icon height, and returns along the bottom; the 1.5 px insets keep the stroke inside
			// the badge.
			if (arcWidth > 0f) {
				float selectedCX = luxuryTierIcon.getX() + (iconSize / 2);
				Path myArc = new Path();
				myArc.moveTo(selectedCX, 1.5f);
				myArc.lineTo(selectedCX + arcWidth, 1.5f);
				myArc.arcTo(new RectF(selectedCX - (iconSize / 2) + arcWidth, 1.5f,
						selectedCX + arcWidth + (iconSize / 2), iconSize - 1.5f), 270,
						180);
				myArc.lineTo(selectedCX, iconSize - 1.5f);
				Paint bmp = new Paint(Paint.ANTI_ALIAS_FLAG);
				bmp.setColor(ResourceHelper.getThemeColor(getContext()));
				bmp.setStyle(Paint.Style.STROKE);
				bmp.setStrokeWidth(3f);
				canvas.drawPath(myArc, bmp);
			}

		}

	}

	public interface DieCutListener {
		public void onDieCutSelected(Style style);
	}

}
