/*
 * Holds the current user's id, name, property JSON, A/B test list and last viewed variation. The
 * mutating methods are synchronized, and each one reports the change to the PropertyChangeListener
 * it was built with, passing a string key. Getters for the properties and the test list return
 * copies, so callers cannot change stored state through them. Both constructors add device country
 * and language to the properties.
 */
package com.peltavio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltavio.internal.listeners.PropertyChangeListener;
import com.peltavio.internal.model.UserABNTest;
import com.peltavio.internal.utils.JsonUtils;
import com.peltavio.internal.utils.log.PrimerLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of the current user associated with Primer.
 */
public class PrimerUser {
    
    private static final String TAG = "PrimerUser";

    public static final String PMRUserUserIDKey = "userID";
    public static final String PMRUserNameKey = "name";
    public static final String PMRUserPropertiesKey = "properties";
    public static final String PMRUserActiveABNTestsKey = "activeABNTests";
    public static final String PMRUserLastViewedVariationKey = "lastViewedVariation";

    public String getUserId() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }
    
    /**
     * Id, name and variation stay null; properties and tests come from the field initializers as
     * an empty object and an empty list.
     */
    public PrimerUser(@NonNull PropertyChangeListener listener) {
        mPropertyChangeListener = listener;
        initDefaultUserProperties();
    }

    public PrimerUser(String userID,
                      String name,
                      JSONObject properties,
                      List<UserABNTest> abnTests,
                      String lastViewedVariation,
                      @NonNull PropertyChangeListener listener) {
        mUserID = userID;
        mUserName  = name;
        // A non-null properties object is kept by reference, so the caller's object gains the
        // device keys written below.
        mProperties = properties == null ? new JSONObject() : properties;
        mLastViewedVariation = lastViewedVariation;
        mABNTests = abnTests == null ? new LinkedList<UserABNTest>() : abnTests;
        mPropertyChangeListener = listener;
        initDefaultUserProperties();
    }
    
    void initDefaultUserProperties() {
        try {
            // These put calls overwrite any stored device_country or device_language. getCountry
            // returns an empty string when the default locale has no country.
            mProperties.put("device_country", Locale.getDefault().getCountry());
            mProperties.put("device_language", Locale.getDefault().getLanguage());
        }
        catch (JSONException e) {
            // suppress
        }
    }
    
    public synchronized void appendUserProperties(@NonNull Map<String, String> userProperties) {
        try {
            JSONObject newProps = new JSONObject();
            // Entries with a null key or value are skipped; for example, {"a":"1","b":null}
            // contributes only "a".
            for (Map.Entry<String, String> entry : userProperties.entrySet()) {
                try {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    newProps.put(entry.getKey(), entry.getValue());
                }
                catch (JSONException e) {
                    PrimerLog.w(TAG, "Unable to append user property: " + entry.getKey() + " " + entry.getValue());
                }
            }
            
            PrimerLog.d(TAG, "appendUserProperties() - merging props \n" + newProps + "\n into existing proms = \n" +
                    mProperties);
            // Any JSONException thrown by the merge is caught by the outer handler, logged, and
            // not rethrown.
            JsonUtils.merge(newProps, mProperties);
        }
        catch (JSONException e) {
            PrimerLog.w(TAG, "Unable to append user properties " + userProperties.toString());
        }
        // The listener fires even when nothing was added or the merge failed.
        mPropertyChangeListener.onPropertyChanged("mProperties");
    }
    
    public synchronized void setUserABNTests(List<UserABNTest> tests) {
        // A null list becomes an empty one; a non-null list is stored by reference, so later
        // changes made by the caller show through.
        mABNTests = tests == null ? new LinkedList<UserABNTest>() : tests;
        mPropertyChangeListener.onPropertyChanged("mABNTests");
    }


    public synchronized void setUserName(String name) {
        mUserName = name;
        // The key passed here is "name", unlike the field-style keys "mProperties" and "mABNTests"
        // used by the other mutators.
        mPropertyChangeListener.onPropertyChanged("name");
    }

    /**
     * This method returns a *copy* of the current user properties
     */
    public synchronized JSONObject getUserProperties() {
        JSONObject newJSONObject;
        try {
            // Copies by serializing and reparsing, which leaves nested values independent of the
            // stored object; if that fails, an empty object is returned.
            newJSONObject = new JSONObject(mProperties.toString());
        }
        catch (JSONException e) {
            PrimerLog.d(TAG, "Exception getting user properties", e);
            newJSONObject = new JSONObject();
        }
        return newJSONObject;
    }
    
    public synchronized List<UserABNTest> getActiveABNTests() {
        // return a copy of the list
        return new LinkedList<>(mABNTests);
    }
    
    @Nullable
    public synchronized String getLastViewedVariation() {
        // Only the full constructor ever sets this value.
        return mLastViewedVariation;
    }

    private String mUserID;
    private String mUserName;
    private JSONObject mProperties = new JSONObject();
    private List<UserABNTest> mABNTests = new LinkedList<>();
    /**
     * Fixed at construction and never null-checked before the calls to onPropertyChanged.
     */
    private final PropertyChangeListener mPropertyChangeListener;
    private String mLastViewedVariation;
}
