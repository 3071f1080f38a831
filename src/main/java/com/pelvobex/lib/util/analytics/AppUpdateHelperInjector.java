/*
 * Sets an AppUpdateHelper's package-visible apiClient field directly, without the injection
 * component.
 */
package com.pelvobex.lib.util.analytics;

import com.pelvobex.lib.network.ApiClient;

public final class AppUpdateHelperInjector {
    public static void setApiClient(AppUpdateHelper appUpdateHelper, ApiClient apiClient) {
        appUpdateHelper.apiClient = apiClient;
    }
}
