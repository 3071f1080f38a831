/*
 * A ViewGroup that carries a public space value; its onLayout body is empty, so it positions none
 * of its children itself.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class AutoSpaceLayout : ViewGroup {
    var space: Int = 0

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
}
