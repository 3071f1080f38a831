/*
 * Shows a product list filtered by a category chosen from a spinner that sits in the toolbar.
 * Categories are fetched once when the fragment is created, and products are fetched on every
 * resume. The category response, whether it succeeds or fails, also triggers a product fetch. A
 * product response fills the list only once categories are present. The fields mCategories,
 * mProducts, mProductsInCategory and mCategory link the fetches, the spinner listener and the
 * adapter. Tapping a product posts an OnProductSelectedEvent carrying the current category on the
 * bus.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.CategoryAdapter;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.network.model.response.CategoryListResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.sincerely.DataUtil;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Subclasses supply the main nav item and the price format through shouldShowCentInPrice, which is
 * read once when initViews builds the adapter.
 */
public abstract class GiftProductListFragment extends BaseFragment {

    protected RecyclerView mListView;

    /**
     * Category whose products are shown. It is null until the spinner reports a selection or
     * loadNewDataFromMain falls back to the featured category, and it stays null if no category
     * has the featured key.
     */
    protected Category mCategory;

    /**
     * Categories from the server after rearrangeCategories, so an all-products entry, if present,
     * sits at index 0. Spinner positions index into this list.
     */
    protected List<Category> mCategories;

    /**
     * Full product list from the last product response. mProductsInCategory is the subset
     * extracted for the current category and is what the adapter shows.
     */
    protected List<Product> mProducts;

    protected List<Product> mProductsInCategory;

    protected Spinner mFilterSpinner;

    protected CategoryAdapter mCategoryAdapter;

    private GiftProductListRecyclerViewAdapter mProductAdapter;

    protected abstract NavItem getMainNavItem();

