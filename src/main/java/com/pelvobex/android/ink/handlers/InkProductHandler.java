/*
 * Loads the product and category lists for the card screens, first from the local cache and then
 * from the server, and hands them to a ProductCallbacks listener once both lists are present. The
 * cache and server subscribers all write into shared fields (mCategories, mProducts,
 * mFeaturedBanner). Each one checks that both lists are set before building a per-category map of
 * up to three preview products. A product detail request reuses the loaded categories to fill in
 * the category's default message. A server response redelivers only when at least one list did not
 * come from the cache, or, for categories, when a hidden category is set.
 */
package com.pelvobex.android.ink.handlers;

import android.text.TextUtils;

import com.pelvobex.android.ink.InkApp;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.CategoryListResponse;
import com.pelvobex.lib.network.model.response.ProductDetailResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.sincerely.DataUtil;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscriber;

public class InkProductHandler
{
    /**
     * Deep link key of the category that filterDeepLinkCategory drops from the cached and server
     * category lists, compared ignoring case.
     */
    private static final String DEEP_LINK_KEY_FEATURED = "featured";

    /**
     * Receives results and errors. onNetworkError may receive null when a detail response arrives
     * before categories or products are loaded.
     */
    public interface ProductCallbacks
    {
        void onProductsAndCategoriesFetched(final List<Category> categories, final HashMap<String, Product[]> productMap, FeaturedBanner featuredBanner, String category);

        void onProductDetailFetched(final ProductDetail productDetail);

        void onNetworkError(final Throwable throwable);

        void onStartFetchingProducts();
    }

    /**
     * Filled by InkApp's component in the constructor, before any fetch can run.
     */
    @Inject
    ApiClient mApiClient;

    private ProductCallbacks mListener;

    private List<Category> mCategories;
    private List<Product> mProducts;
    /**
     * Maps product id to product and is rebuilt by filterCategoryFanImages; it starts empty so
     * getProductsOfCategory works before the first load.
     */
    private HashMap<String, Product> mHashMapProducts = new HashMap<>();
    /**
     * Maps category id to an array of length three holding that category's first products. A slot
     * stays null when the category lists fewer ids or an id has no matching product.
     */
    private HashMap<String, Product[]> mProductMap;
    private ProductDetail mProductDetail;
    private FeaturedBanner mFeaturedBanner;
    /**
     * When non-empty, categories are fetched with getHiddenCategoryList and the response is not
     * cached, so it must be set before fetchProductsAndCategories.
     */
    private String mHiddenCategory;

    /**
     * Set when the cache delivered categories (and products, below); the server handlers use them
     * to skip redelivering when both lists came from the cache.
     */
    private boolean mCategoriesRetreivedFromCache;
    private boolean mProductsRetreivedFromCache;

    private boolean mIsCallingProductDetail;

    /**
     * Injection runs first so mApiClient is set before any fetch.
     */
    public InkProductHandler(final ProductCallbacks listener)
    {
        InkApp.getInkComponent().inject(this);

        mListener = listener;
    }

    public void fetchProductsAndCategories()
    {
        getProductDataFromSnapi();
    }

    public void fetchProductDetail(final String productId)
    {
        getProductDetail(productId);
    }

    public void setCategoryIsHidden(String hiddenCategory)
    {
        mHiddenCategory = hiddenCategory;
    }

    public List<Product> getProductsOfCategory(Category category)
    {
        return DataUtil.filterProductsForACategory(category, mHashMapProducts);
    }

    /**
     * Linear scan that returns the first category whose product id list contains productId, or
     * null. mCategories must already be loaded, or size() throws a NullPointerException.
     */
    public Category getCategoryOfProduct(String productId)
    {
        Category cat = null;
        // find product --> get the category List<Categories> for the product.
        for (int i = 0; i < mCategories.size(); i++)
        {
            Category tempCat = mCategories.get(i);

            if (tempCat.getProducts().contains(productId))
            {
                cat = tempCat;
                break;
            }
        }
        return cat;
    }

    /**
     * Same scan, matching the deep link key ignoring case: a title "birthday" matches a key
     * "BIRTHDAY". Returns null when no key matches.
     */
    public Category getCategoryFromTitle(String title)
    {
        Category cat = null;
        for (int i = 0; i < mCategories.size(); i++)
        {
            Category tempCat = mCategories.get(i);
            if (tempCat.getDeepLinkKey().equalsIgnoreCase(title))
            {
                cat = tempCat;
                break;
            }
        }
        return cat;
    }

