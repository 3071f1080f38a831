package com.pelvobex.libcommons.util.collection;

import java.util.Collection;
import java.util.List;

public class CollectionUtils2 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    /** The first element, or null for an empty or null list. */
    public static <T> T first(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }
}
