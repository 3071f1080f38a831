/*
 * Keeps the app-wide set of pop socket items, both as a list and as a map keyed by group id, along
 * with the add-another and pop socket enabled flags. getOrCreateItem fills only the map, and
 * addItem fills only the list, so callers must use each one for the view they need. reset empties
 * both collections, clears the flags and the saved template id, and archives pop socket upsell
 * data for the deeplink and drawer modes.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PopSocketItemRegistry {
    private static final String TAG = "a";
    private static PopSocketItemRegistry instance;
    private ArrayList<PopSocketItem> items = new ArrayList();
    /**
     * Each group id holds at most one item, and putItem replaces any earlier item stored under the
     * same id.
     */
    protected HashMap<String, PopSocketItem> itemsByGroup = new HashMap();
    private boolean addAnotherEnabled = false;
    private boolean popSocketEnabled = false;
    protected final Lock lock = new ReentrantLock();

    protected PopSocketItemRegistry() {
    }

    public static PopSocketItemRegistry getInstance() {
        if (instance == null) {
            instance = new PopSocketItemRegistry();
        }

        return instance;
    }

    public void setCurrentTemplateId(String id) {
        SecurePreferencesManager.getInstance().putString("popsocket_current_template_id", id);
    }

    public ArrayList<PopSocketItem> getItems() {
        return this.items;
    }

    public void addItem(PopSocketItem item) {
        if (!this.items.contains(item)) {
            this.items.add(item);
        }
    }

    public void putItem(String key, PopSocketItem item) {
        this.itemsByGroup.put(key, item);
    }

    public void setPopSocketEnabled(boolean enable) {
        this.popSocketEnabled = enable;
    }

    /**
     * The add-another flag counts only when the first SKU of the selected offer names a non-empty
     * add-another product id. Otherwise this returns false whatever the flag holds.
     */
    public boolean canAddAnother() {
        return TextUtils.isEmpty(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getAddAnotherProductId()) ? false : this.addAnotherEnabled;
    }

    public void setAddAnotherEnabled(boolean enable) {
        this.addAnotherEnabled = enable;
    }

    /**
     * Returns null for an empty or null group id. New items are stored through getInstance(),
     * which reaches this same map when the registry was obtained from getInstance.
     */
    public PopSocketItem getOrCreateItem(String group_id) {
        if (this.itemsByGroup != null && !TextUtils.isEmpty(group_id)) {
            PopSocketItem item = this.itemsByGroup.get(group_id);
            if (item == null) {
                item = new PopSocketItem(group_id);
                getInstance().putItem(group_id, item);
            }

            return item;
        } else {
            Logger.d(TAG, "m_popSocketItems == null || group_id==null!");
            return null;
        }
    }

    private boolean isLocked() {
        return false;
    }

    public void reset() {
        this.setCurrentTemplateId((String) null);
        this.items.clear();
        this.itemsByGroup.clear();
        this.isLocked();
        this.setPopSocketEnabled(false);
        this.setAddAnotherEnabled(false);
        // Archiving happens only for PCU_FROM_DEEPLINK or PCU_FROM_DRAWER. A null mode or any
        // other mode returns early. For example, DRAWER makes the second clause false, so the
        // method falls through to the archive call.
        if ((UpsellManager.getInstance().getMode() == null || UpsellManager.getInstance().getMode() != UpsellSource.PCU_FROM_DEEPLINK) && UpsellManager.getInstance().getMode() != UpsellSource.PCU_FROM_DRAWER) {
            return;
        }

        UpsellManager.getInstance().archiveUpsellData(UpsellProductType.POPSOCKET);
    }
}
