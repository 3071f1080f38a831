/*
 * Keeps the paging state for an order search by recipient. search stores the query and requests
 * page 1, whose results replace the view's list, while loadMoreIfNeeded requests the next page,
 * whose results are appended. Each successful response updates totalCount, which both gates
 * further loading and drives the result-count text. The view is optional, and every response
 * handler checks it for null.
 */
package com.pelvobex.cardslib.screens.mycards.search;

import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;

public class OrderSearchPresenter {
    private String query;
    private int totalCount;
    /**
     * Number of results requested per page.
     */
    private final int pageSize = 20;
    private int page;
    /**
     * True while a next-page request is in flight, so further scroll events do not start a second
     * one.
     */
    private boolean loadingMore;

    private final SincerelyApiClient apiClient;
    private OrderListView<PastOrder> listener;

    public OrderSearchPresenter(SincerelyApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void loadFirstPage() {
        // A new search always restarts at page 1.
        page = 1;

        if (listener != null) {
            listener.showLoading();
        }

        apiClient.searchOrdersByRecipients(query, page, pageSize, 1)
                .subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        if (OrderSearchPresenter.this.listener != null) {
                            OrderSearchPresenter.this.listener.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(OrderListResponse orderListResponse) {
                        totalCount = orderListResponse.getOrderCount();
                        if (listener != null) {
                            listener.showOrders(orderListResponse.getOrders());
                            listener.hideLoading();
                        }
                    }
                });
    }

    public void loadNextPage() {
        // Incremented before the request and stepped back on failure, so the next call asks for the
        // same page again.
        page++;
        loadingMore = true;
        // Captured so that a failure only steps back when no other call has moved the page
        // meanwhile, e.g. a new search that reset it to 1.
        final int requestedPage = page;

        if (listener != null) {
            listener.showLoading();
        }

        apiClient.searchOrdersByRecipients(query, page, pageSize, 1)
                .subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        loadingMore = false;
                        if (page == requestedPage) {
                            page--;
                        }
                        if (OrderSearchPresenter.this.listener != null) {
                            OrderSearchPresenter.this.listener.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(OrderListResponse orderListResponse) {
                        loadingMore = false;
                        totalCount = orderListResponse.getOrderCount();
                        if (listener != null) {
                            listener.appendOrders(orderListResponse.getOrders());
                            listener.hideLoading();
                        }
                    }
                });
    }

    public void search(String query) {
        this.query = query;
        loadFirstPage();
    }

    public void loadMoreIfNeeded(int currentScrollPosition) {
        // Skips while a page is loading or once everything is loaded, e.g. with a total of 45, 40
        // shown requests the next page, while 45 shown stops.
        if (loadingMore || currentScrollPosition >= totalCount) {
            return;
        }

        loadNextPage();
    }

    public void setListener(OrderListView<PastOrder> listener) {
        // Without a listener, responses still update totalCount, but nothing is shown.
        this.listener = listener;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
