// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a reference to an item.
package com.onedrive.sdk.extensions;

public class ItemReference {

    public String id;
}
