/*
 * Plain serializable record of one text slot in a template: font face, alignment, color, text
 * scale, slot position and size, caption text and edit flags, all set directly through public
 * fields.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.graphics.Color;

import java.io.Serializable;

public class CaptionData implements Serializable {
    public String ref;
    public String face;
    public String type;

    public String align;    // current align
    public int color; // current color
    public float textscale;

    public float xslot, yslot, wslot, hslot;
    public String default_caption;
    public String caption;

    public float max_h;
    public float textspacing;
    public float texttopoffset;

    public String face_url;
    public boolean default_text_empty;
    public boolean editable;
    public String content_ref;

    public String text_border_color;
    public boolean is_first_letter_uppercase_disabled;

    /**
     * Seeds defaults: empty pslotName, zero slot geometry and max height, CENTER alignment, black
     * color, text scale 1, and zero spacing and top offset; the other strings stay null.
     */
    public CaptionData(){
        pslotName = "";
        xslot = 0;
        yslot = 0;
        wslot = 0;
        hslot = 0;
        max_h = 0;
        align = "CENTER";
        color = Color.BLACK;
        textscale = 1;
        textspacing = 0;
        texttopoffset = 0;
    }
    public String pslotName;

}
