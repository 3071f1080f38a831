/*
 * Text slot with line and area limits that MaskLayer parses; isMultiLine is true for any max_line
 * except 1, including an absent value parsed as 0.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;

public class TextSlot extends CaptionData {
    public int max_count;
    public SlotBounds maxArea;
    public float top_spacing;
    public float line_spacing;
    public int max_line;
    public float line_height;

    public boolean isMultiLine() {
        return max_line != 1;
    }
}
