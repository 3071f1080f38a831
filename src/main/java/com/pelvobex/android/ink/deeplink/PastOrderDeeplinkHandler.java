/*
 * Loads the data a past-order deep link needs and hands it to a callback once all of it is
 * present. The base loader supplies the inherited state, pastOrder, orderList and ready flags.
 * This subclass adds a product-detail fetch for state 942, started from onPastOrderLoaded with the
 * order's subproduct id. loadProduct calls tryDeliver after the product arrives, and delivery
 * waits until every flag the current state needs is set.
 */
package com.pelvobex.android.ink.deeplink;

import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.android.ink.network.InkBillingNetworkService;
import com.pelvobex.cardslib.deeplink.OrderDeepLinkLoader;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;

import javax.inject.Inject;

public class PastOrderDeeplinkHandler extends OrderDeepLinkLoader {
    @Inject InkBillingNetworkService networkService;

    private PastOrderCallback listener;

    private InkProduct product;
    private boolean productLoaded;

    /**
     * The same delegate goes to the base loader and is also kept here as a PastOrderCallback for
     * the extra callbacks. Injection runs in the constructor, so networkService is set before any
     * product load.
     */
    public PastOrderDeeplinkHandler(PastOrderCallback delegate) {
        super(delegate);
        InkApp.getAppComponent().inject(this);
        listener = delegate;
    }

    // Delivers the result once everything the current state needs has loaded
    @Override
    protected void tryDeliver() {
        // State 11 delivers through onLoaded with no product.
        if (state == 11) {
            if (pastOrderReady && orderListReady)
                listener.onLoaded(orderList, pastOrder);
        } else if (state == 942) {
            // State 942 also waits for the product; a failed product fetch goes to onError.
            if (pastOrderReady && orderListReady && productLoaded)
                listener.onOrderSelected(orderList, pastOrder, product);
        }
    }

    private void loadProduct(String subproduct) {
        // On failure productLoaded stays false and the error goes to the listener.
        networkService.getProductDetail(subproduct)
                .subscribe(new ErrorIgnoringSubscriber<ProductDetailResponse>() {
                    @Override public void onSuccess(ProductDetailResponse productDetailResponse) {
                        // The flag is set before tryDeliver, so the product check for state 942
                        // can pass on this same call.
                        productLoaded = true;
                        product = productDetailResponse.getProductDetail();
                        tryDeliver();
                    }

                    @Override public void onFailure(Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    @Override protected void onPastOrderLoaded() {
        if (state == 942)
            loadProduct(pastOrder.getSubproduct().getId());
    }

    public interface PastOrderCallback extends OrderDeepLinkLoader.LoaderCallback {
        void onOrderSelected(OrderListResponse orderListResponse,
                             PastOrder pastOrder,
                             InkProduct product);

        void onError(Throwable error);
    }
}
