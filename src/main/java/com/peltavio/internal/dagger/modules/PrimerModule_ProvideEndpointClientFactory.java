/*
 * Supplies EndpointClient through PrimerModule.provideEndpointClient. get() gets DeviceInfo and an
 * OkHttpClient.Builder from its providers, and the module combines them with its stored base URL
 * and token into a new EndpointClient. checkNotNull turns a null result into a
 * NullPointerException with the given message.
 */
package com.peltavio.internal.dagger.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;
import com.peltavio.internal.model.DeviceInfo;
import com.peltavio.internal.network.EndpointClient;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PrimerModule_ProvideEndpointClientFactory implements Factory<EndpointClient>{
  private final PrimerModule module;
  private final javax.inject.Provider<DeviceInfo> deviceInfoProvider;
  private final javax.inject.Provider<OkHttpClient.Builder> okHttpClientBuilderProvider;

  public PrimerModule_ProvideEndpointClientFactory(PrimerModule module, javax.inject.Provider<DeviceInfo> deviceInfoProvider, javax.inject.Provider<OkHttpClient.Builder> okHttpClientBuilderProvider) {  
    assert module != null;
    this.module = module;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert okHttpClientBuilderProvider != null;
    this.okHttpClientBuilderProvider = okHttpClientBuilderProvider;
  }

  @Override
  public EndpointClient get() {  
    // The base URL and token do not come through providers; they are fixed in the PrimerModule
    // instance handed to this factory.
    return checkNotNull(module.provideEndpointClient(deviceInfoProvider.get(), okHttpClientBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EndpointClient> create(PrimerModule module, javax.inject.Provider<DeviceInfo> deviceInfoProvider, javax.inject.Provider<OkHttpClient.Builder> okHttpClientBuilderProvider) {  
    return new PrimerModule_ProvideEndpointClientFactory(module, deviceInfoProvider, okHttpClientBuilderProvider);
  }
}
