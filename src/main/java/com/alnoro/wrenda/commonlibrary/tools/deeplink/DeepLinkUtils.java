package com.alnoro.wrenda.commonlibrary.tools.deeplink;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the target of an App Links launch.
 */
public class DeepLinkUtils {

    /** The "target_url" of the app link data bundle, or null when there is none. */
    public static Uri getTargetUri(Bundle appLinkData) {
        String target = appLinkData == null ? null : appLinkData.getString("target_url");
        return TextUtils.isEmpty(target) ? null : Uri.parse(target);
    }
}
