// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the folder facet of an item.
package com.onedrive.sdk.extensions;

public class Folder {

    public Integer childCount;
}
