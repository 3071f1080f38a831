/*
 * Drives Google Play in-app updates for one activity at a time. getInstance keeps a single static
 * handler bound to the latest activity; that handler registers an install-state listener with the
 * AppUpdateManager and observes the activity lifecycle. A check, started by checkForUpdates or
 * setVersionListener, asks Play for update info. When an update is available, it starts an
 * immediate or flexible flow according to updateMode, but skips a flexible flow for a version
 * stored by storeAvailableVersionCode. Install-state changes are relayed to the state listener and
 * drive snackbars; on resume an interrupted immediate update is restarted, and on destroy the
 * install listener is removed.
 */
package com.pelvobex.lib.misc.update;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.pelvobex.lib.util.android.SharedPrefs;

import java.lang.ref.WeakReference;

public class InAppUpdateHandler implements LifecycleObserver {

    /**
     * Callbacks that mirror the Play install statuses; each receives true, or the progress or
     * error values taken from InstallState.
     */
    public interface UpdateStateListener {
        void onInstallError(int installErrorCode);
        void onDownloadProgress(long bytesDownloaded, long totalBytesToDownload);
        void onDownloaded(boolean downloaded);
        void onCanceled(boolean canceled);
        void onInstalling(boolean installing);
        void onInstalled(boolean installed);
        void onPending(boolean pending);
        void onUnknownState(boolean unknown);
    }

    /**
     * Receives the update info when a check finds an update, before any flow is started.
     */
    public interface VersionListener {
        void onAvailableVersion(int versionCode);
        void onVersionInfo(int versionCode, int clientVersionStalenessDays);
        void onStalenessDays(int clientVersionStalenessDays);
    }

    private static final String logTag = InAppUpdateHandler.class.getSimpleName();

    /**
     * Shared by all callers; many methods read instance rather than this, so a stale handler
     * reference still acts on the current handler.
     */
    private static InAppUpdateHandler instance = null;
    private static String updateVersionKey = "update_version_number";
    /**
     * Weak, so the static instance does not keep a finished activity alive; getActivity returns
     * null once the activity is collected.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private VersionListener versionListener;

    /**
     * updateType records what Play allows and updateMode records what the caller chose; only
     * updateMode picks the flow.
     */
    private int updateType = AppUpdateType.FLEXIBLE;
    private int updateMode = AppUpdateType.FLEXIBLE;

    /**
     * Stays -1 until a check finds an update, and storeAvailableVersionCode writes -1 in that
     * case.
     */
    private int availableVersionCode = -1;
    private UpdateStateListener stateListener;

