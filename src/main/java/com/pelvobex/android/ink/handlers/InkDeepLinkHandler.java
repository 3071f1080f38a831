/*
 * Turns launch intents into deep-link navigation for the Ink screens. Static launch methods put
 * marker extras on an intent for InkActivity, and handleDeepLink reads them back, records the
 * action in the inherited mDeepLinkAction and starts fetches through an InkProductHandler. This
 * class is also that handler's callback target, so results arrive in
 * onProductsAndCategoriesFetched and onProductDetailFetched. Those callbacks switch on the stored
 * action to tell the InkDeepLinkHandlerCallback which screens to open. Product flows need two
 * fetches and proceed only once both flags are set, and actions this class does not own fall
 * through to the base class.
 */
package com.pelvobex.android.ink.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvobex.android.ink.ui.activities.InkActivity;
import com.pelvobex.lib.handlers.CardDeepLinkHandler;
import com.pelvobex.lib.handlers.CardOrderHistoryDeepLinkHandler;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.model.product.ProductDetail;

import java.util.HashMap;
import java.util.List;

public class InkDeepLinkHandler extends CardDeepLinkHandler implements InkProductHandler.ProductCallbacks, CardOrderHistoryDeepLinkHandler.CardOrderHistoryDeepLinkHandlerCallback {

    /**
     * The TYPE and HIDDEN keys select a flow by their mere presence on the intent; the other keys
     * carry data.
     */
    public static final String DEEPLINK_EXTRA_PRODUCT_ID = "product_id";
    public static final String DEEPLINK_EXTRA_TYPE_PRODUCT = "product_deeplink";

    public static final String DEEPLINK_EXTRA_CATEGORY_NAME = "category_name";
    public static final String DEEPLINK_EXTRA_CATEGORY_HIDDEN = "category_hidden";
    public static final String DEEPLINK_EXTRA_TYPE_CATEGORY = "category_deeplink";

    public static final String DEEPLINK_EXTRA_SELECT_CARD_TIER = "card_tier";

    public static final String DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH = "hide_toggle_switch";

    public static final String DEEPLINK_EXTRA_HIDDEN = "hidden";

    /**
     * Values compared against the inherited mDeepLinkAction in the switches below.
     */
    private static final int DEEPLINK_ACTION_PRODUCT = 929;
    private static final int DEEPLINK_ACTION_HIDDEN_PRODUCT = 103;
    private static final int DEEPLINK_ACTION_CATEGORY = 973;
    private static final int DEEPLINK_ACTION_TEMPLATE = 791;

    private InkDeepLinkHandlerCallback mInkCallback;

    private String mProductId;
    private String mCategoryName;
    private boolean mIsCategoryHidden;

    /**
     * Set by the two fetch callbacks; a product deep link waits for both before navigating.
     */
    private boolean mProductsAndCategoriesFetched;
    private boolean mProductDetailFetched;

    private InkProductHandler mProductHandler;
    private ProductDetail mProductDetail;

    public interface InkDeepLinkHandlerCallback extends CardDeepLinkHandler.CardDeepLinkHandlerCallback {
        void initDeepLinkCategoriesFragment(List<Category> categories, HashMap<String, Product[]> categoryToProduct, FeaturedBanner featuredBanner);

        void onStartFetchingDeeplinkProducts();

        void onStartFetchingDeeplinkProductDetail();

        void goToDeepLinkShelfFragment(Category category, List<Product> products);

        void initDeepLinkSelectedCardTier(int cardTierPosition);

        void initDeepLinkHideToggle(boolean hideToggleSwitch);

        void goToDeepLinkCardCustomizeFragment(ProductDetail productDetail);

        void onNetworkError(Throwable e);
    }

    public InkDeepLinkHandler(InkDeepLinkHandlerCallback deepLinkHandlerInterface) {
        super(deepLinkHandlerInterface);

        mInkCallback = deepLinkHandlerInterface;
    }

