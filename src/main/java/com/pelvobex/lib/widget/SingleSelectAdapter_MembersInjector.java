/*
 * Fills the Glider and Bus fields of a SingleSelectAdapter from two providers. The static create
 * method builds the injector, and each injectMembers call fetches one value from each provider and
 * assigns it.
 */
package com.pelvobex.lib.widget;

import com.pelvobex.lib.interfaces.Glider;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * MembersInjector implementation for {@link com.pelvobex.lib.widget.SingleSelectAdapter}
 * Allows inject of common dependencies such as {@link com.pelvobex.lib.interfaces.Glider}
 * and {@link com.squareup.otto.Bus} into the base adapter.
 */
public final class SingleSelectAdapter_MembersInjector<T> implements MembersInjector<SingleSelectAdapter<T>> {
    private final Provider<Glider> mGliderProvider;

    private final Provider<Bus> mBusProvider;

    public SingleSelectAdapter_MembersInjector(Provider<Glider> mGliderProvider,
            Provider<Bus> mBusProvider) {
        // Nulls are checked only by assert, so with assertions off a null provider is stored and
        // fails later in injectMembers.
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }

    public static <T> MembersInjector<SingleSelectAdapter<T>> create(
            Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        return new SingleSelectAdapter_MembersInjector<T>(mGliderProvider, mBusProvider);
    }

    @Override
    public void injectMembers(SingleSelectAdapter<T> instance) {
        // A null adapter is rejected before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.mGlider = mGliderProvider.get();
        instance.mBus = mBusProvider.get();
    }
}
