/*
 * Fills PrimerActivity's session and API client fields from two providers, calling get() on each
 * provider once per injectMembers call. A null instance is rejected with NullPointerException. The
 * two static helpers each set a single field from its provider.
 */
package com.pelvobex.lib.ui.activities;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.network.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrimerActivity_MembersInjector implements MembersInjector<PrimerActivity> {
  private final Provider<Session> mSessionProvider;
  private final Provider<ApiClient> mApiClientProvider;

  public PrimerActivity_MembersInjector(
      Provider<Session> mSessionProvider, Provider<ApiClient> mApiClientProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails later at get().
    assert mSessionProvider != null;
    this.mSessionProvider = mSessionProvider;
    assert mApiClientProvider != null;
    this.mApiClientProvider = mApiClientProvider;
  }

  public static MembersInjector<PrimerActivity> create(
      Provider<Session> mSessionProvider, Provider<ApiClient> mApiClientProvider) {  
      return new PrimerActivity_MembersInjector(mSessionProvider, mApiClientProvider);
  }

  @Override
  public void injectMembers(PrimerActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.mSession = mSessionProvider.get();
        instance.mApiClient = mApiClientProvider.get();
      
    }
  }
  
  public static void injectMSession(PrimerActivity instance, Provider<Session> mSessionProvider) {
    instance.mSession = mSessionProvider.get();
  }
  
  public static void injectMApiClient(PrimerActivity instance, Provider<ApiClient> mApiClientProvider) {
    instance.mApiClient = mApiClientProvider.get();
  }
}
