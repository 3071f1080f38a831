/*
 * Holds one user review that Gson maps from JSON keys such as title, author, rating, submitted and
 * is_recommended, and exposes it through getters only. The package-private fields are set directly
 * by Rating$$Parcelable. equals and hashCode compare title, content, author, rating, submittedText
 * and submitted, so two Ratings that match on those fields act as the same key in hashed
 * collections.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class Rating {

    @SerializedName("title")
    String title;
    @SerializedName("content")
    String content;
    @SerializedName("author")
    String author;
    @SerializedName("rating")
    int rating;
    @SerializedName("submitted_text")
    String submittedText;
    /**
     * This long comes from the submitted key and is stored separately from the display string
     * submittedText.
     */
    @SerializedName("submitted")
    long submitted;
    /**
     * This field keeps the int that Gson reads for is_recommended rather than a boolean, and
     * Rating$$Parcelable writes it as a plain int.
     */
    @SerializedName("is_recommended")
    int recommended;

    public Rating() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public int getRating() {
        return rating;
    }

    public String getSubmittedText() {
        return submittedText;
    }

    public long getSubmitted() {
        return submitted;
    }

    public int getRecommended() {
        return recommended;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rating rating1 = (Rating) o;
        return rating == rating1.rating &&
                submitted == rating1.submitted &&
                Objects.equals(title, rating1.title) &&
                Objects.equals(content, rating1.content) &&
                Objects.equals(author, rating1.author) &&
                Objects.equals(submittedText, rating1.submittedText);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal Ratings land in the same
        // bucket.
        return Objects.hash(title, content, author, rating, submittedText, submitted);
    }
}
