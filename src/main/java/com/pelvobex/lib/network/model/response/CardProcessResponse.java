/*
 * Reply from card processing that holds the order id and tracking data, with read-only getters.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.checkout.Track;

public class CardProcessResponse extends DefaultResponse {

    int orderId;
    Track track;

    public int getOrderId() {
        return orderId;
    }

    public Track getTrack() {
        return track;
    }
}
