/*
 * Serializable record of a slot's position, size and name plus an add-image scale, defaulting to
 * zero geometry and scale 1.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

public class SlotBounds implements Serializable  {
    public float xslot, yslot, wslot, hslot;
    public float add_image_scale;
    public String pslotName;

    public SlotBounds(){
        pslotName = "";
        xslot = 0;
        yslot = 0;
        wslot = 0;
        hslot = 0;

        add_image_scale = 1;
    }
}
