package com.alnoro.wrenda.commonlibrary.data;

/**
 * Forgets what the common library keeps about the user: the client id and the session source.
 */
public class CommonDataStore {

    public static void reset() {
        ClientIdStore.clearClientId();
        AppState.setSourceName(null);
    }
}
