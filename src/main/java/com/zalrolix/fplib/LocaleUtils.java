/*
 * Small helpers that read string resources and build a locale tag from app-wide state.
 */
package com.zalrolix.fplib;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.AppState;

public class LocaleUtils {

    /**
     * Resolves the id against the context that AppManager stored during init.
     */
    public static String getStringResource(int id) {
        Context context = AppManager.getInstance().getContext();
        return context.getString(id);
    }

    public static String getLocaleTag() {

        // %S upper-cases the country argument, so language "en" with country name "us" gives
        // "en-US".
        return String.format("%s-%S",
                AppState.getAppType().getCurrentLanguage().getLanguage(),
                AppState.getAppType().getCountryName());
    }
}
