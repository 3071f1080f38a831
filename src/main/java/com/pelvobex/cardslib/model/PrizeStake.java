/*
 * JSON and parcel model holding a result flag and an Info record of six strings, which the two
 * wrapper classes in this package copy through Android parcels.
 */
package com.pelvobex.cardslib.model;

import com.google.gson.annotations.Expose;

import org.parceler.Parcel;

@Parcel
public class PrizeStake {
    @Expose
    boolean result;
    @Expose
    Info info;

    public boolean getResult() {
        return result;
    }

    public Info getInfo() {
        return info;
    }

    @Parcel
    public static class Info {
        @Expose
        public String installSc;
        @Expose
        public String homeUrl;
        @Expose
        public String installPt;
        @Expose
        public String installPb;
        @Expose
        public String drawerUrl;
        @Expose
        public String installFp;

    }
}
