/*
 * A RelativeLayout that stacks one front side and three back sides (classic, premium, pack) of a
 * card as children, shows only one at a time, and animates between them. A constructor sizes the
 * product in initDimensions, builds and adds the sides in initCardSides, and attaches a
 * CardViewTouchHandler whose successful swipes call flipCard. It can also seed the sides from an
 * existing InkCard. mCurrentSideShown (set by showSide) and mCardBackType (set by changeCardTier)
 * are the shared state, and sideToShow combines them to pick a flip target. setFunctionState
 * switches modes, driving text zoom or full-screen scaling through InkCardFullScreenHandler, and
 * populateInkCardFields copies the edited content back into an InkCard.
 */
package com.pelvobex.android.ink.ui.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.handlers.InkCardFullScreenHandler;
import com.pelvobex.android.ink.ui.fragments.InkCardCustomizeFragment;
import com.pelvobex.lib.anim.CardFlippingAnimation;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.Ink.Template;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.InkProductDimens;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.model.product.TextAppearance;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.CardViewTouchHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch handler is created with this view as its SwipeListener, so taps and successful swipes
 * come back here: taps are ignored and swipes flip the card.
 */
public class InkCardView extends InjectedRelativeLayout implements CardViewTouchHandler.SwipeListener{

	/**
	 * Side identifiers. getSideId returns them, and showSide(int), refreshBounds and
	 * changeCardTier accept them. The three back values are also compared against each back view's
	 * getBackCardType.
	 */
	public static final int FRONT_SIDE_SHOWN = 380;
	public static final int PACK_BACK_SIDE_SHOWN = 636;
	public static final int CLASSIC_BACK_SIDE_SHOWN = 503;
	public static final int PREMIUM_BACK_SIDE_SHOWN = 174;

	/**
	 * Corner codes returned by getFrontTextPosition and getCurrentSideTextCorner. They tell which
	 * edge of the card the text area lies nearest.
	 */
	public static final int TEXT_CORNER_TOP = 914;
	public static final int TEXT_CORNER_LEFT = 131;
	public static final int TEXT_CORNER_BOTTOM = 457;
	public static final int TEXT_CORNER_RIGHT = 379;

	/**
	 * Durations in milliseconds. The first applies to each half (shrink and grow) of a tier
	 * switch, the second to each half of a flip, the third to both text zoom in and zoom out.
	 */
	private static final int PREMIUM_TRANSITION_DURATION = 250;
	private static final int FLIP_ANIMATION_DURATION = 150;
	private static final int ZOOM_IN_ANIMATION_DURATION = 200;
	/**
	 * Each back side holds a single message, kept at index 0.
	 */
	private static final int BACK_TEXT_MESSAGE_POSITION = 0;
	/**
	 * Resolved once, when the class loads. initDimensions subtracts it from the screen width to
	 * get the card's long side.
	 */
	public static final int SIDE_PADDING = ResHelper.getDimenPixelSize(R.dimen.content_padding_6_half);

    /**
     * All four sides are children of this layout at the same time; only their visibility decides
     * which one the user sees.
     */
    private InkCardFrontView mFrontView;
	private InkCardPackBackView mPackBackView;
	private InkCardBackView mClassicBackView;
	private InkCardBackView mPremiumBackView;
	/**
	 * The visible side, compared by reference against the four side fields throughout. Fields are
	 * initialised in order, so this takes mFrontView's value while that is still null;
	 * initCardSides assigns the real front view.
	 */
	private InkCardSide mCurrentSideShown = mFrontView;
	private InkProductDimens mProductDimens;
	private ProductDetail mProductDetail;
	private CardViewTouchHandler mCardViewTouchHandler;
	private InkCardFullScreenHandler mFullScreenHandler;
	/**
	 * Mode code last accepted by setFunctionState. That method compares the old value with the
	 * incoming one to choose a transition, then stores the new one.
	 */
	private int mFunctionState = 329;
	/**
	 * The back tier that a flip from the front reveals. Set by changeCardTier; it also chooses
	 * which back snapshot and background alpha are used.
	 */
	private int mCardBackType = CLASSIC_BACK_SIDE_SHOWN;
	/**
	 * Resting position of the card. positionForOrientationChange and zoomIntoText write it,
	 * zoomOutOfText reads it, and public getters expose it.
	 */
	private float mOriginalTranslationY;
	private float mOriginalTranslationX;
	/**
	 * Negative action bar height, passed as the Y offset when setFunctionState enters full-screen.
	 */
	private float mFullScreenYOffset;
	/**
	 * Front image captured just before flipping away from the front, so populateInkCardFields can
	 * still supply a front snapshot while a back side is showing.
	 */
	private Bitmap mCardFrontSnapshotBitmap;
	/**
	 * Passed to every side at construction. When true, the card is sized from the screen width and
	 * drawn scaled down by the side's shrunken scale factor.
	 */
	private boolean mIsCustomizeable = true;
	/**
	 * Maintained by notifyCardAnimating. While true, setFunctionState ignores mode changes.
	 */
	private boolean mIsAnimating = false;
	/**
	 * Last non-null style given to setStyle. populateInkCardFields reads its list position, so a
	 * style must have been set before that call.
	 */
	private Style mCurrentStyle;
	private InkCard mInkCard;
	private CardViewCallbacks mCallbacks;

	/**
	 * Listener for the host. Each start callback fires when its animation is launched and each
	 * finish callback from that animation's end listener. onRootDimensionsCalculated receives the
	 * layout size, with padding counted on both sides of each axis.
	 */
	public interface CardViewCallbacks {
		public void onStartFlipping(int newCardSideShown);
		public void onFinishedFlipping(int newCardSideShown);
		public void onInitialStyleTemplateLoaded();
		public void onStartTextZoomingIn();
		public void onStartTextZoomingOut();
		public void onStartPremiumSwitching();
		public void onFinishPremiumSwitching();
		public void onFinishTextZoomingIn();
		public void onFinishTextZoomingOut();
		public void onFinishFullScreenZoomingOut();
		public void onFinishFullScreenZoomingIn();
		public void onRootDimensionsCalculated(int dimensionX, int dimensionY);
	}

	/**
	 * mInkCard must be assigned before initForCustomization runs, because that method calls
	 * initFromInkCard only when mInkCard is non-null. The product detail is read from
	 * existingInkCard immediately, so it must not be null.
	 */
	public InkCardView(Context context, InkCard existingInkCard, CardViewCallbacks callbacks) {
		super(context);
		mInkCard = existingInkCard;
		mProductDetail = existingInkCard.getProductDetail();
		mCallbacks = callbacks;
		mFullScreenYOffset = -1 * ViewUtil.getActionbarHeight(getContext());
		mFullScreenHandler = new InkCardFullScreenHandler(this);
		initForCustomization();
	}

	/**
	 * mInkCard stays null here, so the sides start empty and nothing is loaded from a saved card.
	 */
	public InkCardView(Context context, ProductDetail detail, CardViewCallbacks callbacks) {
		super(context);
		mProductDetail = detail;
		mCallbacks = callbacks;
		mFullScreenYOffset = -1 * ViewUtil.getActionbarHeight(getContext());
		mFullScreenHandler = new InkCardFullScreenHandler(this);
		initForCustomization();
	}

