package com.pelvobex.libcommons.utils.collection;

/**
 * The collection checks of com.pelvobex.libcommons.util.collection.CollectionUtils2 under the
 * name these files use.
 */
public class CollectionUtils extends com.pelvobex.libcommons.util.collection.CollectionUtils2 {
}
