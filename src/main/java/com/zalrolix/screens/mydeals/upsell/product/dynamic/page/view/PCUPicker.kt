/*
 * A LinearLayout picker that holds a change listener and the last picked index; setChecked selects
 * a child by performing its click.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.widget.LinearLayout

class PCUPicker protected constructor() : LinearLayout(null) {
    var pickChangedListener: PickChangedListener? = null
    var lastPickedPosition = 0

    fun setChecked(position: Int) {
        getChildAt(position).performClick()
    }
}
