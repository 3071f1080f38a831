package com.pelvobex.android.ink.activities;

import com.pelvobex.android.ink.deeplink.InkDeepLinkHandler;
import com.pelvobex.cardslib.deeplink.CardDeepLinkActivity;

/**
 * Opens the app's deep links. Product, template and category links go to InkActivity through
 * InkDeepLinkHandler, the cards library routes the others, and any link neither knows opens
 * InkActivity.
 */
public class InkDeepLinkActivity extends CardDeepLinkActivity {

    @Override
    protected Class getTargetActivity() {
        return InkActivity.class;
    }

    @Override
    protected void routeDeepLink(String deepLink) {
        String uri = stripBaseUrl(deepLink);
        if (hasTrackingParams(uri)) {
            applyTrackingParams(uri);
        }
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        // Tier: 503 classic, 174 premium, 636 pack; a "hideToggle" variant also hides the switch.
        // Internal links come lowercased (IntentHelper.openInternalDeepLink).
        int tier = uri.contains("classic") ? 503 : uri.contains("premium") ? 174 : uri.contains("pack") ? 636 : 503;
        boolean hideToggle = uri.toLowerCase().contains("hidetoggle");
        String first = extractFirstSegment(uri);
        boolean hidden = first.equalsIgnoreCase("hidden");
        String name = hidden ? extractSecondSegment(uri) : first;

        if (uri.matches("product.*")) {
            finish();
            if (hidden) {
                InkDeepLinkHandler.launchActivityToHiddenProduct(this, name, tier, hideToggle);
            } else {
                InkDeepLinkHandler.launchActivityToProduct(this, name, tier, hideToggle);
            }
        } else if (uri.matches("template.*")) {
            finish();
            InkDeepLinkHandler.launchActivityToTemplate(this, tier);
        } else if (uri.matches("category.*")) {
            finish();
            InkDeepLinkHandler.launchActivityToCategory(this, name, tier, hideToggle, hidden);
        } else {
            super.routeDeepLink(deepLink);
            if (!isFinishing()) {
                finish();
                InkActivity.launchFrom(this);
            }
        }
    }
}
