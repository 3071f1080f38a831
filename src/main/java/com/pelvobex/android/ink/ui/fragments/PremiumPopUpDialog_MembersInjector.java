/*
 * Fills the dialog's Bus field from a Dagger Provider. injectMembers rejects a null instance,
 * while the static injectMBus writes the field without that check.
 */
package com.pelvobex.android.ink.ui.fragments;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PremiumPopUpDialog_MembersInjector implements MembersInjector<PremiumPopUpDialog> {
  private final Provider<Bus> mBusProvider;

  public PremiumPopUpDialog_MembersInjector(Provider<Bus> mBusProvider) {  
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<PremiumPopUpDialog> create(Provider<Bus> mBusProvider) {  
      return new PremiumPopUpDialog_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(PremiumPopUpDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection, so the provider's scoping decides whether dialogs share one
    // Bus.
    instance.mBus = mBusProvider.get();
  }

  public static void injectMBus(PremiumPopUpDialog instance, Provider<Bus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
