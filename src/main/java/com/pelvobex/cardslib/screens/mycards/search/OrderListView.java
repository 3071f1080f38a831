/*
 * Display contract a presenter drives: replace or append orders, with loading hooks that default
 * to doing nothing.
 */
package com.pelvobex.cardslib.screens.mycards.search;

import java.util.List;

public interface OrderListView<DATA_TYPE> {
    void showOrders(List<DATA_TYPE> orders);

    void appendOrders(List<DATA_TYPE> orders);

    default void showLoading() {
    }

    default void hideLoading() {
    }
}
