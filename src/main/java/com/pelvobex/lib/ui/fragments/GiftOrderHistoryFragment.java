/*
 * Lists the user's past gift orders in a RecyclerView that loads further pages as the user
 * scrolls. On the first view creation it inflates and caches the root view, builds the Rx
 * callbacks and requests the first page; later calls return the cached view without a new request.
 * The first page replaces the adapter with one holding the orders and a header counting the
 * products sent, and records the current and total page numbers. Reaching the end of the list
 * requests the next page while the last loaded page is below the total, and those orders are
 * appended. A ViewAnimator switches between a blank child, an empty-or-error message and the order
 * list.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.GiftOrderHistoryAdapter;
import com.pelvobex.lib.adapter.OrderHistoryScrollListener;
import com.pelvobex.lib.screens.orderhistory.models.PastOrder;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcels;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * This class handles the display of the gift orders that were recently sent out.
 */
public class GiftOrderHistoryFragment extends BaseFragment {
    private static final String STATE_ORDER_HISTORY = "state_order_history";
    /**
     * Child indexes of the ViewAnimator; they must match the order of its children in the layout.
     */
    private static final int VIEW_ANIMATOR_BLANK = 0;
    private static final int VIEW_ANIMATOR_EMPTY_OR_ERROR = 1;
    private static final int VIEW_ANIMATOR_ORDERS = 2;

    ViewAnimator mViewAnimator;
    RecyclerView mListView;
    TextView mTxtLastUpdated;
    /**
     * Replaced by a new adapter when the first page arrives; onSaveInstanceState reads whichever
     * adapter is current.
     */
    protected GiftOrderHistoryAdapter mAdapter;
    protected TextView mTxtBackgroundText;

    /**
     * Kept across view recreation so the same hierarchy is returned and the first-page request is
     * not sent again.
     */
    private View mRootView;

    /**
     * Page numbers reported by the server; 0 means no page has loaded yet, which mOnError uses to
     * decide whether to show the error child.
     */
    private int mLastPageLoaded = 0;
    private int mTotalPageCount = 0;

    private LinearLayoutManager mLayoutManager;

