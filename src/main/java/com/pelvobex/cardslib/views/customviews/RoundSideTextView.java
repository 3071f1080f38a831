/*
 * Pill-shaped label made of a horizontally centred container that holds an icon and a text view.
 * Text, size, colour and icon go straight to the child views. setBackgroundColor and setStyle only
 * store their value and request a layout, and onLayout then calls updateBackground to build a
 * GradientDrawable from the current height, colour and style.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

/**
 * TextView with round side edges.
 */
public class RoundSideTextView extends RelativeLayout {

    protected ImageView iconView;
    protected TextView textView;
    protected RelativeLayout container;

    private int style = 0;
    /**
     * Starts as the theme colour. Because setBackgroundColor is overridden, colours end up here
     * instead of on this view's own background.
     */
    private int backgroundColor = ResourceHelper.getThemeColor(getContext());

    public RoundSideTextView(Context context) {
        super(context);
        init();
    }

    public RoundSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundSideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Centring only applies inside a RelativeLayout parent, and a parent that adds this view
        // with its own params replaces these.
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        setLayoutParams(layoutParams);

        inflate(getContext(), AppResources.Layout2.roundSideTextView, this);

        this.container = (RelativeLayout) findViewById(AppResources.Id.roundSideContainer);
        this.textView = (TextView) findViewById(AppResources.Id.roundSideText);
        this.iconView = (ImageView) findViewById(AppResources.Id.roundSideIcon);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setTextSize(float size) {
        // The size is read as sp.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The colour is kept for the inner container, not for this view, and requestLayout makes
        // onLayout rebuild the drawable with it.
        this.backgroundColor = backgroundColor;
        requestLayout();
    }

    public void setStyle(int style) {
        this.style = style;
        requestLayout();
    }

    public void setIcon(int iconResource) {
        this.iconView.setImageResource(iconResource);
    }

    public void setIconTint(int color) {
        this.iconView.setColorFilter(color);
    }

    private void updateBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Half the height in pixels is passed to dipToPx as a dp value, and the result serves as
        // both x and y radius of all four corners; for example, a view 48 px tall passes 24.
        int radius = getHeight() / 2;
        float density = DeviceUtils.dipToPx(getContext(), radius);
        gradientDrawable.setCornerRadii(new float[] {
                density,
                density,
                density,
                density,
                density,
                density,
                density,
                density
        });

        // 0: filled, 1: outlined, 2: no background
        switch (style) {
            case 0:
                gradientDrawable.setColor(backgroundColor);
                break;
            case 1:
                // The outlined style draws only a stroke in the stored colour and leaves the
                // inside unfilled.
                int strokeWidth = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.roundSideStrokeWidth);
                gradientDrawable.setStroke(strokeWidth, backgroundColor);
                break;
            case 2:
                // Null removes the container's background entirely; a style not listed leaves a
                // drawable with rounded corners but no colour or stroke.
                gradientDrawable = null;
                break;
            default:
                break;
        }

        container.setBackground(gradientDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after every layout so the radius follows the current height, and builds a new
        // drawable each time.
        updateBackground();
    }
}
