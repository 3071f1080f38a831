// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): one page of a list of items.
package com.onedrive.sdk.extensions;

import java.util.List;

public interface IItemCollectionPage {

    List<Item> getCurrentPage();

    IItemCollectionRequestBuilder getNextPage();
}
