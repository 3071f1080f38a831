/*
 * Holds the fields that every response here shares, mapped from JSON by Gson through the
 * SerializedName keys, with a getter for each. The Parcel annotation lets
 * DefaultResponse$$Parcelable parcel it by copying all eight fields. Subclasses such as
 * NuxResponse add their own fields on top of these.
 */
package com.pelvobex.libcommons.network.responses.misc;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class DefaultResponse {

    /**
     * This is the only private field, so the parcel wrappers reach it by reflection.
     */
    @SerializedName("thread_key")
    private String threadKey;

    @SerializedName("result")
    public String result;

    @SerializedName("success")
    public boolean success;

    @SerializedName("reference")
    public String reference;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("echo")
    public String echo;

    @SerializedName("message")
    public String message;

    @SerializedName("title")
    public String title;

    public String getThreadKey() {
        return threadKey;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getReference() {
        return reference;
    }

    public String getMessage() {
        return message;
    }

    public String getEcho() {
        return echo;
    }

    public String getTitle() {
        return title;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
