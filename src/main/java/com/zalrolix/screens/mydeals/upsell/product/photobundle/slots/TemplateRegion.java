package com.zalrolix.screens.mydeals.upsell.product.photobundle.slots;

/**
 * The area of a bundle template a layout fills, with the drawable shown behind it.
 */
public class TemplateRegion {
    /** Drawable resource of the background. */
    public int urlId;
    public float left;
    public float top;
    public float right;
    public float bottom;
}
