/*
 * Groups the review summary that Gson reads from total_reviews, average_rating, ratings_counts and
 * reviews, keeping the average as the String it arrives as. ReviewsData$$Parcelable sets the
 * package-private fields directly. getReviews returns the stored list itself, so changes made to
 * that list show in this object.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ReviewsData {

    @SerializedName("total_reviews")
    int totalReviews;
    @SerializedName("average_rating")
    String averageRating;
    @SerializedName("ratings_counts")
    RatingCounts ratingsCounts;
    @SerializedName("reviews")
    ArrayList<Rating> reviews;

    public ReviewsData() {
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public RatingCounts getRatingsCounts() {
        return ratingsCounts;
    }

    public ArrayList<Rating> getReviews() {
        return reviews;
    }
}
