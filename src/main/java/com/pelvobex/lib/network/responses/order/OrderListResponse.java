/*
 * Holds a list of past orders with page, per-page and page-count numbers, order counts and a
 * nested message block, on top of what it inherits from DefaultResponse. The @Parcel types here
 * are copied field by field by the $$Parcelable classes in this package, which assign these fields
 * directly, so a new field must be added to both write and read there.
 */
package com.pelvobex.lib.network.responses.order;

import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class OrderListResponse extends DefaultResponse {

    /**
     * A null list and an empty list stay distinct after parceling.
     */
    List<PastOrder> orders;

    int page;

    int perPage;

    int pageCount;

    int orderCount;

    int orderCountCanceled;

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

    @Parcel
    public static class CovidMsg {

        boolean isCovidDelayed;

        String covidBannerText;

        CovidObj normal;

        CovidObj s8;

        CovidObj ipad;

        public boolean isCovidDelayed() {
            return isCovidDelayed;
        }

        public String getCovidBannerText() {
            return covidBannerText;
        }

        public CovidObj getNormal() {
            return normal;
        }

        public CovidObj getIpad() {
            return ipad;
        }

        public CovidObj getS8() {
            return s8;
        }


        /**
         * Its lines list may be null, and that survives parceling as null.
         */
        @Parcel
        public static class CovidObj {

            public String backgroundColor;
            public String bannerHeight;
            public List<Lines> lines;

            @Parcel
            public static class Lines {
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
