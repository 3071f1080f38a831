/*
 * Base Application that the concrete app subclasses to supply keys, URLs and its dependency
 * component through abstract getters. onCreate publishes the instance, loads the server setting
 * and pushes configuration into the gifts library. It then lets the subclass build its
 * dependencies and finally sets the date locale, the component holder, a global RxJava error
 * logger and analytics.
 */
package com.pelvobex.cardslib.application;

import com.facebook.appevents.AppEventsLogger;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.dagger.AppComponent;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.b.DebugServerConfig;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;

import java.util.HashMap;

public abstract class SincerelyApp extends BaseApplication {

    private static SincerelyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because configureGiftsLib and later code reach the app through getInstance;
        // before this line getInstance returns null.
        instance = this;

        DebugServerConfig.loadServer();

        // Runs before initDependencies, so the subclass getters it calls must work without those
        // dependencies.
        configureGiftsLib();

        initDependencies();

        if(!isDebugMode()) {   //Disable the uk date converter for Release App.
            DateUtil.setUkLocale(false);
        } else {
            DateUtil.setUkLocale(true);
        }

        ComponentHolder.init(this);

        // Global RxJava error handler
        rx.plugins.RxJavaHooks.setOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only the message is logged, so the stack trace is dropped and an exception
                // without a message passes null.
                CrashLogger.logError("Global", throwable.getMessage());
            }
        });

        AppEventsLogger.activateApp(this);

        //MS App Center
        AppCenter.start(this, getString(R.string.app_center_secret), Analytics.class, Crashes.class);
    }

    /* Passes the app's configuration to the gifts library.
    */
    private void configureGiftsLib() {
        // GiftsManager is initialised before any AppConfig setter runs. Each setter then receives
        // the value of one subclass getter, followed by device details, the theme drawable and the
        // version name.
        GiftsManager.getInstance().init(this, AppConfig.ProductType.InkCards);


        AppConfig.setLocale(getServerUrl());
        AppConfig.setCurrency(getSecretKey());
        AppConfig.setStoreUrl(getClientKey());
        AppConfig.setStoreName(getPartnerId());
        AppConfig.setProductCount( getSiteId());
        AppConfig.setImageCount(getTimeoutSeconds());
        AppConfig.setProjectId(getDeviceKey());
        AppConfig.setAccountId(getAdSlot());
        AppConfig.setCartId(getAnalyticsKey());
        AppConfig.setOrderId(getStoreUrl());
        AppConfig.setProductOptions(getHeaders());
        AppConfig.setCustomerId(getUserAgent());

        AppConfig.setPartnerId(getInstance().getClientKey());
        AppConfig.setPreviewUrl(AndroidDeviceUtils.getDeviceDetails(getInstance()));
        AppConfig.setThemeResId(R.drawable.gifts_theme);
        AppConfig.setLastError(getVersionName());
    }

    /**
     * Null until onCreate has run.
     */
    public static SincerelyApp getInstance() {
        return instance;
    }

    /**
     * Called from onCreate after the gifts library is configured and before ComponentHolder.init.
     */
    protected abstract void initDependencies();
    public abstract AppComponent getComponent();
    public abstract boolean isDebugMode();
    public abstract String getVersionName();
    public abstract String getServerUrl();
    public abstract String getSecretKey();
    public abstract String getClientKey();
    public abstract String getPartnerId();
    public abstract int getSiteId();
    public abstract int getTimeoutSeconds();
    public abstract String getDeviceKey();
    public abstract String getStoreUrl();
    public abstract String getAdSlot();
    public abstract String getAnalyticsKey();
    public abstract HashMap<String, String> getHeaders();
    public abstract String getUserAgent();

    /**
     * A white-label build shows no maker's name; subclasses that are one say so.
     */
    public boolean isWhiteLabel() {
        return false;
    }

    public abstract boolean isPromotionsEnabled();
    public abstract int getLogoResId();
}
