/*
 * Response with one Contact under address, the same shape as AddressBookUpdateResponse.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.addressbook.Contact;

public class AddressResponse extends DefaultResponse {
    Contact address;

    public Contact getAddress() {
        return address;
    }
}
