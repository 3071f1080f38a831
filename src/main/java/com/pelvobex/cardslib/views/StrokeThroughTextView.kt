/*
 * A text view that strikes through the part of its text before the first double space. After
 * normal drawing, it draws a 1.5 dp line in the strike_through color across the middle of the view
 * and then restores the paint.
 */
package com.pelvobex.cardslib.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alnoro.wrenda.commonlibrary.tools.device.DisplayInfo
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.util.android.ResourceHelper

class StrokeThroughTextView : AppCompatTextView {

    /**
     * The two-space marker that ends the struck part of the text.
     */
    val spacingConstant = "  "

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = text
        if (!text.contains(spacingConstant)) return
        val spacingIndex = text.indexOf(spacingConstant)
        if (spacingIndex == -1) return
        val paint = paint
        val paintColor = paint.color
        val paintStrokeWidth = paint.strokeWidth
        paint.color = ResourceHelper.getColor(R.color.strike_through)
        paint.strokeWidth = DisplayInfo.dpToPx(1.5f).toFloat()
        // The line runs from x=0 to the measured width of the text before the marker, so in "£10
        // £8" only "£10" is crossed.
        canvas.drawLine(0f, measuredHeight/2f, paint.measureText(text, 0, spacingIndex), measuredHeight/2f, paint)
        // The paint is the view's own text paint, so its color and width are restored for later
        // drawing.
        paint.color = paintColor
        paint.strokeWidth = paintStrokeWidth
    }
}
