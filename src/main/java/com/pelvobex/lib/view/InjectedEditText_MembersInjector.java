/*
 * Dagger members injector for InjectedEditText: it holds one Provider for the Glider and one for
 * the Otto Bus, and writes a fresh get() result from each into the target's mGlider and mBus
 * fields. The static helpers set one field at a time.
 */
package com.pelvobex.lib.view;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InjectedEditText_MembersInjector implements MembersInjector<InjectedEditText> {

    private final Provider<Glider> mGliderProvider;
    private final Provider<Bus> mBusProvider;

    /**
     * The asserts only run when the JVM is started with assertions enabled, so null providers are
     * not rejected otherwise.
     */
    public InjectedEditText_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }

    public static MembersInjector<InjectedEditText> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        return new InjectedEditText_MembersInjector(mGliderProvider, mBusProvider);
    }

    /**
     * Rejects a null target before touching any field. Each call asks both providers again, so
     * whether instances are shared depends on the providers' scope.
     */
    @Override
    public void injectMembers(InjectedEditText instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mGlider = mGliderProvider.get();
        instance.mBus = mBusProvider.get();
    }

    /**
     * Unlike injectMembers, this has no null check on the instance.
     */
    public static void injectMGlider(InjectedEditText instance, Provider<Glider> mGliderProvider) {
        instance.mGlider = mGliderProvider.get();
    }

    public static void injectMBus(InjectedEditText instance, Provider<Bus> mBusProvider) {
        instance.mBus = mBusProvider.get();
    }
}
