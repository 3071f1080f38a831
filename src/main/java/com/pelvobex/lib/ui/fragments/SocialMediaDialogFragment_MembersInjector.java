/*
 * A Dagger members injector that sets SocialMediaDialogFragment's mGlider from a Provider.
 * injectMembers rejects a null instance, while the static injectMGlider makes the same assignment
 * without that check.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.lib.interfaces.Glider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialMediaDialogFragment_MembersInjector
    implements MembersInjector<SocialMediaDialogFragment> {
  private final Provider<Glider> mGliderProvider;

  public SocialMediaDialogFragment_MembersInjector(Provider<Glider> mGliderProvider) {
    assert mGliderProvider != null;
    this.mGliderProvider = mGliderProvider;
  }

  public static MembersInjector<SocialMediaDialogFragment> create(
      Provider<Glider> mGliderProvider) {
    return new SocialMediaDialogFragment_MembersInjector(mGliderProvider);
  }

  @Override
  public void injectMembers(SocialMediaDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection; whether each call returns the same Glider depends on the
    // provider's scope.
    instance.mGlider = mGliderProvider.get();
  }

  public static void injectMGlider(
      SocialMediaDialogFragment instance, Provider<Glider> mGliderProvider) {
    instance.mGlider = mGliderProvider.get();
  }
}
