package com.alnoro.wrenda.commonlibrary.tools.collection;

/**
 * CollectionUtils under its singular name.
 */
public class CollectionUtil extends CollectionUtils {
}
