/*
 * Empty Parcel-annotated model with no fields or methods.
 */
package com.pelvobex.lib.model.cart;

import org.parceler.Parcel;

@Parcel
public class Meta {
}
