/*
 * Pillow text slot type that reuses every CaptionData field without change.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.layout;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;

public class TextSlot extends CaptionData {
}
