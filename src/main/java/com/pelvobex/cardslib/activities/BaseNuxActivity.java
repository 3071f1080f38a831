/*
 * Runs the app's intro screen and its Nux page flow. When shouldShowNux is false, onCreate shows
 * the intro image and starts a request chain: fetchHello stores the uid and experiment results,
 * fetchUser loads the user or logs out, and onSetupComplete preloads data and hands off to
 * routeFromDeepLink. Otherwise the intent's link goes straight to the DeepLinkHandler, with a 300
 * ms fallback timer. The handler's callbacks and the event-bus subscriber load Nux pages into
 * fragments, open deep links or call onNuxFallback, with sessionStore flags and the nux,
 * pendingDeepLink and nuxCheckPending fields carrying state between steps.
 */
package com.pelvobex.cardslib.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.misc.Ab;
import com.pelvobex.cardslib.network.responses.misc.HelloResponse;
import com.pelvobex.cardslib.network.responses.misc.MonthlyCardResponse;
import com.pelvobex.cardslib.screens.gifts.GiftDataRepository;
import com.pelvobex.cardslib.screens.nux.ContentProviderLoginHelper;
import com.pelvobex.cardslib.screens.nux.DeepLinkHandler;
import com.pelvobex.cardslib.screens.nux.NuxFragment;
import com.pelvobex.cardslib.util.AppFlags;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.model.nux.Nux;
import com.pelvobex.libcommons.model.nux.NuxPage;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseNuxActivity extends BaseActivity {

    // Constants
    private static final int nuxContainerId = AppResources.Id.nux_container;

    // Activity UI
    private RelativeLayout rootLayout;
    /**
     * Stays null unless showIntroScreen ran; continueNuxFlow uses that to tell whether the intro
     * is on screen.
     */
    private ImageView backgroundImage;

    // Logic
    private Handler timeoutHandler;
    /**
     * Posted only in the shouldShowNux branch of onCreate; onDestroy removes it so the fallback
     * cannot fire after the activity is gone.
     */
    private Runnable timeoutRunnable;
    /**
     * Set by a successful loadNux or loadNuxCampaign and null until then; the onCreate timeout and
     * startNux's failure path read null as no Nux loaded.
     */
    private Nux nux;
    /**
     * Copied from AppFlags.notificationsEnabled in fetchUser when the brand check passes; decides
     * whether a successful user load overwrites the AppFlags prize values.
     */
    private boolean shouldCheckExperiments = false;
    private DeepLinkHandler nuxPresenter;
    private DeepLinkHandler.NuxCallbacks nuxPresenterListener;

    /**
     * Link received through openLink before the Nux was seen; openDeepLink saves it as the
     * deferred deep link when the user leaves the Nux.
     */
    protected String pendingDeepLink;

    /**
     * Set by continueNuxFlow when no session ID exists yet; routeFromDeepLink reads it and resets
     * it to false on every path.
     */
    private boolean nuxCheckPending = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new link instead of the launch intent.
        setIntent(intent);

        // The device key and the data string are both lowercased, so the prefix test below ignores
        // case.
        String deviceKey = SincerelyApp.getInstance().getDeviceKey().toLowerCase();
        if (shouldShowNux()) {
            // Only handle intent data that starts with the device key
            if (!TextUtils.isEmpty(getIntent().getDataString()) && getIntent().getDataString().toLowerCase().startsWith(deviceKey)) {
                String intentDeeplink = getIntent().getDataString().toLowerCase();
                String intentDeeplinkWithoutSpaces;
                if (!TextUtils.isEmpty(intentDeeplink)) {
                    intentDeeplinkWithoutSpaces = intentDeeplink.replaceAll("\\s+", "");
                } else {
                    intentDeeplinkWithoutSpaces = SincerelyApp.getInstance().getDeviceKey().toLowerCase();
                }
                // This activity finishes before the link opens, and the link passed on is the
                // original data string, not the lowercased, space-free copy used for the check.
                finish();
                if (isNuxDeepLink(intentDeeplinkWithoutSpaces, "nux")) {
                    IntentHelper.openDeepLink(this, getIntent().getDataString());
                } else {
                    IntentHelper.openInternalDeepLink(this, getIntent().getDataString());
                }
            }
        }
    }

    /**
     * Checks whether the path of the deep link, after the device key, contains the given segment.
     *
     * @param deepLink the deep link to check
     * @param isNuxLink the path segment to look for, typically "nux"
     */
    public boolean isNuxDeepLink(String deepLink, String isNuxLink) {
        // Whitespace is removed, an empty link is replaced by the lowercased device key, and the
        // link must start with the device key as stored.
        try {
            String deepLinkWithoutSpaces;
            if (!TextUtils.isEmpty(deepLink)) {
                deepLinkWithoutSpaces = deepLink.replaceAll("\\s+", "");
            } else {
                deepLinkWithoutSpaces = SincerelyApp.getInstance().getDeviceKey().toLowerCase();
            }

            String deviceKey = SincerelyApp.getInstance().getDeviceKey();
            if (!TextUtils.isEmpty(deepLinkWithoutSpaces) && !TextUtils.isEmpty(isNuxLink) && !TextUtils.isEmpty(deviceKey) && deepLinkWithoutSpaces.startsWith(deviceKey)) {
                if (deepLinkWithoutSpaces.contains("?")) {
                    // The '?' is known to be present here, so everything from it onward is
                    // dropped.
                    String deepLinkWithoutUrlParams = deepLinkWithoutSpaces.substring(0, Math.max(deepLinkWithoutSpaces.indexOf("?"), 0));
                    deepLinkWithoutSpaces = deepLinkWithoutUrlParams;
                }

                String noSpaceLowercaseDeeplink = deepLinkWithoutSpaces.toLowerCase();
                // Lowercasing happens only after the prefix test; replaceFirst treats the device
                // key as a regular expression.
                String noDeviceKeySubstringDeeplink = noSpaceLowercaseDeeplink.replaceFirst(deviceKey, "");
                String deeplinkNoDeviceKeyNoParams = noDeviceKeySubstringDeeplink;

                ArrayList<String> deepLinkAsArrayList = new ArrayList<String>(Arrays.asList(deeplinkNoDeviceKeyNoParams.split("/")));
                if (!TextUtils.isEmpty(deeplinkNoDeviceKeyNoParams) && !deepLinkAsArrayList.isEmpty() && deepLinkAsArrayList.contains(isNuxLink)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception during the check counts as not a Nux link.
            return false;
        }

        return false;
    }

    // Subclasses can override this to use the Nux flow
    public boolean shouldShowNux() {
        return false;
    }

    private void setupNuxPresenter() {
        nuxPresenterListener = new DeepLinkHandler.NuxCallbacks() {
            @Override
            public void openLink(String url) {
                // Both alternatives require isNuxSeen(), and between them they cover every value
                // of the two run flags, so this branch runs exactly when the Nux has been seen.
                if ((sessionStore.isNuxSeen() && (sessionStore.isAppsflyerDeeplinkRun() || sessionStore.isFacebookDeeplinkRun()))
                        || (sessionStore.isNuxSeen() && (!sessionStore.isAppsflyerDeeplinkRun() || !sessionStore.isFacebookDeeplinkRun()))) {
                    // Consumes any deferred attribution link and its run flag, so
                    // routeFromDeepLink will not act on it again.
                    if (sessionStore.isAppsflyerDeeplinkRun() || sessionStore.isFacebookDeeplinkRun()) {
                        sessionStore.setAppsflyerDeeplinkRun(false);
                        sessionStore.setFacebookDeeplinkRun(false);
                        sessionStore.clearAppsflyerDeeplink();
                        sessionStore.clearFacebookDeeplink();
                    }
                    finish();
                    IntentHelper.openInternalDeepLink(BaseNuxActivity.this, url);
                } else {
                    // Nux not seen yet: the link waits in pendingDeepLink while the default Nux
                    // loads.
                    pendingDeepLink = url;
                    startNux(-1);
                }
            }

            @Override
            public void openCampaign(int i) {
                // Campaigns go through startNuxAlternate, which loads from the campaign endpoint
                // instead of the plain Nux one.
                startNuxAlternate(i);
            }

            @Override
            public void openNuxScreen(int i) {
                startNux(i);
            }

            @Override
            public void onProceed() {
                continueNuxFlow();
            }

            @Override
            public void onDeepLinkHandled() {
                continueNuxFlow();
            }
        };

        // Created once per activity; setupNuxPresenter is only called from onCreate.
        if (nuxPresenter == null) {
            nuxPresenter = new DeepLinkHandler(this, nuxPresenterListener);
        }

        // Notify nuxPresenter that everything is ready
        nuxPresenter.onReady();

        // Request Facebook deferred deeplink
        nuxPresenter.startFacebookFetch();
    }

    protected abstract void onNuxFallback();

    /**
     * Chooses the next step after the deep-link handler finishes or a Nux request fails: wait for
     * a session, show the Nux, or leave through onNuxFallback.
     */
    protected void continueNuxFlow() {
        // Without a session ID the Nux flow has to wait for fetchHello
        if (TextUtils.isEmpty(sessionStore.getSessionId())) {
            // routeFromDeepLink, reached after fetchHello and fetchUser complete, picks this flag
            // up.
            nuxCheckPending = true;
        } else {
            if (!sessionStore.isNuxSeen()) {
                // If the Nux has not been seen, start the Nux flow
                startNux(-1);
            } else {
                // Nux has been seen and we have no deeplink, send to fallback Activity
                // But only after we have fully shown the intro screen
                if (backgroundImage != null) {
                    // This path is the intro case, since only showIntroScreen assigns
                    // backgroundImage; onNuxFallback waits until the fade ends.
                    AnimationUtils2.fadeOut(backgroundImage, 500, 2000, new AnimationUtils2.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            onNuxFallback();
                        }
                    });
                } else if (sessionStore.isNuxFragmentVisible()) {
                    // A Nux fragment already on screen stays; only the flag is reset and no
                    // fallback runs.
                    sessionStore.setNuxFragmentVisible(false);
                } else {
                    onNuxFallback();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the 300 ms fallback from running against a destroyed activity.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }

        if (nuxPresenter != null) {
            nuxPresenter.onNoLink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before showIntroScreen looks up its views.
        setContentView(AppResources.Layout2.activity_base_nux);

        // The handler must exist before either branch below, because startNuxFromIntent calls it
        // directly.
        setupNuxPresenter();

        if (!shouldShowNux()) {
            showIntroScreen();
            fetchHello();
        } else {
            startNuxFromIntent();

            // Fall back if neither intent data nor Nux data is there after the delay
            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Falls back only when the intent carries no link and no Nux has arrived
                    // within 300 ms; otherwise the handler or the Nux response drives the flow.
                    if ((getIntent().getDataString() == null) && (nux == null)) {
                        onNuxFallback();
                    }
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, 300);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // BaseActivity.onStart registers the activity itself; this separate subscriber object
        // holds the Nux event handlers and follows the same start/stop lifetime.
        eventBus.register(busSubscriber);
    }

    @Override
    protected void onStop() {
        super.onStop();

        eventBus.unregister(busSubscriber);
    }

    private void showIntroScreen() {
        rootLayout = (RelativeLayout) findViewById(AppResources.Id.intro_root);
        backgroundImage = (ImageView) findViewById(AppResources.Id.intro_image);
        // If a resource is missing, the exception is recorded and the intro layout stays hidden
        // because the visibility call is skipped; the analytics event is still sent.
        try {
            backgroundImage.setImageResource(getIntroImageRes());
            rootLayout.setBackgroundColor(getIntroBackgroundColor());
            rootLayout.setVisibility(View.VISIBLE);
        } catch (Resources.NotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        analytics.trackAmplitudeEvent("Viewed: Intro");
    }

    protected abstract int getIntroImageRes();

    /**
     * Default white; subclasses override it to match their intro image.
     */
    protected int getIntroBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    protected void fetchHello() {
        String abExperimentFlag = null;
        // When the brand check passes, "1" is sent if no session is stored and "0" otherwise; the
        // excluded brand sends null.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.POSTAGRAM) {
            abExperimentFlag = (sessionStore.hasNoSession() ? "1" : "0");
        }

        api.loadHelloForExperiment(abExperimentFlag).subscribe(new ErrorIgnoringSubscriber<HelloResponse>() {

            @Override
            public void onFailure(Throwable throwable) {
                // The failure is recorded in Crashlytics, then a retry dialog is shown whose
                // button calls fetchHello again, restarting the whole chain.
                FirebaseCrashlytics.getInstance().setCustomKey("Network Request Crash", "Network Request Hello() Crash");
                FirebaseCrashlytics.getInstance().recordException(new Exception(new Throwable("Network Request Hello() Crash", throwable)));
                final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(BaseNuxActivity.this);
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    try {
                        // No dialog is shown on an activity that is already finishing.
                        if (!activity.isFinishing()) {
                            Dialogs.createAlertDialog(activity, ResourceHelper.getString(AppResources.Strings.error_title),
                                    ResourceHelper.getString(AppResources.Strings.error_message),
                                    ResourceHelper.getString(AppResources.Strings.try_again), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            fetchHello();
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log("BaseNuxActivity " + e.toString());
                        // If building the dialog throws, a toast with the same three strings
                        // replaces it, without a retry action.
                        ToastUtils.show(SincerelyApp.getInstance(), ResourceHelper.getString(AppResources.Strings.error_title) + " " + ResourceHelper.getString(AppResources.Strings.error_message) + " " + ResourceHelper.getString(AppResources.Strings.try_again));
                    }
                }
            }

            @Override
            public void onSuccess(HelloResponse helloResponse) {
                // Keeps the stored uid when the response carries none.
                if (!TextUtils.isEmpty(helloResponse.getUid())) {
                    sessionStore.setUid(helloResponse.getUid());
                }

                final String previewUrl = helloResponse.getGiftCardPopUpGifUrl();
                // Stored even when null, which replaces any earlier preview URL; only a non-null
                // one is preloaded.
                sessionStore.setPreviewUrl(previewUrl);
                if (previewUrl != null) {
                    appComponent.preloadUrl(previewUrl);
                }

                if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.POSTAGRAM) {
                    // Each result goes to ExperimentStore, which stores an empty result as "a";
                    // the ink gift result is stored only when that experiment is active.
                    Ab experiments = helloResponse.getAb();
                    if (experiments != null && experiments.getSelectCardTypeExperiment() != null) {
                        ExperimentStore.getInstance().setExperiment("select_card_type_experiment", experiments.getSelectCardTypeExperiment().getAbResult());
                    }

                    if (experiments != null && experiments.getFolderCardExperiment() != null) {
                        ExperimentStore.getInstance().setExperiment("folder_card_experiment", experiments.getFolderCardExperiment().getAbResult());
                    }

                    if (experiments != null && experiments.getGiftInInk() != null && experiments.getGiftInInk().isIsActive()) {
                        ExperimentStore.getInstance().setExperiment("ink_gifts_perfect_gift_experiment", experiments.getGiftInInk().getAbResult());
                    }
                }

                // fetchUser runs whether or not a session ID is stored.
                if (!TextUtils.isEmpty(sessionStore.getSessionId())) {
                    fetchUser();
                } else {
                    fetchUser();
                }
            }
        });
    }

    /**
     * Precedence: a Facebook deferred link that is a Nux link, then an AppsFlyer one, then any
     * deferred link waiting on a pending check, and otherwise the activity's own intent link. Each
     * handled deferred link is cleared and its run flag dropped, so it is acted on only once.
     */
    private void routeFromDeepLink() {
        if (sessionStore.isFacebookDeeplinkRun() && !TextUtils.isEmpty(sessionStore.getFacebookDeeplink()) && isNuxDeepLink(sessionStore.getFacebookDeeplink(), "nux")) {
            nuxPresenter.handleLink(sessionStore.getFacebookDeeplink(), DeepLinkHandler.AttributionSource.FACEBOOK);

            // Clear Sessionstore for FB DeferredDeeplink
            sessionStore.clearFacebookDeeplink();
            sessionStore.setFacebookDeeplinkRun(false);
        } else if (sessionStore.isAppsflyerDeeplinkRun() && !TextUtils.isEmpty(sessionStore.getAppsflyerDeeplink()) && isNuxDeepLink(sessionStore.getAppsflyerDeeplink(), "nux")) {
            nuxPresenter.handleLink(sessionStore.getAppsflyerDeeplink(), DeepLinkHandler.AttributionSource.APPSFLYER);

            // Clear SessionStore for Appsflyer
            sessionStore.clearAppsflyerDeeplink();
            sessionStore.setAppsflyerDeeplinkRun(false);
        } else if (nuxCheckPending && (sessionStore.isFacebookDeeplinkRun() && !TextUtils.isEmpty(sessionStore.getFacebookDeeplink()) || sessionStore.isAppsflyerDeeplinkRun() && !TextUtils.isEmpty(sessionStore.getAppsflyerDeeplink()))) {
            // A deferred deeplink is waiting on the pending Nux check
            if (sessionStore.isNuxSeen()) {
                // && binds tighter than ||, so this branch needs nuxCheckPending plus either a run
                // Facebook link or a run AppsFlyer link, Nux or not; a seen Nux continues the
                // flow, otherwise the default Nux loads.
                continueNuxFlow();
            } else {
                startNux(-1);
            }
        } else {
            if (!sessionStore.isNuxSeen()) {
                startNuxFromIntent();
            } else {
                startNuxFromIntent();
            }
        }
        // Reset on every path, so a pending check is used at most once.
        nuxCheckPending = false;
    }

    private void fetchUser() {
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.POSTAGRAM) {
            // Read before the request so the success handler acts on the flag's value at that
            // moment.
            shouldCheckExperiments = AppFlags.notificationsEnabled;
        }

        api.getUser().subscribe(new ErrorIgnoringSubscriber<User>() {
            @Override
            public void onFailure(Throwable throwable) {
                // A failed user load logs out locally, but setup still completes, so routing
                // happens either way.
                sessionStore.logout();
                onSetupComplete();
            }

            @Override
            public void onSuccess(User user) {
                sessionStore.setUser(user);
                // onSetupComplete runs before the AppFlags lines below, so code it reaches sees
                // the earlier AppFlags values.
                onSetupComplete();

                if (AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.POSTAGRAM) {
                    if (shouldCheckExperiments) {
                        // testMode is true only for a user who has won a prize without completing
                        // install; deviceToken takes the prize drawer URL.
                        AppFlags.testMode = sessionStore.hasWonPrize() && !sessionStore.isInstallComplete();
                        AppFlags.deviceToken = sessionStore.getPrizeDrawerUrl();
                    }
                }
            }
        });
    }

    protected void onSetupComplete() {
        // We can start preloading stuff like countries and group types
        fetchSettings();
        api.cacheCountries();
        api.cacheGroupTypes();
        api.cacheEventTypes();
        GiftDataRepository.INSTANCE.loadGifts(false, null);

        // Attempted once for unregistered users: markAutoLoginDone is called right after, whatever
        // the login outcome, so later setups skip it.
        if (!sessionStore.isUserRegistered() && !sessionStore.isAutoLoginDone()) {
            new ContentProviderLoginHelper().loginFromProviders();
            sessionStore.markAutoLoginDone();
        }

        sessionStore.isNuxSeen();

        // Fetch Monthly Card
        fetchMonthlyCard();

        // Route according to any pending deeplink
        routeFromDeepLink();
    }

    private void fetchMonthlyCard() {
        api.loadPromotions().subscribe(new ErrorIgnoringSubscriber<MonthlyCardResponse>() {
            @Override
            public void onSuccess(MonthlyCardResponse monthlyCardResponse) {
                // An empty code clears any stored monthly card.
                if (TextUtils.isEmpty(monthlyCardResponse.getMonthlyCardCode())) {
                    sessionStore.clearMonthlyCard();
                } else {
                    // The event is posted before the new values are stored, so a subscriber that
                    // reads sessionStore during the post sees the previous count.
                    eventBus.post(new Payloads.MonthlyFreeCountEvent(monthlyCardResponse.getMonthlyFreeCount()));
                    sessionStore.setMonthlyFreeCount(monthlyCardResponse.getMonthlyFreeCount());
                    sessionStore.setMonthlyCardCode(monthlyCardResponse.getMonthlyCardCode());
                    sessionStore.setMonthlyCardValue(monthlyCardResponse.getMonthlyCardValue());
                }
            }
        });
    }

    /**
     * Passes the raw data string, which may be null, to the handler.
     */
    protected void startNuxFromIntent() {
        nuxPresenter.openUrl(getIntent().getDataString());
    }

    private void fadeOutIntro() {
        // Fades the intro root from opaque to clear over 400 ms after a 1000 ms delay, then sets
        // it GONE so it drops out of layout and touch handling.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(400);
        objectAnimator.setStartDelay(1000);
        objectAnimator.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }
            }
        });
        objectAnimator.start();
    }

    protected void fetchSettings() {
        ErrorIgnoringSubscriber<AppSettings> subscriber = new ErrorIgnoringSubscriber<AppSettings>() {
            @Override
            public void onSuccess(AppSettings appSettings) {
                sessionStore.setAppSettings(appSettings);
                Dialogs.showStartupMessage(BaseNuxActivity.this, appSettings);

                // onAfterCreate runs only after a successful settings load, not directly from
                // onCreate.
                onAfterCreate();
            }
        };
        api.loadAppSettings().subscribe(subscriber);
    }

    protected void startNux(int nuxId) {
        String start_id;
        // -1 means no specific start page and sends an empty id; any other value is sent as its
        // decimal string, for example 7 becomes "7".
        if (nuxId != -1) {
            start_id = String.valueOf(nuxId);
        } else {
            sessionStore.isNuxSeen();
            start_id = "";
        }

        api.loadNux(start_id, "").subscribe(new ErrorIgnoringSubscriber<NuxResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                // Marking the Nux seen first sends continueNuxFlow down the seen branch (intro
                // fade or fallback) instead of back into startNux(-1). If a Nux is already loaded,
                // it stays in place.
                sessionStore.markNuxSeen();
                if (nux == null) {
                    continueNuxFlow();
                }
            }

            @Override
            public void onSuccess(NuxResponse nuxResponse) {
                BaseNuxActivity.this.nux = nuxResponse.getNux();
                NuxFragment fragment = NuxFragment.newInstance(nux.getInitialPage(), nux);
                preloadBackgrounds();
                // The response can arrive after the activity's state has been saved, where a plain
                // commit would throw.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(nuxContainerId, fragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    protected void startNuxAlternate(int nuxId) {
        String start_id;
        if (nuxId != -1) {
            start_id = String.valueOf(nuxId);
        } else {
            start_id = "";
        }

        // Campaign variant: the id goes in the second argument, and on failure the flow continues
        // even if a Nux is already loaded.
        api.loadNuxCampaign("", start_id).subscribe(new ErrorIgnoringSubscriber<NuxResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                sessionStore.markNuxSeen();
                continueNuxFlow();
            }

            @Override
            public void onSuccess(NuxResponse nuxResponse) {
                BaseNuxActivity.this.nux = nuxResponse.getNux();
                NuxFragment fragment = NuxFragment.newInstance(nux.getInitialPage(), nux);
                preloadBackgrounds();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(nuxContainerId, fragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    private void preloadBackgrounds() {
        // Warms the image loader with every page's background before the pages are shown.
        for (NuxPage page : nux.getPages()) {
            String photoUrl = page.getBackgroundPhotoUrl();
            appComponent.preloadUrl(photoUrl);
        }
    }

    /**
     * Matches page ids ignoring case; with duplicate ids the last match wins, and null comes back
     * when nothing matches.
     */
    private NuxPage findPageById(String nuxPageId) {
        List<NuxPage> pages = nux.getPages();
        NuxPage resultPage = null;

        for (int i = 0; i < pages.size(); i++) {
            NuxPage currentPage = pages.get(i);
            if (currentPage.getId().equalsIgnoreCase(nuxPageId)) {
                resultPage = currentPage;
            }
        }
        return resultPage;
    }

    /**
     * Built by the field initializer, so it exists before onStart registers it.
     */
    final Object busSubscriber = new Object() {
        @Subscribe
        public void onGoToNextNuxPageEvent(Payloads.ValueHolder stringHolder) {
            // The event value is the target page id; the page is shown in a new fragment added to
            // the Nux container.
            NuxPage nuxPage = findPageById(stringHolder.getValue());
            NuxFragment fragment = NuxFragment.newInstance(nuxPage, nux);
            FragmentNavigation.addFragment(getSupportFragmentManager(), fragment, nuxContainerId);
        }

        @Subscribe
        public void onNuxDeepLinkClicked(Payloads.NameHolder nameHolder) {
            openDeepLink(nameHolder.getName());
        }

        @Subscribe
        public void onNuxBackgroundImageLoaded(Payloads.NuxBackgroundLoadedEvent empty) {
            // Marks the Nux as on screen so continueNuxFlow does not fall back, then fades the
            // intro away.
            sessionStore.setNuxFragmentVisible(true);
            fadeOutIntro();
        }

        @Subscribe
        public void onNuxBackgroundTookTooLong(Payloads.NuxBackgroundTimeoutEvent empty) {
            // A background that loads too slowly abandons the Nux through the fallback.
            onNuxFallback();
        }
    };

    protected void openDeepLink(String deepLink) {
        String deepLinkWithNoSpaces;
        if (!TextUtils.isEmpty(deepLink)) {
            // Whitespace is removed; an empty link becomes the lowercased device key.
            deepLinkWithNoSpaces = deepLink.replaceAll("\\s+", "");
        } else {
            deepLinkWithNoSpaces = SincerelyApp.getInstance().getDeviceKey().toLowerCase();
        }

        // Leaving the Nux through a link counts as having seen it.
        sessionStore.markNuxSeen();
        if (!TextUtils.isEmpty(pendingDeepLink)) {
            // Store the pending link as a deferred deeplink
            sessionStore.setDeeplinkDeferred(pendingDeepLink);
        }
        if (sessionStore.isNuxFragmentVisible()) {
            sessionStore.setNuxFragmentVisible(false);
        }
        // The activity finishes before the internal link opens.
        finish();
        IntentHelper.openInternalDeepLink(this, deepLinkWithNoSpaces);
    }

    protected Boolean isTaskRunning(Class className) {
        try {
            // Before API 23 the class is not checked: any activity that is not its task's root
            // counts as running.
            if (Build.VERSION.SDK_INT < 23) {
                if (!isTaskRoot()) {
                    return true;
                }
            } else {
                ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
                for (ActivityManager.AppTask task : am.getAppTasks()) {
                    // From API 23, each of the app's tasks is checked for a base activity of the
                    // given class, ignoring case.
                    if (task.getTaskInfo().baseActivity.getClassName().equalsIgnoreCase(className.getCanonicalName())) {
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null anywhere in the task info gives false.
            return false;
        }
        return false;
    }
}
