/*
 * Holds the Application passed at construction and gives it to ApplicationProvider through the
 * package-private provideApplication.
 */
package com.pelvobex.giftslib.core;

import android.app.Application;

public class AppModule {
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    Application provideApplication() {
        return application;
    }
}