    protected abstract Boolean shouldShowCentInPrice();

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_gift_product_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches products on every resume, but the adapter is refilled only when categories
        // have already arrived.
        getProductsListFromServer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Categories are requested once per fragment instance, and their response in turn requests
        // products.
        getCategoriesListFromServer();
    }

    //region REST

    private void getProductsListFromServer() {
        Observer<ProductListResponse> observer = new Observer<ProductListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed product fetch only hides the progress dialog and leaves any earlier
                // list in place.
                hideProgressDialog();
            }

            @Override
            public void onNext(ProductListResponse products) {
                mProducts = products.getProducts();
                // Without categories the products are only stored in mProducts. They are shown
                // later, when the category response triggers another product fetch.
                if(mCategories!=null)
                {
                    loadNewDataFromMain();
                    mProductAdapter.setList(mProductsInCategory);
                }
            }
        };
        Subscription subscription = mApiClient.getProductList().subscribe(observer);
        addSubscription(subscription);
    }

    private void getCategoriesListFromServer() {
        Observer<CategoryListResponse> observer = new Observer<CategoryListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Products are still fetched when categories fail, but because mCategories stays
                // null the product callback only stores them and does not show them.
                getProductsListFromServer();
            }

            @Override
            public void onNext(CategoryListResponse categorielistResponses) {
                List<Category> categories = categorielistResponses.getCategories();
                mCategories = rearrangeCategories(categories);
                setupCategoriesInActionBar();
                // Products are fetched after mCategories is set so that the product callback finds
                // it and fills the list.
                getProductsListFromServer();
            }
        };

        Subscription subscription = mApiClient.getCategoryList().subscribe(observer);
        addSubscription(subscription);
    }

    /**
     * Moves the first category whose title matches the all-products string, ignoring case, to the
     * front; it changes and returns the same list. Example: [Sale, Birthday, All Products] matches
     * at i = 2, which is removed and reinserted at 0, giving [All Products, Sale, Birthday]. With
     * no match the order is unchanged.
     */
    private List<Category> rearrangeCategories(List<Category> categories) {
        int i = -1;
        Category allProductsCategory = null;
        for(Category category : categories)
        {
            i++;
            if (category.getTitle().equalsIgnoreCase(ResHelper.getStringByResId(R.string.all_products)))
            {
                allProductsCategory = category;
                break;
            }
        }
        if(allProductsCategory != null) {
            categories.remove(i);
            categories.add(0, allProductsCategory);
        }
        return categories;
    }

    protected void setupCategoriesInActionBar() {
        mFilterSpinner.setVisibility(View.VISIBLE);
        // The adapter is built only once, so later calls keep the position last chosen. Position 0
        // is preselected only for a fresh, non-empty list.
        if (mCategoryAdapter == null) {
            mCategoryAdapter = new CategoryAdapter(mCategories);
            if(mCategories!=null && !mCategories.isEmpty())
                        mCategoryAdapter.setSelectedPosition(0);
        }
        mFilterSpinner.setAdapter(mCategoryAdapter);
        mFilterSpinner.setSelection(mCategoryAdapter.getSelectedPosition());

        mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the selection in the adapter so setupCategoriesInActionBar can restore
                // it. It then stores the category before calling changeCategory, which reads
                // mCategory rather than its parameter.
                mCategoryAdapter.setSelectedPosition(position);
                mCategory = mCategories.get(position);
                changeCategory(mCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Points the adapter at the first category and then chooses which products to show. With no
     * selected category, or one with an empty id, it extracts products for the featured deep link
     * key and makes the featured category current. Otherwise it uses the selected category's deep
     * link key. It fills mProductsInCategory but leaves handing that list to the adapter to the
     * caller.
     */
    private void loadNewDataFromMain() {
        if(mCategories!=null)
        {
            mProductAdapter.setCategory(mCategories.get(0));
        }

        // without a selected category, fall back to the featured products
        if(mCategory == null || TextUtils.isEmpty(mCategory.getId())) {
            mProductsInCategory = DataUtil
                            .extractProductsForACategory(mProducts, mCategories, "featured");
            mCategory = getCategoryByKey("featured");
        } else
        {
            mProductsInCategory = DataUtil
                            .extractProductsForACategory(mProducts, mCategories, mCategory.getDeepLinkKey());
        }

    }

    private void changeCategory(Category category) {
        // Does nothing until both products and categories have loaded. After that it re-extracts
        // the category's products, updates the adapter and scrolls back to the first item.
        if(mProducts!=null && mCategories!=null) {
            mProductsInCategory = DataUtil
                            .extractProductsForACategory(mProducts, mCategories, mCategory.getDeepLinkKey());
            mProductAdapter.setList(mProductsInCategory);
            if (mCategory != null) {
                mProductAdapter.setCategory(mCategory);
            }
            ((LinearLayoutManager)mListView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Returns the first category whose deep link key equals key exactly, case-sensitive. It
     * returns null when nothing matches or the list is null or empty.
     */
    private Category getCategoryByKey(String key) {
        if (mCategories != null && !mCategories.isEmpty()) {
            for (Category category : mCategories) {
                if (category.getDeepLinkKey().equals(key)) {
                    return category;
                }
            }
        }
        return null;
    }

    //endregion

    private void initViews(View view) {
        mProductAdapter = new GiftProductListRecyclerViewAdapter(getActivity(),shouldShowCentInPrice(),
                new GiftProductListRecyclerViewAdapter.ProductSelectedListener() {
                    @Override
                    public void onProductSelected(Product selectedProduct) {
                            // The event carries mCategory as it is at tap time, which reflects the
                            // spinner's latest selection.
                            mBus.post(new OnProductSelectedEvent(selectedProduct,mCategory));
                    }
        });

        mListView = (RecyclerView) view.findViewById(R.id.ListView);
        mListView.setLayoutManager(new LinearLayoutManager(SincerelyApplication.getInstance()));
        mListView.setAdapter(mProductAdapter);
        // Hides the progress dialog whenever the adapter signals a general data change.
        mProductAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                hideProgressDialog();
            }
        });

        // The category spinner is created in code and added to the toolbar, and the toolbar title
        // is cleared.
        mFilterSpinner = new Spinner(getContext());
        mFilterSpinner.setBackground(null);
        mToolbar.addView(mFilterSpinner);
        setToolBarTitle("");
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    protected void onHeaderImageGetsClicked()
    {
        // Needs a current category with at least one feature.
        String deepLink = mCategory.getFeatures().get(0).getTarget_url();
        if (!TextUtils.isEmpty(deepLink)) {
            IntentHelper.openBrowserForUrl(getActivity(), deepLink, false);
        }
    }

    @Override
    protected String getScreenTrackingTag() {
        // Fixed name reported for screen tracking.
        return "View: Product List";
    }

    /**
     * Immutable pair of the tapped product and the category that was current at the time of the
     * tap.
     */
    public static final class OnProductSelectedEvent {
        private Product mProduct;
        private Category mCategory;

        public OnProductSelectedEvent(Product mProduct, Category mCategory) {
            this.mProduct = mProduct;
            this.mCategory = mCategory;
        }

        public Category getCategory() {
            return mCategory;
        }

        public Product getProduct() {
            return mProduct;
        }
    }

}
