/*
 * Base for click listeners that need the owning DynamicFragment_new, which it exposes to
 * subclasses as fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment_new

abstract class FragmentClickListener(val fragment: DynamicFragment_new) : View.OnClickListener
