/*
 * Mug-specific text slot type that adds no members of its own to CaptionData.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;

public class MugTextSlot extends CaptionData {
}
