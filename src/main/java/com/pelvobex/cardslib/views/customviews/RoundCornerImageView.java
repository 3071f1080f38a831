/*
 * Image view that clips its own rendering to a rectangle with rounded corners. Each draw renders
 * the view into an offscreen bitmap, erases the corner pixels with a cached alpha mask, and copies
 * the result onto the real canvas. The mask is built from the current corner radius and reused
 * until the canvas size changes.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.cardslib.util.display.DeviceUtils;

public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Starts at 11 dp converted to pixels and cut to a whole number; setCornerRadius only affects
     * masks built after it is called.
     */
    private float cornerRadius;

    private Paint clearPaint;
    private Paint bitmapPaint;

    private Bitmap mask;

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void initPaints() {
        cornerRadius = (int) DeviceUtils.dipToPx(getContext(), 11);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        // Check to see if we have a width. This prevents crashing
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // A new ARGB bitmap the size of the canvas is allocated on every draw.
        Bitmap drawing = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas pre = new Canvas(drawing);
        super.draw(pre);

        // Built from the canvas size, and rebuilt whenever that size changes.
        if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
            mask = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // The CLEAR paint erases the drawing where the mask is opaque, which is the corners
        // outside the rounded rectangle.
        pre.drawBitmap(mask, 0, 0, clearPaint);
        canvas.drawBitmap(drawing, 0, 0, bitmapPaint);
    }

    private Bitmap createMask(int width, int height) {
        // The mask starts fully opaque, then the rounded rectangle is cleared out of it, so alpha
        // remains only in the four corner regions.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }
}