	/**
	 * Scales the card up to full size (1.0) and shifts it so the text area at position comes into
	 * view. For a back side the target Y is the text's Y plus a 20 dp buffer; for the front it is
	 * the text's Y minus a quarter of the screen height. Both translations are negated before
	 * animating. For example, back text at Y 300 with a 40 px buffer (20 dp at density 2) animates
	 * translationY to -340.
	 */
	private void zoomIntoText(int position) {
		AnimatorSet zoomAnimationSet = new AnimatorSet();

		// The current position is saved first so zoomOutOfText can return the card to it.
		mOriginalTranslationY = this.getY();
		mOriginalTranslationX = this.getX();

		float keyboardBuffer = DeviceUtil.dpToPixels(getContext(), 20);
		float translationY;
		float translationX;
		if (mCurrentSideShown == mClassicBackView) {
			translationX = (mClassicBackView.getCenteredXTranslate(position));
			translationY = (mClassicBackView.getTextY(position)) + keyboardBuffer;
		} else if (mCurrentSideShown == mPremiumBackView) {
			translationX = (mPremiumBackView.getCenteredXTranslate(position));
			translationY = (mPremiumBackView.getTextY(position)) + keyboardBuffer;
		} else if (mCurrentSideShown == mPackBackView) {
			translationX = (mPackBackView.getCenteredXTranslate(position));
			translationY = (mPackBackView.getTextY(position)) + keyboardBuffer;
		} else {
			translationX = (mFrontView.getCenteredXTranslate(position));
			// Example for the front: on a 1600 px screen, text at Y 900 gives 900 - 400 = 500, so
			// translationY animates to -500.
			translationY = (mFrontView.getTextY(position) - (DeviceUtil.getScreenHeight(getContext()) / 4f));
		}

		ObjectAnimator scaleCardLayoutXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1.0f);
		ObjectAnimator scaleCardLayoutYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1.0f);
		ObjectAnimator translateToAboveKeyboardAnim = ObjectAnimator.ofFloat(this, "translationY", -1 * translationY);
		ObjectAnimator translateToFillWidthOfContainer = ObjectAnimator.ofFloat(this, "translationX", -1 * translationX);

		zoomAnimationSet.play(scaleCardLayoutXAnim)
						.with(scaleCardLayoutYAnim)
						.with(translateToAboveKeyboardAnim)
						.with(translateToFillWidthOfContainer);

		zoomAnimationSet.addListener(new AnimationUtil.AnimatorEndListener() {
			@Override
			public void onAnimationEnd() {
				mCallbacks.onFinishTextZoomingIn();
			}
		});

		zoomAnimationSet.setDuration(ZOOM_IN_ANIMATION_DURATION);
		zoomAnimationSet.start();

		// Fires right after start; onFinishTextZoomingIn follows from the end listener about 200
		// ms later.
		mCallbacks.onStartTextZoomingIn();
	}

	/**
	 * Reverses zoomIntoText. The card scales back to the current side's shrunken factor and
	 * translates to the saved original position. It relies on that position having been stored by
	 * zoomIntoText or positionForOrientationChange.
	 */
	private void zoomOutOfText() {
		AnimatorSet zoomOutAnimationSet = new AnimatorSet();

		ObjectAnimator scaleCardLayoutXAnim = ObjectAnimator.ofFloat(this, "scaleX", mCurrentSideShown.getShrunkenScaleFactor());
		ObjectAnimator scaleCardLayoutYAnim = ObjectAnimator.ofFloat(this, "scaleY", mCurrentSideShown.getShrunkenScaleFactor());
		ObjectAnimator translateBackToOriginalYPosition = ObjectAnimator.ofFloat(this, "translationY", mOriginalTranslationY);
		ObjectAnimator translateBackToOriginalXPosition = ObjectAnimator.ofFloat(this, "translationX", mOriginalTranslationX);

		zoomOutAnimationSet.play(scaleCardLayoutXAnim)
						   .with(scaleCardLayoutYAnim)
						   .with(translateBackToOriginalYPosition)
						   .with(translateBackToOriginalXPosition);

		zoomOutAnimationSet.addListener(new AnimationUtil.AnimatorEndListener() {
			@Override
			public void onAnimationEnd() {
				mCallbacks.onFinishTextZoomingOut();
			}
		});

		zoomOutAnimationSet.setDuration(ZOOM_IN_ANIMATION_DURATION);
		zoomOutAnimationSet.start();

		mCallbacks.onStartTextZoomingOut();
	}

	/**
	 * Order matters here. initDimensions must create mProductDimens before initCardSides, because
	 * every side is built with it. initFromInkCard runs last because it writes into sides that
	 * must already exist.
	 */
	private void initForCustomization() {
		this.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
		// Alpha runs from 0 to 255, so 75 draws the frame faintly. flipCard and shrinkToChangeCard
		// restore this value for every side except the pack back.
		this.getBackground().setAlpha(75);

		initDimensions();
		initCardSides();

		mCardViewTouchHandler = new CardViewTouchHandler(this, this);
		mFullScreenHandler = new InkCardFullScreenHandler(this);

		if (mInkCard != null) {
			initFromInkCard();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Only a non-customizable card takes this path. It waits for a global layout so the parent
		// has a measured size, then fits the card inside it and builds the sides from that size.
		if (!mIsCustomizeable) {
			ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
				
				@Override
				public void onGlobalLayout() {
					InkCardView.this.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
					InkCardView.this.getBackground().setAlpha(75);

					ProductOrientation orientation = mProductDetail.getOrientation();

					// Top padding doubled stands in for both axes, which assumes the padding is
					// the same on every edge.
					int cardAndShadowPadding = getPaddingTop() * 2;

					View parent = (View) getParent();
					int parentPadding = parent.getPaddingTop() * 2;
					int parentWidth = (parent.getWidth() - parentPadding - cardAndShadowPadding);
					int parentHeight = (parent.getHeight() - parentPadding - cardAndShadowPadding);

					// The smaller of the parent's width and height becomes the card's long side.
					// Example: a parent of 1080x1500 with 24 px padding, and 16 px card padding,
					// gives 1000x1420; long = 1000, short = round(1000 / 1.390117) = 719. A
					// portrait card then gets 751x1032 including padding.
					int layoutLongDimen = (parentHeight > parentWidth) ? parentWidth : parentHeight;
					int layoutShortDimen = Math.round(layoutLongDimen / 1.390117f);

					int layoutDimenX;
					int layoutDimenY;

					if (orientation == ProductOrientation.LANDSCAPE) {
						layoutDimenX = layoutLongDimen + cardAndShadowPadding;
						layoutDimenY = layoutShortDimen + cardAndShadowPadding;
					} else {
						layoutDimenY = layoutLongDimen + cardAndShadowPadding;
						layoutDimenX = layoutShortDimen + cardAndShadowPadding;
					}
					
					// A zero width means the parent has not been measured yet, so the layout
					// params are left as they are.
					if (layoutDimenX != 0) {
						RelativeLayout.LayoutParams cardViewLayoutParams = new RelativeLayout.LayoutParams(layoutDimenX, layoutDimenY);
						cardViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						InkCardView.this.setLayoutParams(cardViewLayoutParams);
					}

					// The product dimensions exclude the card and shadow padding that was added to
					// the layout size.
					mProductDimens = new InkProductDimens(layoutDimenX - cardAndShadowPadding, layoutDimenY - cardAndShadowPadding, mProductDetail);

					// The sides are rebuilt with the new dimensions, then hidden and added in the
					// same order as in initCardSides. Content is loaded only afterwards.
					instantiateCardSides();
					
					mCurrentSideShown = mFrontView;

					mClassicBackView.setVisibility(View.INVISIBLE);
					mPremiumBackView.setVisibility(View.INVISIBLE);
					mPackBackView.setVisibility(View.INVISIBLE);
					
					
					addView(mClassicBackView);
					addView(mFrontView);
					addView(mPremiumBackView);
					addView(mPackBackView);

					initFromInkCard();
				}
			});
		}
	}
	
	/**
	 * Copies a saved card's content into the sides. mInkCard must be non-null; both callers call
	 * it only after the sides exist.
	 */
	private void initFromInkCard() {
		for (int i = 0; i < mInkCard.getFrontMessages().size(); i++) {
			String incomingMessage = mInkCard.getFrontMessages().get(i);
			mFrontView.setTextMessage(i, incomingMessage);
		}

		// The same back message goes to all three backs, so switching tiers keeps the text.
		mClassicBackView.setTextMessage(BACK_TEXT_MESSAGE_POSITION, mInkCard.getBackMessage());
		mPremiumBackView.setTextMessage(BACK_TEXT_MESSAGE_POSITION, mInkCard.getBackMessage());
		mPackBackView.setTextMessage(BACK_TEXT_MESSAGE_POSITION, mInkCard.getBackMessage());
		
		// The stored size is truncated to an int. The branch below decides whether that int is an
		// increment or a real size.
		int messageTextSizeSnapiIncrement = (int) mInkCard.getMessageFontSize();
		
		//Sizes below 13 are increments rather than actual text sizes
 		if (mInkCard.getMessageFontSize() < 13) {
 			mClassicBackView.setMessageTextSizeFromSnapiIncrements(messageTextSizeSnapiIncrement);
 			mPremiumBackView.setMessageTextSizeFromSnapiIncrements(messageTextSizeSnapiIncrement);
 			mPackBackView.setMessageTextSizeFromSnapiIncrements(messageTextSizeSnapiIncrement);
 		} else {
 			mClassicBackView.setMessageTextSize(BACK_TEXT_MESSAGE_POSITION, messageTextSizeSnapiIncrement);
 			mPremiumBackView.setMessageTextSize(BACK_TEXT_MESSAGE_POSITION, messageTextSizeSnapiIncrement);
 			mPackBackView.setMessageTextSize(BACK_TEXT_MESSAGE_POSITION, messageTextSizeSnapiIncrement);
 		}
 		
 		mFrontView.setPhotoFilterIds(mInkCard.getPhotoFilterIds());

		// Cropped photos take priority over paths. When present, each is placed directly in its
		// slot and that slot's placeholder icon is faded out.
		Bitmap[] croppedPhotos = mInkCard.getCroppedPhotos();

		//Without cropped photos, the photos are loaded from their paths
		if (mInkCard.getCroppedPhotos() == null || mInkCard.getCroppedPhotos().length == 0) {
			for (int i = 0; i < mInkCard.getPhotoPaths().size(); i++) {
				// Positions are optional. When the list exists, it must hold an entry for every
				// path index.
				float[] currentPhotoPosition = null;

				if (mInkCard.getPhotoPositions() != null) {
					currentPhotoPosition = mInkCard.getPhotoPositions().get(i);
				}

				mFrontView.setFrontPhoto(i, mInkCard.getPhotoPaths().get(i), currentPhotoPosition);
			}
		} else {
			for (int i = 0; i < croppedPhotos.length; i++) {
				mFrontView.setPhotoForUncustomizeableCardView(i, croppedPhotos[i]);
				mFrontView.fadePhotoIconOut(i);
			}
		}

		// The match ignores case and does not animate, so it only records mCardBackType. Any other
		// name keeps the default classic tier.
		String cardTierName = mInkCard.getTemplateTypeName();
		if (!TextUtils.isEmpty(cardTierName)) {
			if (cardTierName.equalsIgnoreCase("classic")) {
				changeCardTier(CLASSIC_BACK_SIDE_SHOWN, false);
			} else if (cardTierName.equalsIgnoreCase("premium")) {
				changeCardTier(PREMIUM_BACK_SIDE_SHOWN, false);
			}
		}

		// The style is applied last, after text and photos are in place.
		setStyle(mInkCard.getStyle(), mInkCard.getStylePosition());
	}
	
	/**
	 * Creates the sides, hides the three backs so only the front shows, and adds them in this
	 * order: classic, front, premium, pack.
	 */
	private void initCardSides() {
		instantiateCardSides();

		mClassicBackView.setVisibility(View.INVISIBLE);
		mPremiumBackView.setVisibility(View.INVISIBLE);
		mPackBackView.setVisibility(INVISIBLE);

		addView(mClassicBackView);
		addView(mFrontView);
		addView(mPremiumBackView);
		addView(mPackBackView);

		// The layout takes the front's true size plus padding on each side, then is scaled down
		// visually. Example: a true size of 700x970 with 16 px padding gives 732x1002. The card is
		// then centred, and the host receives that size.
		if (mIsCustomizeable) {
			int[] dimensions = mFrontView.getTrueDimens();
			this.setLayoutParams(new RelativeLayout.LayoutParams(dimensions[0] + (this.getPaddingLeft() * 2), dimensions[1] + (this.getPaddingTop() * 2)));
			
			this.setScaleX(mFrontView.getShrunkenScaleFactor());
			this.setScaleY(mFrontView.getShrunkenScaleFactor());

			mCurrentSideShown = mFrontView;

			positionForOrientationChange(mCurrentSideShown);

			mCallbacks.onRootDimensionsCalculated(dimensions[0] + (this.getPaddingLeft() * 2), dimensions[1] + (this.getPaddingTop() * 2));
		}
	}
	
	/**
	 * With exactly one template, all three back views receive the same type, taken from the
	 * template name (0 if none matches), so whichever back is shown renders that template.
	 * Otherwise each back gets its own tier type. The front is created last.
	 */
	private void instantiateCardSides() {
		if (mProductDetail.getTemplateCount() == 1) {
			Template template = mProductDetail.getFirstTemplate();
			String templateName = template.getName();
			int activeTemplateType = 0;
			if (templateName.equalsIgnoreCase("ink_classic")) {
				activeTemplateType = CLASSIC_BACK_SIDE_SHOWN;
			} else if (templateName.equalsIgnoreCase("ink_premium_portrait") || templateName.equalsIgnoreCase("ink_premium_landscape")) {
				activeTemplateType = PREMIUM_BACK_SIDE_SHOWN;
			} else if (templateName.equalsIgnoreCase("ink_pack")) {
				activeTemplateType = PACK_BACK_SIDE_SHOWN;
			}

			mClassicBackView = new InkCardBackView(getContext(), mProductDimens, mProductDetail, activeTemplateType, mIsCustomizeable);
			mPremiumBackView = new InkCardBackView(getContext(), mProductDimens, mProductDetail, activeTemplateType, mIsCustomizeable);
			mPackBackView = new InkCardPackBackView(getContext(), mProductDimens, mProductDetail, activeTemplateType, mIsCustomizeable);
		} else {
			mClassicBackView = new InkCardBackView(getContext(), mProductDimens, mProductDetail, CLASSIC_BACK_SIDE_SHOWN, mIsCustomizeable);
			mPremiumBackView = new InkCardBackView(getContext(), mProductDimens, mProductDetail, PREMIUM_BACK_SIDE_SHOWN, mIsCustomizeable);
			mPackBackView = new InkCardPackBackView(getContext(), mProductDimens, mProductDetail, PACK_BACK_SIDE_SHOWN, mIsCustomizeable);
		}

		mFrontView = new InkCardFrontView(getContext(), mProductDetail, mProductDimens, mIsCustomizeable, new InkCardFrontView.InitialStyleLoadedListener() {

			@Override
			public void onInitialStyleDoneLoading() {
				// The null check covers a load that completes while mCallbacks is unset.
				if (mCallbacks != null) {
					mCallbacks.onInitialStyleTemplateLoaded();
				}
			}
		});

	}

	private void positionForOrientationChange(InkCardSide cardSide) {
		//Places the card view in the center of the screen.
		//The "fake" dimensions are the visual dimensions of the shrunken card; translations do not take the scale into account, so the difference is corrected here.
		int mTrueCardWidth = cardSide.getTrueDimens()[0];
		// Example: true width 700 at scale 0.8 gives a visual width of 560, a difference of 140.
		// On a 1080 px screen with 16 px padding, the remaining space is 1080 - 592 = 488, so X =
		// -70 + 244 = 174.
		int mFakeCardWidth = Math.round(mTrueCardWidth * cardSide.getShrunkenScaleFactor());
		int cardWidthDifference = mTrueCardWidth - mFakeCardWidth;
		
		float screenWidth = DeviceUtil.getScreenWidth(getContext());
		float remainingWidthSpace = screenWidth - (mFakeCardWidth + (getPaddingLeft() * 2));


		int mTrueCardHeight = cardSide.getTrueDimens()[1];
		int mFakeCardHeight = Math.round(mTrueCardHeight * cardSide.getShrunkenScaleFactor());
		int cardHeightDifference = mTrueCardHeight - mFakeCardHeight;
		
		float screenHeight = DeviceUtil.getScreenHeight(getContext());
		// Example: true height 970 at scale 0.8 gives 776, a difference of 194. On a 1920 px
		// screen the remaining space is 1920 - 808 = 1112. With a 144 px buffer (72 dp at density
		// 2), Y = -97 + 556 - 144 = 315.
		float remainingHeightSpace = screenHeight - (mFakeCardHeight + (getPaddingTop() * 2));

		float bufferBetweenCardAndActionbar = DeviceUtil.dpToPixels(getContext(), 72);

		mOriginalTranslationY = 0
						   - (cardHeightDifference / 2f) //Scaling happens around the center, so half of the true-fake difference lies above the visible card
						   + (remainingHeightSpace / 2f)
						   - bufferBetweenCardAndActionbar;

		mOriginalTranslationX = 0
						   - (cardWidthDifference / 2f)
						   + (remainingWidthSpace / 2f);
		
		// setX and setY place the view absolutely, so repeated calls do not add up.
		this.setX(mOriginalTranslationX);
		this.setY(mOriginalTranslationY);
	}
	
	
	/**
	 * Builds mProductDimens. A customizable card's long side is the screen width minus
	 * SIDE_PADDING, with the short side truncated from the division. Example: 1080 - 40 = 1040 and
	 * (int)(1040 / 1.390117) = 748, giving 1040x748 for landscape and 748x1040 for portrait.
	 */
	private void initDimensions() {
	    ProductOrientation orientation = mProductDetail.getOrientation();
	    
		int layoutMaxLongDimen = (int) DeviceUtil.getScreenWidth(getContext()) - SIDE_PADDING;
		int layoutLongDimen = layoutMaxLongDimen;
		int layoutShortDimen = (int) (layoutMaxLongDimen / 1.390117f);

		int productDimenX;
		int productDimenY;

		if (orientation == ProductOrientation.LANDSCAPE) {
			productDimenX = layoutLongDimen;
			productDimenY = layoutShortDimen;
		} else {
			productDimenY = layoutLongDimen;
			productDimenX = layoutShortDimen;
		}

		if (mIsCustomizeable) {
			mProductDimens = new InkProductDimens(productDimenX, productDimenY, mProductDetail);
		} else {
			// The non-customizable branch reads the parent's size, so the view must already have a
			// parent.
			View parent = (View) getParent();
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();

			layoutLongDimen = (parentHeight > parentWidth) ? parentWidth : parentHeight;
			layoutShortDimen = Math.round(layoutLongDimen / 1.390117f);

			int layoutDimenX;
			int layoutDimenY;

			if (orientation == ProductOrientation.LANDSCAPE) {
				layoutDimenX = layoutLongDimen;
				layoutDimenY = layoutShortDimen;
			} else {
				layoutDimenY = layoutLongDimen;
				layoutDimenX = layoutShortDimen;
			}

			mProductDimens = new InkProductDimens(layoutDimenX, layoutDimenY, mProductDetail);
		}


	}
	
	/**
	 * Maps a side identifier to its view. Any other value returns null.
	 */
	private InkCardSide getCardSideFromId(int sideToShowId) {
		InkCardSide sideToShow = null;
		switch (sideToShowId) {
		case FRONT_SIDE_SHOWN:
			sideToShow = mFrontView;
			break;
		case CLASSIC_BACK_SIDE_SHOWN:
			sideToShow = mClassicBackView;
			break;
		case PREMIUM_BACK_SIDE_SHOWN:
			sideToShow = mPremiumBackView;
			break;
		case PACK_BACK_SIDE_SHOWN:
			sideToShow = mPackBackView;
		}
		
		return sideToShow;
	}
	
	/**
	 * An unknown id resolves to null, which fails both type checks in showSide, so nothing
	 * changes.
	 */
	public void showSide(int sideToShow) {
		showSide(getCardSideFromId(sideToShow));
	}

	/**
	 * A back is chosen by getBackCardType, not by reference. For a single-template product all
	 * backs share one type, so with a premium template any back passed here makes mPremiumBackView
	 * current. Any back type other than premium or classic selects the pack back.
	 */
	public void showSide(InkCardSide sideToShow) {
		if (sideToShow instanceof InkCardFrontView) {
			mCurrentSideShown = mFrontView;
			mFrontView.setVisibility(View.VISIBLE);
			mClassicBackView.setVisibility(View.INVISIBLE);
			mPremiumBackView.setVisibility(View.INVISIBLE);
			mPackBackView.setVisibility(View.INVISIBLE);
		} else if (sideToShow instanceof InkCardBackView) {
			InkCardBackView backToShow = (InkCardBackView) sideToShow;
			if (backToShow.getBackCardType() == PREMIUM_BACK_SIDE_SHOWN) {
				mCurrentSideShown = mPremiumBackView;
				mFrontView.setVisibility(View.INVISIBLE);
				mClassicBackView.setVisibility(View.INVISIBLE);
				mPremiumBackView.setVisibility(View.VISIBLE);
				mPackBackView.setVisibility(View.INVISIBLE);
			} else if (backToShow.getBackCardType() == CLASSIC_BACK_SIDE_SHOWN) {
				mCurrentSideShown = mClassicBackView;
				mFrontView.setVisibility(View.INVISIBLE);
				mClassicBackView.setVisibility(View.VISIBLE);
				mPremiumBackView.setVisibility(View.INVISIBLE);
				mPackBackView.setVisibility(View.INVISIBLE);
			} else {
				mCurrentSideShown = mPackBackView;
				mFrontView.setVisibility(View.INVISIBLE);
				mClassicBackView.setVisibility(View.INVISIBLE);
				mPremiumBackView.setVisibility(View.INVISIBLE);
				mPackBackView.setVisibility(View.VISIBLE);
			}
		}
	}
	

	/**
	 * Centres and resizes the layout for the given side without changing which side is visible. An
	 * unknown id leaves everything as it is. The current layout params must be this layout's
	 * LayoutParams type for the cast to succeed.
	 */
	public void refreshBounds (int cardSideId) {
	    InkCardSide cardSideToShow = getCardSideFromId(cardSideId);

	    LayoutParams cardViewLayoutParams = (LayoutParams) this.getLayoutParams();

	    if (cardSideToShow != null) {
	        int[] dimensions = cardSideToShow.getTrueDimens();
	        positionForOrientationChange(cardSideToShow);
		    cardViewLayoutParams.width = dimensions[0] + (this.getPaddingLeft() * 2);
		    cardViewLayoutParams.height = dimensions[1] + (this.getPaddingTop() * 2);

		    this.setLayoutParams(cardViewLayoutParams);
	    }
	}

	/**
	 * Returning true sends the whole gesture to this view instead of to the side views inside it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//If touch is disabled, all touches are intercepted by the card view
		return mCardViewTouchHandler.isTouchDisabled() ? true : mCardViewTouchHandler.handleInterceptTouchEvent(event);
	}

	@Override
	public void onTap() {
		// Taps need no handling at this level.
		return;
	}

	@Override
	public void onSuccessfulSwipe(int swipeDirection) {
		// The swipe direction is passed through unchanged; flipCard's switch turns it into
		// rotation angles.
		flipCard(swipeDirection);
	}


	/**
	 * From the front, the target is the back for mCardBackType, and any value other than premium
	 * or classic gives the pack back. From any back, the target is the front.
	 */
	private InkCardSide sideToShow() {
		InkCardSide sideToShow;
		if (mCurrentSideShown == mFrontView) {
			if (mCardBackType == PREMIUM_BACK_SIDE_SHOWN) {
				sideToShow = mPremiumBackView;
			} else if (mCardBackType == CLASSIC_BACK_SIDE_SHOWN) {
				sideToShow = mClassicBackView;
			} else {
				sideToShow = mPackBackView;
			}
		} else {
			sideToShow = mFrontView;
		}  
		
		return sideToShow;
	}
	
	/**
	 * Landscape products, or the classic back in any orientation, count as rotated. The result
	 * goes to the touch handler and the full-screen handler.
	 */
	private boolean isRotated(InkCardSide sideToShow) {
	    return (mProductDetail.getOrientation() == ProductOrientation.LANDSCAPE) || (sideToShow == mClassicBackView);
	}

	/**
	 * Sets the flag on all four sides. While it is true, setFunctionState ignores mode changes.
	 */
	public void notifyCardAnimating(boolean isAnimating) {
		mIsAnimating = isAnimating;
		mFrontView.setIsAnimating(isAnimating);
		mClassicBackView.setIsAnimating(isAnimating);
		mPremiumBackView.setIsAnimating(isAnimating);
		mPackBackView.setIsAnimating(isAnimating);
	}

	public void flipCard(int swipeDirection) {
		// Default offsets: no horizontal shift, and the card moves up by the action bar height.
		flipCard(swipeDirection, 0, -1 * ViewUtil.getActionbarHeight(getContext()));
	}

	/**
	 * A flip runs in two halves. The first rotates from 0 to ±90 degrees. When it ends, the
	 * visible side is swapped, resized and recentred, and the second half rotates from the
	 * opposite sign back to 0. The pivot is a quarter of the width and half the height. When the
	 * front is the target, that comes from this view's current size; otherwise from the target's
	 * true size. Example: a back of 970x700 pivots at (242.5, 350).
	 */
	public void flipCard(int swipeDirection, float xOffset, float yOffset) {
		notifyCardAnimating(true);
		final InkCardSide sideToShow = sideToShow();

		if (sideToShow != mFrontView) {
			mMarketingHandler.trackEvent("Customize Viewed Card Back");
			mCardFrontSnapshotBitmap = mFrontView.getSnapshot();
		} else {
			mMarketingHandler.trackEvent("Customized Viewed Card Front");
		}

		// The target's size is captured before any animation, because the first half's end
		// listener resizes the layout to it.
		int[] dimensions = sideToShow.getTrueDimens();

		float oneFourthRootDimen1 = (sideToShow == mFrontView) ? this.getWidth() / 4f : dimensions[0] / 4f;
		float twoFourthRootDimen2 = (sideToShow == mFrontView) ? this.getHeight() / 2f : dimensions[1] / 2f;
		
		int interpolator = 0;
		
		View freezeFrameView = (View) getParent();
		
		final CardFlippingAnimation firstRotate;
		final CardFlippingAnimation secondRotate;
		// Each case pairs opposite angles: the first half ends at +90 or -90 and the second starts
		// from the other sign, so the card keeps turning the same way. Any direction value not
		// listed falls into the default.
		switch (swipeDirection) {
		case 439:
			firstRotate = new CardFlippingAnimation(0.0f, -90.0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, interpolator, freezeFrameView);
			secondRotate = new CardFlippingAnimation(90.0f, 0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, interpolator, freezeFrameView);
			break;
		case 443:
			firstRotate = new CardFlippingAnimation(0.0f, 90.0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, interpolator, freezeFrameView);
			secondRotate = new CardFlippingAnimation(-90.0f, 0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, interpolator, freezeFrameView);
			break;
		case 582:
			firstRotate = new CardFlippingAnimation(0.0f, 90.0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, 2, freezeFrameView);
			secondRotate = new CardFlippingAnimation(-90.0f, 0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, 2, freezeFrameView);
			break;
		default:
			firstRotate = new CardFlippingAnimation(0.0f, -90.0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, 2, freezeFrameView);
			secondRotate = new CardFlippingAnimation(90.0f, 0f, oneFourthRootDimen1, twoFourthRootDimen2, 0f, 2, freezeFrameView);
			break;
		}

		
		firstRotate.setDuration(FLIP_ANIMATION_DURATION);
		// Fill-after holds the card edge-on between the two halves, so the old side does not
		// reappear before the swap.
		firstRotate.setFillAfter(true);
		firstRotate.setInterpolator(new AccelerateInterpolator());

		final float finalXOffset = xOffset;
		final float finalYOffset = yOffset;
		firstRotate.setAnimationListener(new Animation.AnimationListener() {

			// Runs when the card is edge-on and no face is visible, which hides the side swap,
			// resize and recentring from the user.
			public void onAnimationEnd(Animation animation) {
			    showSide(sideToShow);

			    boolean rotateBitmap = isRotated(sideToShow);
			    if (mIsCustomizeable) {
			        setScaleY(sideToShow.getShrunkenScaleFactor());
			        setScaleX(sideToShow.getShrunkenScaleFactor());
			    }

				// The pack back draws with no frame (alpha 0), while the other sides keep 75.
				// shrinkToChangeCard uses the same rule.
				if (sideToShow != mPackBackView) {
					getBackground().setAlpha(75);
				} else {
					getBackground().setAlpha(0);
				}

				ViewGroup.LayoutParams cardViewLayoutParams = getLayoutParams();
			    cardViewLayoutParams.width = dimensions[0] + (InkCardView.this.getPaddingLeft() * 2);
			    cardViewLayoutParams.height = dimensions[1] + (InkCardView.this.getPaddingTop() * 2);

			    setLayoutParams(cardViewLayoutParams);

			    positionForOrientationChange(sideToShow);

				// The host learns the new layout size, including padding, before the second half
				// starts.
				mCallbacks.onRootDimensionsCalculated(dimensions[0] + (InkCardView.this.getPaddingLeft() * 2), dimensions[1] + (InkCardView.this.getPaddingTop() * 2));

			    // In function state 638, or for a non-customizable card, the new side is sized to
			    // full-screen at once, without animation, using the offsets passed to flipCard.
			    // The touch handler is also told whether the new side is rotated.
			    if (mFunctionState == 638 || !mIsCustomizeable) {
					mCardViewTouchHandler.setIsRotated(rotateBitmap);
			        mFullScreenHandler.setCardToFullScreenDimens(false, InkCardView.this.isRotated(sideToShow), finalXOffset, finalYOffset, null);
			    }

				secondRotate.setDuration(FLIP_ANIMATION_DURATION);
				secondRotate.setFillAfter(true);
				secondRotate.setInterpolator(new DecelerateInterpolator());

				// Flipping is re-enabled and the animating flag cleared only when the second half
				// ends. Swipes and mode changes therefore stay blocked for the whole flip.
				secondRotate.setAnimationListener(new AnimationUtil.AnimationEndListener() {
					@Override
					public void onAnimationEnd() {
						mCallbacks.onFinishedFlipping(getSideId(sideToShow));
						mCardViewTouchHandler.setFlippable(true);
						notifyCardAnimating(false);
					}
				});

				startAnimation(secondRotate);
			}

			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationStart(Animation animation) {
				mCallbacks.onStartFlipping(getSideId(sideToShow));
				// Disabled on start so a second swipe cannot begin another flip midway.
				mCardViewTouchHandler.setFlippable(false);

				invalidate();
			}
			
		});

				
		// This uses a view Animation rather than an Animator, so it transforms drawing while the
		// swap inside the listener changes the real layout.
		this.startAnimation(firstRotate);
	}

	/**
	 * Writes the current content into cardToPopulate. mCurrentStyle must be non-null. When the
	 * product has a single front text area, a message equal (ignoring case) to the default or
	 * replacement text is stored as empty, so an unchanged placeholder is not saved. With several
	 * text areas, every message is kept as typed.
	 */
	public void populateInkCardFields(InkCard cardToPopulate) {
		cardToPopulate.setProductDetail(mProductDetail);
        
		if (mProductDetail.hasFrontText()) {
			String defaultFrontText = mProductDetail.getFrontTextAppearance(0).getDefaultText();

			String replacementText = mProductDetail.getFrontTextAppearance(0).getReplacementText();

			cardToPopulate.setCardFrontMessageSnapshots(mFrontView.getMessageSnapshots());
			List<String> frontMessages = new ArrayList<String>();

			String frontMessage;
			for (int i = 0; i < mProductDetail.getFrontTextAppearances().size(); i++) {
				frontMessage = mFrontView.getTextMessage(i);

				if ((mProductDetail.getFrontTextAppearances().size() == 1) && (frontMessage.equalsIgnoreCase(defaultFrontText) || frontMessage.equalsIgnoreCase(replacementText))) {
					frontMessage = "";
				}
				frontMessages.add(frontMessage);
			}

			cardToPopulate.setFrontMessages(frontMessages);
		} else {
			cardToPopulate.setCardFrontMessageSnapshots(new ArrayList<Bitmap>());
		}
		
		cardToPopulate.setCardTemplateDrawable(mFrontView.getTemplateDrawable());
		// The classic back is read because setFunctionState copies an edited back message to all
		// three backs when editing ends.
		cardToPopulate.setBackMessage(mClassicBackView.getTextMessage(BACK_TEXT_MESSAGE_POSITION));
		cardToPopulate.setStyle(mCurrentStyle, mCurrentStyle.getListPosition());
		
		if (mCurrentSideShown == mFrontView) {
			mCardFrontSnapshotBitmap = mFrontView.getSnapshot();
		}

		// With the front visible, a fresh snapshot is used. Otherwise it is the one captured on
		// the last flip away from the front.
		if (mCurrentSideShown != mFrontView) {
			cardToPopulate.setCardFrontSnapshot(mCardFrontSnapshotBitmap);
		} else {
			cardToPopulate.setCardFrontSnapshot(mFrontView.getSnapshot());
		}

		cardToPopulate.setFilterId(mFrontView.getFilterIdsMap());

        if (mProductDetail.hasPhotoLocations()) {
    		cardToPopulate.setPhotoPositions(mFrontView.getPhotoPositions());
            cardToPopulate.setPhotos(mFrontView.getPhotos());
            cardToPopulate.setPhotoPaths(mFrontView.getPhotoPaths());
        }

		cardToPopulate.setMessageFontSize(mClassicBackView.getMessageTextSize(BACK_TEXT_MESSAGE_POSITION)); //The classic back view's text size is used for all back views

		// The classic tier uses the classic back's snapshot. Premium and pack both use the premium
		// back's snapshot.
		if (mCardBackType == CLASSIC_BACK_SIDE_SHOWN) {
			cardToPopulate.setCardBackMessageSnapshot(mClassicBackView.getMessageSnapshots().get(0));
		} else {
			cardToPopulate.setCardBackMessageSnapshot(mPremiumBackView.getMessageSnapshots().get(0));
		}

		cardToPopulate.setIsPopulated();
	}

	/**
	 * First half of a tier switch. The card scales to half its current shrunken factor while
	 * fading out, for example from 0.8 to 0.4. When that ends, it shows the back for
	 * mCardBackType, even if the front was visible, then resizes, recentres and calls
	 * growToChangeCard. Flipping and mode changes stay blocked until the grow half finishes.
	 */
	private void shrinkToChangeCard() {
		notifyCardAnimating(true);
		mCardViewTouchHandler.setFlippable(false);
		mCallbacks.onStartPremiumSwitching();

		ObjectAnimator scaleCardLayoutXAnim = ObjectAnimator.ofFloat(this, "scaleX", mCurrentSideShown.getShrunkenScaleFactor() * 0.5f);
		ObjectAnimator scaleCardLayoutYAnim = ObjectAnimator.ofFloat(this, "scaleY", mCurrentSideShown.getShrunkenScaleFactor() * 0.5f);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

		AnimatorSet animationSet = new AnimatorSet();
		
		animationSet.setInterpolator(new AccelerateInterpolator());
		animationSet.play(scaleCardLayoutXAnim).with(scaleCardLayoutYAnim).with(fadeIn);
		animationSet.addListener(new AnimationUtil.AnimatorEndListener() {
			@Override
			public void onAnimationEnd() {
				RelativeLayout.LayoutParams cardViewParams = (LayoutParams) InkCardView.this.getLayoutParams();

				InkCardSide cardTierToShow;
				if (mCardBackType == PREMIUM_BACK_SIDE_SHOWN) {
					cardTierToShow = mPremiumBackView;
					InkCardView.this.getBackground().setAlpha(75);
				} else if (mCardBackType == CLASSIC_BACK_SIDE_SHOWN) {
					cardTierToShow = mClassicBackView;
					InkCardView.this.getBackground().setAlpha(75);
				} else {
					cardTierToShow = mPackBackView;
					InkCardView.this.getBackground().setAlpha(0);
				}

				int[] trueCardDimens = cardTierToShow.getTrueDimens();
				InkCardView.this.positionForOrientationChange(cardTierToShow);
				
				cardViewParams.width = trueCardDimens[0] + (InkCardView.this.getPaddingLeft() * 2);
				cardViewParams.height = trueCardDimens[1] + (InkCardView.this.getPaddingTop() * 2);
				InkCardView.this.setLayoutParams(cardViewParams);

				InkCardView.this.showSide(cardTierToShow);

				growToChangeCard();
			}
		});
		
		animationSet.setDuration(PREMIUM_TRANSITION_DURATION);
		animationSet.start();
	}

	/**
	 * Second half of a tier switch. It scales to the new current side's shrunken factor with a 1.2
	 * overshoot and fades back in. It reads mCurrentSideShown, so it must run after showSide in
	 * shrinkToChangeCard has updated it.
	 */
	private void growToChangeCard() {
		ObjectAnimator scaleCardLayoutXAnim = ObjectAnimator.ofFloat(this, "scaleX", mCurrentSideShown.getShrunkenScaleFactor());
		ObjectAnimator scaleCardLayoutYAnim = ObjectAnimator.ofFloat(this, "scaleY", mCurrentSideShown.getShrunkenScaleFactor());
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);

		AnimatorSet animationSet = new AnimatorSet();

		animationSet.setInterpolator(new OvershootInterpolator(1.2f));
		animationSet.play(scaleCardLayoutXAnim).with(scaleCardLayoutYAnim).with(fadeIn);
		animationSet.addListener(new AnimationUtil.AnimatorEndListener() {
			@Override
			public void onAnimationEnd() {
				notifyCardAnimating(false);
				mCardViewTouchHandler.setFlippable(true);
				mCallbacks.onFinishPremiumSwitching();
			}
		});

		animationSet.setDuration(PREMIUM_TRANSITION_DURATION);
		animationSet.start();
	}

	/**
	 * Ignored entirely while animating, which leaves mFunctionState unchanged. Otherwise every
	 * side receives the new mode, then the switch picks a transition from the old and new values.
	 */
	public void setFunctionState(int function) {
		if (!mIsAnimating) {
			mFrontView.setFunctionState(function);
			mPremiumBackView.setFunctionState(function);
			mClassicBackView.setFunctionState(function);
			mPackBackView.setFunctionState(function);
			mCurrentSideShown.setFunctionState(function);

            // Horizontal full-screen offset: 0 for the classic tier, otherwise the fragment's
            // envelope shift distance. Only case 638 uses it.
            final float offset = (mCardBackType == CLASSIC_BACK_SIDE_SHOWN) ? 0f: InkCardCustomizeFragment.ENVELOPE_SHIFT_DISTANCE;

			switch (function) {
			// Moving to 329 re-enables flipping. Coming from 891, the card zooms out of the text.
			// Coming from 638, it animates back to its original size with a scale override of -1,
			// and the touch handler's rotation is cleared.
			case 329:
				mCardViewTouchHandler.setFlippable(true);
				if (mFunctionState == 891) {
					//Leaving text editing: the edited back message is copied to every back view
					if (mCurrentSideShown != mFrontView) {
						String currentCardMessage = mCurrentSideShown.getTextMessage(BACK_TEXT_MESSAGE_POSITION);
						mClassicBackView.setTextMessage(BACK_TEXT_MESSAGE_POSITION, currentCardMessage);
						mPremiumBackView.setTextMessage(BACK_TEXT_MESSAGE_POSITION, currentCardMessage);
						mPackBackView.setTextMessage(BACK_TEXT_MESSAGE_POSITION, currentCardMessage);
					}
					zoomOutOfText();
				} else if (mFunctionState == 638) {
	                mFullScreenHandler.setCardToOriginalDimensions(0f, 0f, -1f, new InkCardFullScreenHandler.FullScreenFinishZoomOutListener() {

						@Override
						public void onFinishedZoomingOut() {
							mCallbacks.onFinishFullScreenZoomingOut();
						}
	                });
					mCardViewTouchHandler.setIsRotated(false);
				}
				break;
            // Animates to full-screen and gives the touch handler the current side's rotation, so
            // gestures are read in that orientation.
            case 638:
				mCardViewTouchHandler.setFlippable(true);
                mFullScreenHandler.setCardToFullScreenDimens(true, isRotated(mCurrentSideShown), offset, mFullScreenYOffset, null);
				mCardViewTouchHandler.setIsRotated(isRotated(mCurrentSideShown));
				break;
			// Only disables flipping.
			case 682:
				mCardViewTouchHandler.setFlippable(false);
				break;
			// Disables flipping. The zoom runs only when entering this mode, not when it is
			// selected again. On the front, its dimensions are recomputed and the layout, position
			// and scale refreshed first, so the zoom targets current sizes.
			case 891:
				mCardViewTouchHandler.setFlippable(false);
				if (mFunctionState != 891) {
					if (mCurrentSideShown == mFrontView) {
						mFrontView.initNewDimensions();

						refreshBounds(FRONT_SIDE_SHOWN);
						positionForOrientationChange(mCurrentSideShown);
						int[] trueDimens = mCurrentSideShown.getTrueDimens();
						mCallbacks.onRootDimensionsCalculated(trueDimens[0] + (InkCardView.this.getPaddingLeft() * 2), trueDimens[1] + (InkCardView.this.getPaddingTop() * 2));

						InkCardView.this.setScaleX(mCurrentSideShown.getShrunkenScaleFactor());
						InkCardView.this.setScaleY(mCurrentSideShown.getShrunkenScaleFactor());
					}
					zoomIntoText(mCurrentSideShown.getCurrentlySelectedTextPosition());
				}
				break;
			default:
				break;
			}

			// Stored last, so the switch above compares against the previous mode.
			mFunctionState = function;
		}
	}

	/**
	 * Forwards to the full-screen handler using the current side's rotation. The host hears about
	 * completion through onFinishFullScreenZoomingIn.
	 */
	public void setToFullScreenDimens(float xOffset, float yOffset, boolean animate) {
		mFullScreenHandler.setCardToFullScreenDimens(animate, isRotated(mCurrentSideShown), xOffset, yOffset, new InkCardFullScreenHandler.FullScreenFinishZoomInListener() {

			@Override
			public void onFinishedZoomingIn() {
				mCallbacks.onFinishFullScreenZoomingIn();
			}
		});
	}

	/**
	 * scaleOverride is passed through unchanged; setFunctionState passes -1 when leaving mode 638.
	 */
	public void animateFromFullScreen(float xOffset, float yOffset, float scaleOverride) {
        mFullScreenHandler.setCardToOriginalDimensions(xOffset, yOffset, scaleOverride, new InkCardFullScreenHandler.FullScreenFinishZoomOutListener() {

			@Override
			public void onFinishedZoomingOut() {
				mCallbacks.onFinishFullScreenZoomingOut();
			}
        });
	}

	/**
	 * Ignored unless the front is visible.
	 */
	public void setCurrentlySelectedFrontTextPosition(int position) {
		if (mCurrentSideShown == mFrontView) {
			mFrontView.setCurrentlySelectedTextPosition(position);
		}
	}

	/**
	 * These getters delegate to whichever side is visible, so their results change after a flip or
	 * a tier switch.
	 */
	public float getCurrentSideTextY(int position) {
		return mCurrentSideShown.getTextY(position);
	}

	public float getCurrentSideTextX(int position) {
		return mCurrentSideShown.getTextX(position);
	}

	public float getCurrentSideTextWidth(int position) {
        return mCurrentSideShown.getTextWidth(position);
    }

    public float getCurrentSideTextHeight(int position) {
        return mCurrentSideShown.getTextHeight(position);
    }

	public float getCurrentSideShrunkenScaleFactor() {
		return mCurrentSideShown.getShrunkenScaleFactor();
	}
  
	public int getCurrentSideLongDimen() {
		return mCurrentSideShown.getLongDimension();
	}
	public int getCurrentSideShortDimen() {
		return mCurrentSideShown.getShortDimension();
	}

	/**
	 * For the front with text, the corner is computed from the layout. The classic back uses the
	 * product's classic back position. Premium and pack both use the premium back position. The
	 * front without text yields -1.
	 */
	public int getCurrentSideTextCorner(int appearancePosition) {
		return (mCurrentSideShown == mFrontView && mProductDetail.hasFrontText()) ? getFrontTextPosition(appearancePosition) : (mCurrentSideShown == mClassicBackView) ? mProductDetail.getClassicBackTextPosition() : (mCurrentSideShown == mPremiumBackView) ? mProductDetail.getPremiumBackTextPosition() : (mCurrentSideShown == mPackBackView) ? mProductDetail.getPremiumBackTextPosition() : -1;
	}

	/**
	 * Portrait: the text area's X is compared with the X it would have if centred horizontally,
	 * which is half the width minus half the text width. Example: width 700 and text width 300
	 * give 200, so X 250 returns RIGHT and X 200 returns LEFT. Landscape makes the same comparison
	 * vertically and returns BOTTOM or TOP.
	 */
	public int getFrontTextPosition(int appearancePosition) {
	    int textPosition;
		TextAppearance frontTextAppearance = mProductDetail.getFrontTextAppearance(appearancePosition);

        if (mProductDetail.getOrientation() == ProductOrientation.PORTRAIT) {
            int halfWidth = mProductDimens.getWidth() / 2;

            int halfWidthOfTextArea = frontTextAppearance.getAdjustedWidth(mProductDimens) / 2;

            int comparingX = halfWidth - halfWidthOfTextArea;

            if (comparingX < Math.floor(frontTextAppearance.getAdjustedPositionX(mProductDimens))) {
            	textPosition = TEXT_CORNER_RIGHT;
            } else {
            	textPosition = TEXT_CORNER_LEFT;
            }
        } else {
            int halfHeight = mProductDimens.getHeight() / 2;

            int halfHeightOfTextArea = frontTextAppearance.getAdjustedHeight(mProductDimens) / 2;
            
            int comparingY = halfHeight - halfHeightOfTextArea;

            if (comparingY < frontTextAppearance.getAdjustedPositionY(mProductDimens)) {
            	textPosition = TEXT_CORNER_BOTTOM;
            } else {
            	textPosition = TEXT_CORNER_TOP;
            }
        }

        return textPosition;
    }

	public int getCurrentSideId() {
		return getSideId(mCurrentSideShown);
	}
	/**
	 * Any side that matches none of classic, premium or front, including null, maps to the pack
	 * identifier.
	 */
	public int getSideId(InkCardSide sideToCheck) {
		return (sideToCheck == mClassicBackView) ? CLASSIC_BACK_SIDE_SHOWN : (sideToCheck == mPremiumBackView) ? PREMIUM_BACK_SIDE_SHOWN : (sideToCheck == mFrontView) ? FRONT_SIDE_SHOWN : PACK_BACK_SIDE_SHOWN;

	}

	//Applies the filter only if a photo is set at the given position
	public void setPhotoFilter(int position, AbsPhotoFilterTransformation filter) {
	    // Both the slot count and the slot itself are checked, so an out-of-range or empty
	    // position does nothing.
	    if ((mFrontView.getPhotos().size() > position) && (mFrontView.getPhotos().get(position) != null)) {
	        mFrontView.setPhotoFilter(position, filter);
	    }
	}

	public boolean isSelectedPhotoSlotFilled() {
		return mFrontView.isSelectedPhotoSlotFilled();
	}

	public float getOriginalTranslationX() {
		return mOriginalTranslationX;
	}

	public float getOriginalTranslationY() {
		return mOriginalTranslationY;
	}

	public List<float[]> getPhotoPositions() {
		return mFrontView.getPhotoPositions();
	}

	public boolean haveFrontPhotosBeenSet() {
		// True only when the front view reports every photo slot filled.
		return mFrontView.areAllPhotoSlotsFilled();
	}

	public void setFrontPhoto(int position, String path) {
		mMarketingHandler.trackEvent("Customize Added Photo");
		// A new photo gets no stored position (null), unlike photos restored in initFromInkCard.
		mFrontView.setFrontPhoto(position, path, null);
	}

	public void setFrontPhotos(String[] frontImagePaths) {
		mFrontView.setPhotoPaths(frontImagePaths);
	}

	/**
	 * A null style is still passed to the front and classic back, but it does not replace
	 * mCurrentStyle. The premium and pack backs get the product's premium style at stylePosition,
	 * so that index must be valid whenever a premium list exists.
	 */
	public void setStyle(Style style, int stylePosition) {
		if (style != null) {
			style.setListPosition(stylePosition);
			mCurrentStyle = style;
		}

		mFrontView.setStyle(style);

		if (mProductDetail.getClassicStyles() != null) {
			mClassicBackView.setStyle(style);
		}

		if (mProductDetail.getPremiumStyles() != null) {
			mPremiumBackView.setStyle(mProductDetail.getPremiumStyles().get(stylePosition));
			mPackBackView.setStyle(mProductDetail.getPremiumStyles().get(stylePosition));
		}
	}

	/**
	 * Always records the tier. With animation it runs the shrink and grow switch, which shows that
	 * back at once. Without animation only later flips, snapshots and offsets use the new value.
	 */
	public void changeCardTier(int tierId, boolean animateSwitch) {
		mCardBackType = tierId;
		
		if (animateSwitch) {
			shrinkToChangeCard();
		}
	}

	public void setFlippable(boolean isFlippable) {
		mCardViewTouchHandler.setFlippable(isFlippable);
	}

	public boolean isAnimating() {
		return mIsAnimating;
	}

}
