/*
 * Builds intents that send mail, open web, localized, browser and store links from an Activity.
 * openMarketLink falls back to openUrl, and openUrlOrFallback falls back to openMarketLink.
 */
package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources.StringIds;
import com.pelvobex.libcommons.url.UrlUtils;

public class LinkUtils {
    public static void sendEmail(Activity activity, String subject, String email) {
        StringBuilder b = new StringBuilder();

        // The address and subject are URI-encoded; for example a subject of "Hi there" adds
        // "?subject=Hi%20there", and an empty subject adds nothing.
        b.append("mailto:" + Uri.encode(email));

        if (!TextUtils.isEmpty(subject)) {
            b.append("?subject=" + Uri.encode(subject));
        }
        String myUriString = b.toString();

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(myUriString));
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        openUrl(activity, url, true);
    }

    /**
     * With preProcess true the URL goes through UrlUtils.ensureHttpPrefix first; the chooser has
     * no title.
     */
    public static void openUrl(Activity activity, String url, boolean preProcess) {
        if (preProcess) {
            url = UrlUtils.ensureHttpPrefix(url);
        }
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(Intent.createChooser(i, null));
    }

    public static void openLocalizedUrl(Activity ctx, String url) {
        // The whole URL is lowercased before the replace, so the device id is only matched where
        // it is lowercase.
        String originalUrl = url.toLowerCase().replace(GiftsManager.getInstance().getDeviceId(), GiftsManager.getInstance().getLocale());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.startActivity(intent);
    }

    public static void openInBrowser(Activity ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toLowerCase()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.startActivity(intent);
    }

    public static void openMarketLink(Activity ctx, String marketId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceUtils.getString(StringIds.market_uri_prefix) + marketId));
        // If no app handles the store URI, the web store URL for the same id is opened through
        // openUrl.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            String url = ResourceUtils.getString(StringIds.market_web_prefix) + marketId;
            LinkUtils.openUrl(ctx, url);
        }
    }

    /**
     * fallback is a store id, not a URL, since it goes to openMarketLink.
     */
    public static void openUrlOrFallback(Activity ctx, String link, String fallback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            openMarketLink(ctx, fallback);
        }
    }
}
