/*
 * Shows the card category list with a featured banner on a drawer-enabled screen without a
 * toolbar. The view is built once and kept, while the data usually arrives later. A
 * ProductsAndCategoriesLoadedEvent on the bus, or a direct setAdapterData call, merges the
 * non-null parts and rebuilds the adapter. Clicking a category is tracked and reposted as
 * CardCategoryClickedEvent, and clicking the banner is tracked, finishes the activity and opens
 * the banner URL as a deep link. The menu button opens the navigation drawer.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.adapter.InkCardCategoriesAdapter;
import com.pelvobex.android.ink.adapter.layoutManagers.CategoryListLayoutManager;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

public class InkCardCategoriesFragment extends BaseFragment {

    private static final String TAG = "InkCardCategoriesFragment";

    private static final String EXTRA_PRODUCT_MAP = "product_map";
    private static final String EXTRA_CATEGORIES = "categories";
    private static final String EXTRA_FEATURED_BANNER = "featured_banner";

    private RecyclerView mRecyclerViewCategories;

    private View mRootView;

    private ImageView mImageViewInkMenuButton;

    private InkCardCategoriesAdapter mAdapter;
    private List<Category> mCategories;
    private FeaturedBanner mFeaturedBanner;

    /**
     * Product arrays by key, handed to the adapter; the adapter is built only when this map and
     * the category list are both non-empty.
     */
    private HashMap<String, Product[]> mProductMap;

    /**
     * Arguments start empty, so onCreate finds no categories, products or banner, and the list has
     * no adapter until data is delivered.
     */
    public static InkCardCategoriesFragment newInstance() {
        final InkCardCategoriesFragment inkCardCustomizeFragment = new InkCardCategoriesFragment();
        Bundle args = new Bundle();
        inkCardCustomizeFragment.setArguments(args);
        return inkCardCustomizeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCategories = Parcels.unwrap(bundle.getParcelable(EXTRA_CATEGORIES));
        mProductMap = Parcels.unwrap(bundle.getParcelable(EXTRA_PRODUCT_MAP));
        mFeaturedBanner = Parcels.unwrap(bundle.getParcelable(EXTRA_FEATURED_BANNER));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the main entry in the drawer each time the screen resumes.
        mDrawerActivityCallback.selectMainMenuItem();
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Card Categories";
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so later calls return the same view without inflating it
        // again or re-wiring listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_categories, null);
            mRecyclerViewCategories = (RecyclerView) mRootView.findViewById(R.id.RecyclerView_card_categories);
            mImageViewInkMenuButton = (ImageView) mRootView.findViewById(R.id.ImageView_ink_nav_button);
            mImageViewInkMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerActivityCallback.setDrawerOpened(true);
                }
            });
            CategoryListLayoutManager layoutManager = new CategoryListLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setExtraLayoutSpace((int)DeviceUtil.getScreenHeight(getActivity()));
            mRecyclerViewCategories.setLayoutManager(layoutManager);
            // mAdapter may still be null here; initAdapter attaches it again once data is present.
            mRecyclerViewCategories.setAdapter(mAdapter);
            // This guard needs all three values, including the banner, while initAdapter itself
            // checks only the categories and products.
            if (mCategories != null && mProductMap != null && mFeaturedBanner != null) {
                initAdapter();
            }
        }
        return mRootView;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    private void initAdapter() {
        // If either collection is null or empty, no new adapter is made and the previous one,
        // possibly null, is attached again below.
        if (mCategories != null && !mCategories.isEmpty() && mProductMap != null && !mProductMap.isEmpty()) {
            mAdapter = new InkCardCategoriesAdapter(InkApp.getInstance(), mCategories,
                    mProductMap, mFeaturedBanner, new InkCardCategoriesAdapter.CardCategoryAdapterCallback() {
                @Override
                public void onCategoryClicked(Category category) {
                    mMarketingHandler.trackCategorySelected(category.getTitle());
                    mBus.post(new InkBusClasses.CardCategoryClickedEvent(category));
                }

                @Override
                public void onBannerClicked(String url) {
                    mMarketingHandler.trackEvent("View: Card Categories promo");
                    // The activity is finished before the deep link is opened with the same
                    // activity reference.
                    getActivity().finish();
                    IntentHelper.openDeepLink(getActivity(), url);
                }
            });
        }
        // Covers calls that arrive before the view exists; the adapter is then attached in
        // getFragmentContentView.
        if (mRecyclerViewCategories != null) {
            mRecyclerViewCategories.setAdapter(mAdapter);
        }
    }

    /**
     * Null arguments keep the earlier values, so a partial update, such as a new banner with null
     * lists, rebuilds with the stored categories and products.
     */
    public void setAdapterData(List<Category> categories, HashMap<String, Product[]> productMap, FeaturedBanner featuredBanner) {
        if (categories != null) {
            mCategories = categories;
        }
        if (productMap != null) {
            mProductMap = productMap;
        }
        if (featuredBanner != null) {
            mFeaturedBanner = featuredBanner;
        }
        initAdapter();
    }


    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    /**
     * Bus delivery of loaded data; the event's getProductMapFan supplies the product map.
     */
    @Subscribe
    public void onProductsAndCategoriesLoadedEvent(InkBusClasses.ProductsAndCategoriesLoadedEvent e) {
        setAdapterData(e.getCategories(), e.getProductMapFan(), e.getFeaturedBanner());
    }
}
