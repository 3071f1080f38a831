/*
 * Draws a round shutter button as three circles centred on the view and sized from its width.
 * There is an outer fill, a black ring inset by outerStrokeWidth, and an inner fill inset by both
 * widths. The fills turn grey while the view is pressed.
 */
package com.pelvobex.cardslib.screens.sig

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.device.DisplayInfo

class ShutterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val outerStrokeWidth: Int?
    private val innerStrokeWidth: Int?
    private val paint: Paint

    init {

        outerStrokeWidth = DisplayInfo.dpToPx(4f)
        innerStrokeWidth = DisplayInfo.dpToPx(4f)

        paint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        canvas.translate(measuredWidth / 2f, measuredHeight / 2f)

        val color = if (isPressed) Color.GRAY else Color.WHITE
        paint.color = color
        // With a width of 200 px and both stroke widths at 12 px, the three radii are 100, 88 and
        // 76.
        canvas.drawCircle(0f, 0f, measuredWidth / 2f, paint)

        paint.color = Color.BLACK
        canvas.drawCircle(0f, 0f, measuredWidth / 2f - outerStrokeWidth!!, paint)

        paint.color = color
        canvas.drawCircle(0f, 0f, measuredWidth / 2f - outerStrokeWidth!! - innerStrokeWidth!!, paint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Redraws on press and release so the fill colour follows isPressed; super still handles
        // clicks and the pressed state.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> invalidate()
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> invalidate()
        }

        return super.onTouchEvent(event)
    }

}
