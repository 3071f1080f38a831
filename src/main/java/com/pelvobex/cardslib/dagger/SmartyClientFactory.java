package com.pelvobex.cardslib.dagger;

public final class SmartyClientFactory implements dagger.a.b_2<com.smartystreets.api.a.a_2> {
  private final ServiceModule module;

  public SmartyClientFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public com.smartystreets.api.a.a_2 get() {
    // Each get reads the credentials from resources again and returns a new instance.
    return provideSmartyClient(module);
  }

  public static SmartyClientFactory create(ServiceModule module) {
    return new SmartyClientFactory(module);
  }

  public static com.smartystreets.api.a.a_2 provideSmartyClient(ServiceModule instance) {
    return dagger.a.d.a(
        instance.provideSmartyClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
