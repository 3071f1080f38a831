/*
 * Holds how many reviews gave one to five stars, filled by Gson from rating_1 through rating_5. A
 * field stays 0 when its key is absent, and RatingCounts$$Parcelable sends the fields in
 * declaration order.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * How many reviews gave each number of stars.
 */
@Parcel
public class RatingCounts {

    @SerializedName("rating_1")
    int rating1;

    @SerializedName("rating_2")
    int rating2;

    @SerializedName("rating_3")
    int rating3;

    @SerializedName("rating_4")
    int rating4;

    @SerializedName("rating_5")
    int rating5;

    public int getRating1() {
        return rating1;
    }

    public int getRating2() {
        return rating2;
    }

    public int getRating3() {
        return rating3;
    }

    public int getRating4() {
        return rating4;
    }

    public int getRating5() {
        return rating5;
    }
}
