/*
 * Fills the Glider and Bus fields of a HorizontalGalleryAdapter from stored providers. The static
 * create and the constructor only keep the providers. injectMembers throws a NullPointerException
 * for a null adapter and otherwise delegates both fields to AbsBaseAdapter_MembersInjector, which
 * holds the setters for these base adapter fields.
 */
package com.pelvobex.lib.adapter;

import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.widget.AbsBaseAdapter_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HorizontalGalleryAdapter_MembersInjector implements MembersInjector<HorizontalGalleryAdapter> {
  private final Provider<Glider> mGliderProvider;
  private final Provider<Bus> mBusProvider;

  public HorizontalGalleryAdapter_MembersInjector(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
    // Takes effect only when Java assertions are enabled.
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<HorizontalGalleryAdapter> create(Provider<Glider> mGliderProvider, Provider<Bus> mBusProvider) {  
      return new HorizontalGalleryAdapter_MembersInjector(mGliderProvider, mBusProvider);
  }

  @Override
  public void injectMembers(HorizontalGalleryAdapter instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    AbsBaseAdapter_MembersInjector.injectMGlider(instance, mGliderProvider);
    AbsBaseAdapter_MembersInjector.injectMBus(instance, mBusProvider);
  }

}
