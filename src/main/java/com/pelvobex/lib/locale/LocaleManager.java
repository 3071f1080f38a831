/*
 * Keeps the app-wide display locale as a lazily created singleton and pushes each change into both
 * the application's and the system's Resources. setLocale and applyLocale act only when the new
 * locale differs from the stored one; storeLocale then sets the JVM default, updates both
 * configurations and saves the country to shared prefs. Until a locale is stored, getLocale
 * derives one from the default locale's country.
 */
package com.pelvobex.lib.locale;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.util.android.SharedPrefs;

import java.util.Locale;

public class LocaleManager {

    private Resources resources;
    private Locale locale; //The country/language that UI will be shown in

    /**
     * The holder class is loaded on the first getInstance call, and the JVM makes that class
     * initialization thread-safe, so getInstance must not run before GiftsManager has an
     * application.
     */
    private static class SingletonHolder {
        private static final LocaleManager INSTANCE = new LocaleManager();
    }

    public static LocaleManager getInstance() {
        return LocaleManager.SingletonHolder.INSTANCE;
    }

    private LocaleManager() {
        resources = GiftsManager.getInstance().getApplication().getApplicationContext().getResources();
    }

    public Locale getLocale() {
        // With nothing stored, a default country of "GB" yields Locale.UK, and "FR" falls through
        // to Locale.US. A stored locale is returned as it is.
        return locale == null ? parseCountryLocale(Locale.getDefault().getCountry()) : locale;
    }

    public void setLocale(Locale locale) {
        applyLocale(locale);
    }

    public void applyLocale(Locale locale) {
        // The first call always stores. Later calls store only on change, so tapping US twice
        // updates the resources once.
        if (this.locale == null) {
            storeLocale(locale);
        } else if (!this.locale.equals(locale)) {
            storeLocale(locale);
        }
    }

    private void storeLocale(Locale locale) {
        this.locale = locale;
        boolean isLocaleChanged = !Locale.getDefault().equals(locale);
        updateResources(locale);
        saveCountry();
        resetState();
    }

    /**
     * Save current country as a shared pref
     */
    private void saveCountry() {
        SharedPrefs.putStringAsync("APP_CURRENT_COUNTRY", locale.getCountry());
    }

    private void updateResources(Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // Changing the JVM default here also changes what Locale.getDefault reports to the rest of
        // the process.
        Locale.setDefault(locale);
        setConfigurationLocale(configuration, locale);
        configuration.setLayoutDirection(locale);
        GiftsManager.getInstance().getApplication().createConfigurationContext(configuration);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The system Resources are updated too, with the application's display metrics, so lookups
        // through Resources.getSystem follow the chosen locale.
        Configuration sysConfig = Resources.getSystem().getConfiguration();
        setConfigurationLocale(sysConfig, locale);
        sysConfig.setLayoutDirection(locale);
        Resources.getSystem().updateConfiguration(sysConfig, resources.getDisplayMetrics());
    }

    private Locale parseCountryLocale(String country) {
        switch (country) {
            case "US":
                return Locale.US;
            case "GB":
                return Locale.UK;
        }

        return Locale.US; //default
    }

    private void setConfigurationLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }

    private void resetState() {
    }

}
