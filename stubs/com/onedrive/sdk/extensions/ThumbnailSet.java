// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): one set of thumbnails.
package com.onedrive.sdk.extensions;

public class ThumbnailSet {

    public Thumbnail large;
}
