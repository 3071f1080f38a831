/*
 * Fills a ContactsEventListAdapter's Glider, Bus and MarketingHandler fields from the three
 * providers given at construction. Each injectMembers call hands every provider to
 * AbsRecyclerViewBaseAdapter_MembersInjector, which sets the matching field the adapter inherits.
 * create is a static factory that does the same as the constructor.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class ContactsEventListAdapter_MembersInjector
    implements MembersInjector<ContactsEventListAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<MarketingHandler> mMarketingHandlerProvider;

  public ContactsEventListAdapter_MembersInjector(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {
    // These non-null checks only run when Java assertions are enabled.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mMarketingHandlerProvider != null;
    this.mMarketingHandlerProvider = mMarketingHandlerProvider;
  }

  public static MembersInjector<ContactsEventListAdapter> create(
      Provider<Glider> mGliderProvider,
      Provider<Bus> mBusProvider,
      Provider<MarketingHandler> mMarketingHandlerProvider) {
    return new ContactsEventListAdapter_MembersInjector(
        mGliderProvider, mBusProvider, mMarketingHandlerProvider);
  }

  @Override
  public void injectMembers(ContactsEventListAdapter instance) {
    // A null target is rejected before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
    AbsRecyclerViewBaseAdapter_MembersInjector.injectMMarketingHandler(
        instance, mMarketingHandlerProvider);
  }
}
