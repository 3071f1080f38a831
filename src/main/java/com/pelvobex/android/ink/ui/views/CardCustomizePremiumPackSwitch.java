/*
 * A horizontal picker for three card tiers: classic, premium and pack. The three round icons sit
 * at the left, centre and right of a fixed-width band centred on the screen. Choosing a tier
 * highlights its icon, moves the indicator line under it and swaps the title text below. Choosing
 * pack also grows an outlined capsule from the pack icon towards a quantity button. A user click
 * goes through positionClickedActions, which animates and notifies the callback, while setPosition
 * goes through positionSetActions, which does neither; both post the chosen tier on the inherited
 * mBus.
 */
package com.pelvobex.android.ink.ui.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.fragments.InkTierInfoFragment;
import com.pelvobex.android.ink.ui.fragments.tierInfoFragments.InkTierInfoBaseFragment;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.squareup.otto.Subscribe;

public class CardCustomizePremiumPackSwitch extends InjectedRelativeLayout
{
	///////////////////////////////////////////////////////////////////////////
	// public static fields
	///////////////////////////////////////////////////////////////////////////
	public static final int POSITION_CLASSIC = 503;
	/**
	 * Tier codes returned by getPosition, accepted by setPosition and by the tier-info callback,
	 * and posted in bus events; the code only compares them for equality.
	 */
	public static final int POSITION_PREMIUM = 174;
	public static final int POSITION_PACK = 636;

	///////////////////////////////////////////////////////////////////////////
	// private views
	///////////////////////////////////////////////////////////////////////////
	private RelativeLayout mRelativeLayoutRoot;
	private RelativeLayout mRelativeLayoutTextContainer;
	private RelativeLayoutIconContainer mRelativeLayoutIconContainer;
	private CardTierIconView mIconViewClassic;
	private CardTierIconView mIconViewPremium;
	private CardTierIconView mIconViewPack;
	private CardTierSelectorLineView mLineView;
	private RelativeLayout mRelativeLayoutTextWrapOne;
	private RelativeLayout mRelativeLayoutTextWrapTwo;

	///////////////////////////////////////////////////////////////////////////
	// restricted fields
	///////////////////////////////////////////////////////////////////////////
	private CardTierIconView mIconViewCurrentSelected;
	/**
	 * Holds the icon that was selected before the latest change; changeText uses it to pick the
	 * slide direction, and it decides when the pack outline collapses.
	 */
	private CardTierIconView mIconViewPreviouslySelected;
	private ProductDetail mProductDetail;

	/**
	 * May stay null; clicks still update the view, but then they never disable further clicks.
	 */
	private PremiumPackCallback mCallback;
	/**
	 * Cleared after a click reaches the callback, so later icon taps are ignored until
	 * setClickEnabled(true) is called.
	 */
	private boolean mIsClickEnabled = true;

