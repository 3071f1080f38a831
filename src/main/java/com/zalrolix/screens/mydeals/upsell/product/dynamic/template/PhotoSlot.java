package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;

public class PhotoSlot extends MugPhotoSlot {
    public String pslotName = ""; //name of the slot
    public float xslot = 0;//slot position and dimension
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    public float add_image_scale = 1;//scale of each photo added, default it's 1
    /**
     * Null on a new instance, but "" after LayoutTemplate parses a slot that has no mirror_name.
     */
    public String mirror_name;

    /**
     * Always eight zeros here. LayoutTemplate.parse never fills them.
     */
    public int[] margins = new int[8];

}
