/*
 * Converts between PrimerAttribution and JSON in both directions. Install data uses bare keys, and
 * any other data uses the same keys with a "return_" prefix. fromJsonString parses the text and
 * delegates to fromJsonObject. toJsonString writes the same key set, so passing the same flag both
 * ways reproduces the fields.
 */
package com.peltavio;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimerAttributionMapper {
    public static PrimerAttribution fromJsonString(String jsonString, boolean isInstallCall) throws JSONException {
        // Null or empty text returns null without parsing, while malformed non-empty text makes
        // the JSONObject constructor throw JSONException to the caller.
        return TextUtils.isEmpty(jsonString) ? null : fromJsonObject(new JSONObject(jsonString), isInstallCall);
    }

    public static PrimerAttribution fromJsonObject(JSONObject jsonObject, boolean isInstallCall) {
        if (jsonObject == null) return null;
        // Example: with isInstallCall true the link is read from "deeplink"; with false it is read
        // from "return_deeplink".
        String prefix = isInstallCall ? "" : "return_";
        // A missing key yields false.
        boolean isReferral = jsonObject.optBoolean(prefix + "referral");
        String deepLink = jsonObject.optString(prefix + "deeplink", null);
        String linkId = jsonObject.optString(prefix + "link_id", null);
        String linkName = jsonObject.optString(prefix + "link_name", null);
        String sourceId = jsonObject.optString(prefix + "source_id", null);
        String sourceName = jsonObject.optString(prefix + "source_name", null);
        String targetingId = jsonObject.optString(prefix + "targeting_id", null);
        String targetingName = jsonObject.optString(prefix + "targeting_name", null);
        String targetingKey = jsonObject.optString(prefix + "targeting_key", null);
        JSONObject attributionParams = jsonObject.optJSONObject(prefix + "attribution_params");
        JSONObject sender = jsonObject.optJSONObject(prefix + "sender");

        // if these fields are all null, return null as no attribution

        PrimerAttribution returnedAttribution = null;
        // Neither attribution_params nor the referral flag is part of this test. JSON holding only
        // those two keys, for example {"referral":true,"attribution_params":{}}, therefore yields
        // null.
        if (deepLink == null
                && linkId == null
                && linkName == null
                && sourceId == null
                && targetingId == null
                && targetingName == null
                && targetingKey == null
                && sender == null
                && sourceName == null) {
            returnedAttribution = null;
        } else {

            returnedAttribution = new PrimerAttribution(isReferral, deepLink, linkId, linkName, sourceId, sourceName,
                    targetingId, targetingKey, targetingName, attributionParams, sender);
        }
        return returnedAttribution;
    }

    public static String toJsonString(@Nullable PrimerAttribution aAttribution,
                                      boolean isInstallAttribution) throws JSONException {
        // A null attribution maps to null rather than to an empty object.
        if (aAttribution == null) return null;
        String prefix = isInstallAttribution ? "" : "return_";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(prefix + "referral", aAttribution.isReferral());
        // In org.json, putting a null value removes the key, so null fields are left out. Reading
        // them back with optString and a null fallback then restores null.
        jsonObject.put(prefix + "deeplink", aAttribution.getDeepLink());
        jsonObject.put(prefix + "link_id", aAttribution.getLinkId());
        jsonObject.put(prefix + "link_name", aAttribution.getLinkName());
        jsonObject.put(prefix + "source_id", aAttribution.getSourceId());
        jsonObject.put(prefix + "source_name", aAttribution.getSourceName());
        jsonObject.put(prefix + "targeting_id", aAttribution.getTargetingId());
        jsonObject.put(prefix + "targeting_key", aAttribution.getTargetingKey());
        jsonObject.put(prefix + "targeting_name", aAttribution.getTargetingName());
        jsonObject.put(prefix + "attribution_params", aAttribution.getParameters());
        jsonObject.put(prefix + "sender", aAttribution.getSender());

        return jsonObject.toString();
    }
}
