/*
 * Assigns a given API client to a sync, replacing the one its constructor injected.
 */
package com.pelvobex.lib.screens.contacts.c;

import com.pelvobex.lib.network.ApiClient;

public final class SyncServiceInjector {
    public static void injectService(BaseContactSync sync, ApiClient service) {
        sync.service = service;
    }
}
