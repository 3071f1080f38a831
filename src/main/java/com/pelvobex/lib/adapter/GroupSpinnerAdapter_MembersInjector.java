/*
 * Fills the Glider and Bus fields of a GroupSpinnerAdapter from the two providers it was built
 * with. create and the constructor only store the providers. injectMembers rejects a null adapter
 * with a NullPointerException, then hands each provider to AbsBaseAdapter_MembersInjector, because
 * both fields are set through the base adapter's injector.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.widget.AbsBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupSpinnerAdapter_MembersInjector implements MembersInjector<GroupSpinnerAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public GroupSpinnerAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
    // These asserts check for null only when assertions are enabled at run time.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<GroupSpinnerAdapter> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
      return new GroupSpinnerAdapter_MembersInjector(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(GroupSpinnerAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
  }

}
