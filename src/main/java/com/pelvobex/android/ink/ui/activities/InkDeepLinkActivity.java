/*
 * Resolves an incoming app deep link into a launch of the matching screen. launch starts this
 * activity with the link in its extras, and the getFirstTier override gets the full URL, strips
 * the schema and dispatches on whether the rest starts with product, template or category. Each
 * resolver picks an entry-point number, and a toggle flag where it has one, from substrings of the
 * link. It then calls finish and starts the target through InkDeepLinkHandler. Any other link
 * finishes this activity and opens InkActivity.
 */
package com.pelvobex.android.ink.ui.activities;

import android.app.Activity;
import android.content.Intent;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.handlers.InkDeepLinkHandler;
import com.pelvobex.lib.ui.activities.CardDeepLinkActivity;
import com.pelvobex.lib.util.android.ResHelper;

public class InkDeepLinkActivity extends CardDeepLinkActivity {

    /**
     * First path segments recognised by getFirstTier; one must begin the schema-stripped link for
     * its resolver to run.
     */
    private static final String BASE_ARGUMENT_PRODUCT = "product";
    private static final String BASE_ARGUMENT_TEMPLATE = "template";
    private static final String BASE_ARGUMENT_CATEGORY = "category";

    private static final String PRODUCT_ID_ARGUMENT_CLASSIC = "classic";
    private static final String PRODUCT_ID_ARGUMENT_PREMIUM = "premium";
    private static final String PRODUCT_ID_ARGUMENT_PACK = "pack";

    private static final String SECOND_ARGUMENT_CLASSIC = "classic";
    private static final String SECOND_ARGUMENT_PREMIUM = "premium";

    /**
     * Checked only after the lowercase keys; since contains is case-sensitive, a link holding only
     * hideTogglePremium does not match premium and so reaches these branches.
     */
    private static final String PRODUCT_ID_ARGUMENT_HIDE_TOGGLE_CLASSIC = "hideToggleClassic";
    private static final String PRODUCT_ID_ARGUMENT_HIDE_TOGGLE_PREMIUM = "hideTogglePremium";
    private static final String PRODUCT_ID_ARGUMENT_HIDE_TOGGLE_PACK = "hideTogglePack";

    private static final String CATEGORY_NAME_ARGUMENT_CLASSIC = "classic";
    private static final String CATEGORY_NAME_ARGUMENT_PREMIUM = "premium";
    private static final String CATEGORY_NAME_ARGUMENT_PACK = "pack";

    private static final String CATEGORY_NAME_ARGUMENT_HIDE_TOGGLE_CLASSIC = "hideToggleClassic";
    private static final String CATEGORY_NAME_ARGUMENT_HIDE_TOGGLE_PREMIUM = "hideTogglePremium";
    private static final String CATEGORY_NAME_ARGUMENT_HIDE_TOGGLE_PACK = "hideTogglePack";

    private static final String TEMPLATE_NAME_ARGUMENT_CLASSIC = "classic";
    private static final String TEMPLATE_NAME_ARGUMENT_PREMIUM = "premium";
    private static final String TEMPLATE_NAME_ARGUMENT_PACK = "pack";

    /**
     * Matched case-insensitively against the first argument of both product and category links to
     * mark the target as hidden.
     */
    private static final String PRODUCT_ARGUMENT_HIDDEN = "hidden";

    /**
     * Built once when the class loads, from a string resource with "://" appended, and returned by
     * getAppScema.
     */
    private static final String INK_SCHEMA = ResHelper.getStringByResId(R.string.app_deeplink_schema) + "://";

