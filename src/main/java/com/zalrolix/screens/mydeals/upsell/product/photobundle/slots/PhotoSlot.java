/*
 * Holds one slot as public fields: name, size pair, position and size as canvas fractions, image
 * scale, eight margins and pixel bounds.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.slots;

import android.graphics.RectF;

import java.io.Serializable;

public class PhotoSlot implements Serializable {

    public String pslotName = "";
    public float width = 0, height = 0;
    public float xslot = 0, yslot = 0;
    public float wslot = 0, hslot = 0;
    public float add_image_scale = 1.0f;
    public int[] margins = new int[8];
    public RectF bounds = new RectF();

} // PhotoSlot
