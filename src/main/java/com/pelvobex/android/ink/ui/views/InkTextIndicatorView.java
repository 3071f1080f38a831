/*
 * Adapts the shared TextIndicatorView to an InkCardView: each piece of card geometry the base
 * class asks for is read live from the card, and the four arrow icons come from this app's
 * drawables. Every side-specific getter ignores its side argument and queries the card with
 * mPosition instead, so setPosition changes which entry later lookups describe.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.view.TextIndicatorView;

public class InkTextIndicatorView extends TextIndicatorView {
    private InkCardView mCardView;
    private int mPosition;

    @BindView(R.id.TextView_text_indicator_view)
    TextView mText;

    @BindView(R.id.ImageView_text_indicator_view)
    ImageView mIcon;

    /**
     * The card and position are stored after init, so only calls made after construction can use
     * them.
     */
    public InkTextIndicatorView(Context context, InkCardView inkcardView, int position) {
        super(context);
        init(context);
        mCardView = inkcardView;
        mPosition = position;
    }

    @Override
    protected float getCardTranslationY() {
        return mCardView.getTranslationY();
    }

    @Override
    protected float getCardSideTextWidth(int side) {
        return mCardView.getCurrentSideTextWidth(mPosition);
    }

    @Override
    protected float getCardSideTextHeight(int side) {
        return mCardView.getCurrentSideTextHeight(mPosition);
    }

    @Override
    protected float getCardSideTextX(int side) {
        return mCardView.getCurrentSideTextX(mPosition);
    }

    @Override
    protected float getCardSideTextY(int side) {
        return mCardView.getCurrentSideTextY(mPosition);
    }

    @Override
    protected float getCardShrunkenScaleFactor() {
        return mCardView.getCurrentSideShrunkenScaleFactor();
    }

    @Override
    protected int getCardPadding() {
        // Only the card's left padding is reported as its padding.
        return mCardView.getPaddingLeft();
    }

    @Override
    protected int getCardWidth() {
        return mCardView.getWidth();
    }

    @Override
    protected RelativeLayout.LayoutParams getCardLayoutParams() {
        // The card must sit in a RelativeLayout, or this cast fails.
        return (RelativeLayout.LayoutParams) mCardView.getLayoutParams();
    }

    @Override
    protected int getCardSideTextCorner(int side) {
        return mCardView.getCurrentSideTextCorner(mPosition);
    }

    @Override
    protected int getTopDrawable() {
        return R.drawable.blue_arrow_icn_up;
    }

    @Override
    protected int getBottomDrawable() {
        return R.drawable.blue_arrow_icn_down;
    }

    @Override
    protected int getLeftDrawable() {
        return R.drawable.blue_arrow_icn_left;
    }

    @Override
    protected int getRightDrawable() {
        return R.drawable.blue_arrow_icn_right;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
