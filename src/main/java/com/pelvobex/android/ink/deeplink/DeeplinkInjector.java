/*
 * Sets the handler's package-private network service field, which only code in this package can
 * reach.
 */
package com.pelvobex.android.ink.deeplink;

import com.pelvobex.android.ink.network.InkBillingNetworkService;

public final class DeeplinkInjector {

        public static  void inject(PastOrderDeeplinkHandler target, InkBillingNetworkService networkService) {
                target.networkService = networkService;
        }
}
