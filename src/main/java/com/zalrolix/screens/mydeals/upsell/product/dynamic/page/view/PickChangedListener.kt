package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

/**
 * Listener that a [PCUPicker] holds for changes of the picked child.
 */
interface PickChangedListener
