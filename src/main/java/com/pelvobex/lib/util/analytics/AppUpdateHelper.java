/*
 * Runs an in-app update check through Play Core; when Play reports an update, it reads the version
 * shown on the app's store page, sends that string to the backend, and starts an immediate or
 * flexible update flow depending on the reply. checkForUpdate stores the caller's
 * InstallStateCallback and registers the install listener. The update info then passes through
 * onAppUpdateInfoLoaded, a scrape on an IO thread, checkUpgradeDialog on the main thread and
 * finally startUpdateFlow. The host activity must forward results to onActivityResult so a
 * declined flexible update is recorded. unregister detaches the listener and clears the shared
 * callback.
 */
package com.pelvobex.lib.util.analytics;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.responses.upgrade.UpgradeResponse;
import com.pelvobex.lib.util.android.SharedPrefs;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.inject.Inject;

import rx.Subscriber;

public class AppUpdateHelper {

  /**
   * Static, so every AppUpdateHelper shares it: checkForUpdate sets it, unregister clears it, and
   * the install listener reads it on each state update.
   */
  private static InstallStateCallback installStateCallback;

  @Inject
  ApiClient apiClient;
  /**
   * Built from the application object during field initialisation, so it does not hold the
   * Activity later passed to checkForUpdate.
   */
  private AppUpdateManager appUpdateManager =
      AppUpdateManagerFactory.create(AppState.getApplication());

