/*
 * Assigns AppUpdateHelper's package-private apiService, which requestUpgradeDialog uses to request
 * upgrade info.
 */
package com.pelvobex.cardslib.util.analytics2;

import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class UpdateHelperFieldSetter {

    public static void setApiService(AppUpdateHelper updateHelper, SincerelyApiClient apiService)
    {
        updateHelper.apiService = apiService;
    }

}
