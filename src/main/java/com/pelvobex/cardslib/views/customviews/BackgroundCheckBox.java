/*
 * Draws a filled white square behind the standard check box graphic, with its size and position
 * set as fractions of the view so that it scales with the widget.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box that fills a white square behind the box before drawing itself.
 */
public class BackgroundCheckBox extends AppCompatCheckBox {
    
    private Paint backgroundPaint;
    
    public BackgroundCheckBox(Context context) {
        super(context);
        initPaint();
    }

    public BackgroundCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public BackgroundCheckBox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // With zero width or height nothing is drawn at all, not even the check box itself.
        if (getWidth() == 0 || getHeight() == 0) return;
        
        // The square covers 47% of each side, starting 27% in from the edge; a 100x100 view gets a
        // rectangle from (27,27) to (74,74).
        float divider = 0.47f;
        float offsetDivider = 0.27f;
        float rectWidth = getWidth() * divider;
        float rectHeight = getHeight() * divider;
        float offsetX = getWidth() * offsetDivider;
        float offsetY = getHeight() * offsetDivider;
        RectF rectangle = new RectF(offsetX, offsetY, offsetX + rectWidth, offsetY + rectHeight);
        canvas.drawRect(rectangle, backgroundPaint);
        // Called last so that the check box graphic is painted over the white square.
        super.onDraw(canvas);
    }
}
