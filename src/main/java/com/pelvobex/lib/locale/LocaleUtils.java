package com.pelvobex.lib.locale;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Use this flag to target UK specific content
     * @return true if the user's configured locale is English (UK)
     */
    public static boolean isUkLocale() {
        // True only for Locale.UK exactly. With nothing stored, a device country of GB also
        // matches.
        return LocaleManager.getInstance().getLocale() != null && LocaleManager.getInstance().getLocale().equals(Locale.UK);
    }
}
