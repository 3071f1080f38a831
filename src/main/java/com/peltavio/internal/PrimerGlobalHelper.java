/*
 * Holds the SDK's shared instance and routes public calls to injected managers once a Dagger graph
 * is ready. The options constructor records settings, then builds the graph on a pool thread,
 * injects this object and starts attribution, and it releases mInitLatch whether that succeeds or
 * throws. Every method that reaches a manager first calls ensureInitialized, which waits up to
 * four seconds on the latch and returns the success flag; on false most of them just log a
 * warning. The testing constructor injects a supplied component at once, so its latch starts open
 * and success is true.
 */
package com.peltavio.internal;

import android.app.Application;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.peltavio.PrimerAttribution;
import com.peltavio.PrimerOptions;
import com.peltavio.PrimerUser;
import com.peltavio.callbacks.TargetingLinkCallback;
import com.peltavio.internal.dagger.CoreComponent;
import com.peltavio.internal.dagger.DaggerCoreComponent;
import com.peltavio.internal.dagger.modules.CoreModule;
import com.peltavio.internal.dagger.modules.DatabaseModule;
import com.peltavio.internal.dagger.modules.PrimerModule;
import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.event.types.ActionEvent;
import com.peltavio.internal.event.types.CustomEvent;
import com.peltavio.internal.event.types.FlowEvent;
import com.peltavio.internal.event.types.LogoutEvent;
import com.peltavio.internal.exception.PMRRuntimeException;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.manager.ValidationManager;
import com.peltavio.internal.model.DeviceInfo;
import com.peltavio.internal.utils.ErrorReporter;
import com.peltavio.internal.utils.JsonUtils;
import com.peltavio.internal.utils.TimeUtils;
import com.peltavio.internal.utils.log.PrimerLog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimerGlobalHelper {

  public static final String HOST = "sdk-backend.example";

  private static final String TAG = "PrimerGlobalHelper";
  /**
   * The most recently constructed helper; both constructors overwrite it.
   */
  private static PrimerGlobalHelper sInstance;
  public static long sFirstActivityStartTime; // time first activity started
  /**
   * Set by both constructors; used for the graph build timing log and getDeltaSinceSdkStart.
   */
  public static long sSdkStartTime; // time we started the sdk

  public final Application mApp;
  /**
   * Starts false in the options path and becomes true only after build, injection and attribution
   * start all succeed; callers read it through ensureInitialized.
   */
  public AtomicBoolean mInitializedSuccess = new AtomicBoolean(false);

  /**
   * Injected fields stay null until inject runs on the background thread.
   */
  @Inject
  public RemoteDataManager mRemoteDataManager;

  @Inject
  SessionManager mSessionManager;

  @Inject
  UserManager mUserManager;

  @Inject
  EventsManager mEventsManager;

  @Inject
  AttributionManager mAttributionManager;

  @Inject
  FacebookManager mFacebookManager;

  @Inject
  DeviceInfo mDeviceInfo;

  @Inject
  ValidationManager mValidationManager;

  /**
   * The options constructor sets this before the graph exists, so an error report from a failed
   * build carries the options token; a successful injection replaces it with the graph's named
   * token.
   */
  @Inject
  @Named("token")
  public String mToken;

  /**
   * Null in the options path until the background build returns.
   */
  @VisibleForTesting
  CoreComponent mCoreComponent;

  @Nullable
  private String mClientFontLocation = null;

  private long mAdvertiserIdTimeoutMillis;
  /**
   * Both timeouts are only stored here and exposed through getters.
   */
  private long mLaunchCallTimeoutMillis;

  /**
   * Count 1 in the options path and 0 in the testing path; BuildDagTask counts it down once, after
   * success or failure.
   */
  CountDownLatch mInitLatch;

  /**
   * Runs graph construction off the calling thread; its outcome is published through
   * mInitializedSuccess and mInitLatch rather than the AsyncTask result.
   */
  class BuildDagTask extends AsyncTask<Void, Void, Void> {

    final Application app;
    DaggerCoreComponent.Builder builder;
    final PrimerOptions options;

    BuildDagTask(@NonNull DaggerCoreComponent.Builder builder, @NonNull Application app, @NonNull PrimerOptions options) {
      this.app = app;
      this.options = options;
      this.builder = builder;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      /*
       * Build the Dagger graph, inject this helper and start the attribution manager
       */

      PrimerLog.d(TAG, "BuildDagTask() - doInBackground");

      try {
        // Negative values raise the thread's scheduling priority, so the graph build competes
        // strongly with other work.
        android.os.Process.setThreadPriority(-19);

        mCoreComponent = builder.build();
        // Injection must come before the start call below, because mAttributionManager is null
        // until then.
        mCoreComponent.inject(PrimerGlobalHelper.this);

        PrimerLog.d(TAG, "BuildDagTask() - DAG build time took " + TimeUtils.secondsSince(sSdkStartTime));

        mAttributionManager.start(options.getShouldUseAdvertiserId());

        // Reached only if every step above succeeded.
        mInitializedSuccess.getAndSet(true);
      } catch (Throwable throwable) {
        mInitializedSuccess.getAndSet(false);

        PrimerLog.e(TAG, "Error initializing the Primer SDK", throwable);
        ErrorReporter.report(app, mToken, throwable);
      }

      // This sits outside the try so waiters are released on both outcomes. Without it, every
      // ensureInitialized call would block the full four seconds and return false.
      mInitLatch.countDown();
      return null;
    }
  }

  @VisibleForTesting
  public PrimerGlobalHelper(@NonNull Application app, CoreComponent coreComponent,
                            long advertiserIdTimeoutMillis, long launchCallTimeout) {
    this.mApp = app;
    // The testing path treats the supplied component as ready: success is true and the latch needs
    // no countdown, so ensureInitialized returns immediately.
    this.mInitializedSuccess = new AtomicBoolean(true);
    mInitLatch = new CountDownLatch(0);

    mCoreComponent = coreComponent;
    mCoreComponent.inject(this);

    sInstance = this;

    mAdvertiserIdTimeoutMillis = advertiserIdTimeoutMillis;
    mLaunchCallTimeoutMillis = launchCallTimeout;

    mClientFontLocation = null;

    PrimerLog.setMinPriorityLevel(2);

    // store our start time
    sSdkStartTime = System.currentTimeMillis();
  }

  public PrimerGlobalHelper(@NonNull Application app, @NonNull final PrimerOptions options) {
    this.mApp = app;

    mAdvertiserIdTimeoutMillis = options.getAdIdTimeoutMillis();
    mLaunchCallTimeoutMillis = options.getLaunchCallTimeoutMillis();
    mClientFontLocation = options.getFontLocation();
    mToken = options.getToken();

    int logLevel = options.getLogLevel();
    PrimerLog.i(TAG, "setting log level to " + logLevel);
    PrimerLog.setMinPriorityLevel(logLevel);

    // Created before the task starts, since the task counts it down and ensureInitialized reads
    // it.
    mInitLatch = new CountDownLatch(1);

    // store our start time
    sSdkStartTime = System.currentTimeMillis();

    DaggerCoreComponent.Builder builder = createCoreComponentBuilder(mApp, options);
    // The thread pool executor lets the build run alongside other AsyncTasks instead of queueing
    // behind them on the serial default.
    new BuildDagTask(builder, app, options).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    // Published before the graph is ready, so callers using getInstance may block in
    // ensureInitialized until the build finishes.
    sInstance = this;
  }

  /**
   * Supplies the core and database modules with the application, and the primer module with HOST
   * and the options token.
   */
  DaggerCoreComponent.Builder createCoreComponentBuilder(@NonNull Application app, @NonNull final PrimerOptions options) {
    return DaggerCoreComponent.builder()
        .coreModule(new CoreModule(mApp))
        .primerModule(new PrimerModule(HOST, options.getToken()))
        .databaseModule(new DatabaseModule(mApp));
  }

  public static PrimerGlobalHelper getInstance() {
    if (sInstance == null) {
      // Thrown when no constructor has run yet.
      throw new PMRRuntimeException("Primer has not been initialized. Have you called Primer.init() in your Application class??");
    }
    return sInstance;
  }

  //returns the installed application instance
  @NonNull
  public Application getApp() {
    return this.mApp;
  }

  //returns the advertiser id timeout in millis
  public long getAdvertiserIdTimeoutMillis() {
    return mAdvertiserIdTimeoutMillis;
  }

  //returns the launch call timeout in millis
  public long getLaunchCallTimeoutMillis() {
    return mLaunchCallTimeoutMillis;
  }

  /**
   * Get the install attribution data for this session, returns NULL if the SDK is not initialized.
   *
   * @return PrimerAttribution containing install attribution data
   */
  @Nullable
  public PrimerAttribution getInstallAttribution() {
    PrimerAttribution attribution = null;
    // Returns null both when initialization failed or timed out and when the manager is missing.
    if (ensureInitialized() && mAttributionManager != null) {
      attribution = mAttributionManager.getInstallAttribution();
    } else {
      PrimerLog.w(TAG, "getInstallAttribution() SDK not initialized");
    }
    return attribution;
  }

  /**
   * Get the latest attribution data for this session, returns NULL if the SDK is not initialized.
   *
   * @return PrimerAttribution containing latest attribution data
   */
  @Nullable
  public PrimerAttribution getLatestAttribution() {
    PrimerAttribution attribution = null;
    if (ensureInitialized() && mAttributionManager != null) {
      attribution = mAttributionManager.getLatestAttribution();
    } else {
      PrimerLog.w(TAG, "getLatestAttribution() SDK not initialized");
    }
    return attribution;
  }

  /**
   * Get the font location that a client has passed to Primer
   *
   * @return the path to the font asset
   */
  @Nullable
  public String getClientFontLocation() {
    return mClientFontLocation;
  }

  /**
   * Send a custom primer event from the SDK with a fixed name & optional additional params
   *
   * @param name                 name of the event, must not be null
   * @param additionalProperties optional additional analytics params associated with event
   */
  public void trackEventWithName(@NonNull String name, @Nullable JSONObject additionalProperties) {
    if (ensureInitialized() && mEventsManager != null) {
      // Checked after initialization. TextUtils.isEmpty rejects both null and "", so such names
      // are dropped with a warning.
      if (TextUtils.isEmpty(name)) {
        PrimerLog.w(TAG, "Trying to send an event with an empty name. please specify an event name");
        return;
      }
      CustomEvent customEvent = new CustomEvent(name, additionalProperties);
      mEventsManager.schedulePrimerEvent(customEvent);
    } else {
      PrimerLog.w(TAG, "trackEventWithName() SDK not initialized");
    }
  }

  /**
   * Builds the request body from the targeting value, optional params, user properties, token and
   * device info, then hands it with the callback to the attribution manager. When not initialized
   * the callback is never called, and a JSONException from any put reaches the caller.
   */
  public void getTargetingLink(@NonNull String targeting, @Nullable JSONObject additionalParams, @NonNull TargetingLinkCallback targetingLinkCallback) throws JSONException {
    if (ensureInitialized() && mAttributionManager != null) {
      JSONObject postData = new JSONObject();
      // Uppercased with Locale.ROOT so the value does not depend on the device locale; for example
      // "promo" becomes "PROMO".
      postData.put("targeting", targeting.toUpperCase(Locale.ROOT));
      if (additionalParams != null) {
        postData.put("additional_params", additionalParams);
      }
      postData.put("user_properties", mUserManager.getUserProperties());
      postData.put("token", mToken);
      JsonUtils.merge(mDeviceInfo.toJson(), postData);

      mAttributionManager.requestTargetingLink(postData, targetingLinkCallback);
    } else {
      PrimerLog.w(TAG, "getTargetingLink() SDK not initialized");
    }
  }

  /**
   * Add key-value params to the user properties.
   *
   * @param userProperties custom user properties to append, can be null
   */
  public void appendUserProperties(@Nullable Map<String, String> userProperties) {
    if (ensureInitialized() && mUserManager != null) {
      mUserManager.appendUserProperties(userProperties, true);
    } else {
      PrimerLog.w(TAG, "appendUserProperties() SDK not initialized");
    }
  }

  public void handleLogout() {
    // Acts only when all five managers are present. The user is cleared and validation and
    // Facebook state are reset before the logout event is scheduled and the session manager is
    // notified.
    if (ensureInitialized() && mUserManager != null && mValidationManager != null && mFacebookManager != null && mEventsManager != null && mSessionManager != null) {
      mUserManager.clearUser();
      mValidationManager.reset();
      mFacebookManager.reset();
      LogoutEvent logoutEvent = new LogoutEvent();
      mEventsManager.schedulePrimerEvent(logoutEvent);
      mSessionManager.onUserLoggedOut();
    } else {
      PrimerLog.w(TAG, "handleLogout() SDK not initialized");
    }

  }

  public void handleLogIn(@Nullable String userId) {
    // The empty check runs before ensureInitialized, so an empty id returns without waiting on the
    // latch.
    if (TextUtils.isEmpty(userId)) {
      PrimerLog.w(TAG, "Cannot login user with an empty user id");
    } else if (ensureInitialized() && mUserManager != null) {
      PrimerUser primerUser = mUserManager.getCurrentUser();
      if (primerUser != null) {
        String currentId = primerUser.getUserId();
        // A repeat login with the current id is a no-op. With current id "u1", handleLogIn("u1")
        // returns here, while "u2" sets the id and schedules an ActionEvent.
        if (currentId != null && currentId.equals(userId)) {
          PrimerLog.d(TAG, "User already logged in with user id == " + userId);
          return;
        }
      }
      mUserManager.setUserId(userId);
      if (mEventsManager != null) {
        mEventsManager.schedulePrimerEvent(new ActionEvent());
      }
    } else {
      PrimerLog.w(TAG, "handleLogIn() SDK not initialized");
    }
  }

  /**
   * Same flow as handleLogIn, but a changed id schedules a FlowEvent instead of an ActionEvent.
   */
  public void handleSignup(@Nullable String userId) {
    if (TextUtils.isEmpty(userId)) {
      PrimerLog.w(TAG, "Cannot sign up a user with an empty user id");
    } else if (ensureInitialized() && mUserManager != null) {
      PrimerUser primerUser = mUserManager.getCurrentUser();
      if (primerUser != null) {
        String currentId = primerUser.getUserId();
        if (currentId != null && currentId.equals(userId)) {
          PrimerLog.d(TAG, "User already logged in with user id == " + userId);
          return;
        }
      }
      mUserManager.setUserId(userId);
      if (mEventsManager != null) {
        mEventsManager.schedulePrimerEvent(new FlowEvent());
      }
    } else {
      PrimerLog.w(TAG, "handleSignup() SDK not initialized");
    }
  }

  @Nullable
  public PrimerUser getCurrentUser() {
    PrimerUser user = null;
    if (ensureInitialized() && mUserManager != null) {
      user = mUserManager.getCurrentUser();
    } else {
      PrimerLog.w(TAG, "getCurrentUser() SDK not initialized");
    }
    return user;
  }

  @Nullable
  public CoreComponent getCoreComponent() {
    // Returns the held component even when initialization failed, so the result may be null.
    if (!ensureInitialized()) {
      PrimerLog.w(TAG, "getCoreComponent() SDK not initialized");
    }
    return mCoreComponent;
  }

  /**
   * Used to ensure the SDK is initialized and the mCoreComponent is ready for use
   *
   * @return true if initialized okay, false if it did not
   */
  private boolean ensureInitialized() {
    // Fast path once the latch is open: no waiting, just the recorded outcome.
    if (mInitLatch.getCount() == 0) {
      return mInitializedSuccess.get();
    }
    long start = System.currentTimeMillis();
    PrimerLog.d(TAG, "ensureInitialized() before await");
    try {
      // Waits at most four seconds. On timeout or interrupt the current flag is returned, which
      // stays false unless the task has already set it, and the next call waits again.
      mInitLatch.await(4L, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      PrimerLog.e(TAG, "Error ensuring our component is initialized", e);
    } finally {
      PrimerLog.d(TAG, "init latch waited %.2f seconds", TimeUtils.secondsSince(start));
    }
    return mInitializedSuccess.get();
  }

  public static double getDeltaSinceSdkStart() {
    // Seconds since the last constructor ran.
    return TimeUtils.secondsSince(sSdkStartTime);
  }

  public static double getDeltaSinceActivityCreation() {
    // Seconds since sFirstActivityStartTime, which this class only reads.
    return TimeUtils.secondsSince(sFirstActivityStartTime);
  }
}
