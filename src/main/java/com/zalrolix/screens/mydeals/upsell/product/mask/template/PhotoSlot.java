/*
 * Photo slot with face-anchor and needed-size values from MaskLayer; mouth detection requires both
 * face values to be positive.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;

public class PhotoSlot extends MugPhotoSlot {
    public float faceVAnchor;
    public float faceMouthWScale;
    public float needWidth;
    public float needHeight;

    public boolean isMouthDetecting() {
        return (faceMouthWScale > 0) && (faceVAnchor > 0);
    }
}
