/*
 * Supplies a GcmBroadcastReceiver's two injected fields from Provider instances, either both at
 * once through injectMembers or one field at a time through the static helpers. Each call asks the
 * provider again, so whether the receiver gets a shared or a fresh Bus and MarketingHandler
 * depends on the provider's scope.
 */
package com.pelvobex.lib.util.gcm;

import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GcmBroadcastReceiver_MembersInjector
  implements MembersInjector<GcmBroadcastReceiver>
{
    private final Provider<Bus> mBusProvider;
    private final Provider<MarketingHandler> mMarketingHandlerProvider;

    public GcmBroadcastReceiver_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider
    )
    {
        assert mBusProvider != null;
        this.mBusProvider = mBusProvider;
        assert mMarketingHandlerProvider != null;
        this.mMarketingHandlerProvider = mMarketingHandlerProvider;
    }

    public static MembersInjector<GcmBroadcastReceiver> create(
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider
    )
    {
        return new GcmBroadcastReceiver_MembersInjector(mBusProvider, mMarketingHandlerProvider);
    }

    @Override
    public void injectMembers(GcmBroadcastReceiver instance)
    {
        // A null instance fails at once with an explicit message instead of leaving the fields
        // unset.
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mBus = mBusProvider.get();
        instance.mMarketingHandler = mMarketingHandlerProvider.get();
    }

    /**
     * Sets one field without creating an injector; unlike injectMembers, it does not check the
     * instance for null.
     */
    public static void injectMBus(GcmBroadcastReceiver instance, Provider<Bus> mBusProvider)
    {
        instance.mBus = mBusProvider.get();
    }

    public static void injectMMarketingHandler(
      GcmBroadcastReceiver instance,
      Provider<MarketingHandler> mMarketingHandlerProvider
    )
    {
        instance.mMarketingHandler = mMarketingHandlerProvider.get();
    }
}
