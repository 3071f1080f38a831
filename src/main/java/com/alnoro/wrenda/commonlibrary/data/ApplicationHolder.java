/*
 * Returns the same object as AppData, typed as BaseApplication instead.
 */
package com.alnoro.wrenda.commonlibrary.data;

public class ApplicationHolder {

    public static BaseApplication getApplication() {
        return AppState.getApplication();
    }
}
