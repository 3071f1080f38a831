/*
 * Dagger members injector for InjectedView, the same shape as the InjectedEditText injector. Its
 * two Providers supply the Glider and the Otto Bus, and injectMembers copies a get() from each
 * into the view's protected fields. The static inject methods set a single field from a given
 * provider.
 */
package com.pelvobex.lib.view;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InjectedView_MembersInjector implements MembersInjector<InjectedView> {

    private final Provider<Glider> mGliderProvider;
    private final Provider<Bus> mBusProvider;

    /**
     * These assert checks only run when assertions are enabled, so null providers are otherwise
     * stored as given.
     */
    public InjectedView_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }

    public static MembersInjector<InjectedView> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        return new InjectedView_MembersInjector(mGliderProvider, mBusProvider);
    }

    /**
     * A null target raises NullPointerException before either provider is queried. Both fields are
     * reassigned on every call.
     */
    @Override
    public void injectMembers(InjectedView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mGlider = mGliderProvider.get();
        instance.mBus = mBusProvider.get();
    }

    public static void injectMGlider(InjectedView instance, Provider<Glider> mGliderProvider) {
        instance.mGlider = mGliderProvider.get();
    }

    /**
     * No null check is made here, so a null instance fails on the field write.
     */
    public static void injectMBus(InjectedView instance, Provider<Bus> mBusProvider) {
        instance.mBus = mBusProvider.get();
    }
}
