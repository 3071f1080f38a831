/*
 * Address verification reply holding a list of per-address results, with shortcuts that read only
 * the first entry.
 */
package com.pelvobex.lib.network.model.response;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MultipleAddressesVerifyResponse extends DefaultResponse {

    List<SingleAddressVerifyResponse> addresses;

    public MultipleAddressesVerifyResponse() {
    }

    /**
     * Reads index 0, so the list must be non-null and non-empty; getFirstResult is the variant
     * that returns null for an empty list.
     */
    public String getAddress() {
        return addresses.get(0).getAddress();
    }

    public boolean isVerified() {
        return addresses.get(0).isVerified();
    }

    public SingleAddressVerifyResponse getFirstResult() {
        return addresses.isEmpty() ? null : addresses.get(0);
    }
}
