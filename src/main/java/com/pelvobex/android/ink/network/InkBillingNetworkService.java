/*
 * Billing client that fills its injected fields from the app component in its constructor and
 * overrides the deals billing-info request. The override passes all eight arguments unchanged and
 * in order to the inherited api. It then adds a success check and an async transformer to the
 * Observable it returns.
 */
package com.pelvobex.android.ink.network;

import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;

import javax.inject.Inject;

import rx.Observable;

public class InkBillingNetworkService extends SincerelyApiClient {
        /**
         * Package-private so that InkNetworkInjector in this package can set it, like the two
         * fields below.
         */
        @Inject InkApiService apiService;
        @Inject AppPreferences appConfig;
        @Inject AnalyticsTracker dealsApi;

        public InkBillingNetworkService() {
                // Injection happens during construction, so the fields are already set before any
                // method is called on a new instance.
                InkApp.getAppComponent().inject(this);
        }

        /**
         * Arguments pass straight through, and no defaults or checks are applied to them here.
         */
        @Override
        public Observable<BillingInfoResponse> loadMyDealsBillingInfo(String iapToptions,
                                                                      String googlePaySetting,
                                                                      String optimizeForBulk,
                                                                      String sortOrderCommand,
                                                                      String isClassic,
                                                                      String coupon,
                                                                      String iapSku,
                                                                      String idfv) {
                // The inherited API client builds the request. The success check is applied first
                // and the async transformer second, so failed responses are rejected before
                // threading applies.
                return api.getMyDealsBillingInfo(iapToptions,
                        googlePaySetting,
                        optimizeForBulk,
                        sortOrderCommand,
                        isClassic,
                        coupon,
                        iapSku,
                        idfv)
                        .map(ResponseTransformers.<BillingInfoResponse>checkSuccess())
                        .compose(ResponseTransformers.<BillingInfoResponse>asyncTransformer());
        }
}
