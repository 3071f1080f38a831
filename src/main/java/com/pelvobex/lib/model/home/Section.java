package com.pelvobex.lib.model.home;

import org.parceler.Parcel;

/**
 * A section of a category.
 */
@Parcel
public class Section {
}
