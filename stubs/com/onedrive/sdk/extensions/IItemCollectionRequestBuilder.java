// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a request for a list of items.
package com.onedrive.sdk.extensions;

public interface IItemCollectionRequestBuilder {

    IItemCollectionRequest buildRequest();
}