    /**
     * Passes the link under the extra key deeplink_key; CLEAR_TOP with SINGLE_TOP clears
     * activities above an existing instance and reuses it instead of stacking a new one.
     */
    public static void launch(Activity activity, String deepLinkStrToResolve) {
        Intent startIntent = new Intent(activity, InkDeepLinkActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent.putExtra("deeplink_key", deepLinkStrToResolve);
        activity.startActivity(startIntent);
    }

    @Override
    protected void getFirstTier(String fullUrl) {
        // The base handling runs first, before the schema is stripped from the local copy of the
        // URL.
        super.getFirstTier(fullUrl);

        fullUrl =  removeSchema(fullUrl);


        // String.matches must cover the whole string, so product.* means the stripped link starts
        // with product; for example product/classic goes to the product resolver.
        if (fullUrl.matches(BASE_ARGUMENT_PRODUCT+".*")) {
            resolveProductDeepLink(fullUrl);
        } else if (fullUrl.matches(BASE_ARGUMENT_TEMPLATE+".*")) {
            resolveTemplateDeepLink(fullUrl);
        } else if (fullUrl.matches(BASE_ARGUMENT_CATEGORY+".*")) {
            resolveCategoryDeepLink(fullUrl);
        } else {
            // Unknown first tier: this screen closes and the main activity opens.
            finish();
            InkActivity.launchActivity(this);
        }
    }

    // Tier positions: 503 = classic, 174 = premium, 636 = pack
    private void resolveProductDeepLink(String deeplinkSuffix) {
        boolean launchToHiddenProduct;
        // When the first argument is hidden the product id comes from the second argument;
        // otherwise the first argument itself is the id.
        String firstArgument = getMainArgument(deeplinkSuffix);
        String productArgument;
        int hostEntryPoint;
        boolean hideInitialToggle;

        if (firstArgument.equalsIgnoreCase(PRODUCT_ARGUMENT_HIDDEN)) {
            launchToHiddenProduct = true;
            productArgument = getSecondArgument(deeplinkSuffix);
        } else {
            launchToHiddenProduct = false;
            productArgument = firstArgument;
        }

        // The whole suffix is scanned and the first key found in this order wins. For
        // product/hidden/hideTogglePack the three lowercase tests fail because of the capital P,
        // so it lands on 636 with the toggle hidden. A link matching none falls back to 503 with
        // the toggle shown.
        if (deeplinkSuffix.contains(PRODUCT_ID_ARGUMENT_CLASSIC)) {
            hostEntryPoint = 503;
            hideInitialToggle = false;
        } else if (deeplinkSuffix.contains(PRODUCT_ID_ARGUMENT_PREMIUM)) {
            hostEntryPoint = 174;
            hideInitialToggle = false;
        } else if (deeplinkSuffix.contains(PRODUCT_ID_ARGUMENT_PACK)) {
            hostEntryPoint = 636;
            hideInitialToggle = false;
        } else if (deeplinkSuffix.contains(PRODUCT_ID_ARGUMENT_HIDE_TOGGLE_CLASSIC)) {
            hostEntryPoint = 503;
            hideInitialToggle = true;
        } else if (deeplinkSuffix.contains(PRODUCT_ID_ARGUMENT_HIDE_TOGGLE_PREMIUM)) {
            hostEntryPoint = 174;
            hideInitialToggle = true;
        } else if (deeplinkSuffix.contains(PRODUCT_ID_ARGUMENT_HIDE_TOGGLE_PACK)) {
            hostEntryPoint = 636;
            hideInitialToggle = true;
        } else {
            hostEntryPoint = 503;
            hideInitialToggle = false;
        }

        // The resolver activity is finished before the target screen is launched, so it does not
        // stay behind the target.
        finish();

        if (launchToHiddenProduct) {
            InkDeepLinkHandler.launchActivityToHiddenProduct(this, productArgument, hostEntryPoint, hideInitialToggle);
        } else {
            InkDeepLinkHandler.launchActivityToProduct(this, productArgument, hostEntryPoint, hideInitialToggle);
        }
    }

    private void resolveTemplateDeepLink(String deeplinkSuffix) {
        int hostEntryPoint;
        // Only the entry point is derived here, with no toggle or name argument, and unmatched
        // links use 503.
        if (deeplinkSuffix.contains(TEMPLATE_NAME_ARGUMENT_CLASSIC)) {
            hostEntryPoint = 503;

        } else if (deeplinkSuffix.contains(TEMPLATE_NAME_ARGUMENT_PREMIUM)) {
            hostEntryPoint = 174;

        } else if (deeplinkSuffix.contains(TEMPLATE_NAME_ARGUMENT_PACK)) {
            hostEntryPoint = 636;
        } else {
            hostEntryPoint = 503;
        }
        finish();
        InkDeepLinkHandler.launchActivityToTemplate(this, hostEntryPoint);
    }

    private void resolveCategoryDeepLink(String deeplinkSuffix) {
        boolean isHiddenCategory;
        // Read before the entry-point checks, but replaced only afterwards, and only if it is
        // hidden.
        String categoryName = getMainArgument(deeplinkSuffix);
        int hostEntryPoint;
        boolean hideInitialToggle;
        // Same ordered substring checks as for products, applied to the full suffix including its
        // category prefix.
        if (deeplinkSuffix.contains(CATEGORY_NAME_ARGUMENT_CLASSIC)) {
            hostEntryPoint = 503;
            hideInitialToggle = false;
        } else if (deeplinkSuffix.contains(CATEGORY_NAME_ARGUMENT_PREMIUM)) {
            hostEntryPoint = 174;
            hideInitialToggle = false;
        } else if (deeplinkSuffix.contains(CATEGORY_NAME_ARGUMENT_PACK)) {
            hostEntryPoint = 636;
            hideInitialToggle = false;
        }else if  (deeplinkSuffix.contains(CATEGORY_NAME_ARGUMENT_HIDE_TOGGLE_CLASSIC)) {
            hostEntryPoint = 503;
            hideInitialToggle = true;
        } else if (deeplinkSuffix.contains(CATEGORY_NAME_ARGUMENT_HIDE_TOGGLE_PREMIUM)) {
            hostEntryPoint = 174;
            hideInitialToggle = true;
        } else if (deeplinkSuffix.contains(CATEGORY_NAME_ARGUMENT_HIDE_TOGGLE_PACK)) {
            hostEntryPoint = 636;
            hideInitialToggle = true;
        } else {
            hostEntryPoint = 503;
            hideInitialToggle = false;
        }
        // A hidden first argument, in any case, marks the category hidden and takes the name from
        // getSecondArgument; for example category/hidden/premium is hidden, with entry point 174
        // and the toggle shown.
        if (categoryName.equalsIgnoreCase(PRODUCT_ARGUMENT_HIDDEN)) {
            isHiddenCategory = true;
            categoryName = getSecondArgument(deeplinkSuffix);
        } else {
            isHiddenCategory = false;
        }
        finish();
        InkDeepLinkHandler.launchActivityToCategory(this, categoryName, hostEntryPoint, hideInitialToggle, isHiddenCategory);
    }

    @Override
    protected String getAppScema() {
        return INK_SCHEMA;
    }

    @Override
    protected Class getAppMainActivity() {
        return InkActivity.class;
    }
}
