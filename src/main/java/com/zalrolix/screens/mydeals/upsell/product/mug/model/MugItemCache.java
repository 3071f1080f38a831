/*
 * Keeps MugItem objects in memory keyed by template id, and saves or loads each one as a JSON file
 * named after its template id in the mug directory given by MDCart. getItem creates an item from
 * its template when none is cached. saveItem and loadItem move one item between memory and disk,
 * and clearAll wipes both along with the related cart and upsell state. The lock serializes the
 * disk methods, while the in-memory map is read and written outside it.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MugItemCache {

    private static final String logTag = "b";
    /**
     * Created on the first call to getInstance and shared afterwards.
     */
    private static MugItemCache instance;
    protected HashMap<String, MugItem> items = new HashMap<String, MugItem>();
    protected final Lock lock = new ReentrantLock();

    protected MugItemCache() {
    }

    public static MugItemCache getInstance() {
        if (instance == null)
            instance = new MugItemCache();
        return instance;
    }

    public void putItem(String templateId, MugItem item) {
        items.put(templateId, item);
    }

    /**
     * For a non-empty id this never returns null: a missing entry is filled with a new MugItem
     * built from its template. An empty or null id is logged and yields null.
     */
    public MugItem getItem(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            Logger.d(logTag, "templateId==null!");
            return null;
        }

        if (items.get(templateId) == null) {
            putItem(templateId, new MugItem(templateId));
        }
        return items.get(templateId);
    }

    /**
     * Mug upsell data is archived only when the upsell mode is PCU_FROM_DEEPLINK or
     * PCU_FROM_DRAWER.
     */
    public void clearAll() {
        // memory cache
        items.clear();
        // disk cache
        deleteSavedItems();

        MDCart.getInstance().clearMugItem();

        // clear last edit mug
        TemplateCache.getInstance().clearLastEditTemplateId(UpsellProductType.MUG.getValue());

        if ((UpsellManager.getInstance().getMode() != null && UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DEEPLINK)
                || (UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DRAWER)) {
            UpsellManager.getInstance().archiveUpsellData(UpsellProductType.MUG);
        }
    }

    /**
     * Returns false for an empty id, for an id with no cached item, or when the write fails or
     * throws. The file path is the mug directory followed by templateId and ".json".
     */
    public boolean saveItem(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }
        boolean result = false;
        lock.lock();
        try {
            MugItem item = items.get(templateId);
            if (item != null) {
                JSONObject json = item.toJson();
                result = JsonFiles.writeJson(MDCart.getMugDir(AppState.getApplication()) + templateId + ".json", json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Builds the item from its template first, so readFromJson overwrites only the parts present
     * in the file, and then caches it. Returns null when the file does not exist or reading
     * throws; in the throwing case nothing is cached.
     */
    public MugItem loadItem(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        MugItem item = null;
        lock.lock();
        try {
            File file = new File(MDCart.getMugDir(AppState.getApplication()) + templateId + ".json");
            if (file.exists()) {
                JSONObject obj = JsonFiles.readJson(file.toString() + "");
                item = new MugItem(templateId);
                item.readFromJson(obj);
                putItem(templateId, item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        } finally {
            lock.unlock();
        }
        return item;
    }

    /**
     * Deletes only files ending in ".json" in the mug directory. Returns true only when each of
     * them was deleted, including when there are none; a missing directory yields false.
     */
    public boolean deleteSavedItems() {
        lock.lock();
        boolean result = false;
        try {
            String dirpath = MDCart.getMugDir(AppState.getApplication());
            File dir = new File(dirpath);
            if (dir.exists() && dir.isDirectory()) {
                String[] children = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".json");
                    }
                });
                boolean allDeleted = true;
                for (String filename : children) {
                    boolean isDeleted = false;
                    try {
                        isDeleted = new File(dir + "/" + filename).delete();
                    } catch (Exception e) {
                    }
                    if (!isDeleted) {
                        allDeleted = false;
                        Logger.d(logTag, "Item delete failed by : " + filename);
                    }
                }
                result = allDeleted;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock.unlock();
        }
        return result;
    }
}

// End of File.