    private Action1<Throwable> mOnError;
    private Action1<OrderListResponse> mOnNextGetHistory;
    private Action1<OrderListResponse> mOnNextFetchMoreHistory;
    private Action0 mOnComplete;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.lib_fragment_order_history, container, false);
            initActions();
            initViews(mRootView);

            // First-page request, sent without a page number, unlike getMoreResults.
            Subscription subscription = mApiClient.getOrderHistoryRaw()
                    .subscribe(mOnNextGetHistory, mOnError, mOnComplete);
            addSubscription(subscription);
        }
        return mRootView;
    }

    @Override
    protected String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.order_history);
    }

    // Ensure we hide progress dialog on Pause
    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // cache gift order history call
        if (mAdapter.getItemCount() != 0) {
            // An empty adapter saves nothing under this key; otherwise the current order list is
            // wrapped with Parceler.
            outState.putParcelable(STATE_ORDER_HISTORY, Parcels.wrap(mAdapter.getList()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Order History";
    }

    /**********************************************************************************************/
    /** Setup UI Elements, Subscribers, etc...                                                    */
    /**********************************************************************************************/

    private void initViews(View view) {
        mViewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator_sidenav_header);

        mListView = (RecyclerView) view.findViewById(R.id.ListView);
        mLayoutManager = new LinearLayoutManager(getContext());
        // The listener's page argument is ignored and the next page comes from mLastPageLoaded:
        // with page 2 of 5 loaded it asks for page 3, at 5 of 5 it asks for nothing.
        mListView.addOnScrollListener(new OrderHistoryScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mLastPageLoaded < mTotalPageCount) {
                    getMoreResults();
                }
            }
        });

        mTxtBackgroundText = (TextView) view.findViewById(R.id.order_history_background_text);

        Button btnBrowseProducts = (Button) view.findViewById(R.id.Button_browse_products);
        String buttonText = ResHelper.getStringByResId(R.string.order_history_button_text);
        btnBrowseProducts.setText(buttonText);
        btnBrowseProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logDebug(GiftOrderHistoryFragment.class, "BrowserProduct button gets clicked");
                mBus.post(new OnBrowseProductsClicked());
            }
        });

        // A placeholder adapter with no orders, so the list and onSaveInstanceState have an
        // adapter before the first response.
        mAdapter = new GiftOrderHistoryAdapter(getContext(), getActivity().getLayoutInflater());
        mAdapter.setShouldShowDescription(true);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Defines the callbacks for the order history requests.
     */
    private void initActions() {
        // One error callback shared by the first request and every later page request; it logs,
        // closes the progress dialog and shows an error dialog.
        mOnError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(GiftOrderHistoryFragment.class, "Failed getting OrderHistory",
                        throwable);
                hideProgressDialog();

                ExceptionHelper.showErrorDialog(getActivity(), throwable);

                // The same error callback serves later page loads too; only a failed first page
                // switches to the empty/error child.
                if (mLastPageLoaded == 0) {
                    mViewAnimator.setDisplayedChild(VIEW_ANIMATOR_EMPTY_OR_ERROR);
                    mTxtBackgroundText.setText(ResHelper.getStringByResId(R.string
                            .lib_unable_to_find_mobile_orders));
                }
            }
        };

        mOnComplete = new Action0() {
            @Override
            public void call() {
                hideProgressDialog();
            }
        };

        // An empty first page shows the empty-or-error child and keeps whatever background text
        // the layout already has.
        mOnNextGetHistory = new Action1<OrderListResponse>() {
            @Override
            public void call(OrderListResponse rawJsonOrderListReponse) {
                List<PastOrder> cardOrders = rawJsonOrderListReponse.getOrders();
                if (cardOrders == null || cardOrders.size() == 0) {
                    mViewAnimator.setDisplayedChild(VIEW_ANIMATOR_EMPTY_OR_ERROR);
                    return;
                }

                // The header uses the total order count, not this page's size; a count of 12 fills
                // the string with 12, the capitalized app name and the product type word chosen
                // for 12.
                int orderSize = rawJsonOrderListReponse.getOrderCount();
                mViewAnimator.setDisplayedChild(VIEW_ANIMATOR_ORDERS);
                String headerText = ResHelper.getStringByResId(
                        R.string.lib_youve_sent_x_products,
                        orderSize,
                        StringUtils.capitalize(SincerelyApplication.getInstance()
                                .getAppName()),
                        SincerelyApplication.getInstance().getProductType(orderSize));

                mLastPageLoaded = rawJsonOrderListReponse.getPage();
                mTotalPageCount = rawJsonOrderListReponse.getPageCount();

                // A new adapter replaces the placeholder, and the layout manager is attached only
                // here, so the RecyclerView lays out no rows before the first page arrives.
                mAdapter = new GiftOrderHistoryAdapter(getContext(), cardOrders, getActivity().getLayoutInflater());
                mAdapter.setHeaderText(headerText);
                mListView.setAdapter(mAdapter);
                mListView.setLayoutManager(mLayoutManager);
            }
        };

        // An empty later page leaves mLastPageLoaded unchanged, so the next scroll to the end asks
        // for the same page again.
        mOnNextFetchMoreHistory = new Action1<OrderListResponse>() {
            @Override
            public void call(OrderListResponse rawJsonOrderListReponse) {
                List<PastOrder> cardOrders = rawJsonOrderListReponse.getOrders();
                if (cardOrders == null || cardOrders.size() == 0) {
                    return;
                }

                mLastPageLoaded = rawJsonOrderListReponse.getPage();
                mAdapter.add(cardOrders);
            }
        };
    }

    private void getMoreResults() {
        // Asks for the page after the last one loaded and reuses the shared error and completion
        // callbacks.
        Subscription subscription = mApiClient.getOrderHistoryRaw(mLastPageLoaded + 1)
                .subscribe(mOnNextFetchMoreHistory, mOnError, mOnComplete);
        addSubscription(subscription);
    }

    /**********************************************************************************************/
    /** Helper Classes                                                                            */
    /**********************************************************************************************/

    public static final class OnBrowseProductsClicked {}

    /**
     * Event object carrying one past order.
     */
    public static final class OnOrderHistoryDetailClicked {
        private PastOrder mOrder;

        public OnOrderHistoryDetailClicked(PastOrder pastOrder) {
            this.mOrder = pastOrder;
        }

        public PastOrder getOrder() {
            return mOrder;
        }
    }
}
