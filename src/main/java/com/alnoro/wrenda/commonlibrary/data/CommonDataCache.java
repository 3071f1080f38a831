/*
 * clear() delegates to CommonDataStore.reset(), dropping client id and session source.
 */
package com.alnoro.wrenda.commonlibrary.data;

public class CommonDataCache {

    public static void clear() {
        CommonDataStore.reset();
    }
}
