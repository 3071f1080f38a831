/*
 * Finds faces in photos and keeps the results in PhotoItemStore rows keyed by the MD5 hex of the
 * photo path. A stored row is reused only while its last_modify_time equals the photo's
 * latestmodifieditemstamp. Otherwise the photo is queued and detected on ThreadPool one at a time,
 * and the result is saved and announced with a local broadcast. The queue (photos) and the
 * running-task map (runningTasks) are shared state guarded by the photos monitor. Each finished
 * task removes its own entry through cancel and then calls scheduleNext, which is what moves the
 * queue forward.
 */
package com.zalrolix.fplib.facedetection;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.ThreadPool;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ProductType;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.mode.PhotoItemStore;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectionManager {
    private static final String LOG_TAG = "c";

    /**
     * One background detection for one photo. scheduleNext reads the state field under the photos
     * lock and submits only tasks still at 0, so a task already queued or running is never
     * submitted twice.
     */
    private class FaceDetectTask implements Runnable {

        // 0 = waiting, 1 = queued, 2 = running, 3 = finished
        private int state;
        private Context context;
        private Photo photo;

        public FaceDetectTask(Context context, Photo photo) {
            this.state = 0;
            this.context = context;
            this.photo = photo;
        }

        @Override
        public void run() {
            try {
                Logger.i(LOG_TAG, "run: FaceDetectTask photo id = " + this.photo.id + "  thread = " + Thread.currentThread());
                this.state = 2;
                WDFaceResult result = FaceDetectionManager.this.detectFaces(this.photo);
                FaceDetectionManager.this.saveFaces(result, this.photo);
                // The broadcast is reached only when detection and saving both complete without
                // throwing. Its item_id extra is the same MD5 key as the stored row, so receivers
                // can look the row up.
                Intent intent = new Intent("com.zalrolix.fplib.face_detection_finished");
                intent.putExtra("item_id", getItemId(photo));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs on failure too. It drops the photo from both maps and starts the next
                // queued photo, so one failed detection does not stall the queue. The failed photo
                // is not retried unless it is requested again.
                this.state = 3;
                FaceDetectionManager.this.cancel(this.photo);
                FaceDetectionManager.this.scheduleNext();
            }
        }
    }
    /**
     * Static, so every instance shares one detector, which init picks the first time it runs.
     */
    protected static FaceLocator detector;

    /**
     * Built eagerly, so init runs with the AppManager context as soon as the class is initialized.
     */
    private static FaceDetectionManager INSTANCE = new FaceDetectionManager();
    /**
     * Photos waiting or being detected, keyed by item id. Insertion order makes scheduleNext take
     * the oldest request first. This map is also the lock for runningTasks.
     */
    private final Map<String, Photo> photos = new LinkedHashMap();
    /**
     * The checks in requestFaces and scheduleNext keep this map to at most one entry.
     */
    private final Map<String, FaceDetectTask> runningTasks = new HashMap();
    protected Context context;

    public interface FaceCallback {
        void onSuccess(WDFaceResult result);

        void onFailed();
    }

    protected FaceDetectionManager() {
        this.context = null;
        init(AppManager.getInstance().getContext());
    }

    public static FaceDetectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is replaced on every call, but the detector is chosen only once. Later calls
     * with another context keep the first detector.
     */
    public void init(Context con) {
        this.context = con;
        if (detector == null) {
            if (isPlayServicesAvailable(con)) {
                GoogleFaceDetector tmp = new GoogleFaceDetector(con);
                // A Google detector that is not operational is dropped, and the Android framework
                // detector is used in its place.
                if (tmp.isOperational()) {
                    detector = tmp;
                }
            }
            if (detector == null) {
                detector = new AndroidFaceDetector();
            }
        }
    }

    private static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleapi = GoogleApiAvailability.getInstance();
        int result = googleapi.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * If a stored row matches the photo's timestamp, its data is re-saved and the method returns
     * with no broadcast. Otherwise the photo is handed to the background queue. Nothing happens
     * when context is null.
     */
    public void requestFaces(final Photo photo) {
        if (context != null) {
            Cursor cursor = PhotoItemStore.getInstance(this.context).queryItems("item_id = ?", new String[]{getItemId(photo)}, null);
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    PointF center = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
                    String jsonStr = cursor.getString(cursor.getColumnIndex("faces"));
                    long lastModify = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
                    String totalFaceStr = cursor.getString(cursor.getColumnIndex("totalFace"));
                    // A timestamp mismatch means the photo changed after its faces were stored.
                    // The row is then ignored and detection runs again.
                    if (lastModify == photo.latestmodifieditemstamp) {
                        // face time must equals the modify time of photo.
                        List<WDFace> faces = null;
                        // If jsonStr is null, faces stays null. If the JSON is malformed, faces
                        // keeps whatever was parsed before the error, possibly an empty list.
                        try {
                            if (jsonStr != null) {
                                faces = new ArrayList();
                                JSONArray jsonfaces = new JSONArray(jsonStr);
                                if (jsonfaces.length() > 0) {
                                    for (int i = 0; i < jsonfaces.length(); i++) {
                                        JSONObject faceobj = jsonfaces.optJSONObject(i);
                                        if (faceobj != null) {
                                            WDFace face = WDFace.loadFromJSONObject(faceobj);
                                            if (face != null) {
                                                faces.add(face);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDFace totalFace = null;
                        if (totalFaceStr != null) {
                            // A JSONException thrown here is not caught by the inner block. The
                            // outer catch closes the cursor and the code falls through to queue a
                            // fresh detection.
                            totalFace = WDFace.loadFromJSONObject(new JSONObject(totalFaceStr));
                        }
                        WDFaceResult result = new WDFaceResult(totalFace, faces, center);
                        saveFaces(result, photo);
                        cursor.close();
                        return;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            // Queueing runs on the AsyncTask executor, so the caller's thread does not wait for
            // the photos lock.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (FaceDetectionManager.this.photos) {
                        // A photo that is already queued or running is ignored, which keeps
                        // repeated requests from creating duplicate tasks.
                        if (!FaceDetectionManager.this.photos.keySet().contains(getItemId(photo))) {
                            FaceDetectionManager.this.photos.put(getItemId(photo), photo);
                            if (FaceDetectionManager.this.runningTasks.size() < 1) {
                                FaceDetectionManager.this.runningTasks.put(getItemId(photo), new FaceDetectTask(context, photo));
                            }
                        } else {
                            return;
                        }
                    }
                    // Called outside the synchronized block. scheduleNext takes the lock itself
                    // and submits the task that was just created.
                    FaceDetectionManager.this.scheduleNext();
                }
            });
        }
    }

    /**
     * Returns the stored result only when the row's modify time matches the photo; otherwise it
     * returns null. A hit is also written back through saveFaces.
     */
    public WDFaceResult getCachedFaces(Photo photo) {
        if (context == null) {
            return null;
        }
        Cursor cursor = PhotoItemStore.getInstance(context).queryItems("item_id = ?", new String[]{getItemId(photo)}, null);
        WDFaceResult result = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    PointF center = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
                    String jsonStr = cursor.getString(cursor.getColumnIndex("faces"));
                    long modifyTime = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
                    String totalFaceStr = cursor.getString(cursor.getColumnIndex("totalFace"));
                    if (modifyTime == photo.latestmodifieditemstamp) {
                        List<WDFace> faces = null;
                        try {
                            if (jsonStr != null) {
                                faces = new ArrayList();
                                JSONArray jsonfaces = new JSONArray(jsonStr);
                                if (jsonfaces.length() > 0) {
                                    for (int i = 0; i < jsonfaces.length(); i++) {
                                        JSONObject faceobj = jsonfaces.optJSONObject(i);
                                        if (faceobj != null) {
                                            WDFace face = WDFace.loadFromJSONObject(faceobj);
                                            if (face != null) {
                                                faces.add(face);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WDFace totalFace = null;
                        if (totalFaceStr != null) {
                            totalFace = WDFace.loadFromJSONObject(new JSONObject(totalFaceStr));
                        }
                        result = new WDFaceResult(totalFace, faces, center);
                        saveFaces(result, photo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Unlike getCachedFaces, this does no timestamp check. It returns whatever is stored for the
     * id, even if the photo has changed since.
     */
    public WDFaceResult getFaceResultById(String itemId) {
        if (context == null) {
            return null;
        }
        Cursor cursor = PhotoItemStore.getInstance(context).queryItems("item_id = ?", new String[]{itemId}, null);
        WDFaceResult result = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    PointF center = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
                    String jsonStr = cursor.getString(cursor.getColumnIndex("faces"));
                    String totalFaceStr = cursor.getString(cursor.getColumnIndex("totalFace"));
                    List<WDFace> faces = null;
                    try {
                        if (jsonStr != null) {
                            faces = new ArrayList();
                            JSONArray jsonfaces = new JSONArray(jsonStr);
                            if (jsonfaces.length() > 0) {
                                for (int i = 0; i < jsonfaces.length(); i++) {
                                    JSONObject faceobj = jsonfaces.optJSONObject(i);
                                    if (faceobj != null) {
                                        WDFace face = WDFace.loadFromJSONObject(faceobj);
                                        if (face != null) {
                                            faces.add(face);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDFace totalFace = null;
                    if (totalFaceStr != null) {
                        totalFace = WDFace.loadFromJSONObject(new JSONObject(totalFaceStr));
                    }
                    result = new WDFaceResult(totalFace, faces, center);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * First fills the single running slot with the oldest queued photo that has no task, then
     * submits every task still at state 0. Example: with photos {A, B} and no tasks, a task for A
     * is created, set to 1 and submitted. Calling again while A runs breaks the loop at once and
     * submits nothing, because A is no longer at 0.
     */
    private void scheduleNext() {
        synchronized (this.photos) {
            Logger.i(LOG_TAG, "scheduleRequest: working request " + this.runningTasks);
            // Only one detection task is kept at a time.
            for (Map.Entry<String, Photo> entry : this.photos.entrySet()) {
                if (this.runningTasks.size() >= 1 || this.photos.size() <= 0) {
                    break;
                }
                if (!this.runningTasks.keySet().contains(entry.getKey())) {
                    this.runningTasks.put(entry.getKey(), new FaceDetectTask(this.context, entry.getValue()));
                }
            }
            if (!this.runningTasks.isEmpty()) {
                for (Map.Entry<String, FaceDetectTask> entry : this.runningTasks.entrySet()) {
                    FaceDetectTask task = entry.getValue();
                    if (task.state == 0) {
                        task.state = 1;
                        ThreadPool.execute(task);
                    }
                }
            }
        }
    }

    /**
     * Tasks already submitted keep running, still save and broadcast, and their finally block then
     * works on the now-empty maps.
     */
    public void clearAll() {
        synchronized (this.photos) {
            this.runningTasks.clear();
            this.photos.clear();
        }
        return;
    }

    /**
     * This does not stop a running thread. Removing its runningTasks entry frees the slot, so the
     * next scheduleNext can start another detection while the first is still running.
     */
    public void cancel(Photo photo) {
        synchronized (this.photos) {
            if (this.photos.keySet().contains(getItemId(photo))) {
                this.photos.remove(getItemId(photo));
            }
            if (this.runningTasks.keySet().contains(getItemId(photo))) {
                this.runningTasks.remove(getItemId(photo));
            }
        }
        return;
    }

    /**
     * The key depends only on the path, so different Photo objects with the same path share one
     * stored row.
     */
    private String getItemId(Photo photo) {
        return Md5Utils.md5Hex(photo.path);
    }

    /**
     * Blocks while the image loads. Local photos are read from path and all other sources from
     * lowResPath, requested at a 512x512 target size.
     */
    public WDFaceResult detectFaces(Photo photo) {
        // (-2, -2) lies outside the 0..1 range used for real normalized centers. It is the result
        // when no bitmap or no detector is available.
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0F, -2.0F));
        boolean isFromLocal = photo.from == Source.Local;
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(isFromLocal ? photo.path : photo.lowResPath, new ImageSize(512, 512), AppManager.getDisplayOptions(isFromLocal));
        if (!(bitmap == null || detector == null)) {
            result = detector.detectFace(bitmap, photo);
        }
        return result;
    }

    /**
     * A null result is only logged, and nothing is written. The call does nothing at all when
     * context is null.
     */
    public void saveFaces(WDFaceResult result, Photo photo) {
        if (this.context != null) {
            if (result == null) {
                Logger.warn(LOG_TAG, "saveFacesDataToPhotoItem: result == null");
                return;
            }
            PhotoItemStore.getInstance(this.context).saveItem(photo, getItemId(photo), result);
        }
    }

    /**
     * An empty path gets the (-2, -2) result at once. A cached result is returned directly only
     * for the GIFTS product kind; every other kind always reloads the image and detects again.
     */
    public void loadFaces(final Photo photo, final FaceCallback callback) {
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0F, -2.0F));
        if (TextUtils.isEmpty(photo.path)) {
            callback.onSuccess(result);
            return;
        }
        result = getCachedFaces(photo);
        if (AppManager.getInstance().getSettings().getProductKind() != ProductType.ProductKind.GIFTS || result == null) {
            String url;
            // GoogleDrive and FreePrints photos load lowResPath, and every other source loads
            // path. detectFaces chooses differently: there, only Local uses path.
            if (photo == null || !(photo.from == Source.GoogleDrive || photo.from == Source.FreePrints)) {
                url = photo.path;
            } else {
                url = photo.lowResPath;
            }
            ImageLoader.getInstance().loadAndNotify(url, new ImageSize(512, 512), AppManager.getDisplayOptions(true), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failure to load the image reaches the caller as onFailed. A failure during
                    // detection instead comes back through onSuccess, from notifyFailure.
                    callback.onFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    detectAsync(loadedImage, photo, callback);
                }
            });
            return;
        }
        callback.onSuccess(result);
    }

    /**
     * Detection runs on the io scheduler, and the callback is delivered on the Android main
     * thread.
     */
    private void detectAsync(final Bitmap bitmap, final Photo photo, final FaceCallback callback) {
        Observable detection = Observable.fromCallable(new Callable<WDFaceResult>() {
            public WDFaceResult detect() throws Exception {
                WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0F, -2.0F));
                if (FaceDetectionManager.detector != null) {
                    return FaceDetectionManager.detector.detectFace(bitmap, photo);
                }
                return result;
            }

            @Override
            public WDFaceResult call() throws Exception {
                return detect();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();
        disposable.add(detection.subscribe(new Consumer<WDFaceResult>() {
            @Override
            public void accept(WDFaceResult result) throws Exception {
                notifyResult(callback, result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                notifyFailure(callback, throwable);
            }
        }));
    }

    private static void notifyResult(FaceCallback callback, WDFaceResult result) throws Exception {
        callback.onSuccess(result);
    }

    private static void notifyFailure(FaceCallback callback, Throwable throwable) throws Exception {
        // A failed detection is reported as a null result.
        callback.onSuccess(null);
    }

    /**
     * An empty Photo is passed because the detector's interface needs one; GoogleFaceDetector
     * reads its fields only for logging.
     */
    public WDFaceResult detectFacesInBitmap(Bitmap bitmap) {
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0F, -2.0F));
        if (!(bitmap == null || detector == null)) {
            result = detector.detectFace(bitmap, new Photo());
        }
        return result;
    }

    public WDFaceResult detectFacesFromPath(String imagePath) {
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0F, -2.0F));
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory of
        // the decoded bitmap handed to the detector.
        ImageOptions imageOptions = new ImageOptions.Builder().setPlaceholderResId(ResourceIds.DrawableIds.placeholderImage).setErrorResId(ResourceIds.DrawableIds.errorImage).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(true).setSampleMode(DiskCacheStrategy.NONE).setBitmapConfig(Bitmap.Config.RGB_565).build();
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imagePath, (ImageSize) null, imageOptions);
        if (!(bitmap == null || detector == null)) {
            result = detector.detectFace(bitmap, new Photo());
        }
        return result;
    }
}
