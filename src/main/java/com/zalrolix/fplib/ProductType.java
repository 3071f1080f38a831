/*
 * Holds one product's configuration as a single object: the kind is fixed when it is built, while
 * the feature flags and service keys are public fields the host sets after construction. Each
 * getter only returns its field, so a value written later is what the getter reports. The picker
 * settings live in a nested object created together with this one.
 */
package com.zalrolix.fplib;

/**
 * What the host app tells the photo library about itself: which product it sells, which picker
 * features it wants and the keys of the photo services it signs in to. Handed over through
 * DealsFacade.registerCallback, which passes it to AppManager.init.
 */
public class ProductType {

    public enum ProductKind {
        FREEPRINTS,
        PHOTOBOOKS,
        PHOTOTILES,
        EASYTILES,
        POSTGRAM,
        GIFTS,
        INK,
        FCUK
    }

    /**
     * Mutable settings object; its one flag defaults to false and, being public, can be switched
     * on through the reference getSelectPhotoSettings returns.
     */
    public static class SelectPhotoSettings {

        public boolean cameraBottomBarMode = false;

        public boolean isCameraBottomBarMode() {
            return cameraBottomBarMode;
        }
    }

    private final ProductKind productKind;
    /**
     * Built together with each ProductType, so getSelectPhotoSettings never returns null and all
     * its callers share this one instance.
     */
    private final SelectPhotoSettings selectPhotoSettings = new SelectPhotoSettings();

    /**
     * Only enabled and filterSupported start true; every other flag stays false until the host
     * sets it.
     */
    public boolean enabled = true;
    public boolean filterSupported = true;
    public boolean sa = false;
    public boolean bottomBarHidden = false;
    public boolean centerCropEnabled = false;
    public boolean faceSizeLimited = false;
    public boolean highQualityPreview = false;
    public boolean radioModeEnabled = false;
    public boolean stateNotRequired = false;
    public boolean stretchEnabled = false;

    /**
     * The service keys start null and stay null unless assigned, and their getters then return
     * null, so readers must check before use.
     */
    public String googleApiKey;
    public String googleClientId;
    public String googleClientSecret;
    public String googleRedirectUrl;
    public String googleServerClientId;
    public String instagramAppID;
    public String instagramAppSecret;
    public String instagramRedirectURL;
    public String oneDriveClientId;
    public String dropboxAppKey;

    /**
     * No check is made, so a null kind is kept and returned by getProductKind.
     */
    public ProductType(ProductKind productKind) {
        this.productKind = productKind;
    }

    public ProductKind getProductKind() {
        return productKind;
    }

    public SelectPhotoSettings getSelectPhotoSettings() {
        return selectPhotoSettings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFilterSupported() {
        return filterSupported;
    }

    public boolean isSA() {
        return sa;
    }

    public boolean isBottomBarHidden() {
        return bottomBarHidden;
    }

    public boolean isCenterCropEnabled() {
        return centerCropEnabled;
    }

    public boolean isFaceSizeLimited() {
        return faceSizeLimited;
    }

    public boolean isHighQualityPreview() {
        return highQualityPreview;
    }

    public boolean isRadioModeEnabled() {
        return radioModeEnabled;
    }

    public boolean isStateNotRequired() {
        return stateNotRequired;
    }

    public boolean isStretchEnabled() {
        return stretchEnabled;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getGoogleClientSecret() {
        return googleClientSecret;
    }

    public String getGoogleRedirectUrl() {
        return googleRedirectUrl;
    }

    public String getGoogleServerClientId() {
        return googleServerClientId;
    }

    public String getInstagramAppID() {
        return instagramAppID;
    }

    public String getInstagramAppSecret() {
        return instagramAppSecret;
    }

    public String getInstagramRedirectURL() {
        return instagramRedirectURL;
    }

    public String getOneDriveClientId() {
        return oneDriveClientId;
    }

    public String getDropboxAppKey() {
        return dropboxAppKey;
    }
}
