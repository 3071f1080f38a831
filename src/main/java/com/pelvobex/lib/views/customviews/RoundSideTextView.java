/*
 * Wraps a text view and an icon inside a content layout, whose rounded background is rebuilt from
 * a colour and a style number. setBackgroundColor and setStyle only store their value and request
 * a layout. onLayout then calls applyBackground, which builds a new GradientDrawable each time.
 * The text and icon setters pass straight through to the child views.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class RoundSideTextView extends RelativeLayout {

    protected RelativeLayout contentLayout;
    protected TextView textView;
    protected ImageView iconView;

    // 0: filled, 1: border only, 2: no background
    private int style = 0;
    /**
     * Set to the theme colour in every constructor; used as the fill colour in style 0 and as the
     * stroke colour in style 1.
     */
    private int backgroundColor;

    public RoundSideTextView(Context context) {
        super(context);

        backgroundColor = ResourceUtils.getThemeColor(getContext());
        initViews();
    }

    public RoundSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = ResourceUtils.getThemeColor(getContext());
        initViews();
    }

    public RoundSideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        backgroundColor = ResourceUtils.getThemeColor(getContext());
        initViews();
    }

    /**
     * Runs after backgroundColor is set in each constructor: it gives this view wrap-content size,
     * inflates the layout into it and looks up the three children.
     */
    private void initViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres this view horizontally inside a RelativeLayout parent.
        layoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        setLayoutParams(layoutParams);
        inflate(getContext(), AppResources.LayoutIds.round_side_text_view, this);

        contentLayout = findViewById(AppResources.ViewIds.content_layout);
        textView = findViewById(AppResources.ViewIds.round_side_text);
        iconView = findViewById(AppResources.ViewIds.round_side_icon);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(float textSizeSp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Does not call super, so this view's own background is left alone; the colour goes into
     * contentLayout's drawable at the next layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        requestLayout();
    }

    public void setStyle(int style) {
        this.style = style;
        requestLayout();
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public void setIconTint(int tint) {
        iconView.setColorFilter(tint);
    }

    private void applyBackground() {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // Eight values, an x and a y radius for each of the four corners, all 20 pixels; the
        // figure is not scaled by screen density.
        backgroundDrawable.setCornerRadii(new float[]{20.0f, 20.0f, 20.0f, 20.0f, 20.0f, 20.0f, 20.0f, 20.0f});

        // Any other style value leaves a drawable that has the radii but no colour or stroke set.
        switch (style) {
            case 0:
                backgroundDrawable.setColor(backgroundColor);
                break;
            case 1:
                backgroundDrawable.setStroke(ResourceUtils.getDimensionOffset(AppResources.DimenRes.round_side_stroke_width), backgroundColor);
                break;
            case 2:
                // Null removes contentLayout's background entirely.
                backgroundDrawable = null;
                break;
        }

        contentLayout.setBackground(backgroundDrawable);
    }

    /**
     * Because the background is rebuilt here, a change shows only after a layout pass, which is
     * why the setters call requestLayout rather than invalidate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        applyBackground();
    }

}
