// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the file facet of an item.
package com.onedrive.sdk.extensions;

public class File {

    public String mimeType;
    public Hashes hashes;
}
