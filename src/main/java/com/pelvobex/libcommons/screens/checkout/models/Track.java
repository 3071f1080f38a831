/*
 * Carries a single revenue flag, read through trackRevenue and parceled by Track$$Parcelable.
 */
package com.pelvobex.libcommons.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class Track {

    boolean revenue;

    public boolean trackRevenue() {
        return revenue;
    }
}
