/*
 * Singleton that keeps DreamyItem objects in memory keyed by template id, and saves and loads each
 * one as a JSON file named after that id in the cart's dreamy directory. The current template id
 * is kept in secure preferences, and getCurrentItem combines it with the template lookup in
 * preferences to return or create the matching item. One lock serializes saving, loading and bulk
 * file deletion; the other map methods do not take it. reset clears the preference, the map and
 * the files together.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class DreamyItemStore {
    private static final String logTag = "a";
    private static final String DREAMY_CURRENT_TEMPLATE_ID = "dreamy_current_template_id";

    /**
     * Null when nothing has been stored, which getCurrentItem treats as having no current item.
     */
    public String getCurrentTemplateId() {
        return SecurePreferencesManager.getInstance().getString(DREAMY_CURRENT_TEMPLATE_ID, null);
    }

    public void setCurrentTemplateId(final String currentTemplateId) {
        SecurePreferencesManager.getInstance().putString(DREAMY_CURRENT_TEMPLATE_ID, currentTemplateId);
    }

    /**
     * Needs both a stored id and a template that preferences can find; the map is keyed by the
     * template's own id, not by the stored string.
     */
    public DreamyItem getCurrentItem() {
        String currentTemplateId = getCurrentTemplateId();
        if (TextUtils.isEmpty(currentTemplateId)) {
            return null;
        }

        PillowTemplate t = PreferenceManager.getInstance().getPillowTemplate(currentTemplateId);
        if (t == null) {
            return null;
        }

        return getInstance().getOrCreateItem(t.getId());
    }

    /**
     * Template id to item; entries come from getOrCreateItem and loadItem and are removed only all
     * at once by reset.
     */
    protected HashMap<String, DreamyItem> items = new HashMap<String, DreamyItem>();

    protected DreamyItemStore() {

    }

    private static DreamyItemStore instance;

    /**
     * Created lazily on first call, without synchronization.
     */
    public static DreamyItemStore getInstance() {
        if (instance == null) {
            instance = new DreamyItemStore();
        }
        return instance;
    }

    public void putItem(String templateId, DreamyItem item) {
        items.put(templateId, item);
    }

    /**
     * On a miss, creates and registers a new item, so a later call with the same id returns the
     * same object; a new item takes its SKU key from the SKU manager, not from any saved file. An
     * empty id returns null and stores nothing.
     */
    public DreamyItem getOrCreateItem(String templateId) {
        if (items == null || TextUtils.isEmpty(templateId)) {
            Logger.d(logTag, "m_items == null || template_id==null!");
            return null;
        }

        DreamyItem t = items.get(templateId);
        if (t == null) {
            t = new DreamyItem(templateId);
            getInstance().putItem(templateId, t);
        }

        return t;
    }

    /**
     * Puts the same SKU key on every item currently in memory; items loaded from file later keep
     * the key saved in their file.
     */
    public void applySkuKey(MyDealsProductFactory.ProductSku sku) {
        if (sku == null || items == null) {
            return;
        }

        for (Map.Entry<String, DreamyItem> iter : items.entrySet()) {
            DreamyItem mItem = iter.getValue();
            if (mItem != null) {
                mItem.setSkuKey(sku.getKey());
            }
        }
    }

    /**
     * Order is preference, map, then files; afterwards getCurrentItem returns null until a
     * template id is set again.
     */
    public void reset() {

        // reset the current template id
        setCurrentTemplateId(null);
        // de-initialize the items
        items.clear();
        // delete all item files
        deleteAllItemFiles();
        // archive the current upsell data
        if ( (UpsellManager.getInstance().getMode() != null && UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DEEPLINK)
                || UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DRAWER) {
            UpsellManager.getInstance().archiveUpsellData(UpsellProductType.PILLOW);
        }
    }

    protected final Lock lock = new ReentrantLock();

    /**
     * Returns false for an empty id, for an id with no item in memory, or when writing fails or
     * throws.
     */
    public boolean saveItem(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }

        boolean res = false;

        lock.lock();
        try {
            DreamyItem item = items.get(templateId);
            if (item != null) {
                JSONObject json = item.toJson();
                // The path is plain concatenation, so the file lands inside the directory only
                // when getDreamyDir's result ends with a separator.
                String path = MDCart.getDreamyDir(AppState.getApplication()) + templateId + ".json";

                res = JsonFiles.writeJson(path, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return res;
    }

    /**
     * Returns null for an empty id, a missing file or an exception; on success the file's item
     * replaces any in-memory entry for that id.
     */
    public DreamyItem loadItem(String templateId) {

        if (TextUtils.isEmpty(templateId))
            return null;

        DreamyItem item = null;

        lock.lock();

        try {
            File file = new File(MDCart.getDreamyDir(AppState.getApplication()) + templateId + ".json");

            if (file.exists()) {
                JSONObject jsonObject = JsonFiles.readJson("" + file);

                // The constructor first sets a key from the SKU manager, which fromJson then
                // overwrites with the saved key, or with null if the file has none.
                item = new DreamyItem(templateId);

                item.fromJson(jsonObject);
                // Runs before putItem; since addItemsToCart skips ids already in the cart,
                // reloading the same file doesn't duplicate cart lines.
                item.addItemsToCart();

                putItem(templateId, item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return item;
    }

    /**
     * Deletes only the ".json" files directly inside the directory; a failed delete is logged and
     * the loop moves on to the next file.
     */
    private boolean deleteAllItemFiles() {
        lock.lock();

        try {
            String pillowDirPath = MDCart.getDreamyDir(AppState.getApplication());

            File pillowDir = new File(pillowDirPath);

            if (pillowDir.exists() && pillowDir.isDirectory()) {
                String[] files = pillowDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".json");
                    }
                });

                for (String file : files) {
                    try {
                        File f = new File(pillowDir + "/" + file);
                        boolean deleted = f.delete();
                        if (!deleted) {
                            Logger.d(logTag, "Item delete failed by : " + file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(logTag, "Item delete failed by : " + file);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return false;
    }
}
