// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): one thumbnail.
package com.onedrive.sdk.extensions;

public class Thumbnail {

    public String url;
}
