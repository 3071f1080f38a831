// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): requests on an item.
package com.onedrive.sdk.extensions;

public interface IItemRequestBuilder {

    IItemCollectionRequestBuilder getChildren();

    IItemRequest buildRequest();
}
