/*
 * Abstract FrameLayout base for a square indicator holding a text label and an icon, inflated from
 * a shared layout into itself. Every constructor runs initView, which sizes the view to the square
 * dimension and looks up the title and icon children; subclasses supply card-specific padding,
 * layout params, direction drawables, width, shrink scale and vertical translation through the
 * abstract getters.
 */
package com.pelvobex.lib.screens.cardcustomize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

/**
 * Base class for a view that displays and controls a text indicator on a card
 */
public abstract class TextIndicatorView extends FrameLayout {

    /**
     * Read once from a dimension resource when the class loads; halfSize divides as float so an
     * odd size such as 45 gives 22.5 rather than 22.
     */
    public static final int size = ResourceUtils.getDimensionOffset(AppResources.DimenRes.textIndicatorSize);
    public static final float halfSize = size / 2.0f;

    protected TextView titleView;
    protected View rootView;

    private int currentState = 0;

    private ImageView iconView;

    public TextIndicatorView(final Context context) {
        super(context);
        initView(context);
    }

    public TextIndicatorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextIndicatorView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Being called from the constructors, an override in a subclass runs before that subclass's
     * own field initializers.
     */
    protected void initView(final Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        setLayoutParams(new ViewGroup.LayoutParams(size, size));

        // With a parent given and attachToRoot true, inflate returns the parent, so rootView is
        // this view and both lookups search its inflated children.
        rootView = inflater.inflate(AppResources.LayoutIds.textIndicator, this, true);
        titleView = (TextView) rootView.findViewById(AppResources.ViewIds.textIndicatorText);
        iconView = (ImageView) rootView.findViewById(AppResources.ViewIds.textIndicatorIcon);
    }

    protected abstract int getCardPadding();

    protected abstract RelativeLayout.LayoutParams getCardLayoutParams();

    protected abstract int getLeftDrawable();

    protected abstract int getRightDrawable();

    protected abstract int getTopDrawable();

    protected abstract int getBottomDrawable();

    protected abstract int getCardWidth();

    protected abstract float getCardShrunkenScaleFactor();

    protected abstract float getCardTranslationY();
}
