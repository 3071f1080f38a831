/*
 * Loads the card catalog (products and categories) and single product details, and reports results
 * through a LoadCallback. load first replays a cached product list and category response when both
 * exist, then always fetches both lists from the API. Each handler stores its list in shared
 * fields, and delivery waits until both are non-null. productsLoaded and categoriesLoaded record
 * that the cache already delivered, so later network results mostly update the fields without a
 * second onDataLoaded. A fetched product detail is kept in a shared field and delivered once the
 * catalog exists, with a fallback default message filled in.
 */
package com.pelvobex.cardslib.network;

import android.text.TextUtils;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.network.responses.product.ProductListResponse;
import com.pelvobex.cardslib.network.responses.misc.CategoryListResponse;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.product.ProductFilter;

import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;

public class ProductLoader {

    /**
     * Latest product list from cache or network; null until one arrives, and checked together with
     * categories before any delivery.
     */
    private List<Product> products;
    /**
     * Category list with the "featured" entry removed by setCategories; the find methods require
     * it to be non-null.
     */
    private List<Category> categories;
    /**
     * Maps a category ID to a fixed three-slot array of sample products; rebuilt by indexProducts.
     */
    private HashMap<String, Product[]> productsByCategory;
    /**
     * When non-empty, loadCategories fetches the hidden list for this key and skips caching it; it
     * must be set before load to take effect.
     */
    private String deepLinkKey;

    SincerelyApiClient api;

    ImageLoader appComponent;

    protected AppPreferences session;

    /**
     * True once the cached product list has been emitted; the network handlers read it to avoid
     * delivering a second time.
     */
    private boolean productsLoaded;
    private boolean categoriesLoaded;

    /**
     * Starts empty so getProductsForCategory works before any indexing; indexProducts replaces the
     * whole map.
     */
    private HashMap<String, Product> productsById = new HashMap<>();

    /**
     * The last product detail fetched; it is kept after delivery, so a catalog that arrives later
     * from the network delivers it again.
     */
    private InkProduct product;

    private LoadCallback callback;

    public interface LoadCallback {
        void onDataLoaded(List<Category> categories,
                          HashMap<String, Product[]> productsByCategory, String deepLinkKey);

        void onProductLoaded(InkProduct product);

        void onDataIncomplete();

        void onError(Throwable error);
    }

    /**
     * Runs the application component's injection on this instance before storing the callback; no
     * loading starts here.
     */
    public ProductLoader(LoadCallback callback) {
        SincerelyApp.getInstance().getComponent().inject(this);

        this.callback = callback;
    }

    // Loads the products and categories, from the cache first when available.
    public void load(){
        // The callback may get onDataIncomplete and then onDataLoaded later, and onDataLoaded can
        // fire again for a deep-link category list.
        loadCatalog();
    }

    public void loadProduct(String productId) {
        loadProductDetail(productId);
    }

    /**
     * quoteId only goes to the API; the sub-category ID and name are copied onto the fetched
     * product.
     */
    public void loadSubCategoryProduct(String productId, String mSubCategoryId, String quoteId, String name){
        loadProductDetailInSubCategory(productId, mSubCategoryId, quoteId, name);
    }

    public void setDeepLinkKey(String deepLinkKey) {
        this.deepLinkKey = deepLinkKey;
    }

    // Returns a list of Products for a Category.
    public List<Product> getProductsForCategory(Category category) {
        return ProductFilter.getProductsForCategory(category, productsById);
    }

