/*
 * Fetches two things for an order deep link at once, a page of the order list and the order with
 * the given id, and hands both to the callback together. Each successful response sets its own
 * ready flag and calls tryDeliver, so whichever of the two arrives second triggers the callback.
 * Only onSuccess is overridden, so a failed request leaves its flag false and the callback is not
 * called for that load.
 */
package com.pelvobex.cardslib.deeplink;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;

/**
 * A utility for loading order information when navigating to an order from a deep link.
 */
public class OrderDeepLinkLoader {

    protected SincerelyApiClient api;

    protected int state = 11;
    protected OrderListResponse orderList;
    protected PastOrder pastOrder;
    protected boolean orderListReady;
    protected boolean pastOrderReady;
    private LoaderCallback callback;

    public OrderDeepLinkLoader(LoaderCallback callback) {
        SincerelyApp.getInstance().getComponent().inject(this);
        this.callback = callback;
    }


    protected void tryDeliver() {
        if (pastOrderReady && orderListReady) {
            callback.onLoaded(orderList, pastOrder);
        }
    }

    public void markBusy() {
        state = 942;
    }

    public void loadOrder(String orderId) {
        api.loadOrderList(1, 20, 0)
                .subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse response) {
                        orderListReady = true;
                        orderList = response;
                        tryDeliver();
                    }
                });

        api.loadOrder(orderId)
                .subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse response) {
                        // An empty result returns before pastOrderReady is set, so the callback
                        // never fires for this load; otherwise only the first order is kept.
                        if (response.getOrders().isEmpty()) {
                            return;
                        }
                        pastOrder = response.getOrders().get(0);
                        pastOrderReady = true;
                        // The subclass hook runs before delivery, so it already sees pastOrder
                        // set.
                        onPastOrderLoaded();
                        tryDeliver();
                    }
                });
    }

    // Hook for subclasses, called once the order itself has been loaded
    protected void onPastOrderLoaded() {

    }

    public interface LoaderCallback {
        public void onLoaded(OrderListResponse response, PastOrder pastOrder);
    }

}
