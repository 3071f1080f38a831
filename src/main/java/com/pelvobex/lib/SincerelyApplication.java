package com.pelvobex.lib;

import android.app.Application;

/**
 * Application base of the older card apps built on this library: keeps the running instance,
 * sets the library up on start, and lets the app supply its injector, names and push icon.
 */
public abstract class SincerelyApplication extends Application {

    private static SincerelyApplication instance;

    public static SincerelyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SincerelyLib.initialize(this);
    }

    public abstract SincerelyComponent getSincerelyComponent();

    /**
     * The product's name as shown to people, e.g. in support e-mail subjects and photo file names.
     */
    public abstract String getAppProductName();

    public abstract String getAppName();

    /**
     * The product type string ("Card" or "Gift") for the given type index.
     */
    public abstract String getProductType(int type);

    public abstract int getPushIcon();

    /**
     * Image of the app's icon, shown on its about page.
     */
    public abstract int getAppIcon();
}
