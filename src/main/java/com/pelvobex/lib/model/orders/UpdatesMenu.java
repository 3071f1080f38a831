/*
 * Holds three flags read from the JSON keys can_update_address, can_cancel and
 * can_update_ship_method, exposed through is-getters, with @Parcel letting them travel in parcels.
 * Gson matches fields by key, so their order in the class doesn't matter to it, and the parcel
 * wrapper fixes its own order.
 */
package com.pelvobex.lib.model.orders;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class UpdatesMenu {
    @SerializedName("can_update_address")
    boolean can_update_address;

    public boolean isCan_update_address() {
        return can_update_address;
    }

    public boolean isCan_update_ship_method() {
        return can_update_ship_method;
    }

    public boolean isCan_cancel() {
        return can_cancel;
    }

    @SerializedName("can_cancel")
    boolean can_cancel;

    @SerializedName("can_update_ship_method")
    boolean can_update_ship_method;
}
