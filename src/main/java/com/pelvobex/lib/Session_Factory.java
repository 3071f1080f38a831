/*
 * Dagger factory that builds a new Session on every get, passing a Gson taken from the provider
 * each time; the assert in the constructor runs only when assertions are enabled.
 */
package com.pelvobex.lib;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Session_Factory implements Factory<Session> {
  private final Provider<Gson> gsonProvider;

  public Session_Factory(Provider<Gson> gsonProvider) {  
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Session get() {  
    return new Session(gsonProvider.get());
  }

  public static Factory<Session> create(Provider<Gson> gsonProvider) {  
    return new Session_Factory(gsonProvider);
  }
}