	///////////////////////////////////////////////////////////////////////////
	// fields
	///////////////////////////////////////////////////////////////////////////
	private static final int CIRCLE_DIAMETER = (int) DeviceUtil.dpToPixels(SincerelyApplication.getInstance().getApplicationContext(), 50);
	private static final int VIEW_WIDTH = ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_selector_width);

	private final static int TEXT_SLIDE_ANIMATION_DURATION = 300;
	/**
	 * Horizontal offsets in pixels that title text slides in from or out to; each dp value is
	 * truncated to an int before being stored as a float.
	 */
	private static final float RIGHT_SLIDE_POSITION = (int) DeviceUtil.dpToPixels(SincerelyApplication.getInstance().getApplicationContext(), 400);
	private static final float LEFT_SLIDE_POSITION = (int) DeviceUtil.dpToPixels(SincerelyApplication.getInstance().getApplicationContext(), -220);


	///////////////////////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////////////////////
	public CardCustomizePremiumPackSwitch(Context context)
	{
		super(context);
		init();
	}

	public CardCustomizePremiumPackSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CardCustomizePremiumPackSwitch(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}


	private void init()
	{
		// Order matters: the icon container is placed below mLineView, so that lookup must come
		// first, and the icons need their x positions before initInitialPosition places the
		// indicator.
		final Context context = getContext();

		inflate(context, R.layout.layout_card_tier_picker, this);

		mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.RelativeLayout_ink_card_tier_picker_root);
		mRelativeLayoutTextContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_ink_card_tier_text_container);
		mLineView = (CardTierSelectorLineView) findViewById(R.id.LineView_ink_card_tier_arrow_line);


		// Built in code, not inflated, because its onDraw paints the pack outline; it also holds
		// the quantity button as its first child.
		mRelativeLayoutIconContainer = new RelativeLayoutIconContainer(getContext());
		RelativeLayout.LayoutParams params = ViewUtil.createRelativeLayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				new int[]{RelativeLayout.BELOW, mLineView.getId()},
				new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE}
		);
		mRelativeLayoutIconContainer.setGravity(Gravity.CENTER_VERTICAL);
		params.topMargin = ResHelper.getDimenPixelSize(R.dimen.content_padding_quarter);
		mRelativeLayoutIconContainer.setLayoutParams(params);
		mRelativeLayoutRoot.addView(mRelativeLayoutIconContainer);

		mIconViewClassic = initIcon(ResHelper.getStringByResId(R.string.ink_card_tier_classic), R.drawable.classic_selected_icon, R.drawable.classic_icon);
		mIconViewPremium = initIcon(ResHelper.getStringByResId(R.string.ink_card_tier_premium), R.drawable.premium_selected_icon, R.drawable.premium_icon);
		mIconViewPack = initIcon(ResHelper.getStringByResId(R.string.ink_card_tier_pack), R.drawable.box_selected_icon, R.drawable.box_icon);

		initImagePositions();
		initInitialPosition();
	}


	/**
	 * Creates a square icon, adds it to the icon container in call order, and wires its tap to the
	 * click path.
	 */
	private CardTierIconView initIcon(String title, int selectedDrawable, int unelectedDrawable)
	{
    CardTierIconView iconView = new CardTierIconView(getContext(), title, selectedDrawable, unelectedDrawable);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(CIRCLE_DIAMETER, CIRCLE_DIAMETER);

		iconView.setLayoutParams(iconParams);
		mRelativeLayoutIconContainer.addView(iconView);

		iconView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps on the icon that is already selected, or taps made while clicks are
				// disabled, do nothing.
				if (mIsClickEnabled && v != mIconViewCurrentSelected)
				{
					positionClickedActions(v);
				}
			}
		});
    return iconView;
	}

  /**
   * Clears all three icons first, so exactly one remains selected whichever icon was selected
   * before.
   */
  private void highlightIcon(CardTierIconView iconView) {
    mIconViewClassic.setSelected(false);
    mIconViewPremium.setSelected(false);
    mIconViewPack.setSelected(false);
    iconView.setSelected(true);
  }

	/**
	 * Programmatic selection path: it makes the same visual changes as a click, but without
	 * animation, without calling mCallback and without touching mIsClickEnabled.
	 */
	private void positionSetActions(View v)
	{
		mIconViewPreviouslySelected = mIconViewCurrentSelected;
		mIconViewCurrentSelected = (CardTierIconView) v;

		changeText(false);

    // The target is relative to the line view: icon centre minus the line's x. For example, an
    // icon at x 465 with a 150 px diameter and the line at x 90 gives 465 + 75 - 90 = 450.
    mLineView.setToPosition(v.getX() + CIRCLE_DIAMETER / 2f - mLineView.getX(), false);

    highlightIcon(mIconViewCurrentSelected);

		// The outline changes only when moving onto or away from pack; switching between classic
		// and premium leaves it as it is.
		if (mIconViewCurrentSelected == mIconViewPack)
		{
			mRelativeLayoutIconContainer.animateNumberContainer(true, false);
		}
		else if (mIconViewPreviouslySelected == mIconViewPack)
		{
			mRelativeLayoutIconContainer.animateNumberContainer(false, false);
		}

		mBus.post(new InkBusClasses.SetGlobalCardTierEvent(getPosition()));
	}

	/**
	 * User selection path; it swaps the previous and current icons before changeText runs, because
	 * changeText reads both to choose the slide direction.
	 */
	private void positionClickedActions(View v)
	{
		mIconViewPreviouslySelected = mIconViewCurrentSelected;
		mIconViewCurrentSelected = (CardTierIconView) v;

		changeText(true);
		mLineView.setToPosition(v.getX() + CIRCLE_DIAMETER / 2f - mLineView.getX(), true);

    highlightIcon(mIconViewCurrentSelected);

		if (mIconViewCurrentSelected == mIconViewPack)
		{
			mRelativeLayoutIconContainer.animateNumberContainer(true, true);
		}
		else if (mIconViewPreviouslySelected == mIconViewPack)
		{
			mRelativeLayoutIconContainer.animateNumberContainer(false, true);
		}

		// Clicks are disabled only when a callback exists to receive the choice.
		if (mCallback != null)
		{
			mIsClickEnabled = false;
			mCallback.onIconSelected(getPosition());
		}

		mBus.post(new InkBusClasses.SetGlobalCardTierEvent(getPosition()));
	}

	/**
	 * Starts on classic without posting a bus event; there is no earlier title, so only wrapper
	 * two exists.
	 */
	private void initInitialPosition()
	{
		mIconViewCurrentSelected = mIconViewClassic;

		mRelativeLayoutTextWrapTwo = createTextViewWrapper(mIconViewCurrentSelected.getTitle());
		mRelativeLayoutTextContainer.addView(mRelativeLayoutTextWrapTwo);


		mIconViewCurrentSelected.setSelected(true);

		// Recomputes the band's left edge the same way initImagePositions does. With a 1080 px
		// screen and a 900 px band, the offset is 540 - 450 = 90, so the classic icon at x 90 puts
		// the line at half a diameter. VIEW_WIDTH/2 uses integer division.
		float offset = DeviceUtil.getScreenWidth(getContext()) / 2f - VIEW_WIDTH/2;

		mLineView.setToPosition(mIconViewCurrentSelected.getX() + CIRCLE_DIAMETER / 2 - offset, false);
	}

	/**
	 * Wrapper two always holds the visible title; the current one becomes wrapper one, and a new
	 * wrapper for the selected icon's title is added.
	 */
	private void changeText(boolean animated)
	{
		mRelativeLayoutTextWrapOne = mRelativeLayoutTextWrapTwo;
		mRelativeLayoutTextWrapTwo = createTextViewWrapper(mIconViewCurrentSelected.getTitle());
		mRelativeLayoutTextContainer.addView(mRelativeLayoutTextWrapTwo);

		if (animated)
		{
			AnimatorSet animateInSet = new AnimatorSet();
			AnimatorSet animateOutSet = new AnimatorSet();

			// Child indices give left-to-right order, because the icons were added classic,
			// premium, pack after the quantity button. For example, going from premium (2) to
			// classic (1), the new text enters from the left and the old text leaves to the right.
			final int selectedPos = mRelativeLayoutIconContainer.indexOfChild(mIconViewCurrentSelected);
			final int previousPos = mRelativeLayoutIconContainer.indexOfChild(mIconViewPreviouslySelected);

			final float startPos;
			final float endPos;

      //slide from the left
			if (selectedPos < previousPos)
			{
				startPos = LEFT_SLIDE_POSITION;
				endPos = RIGHT_SLIDE_POSITION;
			}
      //slide from the right
			else
			{
				startPos = RIGHT_SLIDE_POSITION;
				endPos = LEFT_SLIDE_POSITION;
			}


			ObjectAnimator slideInAnimation = ObjectAnimator.ofFloat(mRelativeLayoutTextWrapTwo, "translationX", startPos, 0);
			ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(mRelativeLayoutTextWrapTwo, "alpha", 0, 1);

			animateInSet.playTogether(slideInAnimation, fadeInAnimation);

			animateInSet.setDuration(TEXT_SLIDE_ANIMATION_DURATION);
			// A mild overshoot makes the incoming title pass its resting place slightly before
			// settling.
			animateInSet.setInterpolator(new OvershootInterpolator(0.35f));

			if (mRelativeLayoutTextWrapOne != null)
			{
				ObjectAnimator slideOutAnimation = ObjectAnimator.ofFloat(mRelativeLayoutTextWrapOne, "translationX", 0, endPos);
				ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(mRelativeLayoutTextWrapOne, "alpha", 1, 0);
				animateOutSet.playTogether(slideOutAnimation, fadeOutAnimation);
				animateOutSet.setDuration(TEXT_SLIDE_ANIMATION_DURATION);

				// The wrapper is captured because a quick second change can replace
				// mRelativeLayoutTextWrapOne before this animation ends; the field is cleared only
				// if it still points at this wrapper.
				final RelativeLayout outgoingWrapper = mRelativeLayoutTextWrapOne;
				animateOutSet.addListener(new AnimationUtils2.AnimationEndListener()
				{
					@Override
					public void onAnimationEnd()
					{
						mRelativeLayoutTextContainer.removeView(outgoingWrapper);
						if (mRelativeLayoutTextWrapOne == outgoingWrapper)
						{
							mRelativeLayoutTextWrapOne = null;
						}
					}
				});

				animateOutSet.start();
			}

			animateInSet.start();
		}
		else
		{
			// Without animation, the previous title is dropped at once, so only the new wrapper
			// remains.
			mRelativeLayoutTextContainer.removeView(mRelativeLayoutTextWrapOne);
			mRelativeLayoutTextWrapOne = null;
		}
	}

	/**
	 * Inflated without a parent, so the layout params set below are the only ones it has; tapping
	 * the title asks for the tier-info screen.
	 */
	private RelativeLayout createTextViewWrapper(String text)
	{
	 	RelativeLayout textViewWrapper = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_premium_pack_switch_text, null, false);
		((TextView) textViewWrapper.findViewById(R.id.Textview_ink_card_tier_current_info)).setText(text);

		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBus.post(new DeviceUtil.BackPressOverrideEvent(7));
				// The event carries the current tier, the product detail and a callback; the
				// callback maps the tier code back to an icon and runs the full click path,
				// callback and bus post included.
				mBus.post(new TierInfoButtonPressedEvent(
						getPosition(),
						mProductDetail,
						new InkTierInfoFragment.TierInfoCallback()
						{
							@Override
							public void onBottomButtonPressed(int tier)
							{
								CardTierIconView v = null;

								switch(tier)
								{
									case POSITION_CLASSIC:
									{
										v = mIconViewClassic;
									} break;
									case POSITION_PREMIUM:
									{
										v = mIconViewPremium;
									} break;
									case POSITION_PACK:
									{
										v = mIconViewPack;
									} break;
								}

								positionClickedActions(v);
							}
						}
				));

			}
		};

		textViewWrapper.setOnClickListener(onClickListener);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(VIEW_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.bottomMargin = ResHelper.getDimenPixelSize(R.dimen.content_padding_half);
		textViewWrapper.setLayoutParams(params);

		return textViewWrapper;
	}

	/**
	 * Spreads the icons across the band. With a 1080 px screen, a 900 px band and a 150 px
	 * diameter, the start is 90, so the x values are 90, 90 + 450 - 75 = 465 and 90 + 900 - 150 =
	 * 840. The pack icon's right edge then meets the band's right edge at 990.
	 */
	private void initImagePositions()
	{
		int screenWidth = (int) DeviceUtil.getScreenWidth(getContext());
		int lineViewStart = screenWidth / 2 - VIEW_WIDTH / 2;

		float firstPosition = lineViewStart;
		float secondPosition = lineViewStart + VIEW_WIDTH / 2f - CIRCLE_DIAMETER / 2f;
		float thirdPosition = lineViewStart + VIEW_WIDTH - CIRCLE_DIAMETER;

		mIconViewClassic.setX(firstPosition);
		mIconViewPremium.setX(secondPosition);
		mIconViewPack.setX(thirdPosition);
	}


	/**
	 * Bus handler for the tier-info bottom button; it disables clicks and hands the tier straight
	 * to mCallback without changing the visible selection.
	 */
	@Subscribe
	public void OnTierInfoDialogBottomButtonClicked(InkTierInfoBaseFragment.OnInkTierInfoBottomButtonClicked e)
	{
		mIsClickEnabled = false;
		mCallback.onIconSelected(e.getTier());
	}

	public void setProductDetail(ProductDetail productDetail)
	{
		mProductDetail = productDetail;
	}


	/**
	 * Only updates the number shown on the pack quantity button.
	 */
	public void setQuantity(int quantity)
	{
		mRelativeLayoutIconContainer.setQuantity(quantity);
	}

	/**
	 * Returns -1 when the current icon matches none of the three.
	 */
	public int getPosition()
	{
		return mIconViewCurrentSelected == mIconViewClassic ? POSITION_CLASSIC :
					 mIconViewCurrentSelected == mIconViewPremium ? POSITION_PREMIUM :
					 mIconViewCurrentSelected == mIconViewPack ? POSITION_PACK :
					 -1;
	}

	/**
	 * Codes other than the three constants are ignored and leave the selection unchanged.
	 */
	public void setPosition(int position)
	{
		CardTierIconView v = null;

		switch(position)
		{
			case POSITION_CLASSIC:
			{
				v = mIconViewClassic;
			} break;
			case POSITION_PREMIUM:
			{
				v = mIconViewPremium;
			} break;
			case POSITION_PACK:
			{
				v = mIconViewPack;
			} break;
		}

		if (v != null)
		{
			positionSetActions(v);
		}
	}

	public void setCallback(PremiumPackCallback callback)
	{
		mCallback = callback;
	}

	public void setClickEnabled(boolean isEnabled)
	{
		mIsClickEnabled = isEnabled;
	}

	///////////////////////////////////////////////////////////////////////////
	// Private Inner Classes
	///////////////////////////////////////////////////////////////////////////

	/**
   * A RelativeLayout which houses the pack quantity button
   */
	private class RelativeLayoutIconContainer extends InjectedRelativeLayout
	{
		/**
		 * Width of the quantity button, and also the farthest distance the outline extends.
		 */
		private final int FULL_LENGTH = ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_info_number_container_animation_length);
		private final int FADE_DURATION = 100;
    private final int ANIMATION_DELAY = 150;
		private RelativeLayout mRelativeLayoutQuantityButton;
		private TextView mTextViewPackQuantity;
		/**
		 * Current outline extension in pixels; zero or less means onDraw paints nothing extra.
		 */
		private float mNumberContainerLength = 0;


		public RelativeLayoutIconContainer(Context context)
		{
			super(context);
			// A ViewGroup skips onDraw by default, and the outline is painted there.
			setWillNotDraw(false);

			mRelativeLayoutQuantityButton = (RelativeLayout) inflate(getContext(), R.layout.layout_pack_quantity_selector, null);
			mRelativeLayoutQuantityButton.setLayoutParams(ViewUtil.createRelativeLayoutParams(
					FULL_LENGTH,
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					new int[][]{{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE}}
			));

			mRelativeLayoutQuantityButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mCallback.onQuantitySelectorClicked();
				}
			});
			addView(mRelativeLayoutQuantityButton);

			mTextViewPackQuantity = (TextView) findViewById(R.id.TextView_ink_card_pack_selector);
			// Shown until setQuantity is called.
			mTextViewPackQuantity.setText("10");
		}

		public void setQuantity(int quantity)
		{
			mTextViewPackQuantity.setText(String.valueOf(quantity));
		}


		public void animateNumberContainer(boolean expand, boolean animate)
		{
			// Pins the button just right of the pack icon on every call, so it follows the icon's
			// current x.
			mRelativeLayoutQuantityButton.setX(mIconViewPack.getX() + CIRCLE_DIAMETER);

			if (animate)
			{
				 // When expanding, the outline grows at once and the button fades in after
				 // ANIMATION_DELAY; when collapsing, the button fades out first and the outline
				 // shrinks after the same delay.
				 if (expand)
				 {
					 mRelativeLayoutQuantityButton.setEnabled(expand);
					 AnimationUtils2.fadeIn(mRelativeLayoutQuantityButton, FADE_DURATION, ANIMATION_DELAY, null);
           ExtendNumberContainerAnimation anim = new ExtendNumberContainerAnimation(expand);
					 startAnimation(anim);
				 }
				 else
				 {
					 mRelativeLayoutQuantityButton.setEnabled(expand);
					 AnimationUtils2.fadeOut(mRelativeLayoutQuantityButton, FADE_DURATION, 0, null);
					 ExtendNumberContainerAnimation anim = new ExtendNumberContainerAnimation(expand);
					 anim.setStartOffset(ANIMATION_DELAY);
					 startAnimation(anim);
				 }
			}
			else
			{
				// Snaps the outline and button to their final state and redraws once.
				if (expand)
				{
					mNumberContainerLength = FULL_LENGTH;
					mRelativeLayoutQuantityButton.setAlpha(1);
				}
				else
				{
					mNumberContainerLength = 0;
					mRelativeLayoutQuantityButton.setAlpha(0);
				}

				invalidate();
			}
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			if (mNumberContainerLength > 0f)
			{
				// CIRCLE_DIAMETER / 2 is integer division here, unlike the float halves used
				// elsewhere.
				float startPoint = mIconViewPack.getX() + CIRCLE_DIAMETER / 2; // the middle point of the circle


				Path path = new Path();
				// The 1.5 px inset is half the 3 px stroke, so the top and bottom edges are not
				// clipped.
				path.moveTo(startPoint, 1.5f);
				path.lineTo(mNumberContainerLength + startPoint, 1.5f);

				// The oval is a circle the size of an icon, centred mNumberContainerLength to the
				// right of the pack centre; the 180° arc from the top closes the right end into a
				// capsule.
				RectF rectF = new RectF(startPoint - CIRCLE_DIAMETER / 2 + mNumberContainerLength,
						1.5f, mNumberContainerLength + startPoint + CIRCLE_DIAMETER / 2, CIRCLE_DIAMETER - 1.5f);
				path.arcTo(rectF, 270f, 180f);
				path.lineTo(startPoint, CIRCLE_DIAMETER - 1.5f);


				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(ResHelper.getPrimaryTintColor(getContext()));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);

				canvas.drawPath(path, paint);
			}
		}


		/**
		 * Runs for 200 ms and only rewrites mNumberContainerLength and redraws. With FULL_LENGTH
		 * 300, a time of 0.5 gives 150 whether expanding or collapsing.
		 */
		private class ExtendNumberContainerAnimation extends Animation
		{
			private boolean mExpand = true;

			public ExtendNumberContainerAnimation(boolean expand)
			{
				this.mExpand = expand;
				setDuration(200);
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				if (mExpand)
				{
					mNumberContainerLength = FULL_LENGTH * interpolatedTime;
				}
				else
				{
					mNumberContainerLength = (1f - interpolatedTime) * FULL_LENGTH;
				}
				mRelativeLayoutIconContainer.invalidate();
			}
		}
	}


	/**
	 * Bus payload posted when the title is tapped; its callback lets the receiver select a tier
	 * through this view's click path.
	 */
	public class TierInfoButtonPressedEvent
	{
		private int mCardTier;
		private ProductDetail mProductDetail;
		private InkTierInfoFragment.TierInfoCallback mCallback;

		public TierInfoButtonPressedEvent(int cardTier, ProductDetail productDetail, InkTierInfoFragment.TierInfoCallback callback)
		{
			mCardTier = cardTier;
			mProductDetail = productDetail;
			mCallback = callback;
		}

		public ProductDetail getProductDetail()
		{
			return mProductDetail;
		}

		public InkTierInfoFragment.TierInfoCallback getCallback()
		{
			return mCallback;
		}

		public int getCardTier()
		{
			return mCardTier;
		}

	}

	///////////////////////////////////////////////////////////////////////////
	// Public Interfaces
	///////////////////////////////////////////////////////////////////////////
	public interface PremiumPackCallback
	{
		/**
		 * Receives the tier code after a user click or a tier-info bottom-button press.
		 */
		void onIconSelected(int position);

		/**
		 * Fired when the pack quantity button is tapped.
		 */
		void onQuantitySelectorClicked();
	}
}
