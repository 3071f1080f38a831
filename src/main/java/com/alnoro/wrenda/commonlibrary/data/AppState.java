/*
 * Keeps process-wide app state in static fields: the application and product set by init, the
 * server and country selections, lazily read version strings, identifiers, and the names of the
 * foreground activities. init must run first, because getPackageInfo, getAndroidId and
 * getRawResourceText dereference the stored application. The server and country setters clear
 * cachedUrl, and the URL getters derive their values from getServerInfo through ServerConfig. A
 * lifecycle callback registered in init updates inBackground and the current and previous activity
 * names as activities start, pause and stop.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.tools.LegacyAppInit;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.LocaleActions;
import com.alnoro.wrenda.commonlibrary.tools.RawResourceReader;

public class AppState {
    private static BaseApplication application;
    private static ProductType productType;
    private static ServerKind serverInfo;
    private static String cachedUrl;
    private static String cachedHolidayCardUrl;
    private static String cachedVersionName;
    private static String cachedVersionWithCode;
    private static String androidId;
    private static String analyticsSource;
    private static String previousActivityName;
    private static String currentActivityName;
    private static boolean isProduction = true;
    private static boolean inBackground;
    /**
     * Lets getSourceName fill analyticsSource on demand when no source name has been set.
     */
    private static ScreenIdProvider idProvider;
    private static int launchCount;
    private static CountryCode appType;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private static String preferencesName = "secure_purlerain_perferences";
    private static boolean loggingEnabled = true;
    private static LocaleActions sdkConfig = new LocaleActions();
    /**
     * Single instance returned by getInstance; notifyVisited is the only instance method, so every
     * other member is used statically.
     */
    private static final AppState INSTANCE = new AppState();
    private static int visitCount;

    /**
     * Stores the application and product, then registers the lifecycle callback only on the first
     * call, so calling init again does not add a duplicate listener. Both cached URLs are cleared
     * before ServerConfig restores the stage domain and the legacy setup runs with the same
     * application.
     */
    public static void init(BaseApplication application1, ProductType productType1) {
        application = application1;
        productType = productType1;
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = createLifecycleCallbacks();
            application1.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        cachedUrl = null;
        cachedHolidayCardUrl = null;
        ServerConfig.restoreStageServerDomain();
        LegacyAppInit.initWithApplication(application1);
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** Counts the visits that screens report (the photo picker does). */
    public void notifyVisited() {
        visitCount++;
    }

    public static LocaleActions getSdkConfig() {
        return sdkConfig;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static ProductType getProductType() {
        return productType;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    /**
     * Replacing the server clears cachedUrl; getBaseUrl derives the URL from the new value on its
     * next call.
     */
    public static void setServerInfo(ServerKind serverInfo) {
        AppState.serverInfo = serverInfo;
        cachedUrl = null;
    }

    public static ServerKind getServerInfo() {
        // When no server has been chosen, ServerConfig.setServerInfo() is asked to pick one before
        // the field is read, and whatever it leaves there is returned.
        if (serverInfo == null) {
            ServerConfig.setServerInfo();
        }

        return serverInfo;
    }

    public static String getBaseUrl() {
        // Recomputed on every call from the current server; cachedUrl only keeps the latest
        // result.
        cachedUrl = ServerConfig.getUrl(getServerInfo());
        return cachedUrl;
    }

    public static String getHolidayCardUrl() {
        cachedHolidayCardUrl = ServerConfig.getHolidayCardUrl(getServerInfo());
        return cachedHolidayCardUrl;
    }

    public static void setAppType(CountryCode appType) {
        AppState.appType = appType;
        cachedUrl = null;
    }

    public static CountryCode getAppType() {
        return appType;
    }

    /**
     * Joins version name and code with a dot, so name "2.5" and code 41 give "2.5.41". If package
     * info cannot be read, "" is returned without being cached, so the next call tries again.
     */
    public static String getVersionWithCode() {
        if (cachedVersionWithCode == null) {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo == null) {
                return "";
            }

            cachedVersionWithCode = packageInfo.versionName + "." + packageInfo.versionCode;
        }

        return cachedVersionWithCode;
    }

    public static String getVersionName() {
        if (cachedVersionName == null) {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo == null) {
                return "";
            }

            cachedVersionName = packageInfo.versionName;
        }

        return cachedVersionName;
    }

    /**
     * Returns null when the package manager cannot find this app's own package; the stack trace is
     * printed and the version getters above turn null into "".
     */
    public static PackageInfo getPackageInfo() {
        PackageManager pm = application.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(application.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * Builds a prefix from the product type and, for most products, the country code, then appends
     * the version name: PhotoTitles with country "us" and version "3.1" gives "Android-PTUS-3.1".
     * PhotoBooks switches to the FP prefix when CountryLocale.isIndia() is true, FreePrints
     * appends the country code as returned without upper-casing, and a product not listed here
     * yields "".
     */
    public static String getUserAgent() {
        if (productType == ProductType.FreePrints) {
            return "Android-FP" + CountryLocale.getCountryCode() + "-" + AppState.getVersionName();
        } else if (productType == ProductType.PhotoBooks) {
            return CountryLocale.isIndia() ? "Android-FP" + CountryLocale.getCountryCode().toUpperCase() + "-" + AppState.getVersionName() : "Android-PB" + CountryLocale.getCountryCode().toUpperCase() + "-" + AppState.getVersionName();
        } else if (productType == ProductType.EasyTitle) {
            return "Android-ET" + CountryLocale.getCountryCode().toUpperCase() + "-" + AppState.getVersionName();
        } else if (productType == ProductType.PhotoTitles) {
            return "Android-PT" + CountryLocale.getCountryCode().toUpperCase() + "-" + AppState.getVersionName();
        } else if (productType == ProductType.FPCards) {
            return "Android-FCUK-" + AppState.getVersionName();
        } else if (productType == ProductType.InkCards) {
            return "Android-INK-" + AppState.getVersionName();
        } else if (productType == ProductType.Postagram) {
            return "Android-PG-" + AppState.getVersionName();
        } else {
            return productType == ProductType.Gifts ? "Android-FPG-" + AppState.getVersionName() : "";
        }
    }

    public static String getFreePrintUserAgent() {
        return "FREEPRINT Android/" + getVersionName();
    }

    public static String getSourceName() {
        // The provider is asked only while analyticsSource is empty and a provider is set; once
        // non-empty, the value is kept until setSourceName replaces it.
        if (TextUtils.isEmpty(analyticsSource) && idProvider != null) {
            analyticsSource = idProvider.getIdentifier();
        }

        return analyticsSource;
    }

    public static void setSourceName(String source) {
        analyticsSource = source;
    }

    public static String getRawResourceText() {
        return RawResourceReader.getInstance().readText(application.getResources().openRawResource(com.alnoro.wrenda.commonlibrary.R.font.font_file));
    }

    public static String getClientId() {
        return ClientIdStore.getClientId();
    }

    public static String getAndroidId() {
        // Looked up once through LegacyUtils and reused afterwards; a null result is looked up
        // again on the next call.
        if (androidId == null) {
            androidId = LegacyUtils.getContentPath(application.getContentResolver());
        }

        return androidId;
    }

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * Counts activities that are started but not yet stopped and flips inBackground when that
     * count goes from 0 to 1 and from 1 to 0.
     */
    private static Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            // Started minus stopped activities; 0 means no activity of this app is started.
            private int startedCount = 0;
            private String lastPausedActivityName;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ++this.startedCount;
                if (this.startedCount == 1) {
                    AppState.inBackground = false;
                }

                String activityName = activity.getClass().getSimpleName();
                // The names move only when the started activity's class differs from the last
                // paused one: pausing A and then starting B sets previous to A and current to B,
                // while starting A again leaves both unchanged.
                if (!activityName.equals(this.lastPausedActivityName)) {
                    AppState.previousActivityName = this.lastPausedActivityName;
                    AppState.currentActivityName = activityName;
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Remembered so the next start can tell whether the user moved to a different
                // activity class.
                this.lastPausedActivityName = activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --this.startedCount;
                if (this.startedCount == 0) {
                    AppState.inBackground = true;
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    public static boolean isProductionMode() {
        return isProduction;
    }

    public static String getUploadHost() {
        return "prints.upload.local";
    }

    public static String getPreferencesName() {
        return preferencesName;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public interface ScreenIdProvider {
        String getIdentifier();
    }
}
