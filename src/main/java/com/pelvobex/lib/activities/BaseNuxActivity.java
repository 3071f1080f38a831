/*
 * Abstract startup activity: it shows a splash, requests a greeting response that can carry a uid
 * and experiment buckets, then loads the user and settings before choosing between an onboarding
 * ("nux") flow and home. Deep links from the intent or from stored attribution links go through a
 * DeepLinkHandler, whose callbacks load a nux by id or code, open a URL, or call proceedWhenReady.
 * A loaded nux is shown as NuxFragment pages in one container. Page changes, link clicks and
 * background events come back over the event bus through busListener, which is registered only
 * between onStart and onStop. Subclasses supply navigateHome and the splash image.
 */
package com.pelvobex.lib.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.hello.HelloResponse;
import com.pelvobex.lib.screens.nux.ContentProviderLogin;
import com.pelvobex.lib.screens.nux.DeepLinkHandler;
import com.pelvobex.lib.screens.nux.NuxFragment;
import com.pelvobex.lib.util.AppFlags;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.config.RemoteConfig;
import com.pelvobex.libcommons.utils.ui.ToastUtils;
import com.pelvobex.libcommons.utils.animation.AnimationUtils;
import com.pelvobex.libcommons.model.nux.Nux;
import com.pelvobex.libcommons.model.nux.NuxPage;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;
import com.squareup.otto.Subscribe;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.k;

public abstract class BaseNuxActivity extends BaseActivity {
	private DeepLinkHandler.NuxCallbacks presenterCallback;
	/**
	 * Created once by setupPresenter and reused; every other path that touches it assumes that
	 * call already ran in onCreate.
	 */
	private DeepLinkHandler nuxPresenter;

	/**
	 * Set when proceedWhenReady runs before a uid exists; resolvePendingNavigation clears it once
	 * an attribution link is present and resumes the flow.
	 */
	private boolean pendingNuxCheck = false;

	/**
	 * True between onSaveInstanceState and the next onPostResume, when committing a fragment
	 * transaction would throw IllegalStateException; loadNux defers through pendingNuxFragment
	 * instead.
	 */
	private boolean stateSaved = false;
	private boolean pendingNuxFragment = false;

	private RelativeLayout splashLayout;
	private ImageView splashImage;
	/**
	 * Null until a nux request succeeds; showNuxFragment, preloadBackgrounds and findPageById
	 * dereference it, so they must run only after it is set.
	 */
	private Nux nux;

	/**
	 * Held while a nux is shown first; openDeepLink passes it to the application so it can be
	 * opened later.
	 */
	private String pendingDeepLink;
	private boolean isFgExperience = false;

	private static final int fragmentContainerId = AppResources.ViewIds.nuxFragmentContainer;

	private Handler handler;
	private Runnable timeoutRunnable;

	final Object busListener = new Object() {
		@Subscribe
		public void onGoToNextNuxPageEvent(ScreenModels.ValueHolder event) {
			// findPageById returns null when no page matches, and that null is passed on to
			// NuxFragment.newInstance.
			NuxPage nextPage = findPageById(event.getValue());
			FragmentUtils.showFragment(getSupportFragmentManager(), NuxFragment.newInstance(nextPage, nux), fragmentContainerId);
		}

		@Subscribe
		public void onNuxDeepLinkClicked(ScreenModels.TextHolder event) {
			openDeepLink(event.getText());
		}

		@Subscribe
		public void onNuxBackgroundImageLoaded(ScreenModels.CancelAction event) {
			application.setNuxBackgroundLoaded(true);
			animateSplashOut();
		}

		@Subscribe
		public void onNuxBackgroundTookTooLong(ScreenModels.HintState event) {
			navigateHome();
		}

		@Subscribe
		public void onFgExperienceEvent(EventWrappers.BooleanFlag event) {
			// The flag is stored even while nux is null, so a later loadNux result still respects
			// it.
			isFgExperience = event.getFlag();

			if (nux != null) {
				if (!isFgExperience) {
					showNuxFragment();
				} else {
					openDeepLink("fpgifts://home");
				}
			}
		}
	};

	/**
	 * When the new intent's data, compared in lower case, starts with the device id, the activity
	 * finishes and opens the link: in a browser if it has a "nux" path segment, otherwise as a
	 * localized URL.
	 */
	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		setIntent(i);

