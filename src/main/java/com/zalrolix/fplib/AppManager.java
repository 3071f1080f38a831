/*
 * Process-wide singleton that sets up the photo library. init stores the host Application;
 * initSdks then records the context and ProductType settings, starts the Facebook and Google SDKs,
 * builds the two shared image-loading option sets, and marks the manager inactive when settings
 * report disabled. The order matters because getCachePath, createPhotoLibrary and initImageLoader
 * read the context or settings stored during init. Tasks are posted either through the
 * Application, which does nothing before init, or through AppExecutor. The manager also holds host
 * callbacks declared in FBYCallbacks; of these, only the picker delegate can be set here.
 */
package com.zalrolix.fplib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.AppExecutor;
import com.zalrolix.fplib.prefs.SecurePrefs;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;

import java.io.File;

import org.json.JSONArray;

public class AppManager {

    /**
     * Set by init. While it is null, postRunnable, postRunnableDelayed and removeRunnable do
     * nothing.
     */
    private BaseApplication application;
    private Context context;

    /**
     * Both static option sets are rebuilt on every initImageLoader call and are null before the
     * first one. getDisplayOptions picks between them.
     */
    private static ImageOptions cachedDisplayOptions;
    private static ImageOptions uncachedDisplayOptions;

    private ProductType settings;
    private FBYCallbacks.PhotoListProvider photoListProvider;
    private FBYCallbacks.FaceDetectionCallback faceDetectionCallback;
    private JSONArray cachedJson = null;
    private FBYCallbacks.PickerDelegate pickerDelegate;
    private FBYCallbacks.ActivityCallback activityCallback;
    private FBYCallbacks.SelectionStore selectionStore;
    private FBYCallbacks.ActionListener actionListener;
    /**
     * True from construction. initSdks turns it off when settings.isEnabled() is false; setActive
     * can change it later.
     */
    private boolean active = true;

    private static boolean initialized;
    private static String preferencesName = "purlerain_perferences";// App Preferences name

    private AppManager() {

    }

    // Singleton
    private static volatile AppManager instance;