    /**
     * SINGLE_TOP lets an InkActivity already on top of the task receive the intent through
     * onNewIntent instead of stacking a new instance.
     */
    public static void launchActivityToProduct(Activity activity, String productId, int cardTierPosition, boolean hideToggleSwitch) {
        Intent productDeepLinkIntent = new Intent(activity, InkActivity.class);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_TYPE_PRODUCT, true);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_PRODUCT_ID, productId);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, hideToggleSwitch);

        productDeepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(productDeepLinkIntent);
    }

    /**
     * Differs from launchActivityToProduct only in marking the intent with DEEPLINK_EXTRA_HIDDEN,
     * which routes it to handleHiddenProductDeepLink.
     */
    public static void launchActivityToHiddenProduct(Activity activity, String productId, int cardTierPosition, boolean hideToggleSwitch) {
        Intent productDeepLinkIntent = new Intent(activity, InkActivity.class);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_HIDDEN, true);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_PRODUCT_ID, productId);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        productDeepLinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, hideToggleSwitch);

        productDeepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(productDeepLinkIntent);
    }

    public static void launchActivityToCategory(Activity activity, String categoryName, int cardTierPosition, boolean hideToggleSwitch, boolean isHidden) {
        Intent categoryDeeplinkIntent = new Intent(activity, InkActivity.class);
        categoryDeeplinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_TYPE_CATEGORY, true);
        categoryDeeplinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_CATEGORY_NAME, categoryName);
        categoryDeeplinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        categoryDeeplinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, hideToggleSwitch);
        categoryDeeplinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_CATEGORY_HIDDEN, isHidden);

        // Category links also suppress the activity transition animation.
        categoryDeeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(categoryDeeplinkIntent);
    }

    /**
     * Template links set no flags and use a literal key, which handleDeepLink checks for by the
     * same literal.
     */
    public static void launchActivityToTemplate(Activity activity, int cardTierPosition) {
        Intent templateDeeplinkIntent = new Intent(activity, InkActivity.class);
        templateDeeplinkIntent.putExtra("template_deeplink", true);
        templateDeeplinkIntent.putExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);

        activity.startActivity(templateDeeplinkIntent);
    }

    @Override
    public boolean isScreenChangeDeepLink() {
        // The template action is not listed here, so it gets the base class's answer.
        switch (mDeepLinkAction) {
            case DEEPLINK_ACTION_PRODUCT:
            case DEEPLINK_ACTION_HIDDEN_PRODUCT:
            case DEEPLINK_ACTION_CATEGORY:
                return true;
            default:
                return super.isScreenChangeDeepLink();
        }
    }

    @Override
    public void handleDeepLink(Intent callingIntent) {
        // The base class handles its own extras first. After that, the first matching marker wins,
        // in the order product, hidden product, category, template.
        super.handleDeepLink(callingIntent);
        if (callingIntent.hasExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_TYPE_PRODUCT)) {
            handleProductDeepLink(callingIntent);
        } else if (callingIntent.hasExtra(DEEPLINK_EXTRA_HIDDEN)) {
            handleHiddenProductDeepLink(callingIntent);
        } else if (callingIntent.hasExtra(InkDeepLinkHandler.DEEPLINK_EXTRA_TYPE_CATEGORY)) {
            handleCategoryDeepLink(callingIntent);
        } else if (callingIntent.hasExtra("template_deeplink")) {
            handleTemplateDeepLink(callingIntent);
        }
    }

    public boolean isProductDeeplink() {
        return mDeepLinkAction == DEEPLINK_ACTION_PRODUCT;
    }

    private void handleProductDeepLink(Intent callingIntent) {
        // The action is set before any fetch starts, since the fetch callbacks switch on it.
        mDeepLinkAction = DEEPLINK_ACTION_PRODUCT;

        mProductId = callingIntent.getStringExtra(DEEPLINK_EXTRA_PRODUCT_ID);

        initCardTier(callingIntent);

        initHideToggle(callingIntent);

        // Starts both fetches on a fresh handler; checkIfAllProductDeepLinkDataFetched navigates
        // once the second result has arrived.
        mProductHandler = new InkProductHandler(this);
        mProductHandler.fetchProductsAndCategories();
        mProductHandler.fetchProductDetail(mProductId);

        mInkCallback.onStartFetchingDeeplinkProductDetail();
    }

    /**
     * Same steps as the product flow, but under its own action code, which later skips the shelf
     * screen.
     */
    private void handleHiddenProductDeepLink(Intent callingIntent) {
        mDeepLinkAction = DEEPLINK_ACTION_HIDDEN_PRODUCT;

        mProductId = callingIntent.getStringExtra(DEEPLINK_EXTRA_PRODUCT_ID);

        initCardTier(callingIntent);

        initHideToggle(callingIntent);

        mProductHandler = new InkProductHandler(this);
        mProductHandler.fetchProductsAndCategories();
        mProductHandler.fetchProductDetail(mProductId);

        mInkCallback.onStartFetchingDeeplinkProductDetail();
    }

    private void handleCategoryDeepLink(Intent callingIntent) {
        mDeepLinkAction = DEEPLINK_ACTION_CATEGORY;

        mCategoryName = callingIntent.getStringExtra(DEEPLINK_EXTRA_CATEGORY_NAME);
        mIsCategoryHidden = callingIntent.getBooleanExtra(DEEPLINK_EXTRA_CATEGORY_HIDDEN, false);

        initHideToggle(callingIntent);

        initCardTier(callingIntent);

        mProductHandler = new InkProductHandler(this);
        // A hidden category name is registered on the handler before the fetch begins.
        if (mIsCategoryHidden) {
            mProductHandler.setCategoryIsHidden(mCategoryName);
        }
        mProductHandler.fetchProductsAndCategories();
    }

    /**
     * Template links fetch nothing here and only pass on the card tier.
     */
    private void handleTemplateDeepLink(Intent callingIntent) {
        mDeepLinkAction = DEEPLINK_ACTION_TEMPLATE;

        initCardTier(callingIntent);
    }

    private void initCardTier(Intent callingIntent) {
        // 503 is used when the intent lacks the tier extra. If the extra exists but is not an int,
        // getIntExtra returns 0.
        int cardTierPosition = 503;

        if (callingIntent.hasExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER)) {
            cardTierPosition = callingIntent.getIntExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER, 0);
        }

        mInkCallback.initDeepLinkSelectedCardTier(cardTierPosition);
    }

    private void initHideToggle(Intent callingIntent) {
        // Defaults to false when the intent lacks the extra.
        boolean hideToggleSwitch = callingIntent.getBooleanExtra(DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, false);

        mInkCallback.initDeepLinkHideToggle(hideToggleSwitch);
    }

    private void checkIfAllProductDeepLinkDataFetched() {
        // Both fetch callbacks call this, so only the later one passes the check. For example, if
        // the detail arrives first it sets one flag and returns, and the lists then complete the
        // pair.
        if (mProductsAndCategoriesFetched && mProductDetailFetched) {

            Category category = mProductHandler.getCategoryOfProduct(mProductId);
            if (category != null) {
                List<Product> products = mProductHandler.getProductsOfCategory(category);

                // Only the plain product action opens the shelf first. A hidden product goes
                // straight to customizing, and so does any product whose category is not found.
                switch (mDeepLinkAction) {
                    case DEEPLINK_ACTION_PRODUCT:
                        mInkCallback.goToDeepLinkShelfFragment(category, products);
                        break;
                }
            }
            // Reached whenever both flags are set, whether or not a category was found.
            mInkCallback.goToDeepLinkCardCustomizeFragment(mProductDetail);
        }
    }

    @Override
    protected void checkIfProductAndOrderHistoryDeepLinkDataFetched() {
        // Order-history navigation also waits for the product lists, plus a non-null response and
        // a selected order from the base class. The list screen is opened before the detail
        // screen.
        if (mProductsAndCategoriesFetched && mOrderHistoryDataFetched && mOrderListResponse != null && mSelectedPastOrder != null) {
            mInkCallback.goToDeepLinkCardOrderHistoryFragment(mOrderListResponse);
            mInkCallback.goToDeepLinkCardOrderHistoryDetailFragment(mSelectedPastOrder);
        }
    }

    @Override
    protected void productInitializingActions() {
        // Base-class flows only need the product lists, so no detail fetch is started.
        mProductHandler = new InkProductHandler(this);

        mProductHandler.fetchProductsAndCategories();
    }

    @Override
    public void onProductsAndCategoriesFetched(List<Category> categories, HashMap<String, Product[]> productMap, FeaturedBanner featuredBanner, String hiddenCategory) {

        // When the result names a hidden category, the regular categories screen is not
        // initialised.
        if (TextUtils.isEmpty(hiddenCategory)) {
            mInkCallback.initDeepLinkCategoriesFragment(categories, productMap, featuredBanner);
        }

        mProductsAndCategoriesFetched = true;

        switch (mDeepLinkAction) {
            case DEEPLINK_ACTION_CATEGORY:
                Category category;
                // A non-empty hiddenCategory from the result takes precedence over the name read
                // from the intent. An unknown title yields null, and then no navigation happens.
                if (TextUtils.isEmpty(hiddenCategory)) {
                    category = mProductHandler.getCategoryFromTitle(mCategoryName);
                } else {
                    category = mProductHandler.getCategoryFromTitle(hiddenCategory);
                }

                if (category != null) {
                    List<Product> products = mProductHandler.getProductsOfCategory(category);
                    mInkCallback.goToDeepLinkShelfFragment(category, products);
                }
                break;
            case DEEPLINK_ACTION_PRODUCT:
                mProductsAndCategoriesFetched = true;
                checkIfAllProductDeepLinkDataFetched();
                break;
            case DEEPLINK_ACTION_HIDDEN_PRODUCT:
                mProductsAndCategoriesFetched = true;
                checkIfAllProductDeepLinkDataFetched();
                break;
            // Any other action, including the template action and the base class's own actions, is
            // resolved by the base class.
            default:
                resolveSharedCardAppFragmentActions();
        }
    }

    @Override
    public void onProductDetailFetched(ProductDetail productDetail) {
        // The detail is stored before the check, which passes it on to the customize screen.
        mProductDetailFetched = true;
        mProductDetail = productDetail;

        checkIfAllProductDeepLinkDataFetched();
    }

    @Override
    public void onStartFetchingProducts() {
        mInkCallback.onStartFetchingDeeplinkProducts();
    }

    /**
     * A null throwable only means the detail came before the lists, which then pass it on.
     */
    @Override
    public void onNetworkError(Throwable e) {
        if (e != null) {
            mInkCallback.onNetworkError(e);
        }
    }
}
