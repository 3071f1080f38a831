/*
 * Serializable rectangle holding slot position and size, all zero until MaskLayer fills it from
 * max_area.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import java.io.Serializable;

public class SlotBounds implements Serializable {

    public float xslot = 0.0f;
    public float yslot = 0.0f;
    public float wslot = 0.0f;
    public float hslot = 0.0f;
}
