/*
 * Fills a CategoryAdapter's Glider and Bus fields from the two providers given at construction.
 * Each injectMembers call passes those providers to AbsBaseAdapter_MembersInjector, which sets the
 * fields the adapter inherits. create is a static factory that does the same as the constructor.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.widget.AbsBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class CategoryAdapter_MembersInjector implements MembersInjector<CategoryAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public CategoryAdapter_MembersInjector(
      Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    // These non-null checks only run when Java assertions are enabled.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CategoryAdapter> create(
      Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {
    return new CategoryAdapter_MembersInjector(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(CategoryAdapter instance) {
    // A null target is rejected here, before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
  }
}
