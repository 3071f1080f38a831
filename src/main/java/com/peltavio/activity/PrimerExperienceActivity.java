/*
 * Base activity that shows a splash screen, runs an asynchronous launch request with a timeout,
 * and then hands control to an ExperienceManager that drives screens inside a Conductor router.
 * onCreate injects dependencies in two stages and returns to the subclass through
 * handlePrimerComplete on any setup failure or when the subclass opts out. Otherwise it either
 * starts a launch refresh with the splash visible or shows the experience at once. Launch results
 * arrive through onLaunchSuccess and onLaunchError, which update shared managers and call
 * startExperience; a CancelLaunchRunnable posted on mHandler cancels a task that outlives the
 * timeout. Client-facing validation, sign-up and purchase hooks only log by default, while the
 * final result methods forward to the ExperienceManager.
 */
package com.peltavio.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peltavio.PrimerAttribution;
import com.peltavio.PrimerPurchase;
import com.peltavio.R;
import com.peltavio.callbacks.FacebookUserValidationCallback;
import com.peltavio.callbacks.PrimerValidationCallback;
import com.peltavio.callbacks.ResetPasswordCallback;
import com.peltavio.callbacks.UserValidationCallback;
import com.peltavio.callbacks.ValidationCallback;
import com.peltavio.internal.PrimerGlobalHelper;
import com.peltavio.internal.LaunchTask;
import com.peltavio.internal.analytics.events.NoScreensEvent;
import com.peltavio.internal.analytics.events.PermissionRequestEvent;
import com.peltavio.internal.analytics.events.NoFlowEvent;
import com.peltavio.internal.EventBus;
import com.peltavio.internal.callbacks.ClientExperienceCallbacks;
import com.peltavio.internal.callbacks.LaunchCallbacks;
import com.peltavio.internal.dagger.CoreComponent;
import com.peltavio.internal.exception.PMRAllFlowsPausedException;
import com.peltavio.internal.exception.PMRNoFlowDefinedException;
import com.peltavio.internal.exception.PMRNoScreensInFlowException;
import com.peltavio.internal.exception.PrimerInvalidConfigurationException;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.ExperienceCallback;
import com.peltavio.internal.manager.ExperienceManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.model.ExperienceError;
import com.peltavio.internal.model.ExperienceType;
import com.peltavio.internal.model.action.OpenURLAction;
import com.peltavio.internal.utils.ErrorReporter;
import com.peltavio.internal.utils.PermissionUtils;
import com.peltavio.internal.utils.log.PrimerLog;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.peltavio.libs.d.v;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class PrimerExperienceActivity extends Activity
    implements PrimerValidationCallback, ClientExperienceCallbacks, LaunchCallbacks, ExperienceCallback {
  public static final String TAG = "PrimerExperienceActivity";
  /**
   * Extra key under which fillIntentBundle stores the ExperienceType; onCreate reads it back with
   * getSerializable.
   */
  public static final String ARG_KEY_EXP_TYPE = "exp_type";
  public static final String ARG_KEY_REFRESH = "refresh";

  Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Created in onCreate only after both injections succeed. refreshLaunchData posts it with the
   * launch timeout, startExperience and onStop remove it, and onDestroy nulls it.
   */
  private Runnable mCancelLaunchTaskRunnable;
  /**
   * Stays null when onCreate returns early, which is why most callers check it before delegating.
   */
  private ExperienceManager mExperienceManager = null;

  /**
   * Holds the subclass's splash layout, inflated in onCreate; it is made visible only on the
   * launch-refresh path.
   */
  private ViewGroup mClientSplashContainerView;

  /**
   * The view that will contain the UI reported for the current screen
   */
  private ViewGroup mRouterContainerView;
  // the controller router
  Router mRouter;

  /**
   * The in-flight launch request. Each refreshLaunchData call replaces it, and cancelLaunchTask
   * sets it to null once it has cancelled it.
   */
  private LaunchTask mLaunchTask = null;
  /**
   * Time the splash became visible; onLaunchError uses it to pad the splash up to the minimum
   * display time.
   */
  private long mSplashStartTime;
  /**
   * Defaults to NewUser, can be overridden by the launching intent's extra, and onCreate maps
   * Automatic back to NewUser.
   */
  private ExperienceType mExperienceType = ExperienceType.NewUser;
  /**
   * The deferred app link URL passed in the launching intent's extras, if any
   */
  @Nullable
  String mDeferredAppLinkUrlString;

  /**
   * Worker dependencies such as the launch config, response cache, event scheduler and managers;
   * they are injected only after the subclass declines to skip the experience.
   */
  protected final DaggerHolder mDaggerHolder = new DaggerHolder();
  /**
   * Injected before shouldSkipPrimerExperience is called, whereas mDaggerHolder is injected only
   * after that check.
   */
  final LaunchDaggerHolder mLaunchDaggerHolder = new LaunchDaggerHolder();
  /**
   * Taken from the core component in onCreate; onLaunchSuccess feeds it the full response JSON.
   */
  FlowManager mFlowManager;

  /**
   * -1 means no splash has been provided; onCreate finishes the activity if the subclass returns
   * any negative id.
   */
  int mSplashResId = -1;

  /**
   * Must return a non-negative layout resource, which onCreate inflates into the splash container.
   */
  protected abstract int getSplashLayoutResId();

  /**
   * Called on the exit paths: setup failures, skipping, experience errors or completion, empty or
   * unresolvable deep links, and launch errors for missing flows or paused flows.
   */
  protected abstract void handlePrimerComplete();

  /**
   * Checked after the launch injection; returning true ends the experience before worker injection
   * or any UI setup.
   */
  protected abstract boolean shouldSkipPrimerExperience();

  @Override
  @CallSuper
  protected void onCreate(final Bundle savedInstanceState) {
    // Stored as the activity start reference time before any other setup work.
    PrimerGlobalHelper.sFirstActivityStartTime = System.currentTimeMillis();
    super.onCreate(savedInstanceState);
    PrimerLog.d(TAG, "onCreate");
    // Throws PrimerInvalidConfigurationException when noHistory is set, aborting creation before
    // any injection.
    checkFlags();

    mSplashResId = getSplashLayoutResId();
    // A negative id finishes the activity directly, without calling handlePrimerComplete.
    if (mSplashResId < 0) {
      PrimerLog.e(TAG,
          "Primer misconfiguration. Please provide splash screen resource id by implementing getSplashLayoutResId()");
      finish();
      return;
    }

    CoreComponent coreComponent = PrimerGlobalHelper.getInstance().getCoreComponent();
    // Without a core component nothing can be injected, so control goes straight back to the
    // subclass.
    if (coreComponent == null) {
      PrimerLog.e(TAG, "Failed to Initialize SDK. CoreComponent is was not created successfully");
      handlePrimerComplete();
      return;
    }

    // Injection failures are logged, reported with the SDK token and turned into
    // handlePrimerComplete instead of crashing the activity.
    try {
      coreComponent.inject(mLaunchDaggerHolder);
    } catch (Throwable e) {
      PrimerLog.e(TAG, "Failed to Initialize SDK. "
          + "Exception thrown trying to create/inject our launch members");
      ErrorReporter.report(this, PrimerGlobalHelper.getInstance().mToken, e);
      handlePrimerComplete();
      return;
    }

    if (shouldSkipPrimerExperience()) {
      handlePrimerComplete();
      return;
    }

    try {
      coreComponent.inject(mDaggerHolder);
    } catch (Throwable e) {
      PrimerLog.e(TAG, "Failed to Initialize SDK. "
          + "Exception thrown trying to create/inject our worker members");
      ErrorReporter.report(this, PrimerGlobalHelper.getInstance().mToken, e);
      handlePrimerComplete();
      return;
    }

    v.a(getApplicationContext());

    // Created only after both injections succeed, so the timeout runnable exists only for a fully
    // injected activity.
    mCancelLaunchTaskRunnable = new CancelLaunchRunnable();

    final Intent launchedIntent = getIntent();
    final Bundle extras = launchedIntent.getExtras();
    if (extras != null) {
      if (extras.containsKey(ARG_KEY_EXP_TYPE)) {
        // The extra is cast directly, so a Serializable of any other type would throw
        // ClassCastException here.
        mExperienceType = (ExperienceType) extras.getSerializable(ARG_KEY_EXP_TYPE);
      }
      // The deferred app link is kept only if the extra is a String; any other type is ignored and
      // the field stays null.
      if (extras.containsKey("LaunchOptionsDeferredAppLinkURL")) {
        final Object deferredAppLinkUrlString = extras.get("LaunchOptionsDeferredAppLinkURL");
        if (deferredAppLinkUrlString instanceof String) {
          mDeferredAppLinkUrlString = (String) deferredAppLinkUrlString;
        }
      }
    }

    // Automatic is resolved here, so refreshLaunchData and showExperience never receive it from
    // mExperienceType.
    if (ExperienceType.Automatic == mExperienceType) {
      mExperienceType = ExperienceType.NewUser;
    }

    // The container layout must provide the controller_container, splashContainer and validation
    // ids, and the splash container is cast to FrameLayout.
    setContentView(R.layout.primer_activity_container);
    mRouterContainerView = (ViewGroup) findViewById(R.id.controller_container);
    mClientSplashContainerView = (FrameLayout) findViewById(R.id.splashContainer);
    final LayoutInflater inflater = getLayoutInflater();
    inflater.inflate(mSplashResId, mClientSplashContainerView, true);
    final View validationView = findViewById(R.id.validation);

    // Attaching with savedInstanceState lets Conductor restore its controller back stack after the
    // activity is recreated.
    mRouter = Conductor.attachRouter(this, mRouterContainerView, savedInstanceState);
    // Started here and stopped in onDestroy, so it spans the activity's lifetime once setup gets
    // this far.
    mDaggerHolder.activityResultHandler.start();

    // Built through the overridable factory, with this activity acting as both the experience
    // callback and the validation callback.
    try {
      mExperienceManager = createExperienceManager(mRouter, validationView, mRouterContainerView,
          this, this);
    } catch (Throwable e) {
      PrimerLog.e(TAG, "Failed to Initialize SDK. ExperienceManager "
          + "and its dependents failed to instantiate");
      ErrorReporter.report(this, PrimerGlobalHelper.getInstance().mToken, e);
      handlePrimerComplete();
      return;
    }

    mFlowManager = PrimerGlobalHelper.getInstance().getCoreComponent().getFlowManager();

    // On recreation nothing is started here; the restored router and onRestoreInstanceState carry
    // the experience forward.
    if (savedInstanceState == null) {
      // When the launch config needs a refresh, the splash stays up until the async launch reports
      // back. Otherwise the experience is shown at once and no launch task is created.
      if (mDaggerHolder.launchConfig.needsLaunchRefresh()) {
        // Show splash
        mClientSplashContainerView.setVisibility(View.VISIBLE);
        mSplashStartTime = System.currentTimeMillis();
        // Start the launch call & display experience or handle error
        refreshLaunchData();
      } else { // simply show experience
        mExperienceManager.showExperience(mExperienceType.getTypeString());
      }
    }
  }

  /**
   * Factory hook that may throw; onCreate turns any failure into handlePrimerComplete.
   */
  ExperienceManager createExperienceManager(@NonNull Router router, @NonNull View validationView,
      @NonNull View containerView, @NonNull ExperienceCallback experienceCallback,
      @NonNull PrimerValidationCallback validationCallback) throws Exception {
    return new ExperienceManager(router, validationView, containerView, experienceCallback,
        validationCallback);
  }

  @Override
  @CallSuper
  protected void onStart() {
    super.onStart();
    PrimerLog.d(TAG, "onStart() after super");
    // Registered only between onStart and onStop, so the manager receives bus events only while
    // the activity is started.
    if (mExperienceManager != null) {
      EventBus.getInstance().register(mExperienceManager);
    }
  }

  /**
   * If the launch task is running, terminate it
   *
   * @return whether the task was running and has been cancelled
   */
  boolean cancelLaunchTask() {
    // Only a RUNNING task counts. For a PENDING or FINISHED task nothing is done, the reference is
    // kept and the method returns false.
    final boolean taskCancellable =
        mLaunchTask != null && mLaunchTask.getStatus() == AsyncTask.Status.RUNNING;
    if (taskCancellable) {
      PrimerLog.d(TAG, "Launch task is still running, will interrupt");
      // cancel(true) may interrupt the worker thread, and dropping the reference makes later calls
      // return false.
      mLaunchTask.cancel(true);
      mLaunchTask = null;
      PrimerLog.d(TAG, "Launch task was alive, interrupting");
    }
    return taskCancellable;
  }


  @Override
  @CallSuper
  protected void onStop() {
    PrimerLog.d(TAG, "onStop() before super");
    // Unregistering can throw if the manager is null or was never registered; those exceptions are
    // ignored.
    try {
      EventBus.getInstance().unregister(mExperienceManager);
    } catch (IllegalArgumentException | NullPointerException whatever) {
    }
    // Any running launch and its pending timeout are dropped when the activity stops.
    cancelLaunchTask();
    mHandler.removeCallbacks(mCancelLaunchTaskRunnable);
    super.onStop();
  }

  @Override
  @CallSuper
  protected void onDestroy() {
    // These null checks cover the case where onCreate returned before injection filled
    // mDaggerHolder.
    if (mDaggerHolder.activityResultHandler != null) {
      mDaggerHolder.activityResultHandler.stop();
    }
    if (mDaggerHolder.launchConfig != null) {
      // Marks the shared launch config inactive when this activity goes away.
      mDaggerHolder.launchConfig.active = false;
    }
    mCancelLaunchTaskRunnable = null;
    mRouterContainerView = null;
    super.onDestroy();
    PrimerLog.d(TAG, "onDestroy() after super");
  }

  @Override
  @CallSuper
  public void onBackPressed() {
    PrimerLog.d(TAG, "onBackPressed()");
    // if the client hits back button on the launch task
    if (cancelLaunchTask()) {
      // let the parent handle the back press
      super.onBackPressed();
      return;
    }

    // The manager gets the first chance to consume the press; only if it declines does the default
    // back behaviour run.
    if (mExperienceManager != null && mExperienceManager.handleBackPressed()) {
      // the experience manager consumed the back press
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    PrimerLog.d(TAG, "finish() before super");
    super.finish();
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    PrimerLog.d(TAG, "onRestoreInstanceState() after super");
    if (mExperienceManager != null) {
      // Restores the manager's state after onCreate has rebuilt the manager and reattached the
      // router.
      mExperienceManager.restoreInstanceState(savedInstanceState);
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    PrimerLog.d(TAG, "onSaveInstanceState() after super");
    if (mExperienceManager != null) {
      mExperienceManager.saveInstanceState(outState);
    }
  }

  /**
   * Cancels any executing launch thread & executes a new one
   */
  void refreshLaunchData() {
    // The timeout comes from global configuration and bounds how long the cancel runnable waits
    // before firing.
    long timeoutMillis = PrimerGlobalHelper.getInstance().getLaunchCallTimeoutMillis();
    PrimerLog.d(TAG, "refreshLaunchData() - using timeout milliseconds == %d ", timeoutMillis);

    // Cancels any running task first, so only one launch task runs at a time from this activity.
    cancelLaunchTask();

    // requiresLogin is true only when this activity is an AbstractPrimerWithUserActivity. The task
    // runs on THREAD_POOL_EXECUTOR, so it runs in parallel instead of queuing behind other
    // AsyncTasks on the serial default.
    mLaunchTask = createLaunchTask(mRouterContainerView,
        mExperienceType.getTypeString(),
        this,
        mDeferredAppLinkUrlString,
        this instanceof AbstractPrimerWithUserActivity);
    // launch task and auto launch of screen happens
    // asynchronously
    mLaunchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    // The old timeout is removed before a new one is posted, so the window starts from this
    // launch. For example, a 5000 ms timeout cancels the task 5 s from now if it is still RUNNING.
    mHandler.removeCallbacks(mCancelLaunchTaskRunnable);
    mHandler.postDelayed(mCancelLaunchTaskRunnable, timeoutMillis);
  }

  /**
   * Factory hook for the launch task; refreshLaunchData starts whatever task it returns.
   */
  LaunchTask createLaunchTask(@NonNull ViewGroup viewContainer,
      @NonNull String experienceType, @NonNull LaunchCallbacks launchListener,
      @Nullable String deferredAppLinkUrlString, boolean requiresLogin) {
    return new LaunchTask(viewContainer, experienceType, launchListener, deferredAppLinkUrlString,
        requiresLogin);
  }

  /**
   * Any experience error is logged and then ends the flow through handlePrimerComplete.
   */
  @Override
  public void handleExperienceError(@NonNull ExperienceError error) {
    PrimerLog.e(TAG, "Error in the Primer Experience. %s", error);
    handlePrimerComplete();
  }

  @Override
  public void handleExperienceFinished() {
    PrimerLog.d(TAG, "Experience has finished");
    handlePrimerComplete();
  }

  @Override
  public void handleDeepLink(final OpenURLAction deepLinkAction) {
    String deepLinkUrl = deepLinkAction.getUrl();
    // An empty or null URL ends the experience instead of launching anything.
    if (TextUtils.isEmpty(deepLinkUrl)) {
      handlePrimerComplete();
      return;
    }
    // Placeholders in the URL are replaced from the dynamic variable manager before the intent is
    // built.
    if (DynamicVariableManager.containsDynamicVariable(deepLinkUrl)) {
      deepLinkUrl = mDaggerHolder.dynamicVariableManager.replaceDynamicVariables(deepLinkUrl);
    }

    final Intent openIntent = constructDeepLinkIntentForUri(deepLinkUrl);
    // Verify that the intent will resolve to an activity
    final int numIntentsCapable =
        this.getPackageManager().queryIntentActivities(openIntent, 0).size();
    // Checking queryIntentActivities first avoids ActivityNotFoundException; with no matching
    // activity the experience ends instead.
    if (numIntentsCapable > 0) {
      // Start the activity that the intent can resolve to
      startActivity(openIntent);
      // The activity finishes after opening the link only when the action asks to close itself;
      // otherwise it stays behind the opened activity.
      if (deepLinkAction.isCloseSelf()) {
        finish();
      }
    } else {
      handlePrimerComplete();
    }
  }

  /**
   * Builds a plain ACTION_VIEW intent for the parsed URI; subclasses may override it to change how
   * deep links open.
   */
  protected Intent constructDeepLinkIntentForUri(@NonNull final String uri) {
    final Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW);
    launchBrowserIntent.setData(Uri.parse(uri));
    return launchBrowserIntent;
  }

  /**
   * Both buttons only dismiss the dialog. A null title leaves that button out, so with both titles
   * null the dialog has no buttons.
   */
  @Override
  public void showDialog(final String title, @NonNull final String message,
      @Nullable final String positiveButtonTitle, @Nullable final String negativeButtonTitle) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(message);

    if (positiveButtonTitle != null) {
      builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });
    }


    if (negativeButtonTitle != null) {
      builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });
    }

    final AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * One PermissionRequestEvent is scheduled per requested permission, after the request has been
   * issued.
   */
  @TargetApi(23)
  @Override
  public void requestPermissions(String[] permissionTypes) {
    PermissionUtils.requestPermissions(this, permissionTypes);
    for (String permissionType : permissionTypes) {
      mDaggerHolder.eventScheduler.schedulePrimerEvent(new PermissionRequestEvent(permissionType));
    }
  }

  /**
   * Opens the system app-details settings for this package in a new task, kept out of history and
   * recents.
   */
  @Override
  public void startInstalledAppDetailsActivity() {
    final Intent i = new Intent();
    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.setData(Uri.parse("package:" + getPackageName()));
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    startActivity(i);
  }

  /**
   * Callback for Launch Call <br>
   * <br>
   * If you opt to heavily customize launch UI, you may override this method to change the upstream
   * behavior after the launch call has occurred / splash displayed. Please call super() to get
   * default behavior
   *
   * @param throwable the error raised by the launch call
   */
  @Override
  public void onLaunchError(final Throwable throwable) {
    PrimerLog.e(TAG, throwable, "Launch Error :: ", throwable);
    // A launch result that arrives after finish() is ignored, and no experience is started.
    if (isFinishing()) {
      PrimerLog.d(TAG, "Activity is finishing. Don't try and start experience");
      return;
    }
    // Attribution is reported on the error path too, so the subclass hook can fire for either
    // launch outcome.
    notifyAttribution();

    // The inner check handles the no-screens case inside this branch. Either way, an analytics
    // event with both elapsed-time measures is scheduled and the experience ends.
    if (throwable instanceof PMRNoFlowDefinedException) {
      final double timeSinceActivityCreation = PrimerGlobalHelper.getDeltaSinceActivityCreation();
      final double timeSinceInitializeCalled = PrimerGlobalHelper.getDeltaSinceSdkStart();

      if (throwable instanceof PMRNoScreensInFlowException) {
        final PMRNoScreensInFlowException noScreensException =
            (PMRNoScreensInFlowException) throwable;
        // Didn't show due to a flow with no screens. Throw up warning and event
        mDaggerHolder.eventScheduler.schedulePrimerEvent(new NoScreensEvent(
            noScreensException.getFlow(), timeSinceActivityCreation, timeSinceInitializeCalled));
        PrimerLog.w(TAG, "The desired flow does not contain any screens (empty flow)");
      } else {
        // Didn't show due to a lack of a flow associated with the ExperienceType
        // throw up warnings and event
        mDaggerHolder.eventScheduler.schedulePrimerEvent(new NoFlowEvent(null,
            timeSinceActivityCreation, timeSinceInitializeCalled));
        PrimerLog.w(TAG, "JSON does not contain a flow for the given experience type");
      }
      handlePrimerComplete();
      return;
    }

    if (throwable instanceof PMRAllFlowsPausedException) {
      // Did not show due to JSON returned from Primer that had empty screens / flows.
      PrimerLog.w(TAG, "Response from Primer does not contain Flows or Screens. "
          + "Will clear the cache and fire the Intent  for 'did not present'");
      // The stored response is cleared before the experience ends.
      mDaggerHolder.responseCache.clear();
      handlePrimerComplete();
      return;
    }

    // see how long the launch call took. ensure min run time for splash
    final long splashTookMillis = System.currentTimeMillis() - mSplashStartTime;
    // Pads the splash up to MIN_SPLASH_DISPLAY_TIME_MILLIS. For example, with a 2000 ms minimum
    // and a 700 ms launch, the start is delayed 1300 ms; once past the minimum, the delay is 0.
    final long sleepTime;
    if(splashTookMillis < AbstractPrimerActivity.MIN_SPLASH_DISPLAY_TIME_MILLIS) {
      sleepTime = AbstractPrimerActivity.MIN_SPLASH_DISPLAY_TIME_MILLIS - splashTookMillis;
    }
    else {
      sleepTime = 0;
    }
    final Runnable r = new Runnable() {
      @Override
      public void run() {
        // Checked again because the activity may have finished during the delay.
        if (PrimerExperienceActivity.this.isFinishing()) {
          PrimerLog.d(TAG, "Activity is finishing. Don't try and start experience");
          return;
        }

        // attempt to start the default experience anyway
        startExperience(ExperienceType.NewUser.getTypeString());
      }
    };
    mHandler.postDelayed(r, sleepTime);
  }

  @Override
  public void onLaunchSuccess(final JSONObject fullResponseJson, final String typeString) {
    // Posted to the main looper, so the response is applied to managers and views on the UI thread
    // whichever thread delivers it.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (PrimerExperienceActivity.this.isFinishing()) {
          PrimerLog.d(TAG, "Activity is finishing. Don't try and start experience");
          return;
        }

        // update any managers dependent on the full response
        try {
          // A parse failure is logged, but the launch config, cache and processor below still
          // receive the response.
          mFlowManager.parseFullResponse(fullResponseJson);
        } catch (JSONException e) {
          PrimerLog.e(TAG, "Error with flow manager parsing full response", e);
        }
        mDaggerHolder.launchConfig.update(fullResponseJson);
        // The serialized JSON is stored together with the current time.
        mDaggerHolder.responseCache.store(System.currentTimeMillis(), fullResponseJson.toString());
        mDaggerHolder.responseProcessor.process(fullResponseJson);

        notifyAttribution();

        // we have a response. start the experience
        startExperience(typeString);
      }
    });
  }

  /**
   * Calls the subclass hook only when both the install attribution and the latest attribution are
   * available; otherwise nothing is reported.
   */
  private void notifyAttribution() {
    final PrimerAttribution installAttribution = mDaggerHolder.attributionManager.getInstallAttribution();
    final PrimerAttribution mostRecentAttribution = mDaggerHolder.attributionManager.getLatestAttribution();

    if (installAttribution != null && mostRecentAttribution != null) {
      onAttributionDataReceived(installAttribution, mostRecentAttribution);
    }
  }

  /**
   * Called from notifyAttribution after each launch outcome, with both values non-null; override
   * it to receive attribution.
   */
  @Override
  public void onAttributionDataReceived(@Nullable PrimerAttribution installAttribution,
      @Nullable PrimerAttribution mostRecentAttribution) {
    // Does nothing by default
  }

  /**
   * Cancels the pending launch timeout and shows the experience of the given type
   */
  @MainThread
  void startExperience(final String experienceTypeString) {
    PrimerLog.d(TAG, "startExperience(). will try and show experience " + experienceTypeString);
    // if the launch call was successful. cancel any pending events posted during launch call
    mHandler.removeCallbacks(mCancelLaunchTaskRunnable);
    // Relies on mExperienceManager being set; this is reached only from launch callbacks, and the
    // launch starts only after onCreate has built the manager.
    mExperienceManager.startExperience(experienceTypeString, true);
  }

  /**
   * Handlers are tried in order: the activity result handler, then the facebookManager's callback
   * manager, then the framework. The first one that consumes the result stops the chain.
   */
  @Override
  @CallSuper
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // check if the activity result handler consumes the result
    if (mDaggerHolder.activityResultHandler != null
        && mDaggerHolder.activityResultHandler.handleActivityResult(requestCode, resultCode, data)) {
      return;
    }
    // check if Facebook SDK requires us to handle the call back
    if (mDaggerHolder.facebookManager != null && mDaggerHolder.facebookManager.getCallbackManager() != null
        && mDaggerHolder.facebookManager.getCallbackManager().onActivityResult(requestCode, resultCode, data)) {
      PrimerLog.d(TAG, "onActivityResult(). Facebook's callbackManager handled the activity result");
      return;
    }

    // Super to let Android take over and do its own callbacks
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the permission results to the experience manager after the framework has handled
    // them.
    mExperienceManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Writes the extras that onCreate reads, the type and the refresh flag, onto the given intent
   * and returns that same intent.
   */
  @NonNull
  static Intent fillIntentBundle(final Intent i, final ExperienceType experienceType,
      final boolean refresh) {
    i.putExtra(PrimerExperienceActivity.ARG_KEY_EXP_TYPE, experienceType);
    i.putExtra(PrimerExperienceActivity.ARG_KEY_REFRESH, refresh);
    return i;
  }

  /**
   * By default this logs a warning and submits null to the callback right away, without inspecting
   * the fields.
   */
  @Override
  public void validateFields(Map<String, Object> fieldNameToValueMap,
      ValidationCallback validationCallback) {
    PrimerLog.w(TAG, "validateFields() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
    validationCallback.submit(null);
  }

  /**
   * By default this only logs a warning; the callback is not called unless a subclass overrides
   * this method.
   */
  @Override
  public void signUpWithFields(@NonNull Map<String, Object> fieldNameToValueMap,
      UserValidationCallback userValidationCallback) {
    PrimerLog.w(TAG, "signUpWithFields() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
  }

  /**
   * By default this only logs a warning and does not call the callback.
   */
  @Override
  public void logInWithFields(@NonNull Map<String, Object> fieldNameToValueMap,
      UserValidationCallback userValidationCallback) {
    PrimerLog.w(TAG, "logInWithFields() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
  }

  /**
   * By default this only logs a warning and does not call the reset-password callback.
   */
  @Override
  public void recoverPasswordsWithFields(@NonNull Map<String, Object> fieldNameToValueMap,
      ResetPasswordCallback resetPasswordCallback) {
    PrimerLog.w(TAG, "recoverPasswordsWithFields() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
  }

  /**
   * By default this only logs a warning and does not call the callback.
   */
  @Override
  public void authenticateFacebookWithFields(@NonNull Map<String, Object> fieldNameToValueMap,
      FacebookUserValidationCallback facebookUserValidationCallback) {
    PrimerLog.w(TAG, "authenticateFacebookWithFields() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
  }

  /**
   * Notifies the developer that the flow will close. Does nothing by default.
   */
  @Override
  public void willCloseWithFields(@NonNull Map<String, Object> fieldNameToValueMap) {
    // Left blank on purpose
  }

  /**
   * By default this only logs a warning; the purchase result comes back through purchaseComplete,
   * purchaseCancelled or purchaseFailed.
   */
  @Override
  public void handlePurchaseRequested(PrimerPurchase productInfo) {
    PrimerLog.w(TAG, "handlePurchaseRequested() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
  }

  /**
   * By default this only logs a warning; the subclass reports its results through fieldsHandled or
   * fieldsHandledAdvanceToScreen.
   */
  @Override
  public void handleFields(@NonNull Map<String, Object> fieldNameToValueMap) {
    PrimerLog.w(TAG, "handleFields() "
        + "Developer should override this method and provide implementation as suggested in the "
        + "Primer documentation.");
  }

  /**
   * These final methods forward client results to the manager and are ignored if setup ended
   * before the manager existed.
   */
  @Override
  public final void purchaseComplete() {
    if (mExperienceManager != null) {
      mExperienceManager.purchaseComplete();
    }
  }

  @Override
  public final void purchaseCancelled() {
    if (mExperienceManager != null) {
      mExperienceManager.purchaseCancelled();
    }
  }

  @Override
  public final void purchaseFailed(@Nullable String message, int errorCode) {
    if (mExperienceManager != null) {
      mExperienceManager.purchaseFailed(message, errorCode);
    }
  }

  @Override
  public final void fieldsHandled(boolean fieldsWereValid) {
    if (mExperienceManager != null) {
      mExperienceManager.fieldsHandled(fieldsWereValid);
    }
  }

  /**
   * Forwards the target screen, the back-stack clearing choice and the enter-animation choice
   * unchanged to the manager.
   */
  @Override
  public final void fieldsHandledAdvanceToScreen(String screenId, boolean clearBackStack,
      boolean animateEnter) {
    if (mExperienceManager != null) {
      mExperienceManager.fieldsHandledAdvanceToScreen(screenId, clearBackStack, animateEnter);
    }
  }


  /**
   * Throws PrimerInvalidConfigurationException when noHistory is set on the launching intent or on
   * the manifest entry. If the component info cannot be found, creation continues.
   */
  void checkFlags() {
    try {
      // Ensure neither the launching intent nor the activity in the manifest sets 'noHistory'
      final boolean intentNoHistory =
          (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0;
      final PackageManager packageManager = getPackageManager();
      ActivityInfo info;
      info = packageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      if ((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0 || intentNoHistory) {
        throw new PrimerInvalidConfigurationException("This activity has the flag 'noHistory' set "
            + "to TRUE in the manifest. Please remove this flag or set to FALSE");

      }
    } catch (PackageManager.NameNotFoundException nfe) {
    }
  }

  /**
   * Timeout action posted by refreshLaunchData. It cancels a still-running task but, unlike
   * cancelLaunchTask, keeps the mLaunchTask reference.
   */
  private class CancelLaunchRunnable implements Runnable {

    public CancelLaunchRunnable() {
    }

    @Override
    public void run() {
      PrimerLog.d(TAG, "CancelLaunchRunnable - run()");

      // mLaunchTask is null when cancelLaunchTask has already cancelled the task, for example from
      // onStop or a back press.
      if (mLaunchTask == null) {
        PrimerLog.d(TAG, "CancelLaunchRunnable - run() - Task is null");
        return;
      }

      PrimerLog.d(TAG,
          "CancelLaunchRunnable - run() - Task current status is == " + mLaunchTask.getStatus());
      // A task that has already FINISHED is left alone, so a launch that completed in time is
      // unaffected.
      if (mLaunchTask.getStatus() == AsyncTask.Status.RUNNING) {
        PrimerLog.d(TAG, "Launch thread is still running, will interrupt");
        mLaunchTask.cancel(true /* may interrupt if running */);
      }
    }
  }

}
