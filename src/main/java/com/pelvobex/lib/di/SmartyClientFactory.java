/*
 * Supplies the SmartyStreets US autocomplete pro client; NetworkModule.createSmartyClient reads
 * the auth id and token from string resources and builds a new client with them on each get().
 */
package com.pelvobex.lib.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SmartyClientFactory implements Factory<com.smartystreets.api.us_autocomplete_pro.Client> {
  private final NetworkModule module;

  public SmartyClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public com.smartystreets.api.us_autocomplete_pro.Client get() {
    return proxyProvideSmartyClient(module);
  }

  public static SmartyClientFactory create(NetworkModule module) {
    return new SmartyClientFactory(module);
  }

  /** Proxies {@link NetworkModule#createSmartyClient()}. */
  public static com.smartystreets.api.us_autocomplete_pro.Client proxyProvideSmartyClient(NetworkModule instance) {
    // Null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.createSmartyClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