  private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
    @Override
    public void onStateUpdate(InstallState installState) {
      Log.i("SAUpdateHelper", "onStateUpdate   installState" + installState.installStatus());
      installStateCallback.onInstallStateUpdate(installState);
    }
  };

  /**
   * The JVM creates the instance only when getInstance first touches this holder, and class
   * initialisation makes that happen once.
   */
  private static final class InstanceHolder {
    private static final AppUpdateHelper instance = new AppUpdateHelper();
  }

  /**
   * apiClient is filled here, so the GiftsManager component must be ready before the first
   * getInstance call.
   */
  public AppUpdateHelper() {
    GiftsManager.getInstance().getComponent().inject(this);
  }

  public static AppUpdateHelper getInstance() {
    return InstanceHolder.instance;
  }

  public void unregister() {
    appUpdateManager.unregisterListener(installStateListener);
    installStateCallback = null;
  }

  public void completeUpdate() {
    Log.i("SAUpdateHelper", "completeUpdate");
    appUpdateManager.completeUpdate();
  }

  public void onActivityResult(int requestCode, int resultCode) {
    Log.i("SAUpdateHelper", "resultCode　" + resultCode);
    // remember that the user declined the optional update for this version
    if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
      // Only request code 100 counts, which is the code startUpdateFlow passes. The same key is
      // read in the upgradeDialog 1 branch; the immediate branch never reads it.
      SharedPrefs.putBoolean(AppState.getVersionWithCode() + "Ignore", true);
    }
  }

  /**
   * Registration happens before the info request, so install states from a flow started later
   * already reach the stored callback.
   */
  public void checkForUpdate(Activity activity, InstallStateCallback installStateCallback) {

    this.installStateCallback = installStateCallback;
    appUpdateManager.registerListener(installStateListener);

    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

    appUpdateInfoTask
        .addOnCompleteListener(task -> onAppUpdateInfoLoaded(activity, task));
  }

  /**
   * A failed task, or any availability other than UPDATE_AVAILABLE, ends here with no flow
   * started.
   */
  private void onAppUpdateInfoLoaded(Activity activity, Task<AppUpdateInfo> task) {
    if (task.isSuccessful()) {
      AppUpdateInfo appUpdateInfo = task.getResult();
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
        String packageName = activity.getPackageName();
        String packageInfoUrl = String.format("https://play.google.com/store/apps/details?id=%s", packageName);

        // The page download runs on the RxJava 2 IO scheduler and the result comes back on the
        // main thread. If scraping yields null, RxJava 2 treats the null map result as an error,
        // so only the log line runs and the backend is not called.
        Observable.just(packageInfoUrl)
            .map(this::loadPlayStoreVersion)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(packageInfo -> {
              onPlayStoreVersionReady(appUpdateInfo, activity, packageInfo);
            }, throwable -> logVersionError(throwable));
      }
    }
  }

  private String loadPlayStoreVersion(String url) throws Exception {
    return scrapePlayStoreVersion(url);
  }

  private static void logVersionError(Throwable throwable) throws Exception {
    Log.e("appUpdateInfoTask", "getPlayStoreAppVersion failure");
  }

  private void onPlayStoreVersionReady(AppUpdateInfo appUpdateInfo, Activity activity, String packageInfo) throws Exception {
    checkUpgradeDialog(appUpdateInfo, activity, packageInfo);
  }

  private void checkUpgradeDialog(AppUpdateInfo appUpdateInfo, Activity activity, String packageInfo) {
    Subscriber<UpgradeResponse> subscriber = new Subscriber<UpgradeResponse>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(UpgradeResponse upgradeResponse) {
        if (upgradeResponse == null) return;
        int upgradeDialog = upgradeResponse.getUpgradeDialog();
        // A value of 2 always starts an immediate flow, 1 starts a flexible flow unless a decline
        // was saved, and any other value does nothing.
        if (upgradeDialog == 2) {
          startUpdateFlow(appUpdateInfo, activity, AppUpdateType.IMMEDIATE);
        } else if (upgradeDialog == 1) {
          boolean isIgnore = SharedPrefs.getBoolean(AppState.getVersionWithCode() + "Ignore", false);
          if (isIgnore) return;
          startUpdateFlow(appUpdateInfo, activity, AppUpdateType.FLEXIBLE);
        }
      }
    };
    apiClient.fetchUpgradeInfo(packageInfo).subscribe(subscriber);
  }

  private void startUpdateFlow(AppUpdateInfo appUpdateInfo, Activity activity, int updateType) {
    try {
      // If the intent cannot be sent, only the stack trace is printed.
      appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, 100);
    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }
  }

  /**
   * Play Store の最新バージョンを取得する
   */
  private String scrapePlayStoreVersion(String url) {
    String currentVersion = null;
    final String userAgent = "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6";
    // Extraction takes two steps: group 1 of the first VERSION_POINTER match, the markup after a
    // Current Version label, is searched with REGEX_FIRST_INDEX, whose group 1 is the text after
    // htlgb"> up to the next </s.
    final String VERSION_POINTER = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
    final String REGEX_FIRST_INDEX = "htlgb\">([^<]*)</s";

    // バージョン情報が書かれているURL
    try {
      URL u = new URL(url);
      URLConnection uc = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
      if (uc != null) {
        uc.setRequestProperty("User-Agent", userAgent);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
        String line;
        try {
          // The lines are joined with no separator, so the page becomes one line and the patterns'
          // dot, which skips line breaks by default, can span it.
          while ((line = br.readLine()) != null) {
            sb.append(line);
          }
        } finally {
          br.close();
        }

        // バージョンを含むタグを取得する
        String contents = matchFirstGroup(VERSION_POINTER, sb.toString());

        if (contents != null) {
          // タグからバージョンのみを抜き出す
          currentVersion = matchFirstGroup(REGEX_FIRST_INDEX, contents);
        }
      }
    } catch (IOException e) {
      // A malformed URL also lands here, since that is an IOException, and null is returned.
      Log.e("SAUpdateHelper", "scrapePlayStoreVersion failure", e);
    }

    return currentVersion;
  }

  /**
   * Compiles the pattern on each call and returns group 1 of the first find, or null on no match
   * or invalid syntax; for example a(\d) on xa7a8 gives 7.
   */
  private String matchFirstGroup(String pattern, String text) {
    try {
      Pattern p = Pattern.compile(pattern);
      if (null == p) {
        return null;
      }
      Matcher m = p.matcher(text);
      if (null == m) {
        return null;
      }
      if (m.find()) {
        return m.group(1);
      }
    } catch (PatternSyntaxException e) {
      e.printStackTrace();
    }
    return null;
  }
}
