/*
 * Injects a FilterHorizontalListViewAdapter from Dagger providers for a Glider and an Otto Bus.
 * injectMembers first lets the base adapter's injector fill the Glider and Bus fields the base
 * declares. It then sets the subclass's own mGlider field, which the adapter's constructor and
 * setImage read. injectMGlider performs only that last step, on its own.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.widget.AbsBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterHorizontalListViewAdapter_MembersInjector implements MembersInjector<FilterHorizontalListViewAdapter> {
    public FilterHorizontalListViewAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
        // Checked only when JVM assertions are enabled.
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
    }
    public static MembersInjector<FilterHorizontalListViewAdapter> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {

        return new FilterHorizontalListViewAdapter_MembersInjector(mGliderProvider, mBusProvider);
    }
    @Override
    public void injectMembers(FilterHorizontalListViewAdapter instance) {
        // A null adapter is rejected before any field is written.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        AbsBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
        AbsBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
        // Calls the provider a second time, so this field holds the same Glider as the base field
        // only if the provider returns a shared instance.
        instance.mGlider = mGliderProvider.get();
    }
    public static void injectMGlider(FilterHorizontalListViewAdapter instance, Provider<Glider> mGliderProvider) {
        instance.mGlider = mGliderProvider.get();
    }
    private final Provider<Glider> mGliderProvider;
    private final Provider<Bus> mBusProvider;
}
