/*
 * Provides a versioned two-level string table, as an ArrayMap or a HashMap copy, and looks up
 * categories by id.
 */
package com.pelvobex.cardslib.misc.callbacks;

import android.util.ArrayMap;

import com.pelvobex.lib.model.product.Category;

import java.util.HashMap;

public interface StringTableProvider {
    int getVersion();
    ArrayMap<String, ArrayMap<Integer, String>> getStringTable();
    HashMap<String, HashMap<Integer, String>> getStringTableCopy();
    Category findCategory(String categoryId);
}
