/*
 * Keeps blanket items in memory, keyed by template group identifier, and saves each one as a JSON
 * file named after its group in the blanket directory that MDCart supplies. The current template
 * id lives in SecurePreferencesManager. getCurrentItem maps that id through BlanketTemplateManager
 * to a group and then to an item, creating the item if needed, and the slot queries at the end all
 * start from that current item. Saving, loading and deleting files take the shared lock, while map
 * lookups do not. loadItems brings saved items back, and reset clears the preference, the map and
 * the files together.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.PhotoSlot;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class BlanketManager {
    static final private String TAG = "a";

    /**
     * Held around each file read, write and delete, so these steps do not run over one another.
     */
    protected final Lock lock;
    /**
     * Keyed by template group identifier, so templates that share a group also share one
     * BlanketItem.
     */
    protected HashMap<String, BlanketItem> items;

    static private BlanketManager instance;

    protected BlanketManager() {
        lock = new ReentrantLock();
        items = new HashMap<>();
    }

    public static BlanketManager getInstance() {
        if (instance == null) {
            instance = new BlanketManager();
        }
        return instance;
    }

    public String getCurrentTemplateId() {
        return SecurePreferencesManager.getInstance().getString("blanket_current_template_id", null);
    }

    public void setCurrentTemplateId(String currentTemplateId) {
        SecurePreferencesManager.getInstance().putString("blanket_current_template_id", currentTemplateId);
    }

    /**
     * Returns null when no template id is stored or the template is unknown. Otherwise it gets or
     * creates the item for the template's group.
     */
    public BlanketItem getCurrentItem() {
        String templateId = getCurrentTemplateId();
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);
        if (template == null) {
            return null;
        }
        return getInstance().getOrCreateItem(template.getGroupIdentifier());
    }

    public void putItem(String group_id, BlanketItem item) {
        items.put(group_id, item);
    }

    /**
     * Returns null for an empty group id. A new item gets the group id as its constructor argument
     * and takes its SKU from BlanketSkuManager.
     */
    public BlanketItem getOrCreateItem(String group_id) {
        if (items == null || TextUtils.isEmpty(group_id)) {
            Logger.d(TAG, "m_blanketItems == null || group_id==null!");
            return null;
        }
        BlanketItem item = items.get(group_id);
        if (item == null) {
            item = new BlanketItem(group_id);
            getInstance().putItem(group_id, item);
        }
        return item;
    }

    /**
     * Sets the same SKU key on every cached item; a null SKU changes nothing.
     */
    public void updateSkuKeys(MyDealsProductFactory.ProductSku productSku) {
        if (productSku == null) {
            return;
        }
        if (items == null) {
            return;
        }
        for (Map.Entry<String, BlanketItem> entry: items.entrySet()) {
            BlanketItem item = entry.getValue();
            if (item == null) {
                continue;
            }
            item.setSkuKey(productSku.getKey());
        }
    }

    /**
     * Loads the saved file for each template's group and skips templates with an empty group.
     * Templates that share a group read the same file again, and each read replaces the cached
     * item with a fresh copy.
     */
    public void loadItems(ArrayList<BlanketTemplate> templates) {
        if (templates == null || templates.isEmpty()) {
            return;
        }

        for (BlanketTemplate template: templates) {
            String groupId = template.getGroupIdentifier();
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }

            getInstance().loadItem(groupId);
        }
    }

    /**
     * Clears the stored template id, the cache and the saved JSON files. The upsell data is
     * archived only when the upsell mode is PCU_FROM_DEEPLINK or PCU_FROM_DRAWER.
     */
    public void reset() {
        setCurrentTemplateId(null);
        items.clear();
        deleteSavedItems();
        if ((UpsellManager.getInstance().getMode() != null && UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DEEPLINK) || UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DRAWER) {
            UpsellManager.getInstance().archiveUpsellData(UpsellProductType.BLANKET);
        }
    }

    /**
     * Returns true only when the item is cached and JsonFiles.writeJson reports success; an empty
     * id, an uncached group or an exception all give false.
     */
    public boolean saveItem(String group_id) {
        if (TextUtils.isEmpty(group_id)) {
            return false;
        }
        boolean ret = false;
        lock.lock();
        try{
            BlanketItem item = items.get(group_id);
            if (item != null) {
                JSONObject json = item.toJson();
                String filename = MDCart.getBlanketDir(AppState.getApplication()) + group_id + ".json";
                ret = JsonFiles.writeJson(filename, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return ret;
    }

    /**
     * Returns null when no file exists for the group, and a found file replaces any cached item.
     * restoreCartItems runs after readFromJson so that the cart items just read are pushed back
     * into MDCart.
     */
    private BlanketItem loadItem(String group_id) {
        if (TextUtils.isEmpty(group_id)) {
            return null;
        }
        BlanketItem item = null;
        lock.lock();
        try {
            String filename = MDCart.getBlanketDir(AppState.getApplication()) + group_id + ".json";
            File file = new File(filename);
            if (file.exists()){
                JSONObject json = JsonFiles.readJson("" + file);
                // restore.
                item = new BlanketItem(group_id);
                item.readFromJson(json);
                item.restoreCartItems();
                // put into cache.
                putItem(group_id, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
        return item;
    }

    /**
     * Deletes only names ending in .json directly inside the blanket directory. A failed delete is
     * logged and the loop goes on to the next file.
     */
    private boolean deleteSavedItems() {
        lock.lock();
        try {
            String rootPath = MDCart.getBlanketDir(AppState.getApplication());
            File rootDir = new File(rootPath);
            if (rootDir != null && rootDir.exists() && rootDir.isDirectory()) {
                String[] files = rootDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".json");
                    }
                });

                for (String file: files) {
                    try {
                        File itemFolder = new File(rootDir + "/" + file );
                        if (!itemFolder.delete()) {
                            Logger.d(TAG, "Item delete failed by : " + file);
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, "Item delete failed by : " + file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * True as soon as one template slot holds a photo with a non-empty id; no current item or no
     * template id gives false.
     */
    public boolean hasAnyPhoto() {
        BlanketItem item = getCurrentItem();
        if (item == null) {
            return false;
        }
        String templateId = getCurrentTemplateId();
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);

        for (PhotoSlot slot : template.getPhotoSlots()) {
            BlanketPhoto photoSlot = item.getPhotoForSlot(slot.pslotName);
            if (photoSlot != null && !TextUtils.isEmpty(photoSlot.photoId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a photo with a non-empty id in every slot, so a template with no slots counts as
     * complete. A photo read from JSON without an id has an empty id and counts as missing.
     */
    public boolean isComplete() {
        BlanketItem item = getCurrentItem();
        if (item == null) {
            return false;
        }
        String templateId = getCurrentTemplateId();
        if (TextUtils.isEmpty(templateId)) {
            return false;
        }
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);

        for (PhotoSlot slot: template.getPhotoSlots()) {
            BlanketPhoto photo = item.getPhotoForSlot(slot.pslotName);
            if (photo == null) {
                return false;
            }
            if (TextUtils.isEmpty(photo.photoId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 when there is no current item or template id, and otherwise the number of slots
     * whose photo has a non-empty id. For example, 4 slots with photos in 3 of them, one of which
     * has an empty id, give 2.
     */
    public int countFilledPhotos() {
        BlanketItem item = getCurrentItem();
        if (item == null) {
            return -1;
        }
        String templateId = getCurrentTemplateId();
        if (TextUtils.isEmpty(templateId)) {
            return -1;
        }
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);
        ArrayList<PhotoSlot> slots = template.getPhotoSlots();
        int numFilled = 0;
        for (PhotoSlot slot : slots) {
            BlanketPhoto photo = item.getPhotoForSlot(slot.pslotName);
            if (photo == null) {
                continue;
            }
            if (TextUtils.isEmpty(photo.photoId)) {
                continue;
            }
            numFilled ++;
        }
        return numFilled;
    }

}
