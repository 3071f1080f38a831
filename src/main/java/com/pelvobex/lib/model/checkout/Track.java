/*
 * Holds one flag, exposed by trackRevenue and parceled by its wrapper.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class Track {
    boolean revenue;

    public boolean trackRevenue() {
        return revenue;
    }
}
