/*
 * Holds one template photo slot: its name, fractional position and size, an image scale defaulting
 * to 1, and eight margin values.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.templates;

import java.io.Serializable;

public class PopSocketSlot implements Serializable {
    public String pslotName = "";
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public float add_image_scale = 1;

    public int[] margins = new int[8];
}