    private InAppUpdateHandler(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        // installStateListener is already set here even though it is declared further down,
        // because field initializers run before the constructor body.
        appUpdateManager = AppUpdateManagerFactory.create(getActivity());
        appUpdateManager.registerListener(installStateListener);
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Creates the instance on first use. Later calls with the same activity return that instance,
     * and a different activity gets a new instance.
     */
    public static InAppUpdateHandler getInstance(AppCompatActivity activity) {
        // Compared by identity: a new activity object, such as after a rotation, gets a new
        // handler, while the previous handler stays registered with its own activity until that
        // activity is destroyed.
        if (instance == null || instance.getActivity() != activity)
            instance = new InAppUpdateHandler(activity);
        Log.d(logTag, "Instance created");
        return instance;
    }

    // Updates, 0 - FLEXIBLE, 1 - IMMEDIATE
    public void setUpdateMode(int mode) {
        String modeName = (mode==0) ? "FLEXIBLE" : "IMMEDIATE";
        Log.d(logTag, "Set update mode to : "+ modeName);
        // The value is stored as given. The checks compare it with AppUpdateType.IMMEDIATE, so
        // only 1 takes the immediate path, and every other value takes the flexible one.
        instance.updateMode = mode;
    }
    public void setVersionListener(VersionListener versionListener) {
        // Replaces any previous listener and immediately runs a check that reports to the new one;
        // the RETRY snackbar calls this again to repeat the check.
        this.versionListener = versionListener;
        requestUpdateCheckWithListener(versionListener);
    }
    public void checkForUpdates() {
        // Runs the same decision as setVersionListener, but makes no listener callbacks.
        requestUpdateCheck();
    }
    public void storeAvailableVersionCode() {
        // Storing the current available code makes wasFlexibleCancelled true for that version, so
        // later flexible checks skip it; called before any update is found, this writes -1, which
        // wasFlexibleCancelled ignores.
        SharedPrefs.putIntSync(updateVersionKey, instance.availableVersionCode);
    }
    public boolean wasFlexibleCancelled(int version) {
        int storedValue = SharedPrefs.getInt(updateVersionKey);
        // Example: stored 42, mode FLEXIBLE, version 42 gives true and the flow is skipped;
        // version 43, or a stored -1, gives false. In IMMEDIATE mode the result is always false.
        return storedValue != -1 && updateMode==AppUpdateType.FLEXIBLE && storedValue == version;
    }

    private void requestUpdateCheck() {
        Log.d(logTag, "Checking for updates");
        // Only a success listener is attached, so a failed info request is neither logged nor
        // reported.
        instance.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            Log.d(logTag, "Update available");

                            int versionNumber = appUpdateInfo.availableVersionCode();
                            instance.availableVersionCode = versionNumber;
                            int clientVersionStalenessDays = appUpdateInfo.clientVersionStalenessDays() != null
                                    ? appUpdateInfo.clientVersionStalenessDays()
                                    : -1;
                            // Used only for the log line below; the flow type comes from
                            // updateMode.
                            updateType = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ?
                                    AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;

                            String updateTypeName = (updateType == AppUpdateType.FLEXIBLE) ? "FLEXIBLE" : "IMMEDIATE";
                            Log.d(logTag, "Update available UpdateType " + updateTypeName);


                            if (updateMode == AppUpdateType.IMMEDIATE) {
                                Log.d(logTag, "Started UpdateType IMMEDIATE");
                                // 1800 and 1810 are passed as request codes, so the activity's
                                // result callback can tell the immediate and flexible flows apart.
                                startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE, 1800);
                            } else {
                                Log.d(logTag, "Started UpdateType FLEXIBLE");
                                if (!wasFlexibleCancelled(instance.availableVersionCode)) {
                                    startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE, 1810);
                                } else {
                                    Log.d(logTag, "FLEXIBLE update cancelled by user. Update VersionCode = " + instance.availableVersionCode);
                                }
                            }
                            

                        } else {
                            Log.d(logTag, "checkUpdate No Update available");
                        }
                    }
                });
    }
    /**
     * Same decision as requestUpdateCheck, but it first reports the version code and the staleness
     * days to the given listener; staleness is -1 when Play gives none.
     */
    private void requestUpdateCheckWithListener(VersionListener versionListener) {
        Log.d(logTag, "Checking for updates");
        instance.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            Log.d(logTag, "Update available");

                            int versionNumber = appUpdateInfo.availableVersionCode();
                            instance.availableVersionCode = versionNumber;

                            int clientVersionStalenessDays = appUpdateInfo.clientVersionStalenessDays() != null
                                    ? appUpdateInfo.clientVersionStalenessDays() : -1;

                            // Called in this order for each available update, before any flow is
                            // started.
                            versionListener.onAvailableVersion(versionNumber);
                            versionListener.onStalenessDays(clientVersionStalenessDays);
                            versionListener.onVersionInfo(versionNumber, clientVersionStalenessDays);

                            updateType = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ?
                                    AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;

                            String updateTypeName = (updateType == AppUpdateType.FLEXIBLE) ? "FLEXIBLE" : "IMMEDIATE";
                            Log.d(logTag, "Update available UpdateType " + updateTypeName);

                            if (updateMode == AppUpdateType.IMMEDIATE) {
                                Log.d(logTag, "Started UpdateType IMMEDIATE");
                                startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE, 1800);
                            } else {
                                Log.d(logTag, "Started UpdateType FLEXIBLE");
                                if (!wasFlexibleCancelled(instance.availableVersionCode)) {
                                    startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE, 1810);
                                } else {
                                    Log.d(logTag, "FLEXIBLE update cancelled by user. Update VersionCode = " + instance.availableVersionCode);
                                }
                            }


                        } else {
                            Log.d(logTag, "checkUpdate No Update available");
                        }
                    }
                });
    }

    /**
     * Play Core shows its own update UI for the given type; a SendIntentException is only logged,
     * and no flow is left running.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo, int appUpdateType, int requestCode) {
        try {
            String updateTypeName = (appUpdateType == AppUpdateType.FLEXIBLE) ? "FLEXIBLE" : "IMMEDIATE";
            Log.d(logTag, "Started update with UpdateType " + updateTypeName + " currentUpdateVersionNumber " + instance.availableVersionCode);

            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    appUpdateType,
                    getActivity(),
                    requestCode);
                 
        } catch (IntentSender.SendIntentException e) {
            Log.d(logTag, "IntentSender.SendIntentException e.toString() " + e.toString());
        }
    }

    /**
     * Runs on every resume, but acts only when Play reports an immediate update that is already in
     * progress.
     */
    private void resumePendingUpdate() {
        continueImmediateUpdate();
    }

    private void continueImmediateUpdate() {
        Log.d(logTag, "continueUpdateForImmediate ");
        instance.appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                // This status means an update the app started is still running,
                                // for example after the user left the immediate update screen;
                                // restarting the flow brings that screen back.
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    Log.d(logTag, "continueUpdateForImmediate onSuccess appUpdateInfo.updateAvailability() "+appUpdateInfo.updateAvailability());
                                    try {
                                        instance.appUpdateManager.startUpdateFlowForResult(
                                                appUpdateInfo,
                                                AppUpdateType.IMMEDIATE,
                                                getActivity(),
                                                1800);
                                    } catch (IntentSender.SendIntentException e) {
                                        Log.d(logTag, "continueUpdateForImmediate e.toString() " + e.toString());
                                    }
                                }
                            }
                        });
    }
    private void showUpdateDownloadedSnackbar() {
        // Indefinite, so the prompt stays until the user acts; completeUpdate installs the
        // downloaded update and restarts the app.
        Snackbar snackbar =
                Snackbar.make(
                        getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });

        snackbar.show();
    }
    private void showDownloadFailedSnackbar() {
        // On RETRY, a set listener repeats the whole check through setVersionListener; without a
        // listener, the activity is finished instead.
        Snackbar snackbar =
                Snackbar.make(
                        getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                        "Unable to download update.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (versionListener != null)
                    setVersionListener(versionListener);
                else getActivity().finish();
            }
        });

        snackbar.show();
    }

    private Activity getActivity() {
        // Returns null once the activity has been garbage collected.
        return activityRef.get();
    }

    private AppUpdateManager appUpdateManager;
    /**
     * Each status has its own if, but a state carries one status, so at most one branch runs per
     * callback.
     */
    private InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {

            if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                // Progress values are passed on exactly as Play reports them for each downloading
                // update.
                long bytesDownloaded = installState.bytesDownloaded();
                long totalBytes = installState.totalBytesToDownload();
                if (stateListener != null)
                    stateListener.onDownloadProgress(bytesDownloaded,totalBytes);
            }
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                if (stateListener != null)
                    stateListener.onDownloaded(true);
                Log.d(logTag, "An update has been downloaded");
                // The restart snackbar appears even when no state listener is set.
                showUpdateDownloadedSnackbar();
            }
            if (installState.installStatus() == InstallStatus.CANCELED) {
                // Goes through the current instance, so the snackbar appears on the latest
                // activity.
                instance.showDownloadFailedSnackbar();
                if (stateListener != null)
                    stateListener.onCanceled(true);
                Log.d(logTag, "An update has been CANCELED");
            }
            if (installState.installStatus() == InstallStatus.FAILED) {
                instance.showDownloadFailedSnackbar();
                if (stateListener != null)
                    stateListener.onInstallError(installState.installErrorCode());
                Log.d(logTag, "An update has been FAILED  installState.installErrorCode() "+installState.installErrorCode());
            }
            if (installState.installStatus() == InstallStatus.INSTALLING) {
                if (stateListener != null)
                    stateListener.onInstalling(true);
                Log.d(logTag, "An update has been INSTALLING");
            }
            if (installState.installStatus() == InstallStatus.INSTALLED) {
               if (stateListener != null)
                   stateListener.onInstalled(true);
                Log.d(logTag, "An update has been INSTALLED");
            }
            if (installState.installStatus() == InstallStatus.PENDING) {
                if (stateListener != null)
                    stateListener.onPending(true);
                Log.d(logTag, "An update has been PENDING");
            }
            if (installState.installStatus() == InstallStatus.UNKNOWN) {
                if (stateListener != null)
                    stateListener.onUnknownState(true);
                Log.d(logTag, "An update has been UNKNOWN");
            }
        }
    };

    private void unregisterInstallListener() {
        // Removes the listener so Play stops calling into this handler once its activity is
        // destroyed.
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
            Log.d(logTag, "Unregistered the install state listener");
        }
    }

    /**
     * Delivered through the lifecycle observer added in the constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Log.d(logTag, "OnLifecycleEvent ON_RESUME");

        resumePendingUpdate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        Log.d(logTag, "OnLifecycleEvent ON_DESTROY");
        unregisterInstallListener();
    }

}
