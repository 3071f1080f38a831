package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.data.AppState;

import java.util.Locale;

/**
 * Applies the app's country language to screens and tells open screens when it changes.
 */
public class LocaleActions {
    public static final String ACTION_LOCALE_UPDATED = "com.alnoro.wrenda.commonlibrary.ACTION_LOCALE_UPDATED";
    public static Locale austrianLocale = new Locale("de", "AT");
    public static Locale polishLocale = new Locale("pl", "PL");

    private Activity activity;

    /** Sets the locale of the app type on the context's resources. */
    public void configure(Context context) {
        if (context == null || AppState.getAppType() == null) {
            return;
        }
        Locale locale = AppState.getAppType().getCurrentLanguage();
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (locale.equals(configuration.locale)) {
            return;
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        configure(activity);
    }

    /** Re-applies the locale and asks every registered screen to redraw. */
    public void refresh() {
        Context context = activity != null ? activity : AppState.getApplication();
        configure(context);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOCALE_UPDATED));
        }
    }
}
