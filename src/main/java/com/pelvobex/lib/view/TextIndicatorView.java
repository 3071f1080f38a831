/*
 * Places a small square indicator beside a text on one side of a scaled-down card and animates it
 * into view. Subclasses supply the card's size, padding, scale factor, translation, side-text
 * bounds and per-side drawables through the abstract getters, and this class does the arithmetic.
 * initOnScreenTextCenterCoords maps the side text's centre into parent coordinates. animateIn
 * calls it first, keeps that centre on one axis and fades the view in at a spot just past the
 * matching card edge on the other axis, optionally sliding 200px to reach it. The ImageView shows
 * the drawable for that side, and the TextView is exposed to subclasses.
 */
package com.pelvobex.lib.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

/**
 * Text indicator view shown beside a side text of a shrunken card
 */
public abstract class TextIndicatorView extends FrameLayout {

    /*****************************************************************************************
     Public Variables
     *****************************************************************************************/

    /**
     * Constant to affect indicators of the current side
     */
    public static final int AFFECT_CURRENT_SIDE_INDICATORS = -1;

    /**
     * Animation type for fading text indicator view
     */
    public static final int ANIMATION_TYPE_FADE = 1;

    /**
     * Animation type for sliding text indicator view
     */
    public static final int ANIMATION_TYPE_SLIDE = 2;

    /**
     * Animation type for appearing text indicator view
     */
    public static final int ANIMATION_TYPE_APPEAR = 0;


    /*****************************************************************************************
     Default Variables
     *****************************************************************************************/

    private static final int ANIM_DURATION = 400;
    /**
     * Delay in ms before the fade-in starts; only the alpha animator gets it, so during a slide
     * the movement begins first.
     */
    private static final int FADE_OUT_START_OFFSET = 65;

    /**
     * Indicator view rectangular dimension
     */
    public static final int SIDE_LENGTH = ResHelper.getDimenPixelSize(R.dimen.text_indicator_size);

    /**
     * Subtracting this from a centre point gives the top-left corner that centres the square
     * indicator on that point.
     */
    public static final float HALF_DIMEN = SIDE_LENGTH / 2f;

    /**
     * Passed to every side-text getter; nothing in this class changes it from 0.
     */
    private int mPosition = 0;


    /*****************************************************************************************
     Private Variables
     *****************************************************************************************/

    private float mTextCenteredX, mTextCenteredY;
    private ImageView mImageViewTearDrop;
    protected TextView mTextViewLetters;


    /*****************************************************************************************
     Constructors TextIndicatorView
     *****************************************************************************************/

    public TextIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public TextIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /*****************************************************************************************
     Methods
     *****************************************************************************************/

