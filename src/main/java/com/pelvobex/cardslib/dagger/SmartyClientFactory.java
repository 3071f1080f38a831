/*
 * Supplies the US autocomplete pro client. Each get runs ServiceModule.provideSmartyClient, which
 * builds static credentials from two string resources and points the client at
 * ApiConfig.smartyUrl.
 */
package com.pelvobex.cardslib.dagger;

public final class SmartyClientFactory implements dagger.internal.Factory<com.smartystreets.api.us_autocomplete_pro.Client> {
  private final ServiceModule module;

  public SmartyClientFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public com.smartystreets.api.us_autocomplete_pro.Client get() {
    return provideSmartyClient(module);
  }

  public static SmartyClientFactory create(ServiceModule module) {
    return new SmartyClientFactory(module);
  }

  public static com.smartystreets.api.us_autocomplete_pro.Client provideSmartyClient(ServiceModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(
        instance.provideSmartyClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
