/*
 * Holds the result of a return-address update: a verified flag, suggested addresses with title and
 * subtitle text, an order count kept as a String, an address id and an UpdateOthers value. Each
 * getter returns its field as stored, with no parsing or copying.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.orderhistory.UpdateOthers;

import java.util.List;

public class UpdateOrderReturnAddressResponse extends DefaultResponse {

    boolean verified;
    List<String> suggestedAddresses;
    String suggestedAddressTitle;
    String suggestedAddressSubitle;
    String otherOrderCount;
    String addressId;
    UpdateOthers updateOthers;


    public boolean isVerified() {
        return verified;
    }

    /**
     * Returns the stored list itself, so a caller changing it changes this response.
     */
    public List<String> getSuggestedAddresses() {
        return suggestedAddresses;
    }

    public String getSuggestedAddressTitle() {
        return suggestedAddressTitle;
    }

    public String getSuggestedAddressSubitle() {
        return suggestedAddressSubitle;
    }

    public String getOtherOrderCount() {
        return otherOrderCount;
    }

    public String getAddressId() {
        return addressId;
    }

    public UpdateOthers getUpdateOthers() {
        return updateOthers;
    }
}