    /**
     * Double-checked locking. The first check skips the lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from each constructing one. The
     * volatile field makes the finished object visible to other threads.
     */
    public static AppManager getInstance() {

        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before anything that reads the context or settings. The Application's own
     * application context is passed on, which is what lets initSdks cast it to Application for the
     * Facebook activation.
     */
    public void init(BaseApplication application, ProductType settings) {

        this.application = application;

        initSdks(application.getApplicationContext(), settings);
    }

    private void initSdks(Context context, ProductType settings) {

        this.context = context;
        // Settings are stored before initImageLoader runs, because that method reads them back
        // through getInstance().getSettings().
        this.settings = settings;

        // Facebook
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp((Application) context);

        // Google SDKs
        GoogleAPIProvider.init(settings.getGoogleApiKey(), settings.getGoogleClientId(), settings.getGoogleServerClientId());

        // Image loader
        initImageLoader(context);

        // Reads the settings through the singleton, which is this same object, so it sees the
        // value stored above.
        if (!getInstance().getSettings().isEnabled()) {
            setActive(false);
        }
    }

    public ProductType getSettings() {

        return settings;
    }

    public Application getApplication() {

        return application;
    }

    public Context getContext() {

        return context;
    }

    /**
     * Posts through the Application. The runnable is silently dropped if init has not stored an
     * Application yet.
     */
    public void postRunnable(Runnable runnable) {

        if (application != null) {
            application.post(runnable);
        }
    }

    /**
     * Unlike postRunnable, this does not depend on init having run.
     */
    public void runInBackground(Runnable runnable) {
        AppExecutor.getInstance().postToBackground(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        AppExecutor.getInstance().postToMain(runnable);
    }

    /**
     * Like postRunnable, this is a no-op before init.
     */
    public void postRunnableDelayed(Runnable runnable, long delayMills) {

        if (application != null) {
            application.postDelayed(runnable, delayMills);
        }
    }

    public void removeRunnable(Runnable runnable) {

        if (application != null) {
            application.removeCallbacks(runnable);
        }
    }

    /**
     * Each call builds a new SecurePrefs for the named store, tied to the current app version. It
     * needs the context set by init.
     */
    public SecurePrefs createPhotoLibrary(String libraryName) {

        return new SecurePrefs(context, libraryName, LegacyUtils.getAppVersion(context), true);
    }

    /**
     * true selects the options that don't keep original data in the disk cache, false selects the
     * ones that do. Both are null until initImageLoader has run.
     */
    public static ImageOptions getDisplayOptions(boolean isImageSizeNeedAdjusted) {

        if (isImageSizeNeedAdjusted) {
            return uncachedDisplayOptions;
        } else {
            return cachedDisplayOptions;
        }
    }

    /**
     * Normally returns the app's internal cache directory. The fallback branch runs only when that
     * directory is null or has an empty path, and it chooses between two sources by
     * external-storage state and a tablet check.
     */
    public String getCachePath() {

        File cacheDir = AppManager.getInstance().getContext().getCacheDir();
        String cachePath = cacheDir != null ? cacheDir.getPath() : null;
        if (cachePath == null || cachePath.isEmpty()) {
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && LegacyUtils.isTabletDevice()) {
                cachePath = AppManager.getInstance().getContext().getCacheDir().getPath();
            } else {
                cachePath = DeviceUtils.getCacheDir(AppManager.getInstance().getContext()).getPath();
            }
        }
        return cachePath;
    }

    public void initImageLoader(Context context) {

        ActivityManager am = ((ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE));
        // Divisor applied to the reported memory class: 16 when settings are enabled, 8 otherwise.
        // For a 256 MB memory class that gives 16 or 32.
        int shrinkFactor = AppManager.getInstance().getSettings().isEnabled() ? 16 : 8;
        int memoryClass = am.getMemoryClass() / shrinkFactor;


        /* Build path to thumbnail for UIL */
        String cachePath = getCachePath();
        cachePath = cachePath + "/UniversalImageLoader/thumbnail";
        File directory = new File(cachePath);

        // The loader is initialised before the option sets are built. The two sets differ only in
        // setCacheOriginalData.
        ImageLoader.getInstance().init(context);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 image takes
        // about 2 MB instead of 4 MB. Power-of-two sampling decodes at 1/2, 1/4 and so on of full
        // size.
        cachedDisplayOptions = new ImageOptions.Builder()
                .setPlaceholderResId(ResourceIds.DrawableIds.image_loading)
                .setErrorResId(ResourceIds.DrawableIds.image_load_failed)
                .setCacheOnDisk(true)
                .setCacheOriginalData(true)
                .setKeepAspectRatio(true)
                .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .build();

        uncachedDisplayOptions = new ImageOptions.Builder()
                .setPlaceholderResId(ResourceIds.DrawableIds.image_loading)
                .setErrorResId(ResourceIds.DrawableIds.image_load_failed)
                .setCacheOnDisk(true)
                .setCacheOriginalData(false)
                .setKeepAspectRatio(true)
                .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    public static boolean isInitialized(){
        return initialized;
    }
    public static String getPreferencesName(){
        return preferencesName;
    }

    public FBYCallbacks.PhotoListProvider getPhotoListProvider() {
        return photoListProvider;
    }

    public FBYCallbacks.FaceDetectionCallback getFaceDetectionCallback() {
        return faceDetectionCallback;
    }

    public JSONArray getCachedJson() {
        return cachedJson;
    }

    public FBYCallbacks.PickerDelegate getPickerDelegate() {
        return pickerDelegate;
    }

    public void setPickerDelegate(FBYCallbacks.PickerDelegate pickerDelegate) {
        this.pickerDelegate = pickerDelegate;
    }

    public FBYCallbacks.ActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public FBYCallbacks.ActionListener getActionListener() {
        return actionListener;
    }

    public FBYCallbacks.SelectionStore getSelectionStore() {
        return selectionStore;
    }
}
