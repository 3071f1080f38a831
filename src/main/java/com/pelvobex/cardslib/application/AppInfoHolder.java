/*
 * Keeps one AppInfo for the whole process in a singleton that JVM class initialization of the
 * nested holder creates on the first getInstance call. setAppInfo must run before any getAppInfo,
 * which throws NullPointerException while none is set.
 */
package com.pelvobex.cardslib.application;

import java.util.Objects;

public class AppInfoHolder {

    private AppInfo appInfo;

    private static class InstanceHolder {
        public static final AppInfoHolder INSTANCE = new AppInfoHolder();
    }

    public static AppInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        Objects.requireNonNull(appInfo, "iAppInfo must not be null! Please initialize it in onCreate of application.");
        return appInfo;
    }
}
