/*
 * Draws a round swatch cut into equal pie slices, one for each colour in the list given to the
 * constructor. When the view is selected it also draws a blue ring over the swatch. The
 * constructor fixes the slice angle and the square arc bounds, and onDraw paints the slices
 * clockwise and then the ring. setSelected only flips the flag and asks for a redraw.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import java.util.List;

public class ColorSchemeOptionView extends View {

    /**
     * Both sizes are converted to pixels once, when the class loads, so every instance shares the
     * same fixed pixel values.
     */
    public static final int selectionInset = LegacyUtils.dpToPx(12.0f);
    public static final int swatchSize = LegacyUtils.dpToPx(56.0f) - selectionInset/3;


    private List<Integer> colors;
    private RectF arcBounds;
    private float sweepAngle;
    private Paint swatchPaint;
    private Paint selectedPaint;
    private boolean selected;
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        invalidate();
    }

    public ColorSchemeOptionView(Context context, List<Integer> colors) {
        super(context);

        this.colors = colors;

        swatchPaint = new Paint();

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.rgb(0,150,240));
        selectedPaint.setStrokeWidth(swatchSize / 12f);

        // Fractional slices, so 7 colours give 51.43° each and leave no wedge unpainted. An empty
        // list draws no slice.
        sweepAngle = 360f / colors.size();

        arcBounds = new RectF(0f, 0f, swatchSize, swatchSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Android measures angles clockwise from the positive x axis, so 315° starts the first
        // slice on the upper-right diagonal. The wrap at 360 only keeps the value small, because
        // drawArc accepts any angle.
        float colorStartAngle = 315;
        for (int i=0; i<colors.size(); i++) {
            int color = colors.get(i);
            swatchPaint.setColor(color);
            canvas.drawArc(arcBounds, colorStartAngle, sweepAngle, true, swatchPaint);
            colorStartAngle += sweepAngle;
            if (colorStartAngle > 360) colorStartAngle -= 360;
        }

        if (selected) {
            // (w − 1.5·inset)/2 equals w/2 − 0.75·inset, so the ring sits inside the view edge by
            // three quarters of the inset. It is centred on the view, not on arcBounds, which stay
            // at the top-left.
            canvas.drawCircle(getWidth()/2, getHeight()/2, (getWidth()-selectionInset*1.5f)/2, selectedPaint);
        }
    }

}
