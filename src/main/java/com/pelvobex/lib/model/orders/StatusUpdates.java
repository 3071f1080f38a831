package com.pelvobex.lib.model.orders;

import org.parceler.Parcel;

/**
 * The status history of an order.
 */
@Parcel
public class StatusUpdates {
}
