/*
 * Keeps the app-wide state of mask upsell items: an ordered list of added items, a map from
 * template id to items made current, and the single current item. Making an item current feeds the
 * map, which the pending check and the uid lookup read. The last display timestamp is mirrored
 * into app preferences so it survives restarts. Clearing resets the list, the map, the current
 * item and the cached last-edit template.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import com.alnoro.wrenda.commonlibrary.data.AppPreferences;
import com.alnoro.wrenda.commonlibrary.tools.LogUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MaskItemManager {

    /**
     * Created lazily on the first getInstance call; the constructor is protected, so other
     * instances can only come from this package or subclasses.
     */
    private static MaskItemManager instance;
    protected List<MaskItem> maskItems = new ArrayList<>();
    private MaskItem currentMaskItem;
    /**
     * Keyed by template id; entries are added and removed only in setCurrentMaskItem, and dropped
     * all at once in clearMaskItems.
     */
    private Map<String, MaskItem> maskItemMap = new HashMap<>();
    private boolean ready;
    private boolean initialized = false;

    protected final Lock lock = new ReentrantLock();

    protected long lastDisplayTime;

    protected MaskItemManager() {
        ready = false;
        // Restores the persisted timestamp, or 0 when none was ever saved.
        lastDisplayTime = AppPreferences.getInstance().getLong("mask_lastDisplayTimeStamp", 0L);
    }

    public static MaskItemManager getInstance() {
        if (instance == null) {
            instance = new MaskItemManager();
        }
        return instance;
    }

    public MaskItem getCurrentMaskItem() {
        LogUtils.log("Mc_Mask", "getCurrentMaskItem  uid: " + (currentMaskItem == null ? "null" : currentMaskItem.getLabel()));
        return currentMaskItem;
    }

    /**
     * True as soon as any item in the map reports it was modified; an empty map returns false
     * early.
     */
    public boolean hasPendingItem() {
        if (maskItemMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, MaskItem> entry: maskItemMap.entrySet()) {
            if (entry.getValue().isModified()){
                return true;
            }
        }
        return false;
    }

    public MaskItem getMaskItemByUid(String templateId) {
        return maskItemMap.get(templateId);
    }

    /**
     * A non-null item is stored under its template id, replacing any item already there. Null
     * removes the entry of the previous current item, so a later getMaskItemByUid for that id
     * returns null.
     */
    public void setCurrentMaskItem(MaskItem maskItem) {
        if (maskItem != null) {
            maskItemMap.put(maskItem.getTemplateId(), maskItem);
        } else {
            if (currentMaskItem != null) {
                maskItemMap.remove(currentMaskItem.getTemplateId());
            }
        }
        currentMaskItem = maskItem;
        LogUtils.log("Mc_Mask", "getCurrentMaskItem  uid: " + (currentMaskItem == null ? "null" : currentMaskItem.getLabel()));

    }

    public List<MaskItem> getMaskItems() {
        return maskItems;
    }

    /**
     * Writes through to preferences under the same key the constructor reads.
     */
    public void setLastDisplayTime(long lastDisplayTime) {
        this.lastDisplayTime = lastDisplayTime;
        AppPreferences.getInstance().putLong("mask_lastDisplayTimeStamp", lastDisplayTime);
    }

    /**
     * An item already in the list (by equals) stays where it is. Otherwise the last item with the
     * same label is removed and the new one is appended, e.g. [A(label x), B(label y)] plus
     * C(label x) gives [B, C].
     */
    public void addMaskItem(MaskItem maskItem) {
        if (maskItems.contains(maskItem)) {
            return;
        }
        int index = -1;
        for(int i = 0; i < maskItems.size(); i++) {
            if (maskItems.get(i).getLabel().equals(maskItem.getLabel())) {
                index = i;
            }
        }
        if (index != -1) {
            maskItems.remove(index);
        }
        maskItems.add(maskItem);
        LogUtils.log("Mc_Mask", "addMaskItem  uid: " + (maskItem.getLabel()));
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void clearMaskItems() {
        LogUtils.log("Mc_Mask", "clearMaskItems");
        maskItems.clear();
        maskItemMap.clear();
        currentMaskItem = null;
        TemplateCache.getInstance().clearLastEditTemplateId(UpsellProductType.MASK.getValue());
        // The timestamp is reset to 0 only when the upsell mode is the deep-link or drawer source;
        // other modes keep it.
        if ((UpsellManager.getInstance().getMode() != null && (UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DEEPLINK) || UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DRAWER)) {
            setLastDisplayTime(0);
        }
    }

    public Map<String, MaskItem> getMaskItemMap() {
        return maskItemMap;
    }

    /**
     * Counted from the cart, not from this manager's list or map.
     */
    public int getCartMaskCount() {
        return MDCart.getInstance().getItemsForType(UpsellProductType.MASK).size();
    }
}
