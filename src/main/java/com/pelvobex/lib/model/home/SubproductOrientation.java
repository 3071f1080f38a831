package com.pelvobex.lib.model.home;

import org.parceler.Parcel;

/**
 * The orientation of a subproduct's picture.
 */
@Parcel
public class SubproductOrientation {
}
