/*
 * Static helpers that inspect or adjust URL strings without parsing them.
 */
package com.pelvobex.libcommons.url;

import android.text.TextUtils;

public class UrlUtils {

    public static String ensureHttpPrefix(String inputUrl) {

        if (TextUtils.isEmpty(inputUrl)|| inputUrl.startsWith("http://") || inputUrl.startsWith("https://")) {
            return inputUrl;
        }

        return "http://" + inputUrl;

    }

    /**
     * Surrounding whitespace is trimmed before the suffix test; the test is case-sensitive, so
     * ".GIF" gives false.
     */
    public static boolean isGifUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.trim().endsWith(".gif")) {

            return true;

        }

        return false;

    }

}
