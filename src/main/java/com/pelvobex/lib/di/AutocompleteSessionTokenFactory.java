/*
 * Supplies a Places AutocompleteSessionToken through NetworkModule.createSessionToken, which
 * creates a new token on every call, so each get() yields a distinct token.
 */
package com.pelvobex.lib.di;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AutocompleteSessionTokenFactory implements Factory<AutocompleteSessionToken> {
  private final NetworkModule module;

  public AutocompleteSessionTokenFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public AutocompleteSessionToken get() {
    return proxyProvideAutocompleteSessionToken(module);
  }

  public static AutocompleteSessionTokenFactory create(NetworkModule module) {
    return new AutocompleteSessionTokenFactory(module);
  }

  /** Proxies {@link NetworkModule#createSessionToken()}. */
  public static AutocompleteSessionToken proxyProvideAutocompleteSessionToken(
      NetworkModule instance) {
    // Null from the module triggers NullPointerException here with this message.
    return Preconditions.checkNotNull(instance.createSessionToken(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
