/*
 * Holds three flags: whether the address can be updated, whether the shipping method can be
 * updated, and whether cancelling is allowed. Gson reads them from can_update_address,
 * can_update_ship_method and can_cancel, and each flag stays false when its key is absent.
 * Updates$$Parcelable copies the flags across Parcels.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Updates {

    @SerializedName("can_update_address")
    @Expose
    private boolean canUpdateAddress;

    @SerializedName("can_update_ship_method")
    @Expose
    private boolean canUpdateShipMethod;

    @SerializedName("can_cancel")
    @Expose
    private boolean canCancel;

    public boolean getCanUpdateAddress() {
        return canUpdateAddress;
    }

    public void setCanUpdateAddress(boolean canUpdateAddress) {
        this.canUpdateAddress = canUpdateAddress;
    }

    public boolean getCanUpdateShipMethod() {
        return canUpdateShipMethod;
    }

    public void setCanUpdateShipMethod(boolean canUpdateShipMethod) {
        this.canUpdateShipMethod = canUpdateShipMethod;
    }

    public boolean getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

}
