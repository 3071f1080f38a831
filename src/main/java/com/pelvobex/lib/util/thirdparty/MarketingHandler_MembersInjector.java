package com.pelvobex.lib.util.thirdparty;

import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelvobex.lib.Session;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketingHandler_MembersInjector implements MembersInjector<MarketingHandler> {
  private final Provider<MixpanelAPI> mMixpanelProvider;
  private final Provider<Session> mSessionProvider;
  private final Provider<AppsFlyerLib> mAppsFlyerProvider;

  public MarketingHandler_MembersInjector(
      Provider<MixpanelAPI> mMixpanelProvider,
      Provider<Session> mSessionProvider,
      Provider<AppsFlyerLib> mAppsFlyerProvider) {
    // Java assert statements only run when assertions are enabled, so otherwise these null checks
    // are skipped.
    assert mMixpanelProvider != null;
    this.mMixpanelProvider = mMixpanelProvider;
    assert mSessionProvider != null;
    this.mSessionProvider = mSessionProvider;
    assert mAppsFlyerProvider != null;
    this.mAppsFlyerProvider = mAppsFlyerProvider;
  }

  public static MembersInjector<MarketingHandler> create(
      Provider<MixpanelAPI> mMixpanelProvider,
      Provider<Session> mSessionProvider,
      Provider<AppsFlyerLib> mAppsFlyerProvider) {
    return new MarketingHandler_MembersInjector(
        mMixpanelProvider, mSessionProvider, mAppsFlyerProvider);
  }

  @Override
  public void injectMembers(MarketingHandler instance) {
    // A null instance throws before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per field on every injection, so whether instances are shared between
    // handlers depends on how each provider is scoped.
    instance.mMixpanel = mMixpanelProvider.get();
    instance.mSession = mSessionProvider.get();
    instance.mAppsFlyer = mAppsFlyerProvider.get();
  }

  /**
   * Each static setter calls its provider's get() and overwrites only that one field, leaving the
   * other two untouched.
   */
  public static void injectMMixpanel(
      MarketingHandler instance, Provider<MixpanelAPI> mMixpanelProvider) {
    instance.mMixpanel = mMixpanelProvider.get();
  }

  public static void injectMSession(
      MarketingHandler instance, Provider<Session> mSessionProvider) {
    instance.mSession = mSessionProvider.get();
  }

  public static void injectMAppsFlyer(
      MarketingHandler instance, Provider<AppsFlyerLib> mAppsFlyerProvider) {
    instance.mAppsFlyer = mAppsFlyerProvider.get();
  }
}
