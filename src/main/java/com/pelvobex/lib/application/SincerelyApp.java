/*
 * Abstract application base whose onCreate publishes the instance, lets the subclass load
 * preferences, and feeds the subclass's values into GiftsManager and AppConfig. It then applies
 * the server configuration and bootstrap, installs a global RxJava error hook, and starts Facebook
 * event logging and App Center. Subclasses supply every setting through the abstract getters,
 * which configureGifts reads once at startup.
 */
package com.pelvobex.lib.application;

import com.facebook.appevents.AppEventsLogger;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.lib.R;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.Injector;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.debug.DevServerConfig;

import java.util.HashMap;

import rx.functions.Action1;
import rx.plugins.RxJavaHooks;

public abstract class SincerelyApp extends BaseApplication {

    private static SincerelyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before any other step, so getInstance works during initialization;
        // before onCreate it returns null.
        instance = this;
        // initPreferences runs before configureGifts, so anything the subclass getters depend on
        // must be prepared there.
        initPreferences();
        configureGifts();
        DevServerConfig.applyServerConfig();
        AppBootstrap.init();
        //Used to catch any unexpected observable streams errors
        RxJavaHooks.setOnError(new Action1() {
                      @Override
                      public void call(Object o) {
                          handleError((Throwable) o);
                      }

                      public void handleError(Throwable o) {
                          Logger.logError("Global", o.getMessage());
                      }
                  }
        );
        AppEventsLogger.activateApp(this);
        AppCenter.start(this, getString(R.string.app_center_secret), Analytics.class, Crashes.class);
    }

    private void configureGifts() {
        // init runs before setComponent and the AppConfig values. Each abstract getter is called
        // once here, so values a subclass changes later are not picked up.
        GiftsManager.getInstance().init(this, AppConfig.ProductType.Gifts);
        GiftsManager.getInstance().setComponent(getUserSettings());
        AppConfig.setLocale(getDeviceId());
        AppConfig.setCurrency(getAppVersion());
        AppConfig.setStoreUrl(getLocale());
        AppConfig.setStoreName(getCountry());
        AppConfig.setProductCount(getPlatformId());
        AppConfig.setImageCount(getBuildNumber());
        AppConfig.setProjectId(getClientId());
        AppConfig.setAccountId(getClientSecret());
        AppConfig.setCartId(getApiKey());
        AppConfig.setOrderId(getSku());
        AppConfig.setProductOptions(getExtraParams());
        AppConfig.setCustomerId(getPartnerCode());
        AppConfig.setLastError(getStoreUrl());
    }

    protected abstract void initPreferences();

    public static SincerelyApp getInstance() {
        return instance;
    }

    public abstract Injector getUserSettings();

    public abstract String getStoreUrl();

    public abstract String getDeviceId();

    public abstract String getAppVersion();

    public abstract String getLocale();

    public abstract String getCountry();

    public abstract int getPlatformId();

    public abstract int getBuildNumber();

    public abstract String getClientId();

    public abstract String getClientSecret();

    public abstract String getApiKey();

    public abstract String getSku();

    public abstract String getPartnerCode();

    public abstract HashMap<String, String> getExtraParams();
}
