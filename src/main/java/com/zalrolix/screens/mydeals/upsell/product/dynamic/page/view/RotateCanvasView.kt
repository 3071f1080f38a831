/*
 * A LinearLayout that inflates view_rotate_canvas into itself on construction; the one-argument
 * constructor delegates to the two-argument one with no attributes.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zalrolix.mydeaslib.R

class RotateCanvasView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.view_rotate_canvas, this)
    }


}
