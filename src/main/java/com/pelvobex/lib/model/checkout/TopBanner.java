package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * The banner shown at the top of checkout.
 */
@Parcel
public class TopBanner {
}
