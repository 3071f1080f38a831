package com.pelvobex.android.ink.application;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.di.DaggerInkComponent;
import com.pelvobex.android.ink.di.InkComponent;
import com.pelvobex.android.ink.di.InkModule;
import com.pelvobex.cardslib.application.ApiConfig;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.AppComponent;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.libcommons.util.device.DeviceInfo;
import com.zalrolix.DealsFacade;

import java.io.File;
import java.util.HashMap;

/**
 * The Ink cards application. It supplies the values the base application hands to the gifts
 * library, builds the Ink component, and starts the deals library and the gifts layer.
 */
public class InkApp extends SincerelyApp {

    private static InkApp instance;

    private InkComponent component;

    /**
     * The app info must be set before super.onCreate, because DebugServerConfig reads it when
     * loadServer runs there. The deals library is started first too, since screens it owns read
     * AppState as soon as they exist.
     */
    @Override
    public void onCreate() {
        instance = this;
        AppInfoHolder.getInstance().setAppInfo(new InkAppInfo());
        DealsFacade.getInstance().init(this, ProductType.InkCards, CountryCode.COUNTRY_US);
        DealsFacade.getInstance().registerCallback(new com.zalrolix.fplib.ProductType(com.zalrolix.fplib.ProductType.ProductKind.INK));

        super.onCreate();

        // GiftsManager was set up by configureGiftsLib in super.onCreate.
        AppBootstrap.init();
    }

    public static InkApp getInstance() {
        return instance;
    }

    public static InkComponent getAppComponent() {
        return instance.component;
    }

    @Override
    protected void initDependencies() {
        component = DaggerInkComponent.builder().setInkModule(new InkModule(this)).build();
    }

    @Override
    public AppComponent getComponent() {
        return component;
    }

    @Override
    public boolean isDebugMode() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Also names the analytics client in the gifts library.
     */
    @Override
    public String getVersionName() {
        return AndroidDeviceUtils.getVersionName(this);
    }

    /**
     * Name of the app directory kept for the current server; the debug menu deletes it.
     */
    @Override
    public String getServerUrl() {
        return Uri.parse(ApiConfig.apiUrl).getHost();
    }

    /**
     * The app's display name, shown by the about screen and put in feedback mails.
     */
    @Override
    public String getSecretKey() {
        return getString(R.string.app_name);
    }

    /**
     * The "app" value of every cards API request.
     */
    @Override
    public String getClientKey() {
        return ProductType.InkCards.name;
    }

    /**
     * Name of the shared preferences file.
     */
    @Override
    public String getPartnerId() {
        return getPackageName();
    }

    /**
     * The version code, the gifts library's app version code.
     */
    @Override
    public int getSiteId() {
        return (int) AndroidDeviceUtils.getVersionCode(this);
    }

    @Override
    public int getTimeoutSeconds() {
        return 30;
    }

    /**
     * The deep link prefix of this app.
     */
    @Override
    public String getDeviceKey() {
        return getString(R.string.app_deeplink_schema) + "://";
    }

    @Override
    public String getStoreUrl() {
        return "market://details?id=" + getPackageName();
    }

    /**
     * The prefix internal deep links are rewritten to and routed by (InkDeepLinkActivity); the
     * app's own links, under the device key, reach the launcher first.
     */
    @Override
    public String getAdSlot() {
        return getString(R.string.app_deeplink_schema) + "internal://";
    }

    @Override
    public String getAnalyticsKey() {
        return getString(R.string.mixpanel_token);
    }

    /**
     * Content provider authorities of the sibling apps for the device's country (their packages),
     * each with the product code that autoLogin sends as the sender.
     */
    @Override
    public HashMap<String, String> getHeaders() {
        String country = DeviceInfo.getCountryCode();
        HashMap<String, String> authorities = new HashMap<>();
        authorities.put(AnalyticsTracker.freePrintsPackages.get(country), ProductType.FreePrints.name);
        authorities.put(AnalyticsTracker.wrendaPackages.get(country), ProductType.PhotoBooks.name);
        authorities.put(AnalyticsTracker.fpTilesPackages.get(country), ProductType.PhotoTitles.name);
        authorities.remove(null);
        return authorities;
    }

    /**
     * Prefix of the file provider authority.
     */
    @Override
    public String getUserAgent() {
        return getPackageName();
    }

    public boolean isWhiteLabel() {
        return false;
    }

    public int getLogoResId() {
        return R.drawable.drawer_header_ink_logo;
    }

    public boolean isPromotionsEnabled() {
        return true;
    }

    /**
     * Nothing to start when a deals screen resumes; the SDKs start in onCreate.
     */
    @Override
    public void initializeSdk() {
    }

    @Override
    public void initializeServices() {
    }

    /**
     * Brand and developer-settings locations read by the cards library.
     */
    private class InkAppInfo implements AppInfo {
        @Override
        public String getAppId() {
            return new File(getFilesDir(), "developer").getPath();
        }

        /**
         * Address of the list of extra debug servers.
         */
        @Override
        public String getAppName() {
            return ApiConfig.apiUrl + "branches";
        }

        /**
         * Tag of the card drafts.
         */
        @Override
        public String getBaseUrl() {
            return ProductType.InkCards.name;
        }

        @Override
        public Brand getBrand() {
            return Brand.INK;
        }

        /**
         * The developer server file.
         */
        @Override
        public String getApiKey() {
            return new File(getFilesDir(), ".developer.txt").getPath();
        }
    }
}
