/*
 * Dagger members injector for AddressBookRecyclerViewAdapter. It holds providers for the Glider,
 * the Bus and the MarketingHandler. injectMembers hands each provider to the static injectors of
 * the base adapter, which set the inherited fields.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressBookRecyclerViewAdapter_MembersInjector
                   implements MembersInjector<AddressBookRecyclerViewAdapter> {
    private final Provider<Glider> mGliderProvider;
    private final Provider<Bus> mBusProvider;
    private final Provider<MarketingHandler> mMarketingHandlerProvider;

    public AddressBookRecyclerViewAdapter_MembersInjector(
            Provider<Glider> mGliderProvider,
            Provider<Bus> mBusProvider,
            Provider<MarketingHandler> mMarketingHandlerProvider) {
        // These null checks are Java assertions, so they only take effect when the runtime enables
        // assertions.
        assert mGliderProvider != null;
        this.mGliderProvider = mGliderProvider;
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
        assert mMarketingHandlerProvider != null;
        this.mMarketingHandlerProvider = mMarketingHandlerProvider;
    }

    @Override
    public void injectMembers(AddressBookRecyclerViewAdapter instance) {
        // A null instance is rejected before any field is set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in the order glider, bus, marketing handler, each through the base
        // class's static helper.
        AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
        AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
        AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(instance, mMarketingHandlerProvider);
    }

    /**
     * Static factory that is equivalent to calling the constructor.
     */
    public static MembersInjector<AddressBookRecyclerViewAdapter> create(
            Provider<Glider> mGliderProvider,
            Provider<Bus> mBusProvider,
            Provider<MarketingHandler> mMarketingHandlerProvider) {
        return new AddressBookRecyclerViewAdapter_MembersInjector(
                mGliderProvider, mBusProvider, mMarketingHandlerProvider);
    }
}
