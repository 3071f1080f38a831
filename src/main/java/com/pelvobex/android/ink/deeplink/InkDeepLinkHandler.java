/*
 * Works on both ends of a link to InkActivity. The static launch methods put the link's kind, the
 * product id or category name, the card tier and the toggle flag into intent extras. handleIntent
 * reads them back on the receiving screen: for a product or category link it sets the tier and
 * toggle on the view, creates a ProductLoader with this handler as its callback and starts a
 * catalogue load, and a product link then also asks that loader for the product. The loader
 * callbacks and the base class's order routing set the finished flag and pass results to the view.
 * handleIntent has to run before hasDeepLink or isFinished say anything about the current link.
 */
package com.pelvobex.android.ink.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.pelvobex.android.ink.activities.InkActivity;
import com.pelvobex.cardslib.deeplink.DeepLinkHandler;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.ProductLoader;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;

import java.util.HashMap;
import java.util.List;

/**
 * Routes the deep links InkActivity receives: the cards library's routes, and the Ink product,
 * hidden product, category and template links. Product and category links load the catalogue
 * first and then open the shelf or the customize screen; a resend link opens the past order's
 * card for editing.
 */
public class InkDeepLinkHandler extends DeepLinkHandler implements ProductLoader.LoadCallback, PastOrderDeeplinkHandler.PastOrderCallback {

    /**
     * Used by both product and hidden product links, and handleIntent reads it the same way for
     * either.
     */
    public static final String DEEPLINK_EXTRA_PRODUCT_ID = "product_id";
    /**
     * Only its presence is tested, with hasExtra. The true stored with it is never read.
     */
    public static final String DEEPLINK_EXTRA_TYPE_PRODUCT = "product_deeplink";
    public static final String DEEPLINK_EXTRA_CATEGORY_NAME = "category_name";
    /**
     * When true, handleIntent gives the category name to the loader as its deep link key, so the
     * loader looks the category up under that key.
     */
    public static final String DEEPLINK_EXTRA_CATEGORY_HIDDEN = "category_hidden";
    /**
     * A flag that only needs to be present. It counts only when neither product extra is on the
     * intent, because handleIntent tests those first.
     */
    public static final String DEEPLINK_EXTRA_TYPE_CATEGORY = "category_deeplink";
    /**
     * The tier handed to the view. When an intent lacks it, initCardTier falls back to 503.
     */
    public static final String DEEPLINK_EXTRA_SELECT_CARD_TIER = "card_tier";
    /**
     * Read with a default of false. Only the product and category launchers set it, so only those
     * links can hide the switch.
     */
    public static final String DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH = "hide_toggle_switch";
    /**
     * Its presence alone sends handleIntent down the product path, exactly as the product flag
     * does.
     */
    public static final String DEEPLINK_EXTRA_HIDDEN = "hidden";
    /**
     * Template links carry only this flag and the tier. handleIntent then sets the tier and starts
     * no load.
     */
    public static final String DEEPLINK_EXTRA_TYPE_TEMPLATE = "template_deeplink";

    /**
     * Kept under the Ink view type. The base class gets the same object, but only as a navigator.
     */
    private final InkDeepLinkView view;
    /**
     * Null until the first product or category link. Nothing here sets it back to null, so once
     * set, hasDeepLink stays true for the life of this handler.
     */
    private ProductLoader catalogLoader;
    /**
     * The id last passed to loadProduct. A category link clears it.
     */
    private String productId;
    /**
     * Non-null only when the latest link is a category link. onDataLoaded uses it to decide
     * whether to open a category after the catalogue arrives.
     */
    private String categoryName;
    private boolean pending;
    /**
     * Starts true because nothing is loading yet. startLoad and the waiting branch of prepareRoute
     * clear it, and the load and order callbacks set it again.
     */
    private boolean finished = true;

    /**
     * The view also serves as the base class's navigator, since InkDeepLinkView extends
     * DeepLinkNavigator.
     */
    public InkDeepLinkHandler(InkDeepLinkView view) {
        super(view);
        this.view = view;
    }

    /**
     * The screen side of the handler. Loader results and order results reach the UI only through
     * these methods and the navigator methods inherited from the base.
     */
    public interface InkDeepLinkView extends DeepLinkHandler.DeepLinkNavigator {
        /**
         * Receives the tier from the link extra, or 503 when the intent has none.
         */
        void setCardTier(int tier);

        void setHideToggle(boolean hideToggle);

        void showRecipient(String recipientId);

        /**
         * Called from onOrderSelected once the past order's product is known.
         */
        void onOrderLoaded(PastOrder pastOrder, InkProduct product);

        /**
         * Called on every catalogue load, product links included, before any category lookup.
         */
        void onCategoriesLoaded(List<Category> categories, HashMap<String, Product[]> productsMap);

