/*
 * Exposes the application from AppState, typed only as a Context.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.content.Context;

public class AppData {

    public static Context getAppContext() {
        return AppState.getApplication();
    }
}
