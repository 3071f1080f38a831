package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * Where a photo or album comes from. The title names the source's tab and keys its saved albums.
 * Counters indexed by ordinal offset from Local rely on Unknown being the only value before it.
 */
public enum Source {
    Unknown("Unknown"),
    Local("Photos"),
    RecentPhotos("Recent"),
    FreePrints("FreePrints"),
    Facebook("Facebook"),
    Instagram("Instagram"),
    Dropbox("Dropbox"),
    DropboxListAll("DropboxListAll"),
    Picasa("Picasa"),
    GoogleDrive("Google Drive"),
    OneDrive("OneDrive"),
    SnapFish("Snapfish");

    private final String title;

    Source(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