        /**
         * Called only when the linked category is found. For an unknown name the screen stays on
         * the full catalogue.
         */
        void onCategoryLoaded(Category category, List<Product> products);

        /**
         * Reached through onProductLoaded after the loader has fetched the product for a product
         * or hidden product link.
         */
        void onDeepLinkProductLoaded(InkProduct product);

        void onError(Throwable error);

        void showError();

        /**
         * Called when a catalogue load starts, and when an order screen has to wait for its order.
         */
        void startLoading();

        void showPartnershipCode(String code);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-task context start the screen. With
     * FLAG_ACTIVITY_SINGLE_TOP, an InkActivity already at the top of its task receives the intent
     * through onNewIntent instead of a second instance being created.
     */
    public static void launchActivityToProduct(Activity activity, String productId, int cardTierPosition, boolean hideToggleSwitch) {
        Intent intent = new Intent(activity, InkActivity.class);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_PRODUCT, true);
        intent.putExtra(DEEPLINK_EXTRA_PRODUCT_ID, productId);
        intent.putExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        intent.putExtra(DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, hideToggleSwitch);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Differs from the product launcher only in setting the hidden flag in place of the product
     * flag. handleIntent treats the two alike, so the id goes into the same product load.
     */
    public static void launchActivityToHiddenProduct(Activity activity, String productId, int cardTierPosition, boolean hideToggleSwitch) {
        Intent intent = new Intent(activity, InkActivity.class);
        intent.putExtra(DEEPLINK_EXTRA_HIDDEN, true);
        intent.putExtra(DEEPLINK_EXTRA_PRODUCT_ID, productId);
        intent.putExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        intent.putExtra(DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, hideToggleSwitch);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NO_ANIMATION to the product flags, so InkActivity appears without a
     * transition. It also passes whether the category is hidden, which decides the loader key
     * later.
     */
    public static void launchActivityToCategory(Activity activity, String categoryName, int cardTierPosition, boolean hideToggleSwitch, boolean isHidden) {
        Intent intent = new Intent(activity, InkActivity.class);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_CATEGORY, true);
        intent.putExtra(DEEPLINK_EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        intent.putExtra(DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, hideToggleSwitch);
        intent.putExtra(DEEPLINK_EXTRA_CATEGORY_HIDDEN, isHidden);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Sets no launch flags, so InkActivity starts in the caller's task. It sends no toggle extra,
     * and the template branch of handleIntent does not read one.
     */
    public static void launchActivityToTemplate(Activity activity, int cardTierPosition) {
        Intent intent = new Intent(activity, InkActivity.class);
        intent.putExtra(DEEPLINK_EXTRA_TYPE_TEMPLATE, true);
        intent.putExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER, cardTierPosition);
        activity.startActivity(intent);
    }

    /**
     * The Ink links are tested first; any other intent goes to the cards library's routes. The
     * first matching extra wins, so an intent with both product and category extras is a product
     * link.
     */
    public void handleIntent(Intent intent) {
        // A null intent routes nothing and leaves every field as it was.
        if (intent == null) {
            return;
        }
        // Either product flag selects this branch, so a hidden product link takes the same load
        // path as a plain one.
        if (intent.hasExtra(DEEPLINK_EXTRA_TYPE_PRODUCT) || intent.hasExtra(DEEPLINK_EXTRA_HIDDEN)) {
            initCardTier(intent);
            view.setHideToggle(intent.getBooleanExtra(DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, false));
            productId = intent.getStringExtra(DEEPLINK_EXTRA_PRODUCT_ID);
            // Cleared so that onDataLoaded does not also open a category left over from an earlier
            // link.
            categoryName = null;
            // startLoad has to come first. It creates catalogueLoader, which the next line calls,
            // and on the first link that field is still null.
            startLoad(null);
            catalogLoader.loadProduct(productId);
        } else if (intent.hasExtra(DEEPLINK_EXTRA_TYPE_CATEGORY)) {
            initCardTier(intent);
            view.setHideToggle(intent.getBooleanExtra(DEEPLINK_EXTRA_HIDE_TOGGLE_SWITCH, false));
            // Cleared so the product id from an earlier link does not linger with this category
            // link.
            productId = null;
            categoryName = intent.getStringExtra(DEEPLINK_EXTRA_CATEGORY_NAME);
            // A hidden category is fetched from the hidden list under its name.
            startLoad(intent.getBooleanExtra(DEEPLINK_EXTRA_CATEGORY_HIDDEN, false) ? categoryName : null);
        } else if (intent.hasExtra(DEEPLINK_EXTRA_TYPE_TEMPLATE)) {
            // A template link only passes the tier on. No load starts, and finished keeps its
            // current value.
            initCardTier(intent);
        } else {
            // An intent with no Ink flag goes to the base class's routes unchanged.
            routeIntent(intent);
        }
    }

    /**
     * True for a product or category link, which loads the catalogue itself, so the caller does
     * not.
     */
    public boolean hasDeepLink() {
        return catalogLoader != null;
    }

    public boolean isFinished() {
        // False while a catalogue, product or order load started by this handler is pending, and
        // true otherwise.
        return finished;
    }

    /**
     * Shared by all three Ink link kinds, so the view has its tier before any load starts.
     */
    private void initCardTier(Intent intent) {
        // 503 (classic) when the link names no tier.
        view.setCardTier(intent.getIntExtra(DEEPLINK_EXTRA_SELECT_CARD_TIER, 503));
    }

    /**
     * Each product or category link gets a new loader that calls back into this handler. The key
     * is null for a normal catalogue and the category name for a hidden one.
     */
    private void startLoad(String hiddenCategory) {
        // Cleared before the load begins, so isFinished reports false for its whole duration.
        finished = false;
        view.startLoading();
        catalogLoader = new ProductLoader(this);
        catalogLoader.setDeepLinkKey(hiddenCategory);
        catalogLoader.load();
    }

    /**
     * Example: a category link named "Birthday" that is not hidden sets categoryName to "Birthday"
     * and passes no key. When the catalogue arrives, findCategory returns the first category whose
     * title or deep link key is "birthday", ignoring case. For a hidden category, the key the
     * loader reports is matched instead.
     */
    @Override
    public void onDataLoaded(List<Category> categories, HashMap<String, Product[]> productsByCategory, String deepLinkKey) {
        view.onCategoriesLoaded(categories, productsByCategory);
        // A product link has no category name, so finished stays false here until onProductLoaded
        // or onError arrives.
        if (categoryName != null) {
            finished = true;
            // The loader's key takes precedence over the stored name whenever it is non-null.
            Category category = findCategory(categories, deepLinkKey != null ? deepLinkKey : categoryName);
            // An unknown category opens nothing.
            if (category != null) {
                view.onCategoryLoaded(category, catalogLoader.getProductsForCategory(category));
            }
        }
    }

    /**
     * Returns the first category whose title or deep link key equals the name, ignoring case, and
     * null for a null list or no match. The name is never null here, because the caller passes
     * either a non-null key or the non-null category name.
     */
    private Category findCategory(List<Category> categories, String name) {
        if (categories == null) {
            return null;
        }
        for (Category category : categories) {
            if (name.equalsIgnoreCase(category.getTitle()) || name.equalsIgnoreCase(category.getDeepLinkKey())) {
                return category;
            }
        }
        return null;
    }

    @Override
    public void onProductLoaded(InkProduct product) {
        // Ends a product or hidden product link.
        finished = true;
        view.onDeepLinkProductLoaded(product);
    }

    /**
     * Does nothing, so finished keeps its value.
     */
    @Override
    public void onDataIncomplete() {
    }

    /**
     * Ends whichever load was pending and hands the error to the view.
     */
    @Override
    public void onError(Throwable error) {
        finished = true;
        view.onError(error);
    }

    /**
     * The result of the PastOrderDeeplinkHandler started in refresh. It ends the wait that
     * prepareRoute began.
     */
    @Override
    public void onOrderSelected(OrderListResponse orderListResponse, PastOrder pastOrder, InkProduct product) {
        finished = true;
        view.onOrderLoaded(pastOrder, product);
    }

    /**
     * An order link opens the order list, then the order. A resend link loads the order's product
     * and then opens the card to send again.
     */
    @Override
    protected void refresh() {
        // orderLoaded, pendingScreen, orderList and pastOrder come from the base class. Until the
        // order has arrived there is nothing to show, and finished stays false.
        if (!orderLoaded) {
            return;
        }
        // Screen 348 needs only the order list and order already in hand, so the wait ends here.
        if (pendingScreen == 348) {
            finished = true;
            view.showOrderList(orderList);
            view.showPastOrder(pastOrder);
        } else if (pendingScreen == 89) {
            // Screen 89 also needs the order's product. finished stays false until onOrderSelected
            // or onError arrives.
            PastOrderDeeplinkHandler productLoader = new PastOrderDeeplinkHandler(this);
            productLoader.markBusy();
            productLoader.loadOrder(pastOrder.getOrderId());
        }
    }

    /**
     * Screens that need the order wait for it; the others open at once.
     */
    @Override
    protected void prepareRoute() {
        // These two screens clear finished and show loading, then wait for refresh. Any other
        // pending screen is dispatched at once, and finished keeps its value.
        if (pendingScreen == 348 || pendingScreen == 89) {
            finished = false;
            view.startLoading();
        } else {
            dispatchPending();
        }
    }
}
