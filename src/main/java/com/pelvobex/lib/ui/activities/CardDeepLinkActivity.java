/*
 * Turns an incoming deep link into a launch of some screen of the host app, then closes this
 * activity. onCreate takes the link string from an extra or from the intent data. getFirstTier
 * strips the app schema and matches the remainder against known leading keywords. Each resolver
 * reads its arguments with getMainArgument or getSecondArgument and calls CardDeepLinkHandler with
 * the subclass's main activity class. Subclasses only supply the schema string and that main
 * activity class.
 */
package com.pelvobex.lib.ui.activities;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.pelvobex.lib.handlers.CardDeepLinkHandler;
import org.apache.commons.lang3.StringUtils;

public abstract class CardDeepLinkActivity extends NewBaseActivity {

    /**********************************************************************************************/
    // Base arguments for all the tiers
    /**********************************************************************************************/
    private static final String BASE_ARGUMENT_ORDER = "order";
    private static final String BASE_ARGUMENT_BULK = "bulk";
    private static final String BASE_ARGUMENT_ORDER_HISTORY = "orderhistory";
    private static final String BASE_ARGUMENT_PROMO = "promo";
    private static final String BASE_ARGUMENT_APPS = "apps";
    private static final String BASE_ARGUMENT_CONTACT = "contact";
    private static final String BASE_ARGUMENT_LOGIN = "login";
    private static final String BASE_ARGUMENT_DISCOUNT = "discount";
    private static final String BASE_ARGUMENT_HIDDEN = "hidden";

    /**********************************************************************************************/
    // Tier1 arguments
    // discount
    /**********************************************************************************************/
    private static final String DISCOUNT_TYPE_ARGUMENT_CREDIT = "credit";
    private static final String DISCOUNT_TYPE_ARGUMENT_CHECKOUT = "checkout";

