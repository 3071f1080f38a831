package com.pelvobex.android.ink.application;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import com.alnoro.wrenda.commonlibrary.data.ServerConfig;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * Robolectric builds this in place of the manifest's InkApp (it looks for "Test" + the
 * application's class name): the app itself, with its own server settings pointed at the back-end
 * stand-in, a new one for each test, started here, before the app starts. The cards and gifts APIs read the developer
 * server from the "dev_server" preference; the deals API reads the server list file.
 */
public class TestInkApp extends InkApp {

    public static backend.Server server;

    @Override
    public void onCreate() {
        // each test is a new process with a new back end: nothing an earlier test left is there
        // (on the same port: the app keeps its HTTP clients, with their address, in statics)
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        try {
            server = new backend.Server(port).start();
            trustTheStandIn();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String url = server.baseUrl() + "/";
        getSharedPreferences(getPartnerId(), MODE_PRIVATE).edit()
                .putString("dev_server", "{\"SERVER_KIND\":\"CUSTOM\",\"SERVER_URL\":\"" + url + "\"}")
                .commit();
        // The store page the update check reads and the address autocomplete host.
        com.pelvobex.cardslib.application.ApiConfig.storePageUrl = url + "store/apps/details?id=%s";
        com.pelvobex.cardslib.application.ApiConfig.smartyUrl = url + "smarty/lookup";

        // A device has an id; Robolectric's has none.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // A device without Google Play services can't bind its advertising-id service; Robolectric
        // reports every bind as made, and the Facebook SDK then waits on an AsyncTask thread for a
        // connection that never comes, one thread a test, until the AsyncTask pool is used up.
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        installProviders();
        answersOnTheMainThread();
        forgetBusRegistrar();
        forgetBusSubscribers();
        forgetHttpClients();
        super.onCreate();
        // the upsell mode is a static of the process too; a test that opened the deals left it on
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().leaveUpsellMode();
        // and so are the gift and the gift cards the last test's card carried
        com.pelvobex.cardslib.screens.gifts.GiftCartManager.getInstance().clearAll();
        com.pelvobex.cardslib.util.GiftCardCache.INSTANCE.clear();
        forgetDealsCarts();

        ServerConfig servers = new ServerConfig();
        servers.type = ServerConfig.ServerItemType.SERVER;
        servers.items.add(item("CUSTOM", true, url));
        // a holiday card host is named without the closing slash (its API is the host + "/api/")
        servers.items.add(item("HOLIDAYCARD CUSTOM", false, server.baseUrl()));
        ArrayList<ServerConfig> list = new ArrayList<>();
        list.add(servers);
        ServerConfig.saveServerDevelopModelInfoToFile(list);
        ServerConfig.setServerInfo();
    }

    /**
     * A device trusts the real servers' certificates; here the machine trusts the stand-in's, whose https answers
     * (the gift pages' pictures) show it.
     */
    private static void trustTheStandIn() throws Exception {
        javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        trust.init(backend.Server.keys());
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /**
     * Android creates the manifest's content providers (Firebase's, Facebook's, the app's) before
     * the application's onCreate; Robolectric does not.
     */
    private void installProviders() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device starts the application once per process; Robolectric starts one per test in the same
     * JVM, where the gifts library's registrar of the last test is still registered on its bus.
     */
    private static void forgetBusRegistrar() {
        try {
            java.lang.reflect.Field instance = com.pelvobex.giftslib.core.EventBusRegistrar.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The deals carts are statics of the process too: a new process has none, in the first cart mode. An earlier
     * test's cart, left when it stopped at its order, is not ordered again with this test's.
     */
    private static void forgetDealsCarts() {
        try {
            for (String name : new String[]{"normalPrintCart", "pcuDeepLinkCart", "drawerCart"}) {
                java.lang.reflect.Field field = com.zalrolix.common.MDCart.CartHolder.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.zalrolix.common.MDCart.CartHolder.setCartType(com.zalrolix.common.MDCart.CartType.NormalPrint);
    }

    /**
     * The app's one Otto bus is a static of the process; the activities of the last test are still
     * registered on it (Robolectric does not stop them) and would take this test's events.
     */
    private static void forgetBusSubscribers() {
        try {
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                java.lang.reflect.Field field = com.squareup.otto.Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(com.pelvobex.libcommons.event.bus.BusProvider.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The deals API keeps its HTTP clients, with their server address, for the whole process; a
     * test before this one may have pointed them at a server that is gone.
     */
    private static void forgetHttpClients() {
        try {
            java.lang.reflect.Field cache = com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient.class.getDeclaredField("retrofitCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a device Retrofit hands a call's answer to the main thread (it sees a Dalvik VM); on the
     * JVM it would hand it to OkHttp's thread, where the app's callbacks may not touch their views.
     * Retrofit looks at the VM once, when its Platform class starts.
     */
    private static void answersOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static ServerConfig.ServerItem item(String name, boolean checked, String url) {
        ServerConfig.ServerItem item = new ServerConfig.ServerItem();
        item.name = name;
        item.isChecked = checked;
        item.tag = url;
        return item;
    }
}
