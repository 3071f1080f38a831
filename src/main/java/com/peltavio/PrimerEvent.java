/*
 * Wraps one event's JSON object and exposes its name and type fields. It implements Parcelable by
 * writing the JSON out as a single string and parsing it back into a new object on the receiving
 * side.
 */
package com.peltavio;

import android.os.Parcel;
import android.os.Parcelable;

import com.peltavio.internal.senden.config.SendenKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event described by its JSON representation.
 */
public class PrimerEvent implements Parcelable {
    private JSONObject mJson;

    public PrimerEvent(JSONObject eventJSON) {
        mJson = eventJSON;
    }

    public String getEventName() {
        // A missing key yields null.
        return mJson.optString(SendenKeys.EVENT_NAME_KEY, null);
    }

    public String getEventType() {
        return mJson.optString(SendenKeys.EVENT_TYPE_KEY, null);
    }

    /**
     * Returns the backing object itself, name and type keys included, not a copy.
     */
    public JSONObject getEventParameters() {
        return mJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only data written to the parcel; createFromParcel reads this same string back.
        dest.writeString(mJson.toString());
    }

    public static final Parcelable.Creator<PrimerEvent> CREATOR = new Parcelable.Creator<PrimerEvent>() {
        @Override
        public PrimerEvent createFromParcel(Parcel source) {
            return new PrimerEvent(source);
        }

        @Override
        public PrimerEvent[] newArray(int size) {
            return new PrimerEvent[size];
        }
    };

    protected PrimerEvent(Parcel in) {
        try {
            // If parsing fails, the exception is only printed and mJson is left null.
            mJson = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