    /**
     * A full deep link string stored under this key is used instead of the intent's data URI.
     */
    protected static final String EXTRA_DEEP_LINK_KEY = "deeplink_key";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deepLinkString;
        // The extra takes precedence. Without it, the intent must carry a data URI, because
        // getData() is dereferenced directly.
        if (getIntent().hasExtra(EXTRA_DEEP_LINK_KEY)) {
            deepLinkString = getIntent().getStringExtra(EXTRA_DEEP_LINK_KEY);
        } else {
            deepLinkString = getIntent().getData().toString();
        }
        getFirstTier(deepLinkString);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // remove the fade transition
        overridePendingTransition(0, 0);
    }

    protected void getFirstTier(String deepLinkString) {
        String deepLinkSuffix = removeSchema(deepLinkString);
        // switch against the base arguments; "orderhistory" is checked before "order"
        if (deepLinkSuffix.matches(BASE_ARGUMENT_BULK + ".*")) {
            resolveBulkDeepLink();
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_ORDER_HISTORY + ".*")) {
            resolveOrderHistoryDeepLink();
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_ORDER + ".*")) {
            resolveOrderDeepLink(deepLinkSuffix);
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_PROMO + ".*")) {
            resolvePromoWindowDeepLink(deepLinkSuffix);
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_APPS + ".*")) {
            resolveAppsDeepLink();
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_CONTACT + ".*")) {
            resolveContactDeepLink();
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_LOGIN + ".*")) {
            resolveLoginDeepLink();
        } else if (deepLinkSuffix.matches(BASE_ARGUMENT_DISCOUNT + ".*")) {
            resolveDiscountDeepLink(deepLinkSuffix);
        } else {
            finish();
        }
    }

    private void resolveOrderDeepLink(String deepLinkSuffix) {
        String orderId = getMainArgument(deepLinkSuffix);
        // finish only schedules the close. The activity can still serve as the context for the
        // launch that follows.
        finish();
        CardDeepLinkHandler.launchActivityToOrder(this, getAppMainActivity(), orderId);
    }

    private void resolveOrderHistoryDeepLink() {
        finish();
        CardDeepLinkHandler.launchActivityToOrderHistory(this, getAppMainActivity());
    }

    /**
     * Unlike the other resolvers, this one does not call finish, so the activity stays open after
     * the launch.
     */
    private void resolvePromoWindowDeepLink(String deepLinkSuffix) {
        String promoCode = getMainArgument(deepLinkSuffix);
        CardDeepLinkHandler.launchActivityToPromoCodeWindow(this, getAppMainActivity(), promoCode);
    }

    private void resolveBulkDeepLink() {
        finish();
        CardDeepLinkHandler.launchActivityToBulk(this, getAppMainActivity());
    }

    private void resolveContactDeepLink() {
        finish();
        CardDeepLinkHandler.launchActivityToContacts(this, getAppMainActivity());
    }

    private void resolveAppsDeepLink() {
        finish();
        CardDeepLinkHandler.launchActivityToApps(this, getAppMainActivity());
    }

    private void resolveLoginDeepLink() {
        finish();
        CardDeepLinkHandler.launchActivityToLogin(this, getAppMainActivity());
    }

    /**
     * For "discount/credit/SAVE10", the type is "credit" and the promo code is "SAVE10". The type
     * is compared case-insensitively. With no second slash the code is the empty string. An
     * unknown type only finishes.
     */
    private void resolveDiscountDeepLink(String deepLinkSuffix) {
        String deepLinkType = getMainArgument(deepLinkSuffix);
        String deepLinkPromoCode = getSecondArgument(deepLinkSuffix);

        if (deepLinkType.equalsIgnoreCase(DISCOUNT_TYPE_ARGUMENT_CREDIT)) {
            finish();
            CardDeepLinkHandler.launchActivityForDiscountCreditsPromo(this, getAppMainActivity(), deepLinkPromoCode);
        } else if (deepLinkType.equalsIgnoreCase(DISCOUNT_TYPE_ARGUMENT_CHECKOUT)) {
            finish();
            CardDeepLinkHandler.launchActivityForDiscountCheckoutPromo(this, getAppMainActivity(), deepLinkPromoCode);
        } else {
            finish();
        }
    }

    /**
     * This string is removed from the link before keyword matching.
     */
    protected abstract String getAppScema();

    /**
     * The class passed to every CardDeepLinkHandler launch.
     */
    protected abstract Class getAppMainActivity();

    /**
     * @param source Usually in the format
     *               BASE_ARGUMENT/tier1Arguments/tier2Arguments/etc...
     * @return the text between the first slash and the next one, or the rest of the string
     * if no further slash exists
     */
    protected String getMainArgument(String source) {
        // indexOf returns -1 when there is no slash, so the substring starts at 0 and the whole
        // source is kept. For example, "promo/ABC" yields "ABC", while "promo" yields "promo".
        String substringMinusPrefix = source.substring(source.indexOf("/") + 1, source.length());
        String resultString;

        if (substringMinusPrefix.contains("/")) {
            resultString =
                    substringMinusPrefix.substring(0, substringMinusPrefix.indexOf("/"));
        } else {
            resultString = substringMinusPrefix;
        }

        return resultString;
    }

    /**
     * @param source Usually in the format
     *               BASE_ARGUMENT/tier1Arguments/tier2Arguments/etc...
     * @return the text between the second slash and the next one, or the rest of the string
     * if no further slash exists
     */
    protected String getSecondArgument(String source) {
        // ordinalIndexOf gives -1 when there are fewer than two slashes. That makes the result an
        // empty string, never the whole source.
        int secondSlashIndex = StringUtils.ordinalIndexOf(source, "/", 2);
        String secondArgumentSuffix =
                secondSlashIndex < 0 ? "" : source.substring(secondSlashIndex + 1, source.length());
        String resultString;

        if (secondArgumentSuffix.contains("/")) {
            resultString =
                    secondArgumentSuffix.substring(0, secondArgumentSuffix.indexOf("/"));
        } else {
            resultString = secondArgumentSuffix;
        }

        return resultString;
    }

    /**
     * @return the uri string with every occurrence of the app schema removed
     */
    protected String removeSchema(String uriString) {
        // String.replace removes every occurrence of the schema, not just a leading one.
        return uriString.replace(getAppScema(), "");
    }
}
