/*
 * Keeps one PhotoBundleItem per group id in a process-wide singleton and stores the current
 * template id in SecurePreferencesManager. getOrCreateItem returns the cached item or builds and
 * registers a new one. reset passes null as the template id and clears every cached item.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PhotoBundleRegistry {
    private static PhotoBundleRegistry instance;

    protected HashMap<String, PhotoBundleItem> items = new HashMap<>();
    protected final Lock lock = new ReentrantLock();
    private static final String LOG_TAG = "a";

    protected PhotoBundleRegistry() {
    }

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static PhotoBundleRegistry getInstance() {
        if (instance == null) {
            instance = new PhotoBundleRegistry();
        }
        return instance;
    }

    public void setCurrentTemplateId(String currentTemplateId) {
        SecurePreferencesManager.getInstance().putString("photobundle_current_template_id", currentTemplateId);
    }

    public void putItem(String group_id, PhotoBundleItem item) {
        items.put(group_id, item);
    }

    /**
     * Returns null with a warning for an empty group id; otherwise a missing entry is created with
     * PhotoBundleItem(group_id) and stored, so repeated calls with the same id return the same
     * object.
     */
    public PhotoBundleItem getOrCreateItem(String group_id) {
        if (items == null || TextUtils.isEmpty(group_id)) {
            Logger.warn(LOG_TAG, "m_photoBundleItems == null || group_id==null!");
            return null;
        }
        PhotoBundleItem item = items.get(group_id);
        if (item == null) {
            item = new PhotoBundleItem(group_id);
            PhotoBundleRegistry.getInstance().putItem(group_id, item);
        }
        return item;
    }

    private boolean isDirty() {
        return false;
    }

    public void reset() {
        setCurrentTemplateId(null);
        items.clear();
        isDirty();
    }
}
