/*
 * Extends the address verification response with an address id, an UpdateOthers value and another
 * order count held as a String, each exposed through a plain getter.
 */
package com.pelvobex.cardslib.network.responses.order;

import com.pelvobex.cardslib.network.responses.contacts.AddressVerificationResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.UpdateOthers;

public class OrderStatusResponse extends AddressVerificationResponse {
    String addressId;

    public String getOtherOrderCount() {
        return otherOrderCount;
    }

    String otherOrderCount;

    public UpdateOthers getUpdateOthers() {
        return updateOthers;
    }

    UpdateOthers updateOthers;

    public String getAddressId() {
        return addressId;
    }
}
