/*
 * Extends the image view so it can paint a stroked rectangular border over the image. The border
 * colour and width come from styled attributes, and the width is converted from dp to pixels once,
 * at construction. drawBorder and removeBorder only flip a flag and invalidate the view. onDraw
 * then paints the rectangle, inset by a class-wide offset, on top of the image.
 */
package com.pelvobex.lib.view.ink;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

public class BorderableImageView extends AppCompatImageView {
    /**
     * False by default, so no border appears until drawBorder is called.
     */
    private boolean mShouldDrawborder = false;
    private int mColor = 0;
    private int mBorderWidth = 0;

    public BorderableImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public BorderableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public BorderableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        // The one-argument constructor passes null attrs, and then only theme and default values
        // apply.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderableImageView, defStyle, 0);

        mColor = a.getColor(R.styleable.BorderableImageView_bivBorderColor, ResHelper.getColor(R.color.primaryTintColor));
        // The width is read as a whole number of dp, defaulting to 3. For example, 3 dp at density
        // 2.0 gives 6 px, and the int cast drops any fraction.
        mBorderWidth = (int) DeviceUtil.dpToPixels(getContext(), a.getInteger(R.styleable.BorderableImageView_bivBorderWidth, 3));

        // Every value must be read before recycling, because the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    public void drawBorder() {
        mShouldDrawborder = true;
        invalidate();
    }

    public void removeBorder() {
        mShouldDrawborder = false;
        invalidate();
    }

    /**
     * Static, so it is resolved once when the class loads and shared by all instances.
     */
    private static final int INSET_OFFSET = ResHelper.getDimenPixelSize(R.dimen.photopicker_border_inset);

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the border lands on top of it.
        super.onDraw(canvas);

        if (mShouldDrawborder) {
            // The stroke straddles the rectangle's edges, so half of its width falls outside the
            // inset rectangle.
            final Paint paint = new Paint();
            paint.setStrokeWidth(mBorderWidth);
            paint.setColor(mColor);
            paint.setStyle(Paint.Style.STROKE);
            final Rect rect = new Rect();
            // Each side is inset by half the offset. For example, an offset of 8 on a 100px view
            // gives a rect from 4 to 96.
            rect.set(INSET_OFFSET / 2, INSET_OFFSET / 2, this.getWidth() - INSET_OFFSET / 2, this.getHeight() - INSET_OFFSET / 2);

            canvas.drawRect(rect, paint);
        }
    }
}
