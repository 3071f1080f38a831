/*
 * Holds extra values read alongside the inherited suggested-address data: a count of other orders
 * kept as a String, an address id and an UpdateOthers value, each exposed through a getter.
 */
package com.pelvobex.lib.network.responses.order;

import com.pelvobex.lib.network.responses.contacts.SuggestedAddressResponse;
import com.pelvobex.lib.screens.orderhistory.models.UpdateOthers;

public class OrderListExtrasResponse extends SuggestedAddressResponse {

    String otherOrderCount;
    String addressId;
    UpdateOthers updateOthers;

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
