/*
 * Keeps one contact's main bitmap, its photo key, and per-key caches of bitmaps and strings in a
 * ViewModel, so they outlive configuration changes. Callers fill the caches with the put and add
 * methods and read them back by key. clearAll empties all of this and recycles the main bitmap,
 * and onCleared runs it when the ViewModel is discarded.
 */
package com.pelvobex.cardslib.screens.contacts.viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactImageViewModel extends ViewModel {

    String contactId;
    Bitmap bitmap;
    String photoKey;
    /**
     * A list rather than a set, so adding the same key twice keeps both entries.
     */
    List<String> loadedKeys = new ArrayList<>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    HashMap<String, String> stringCache = new HashMap<>();

    public boolean enabled = true;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    public Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void putCachedString(String key, String value) {
        stringCache.put(key, value);
    }

    public String getCachedString(String key) {
        return stringCache.get(key);
    }

    public void addLoadedKey(String key) {
        loadedKeys.add(key);
    }

    public List<String> getLoadedKeys() {
        return loadedKeys;
    }

    /**
     * The ids become empty strings rather than null. Only the main bitmap is recycled, and only
     * when it is not already recycled; cached bitmaps are just removed from their map.
     */
    public void clearAll() {
        contactId = "";
        photoKey = "";
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
        loadedKeys.clear();
        bitmapCache.clear();
        stringCache.clear();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        clearAll();
    }

}