    /**
     * The detail is forwarded only when categories and products are already loaded; otherwise
     * onNetworkError(null) is sent. mProductDetail is kept either way, so a later server list
     * response can still complete it.
     */
    private void getProductDetail(final String productId)
    {
        mIsCallingProductDetail = true;

        mApiClient.getInkProductDetail(productId)
                .subscribe(new Subscriber<ProductDetailResponse>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(final Throwable throwable)
                    {
                        throwable.printStackTrace();
                        mListener.onNetworkError(throwable);
                    }

                    @Override
                    public void onNext(final ProductDetailResponse productDetailResponse)
                    {
                        mProductDetail = productDetailResponse.getProductDetail();
                        if (mProductDetail == null || mCategories == null || mProducts == null)
                        {
                            mListener.onNetworkError(null);
                        }
                        else
                        {
                            onProductDetailCategoriesAndProductsReady();
                        }
                    }
                });
    }

    /**
     * Copies the matching category's default message onto the detail; if no category lists the
     * product id, the detail is delivered unchanged.
     */
    private void onProductDetailCategoriesAndProductsReady()
    {
        // must call after mProductDetail AND mCategories cards are retreived
        Category cat = getCategoryOfProduct(mProductDetail.getId());
        if (cat != null)
        {
            mProductDetail.setCategoryDefaultText(cat.getDefaultMessage());
        }

        mListener.onProductDetailFetched(mProductDetail);
    }

    /**
     * Both maps are rebuilt from scratch so entries from an earlier load never linger; when either
     * list is missing they are left empty.
     */
    private void filterCategoryFanImages()
    {
        mProductMap = new HashMap<>();
        mHashMapProducts = new HashMap<>();

        if (mProducts == null || mCategories == null)
            return;

        for (int i = 0; i < mProducts.size(); i++)
        {
            Product product = mProducts.get(i);
            mHashMapProducts.put(product.getId(), product);
        }

        for (int i = 0; i < mCategories.size(); i++)
        {
            Category category = mCategories.get(i);

            // limiting to only three per category
            Product[] productUrlArray = new Product[3];

            // Example: a category listing ids ["7", "9"] fills slots 0 and 1 and breaks at j = 2,
            // leaving slot 2 null.
            for (int j = 0; j < 3; j++)
            {
                if (j >= category.getProducts().size())
                    break;

                // Category product lists hold ids as strings, so the cast keys directly into
                // mHashMapProducts; an id with no product puts null in the slot.
                String productId = (String) category.getProducts().get(j);

                Product product = mHashMapProducts.get(productId);

                productUrlArray[j] = product;
            }

            mProductMap.put(category.getId(), productUrlArray);
        }
    }

    /**
     * The maps are built before notifying, so the listener receives a map that matches the current
     * lists.
     */
    private void onProductAndCategoriesRetrieved()
    {
        filterCategoryFanImages();
        mListener.onProductsAndCategoriesFetched(mCategories, mProductMap, mFeaturedBanner, mHiddenCategory);
    }

    /**
     * Each cache subscriber delivers on completion only when both lists are set, so the listener
     * gets cached data once both cached reads have landed. The server requests that follow can
     * then replace it.
     */
    private void getProductDataFromSnapi()
    {
        // ----load possible cached and filtered data----
        if (CacheUtil.containsProducts())
        {
            CacheUtil.getListOfProducts().subscribe(new Subscriber<List<Product>>()
            {
                @Override
                public void onCompleted()
                {
                    if (mProducts != null && mCategories != null)
                    {
                        onProductAndCategoriesRetrieved();
                    }
                }

                @Override
                public void onError(final Throwable throwable)
                {
                    mListener.onNetworkError(throwable);
                }

                @Override
                public void onNext(final List<Product> products)
                {
                    // Recorded so the server product handler can skip redelivery when the cache
                    // already supplied both lists.
                    mProductsRetreivedFromCache = true;
                    mProducts = products;
                }
            });
        }

        if (CacheUtil.containsCategoryResponse())
        {
            CacheUtil.getCategoriesResponse().subscribe(new Subscriber<CategoryListResponse>()
            {
                @Override
                public void onCompleted()
                {
                    if (mProducts != null && mCategories != null)
                    {
                        onProductAndCategoriesRetrieved();
                    }
                }

                @Override
                public void onError(final Throwable throwable)
                {
                    mListener.onNetworkError(throwable);
                }

                @Override
                public void onNext(final CategoryListResponse categoriesResponse)
                {
                    mCategoriesRetreivedFromCache = true;

                    List<Category> categories = categoriesResponse.getCategories();
                    mCategories = categories;
                    // Removes the featured category from the cached list before it is stored in
                    // the field.
                    filterDeepLinkCategory(mCategories);
                    mFeaturedBanner = categoriesResponse.getFeaturedBanner();
                }
            });
        }
        // ----END load possible cached and filtered data----

        // fetch from server regardless so we have the most recent data
        if (mProducts == null || mCategories == null)
            mListener.onStartFetchingProducts();

        // Categories are requested before products, but either response may arrive first, so each
        // onNext checks that the other list is present.
        getCategoriesListFromServer();
        getProductsListFromServer();
    }

    private void getProductsListFromServer()
    {
        Observer<ProductListResponse> observer = new Observer<ProductListResponse>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(final Throwable throwable)
            {
                mListener.onNetworkError(throwable);
            }

            @Override
            public void onNext(final ProductListResponse productListResponse)
            {
                // Overwrites any cached products even when the response holds null, in which case
                // nothing is delivered.
                mProducts = productListResponse.getProducts();

                // Delivers only when at least one list did not come from the cache. A pending
                // product detail is completed too, since its category text needs both lists.
                if (mProducts != null && mCategories != null && (!mCategoriesRetreivedFromCache || !mProductsRetreivedFromCache))
                {
                    onProductAndCategoriesRetrieved();
                    if (mProductDetail != null)
                        onProductDetailCategoriesAndProductsReady();
                }

                // save for preemptive loading next app launch
                CacheUtil.saveListOfProducts(mProducts);
            }
        };

        mApiClient.getProductList().subscribe(observer);
    }

    private void getCategoriesListFromServer()
    {
        Observer<CategoryListResponse> observer = new Observer<CategoryListResponse>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(final Throwable throwable)
            {
                mListener.onNetworkError(throwable);
            }

            @Override
            public void onNext(final CategoryListResponse categoriesResponse)
            {
                List<Category> categories = categoriesResponse.getCategories();

                // A null category list leaves the previous categories in place and skips delivery.
                // The response is still cached below when no hidden category is set.
                if (categories != null)
                {
                    filterDeepLinkCategory(categories);
                    mCategories = categories;
                    mFeaturedBanner = categoriesResponse.getFeaturedBanner();

                    // A set hidden category always redelivers, because its list differs from
                    // whatever the cache supplied.
                    if (mProducts != null && mCategories != null && (!mCategoriesRetreivedFromCache || !mProductsRetreivedFromCache || !TextUtils.isEmpty(mHiddenCategory)))
                    {
                        onProductAndCategoriesRetrieved();
                        if (mProductDetail != null)
                            onProductDetailCategoriesAndProductsReady();
                    }
                }

                // don't want the hidden category cached to CacheUtil
                if (TextUtils.isEmpty(mHiddenCategory))
                    CacheUtil.saveCategoriesResponse(categoriesResponse); // save this and any response for preemptive loading of screen on launch

            }
        };

        // Both branches share one observer, so a hidden-category response updates the same fields
        // as the full list does.
        if (!TextUtils.isEmpty(mHiddenCategory))
        {
            mApiClient.getHiddenCategoryList(mHiddenCategory) // only retreive the specific hidden category
                    .subscribe(observer);
        }
        else
            mApiClient.getCategoryList().subscribe(observer);
    }

    /**
     * Removes the first category whose key equals featured, ignoring case, from the given list in
     * place, then also assigns the list to mCategories. Breaking right after remove keeps the
     * index loop from skipping or overrunning entries.
     */
    private void filterDeepLinkCategory(List<Category> categories)
    {
        for (int i = 0; i < categories.size(); i++)
        {
            Category category = categories.get(i);
            if (category.getDeepLinkKey().equalsIgnoreCase(DEEP_LINK_KEY_FEATURED))
            {
                categories.remove(category);
                break;
            }
        }
        mCategories = categories;
    }
}
