// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a file or folder.
package com.onedrive.sdk.extensions;

import com.google.gson.JsonObject;

import java.util.Calendar;

public class Item {

    public String id;
    public String name;
    public Long size;
    public Calendar lastModifiedDateTime;
    public ItemReference parentReference;
    public File file;
    public Folder folder;
    public Image image;
    public ThumbnailSetCollectionPage thumbnails;
    private final JsonObject rawObject = new JsonObject();

    public JsonObject getRawObject() {
        return rawObject;
    }
}
