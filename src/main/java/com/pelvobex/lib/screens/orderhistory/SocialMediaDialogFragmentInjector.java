/*
 * Static setters that copy the three injected dependencies into a SocialMediaDialogFragment's
 * protected fields. They do no null checks and work only because they share the fragment's
 * package.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.app.Application;

import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.util.analytics.MarketingHandler;

public final class SocialMediaDialogFragmentInjector {
  public static void injectImageLoader(SocialMediaDialogFragment target, ImageLoader imageLoader) {
    target.imageLoader = imageLoader;
  }

  public static void injectAnalytics(SocialMediaDialogFragment target, MarketingHandler analytics) {
    target.analytics = analytics;
  }

  public static void injectApplication(SocialMediaDialogFragment target, Application application) {
    target.application = application;
  }
}
