/*
 * Displays an image with an optional rectangular border stroked around its edges. Each constructor
 * clears the border state, then reads the border colour and width from styled attributes. The
 * border stays off until enableBorder is called, and onDraw paints it over the image whenever
 * drawBorder is set.
 */
package com.pelvobex.lib.views.customviews.photopicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;

public class BorderableImageView extends AppCompatImageView {
    private boolean drawBorder;
    private int borderColor;

    /**
     * Despite its name this holds pixels, because readAttributes stores the dp attribute already
     * converted.
     */
    private int borderWidthDp;

    private static final int borderSize = ResourceUtils.getDimensionOffset(AppResources.DimenRes.photoBorderSize);

    public BorderableImageView(Context context) {
        super(context);

        drawBorder = false;
        borderColor = 0;
        borderWidthDp = 0;

        readAttributes(context, null, 0);
    }

    public BorderableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawBorder = false;
        borderColor = 0;
        borderWidthDp = 0;

        readAttributes(context, attrs, 0);
    }

    public BorderableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        drawBorder = false;
        borderColor = 0;
        borderWidthDp = 0;

        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs,
                        AppResources.StyleableIds.BorderableImageView,
                        defStyle,
                        0);

        // Falls back to the photoBorderDefault colour when the layout gives no borderColor.
        borderColor = a.getColor(
                AppResources.StyleableIds.BorderableImageView_borderColor,
                ResourceUtils.getColor(AppResources.Color2.photoBorderDefault));

        // The borderWidth attribute is read as a dp count, default 3, and converted to pixels for
        // the stroke width.
        borderWidthDp = (int) UiUtils.dpToPx(
                getContext(),
                a.getInteger(
                        AppResources.StyleableIds.BorderableImageView_borderWidth,
                        3));

        // recycle releases the TypedArray, so every value must be read before this call.
        a.recycle();
    }

    public void enableBorder() {
        // invalidate makes onDraw run again so the change shows on the next frame.
        drawBorder = true;
        invalidate();
    }

    public void disableBorder() {
        drawBorder = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the border paints on top of it.
        super.onDraw(canvas);

        if (drawBorder) {
            Paint paint = new Paint();
            paint.setStrokeWidth(borderWidthDp);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);

            Rect canvasRect = new Rect();
            // The stroke is centred on the rectangle edges. With borderSize 8 on a 100x100 view,
            // the rectangle runs from (4,4) to (96,96).
            final int horizontalCoord = borderSize / 2;
            final int verticalCoord = borderSize / 2;
            canvasRect.set(
                    horizontalCoord, verticalCoord,
                    getWidth() - horizontalCoord, getHeight() - verticalCoord);

            canvas.drawRect(canvasRect, paint);
        }
    }
}
