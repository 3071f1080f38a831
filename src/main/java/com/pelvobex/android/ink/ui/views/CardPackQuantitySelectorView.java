/*
 * Shows a slide-up panel for picking one card pack from a list with a number picker. Each picker
 * value is an index into the list, shown as the pack's quantity and per-unit price. Only the
 * constructor that takes a list stores the packs, the listener and a preselected index before init
 * builds the layout. The other constructors leave the packs null, so init builds nothing. After
 * layout the panel moves down by its own height and selects the preselected index. show() slides
 * it up to Y_OFFSET, hide() slides it back down and tells the listener, and the done button
 * reports the pack at the picker's current index.
 */
package com.pelvobex.android.ink.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.NumberPicker;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.CardPack;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.lib.view.QuantityNumberPicker;
import com.pelvobex.lib.view.RoundedSideTextView;

import java.util.List;

public class CardPackQuantitySelectorView extends InjectedRelativeLayout {

	/**
	 * Durations are in milliseconds; the slide down is slower than the slide up.
	 */
	private static final int SLIDE_UP_ANIMATION_DURATION = 600;
	private static final int SLIDE_DOWN_ANIMATION_DURATION = 800;

	public interface QuantitySelectedListener {
		void onQuantitySelected(CardPack cardPack);

        void onHideQuantityPicker();
	}

	private List<CardPack> mCardPacks;
	private RoundedSideTextView mRoundedSideDoneButton;
	private QuantityNumberPicker mQuantityPicker;
	private QuantitySelectedListener mListener;
	/**
	 * A zero-based index into mCardPacks, not a pack quantity.
	 */
	private int mPreselectedPosition = 0;


	/**
	 * The translationY that show() slides to. It is read once from a dimension resource when the
	 * class loads.
	 */
	public static final int Y_OFFSET = ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_info_quantity_picker_window_dip_offset);

	public CardPackQuantitySelectorView(Context context) {
		super(context);

		init();
	}

	public CardPackQuantitySelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CardPackQuantitySelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public CardPackQuantitySelectorView(Context context, List<CardPack> cardPacks, int cardPackQuantity, QuantitySelectedListener quantitySelectedListener) {
		super(context);

		mCardPacks = cardPacks;
        mListener = quantitySelectedListener;
        // getPositionFromQuantity returns a one-based position, or 0 when no pack matches, so
        // subtracting 1 gives the picker index. For example, with quantities 10, 25 and 50, a
        // quantity of 25 gives 2 and then index 1, while 30 gives 0 and then -1.
        mPreselectedPosition = getPositionFromQuantity(cardPacks, cardPackQuantity) - 1;

		init();
	}

	private void init() {
		// Views built from the context or attributes have no packs, so nothing is built for them.
		if (mCardPacks == null) {
			return;
		}
		inflate(getContext(), R.layout.layout_quantity_selector, this);

		mRoundedSideDoneButton = (RoundedSideTextView) findViewById(R.id.RoundedSideTextView_quantity_picker_done);
		mRoundedSideDoneButton.setColor(ResHelper.getPrimaryTintColor(getContext()));
		mRoundedSideDoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picker values run from 0 to size-1, so the value can be used directly as the
				// list index.
				CardPack cardPack = mCardPacks.get(mQuantityPicker.getValue());
				mListener.onQuantitySelected(cardPack);
			}
		});

		mQuantityPicker = (QuantityNumberPicker) findViewById(R.id.QuantityNumberPicker_ink);
		mQuantityPicker.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mQuantityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mQuantityPicker.setDividerColor(Color.parseColor("#dddddd"));
		mQuantityPicker.setMinValue(0);
		mQuantityPicker.setMaxValue(mCardPacks.size() - 1);
		mQuantityPicker.setWrapSelectorWheel(false);
		mQuantityPicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		// Builds the label for each index from the pack's quantity and its per-unit cents
		// formatted by formatCents. The long run of spaces separates the count from the price.
		mQuantityPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {

				CardPack cardPack = mCardPacks.get(value);
				String dollarValueCardPack = TextUtil.formatCents(cardPack.getPricePerUnit(), true);
				int quantity = cardPack.getQuantity();

				return String.format(
						"%d Cards                     $%s each",
						quantity,
						dollarValueCardPack);
			}
		});

		// Runs once the view has been laid out, so getHeight() is measured and translating by it
		// pushes the panel down out of its resting place until show() is called.
		ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
			@Override
			public void onGlobalLayout() {
				setTranslationY(getHeight());
				mQuantityPicker.triggerTouch();
                // The preselected index is applied only after the picker has been laid out and
                // touched.
                mQuantityPicker.setValue(mPreselectedPosition);
			}
		});
	}

	/**
	 * Searches the list in order and returns the one-based position of the first pack with a
	 * matching quantity, or 0 when none matches; callers subtract 1.
	 */
	private int getPositionFromQuantity(List<CardPack> cardPacks, int quantity) {
		int position = 0;
		for (int i = 0; i < cardPacks.size(); i ++) {
			int cardPackQuantity = cardPacks.get(i).getQuantity();
			if (cardPackQuantity == quantity) {
				position = i + 1;
				break;
			}
		}

		return position;
	}

	/**
	 * Takes a pack quantity, not an index. It needs the picker built by the list constructor.
	 */
	public void setValue(int packQuantity) {
		mQuantityPicker.setValue(getPositionFromQuantity(mCardPacks, packQuantity) - 1);
	}

	public void show() {
		ObjectAnimator showSelectorAnim = ObjectAnimator.ofFloat(this, "translationY", Y_OFFSET)
				.setDuration(SLIDE_UP_ANIMATION_DURATION);
		showSelectorAnim.setInterpolator(new OvershootInterpolator(0.5f));
		showSelectorAnim.start();
	}

	public void hide() {
		ObjectAnimator hideSelectorAnim = ObjectAnimator.ofFloat(this, "translationY", getHeight())
				.setDuration(SLIDE_DOWN_ANIMATION_DURATION);
        // The listener is told at the start of the hide, before the slide down runs.
        mListener.onHideQuantityPicker();
		hideSelectorAnim.setInterpolator(new AnticipateOvershootInterpolator(0.5f));
		hideSelectorAnim.start();
	}
}
