/*
 * Holds one attribution result as plain fields: install or referral state, link, source and
 * targeting identifiers, plus two JSON objects. Instances come from the constructor, usually fed
 * by PrimerAttributionMapper, or from the copy constructor. mergeWith then overlays a newer result
 * onto an existing one. There is no setter, so after construction mergeWith is the only way the
 * fields change.
 */
package com.peltavio;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * This is the object from which you can access all attribution properties.
 *
 * See PrimerAttributionMapper for json creation options
 */
public class PrimerAttribution {
    /**
     * Fields are printed in declaration order; string fields are wrapped in single quotes, so a
     * null shows as 'null', while the boolean and the two JSON objects appear unquoted.
     */
    @Override
    public String toString() {
        return "PrimerAttribution{" +
                "mReferral=" + mReferral +
                ", mDeepLink='" + mDeepLink + '\'' +
                ", mLinkId='" + mLinkId + '\'' +
                ", mLinkName='" + mLinkName + '\'' +
                ", mSourceId='" + mSourceId + '\'' +
                ", mSourceName='" + mSourceName + '\'' +
                ", mTargetingId='" + mTargetingId + '\'' +
                ", mTargetingKey='" + mTargetingKey + '\'' +
                ", mTargetingName='" + mTargetingName + '\'' +
                ", mParameters=" + mParameters +
                ", mSender=" + mSender +
                '}';
    }

    /**
     * Unlike every other field, this one is always overwritten by mergeWith, because a primitive
     * has no null to test.
     */
    private boolean mReferral;
    private String mDeepLink;
    private String mLinkId;
    private String mLinkName;
    private String mSourceId;
    private String mSourceName;
    private String mTargetingId;
    private String mTargetingKey;
    private String mTargetingName;
    /**
     * Both JSON fields hold references, and the getters below return them directly, so whoever
     * reads them can mutate this object's state.
     */
    private JSONObject mParameters;
    private JSONObject mSender;

    /**
     * Arguments are stored as given, with no null checks; the mapper passes null for every key it
     * did not find.
     */
    public PrimerAttribution(boolean isReferral, String deepLink, String linkId, String linkName,
                             String sourceId, String sourceName, String targetingId, String targetingKey, String targetingName,
                             JSONObject attributionParams, JSONObject sender) {
        mReferral = isReferral;
        mDeepLink = deepLink;
        mLinkId = linkId;
        mLinkName = linkName;
        mSourceId = sourceId;
        mSourceName = sourceName;
        mTargetingId = targetingId;
        mTargetingKey = targetingKey;
        mTargetingName = targetingName;
        mParameters = attributionParams;
        mSender = sender;
    }

    /**
     * Strings are immutable, so copying them is enough, but getParameters and getSender return the
     * source's own JSONObject instances. The copy and the source therefore share those two
     * objects.
     */
    public PrimerAttribution(@NonNull PrimerAttribution attributionToCopy) {
        this.mReferral = attributionToCopy.isReferral();
        this.mDeepLink = attributionToCopy.getDeepLink();
        this.mLinkId = attributionToCopy.getLinkId();
        this.mLinkName = attributionToCopy.getLinkName();
        this.mSourceId = attributionToCopy.getSourceId();
        this.mSourceName = attributionToCopy.getSourceName();
        this.mTargetingId = attributionToCopy.getTargetingId();
        this.mTargetingKey = attributionToCopy.getTargetingKey();
        this.mTargetingName = attributionToCopy.getTargetingName();
        this.mParameters = attributionToCopy.getParameters();
        this.mSender = attributionToCopy.getSender();
    }

    /**
     * Merge non null values from another attribution into this one
     */
    public void mergeWith(PrimerAttribution newerAttribution) {
        // A null argument leaves this attribution unchanged.
        if (newerAttribution == null) return;

        // Example: if this is true and the newer one is false, the result is false even when the
        // newer one carries no other data.
        this.mReferral = newerAttribution.isReferral();
        // Each reference field is replaced only when the newer value is non-null. For example, if
        // this is "a" and the newer is null, it stays "a"; if the newer is "b", it becomes "b". An
        // empty string counts as non-null and does overwrite.
        if (newerAttribution.getDeepLink() != null) {
            this.mDeepLink = newerAttribution.getDeepLink();
        }
        if (newerAttribution.getLinkId() != null) {
            this.mLinkId = newerAttribution.getLinkId();
        }
        if (newerAttribution.getLinkName() != null) {
            this.mLinkName = newerAttribution.getLinkName();
        }
        if (newerAttribution.getSourceId() != null) {
            this.mSourceId = newerAttribution.getSourceId();
        }
        if (newerAttribution.getSourceName() != null) {
            this.mSourceName = newerAttribution.getSourceName();
        }
        if (newerAttribution.getTargetingId() != null) {
            this.mTargetingId = newerAttribution.getTargetingId();
        }
        if (newerAttribution.getTargetingKey() != null) {
            this.mTargetingKey = newerAttribution.getTargetingKey();
        }
        if (newerAttribution.getTargetingName() != null) {
            this.mTargetingName = newerAttribution.getTargetingName();
        }
        // The parameters object is replaced as a whole, not merged key by key, so keys found only
        // in the older object are lost.
        if (newerAttribution.getParameters() != null) {
            this.mParameters = newerAttribution.getParameters();
        }
        if (newerAttribution.getSender() != null) {
            this.mSender = newerAttribution.getSender();
        }
    }

    public boolean isReferral() {
        return mReferral;
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    public String getLinkName() {
        return mLinkName;
    }


    public String getSourceName() {
        return mSourceName;
    }

    public String getTargetingKey() {
        return mTargetingKey;
    }

    public String getTargetingName() {
        return mTargetingName;
    }

    public JSONObject getParameters() {
        return mParameters;
    }

    public JSONObject getSender() {
        return mSender;
    }

    public String getLinkId() {
        return mLinkId;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getTargetingId() {
        return mTargetingId;
    }
}
