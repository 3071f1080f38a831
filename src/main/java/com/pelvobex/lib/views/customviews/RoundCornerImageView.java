/*
 * Draws an image view with rounded corners. The normal image is rendered into an offscreen bitmap,
 * its corners are cleared with a cached alpha mask, and the result is copied to the real canvas.
 * initPaints sets the default radius and both paints. draw builds the mask through createMask when
 * none exists or the canvas size has changed, so the radius is captured at that moment.
 */
package com.pelvobex.lib.views.customviews;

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

import com.pelvobex.lib.util.dimens.UiUtils;

public class RoundCornerImageView extends AppCompatImageView {

    /**
     * In pixels; defaults to 11 dp converted to pixels and truncated to a whole number.
     */
    private float cornerRadius;
    private Paint maskPaint;
    private Paint bitmapPaint;
    private Bitmap maskBitmap;

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Only affects a mask not yet built. The mask keeps the radius in effect when it was built,
     * until the size changes.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void initPaints() {
        cornerRadius = (int) UiUtils.dpToPx(getContext(), 11);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // With CLEAR, drawing the mask through this paint erases offscreen pixels instead of
        // painting colour onto them.
        maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        // With zero width or height nothing is drawn at all, not even the unmasked image.
        if (getWidth() > 0 && getHeight() > 0) {

            // draw offscreen, then clear the corners with the mask
            Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(offscreenBitmap);
            super.draw(offscreenCanvas);

            // The mask is built at the canvas size and rebuilt whenever that size changes.
            if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) {
                maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
            }

            offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
            canvas.drawBitmap(offscreenBitmap, 0f, 0f, bitmapPaint);
        }
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 stores only an alpha per pixel. The whole mask is filled opaque and then the
        // rounded rectangle is cleared, so alpha remains only in the four corners outside the
        // curve.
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
