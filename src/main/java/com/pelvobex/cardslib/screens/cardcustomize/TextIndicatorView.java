/*
 * An abstract fixed-size square FrameLayout that inflates the text-indicator layout into itself
 * and keeps its title and icon views. Each constructor calls initView. That method sets
 * ICON_SIZE-by-ICON_SIZE layout params, inflates, and looks up the two children. Subclasses supply
 * card geometry values and four drawable resource ids through the abstract getters. Because
 * initView is overridable and runs inside the superclass constructor, a subclass override runs
 * before that subclass's own fields are initialized.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public abstract class TextIndicatorView extends FrameLayout {

    /**
     * Read once when the class is first used. Dividing by 2f keeps the fraction, so 45 px gives
     * 22.5 rather than 22.
     */
    public static final int ICON_SIZE = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.text_indicator_size);
    public static final float HALF_ICON_SIZE = ICON_SIZE/2f;
    protected View rootView;
    protected TextView titleView;
    private ImageView iconView;

    private int state = 0;

    public TextIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public TextIndicatorView(Context context,
                             AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public TextIndicatorView(Context context,
                             AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setLayoutParams(new ViewGroup.LayoutParams(ICON_SIZE, ICON_SIZE));
        // With attachToRoot true, inflate returns this view, so rootView is the indicator itself
        // and the lookups search the newly added children.
        rootView = inflater.inflate(AppResources.Layout.text_indicator, this, true);
        titleView = rootView.findViewById(AppResources.Id.text_indicator_title);
        iconView = rootView.findViewById(AppResources.Id.text_indicator_icon);
    }

    protected abstract RelativeLayout.LayoutParams getCardLayoutParams();

    protected abstract int getCardPadding();

    protected abstract int getCardWidth();

    protected abstract float getCardTranslationY();

    protected abstract float getCardShrunkenScaleFactor();

    protected abstract int getTopDrawable();

    protected abstract int getBottomDrawable();

    protected abstract int getRightDrawable();

    protected abstract int getLeftDrawable();
}
