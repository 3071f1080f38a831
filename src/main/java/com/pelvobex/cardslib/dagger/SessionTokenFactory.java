/*
 * Supplies AutocompleteSessionToken values to dependency injection. Each get calls
 * ServiceModule.provideSessionToken, which returns AutocompleteSessionToken.newInstance(), so
 * callers get a new token every time.
 */
package com.pelvobex.cardslib.dagger;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class SessionTokenFactory implements dagger.internal.Factory<AutocompleteSessionToken> {
  private final ServiceModule module;

  public SessionTokenFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AutocompleteSessionToken get() {
    return provideSessionToken(module);
  }

  public static SessionTokenFactory create(ServiceModule module) {
    return new SessionTokenFactory(module);
  }

  public static AutocompleteSessionToken provideSessionToken(ServiceModule instance) {
    // A null token would fail here with a NullPointerException and this message.
    return dagger.internal.Preconditions.checkNotNull(
        instance.provideSessionToken(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
