// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a request for one item.
package com.onedrive.sdk.extensions;

public interface IItemRequest {
    Item get();
}
