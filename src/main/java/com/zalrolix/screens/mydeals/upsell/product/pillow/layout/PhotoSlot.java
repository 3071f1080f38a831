/*
 * Pillow photo slot type that reuses every MugPhotoSlot field without change.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.layout;

import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;

public class PhotoSlot extends MugPhotoSlot {
}