		final String device = GiftsManager.getInstance().getDeviceId().toLowerCase();
		if (isNuxEnabled() && !TextUtils.isEmpty(getIntent().getDataString()) && getIntent().getDataString().toLowerCase().startsWith(device)) {

			final String data = getIntent().getDataString().toLowerCase();

			finish();

			if (hasPathSegment(data, "nux")) {
				LinkUtils.openInBrowser(this ,getIntent().getDataString());
			} else {
				LinkUtils.openLocalizedUrl(this ,getIntent().getDataString());
			}
		}
	}

	private void setupPresenter() {
		this.presenterCallback = new DeepLinkHandler.NuxCallbacks() {
			@Override
			public void onNuxId(int nuxId) {
				loadNux(nuxId);
			}
			@Override
			public void onCampaignId(int nuxCode) {
				loadNuxByCode(nuxCode);
			}
			@Override
			public void onUrl(String url) {
				// Both halves require hasSeenNux, and the second half covers every case the first
				// misses, so the branch is taken exactly when the nux has been seen; otherwise the
				// URL is parked in pendingDeepLink and a nux is loaded first.
				if (application.hasSeenNux() && (application.hasAppsFlyerDeepLink() || application.hasFacebookDeepLink())
						|| application.hasSeenNux() && (!application.hasAppsFlyerDeepLink() || !application.hasFacebookDeepLink())) {
					if (application.hasAppsFlyerDeepLink() || application.hasFacebookDeepLink()) {
						// The reset event is posted before the attribution flags are cleared,
						// while deferred link data still exists.
						if (!TextUtils.isEmpty(application.getDeferredDeepLinkData())) {
							eventBus.post(new ScreenModels.ResetAction());
						}

						// Clearing both flags and links keeps resolvePendingNavigation from
						// processing the same link again.
						application.setHasAppsFlyerDeepLink(false);
						application.setHasFacebookDeepLink(false);

						application.clearAppsFlyerDeepLink();
						application.clearFacebookDeepLink();
					}

					finish();
					LinkUtils.openLocalizedUrl(BaseNuxActivity.this, url);
				} else {
					pendingDeepLink = url;
					loadNux(-1);
				}
			}
			@Override
			public void onReady() {
				loadNux(-1);
			}
			@Override
			public void onFinished() {
				proceedWhenReady();
			}
		};

		// The callback object is rebuilt on each call, but a handler that already exists keeps the
		// one it was built with.
		if (nuxPresenter == null) {
			nuxPresenter = new DeepLinkHandler(this, presenterCallback);
		}

		nuxPresenter.onReady();
		nuxPresenter.initFacebook();
	}

	// Checks whether a URL with the app's scheme contains the given path segment.
	public boolean hasPathSegment(String url, String pathSegment) {
		try {
			String clientId = GiftsManager.getInstance().getDeviceId();

			boolean hasPathSegment = false;
			List<String> pathSegments;
			if (!TextUtils.isEmpty(url)
					&& !TextUtils.isEmpty(pathSegment)
					&& !TextUtils.isEmpty(clientId)
					&& url.startsWith(clientId)) {
				String data = url;
				if (data.contains("?")) {
					int index = data.indexOf("?");
					int startIndex = Math.max(index, 0);
					data = data.substring(0, startIndex);
				}

				String pathData = data.toLowerCase().replaceFirst(clientId, "");
				pathSegments = new ArrayList<>(Arrays.asList(pathData.split("/")));

				if (!TextUtils.isEmpty(pathData)
						&& !pathSegments.isEmpty()
						&& pathSegments.contains(pathSegment)) {
					hasPathSegment = true;
				}
			}

			return hasPathSegment;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutIds.activityNux);

		setupPresenter();

		// With nux disabled (what this class's isNuxEnabled returns), startup runs splash,
		// greeting, user, settings; otherwise the intent data goes straight to the deep-link
		// handler.
		if (!isNuxEnabled()) {
			setupSplash();
			fetchHello();
		} else {
			handleIntentData();

			// Built on the main thread, so the timeout runs on the main looper.
			this.handler = new Handler();

			// Falls back to home when neither a link nor a nux arrived shortly after start.
			timeoutRunnable = new Runnable() {
				@Override
				public void run() {
					if (getIntent().getDataString() == null && nux == null) {
						navigateHome();
					}

					handler.removeCallbacks(timeoutRunnable);
				}
			};

			// The check runs once, 250 ms after creation; a data string or a loaded nux by then
			// keeps the activity open.
			handler.postDelayed(timeoutRunnable, 250L);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing the pending timeout keeps it from calling navigateHome after the activity is
		// destroyed.
		if (handler != null && timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}

		if (nuxPresenter != null) {
			nuxPresenter.onFinished();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Events posted while the activity is stopped are not delivered to busListener.
		eventBus.register(busListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		eventBus.unregister(busListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		stateSaved = false;

		// Shows a nux that arrived while state was saved, unless the flag event has switched the
		// flow away from it in the meantime.
		if (pendingNuxFragment) {
			pendingNuxFragment = false;

			if (nux != null && !isFgExperience) {
				showNuxFragment();
			}
		}
	}

	/**
	 * Returns false in this class; a subclass can override it to take the deep-link branch in
	 * onCreate.
	 */
	public boolean isNuxEnabled() {
		return false;
	}

	/**
	 * Without a uid it only sets pendingNuxCheck. With a uid, an unseen nux is loaded; a seen one
	 * leads home after the splash animation, or right away when there is no splash image, unless
	 * the background-loaded flag is set, in which case only that flag is cleared.
	 */
	protected void proceedWhenReady() {
		if (TextUtils.isEmpty(application.getUid())) {
			pendingNuxCheck = true;

			return;
		}

		if (!application.hasSeenNux()) {
			loadNux(-1);
		} else {
			if (splashImage != null) {
				// navigateHome runs from the end listener, so home opens only after the splash
				// animation finishes.
				AnimationUtils.animateView(splashImage, 500, 2000, new AnimationUtils.AnimationEndListener() {
					@Override
					public void onEnd() {
						navigateHome();
					}
				});
			} else if (application.isNuxBackgroundLoaded()) {
				application.setNuxBackgroundLoaded(false);
			} else {
				navigateHome();
			}
		}
	}

	private void setupSplash() {
		splashLayout = (RelativeLayout) findViewById(AppResources.ViewIds.splashLayout);
		splashImage = (ImageView) findViewById(AppResources.ViewIds.splashImage);

		// If the subclass's image resource is missing, the exception is recorded and the layout is
		// not made visible.
		try {
			splashImage.setImageResource(getSplashImageResource());

			// The splash image starts at 65% of its size.
			splashImage.setScaleX(0.65f);
			splashImage.setScaleY(0.65f);

			splashLayout.setVisibility(View.VISIBLE);
		} catch (Resources.NotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void fetchHello() {
		networkService.getHello().a(new Observer<HelloResponse>() {
			@Override
			public void onComplete() {
			}
			@Override
			public void onError(Throwable e) {
				// Whenever the activity is not finishing, the error dialog's button retries the
				// whole greeting request.
				Activity activity = new WeakReference<>(BaseNuxActivity.this).get();
				if (activity != null) {
					try {
						if (!activity.isFinishing()) {
							DialogUtils.showDialog(
									activity,
									ResourceUtils.getString(AppResources.StringIds.errorDialogTitle),
									ResourceUtils.getString(AppResources.StringIds.errorDialogMessage),
									ResourceUtils.getString(AppResources.StringIds.errorDialogButton),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											fetchHello();
										}
									});
						}
					} catch (Exception ex) {
						// When showing the dialog throws, the three dialog strings are joined with
						// spaces into one toast on the application context.
						FirebaseCrashlytics.getInstance().log("BaseNuxActivity " + ex.toString());

						ToastUtils.show(
								GiftsManager.getInstance().getApplication(),
								ResourceUtils.getString(AppResources.StringIds.errorDialogTitle) + " " +
								ResourceUtils.getString(AppResources.StringIds.errorDialogMessage) + " " +
								ResourceUtils.getString(AppResources.StringIds.errorDialogButton)
						);
					}
				}
			}
			@Override
			public void onSubscribe(Disposable d) {
			}
			@Override
			public void onNext(HelloResponse response) {
				if (!TextUtils.isEmpty(response.getUid())) {
					application.setUid(response.getUid());
				}

				HelloResponse.Ab ab = response.getAb();
				if (ab != null) {
					HelloResponse.Ab.FreeShippingTextExperiment freeShippingTextExperiment = ab.getFreeShippingTextExperiment();
					// Each experiment falls back to bucket "a" when its entry is missing;
					// RemoteConfig is left unchanged when the response has no ab block.
					RemoteConfig.getInstance().setValue("free_shipping_text_experiment",
							freeShippingTextExperiment != null ? freeShippingTextExperiment.getAbResult() : "a");
					HelloResponse.Ab.FpgBucksRYOExperiment fpgBucksRYOExperiment = ab.getFpgBucksRYOExperiment();
					RemoteConfig.getInstance().setValue("fpg_bucks_ryo_experiment",
							fpgBucksRYOExperiment != null ? fpgBucksRYOExperiment.getAbResult() : "a");
				}

				TextUtils.isEmpty(application.getUid());

				// Continues the startup chain: user, then settings, refreshes and navigation.
				fetchUser();

				application.setTextScaleConfigs(response.getTextScaleConfigs());
			}
		});
	}

	/**
	 * Precedence: the Facebook-flagged link with a "nux" segment, then the AppsFlyer-flagged one,
	 * then a deferred nux check with any stored link, and finally the intent data. Each processed
	 * link is cleared with its flag so it runs once.
	 */
	private void resolvePendingNavigation() {
		if (application.hasFacebookDeepLink() && !TextUtils.isEmpty(application.getFacebookDeepLink()) && hasPathSegment(application.getFacebookDeepLink(), "nux")) {
			nuxPresenter.processUrl(application.getFacebookDeepLink(), DeepLinkHandler.AttributionSource.FACEBOOK);

			application.clearFacebookDeepLink();

			application.setHasFacebookDeepLink(false);
		} else if (application.hasAppsFlyerDeepLink() && !TextUtils.isEmpty(application.getAppsFlyerDeepLink()) && hasPathSegment(application.getAppsFlyerDeepLink(), "nux")) {
			nuxPresenter.processUrl(application.getAppsFlyerDeepLink(), DeepLinkHandler.AttributionSource.APPSFLYER);

			application.clearAppsFlyerDeepLink();

			application.setHasAppsFlyerDeepLink(false);
		} else if (pendingNuxCheck && ((application.hasFacebookDeepLink() && !TextUtils.isEmpty(application.getFacebookDeepLink())) || (application.hasAppsFlyerDeepLink() && !TextUtils.isEmpty(application.getAppsFlyerDeepLink())))) {
			pendingNuxCheck = false;

			if (application.hasSeenNux()) {
				proceedWhenReady();
			} else {
				loadNux(-1);
			}
		} else {
			application.hasSeenNux();

			handleIntentData();
		}
	}

	private void fetchUser() {
		// Read before the request, so the value at request time decides whether AppFlags is
		// updated.
		final boolean featureEnabled = AppFlags.featureEnabled;

		apiService.getUser().b(new k<User>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				// A failed user load still continues startup, with the stored user cleared.
				application.clearUser();

				proceedAfterSettings();
			}
			@Override
			public void onNext(User user) {
				application.setUser(user);

				// Startup continues before the test-mode and override-URL flags are updated.
				proceedAfterSettings();

				if (featureEnabled) {
					AppFlags.testMode = application.isInternalUser() && !application.isTestModeDisabled();
					AppFlags.overrideUrl = application.getOverrideUrl();
				}
			}
		});
	}

	/**
	 * Settings load asynchronously, so initViews can run after the navigation decided at the end
	 * of this method.
	 */
	protected void proceedAfterSettings() {
		fetchSettings();

		networkService.refreshData();
		apiService.refreshSession();
		apiService.refreshCart();
		apiService.refreshCatalog();

		ContentProviderLogin contentProviderLogin = new ContentProviderLogin();

		if (application.isLoggedIn() || application.hasAttemptedAutoLogin()) {
			// busListener receives this as onFgExperienceEvent: isFgExperience becomes false and
			// an already loaded nux is shown.
			eventBus.post(new EventWrappers.BooleanFlag(false));
		} else {
			// The attempt is recorded so auto-login is tried once; later passes post the flag
			// event instead.
			contentProviderLogin.tryAutoLogin();
			application.setAutoLoginAttempted();
		}

		application.hasSeenNux();

		if (TextUtils.isEmpty(application.getClientId())) {
			contentProviderLogin.loadClientId();
		}

		resolvePendingNavigation();
	}

	private void handleIntentData() {
		// Forwards the intent's data string, which can be null, so setupPresenter must have run
		// first.
		nuxPresenter.onUrl(getIntent().getDataString());
	}

	private void animateSplashOut() {
		// The splash stays fully visible for 1000 ms, fades out over 400 ms, then is removed from
		// layout.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashLayout, "alpha", 1f, 0f);
		fadeOut.setDuration(400);
		fadeOut.setStartDelay(1000);
		fadeOut.addListener(new AnimationUtils.AnimationEndListener() {
			@Override
			public void onEnd() {
				if (splashLayout != null) {
					splashLayout.setVisibility(View.GONE);
				}
			}
		});
		fadeOut.start();
	}

	/**
	 * On success it stores the settings, shows any startup message and calls initViews; on error
	 * nothing happens, so initViews does not run.
	 */
	protected void fetchSettings() {
		k<AppSettings> settingsSubscriber = new k<AppSettings>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
			}
			@Override
			public void onNext(AppSettings settings) {
				application.setAppSettings(settings);

				DialogUtils.showStartupMessage(BaseNuxActivity.this, settings);

				initViews();
			}
		};

		apiService.getAppSettings().b(settingsSubscriber);
	}

	protected abstract void navigateHome();
	protected abstract int getSplashImageResource();

	private void loadNux(int nuxId) {
		// -1 means no specific nux and is sent as an empty id: loadNux(12) sends "12", loadNux(-1)
		// sends "".
		String nuxIdString = nuxId != -1 ? String.valueOf(nuxId) : "";
		if (nuxId == -1) {
			application.hasSeenNux();
		}

		networkService.getNux(nuxIdString, "").a(new Observer<NuxResponse>() {
			@Override
			public void onComplete() {
			}
			@Override
			public void onError(Throwable e) {
				application.markNuxSeen();

				// On failure the nux is marked seen, and startup continues only if no nux was
				// loaded earlier.
				if (nux == null) {
					proceedWhenReady();
				}
			}
			@Override
			public void onSubscribe(Disposable d) {
			}
			@Override
			public void onNext(NuxResponse nuxResponse) {
				nux = nuxResponse.getNux();

				if (stateSaved) {
					pendingNuxFragment = true;
				} else if (!isFgExperience) {
					showNuxFragment();
				}
			}
		});
	}

	private void loadNuxByCode(int nuxCode) {
		// The code goes in the second request argument, with an empty id in the first.
		String nuxCodeString = nuxCode != -1 ? String.valueOf(nuxCode) : "";

		networkService.getNuxByCode("", nuxCodeString).a(new Observer<NuxResponse>() {
			@Override
			public void onComplete() {
			}
			@Override
			public void onError(Throwable e) {
				// Unlike loadNux, an error here continues startup even if a nux is already loaded.
				application.markNuxSeen();

				proceedWhenReady();
			}
			@Override
			public void onSubscribe(Disposable d) {
			}
			@Override
			public void onNext(NuxResponse nuxResponse) {
				nux = nuxResponse.getNux();

				// Unlike loadNux, the fragment is shown without checking stateSaved or
				// isFgExperience.
				showNuxFragment();
			}
		});
	}

	private void showNuxFragment() {
		// Every page's background is prefetched before the initial page is added to the container.
		NuxFragment fragment = NuxFragment.newInstance(nux.getInitialPage(), nux);
		preloadBackgrounds();

		getSupportFragmentManager().a().a(fragmentContainerId, fragment).c();
	}

	private void preloadBackgrounds() {
		for (NuxPage page : nux.getPages()) {
			appComponent.prefetchImage(page.getBackgroundPhotoUrl());
		}
	}

	/**
	 * Matches ignoring case and keeps scanning, so the last match wins: with ids "A" and "b", "B"
	 * returns the "b" page; no match returns null.
	 */
	private NuxPage findPageById(String id) {
		List<NuxPage> pages = nux.getPages();
		NuxPage nextPage = null;

		for (int i = 0; i < pages.size(); i++) {
			NuxPage page = pages.get(i);

			if (page.getId().equalsIgnoreCase(id)) {
				nextPage = page;
			}
		}

		return nextPage;
	}

	protected void openDeepLink(String destination) {
		application.markNuxSeen();

		// A URL parked by onUrl is handed to the application so it outlives this finished
		// activity.
		if (!TextUtils.isEmpty(pendingDeepLink)) {
			application.setPendingDeepLink(pendingDeepLink);
		}

		if (application.isNuxBackgroundLoaded()) {
			// Resets the background flag so a later startup begins without it.
			application.setNuxBackgroundLoaded(false);
		}

		finish();
		LinkUtils.openLocalizedUrl(this ,destination);
	}
}
