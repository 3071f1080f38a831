/*
 * Holds the body of a hello response as read by Gson, with each field mapped to its JSON key by
 * @SerializedName. It extends DefaultResponse and inherits success, errorCode, message and the
 * other fields that the parcel wrapper writes after textScaleConfigs. The @Parcel markers on it
 * and on its nested Ab and experiment classes select what the matching $$Parcelable wrappers
 * serialise. Those wrappers reach package-private fields directly, so the field set and its order
 * in the wrappers must change together with this class.
 */
package com.pelvobex.lib.model.hello;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class HelloResponse extends DefaultResponse {

    @SerializedName("app") String app;
    /**
     * The JSON key is time_zone, which differs from the field name.
     */
    @SerializedName("time_zone") String timezone;
    /**
     * A primitive, so it stays false when is_authenticated is absent from the JSON.
     */
    @SerializedName("is_authenticated") boolean isAuthenticated;
    /**
     * A primitive long, so a missing time stays 0.
     */
    @SerializedName("time") long time;
    @SerializedName("uid") String uid;
    @SerializedName("ab") Ab ab;
    /**
     * Renaming this field also requires renaming the string lookups in the parcel wrapper;
     * otherwise parcelling fails at runtime.
     */
    @SerializedName("text_size_list") private List<TextScaleConfig> textScaleConfigs;


    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * ab has only a getter here; Gson and the parcel wrapper fill it by writing the field
     * directly.
     */
    public HelloResponse.Ab getAb() {
        return ab;
    }

    /**
     * Writes the success field inherited from DefaultResponse, which the parcel wrapper also
     * parcels.
     */
    public void setSuccess(boolean success){
        this.success = success;
    }

    /**
     * Returns the stored list itself, which is null when text_size_list was missing or was
     * parcelled as null.
     */
    public List<TextScaleConfig> getTextScaleConfigs() {
        return textScaleConfigs;
    }

    public void setTextScaleConfigs(List<TextScaleConfig> textScaleConfigs) {
        this.textScaleConfigs = textScaleConfigs;
    }

    /**
     * Groups the experiment assignments under the ab JSON object; either member is null when its
     * key is missing.
     */
    @Parcel
    public static class Ab {

        @Expose
        @SerializedName("free_shipping_text_experiment")
        FreeShippingTextExperiment freeShippingTextExperiment;

        @Expose
        @SerializedName("fpg_bucks_ryo_experiment")
        FpgBucksRYOExperiment fpgBucksRYOExperiment;

        public FreeShippingTextExperiment getFreeShippingTextExperiment() {
            return freeShippingTextExperiment;
        }

        public void setFreeShippingTextExperiment(FreeShippingTextExperiment freeShippingTextExperiment) {
            this.freeShippingTextExperiment = freeShippingTextExperiment;
        }

        public FpgBucksRYOExperiment getFpgBucksRYOExperiment() {
            return fpgBucksRYOExperiment;
        }

        public void setFpgBucksRYOExperiment(FpgBucksRYOExperiment fpgBucksRYOExperiment) {
            this.fpgBucksRYOExperiment = fpgBucksRYOExperiment;
        }

        @Parcel
        public static class FreeShippingTextExperiment{

            /**
             * A Boolean rather than a boolean, so an absent is_active stays null; the parcel
             * wrapper keeps that null by writing a -1 marker.
             */
            @Expose
            @SerializedName("is_active")
            Boolean isActive;

            @Expose
            @SerializedName("ab_result")
            String abResult;

            public String getAbResult() {
                return this.abResult;
            }

            public void setAbResult(String abResult) {
                this.abResult = abResult;
            }

            public Boolean getIsActive() {
                return this.isActive;
            }

            public void setIsActive(Boolean isActive) {
                this.isActive = isActive;
            }
        }

        @Parcel
        public static class FpgBucksRYOExperiment{

            /**
             * Nullable for the same reason as in FreeShippingTextExperiment, and parcelled with
             * the same -1 marker for null.
             */
            @Expose
            @SerializedName("is_active")
            Boolean isActive;

            @Expose
            @SerializedName("ab_result")
            String abResult;

            public String getAbResult() {
                return abResult;
            }

            public void setAbResult(String abResult) {
                this.abResult = abResult;
            }

            public Boolean getIsActive() {
                return isActive;
            }

            public void setIsActive(Boolean isActive) {
                this.isActive = isActive;
            }
        }

    }

}
