package com.pelvobex.lib.util.network;

import android.text.TextUtils;

public class UrlUtil {

    public static String toFullUrl(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                link = "http://" + link;
            }
        }

        return link;
    }

    public static String removeSchema(String url) {
        if (!TextUtils.isEmpty(url)) {
            String schema = "//";
            int separator = url.indexOf(schema);
            if (separator >= 0) {
                url = url.substring(separator + schema.length(), url.length());
            }
        }

        return url;
    }
}
