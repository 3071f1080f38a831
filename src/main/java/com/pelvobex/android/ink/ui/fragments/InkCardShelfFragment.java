/*
 * Shows one category's products as cards on a horizontal TwoWayView shelf and reports card taps on
 * the event bus. newInstance stores the category and product list in the arguments through
 * Parceler, and onCreate reads them back, so both are ready before any view work. The content view
 * is inflated once and kept in mRootView. The adapter is built either when the fragment animation
 * ends or when the shelf is laid out. The static sFirstTime flag is shared by every instance in
 * the process and decides which of those two paths does the work.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.adapter.InkCardShelfAdapter;
import com.pelvobex.android.ink.adapter.layoutManagers.ShelfViewLayoutManager;
import com.pelvobex.android.ink.ui.views.TwoWayView.TwoWayLayoutManager;
import com.pelvobex.android.ink.ui.views.TwoWayView.TwoWayView;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;

import java.util.List;

import org.parceler.Parcels;

public class InkCardShelfFragment extends BaseFragment {
    private static final String TAG = "InkCardShelfFragment";

    public static final String CATEGORY_PRODUCT_LIST_KEY = "category_products";
    public static final String CATEGORY_KEY = "category";
    public static final int TWOWAYVIEW_ROW_QUANTITY = 3;

    private View mRootView;
    private TwoWayView mTwoWayView;
    private InkCardShelfAdapter mAdapter;
    private List<Product> mCategoryProducts;
    private Category mCategory;

    /**
     * Because the flag is static, only the first shelf shown in the process builds its adapter
     * from onFragmentAnimationEnd. Every later instance sees false, so its adapter comes from the
     * layout listener instead.
     */
    private static boolean sFirstTime = true; // used to decide whether to initAdapter on onFragmentAnimationEnd

    public static InkCardShelfFragment newInstance(Category category, List<Product> products) {

        InkCardShelfFragment cardShelfFragment = new InkCardShelfFragment();
        Bundle args = new Bundle();
        // Parceler wraps the models so they can go into a Bundle. onCreate must unwrap them under
        // these same two keys.
        args.putParcelable(CATEGORY_PRODUCT_LIST_KEY, Parcels.wrap(products));
        args.putParcelable(CATEGORY_KEY, Parcels.wrap(category));
        cardShelfFragment.setArguments(args);
        return cardShelfFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mCategoryProducts = Parcels.unwrap(args.getParcelable(CATEGORY_PRODUCT_LIST_KEY));
        mCategory = Parcels.unwrap(args.getParcelable(CATEGORY_KEY));
    }

    @Override
    protected void onFragmentAnimationEnd(boolean isFinishingAnimation) {
        // The first time, the adapter is built whether the animation is entering or finishing.
        // After that, it is built only on a non-finishing animation, and only if this instance has
        // no adapter yet.
        if (sFirstTime) {
            initAdapter();
            sFirstTime = false;
        } else if (!isFinishingAnimation && mAdapter == null) {
            initAdapter();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean baseReturnValue = false;
        if (item.getItemId() == android.R.id.home) {
            // Home pops the back stack and returns true, so the base class never sees this item.
            getFragmentManager().popBackStack();
            baseReturnValue = true;
        } else {
            baseReturnValue = super.onOptionsItemSelected(item);
        }
        return baseReturnValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        initToolbar();
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The cached root view is reused when the view is requested again. The TwoWayView, its
        // adapter and the layout listener are therefore set up only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_card_shelf, null);
            initViews(mRootView);
            initGlobalLayoutListener();
        }
        return mRootView;
    }

    @Override
    protected String getToolbarTitle() {
        return mCategory.getTitle();
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Category";
    }

    private void initGlobalLayoutListener() {
        ViewUtil.setUpGlobalLayoutListener(mTwoWayView, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                hideProgressDialog();
                // Every layout pass after the first shelf calls initAdapter. That call replaces
                // the layout manager each time but creates the adapter only when none exists.
                if (!sFirstTime) {
                    initAdapter();
                }
            }
        });
    }

    private void initAdapter() {
        final int columnQuantity = 3;

        // A new ShelfViewLayoutManager is installed on every call, with 3 for both of its count
        // arguments.
        mTwoWayView.setLayoutManager(new ShelfViewLayoutManager(TwoWayLayoutManager.Orientation.HORIZONTAL,
                columnQuantity, columnQuantity, 700));

        // calculate the proper card height to satisfy the fixed size list TwoWayView.
        final int fullScreenHeight = (int) DeviceUtil.getScreenHeight(InkApp.getInstance()
                .getApplicationContext());
        final int actionBarHeight = DeviceUtil.getActionBarHeightAttr(InkApp.getInstance()
                .getApplicationContext());
        // This is the height available below the action bar, which the adapter uses to size its
        // cards. For example, a 1920 px screen with a 168 px action bar gives 1752.
        final int maxHeight = fullScreenHeight - actionBarHeight;

        // The adapter is created once and attached once. Later calls only swap the layout manager.
        if (mAdapter == null) {
            mAdapter = new InkCardShelfAdapter(getContext(), mCategoryProducts, maxHeight, this,
                    new InkCardShelfAdapter.CardShelfAdapterCallback() {
                        @Override
                        public void onCardSelected(Product product) {
                            // Only the product id and name go out with the event; whatever
                            // subscribes to CardProductClickedEvent handles navigation.
                            mBus.post(new InkBusClasses.CardProductClickedEvent(product.getId(), product
                                    .getName()));
                        }
                    });

            mTwoWayView.setAdapter(mAdapter);
        }
    }

    private void initViews(View rootView) {
        mTwoWayView = (TwoWayView) rootView.findViewById(R.id.TwoWayView_ink_card_shelf);
    }
}
