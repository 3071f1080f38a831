/*
 * Holds a product summary parsed by Gson and parceled by Parceler: title, price, msrp, deal text,
 * a monthly config and an optional enhanced thumbnail. getThumbnailUrl prefers an animated
 * thumbnail when one is available. getSubproductIdsWithImageSlotCount picks a candidate's
 * subproduct ids by photo slot count and orientation, falling back to fewer slots when none match.
 * It then passes the chosen integer ids through changeIntList2StringList to get strings.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Product {
    @SerializedName("title")
    @Expose
    protected String title;

    @SerializedName("thumbnail_url")
    @Expose
    protected String thumbnailUrl;

    @SerializedName("price")
    @Expose
    protected int price;

    @SerializedName("msrp")
    @Expose
    protected int msrp;
    @Expose
    @SerializedName("id")
    protected String id;

    @Expose
    @SerializedName("deal_text")
    protected String dealText;

    @SerializedName("config")
    CommonMonthlyProductConfig config;
    @Expose
    @SerializedName("thumbnail_enhanced")
    protected ProductUrl thumbnailEnhanced;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsrp() {
        return msrp;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public CommonMonthlyProductConfig getConfig() {
        return config;
    }

    public String getThumbnailUrl() {
        // An animated thumbnail replaces the stored url with its gif variant
        if (thumbnailEnhanced != null && thumbnailEnhanced.isAnimated && !TextUtils.isEmpty(thumbnailEnhanced.animatedUrl)) {
            // The stored field is overwritten, so a value from setThumbnailUrl is replaced again
            // on the next get while an animated url is present.
            thumbnailUrl = thumbnailEnhanced.animatedUrl + ".gif";
        }
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDealText() {
        return dealText;
    }

    public void setDealText(String dealText) {
        this.dealText = dealText;
    }

    @SerializedName("subproduct_ids_candidates")
    List<SubproductIdsCandidate> mSubproductIdsCandidates;

    public List<SubproductIdsCandidate> getSubproductIdsCandidates() {
        return mSubproductIdsCandidates;
    }

    /**
     * Returns the portrait or landscape ids of the first candidate whose slot count equals
     * photosSlotCount. Returns an empty list when there are no candidates and the count is 0. For
     * example, with candidates for 1 and 3 slots, a request for 4 misses, then 3 matches, so the
     * 3-slot ids come back.
     */
    public ArrayList<String> getSubproductIdsWithImageSlotCount(int photosSlotCount, boolean isPortrait) {
        List<SubproductIdsCandidate> candidateList = getSubproductIdsCandidates();
        if (candidateList != null) {
            for (int i = 0; i < candidateList.size(); i++) {
                SubproductIdsCandidate subproductIdsCandidate = candidateList.get(i);
                if (photosSlotCount == subproductIdsCandidate.getSlotsCount()) {
                    if (isPortrait) {
                        return changeIntList2StringList(subproductIdsCandidate.getPortrait());
                    } else {
                        return changeIntList2StringList(subproductIdsCandidate.getLandscape());
                    }
                }
            }
        }
        // Each miss retries with one slot fewer, so recursion depth grows with photosSlotCount; a
        // count of 0 or below ends with an empty list.
        if (photosSlotCount > 0) {
            return getSubproductIdsWithImageSlotCount(photosSlotCount - 1, isPortrait);
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * A null input gives an empty list; each Integer becomes its decimal text, and a null element
     * becomes the text null through String.valueOf(Object).
     */
    protected ArrayList<String> changeIntList2StringList(List<Integer> intList) {
        ArrayList<String> stringList = new ArrayList<String>();
        if (intList != null) {
            for (int i = 0; i < intList.size(); i++) {
                stringList.add("" + String.valueOf(intList.get(i)));
            }
        }
        return stringList;
    }

}
