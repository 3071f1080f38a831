/*
 * Holds the paged order-history payload and a nested CovidMsg banner tree. Each @Parcel class is
 * paired with a same-package wrapper that reads and writes these package-private fields directly,
 * so the fields must stay visible to this package.
 */
package com.pelvobex.cardslib.network.responses.order;

import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class OrderListResponse extends DefaultResponse{
    /**
     * May be null, and the wrapper keeps null and an empty list distinct.
     */
    List<PastOrder> orders;
    int orderCountCanceled;
    int orderCount;
    int page;
    int pageCount;
    int perPage;
    CovidMsg covidMsg;

    public List<PastOrder> getOrders() {
        return orders;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getOrderCountCanceled() {
        return orderCountCanceled;
    }

    public CovidMsg getCovidMsg() {
        return covidMsg;
    }

    /**
     * Groups three CovidObj values, normal, s8 and ipad, which the getters return as stored.
     */
    @Parcel
    public static class CovidMsg{
        CovidObj normal;
        public CovidObj getNormal() {
            return normal;
        }

        public CovidObj getIpad() {
            return ipad;
        }

        public CovidObj getS8() {
            return s8;
        }

        CovidObj s8;
        CovidObj ipad;

        /**
         * Banner style values are kept as raw strings, so callers must parse sizes and colours
         * themselves.
         */
        @Parcel
        public static class CovidObj{
            public String backgroundColor;
            public String bannerHeight;
            public List<Lines> lines;
            @Parcel
            public static class Lines{
                public String topMargin;
                public String spacing;
                public String color;
                public String size;
                public String lineHeight;
                public String content;
                public String font;
            }
        }
    }
}
