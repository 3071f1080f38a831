package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

/**
 * A suggested gift message.
 */
@Parcel
public class Suggestion {
}
