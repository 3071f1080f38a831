/*
 * Keeps an in-memory, process-wide list of favorite items in which each product id appears at most
 * once. add skips an item whose id is already present, and remove deletes every entry with the
 * item's id. Ids are compared with TextUtils.equals, so two null ids count as equal.
 */
package com.pelvobex.giftslib.helper;

import android.text.TextUtils;

import com.pelvobex.lib.model.giftsmodel.FavoriteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

// favorites are matched by product id
public class FavoritesManager {

    private static FavoritesManager instance = null;

    private List<FavoriteItem> favorites = new ArrayList<>();

    public static FavoritesManager getInstance() {
        if (instance == null) instance = new FavoritesManager();

        return instance;
    }

    public synchronized boolean add(FavoriteItem item) {
        // A duplicate by product id reports true without adding a second entry.
        if (contains(item)) return true;

        return favorites.add(item);
    }

    public synchronized void remove(FavoriteItem item) {
        if (contains(item)) {
            removeMatching(item);
        }
    }

    /**
     * Not synchronized itself, because the id check it delegates to takes the lock.
     */
    public boolean contains(FavoriteItem item) {
        if (item == null) return false;

        return containsProductId(item.getProductId());
    }

    public synchronized boolean containsProductId(String productId) {
        int count = favorites.size();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(productId, favorites.get(i).getProductId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the iterator's own remove so that entries can be dropped while iterating. It removes
     * all matches, not only the first.
     */
    private synchronized void removeMatching(FavoriteItem item) {
        ListIterator<FavoriteItem> itor = favorites.listIterator();
        FavoriteItem favoriteItem;
        while (itor.hasNext()) {
            favoriteItem = itor.next();

            if (TextUtils.equals(item.getProductId(), favoriteItem.getProductId()) ) {
                itor.remove();
            }
        }
    }

}
