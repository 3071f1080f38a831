/*
 * Shows the user's past card orders in a two-column grid and loads more pages as the user scrolls.
 * The list starts either from an OrderListResponse passed to newInstance and read back from the
 * arguments in onCreate, or from a request for page 1. The response handlers and the scroll
 * listener share mLastPageLoaded and mTotalPageCount, and those two values decide whether another
 * page is requested. initActions must run before any request, because the requests subscribe the
 * handlers it builds.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.CardOrderHistoryAdapter;
import com.pelvobex.lib.adapter.OrderHistoryScrollListener;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.network.model.response.OrderListResponse;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class CardOrderHistoryFragment extends BaseFragment {

    private static final String EXTRA_PAST_ORDERS = "past_order";
    private static final int COLUMN_QUANTITY = 2;

    private View mRootView;
    private RecyclerView mRecyclerView;

    private CardOrderHistoryAdapter mAdapter;

    /**
     * Starts at 1 with a total of 0, so the check 1 < 0 fails and scrolling asks for nothing until
     * a response sets real page numbers.
     */
    private int mLastPageLoaded = 1;
    private int mTotalPageCount = 0;

    /**
     * Non-null only when the arguments carried a response. In that case the first page is shown
     * from it and no initial request is made.
     */
    private OrderListResponse mDeepLinkOrderListResponse;


    private Action1<Throwable> mOnError;
    private Action0 mOnComplete;
    private Action1<OrderListResponse> mOnNextGetHistory;
    private Action1<OrderListResponse> mOnNextFetchMoreHistory;


    /**
     * The empty Bundle has no EXTRA_PAST_ORDERS key, so onCreate leaves mDeepLinkOrderListResponse
     * null and the list is fetched from the network.
     */
    public static CardOrderHistoryFragment newInstance() {
        CardOrderHistoryFragment orderHistoryFragment = new CardOrderHistoryFragment();

        Bundle args = new Bundle();
        orderHistoryFragment.setArguments(args);

        return orderHistoryFragment;
    }

    public static CardOrderHistoryFragment newInstance(OrderListResponse deeplinkPastOrders) {
        CardOrderHistoryFragment orderHistoryFragment = new CardOrderHistoryFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PAST_ORDERS, Parcels.wrap(deeplinkPastOrders));

        orderHistoryFragment.setArguments(args);

        return orderHistoryFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_PAST_ORDERS)){
            mDeepLinkOrderListResponse = (OrderListResponse) Parcels.unwrap(args.getParcelable(EXTRA_PAST_ORDERS));
        }
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The root view is built once and kept. When the fragment's view is created again, the
        // same view comes back with its adapter, and nothing is fetched again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_history, null);
            // Must come before getOrderHistory below, which subscribes mOnNextGetHistory and
            // mOnError.
            initActions();
            initViews(mRootView);

            if (mDeepLinkOrderListResponse != null){
                // Takes the page position from the supplied response, so scrolling continues from
                // the page after it rather than from page 2.
                mLastPageLoaded = mDeepLinkOrderListResponse.getPage();
                mTotalPageCount = mDeepLinkOrderListResponse.getPageCount();

                mAdapter = new CardOrderHistoryAdapter(
                        getActivity(), mDeepLinkOrderListResponse.getOrders());

                mRecyclerView.setAdapter(mAdapter);
            } else {
                getOrderHistory();
            }

        }

        return mRootView;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    private void initViews(View v){
        mRecyclerView = (RecyclerView) v.findViewById(R.id.RecyclerView_order_history);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), COLUMN_QUANTITY, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.addOnScrollListener(new OrderHistoryScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Only requests a page past the last one loaded. For example, with page 2 loaded
                // out of 5, page 3 is requested, and with 5 of 5 nothing happens.
                if (mLastPageLoaded < mTotalPageCount){
                    getMoreResults();
                }
            }
        });
    }

    private void initActions(){
        mOnError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.logError(GiftOrderHistoryFragment.class, "Failed getting OrderHistory", e);
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), e);
            }
        };

        // Does nothing; it is there only to fill the three-argument subscribe calls.
        mOnComplete = new Action0() {
            @Override
            public void call() { }
        };

        mOnNextGetHistory = new Action1<OrderListResponse>() {
            @Override
            public void call(OrderListResponse orderListResponse) {
                List<PastOrder> cardOrders = orderListResponse.getOrders();
                // A null or empty first page leaves the adapter and the page counters as they
                // were. The progress dialog is still hidden below.
                if(cardOrders != null && cardOrders.size() != 0) {
                    mLastPageLoaded = orderListResponse.getPage();
                    mTotalPageCount = orderListResponse.getPageCount();
                    mAdapter = new CardOrderHistoryAdapter(getActivity(), orderListResponse.getOrders());
                    mRecyclerView.setAdapter(mAdapter);
                }
                hideProgressDialog();
            }
        };

        mOnNextFetchMoreHistory = new Action1<OrderListResponse>() {
            @Override
            public void call(OrderListResponse orderListResponse) {
                List<PastOrder> cardOrders = orderListResponse.getOrders();
                // The page counters are set only where the adapter is created, so this handler can
                // only be reached after mAdapter exists. Empty pages leave mLastPageLoaded
                // unchanged.
                if(cardOrders != null && cardOrders.size() != 0) {
                    mLastPageLoaded = orderListResponse.getPage();
                    mAdapter.add(cardOrders);
                }
            }
        };

    }

    private void getOrderHistory(){
        showProgressDialog();
        // Always asks for page 1 with 20 orders per page, the same size used by getMoreResults.
        Subscription subscription = mApiClient.getOrderHistoryRaw(1, 20)
                .subscribe(mOnNextGetHistory, mOnError, mOnComplete);

        addSubscription(subscription);
    }

    private void getMoreResults(){
        ToastUtil.showShort(getContext(), "Loading more orders...");
        Subscription subscription = mApiClient.getOrderHistoryRaw(mLastPageLoaded + 1, 20)
                .subscribe(mOnNextFetchMoreHistory, mOnError, mOnComplete);
        addSubscription(subscription);
    }

    private void checkIfShouldRefreshOrderHistory(){
        // Runs only after a first load has built the adapter, so the first resume never triggers a
        // second fetch. The list is emptied at once and refilled when page 1 arrives.
        if (mDrawerActivityCallback.shouldRefreshCardHistory() && hasAdapterBeenInitialized()){
            mAdapter.clear();
            getOrderHistory();
        }
    }

    private boolean hasAdapterBeenInitialized(){
        return mAdapter != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        initToolbar();

        // Runs on every resume, including the first one, right after the toolbar is set up.
        checkIfShouldRefreshOrderHistory();
    }

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.order_history_toolbar_title);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Order History";
    }
}