    protected void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(SIDE_LENGTH, SIDE_LENGTH));
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // children just inflated.
        View view = inflater.inflate(R.layout.layout_text_indicator_view, this, true);
        mTextViewLetters = (TextView) view.findViewById(R.id.TextView_text_indicator_view);
        mImageViewTearDrop = (ImageView) view.findViewById(R.id.ImageView_text_indicator_view);
    }

    /**
     * Animates the indicator view
     *
     * @param slideIn         whether to animate indicator in slide fashion
     * @param cardShiftOffset offset added to the indicator position
     */
    public void animateIn(boolean slideIn, int cardShiftOffset) {

        // Recompute the centered text coordinates before animating
        initOnScreenTextCenterCoords();

        // The returned code selects the card side; any value other than the four cases reaches the
        // default branch and leaves every position at 0.
        int cardSide = getCardSideTextCorner(mPosition);
        float cardViewWidth = getCardWidth();
        float screenWidth = DeviceUtil.getScreenWidth(getContext());
        float scaleFactor = getCardShrunkenScaleFactor();
        float padding = getCardPadding() * 2;
        // Padding is removed from both sides before scaling, giving the on-screen size of the
        // shrunken card.
        float width = (cardViewWidth - padding) * scaleFactor;
        float cardViewHeight = getCardLayoutParams().height;
        float height = (cardViewHeight - padding) * scaleFactor;
        // The unscaled height is used because the shrunken card is treated as centred within its
        // full-size bounds, so its top edge is middle - height/2 plus the translation.
        float middle = (cardViewHeight) / 2f;
        float xPadding = ResHelper.getDimenPixelSize(R.dimen.content_padding);

        float startPosition = 0, endPosition = 0, nonAnimatingPosition = 0;
        String propertyName = "";

        switch (cardSide) {
            case 131: // ANIM Left
                nonAnimatingPosition = mTextCenteredY + cardShiftOffset;
                setY(nonAnimatingPosition);
                mImageViewTearDrop.setImageResource(getLeftDrawable());
                // The card's left edge on screen is (screenWidth - width)/2 because the card is
                // centred horizontally; subtracting SIDE_LENGTH and adding xPadding makes the
                // square overlap the card by xPadding. E.g. a 1080px screen, a 900px card, padding
                // 20 and scale 0.5 give width 430 and left edge 325; with xPadding 16, SIDE_LENGTH
                // 48 and no offset, the end x is 293 and the slide starts at 93.
                endPosition = ((screenWidth - width) / 2f) + xPadding - SIDE_LENGTH + cardShiftOffset;
                startPosition = endPosition - 200;
                propertyName = "x";
                break;
            case 379: // ANIM Right
                nonAnimatingPosition = mTextCenteredY + cardShiftOffset;
                setY(nonAnimatingPosition);
                mImageViewTearDrop.setImageResource(getRightDrawable());
                // Left edge plus width is the right edge; the square's left side sits xPadding
                // inside it, and the slide comes from 200px further right.
                endPosition = ((screenWidth - width) / 2) + width - xPadding + cardShiftOffset;
                startPosition = endPosition + 200;
                propertyName = "x";
                break;
            case 457: // ANIM Bottom
                nonAnimatingPosition = mTextCenteredX + cardShiftOffset;
                setX(nonAnimatingPosition);
                // As on the other three sides, the offset is added.
                endPosition = middle - (height / 2) + getCardTranslationY() + height - xPadding + cardShiftOffset;
                startPosition = endPosition + 200;
                mImageViewTearDrop.setImageResource(getBottomDrawable());
                propertyName = "y";
                break;
            case 914: // ANIM Top
                nonAnimatingPosition = mTextCenteredX + cardShiftOffset;
                setX(nonAnimatingPosition);
                mImageViewTearDrop.setImageResource(getTopDrawable());
                // The square's bottom sits xPadding below the card's top edge, and the slide comes
                // from 200px above.
                endPosition = middle - (height / 2) + getCardTranslationY() - SIDE_LENGTH + xPadding + cardShiftOffset;
                startPosition = endPosition - 200;
                propertyName = "y";
                break;
            default:
                break;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);
        fadeInAnimator.setStartDelay(FADE_OUT_START_OFFSET);
        if (slideIn) {
            // Only the chosen axis moves; the other stays at the coordinate set in the case above.
            ObjectAnimator positionAnim = ObjectAnimator.ofFloat(this, propertyName, startPosition, endPosition);
            animatorSet.play(positionAnim).with(fadeInAnimator);
        } else {
            // Without a slide the view jumps straight to its end; in the two cases animating "y"
            // the end position is a y value, and in the others it is an x value.
            if (cardSide != 457 && cardSide != 914) {
                setX(endPosition);
                setY(nonAnimatingPosition);
            } else {
                setX(nonAnimatingPosition);
                setY(endPosition);
            }
            animatorSet.play(fadeInAnimator);
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // setDuration on the set gives both animators 400ms; the fade's start delay still applies
        // on top of that.
        animatorSet.setDuration(ANIM_DURATION);
        // Hides the view before starting, so it does not show at its previous alpha during the
        // fade's start delay.
        setAlpha(0);
        animatorSet.start();
    }

    /**
     * Centers indicator coordinates programmatically
     */
    public void initOnScreenTextCenterCoords() {
        float screenWidth = DeviceUtil.getScreenWidth(getContext());
        float padding = getCardPadding() * 2;
        float scaleFactor = getCardShrunkenScaleFactor();
        float cardHeight = getCardLayoutParams().height;
        float cardWidth = getCardLayoutParams().width;
        float heightFinal = (cardHeight - padding) * scaleFactor;
        float middle = cardHeight / 2f;

        // The shrunken card's top edge, plus the scaled side-text offset and half its scaled
        // height, gives the text's centre y; subtracting HALF_DIMEN centres the indicator on it.
        float yPosition = middle - (heightFinal / 2) + scaleFactor * (getCardSideTextY(mPosition)) + scaleFactor * (getCardSideTextHeight(mPosition) / 2) + getCardTranslationY() - HALF_DIMEN;
        float widthFinal = (cardWidth - padding) * scaleFactor;
        // The same on the x axis, with the card's left edge found by centring it on the screen;
        // here the width comes from the layout params, while animateIn uses getCardWidth.
        float xPosition = ((screenWidth - widthFinal) / 2) + scaleFactor * getCardSideTextX(mPosition) + scaleFactor * getCardSideTextWidth(mPosition) / 2 - HALF_DIMEN;

        mTextCenteredX = xPosition;
        mTextCenteredY = yPosition;

        // Applied at once; when called from animateIn, both coordinates are then overwritten.
        setX(mTextCenteredX);
        setY(mTextCenteredY);
    }


    /*****************************************************************************************
     Class Specific Abstract Methods
     *****************************************************************************************/

    protected abstract float getCardTranslationY();

    @DrawableRes
    protected abstract int getBottomDrawable();

    @DrawableRes
    protected abstract int getTopDrawable();

    @DrawableRes
    protected abstract int getRightDrawable();

    @DrawableRes
    protected abstract int getLeftDrawable();

    /**
     * Its width and height are used as the card's full pixel size before padding and scaling.
     */
    protected abstract RelativeLayout.LayoutParams getCardLayoutParams();

    /**
     * These offsets and sizes are multiplied by the scale factor, so they must be measured in the
     * unscaled card.
     */
    protected abstract float getCardSideTextY(int position);

    protected abstract float getCardSideTextX(int position);

    protected abstract float getCardSideTextHeight(int position);

    protected abstract float getCardSideTextWidth(int position);

    /**
     * Must return one of the four codes handled by the switch in animateIn.
     */
    protected abstract int getCardSideTextCorner(int position);

    protected abstract int getCardWidth();

    /**
     * Multiplies the card's padded-off size and every side-text offset and size.
     */
    protected abstract float getCardShrunkenScaleFactor();

    /**
     * Padding for one side; callers double it before subtracting.
     */
    protected abstract int getCardPadding();

}
