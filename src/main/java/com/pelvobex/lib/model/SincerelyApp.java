/*
 * Parceler-annotated holder for an app entry: name, print and scan counts, thumbnail, unit name,
 * download link and URL scheme. Fields are package-private so SincerelyApp$$Parcelable can read
 * and set them directly; other code reads them through getters.
 */
package com.pelvobex.lib.model;

import org.parceler.Parcel;

@Parcel
public class SincerelyApp {

    String name;
    int prints;
    String thumbnail;
    String unitName;
    int scans;
    String downloadLink;
    String urlScheme;

    public String getName() {
        return name;
    }

    public int getPrints() {
        return prints;
    }

    public int getScans() { return scans; }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

}
