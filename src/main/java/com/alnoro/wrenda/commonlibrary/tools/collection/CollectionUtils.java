/*
 * Treats null and an empty collection alike, so callers need no separate null check.
 */
package com.alnoro.wrenda.commonlibrary.tools.collection;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
