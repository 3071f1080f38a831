/*
 * Loads the user's past orders into a two-column grid, twenty per request, with a button that
 * switches between active-only and all orders. Every load goes through loadOrders, which sets
 * loading, calls onLoading and, on an accepted response, fills the adapter, updates the count,
 * empty state and banner, calls onLoaded and advances page. refresh, the toggle and reaching the
 * list's bottom start or continue loading. The toggle's label doubles as the filter state, and
 * requestGeneration lets a filter switch drop replies still in flight.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.FontUtil;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCardsOrdersView extends InjectedFrameLayout {

    private OrdersCallbacks callbacks;

    private MyCardsAdapter adapter;
    private RecyclerView ordersList;

    /**
     * Resolved once when the class initialises and shared by all instances; isCancelledShown
     * compares the toggle's text with cancelledLabel, so the two labels must differ.
     */
    private static final String cancelledLabel = ResourceHelper.getString(R.string.orders_canceled_label);
    private static final String activeLabel = ResourceHelper.getString(R.string.orders_active_label);

    private TextView countText;
    private TextView toggleButton;
    private RelativeLayout emptyState;
    private RelativeLayout contentLayout;
    private TextView emptyTitle;
    private FrameLayout emptyContainer;
    private TextView covidBanner;

    /**
     * Order count from the last accepted response; scroll paging stops once the adapter holds at
     * least this many items.
     */
    private int totalCount;
    private int listType;

    /**
     * Next page to request, starting at 1; reset to 1 whenever the list is cleared and increased
     * after each accepted success, even one with no orders.
     */
    private int page = 1;
    /**
     * Set while a request is out; refresh and bottom-of-list paging do nothing while it is set,
     * but the toggle and loadOrders itself do not check it.
     */
    private boolean loading = false;
    /**
     * Bumped when the filter changes, so responses of earlier requests are ignored.
     */
    private int requestGeneration = 0;


    public MyCardsOrdersView(Context context, OrdersCallbacks callbacks, int listType) {
        super(context);

        this.callbacks = callbacks;
        this.listType = listType;

        setUp();
    }

    private void setUp() {
        bindViews();
        configureList();
        loadOrders(0);
    }

    /**
     * Otherwise clears the list and reloads from page 1 with the filter the toggle's label
     * implies: a label equal to cancelledLabel means only active orders are requested.
     */
    public void refresh() {
        if (!loading) {
            adapter.clearOrders();

            page = 1;

            if (isCancelledShown()) {
                loadOrders(0); // Hide cancelled orders
            } else {
                loadOrders(1); // Include cancelled orders
            }
        }
    }

    private void bindViews() {
        inflate(getContext(), R.layout.view_my_cards_orders, this);

        countText = findViewById(R.id.orders_count_text);
        toggleButton = findViewById(R.id.orders_toggle_button);
        ordersList = findViewById(R.id.orders_list);
        emptyState = findViewById(R.id.orders_empty_state);
        contentLayout = findViewById(R.id.orders_content);
        emptyTitle = findViewById(R.id.orders_empty_title);
        emptyContainer = findViewById(R.id.orders_empty_container);
        covidBanner = findViewById(R.id.orders_covid_banner);

        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onLoading();

                // The list and the button fade out first; the filter only changes once the
                // button's 200 ms fade has ended.
                AnimationUtils2.fadeOut(ordersList, 200, 0, null);

                AnimationUtils2.AnimationEndListener endListener2 = new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // Drop responses still in flight for the previous filter
                        requestGeneration++;
                        // Cleared here because loadOrders returns early when no session is active,
                        // and the dropped request would otherwise leave it set and block refresh
                        // and paging.
                        loading = false;

                        // Clear list
                        adapter.clearOrders();

                        // Refresh
                        page = 1;
                        // The label is read before it changes below: a label equal to
                        // cancelledLabel means cancelled orders are now requested and the label
                        // becomes activeLabel, and the reverse. After a click, the label names the
                        // filter the next click switches to.
                        if (isCancelledShown()) {
                            loadOrders(1); // Include cancelled orders
                        } else {
                            loadOrders(0); // Hide cancelled orders
                        }

                        // Update button text
                        if (isCancelledShown()) {
                            toggleButton.setText(activeLabel);
                        } else {
                            toggleButton.setText(cancelledLabel);
                        }

                        AnimationUtils2.fadeIn(toggleButton, 200, 0, null);
                    }
                };
                AnimationUtils2.fadeOut(toggleButton, 200, 0, endListener2);
            }
        });
        emptyContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callbacks != null) {
                    callbacks.onEmptyClick();
                }
            }
        });

        adapter = new MyCardsAdapter(getContext(), new ArrayList<PastOrder>(), listType);
        ordersList.setAdapter(adapter);
    }

    /**
     * Case-insensitive match against cancelledLabel; callers treat true as the list currently
     * holding active orders only, because the button then offers the cancelled ones.
     */
    private boolean isCancelledShown() {
        return toggleButton.getText().toString().equalsIgnoreCase(cancelledLabel);
    }

    private void configureList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        ordersList.setLayoutManager(layoutManager);

        ordersList.addItemDecoration(new ItemSpacingDecoration());

        ordersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down, so the
                // next page is requested at the bottom, but only if no load is running and fewer
                // items are shown than the last totalCount.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading && adapter.getItemCount() < totalCount) {
                        ToastUtils.show(getContext(), ResourceHelper.getString(R.string.orders_loading_more));

                        if (isCancelledShown()) {
                            loadOrders(0); // Hide cancelled orders
                        } else {
                            loadOrders(1); // Include cancelled orders
                        }
                    }
                }
            }
        });
    }

    /**
     * showCanceled is sent to the server as given and also chooses the local filter: 0 drops
     * orders marked canceled, 1 keeps all, and any other value adds none.
     */
    private void loadOrders(final int showCanceled) {
        // With no active session nothing happens: onLoading is not called and loading is left
        // unchanged.
        if (!application.isSessionActive()) {
            return;
        }

        callbacks.onLoading();
        loading = true;
        // Captured so the callbacks can tell whether the filter was switched meanwhile; a stale
        // reply is ignored entirely, leaving loading, page and the views untouched.
        final int generation = requestGeneration;

        networkService.loadOrderList(page, 20, showCanceled).subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse data) {
                if (generation != requestGeneration) {
                    return;
                }
                // The banner changes only when the response carries a message: no message leaves
                // it as it was, and a message without a normal part hides it.
                if (data.getCovidMsg() != null) {
                    if (data.getCovidMsg().getNormal() != null) {
                        if (covidBanner != null) {
                            covidBanner.setVisibility(View.VISIBLE);
                            OrderListResponse.CovidMsg.CovidObj covidObj = data.getCovidMsg().getNormal();
                            // Only the first line's text and style are used; an empty lines list
                            // throws IndexOutOfBoundsException here.
                            final String text = covidObj.lines.get(0).content;

                            // For text containing "covid" in any case, the part before the first
                            // newline is drawn 1.2 times larger; e.g. "Covid update\nStores
                            // closed" enlarges characters 0 to 12. Without a newline no span is
                            // set.
                            if (text.toLowerCase().contains("covid")) {
                                int newlineIndex = text.indexOf("\n");
                                final SpannableString s = new SpannableString(text);
                                if(newlineIndex != -1) {
                                    s.setSpan(new RelativeSizeSpan(1.2f), 0, newlineIndex, 0);
                                }

                                covidBanner.setText(s);
                            } else {
                                covidBanner.setText(text);
                            }
                            // Color.parseColor throws IllegalArgumentException and
                            // Float.parseFloat throws NumberFormatException on values they cannot
                            // parse; setTextSize takes the size in sp.
                            covidBanner.setTextColor(Color.parseColor(covidObj.lines.get(0).color));
                            covidBanner.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), covidObj.lines.get(0).font));
                            covidBanner.setTextSize(Float.parseFloat(covidObj.lines.get(0).size));
                            covidBanner.setBackgroundColor(Color.parseColor(covidObj.backgroundColor));
                        }
                    } else {
                        covidBanner.setVisibility(View.GONE);
                    }
                }

                callbacks.onLoaded();
                loading = false;

                List<PastOrder> orders = new ArrayList<>();
                switch (showCanceled) {
                    case 0:
                        // Show only active orders
                        for (PastOrder order : data.getOrders()) {
                            if (!order.isCanceled()) {
                                orders.add(order);
                            }
                        }
                        break;
                    case 1:
                        // Show all orders, cancelled included
                        orders.addAll(data.getOrders());
                        break;
                }

                totalCount = data.getOrderCount();

                // A count of zero or less shows the empty state and hides the list; the count line
                // and toggle stay visible only when the response reports cancelled orders, so the
                // user can still switch to them.
                if (totalCount <= 0) {
                    emptyState.setVisibility(VISIBLE);
                    ordersList.setVisibility(View.GONE);

                    emptyContainer.setVisibility(View.VISIBLE);

                    if (data.getOrderCountCanceled() <= 0) {
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);

                        toggleButton.setVisibility(View.VISIBLE);

                        // The singular string is used only when totalCount is exactly 1; 0 or 3
                        // use orders_count_plural.
                        countText.setText(String.format(ResourceHelper.getString((totalCount != 1) ? R.string.orders_count_plural : R.string.orders_count_single), totalCount));
                    }
                } else {
                    emptyState.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    ordersList.setVisibility(View.VISIBLE);

                    emptyContainer.setVisibility(View.GONE);

                    if (data.getOrderCountCanceled() <= 0) {
                        toggleButton.setVisibility(View.GONE);
                    } else {
                        toggleButton.setVisibility(View.VISIBLE);
                    }

                    countText.setText(String.format(ResourceHelper.getString((totalCount != 1) ? R.string.orders_count_plural : R.string.orders_count_single), totalCount));

                    // Pages are appended, not replaced; every path that reloads page 1 clears the
                    // adapter first.
                    adapter.addOrders(orders);
                    adapter.notifyDataSetChanged();

                    AnimationUtils2.fadeIn(ordersList, 200, 0, null);
                }

                page++;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A stale failure is ignored like a stale success; otherwise loading is cleared
                // and a long toast is shown, while page is left unchanged so the same page is
                // requested next time.
                if (generation != requestGeneration) {
                    return;
                }
                loading = false;

                callbacks.onLoaded();

                ToastUtils.showLongToast(getContext(), ResourceHelper.getString(R.string.orders_load_error));
            }
        });
    }

    public interface OrdersCallbacks {
        void onLoaded();
        void onLoading();
        void onEmptyClick();
    }
}
