package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * One step in the shipping history of a shipment.
 */
@Parcel
public class StatusUpdate {
}
