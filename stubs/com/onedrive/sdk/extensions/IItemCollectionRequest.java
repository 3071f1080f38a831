// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a request for a list of items.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ICallback;

public interface IItemCollectionRequest {

    IItemCollectionRequest expand(String value);

    void get(ICallback<IItemCollectionPage> callback);
}
