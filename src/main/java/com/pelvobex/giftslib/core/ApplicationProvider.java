/*
 * Dagger-style factory that supplies the Application held by an AppModule; get and the static
 * provideApplication both read the module and reject a null result.
 */
package com.pelvobex.giftslib.core;

import android.app.Application;

public final class ApplicationProvider implements dagger.internal.Factory<Application> {
    private final AppModule module;

    public ApplicationProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }

    public static ApplicationProvider create(AppModule module) {
        return new ApplicationProvider(module);
    }

    public static Application provideApplication(AppModule instance) {
        // checkNotNull throws a NullPointerException with this message when the module holds null.
        return dagger.internal.Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
