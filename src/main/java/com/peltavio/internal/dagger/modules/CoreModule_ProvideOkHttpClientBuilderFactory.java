/*
 * Turns CoreModule.provideOkHttpClientBuilder into a Factory. Each get() calls the module, which
 * returns a new builder already carrying the request and response interceptors; checkNotNull
 * throws a NullPointerException if the module returns null.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import okhttp3.OkHttpClient;

@SuppressWarnings("all")
public final class CoreModule_ProvideOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder>{
  private final CoreModule module;

  public CoreModule_ProvideOkHttpClientBuilderFactory(CoreModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {  
    return checkNotNull(module.provideOkHttpClientBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient.Builder> create(CoreModule module) {  
    return new CoreModule_ProvideOkHttpClientBuilderFactory(module);
  }
}
