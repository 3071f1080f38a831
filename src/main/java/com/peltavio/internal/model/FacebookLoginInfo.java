/*
 * Holds the graph fields, version and permission list for a login request, built either from a
 * JSON object, where each missing or unreadable part falls back to a default, or entirely from
 * defaults, and carried between components as a Parcelable.
 */
package com.peltavio.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and version for FB login action
 */
public class FacebookLoginInfo implements Parcelable {
    public static final String GRAPH_FIELDS = "graphFields";
    public static final String GRAPH_VERSION = "graphVersion";
    public static final String PERMISSIONS = "permissions";

    /**
     * Not final, so code in this package can change the fallback used by fromJson and
     * createDefault.
     */
    static String DEFAULT_FIELDS = "age_range,birthday,email,first_name,gender,last_name";
    String fields;
    String version;
    /**
     * Starts as an empty LinkedList that the factory methods append to; after unparcelling it is
     * the ArrayList built by createStringArrayList.
     */
    List<String> permissions = new LinkedList<>();

    private FacebookLoginInfo() {

    }

    public static FacebookLoginInfo fromJson(JSONObject jsonObject) {
        FacebookLoginInfo result = new FacebookLoginInfo();

        JSONArray graphFields = jsonObject.optJSONArray(GRAPH_FIELDS);
        if (graphFields != null) {
            try {
                StringBuffer stringBuffer = new StringBuffer();

                // Joins the array with commas and no trailing comma, e.g. ["email","gender"] gives
                // "email,gender"; an empty array gives an empty string, not the defaults.
                for (int i = 0; i < graphFields.length(); i++) {
                    stringBuffer.append(graphFields.getString(i));

                    if (i < graphFields.length() - 1) {
                        stringBuffer.append(",");
                    }
                }

                result.fields = stringBuffer.toString();
            }
            catch (JSONException e) {
                // Any read failure discards the partial join and uses the full default list.
                result.fields = DEFAULT_FIELDS;
            }
        }
        else {
            result.fields = DEFAULT_FIELDS;
        }

        // A missing version gets the same default that createDefault sets.
        result.version = jsonObject.optString(GRAPH_VERSION, "v2.5");

        JSONArray permissions = jsonObject.optJSONArray(PERMISSIONS);
        if (permissions != null) {
            try {
                for (int i = 0; i < permissions.length(); i++) {
                    result.permissions.add(permissions.getString(i));
                }
            }
            catch (JSONException e) {
                // Entries read before the failure stay in the list, and the two defaults are
                // appended after them.
                result.permissions.add("public_profile");
                result.permissions.add("email");
            }
        }
        else {
            result.permissions.add("public_profile");
            result.permissions.add("email");
        }

        return result;
    }

    /**
     * Same values fromJson uses when every key is absent.
     */
    public static FacebookLoginInfo createDefault() {
        FacebookLoginInfo result = new FacebookLoginInfo();

        result.fields = DEFAULT_FIELDS;
        result.version = "v2.5";
        result.permissions.add("public_profile");
        result.permissions.add("email");

        return result;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getVersion() {
        return version;
    }

    public String getFields() {
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: fields, version, then permissions.
        dest.writeString(this.fields);
        dest.writeString(this.version);
        dest.writeStringList(this.permissions);
    }

    protected FacebookLoginInfo(Parcel in) {
        this.fields = in.readString();
        this.version = in.readString();
        this.permissions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<FacebookLoginInfo> CREATOR = new Parcelable.Creator<FacebookLoginInfo>() {
        @Override
        public FacebookLoginInfo createFromParcel(Parcel source) {
            return new FacebookLoginInfo(source);
        }

        @Override
        public FacebookLoginInfo[] newArray(int size) {
            return new FacebookLoginInfo[size];
        }
    };
}
