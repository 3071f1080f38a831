package com.pelvobex.cardslib.model;

/**
 * One of the maker's apps, as the app list reply names it. appStatus is set on the device: 0 not
 * installed, 1 installed, 2 this app.
 */
public class SincerelyAppModel {
    String name;
    String description;
    String packageName;
    String urlScheme;
    String downloadLink;
    String thumbnail;
    int appStatus;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
