// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): requests on a drive.
package com.onedrive.sdk.extensions;

public interface IDriveRequestBuilder {

    IItemRequestBuilder getItems(String itemId);
}
