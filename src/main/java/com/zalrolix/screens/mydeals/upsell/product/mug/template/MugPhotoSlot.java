/*
 * Plain serializable record for one photo slot, holding a name, position and size that MugLayout
 * reads from the template.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.template;

import java.io.Serializable;

public class MugPhotoSlot implements Serializable {
    public String pslotName = "";

    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;

    ///Scale when add user image
    public float add_image_scale = 1.0f;
}
