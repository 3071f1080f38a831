/*
 * A named photo area of a template, with its position, its size and an image scale that defaults
 * to 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.template;

import java.io.Serializable;

public class PhotoSlot implements Serializable {
    public String pslotName = "";
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public float add_image_scale = 1;
}
