/*
 * Holds a slot count and two lists of integer ids, portrait and landscape, as Gson reads them from
 * slots_count, portrait and landscape. Both lists start empty rather than null, and the getters
 * return the stored lists themselves, so callers can change them in place.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SubproductIdsCandidate {

    @SerializedName("slots_count")
    private int slotsCount;
    /**
     * The list starts empty, but SubproductIdsCandidate$$Parcelable sets it to null when the
     * parcel carried a null list.
     */
    @SerializedName("landscape")
    private List<Integer> landscape = new ArrayList<>();
    @SerializedName("portrait")
    private List<Integer> portrait = new ArrayList<>();

    public int getSlotsCount() {
        return slotsCount;
    }

    public List<Integer> getLandscape() {
        return landscape;
    }

    public List<Integer> getPortrait() {
        return portrait;
    }

    public void setSlotsCount(int slotsCount) {
        this.slotsCount = slotsCount;
    }
}
