/*
 * Checks Google Play for an app update and drives the Play in-app update flow. When Play reports
 * an update, the store page is downloaded on an IO thread and a version string is scraped from it.
 * That version is sent to the server, and the dialog type the server returns picks an immediate or
 * a flexible flow. startUpdateCheck must run first: it stores the static listener that the
 * install-state callback forwards to and registers that callback. unregister undoes this.
 * onActivityResult records a per-version ignore flag that later suppresses flexible prompts.
 * apiService must be injected before an upgrade request is made.
 */
package com.pelvobex.cardslib.util.analytics2;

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
import com.pelvobex.cardslib.application.ApiConfig;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.upgrade.UpgradeResponse;
import com.pelvobex.cardslib.util.android.PrefsHelper;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AppUpdateHelper {

    SincerelyApiClient apiService;
    private static InstallStateListener listener;
    /**
     * Created from the application context when the instance is built; because of the holder
     * below, the app normally has one manager.
     */
    private AppUpdateManager updateManager = AppUpdateManagerFactory.create(AppState.getApplication());

    public AppUpdateHelper() {
        // Fills apiService through the app component; UpdateHelperFieldSetter can also set it
        // directly.
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    public static AppUpdateHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void unregister(){
        updateManager.unregisterListener(installStateListener);
        listener = null;
    }

    public void finishUpdate() {
        Log.i("SAUpdateHelper", "completeUpdate");
        updateManager.completeUpdate();
    }

    /**
     * The holder class is initialized, and the helper built, only on the first getInstance call,
     * which the JVM makes happen once.
     */
    private static final class InstanceHolder {
        private static final AppUpdateHelper instance = new AppUpdateHelper();
    }

    /**
     * Forwards every install state to the static listener, so startUpdateCheck must have stored a
     * listener before this is registered.
     */
    private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {

        @Override
        public void onStateUpdate(InstallState state) {
            handleStateUpdate(state);
        }

        public void handleStateUpdate(InstallState installState) {
            Log.i("SAUpdateHelper", "onStateUpdate   installState" + installState.installStatus());
            listener.onInstallStateUpdate(installState);
        }
    };

    public void onActivityResult(int requestCode, int resultCode) {
        Log.i("SAUpdateHelper", "resultCode　" + resultCode);
        // Request code 100 matches the one passed in launchUpdateFlow. A cancel stores
        // versionWithCode + "Ignore", the same key requestUpgradeDialog checks before a flexible
        // prompt.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            PrefsHelper.putBooleanSync(AppState.getVersionWithCode() + "Ignore", true);
        }

    }


    public void startUpdateCheck(Activity activity, InstallStateListener listener) {
        // The listener field is static, so the latest call replaces it for every instance.
        // Registering before the info request means states from a flow started afterwards are
        // caught.
        this.listener = listener;

        updateManager.registerListener(installStateListener);
        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnCompleteListener(task -> onUpdateInfoReceived(activity, task));
    }

    private void onUpdateInfoReceived(Activity activity, Task<AppUpdateInfo> task){
        // A failed task, or any availability other than UPDATE_AVAILABLE, ends the check with
        // nothing shown.
        if (task.isSuccessful()) {
            AppUpdateInfo appUpdateInfo = task.getResult();
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                String url = String.format(ApiConfig.storePageUrl, activity.getPackageName());
                // The page fetch blocks, so it runs on the IO scheduler, and the result comes back
                // on the main thread to launch UI. If scraping yields null, RxJava 2 rejects the
                // null from map and the error handler only logs.
                Observable.just(url)
                    .map(s -> fetchStoreVersion(s))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(version -> handleStoreVersion(appUpdateInfo, activity, version),
                            throwable -> logVersionFetchError(throwable));
            }
        }
    }

    private String fetchStoreVersion(String url) throws Exception {
        return downloadStoreVersion(url);
    }

    private static void logVersionFetchError(Throwable throwable) throws Exception {
        Log.e("appUpdateInfoTask", "getPlayStoreAppVersion failure");
    }

    private void handleStoreVersion(AppUpdateInfo updateInfo, Activity activity, String storeVersion) throws Exception {
            requestUpgradeDialog(updateInfo, activity, storeVersion);
    }

    /**
     * The server turns the store version into a dialog type; a null response or a type other than
     * 1 or 2 does nothing.
     */
    private void requestUpgradeDialog(AppUpdateInfo updateInfo, Activity activity, String storeVersion) {
        ErrorIgnoringSubscriber<UpgradeResponse> subscriber = new ErrorIgnoringSubscriber<UpgradeResponse>() {
            @Override
            public void onSuccess(UpgradeResponse upgradeResponse) {
                if (upgradeResponse == null) {
                    return;
                }

                int type = upgradeResponse.getUpgradeDialog();
                // 2 forces an immediate update, 1 offers a flexible one unless the user declined it before
                if (type == 2) {
                    launchUpdateFlow(updateInfo, activity, AppUpdateType.IMMEDIATE);
                } else if (type == 1) {
                    if (PrefsHelper.getBoolean(AppState.getVersionWithCode()+ "Ignore", false))
                        return;
                    launchUpdateFlow(updateInfo, activity, AppUpdateType.FLEXIBLE);
                }
            }
        };

        apiService.loadUpgradeInfo(storeVersion)
                .subscribe(subscriber);
    }

    private void launchUpdateFlow(AppUpdateInfo updateInfo, Activity activity, int updateType) {
        try {
                    // Uses request code 100 so that onActivityResult can recognise the result. If
                    // the intent cannot be sent, the stack trace is printed and no flow starts.
                    updateManager.startUpdateFlowForResult(
                            updateInfo,
                            updateType,
                            activity,
                            100);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the scraped version, or null if the connection is null, either pattern finds
     * nothing, or an IOException occurs.
     */
    private String downloadStoreVersion(String url) {
        String version = null;
        StringBuilder html = new StringBuilder();

        try {
            InputStream data;
            URLConnection connection;

            connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

            if (connection == null)
                return null;

            // The page is requested with a desktop browser User-Agent, so the patterns below run
            // against the page a browser would receive.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");

            data = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(data));

            String line;
            try {
                // readLine drops line breaks, so the page becomes one line and the non-greedy
                // groups can match markup that spanned lines.
                while ((line = reader.readLine()) != null)
                    html.append(line);
            } finally {
                // Closed in finally so the stream is released even if reading throws; that
                // IOException is then caught below.
                reader.close();
            }

            //Pattern for getting version in string
            String firstPattern = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
            // Group 1 takes the markup that follows the "Current Version" label, and the second
            // pattern searches only this fragment.
            String pattern = matchFirstGroup(firstPattern, html.toString());

            if (pattern == null)
                return null;

            // Captures the text after htlgb"> up to the next '<'.
            String secondPattern = "htlgb\">([^<]*)</s";
            version = matchFirstGroup(secondPattern, pattern);

        } catch (IOException e) {
            Log.e("SAUpdateHelper", "downloadStoreVersion failure", e);
        }
        return version;
    }
    /**
     * Returns capture group 1 of the first match of the regex find in the text replace, or null
     * when nothing matches or the regex does not compile.
     */
    private String matchFirstGroup(String find, String replace) {
        Pattern pattern;
        Matcher regex;

        try {
            pattern = Pattern.compile(find);
            if (pattern == null)
                return null;

            regex = pattern.matcher(replace);
            if (regex == null)
                return null;
            if (regex.find())
                return regex.group(1);

        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