    // Returns a Category given a Product ID.
    public Category findCategoryByProduct(String productId) {
        // Linear scan that returns the first category listing the ID, or null. Example: "p2" with
        // [A: p1, B: p2, p3] returns B.
        for (int i=0; i<categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getProducts().contains(productId)) {
                return category;
            }
        }
        return null;
    }

    public Category findCategoryByDeepLinkKey(String key) {
        for (int i=0; i<categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getDeepLinkKey().equalsIgnoreCase(key)) {
                return category;
            }
        }
        return null;
    }

    /**
     * The product is only delivered once the catalog is loaded, because deliverProduct looks up
     * its category. Otherwise onError is called with a null Throwable.
     */
    private void loadProductDetail(final String productId) {
        ErrorIgnoringSubscriber<ProductDetailResponse> subscriber = new ErrorIgnoringSubscriber<ProductDetailResponse>() {
            @Override
            public void onSuccess(ProductDetailResponse response) {
                // Stored even when delivery is skipped, so the catalog handlers can deliver it
                // once both lists are present.
                product = response.getProductDetail();

                // Products and categories must be loaded before the product is delivered.
                if (product == null
                        || categories == null
                        || products == null) {
                    callback.onError(null);
                } else {
                    deliverProduct();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Overrides the no-op handler of ErrorIgnoringSubscriber so network errors reach
                // the callback.
                error.printStackTrace();
                callback.onError(error);
            }
        };
        api.getProductDetail(productId).subscribe(subscriber);
    }

    private void loadProductDetailInSubCategory(final String productId, final String mSubCategoryId, final String quoteId, final String name){
        ErrorIgnoringSubscriber<ProductDetailResponse> subscriber = new ErrorIgnoringSubscriber<ProductDetailResponse>() {
            @Override
            public void onSuccess(ProductDetailResponse response) {
                product = response.getProductDetail();

                // Products and categories must be loaded before the product is delivered.
                if (product == null
                        || categories == null
                        || products == null) {
                    callback.onError(null);
                } else {
                    // Tagged before deliverProduct so the callback receives the product with its
                    // sub-category already set.
                    product.setSubProductCategoryId(mSubCategoryId);
                    product.setSubProductCategoryName(name);
                    deliverProduct();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                callback.onError(error);
            }
        };
        api.loadSearchedProductDetail(productId, mSubCategoryId, quoteId).subscribe(subscriber);
    }

    private void deliverProduct() {
        // A product's own non-empty default message is kept; only a null or empty one triggers the
        // fallback.
        if (product.getDefaultMessage() == null || (product.getDefaultMessage() != null && product.getDefaultMessage().isEmpty())){
            Category category = findCategoryByProduct(product.getId());
            // Fallback order is category message, then app settings message, then "". Example:
            // empty product message and category message "Hi" gives "Hi"; with no category found
            // and no setting, the result is "".
            if (category!=null && (category.getDefaultMessage() != null && !category.getDefaultMessage().isEmpty())){
                product.setCategoryDefaultText(category.getDefaultMessage());
            }else {
                if (session != null && session.getAppSettings() != null
                        && session.getAppSettings().getDefaultMessage() != null
                        && !session.getAppSettings().getDefaultMessage().isEmpty()) {
                    product.setCategoryDefaultText(session.getAppSettings().getDefaultMessage());
                }else{
                    product.setCategoryDefaultText("");
                }
            }
        }
        callback.onProductLoaded(product);
    }



    // Indexes products by ID, and the first three products of each category by category ID.
    private void indexProducts() {
        // Both maps are recreated on each call, so stale entries never linger; they stay empty if
        // either list is null.
        productsByCategory = new HashMap<>();
        productsById = new HashMap<>();

        if (products != null && categories != null) {
            // Index products by ID.
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                productsById.put(product.getId(), product);
            }

            //Index products by CategoryId, in the order they appear on Category.products.
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                // Always three slots. A category listing two products yields [p1, p2, null], and
                // an ID missing from productsById leaves its slot null.
                Product[] sampleProducts = new Product[3];
                for (int j = 0; j < 3 && j < category.getProducts().size(); j++) {
                    String productId = category.getProducts().get(j);
                    sampleProducts[j] = productsById.get(productId);
                }
                productsByCategory.put(category.getId(), sampleProducts);
            }
        }
    }

    private void deliverResults() {
        indexProducts();
        callback.onDataLoaded(categories, productsByCategory, deepLinkKey);
    }

    private void loadCatalog() {
        // Check cache first.
        if (CacheStore.hasCachedProducts() && CacheStore.hasCachedCategoryResponse()) {
            Subscriber<List<Product>> productsObserver = new Subscriber<List<Product>>(){

                @Override
                public void onCompleted() {
                    // Each cached stream checks both lists when it completes, so whichever
                    // completes last delivers.
                    if (products!=null && categories!=null){
                        deliverResults();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
                @Override
                public void onNext(List<Product> products) {
                    onProductsLoaded(products);
                }
                private void onProductsLoaded(List<Product> products) {
                    productsLoaded = true;
                    ProductLoader.this.products = products;
                }
            };
            CacheStore.getCachedProducts().subscribe(productsObserver);


            Subscriber<CategoryListResponse> categoryObserver = new Subscriber<CategoryListResponse>() {
                @Override
                public void onCompleted() {
                    if (products!=null && categories!=null){
                        deliverResults();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);

                }

                @Override
                public void onNext(CategoryListResponse categoryListResponse) {
                    onCategoriesLoaded(categoryListResponse);
                }
            private void onCategoriesLoaded(CategoryListResponse response) {
                categoriesLoaded = true;
                List<Category> categories = response.getCategories();
                ProductLoader.this.categories = categories;
                setCategories(categories);
            } };

            CacheStore.getCachedCategoryResponse().subscribe(categoryObserver);
        }

        // If there is no cache, or the cached streams have not yet emitted, the caller hears
        // onDataIncomplete before the network fetch starts.
        if (products == null  || categories  == null){
            callback.onDataIncomplete();
        }

        // These fetches run even after a cache hit, so cached data is refreshed.
        loadCategories();
        loadProducts();
    }


    private void loadProducts()  {
        ErrorIgnoringSubscriber<ProductListResponse> subscriber = new ErrorIgnoringSubscriber<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse response) {
                products = response.getProducts();
                if (products !=null && categories!=null) {
                    // After a cache delivery, this only re-indexes. Otherwise it is the first full
                    // catalog and is delivered along with any pending product.
                    if (categoriesLoaded || productsLoaded) {
                        indexProducts();
                    } else {
                        deliverResults();
                        if (product != null) {
                            deliverProduct();
                        }
                    }
                }
                // Runs whether or not delivery happened, storing the list for the next load's
                // cache check.
                CacheStore.cacheProducts(products);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }
        };
        api.loadProductList().subscribe((Observer<ProductListResponse>) subscriber);
    }

    private void loadCategories(){
        ErrorIgnoringSubscriber<CategoryListResponse> subscriber = new ErrorIgnoringSubscriber<CategoryListResponse>() {
            @Override
            public void onSuccess(CategoryListResponse response) {
                List<Category> all = response.getCategories();
                if (all!=null) {
                    setCategories(all);
                    categories = all;
                    // && binds tighter than ||. Example: if the cache delivered and there is no
                    // key, nothing is delivered; if the cache delivered and the key is "promo",
                    // the hidden list is delivered.
                    if (products != null && categories != null
                            && (!categoriesLoaded && !productsLoaded || !TextUtils.isEmpty(deepLinkKey))) {
                        deliverResults();
                        if (product != null) {
                            deliverProduct();
                        }
                    }
                }

                // Only the regular list is cached, so a hidden deep-link list never replaces it
                // for later loads.
                if (TextUtils.isEmpty(deepLinkKey)) {
                    CacheStore.cacheCategoryResponse(response);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }
        };

        // A non-empty deep-link key selects the hidden category list for that key.
        if (!TextUtils.isEmpty(deepLinkKey)) {
            api.loadHiddenCategoryList(deepLinkKey).subscribe((Observer<CategoryListResponse>) subscriber);
        }
        else {
            api.loadCategoryList().subscribe((Observer<CategoryListResponse>) subscriber);
        }
    }

    // Removes the "featured" category from the list.
    private void setCategories(List<Category> all){
        // Works on the caller's list, not a copy, so the removal is visible to every holder of
        // that list.
        List<Category> allLoads = all;
        for (int i=0; i<allLoads.size(); i++) {
            Category category = allLoads.get(i);
            if (category.getDeepLinkKey().equalsIgnoreCase("featured")) {
                allLoads.remove(category);
                // Stops after the first match, so the loop never continues over the shortened
                // list; a second featured category is kept.
                break;
            }
        }
        this.categories = allLoads;
    }
}
