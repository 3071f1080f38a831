// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): an item's thumbnail sets.
package com.onedrive.sdk.extensions;

import java.util.List;

public class ThumbnailSetCollectionPage {

    private final List<ThumbnailSet> currentPage;

    public ThumbnailSetCollectionPage(List<ThumbnailSet> currentPage) {
        this.currentPage = currentPage;
    }

    public List<ThumbnailSet> getCurrentPage() {
        return currentPage;
    }
}
