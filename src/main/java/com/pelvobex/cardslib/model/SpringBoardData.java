/*
 * Response model extending DefaultResponse with one nested CrossProductInfo, which holds
 * per-product strings, a result flag and a FreeNumMulty of three strings. The fields are
 * package-private, which lets the $$Parcelable wrappers in this package read and assign them
 * directly. Code outside the package gets getters only.
 */
package com.pelvobex.cardslib.model;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class SpringBoardData extends DefaultResponse {

    CrossProductInfo crossProductInfo;

    public CrossProductInfo getCrossProductInfo() {
        return crossProductInfo;
    }

    @Parcel
    public static class CrossProductInfo {
        String isCustomerPt;
        String isCustomerPb;
        String isCustomerFp;
        boolean result;
        FreeNumMulty freeNumMulty;

        public FreeNumMulty getFreeNumMulty() {
            return freeNumMulty;
        }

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
    }
}
