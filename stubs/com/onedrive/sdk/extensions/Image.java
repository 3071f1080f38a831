// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the image facet of an item.
package com.onedrive.sdk.extensions;

public class Image {

    public Integer height;
    public Integer width;
}
