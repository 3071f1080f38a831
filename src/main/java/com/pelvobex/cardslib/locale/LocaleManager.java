/*
 * Keeps the app's chosen Locale in a lazily created singleton and applies it to Java's default
 * locale, the app Resources and the system Resources. Until setLocale is called, getLocale derives
 * a locale from the device's default country without storing it. Each applied change also saves
 * the country code asynchronously through PrefsHelper under APP_CURRENT_COUNTRY.
 */
package com.pelvobex.cardslib.locale;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.PrefsHelper;

import java.util.Locale;

/** Manage locale resources for app. */
public class LocaleManager {

  /**
   * Null until the first setLocale or applyLocale call; the constructor does not read the saved
   * country back.
   */
  private Locale currentLocale;
  private Resources resources;

  // ----------------------------------------
  // Singleton
  // ----------------------------------------

  private static class Holder {
    /**
     * Holder idiom: the instance is created on the first getInstance() call, and SincerelyApp's
     * instance must exist by then because the constructor reads its resources.
     */
    private static final LocaleManager INSTANCE = new LocaleManager();
  }

  public static LocaleManager getInstance() {
    return LocaleManager.Holder.INSTANCE;
  }

  private LocaleManager() {
    resources = SincerelyApp.getInstance().getApplicationContext().getResources();
  }

  // ----------------------------------------
  // Public API
  // ----------------------------------------

  public Locale getLocale() {
    // Example: device country FR falls through to Locale.US, while GB gives Locale.UK. The result
    // is not cached, so a later change to the JVM default alters it.
    if (currentLocale == null) {
      // Default locale
      String country = Locale.getDefault().getCountry();
      return localeForCountry(country);
    }
    return currentLocale;
  }

  public void setLocale(Locale locale) {
    applyLocale(locale);
  }

  public void applyLocale(Locale locale) {
    // The first call always updates, even when the locale already matches the default; later calls
    // with an equal locale do nothing.
    if (currentLocale == null) {
      updateLocale(locale);
    } else if (!currentLocale.equals(locale)) {
      updateLocale(locale);
    }
  }

  // ----------------------------------------
  // Private API
  // ----------------------------------------

  private void updateLocale(Locale locale) {
    currentLocale = locale;
    // This must be computed before updateResources, which calls Locale.setDefault(locale) and
    // would make the comparison always equal.
    boolean changed = !Locale.getDefault()
        .equals(locale);
    updateResources(locale);
    saveCountry();
    if (changed) {
      onLocaleChanged();
    }
  }

  private void saveCountry() {
    PrefsHelper.putStringAsync("APP_CURRENT_COUNTRY", currentLocale.getCountry());
  }

  @SuppressWarnings({"ReassignedVariable", "NewApi"})
  private void updateResources(Locale locale) {
    Configuration config = resources.getConfiguration();
    // update locale using new API
    Locale.setDefault(locale);
    setConfigLocale(config, locale);

    //layout direction
    config.setLayoutDirection(locale);

    SincerelyApp.getInstance()
        .createConfigurationContext(config);

    // update locale using old API
    resources.updateConfiguration(config, resources.getDisplayMetrics());

    // The system Resources configuration is rewritten too, so code reading Resources.getSystem()
    // sees the same locale and layout direction.
    Configuration sysConfig = Resources.getSystem().getConfiguration();
    setConfigLocale(sysConfig, locale);
    sysConfig.setLayoutDirection(locale);
    Resources.getSystem().updateConfiguration(sysConfig, resources.getDisplayMetrics());
  }

  private Locale localeForCountry(String country) {
    Locale locale = Locale.US;
    // Only GB maps to UK; US and every other country reach the default label and give Locale.US.
    switch (country) {
      case "GB":
        locale = Locale.UK;
        break;

      case "US":
        default:
          locale = Locale.US;
    }
    return locale;
  }

  private void setConfigLocale(Configuration config, Locale locale) {
    config.setLocale(locale);
  }

  private void onLocaleChanged() {
    // Add listeners if needed
  }
}
