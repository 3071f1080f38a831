/*
 * Injects a CreditsAdapter's dependencies from Dagger providers for a Glider and an Otto Bus. The
 * constructor, or create, keeps both providers. injectMembers hands them to the base adapter's
 * injector, which fills the Glider and Bus fields the base adapter declares; CreditsAdapter has no
 * injected fields of its own here.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.widget.AbsBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreditsAdapter_MembersInjector implements MembersInjector<CreditsAdapter> {
    public CreditsAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        // These checks run only when JVM assertions are enabled; otherwise a null provider is
        // stored as is.
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }
    public static MembersInjector<CreditsAdapter> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {

        return new CreditsAdapter_MembersInjector(mGliderProvider, mBusProvider);
    }
    @Override
    public void injectMembers(CreditsAdapter instance) {
        // A null adapter is rejected with a NullPointerException before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        AbsBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
        AbsBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    }
    private final Provider<Glider> mGliderProvider;
    private final Provider<Bus> mBusProvider;
}
