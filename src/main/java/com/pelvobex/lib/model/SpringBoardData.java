/*
 * Holds a response that adds CrossProductInfo, and inside it FreeNumMulty, to the DefaultResponse
 * fields, exposing them only through getters.
 */
package com.pelvobex.lib.model;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class SpringBoardData extends DefaultResponse {

    /**
     * The fields are package-private, which lets the $$Parcelable wrappers in this package read
     * and assign them directly without setters.
     */
    CrossProductInfo crossProductInfo;

    public CrossProductInfo getCrossProductInfo() {
        return crossProductInfo;
    }

    @Parcel
    public static class CrossProductInfo {

        boolean result;
        String isCustomerPb;
        String isCustomerPt;
        String isCustomerFp;
        FreeNumMulty freeNumMulty;

        @Parcel
        public static class FreeNumMulty {

            String pb;
            String pt;
            String fp;

            public String getFp() {
                return fp;
            }

            public String getPb() {
                return pb;
            }

            public String getPt() {
                return pt;
            }
        }

        public FreeNumMulty getFreeNumMulty() {
            return freeNumMulty;
        }
    }
}
