package com.pelvobex.lib.views.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pelvobex.lib.AppResources;

/**
 * A reusable button design distinguished by a round shape, color, and touch feedback animation.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CircleButton extends ImageView
{
    private Paint fillPaint;
    private Paint strokePaint;

    // The extra radius of the stroke ring. progressAnimator animates it between 0 and strokeWidth.
    private float animationProgress;

    private int innerRadius;
    private int outerRadius;
    private int centerX;
    private int centerY;

    private ObjectAnimator progressAnimator;

    private int normalColor = Color.BLACK;
    private int baseColor = Color.BLACK;
    // Derived from baseColor in setColor, not from the color that was passed.
    private int pressedColor;
    private int strokeWidth;

    /**
     * Constructor.
     *
     * @param context the context this button should inflate its view
     */
    public CircleButton(Context context)
    {
        super(context);
        initialize(context, null);
    }

    /**
     * Constructor.
     *
     * @param context the context this button should inflate its view
     * @param attrs   the collection of attributes for inflating this view
     */
    public CircleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context  the context this button should inflate its view
     * @param attrs    the collection of attributes for inflating this view
     * @param defStyle the resource ID of a default style to apply to this view
     */
    public CircleButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);

        // fillPaint is null until initialize runs.
        if (fillPaint != null) fillPaint.setColor(pressed ? pressedColor : normalColor);

        if (pressed) animatePress();
        else animateRelease();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The ring is drawn first and the fill on top of it, so the fill covers the ring's inner
        // part.
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);
        canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example with 100x100 and strokeWidth 4: outerRadius is 50, innerRadius is 44, and the
        // fill radius is 46. The ring spans 42–46 at rest, hidden under the fill, and 46–50 at
        // full press.
        centerX = w / 2;
        centerY = h / 2;
        // The smaller side keeps the circle inside a non-square view.
        outerRadius = Math.min(w, h) / 2;
        innerRadius = outerRadius - strokeWidth;
        innerRadius -= strokeWidth / 2;
    }

    /**
     * Gets the current progress of the button's pressed animation.
     *
     * @return the current stroke growth of the pressed animation
     */
    @SuppressWarnings("unused")
    public float getAnimationProgress()
    {
        return animationProgress;
    }

    /**
     * Sets the current progress of the button's pressed animation.
     *
     * @param progress the current stroke growth of the pressed animation
     */
    @SuppressWarnings("unused")
    public void setAnimationProgress(float progress)
    {
        // ObjectAnimator calls this through the property name "animationProgress", so renaming it
        // breaks the animation.
        this.animationProgress = progress;

        invalidate();
    }

    /**
     * Sets the normal RGB color of the button's background, as well as the stroke and pressed
     * colors.
     *
     * @param color the desired color of the button in RGB
     */
    public void setColor(int color)
    {
        this.normalColor = color;
        // Adds 10 to each channel of baseColor. The ring alpha is 75 of 255.
        this.pressedColor = shadeColor(color, 10);

        fillPaint.setColor(normalColor);

        strokePaint.setColor(normalColor);
        strokePaint.setAlpha(75);

        invalidate();
    }

    /**
     * Smoothly animates the button from full stroke to nothing to simulate a "release" animation.
     */
    private void animateRelease()
    {
        strokePaint.setColor(pressedColor);

        // Release always shrinks from the full strokeWidth, even if the press animation had not
        // finished.
        progressAnimator.setFloatValues(strokeWidth, 0);
        progressAnimator.start();
    }

    /**
     * Smoothly animates the button from its current stroke to full stroke to simulate a "press" animation.
     */
    private void animatePress()
    {
        strokePaint.setColor(Color.WHITE);

        // Press starts from the current progress, so a quick re-press continues instead of
        // jumping.
        progressAnimator.setFloatValues(animationProgress, strokeWidth);
        progressAnimator.start();
    }

    // Selected uses pressedColor for the ring, and unselected uses white.
    public void setFocusPaint(boolean isSelected) {
        if(!isSelected) {
          strokePaint.setColor(Color.WHITE);
        } else {
          strokePaint.setColor(pressedColor);
        }
        invalidate();
    }

    /**
     * For use during creation. Initializes the paint and tint objects, and reads the color
     * attributes used for inflation.
     *
     * @param context the context under which to create this view
     * @param attrs   the collection attributes used for inflation
     */
    private void initialize(Context context, AttributeSet attrs)
    {
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The default is 4dp in pixels, for example 8px at density 2.0. The XML strokeWidth
        // overrides it.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        int defaultColor = Color.BLACK;
        if(attrs != null)
        {
            TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.CircleButton);

            defaultColor = attributes.getColor(AppResources.StyleableIds.CircleButton_color, Color.BLACK);
            // Falls back to the color attribute. Without attrs it stays black.
            baseColor = attributes.getColor(AppResources.StyleableIds.CircleButton_baseColor, defaultColor);
            strokeWidth = (int) attributes.getDimension(AppResources.StyleableIds.CircleButton_strokeWidth, strokeWidth);

            attributes.recycle();
        }

        // Must run after baseColor is read, because shadeColor uses it. It also needs both paints
        // to exist.
        setColor(defaultColor);

        strokePaint.setStrokeWidth(strokeWidth);

        int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Starts at 0 to 0. animatePress and animateRelease set the real range on each use.
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        progressAnimator.setDuration(animationDuration);
    }

    /**
     * Brightens the base color by a specific amount of red, green, and blue.
     *
     * @param color ignored; the base color is used instead
     * @param tint  the amount of color to add to the base color
     * @return the modified color in RGB
     */
    private int shadeColor(int color, int tint)
    {
        // For example, base 0xFF2040F8 plus 10 gives red 0x2A and green 0x4A, while blue is capped
        // at 255.
        int alpha = Math.min(255, Color.alpha(baseColor));
        int red = Math.min(255, Color.red(baseColor) + tint);
        int green = Math.min(255, Color.green(baseColor) + tint);
        int blue = Math.min(255, Color.blue(baseColor) + tint);

        return Color.argb(alpha, red, green, blue);
    }
}
