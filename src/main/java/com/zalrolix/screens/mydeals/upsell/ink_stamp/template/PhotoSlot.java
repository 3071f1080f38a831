/*
 * Holds a template's photo area: its position, size and pan offsets, filled by
 * StampTemplate.parseSlots from the design's photo object, with every value defaulting to 0.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import java.io.Serializable;

public class PhotoSlot implements Serializable {
    public String pslotName = "";
    public float xslot = 0;
    public float yslot = 0;
    public float wslot = 0;
    public float hslot = 0;
    
    public float paint_x = 0;
    public float paint_y = 0;
}
