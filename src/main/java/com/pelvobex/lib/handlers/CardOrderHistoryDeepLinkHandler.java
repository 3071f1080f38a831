package com.pelvobex.lib.handlers;

import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.responses.order.OrderListResponse;

import javax.inject.Inject;

import rx.Subscriber;

/**
 * Handles special logic for a {@link CardDeepLinkHandler}
 * deep link -- viewing a specific order in the order history
 * page. In order to do this, both the order history data and specific
 * order data have to be loaded from the server before the view can be
 * shown.
 */
public class CardOrderHistoryDeepLinkHandler {

    @Inject
    ApiClient mApiClient;

    public interface CardOrderHistoryDeepLinkHandlerCallback {
        void onOrderListAndOrderIdDataReady(OrderListResponse orderListResponse, PastOrder selectedPastOrder);
    }

    private CardOrderHistoryDeepLinkHandlerCallback mListener;
    /**
     * Each flag is set by its request's onNext. Both flags must be true before the listener is
     * called.
     */
    private boolean mOrderListFetched;
    private boolean mOrderDetailFetched;
    private OrderListResponse mOrderListResponse;
    private PastOrder mSelectedPastOrder;

    public CardOrderHistoryDeepLinkHandler(CardOrderHistoryDeepLinkHandlerCallback listener) {
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
        mListener = listener;
    }

    /**
     * Called from both onCompleted handlers. The listener therefore fires once, from whichever
     * request completes last.
     */
    private void checkIfAllDataLoaded() {
        if (mOrderDetailFetched && mOrderListFetched) {
            mOrderDetailFetched = false;
            mOrderListFetched = false;
            mListener.onOrderListAndOrderIdDataReady(mOrderListResponse, mSelectedPastOrder);
        }
    }

    /**
     * Fetches both order history data and the order detail data
     * before handing off to the {@link #mListener} to perform the
     * initialization action
     * @param orderId - The order ID to fetch
     */
     public void fetchDeepLinkOrderHistoryData(String orderId) {
         // The two requests run independently and may complete in either order. onError does
         // nothing, so if either request fails the listener is never called.
         mApiClient.getOrderHistoryRaw(1, 20).subscribe(new Subscriber<OrderListResponse>() {
             @Override
             public void onCompleted() {
                 checkIfAllDataLoaded();
             }

             @Override
             public void onError(Throwable e) {

             }

             @Override
             public void onNext(OrderListResponse orderListResponse) {
                 mOrderListFetched = true;
                 mOrderListResponse = orderListResponse;
             }
         });

         mApiClient.getOrder(Integer.valueOf(orderId)).subscribe(new Subscriber<OrderListResponse>() {
             @Override
             public void onCompleted() {
                 checkIfAllDataLoaded();
             }

             @Override
             public void onError(Throwable e) {

             }

             @Override
             public void onNext(OrderListResponse orderListResponse) {
                  mOrderDetailFetched = true;
                  // Only the first order in the response is used. An empty order list throws here.
                  mSelectedPastOrder = orderListResponse.getOrders().get(0);
             }
         });
     }
}
