/*
 * Saves and loads photo records as one JSON file per photo id in an app storage folder. savePhoto
 * serializes the WDPhoto cached under a view id and adds the view id, photo id and url. loadPhoto
 * reads the same file back into a SavedPhoto. Both hold the shared lock around file access and
 * return false or null on an empty id or any exception.
 */
package com.pelvobex.giftslib.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.pelvobex.giftslib.GiftsManager;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class PhotoStorage {
    private static final String TAG = "b";

    private static PhotoStorage instance = null;

    /**
     * Shared by savePhoto and loadPhoto, so a load cannot run while another thread writes a file
     * through this instance.
     */
    protected final Lock lock = new ReentrantLock();

    private PhotoStorage() {}

    public static PhotoStorage getInstance() {
        if (instance == null) instance = new PhotoStorage();

        return instance;
    }

    public boolean savePhoto(int cacheViewid, HashMap<Integer, WDPhoto> wdPhotos, String snapi_photoID, String snapi_ecardUrl) {
        // The id names the file, so an empty or null id is rejected before locking.
        if (TextUtils.isEmpty(snapi_photoID)) return false;

        boolean isSuccess = false;

        lock.lock();
        try {
            // A view id that is not in the map gives null here. The exception that follows is
            // caught, and the method returns false.
            WDPhoto wdphoto = wdPhotos.get(cacheViewid);
            JSONObject jsonObject = wdphoto.toJSONObject();

            jsonObject.put("viewID", cacheViewid);
            jsonObject.put("snapi_photoID", snapi_photoID);
            jsonObject.put("snapi_photoUrl", snapi_ecardUrl);

            // The path is the storage folder, then the photo id, then .json. For example, id abc
            // gives .../personalceation/abc.json.
            isSuccess = JsonFiles.writeJson(getStorageDir(GiftsManager.getInstance().getApplication()) + snapi_photoID + ".json", jsonObject);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            // Released in finally, so a failed write does not leave the lock held.
            lock.unlock();
        }

        return isSuccess;
    }

    public SavedPhoto loadPhoto(String snapi_photoID) {
        if (TextUtils.isEmpty(snapi_photoID)) return null;

        lock.lock();

        SavedPhoto savedPhoto = null;

        try {
            File file = new File(getStorageDir(GiftsManager.getInstance().getApplication()) + snapi_photoID + ".json");
            // A missing file returns null instead of throwing.
            if (file.exists()) {
                JSONObject jsonObject = JsonFiles.readJson("" + file);

                WDPhoto wdphoto = new WDPhoto(jsonObject);
                wdphoto.fillFromJSON(jsonObject);

                // The opt getters supply defaults for absent keys instead of throwing.
                int viewID = jsonObject.optInt("viewID");
                String photoID = jsonObject.optString("snapi_photoID");
                String snapi_ecardUrl = jsonObject.optString("snapi_photoUrl");

                savedPhoto = new SavedPhoto(viewID, wdphoto, photoID, snapi_ecardUrl);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            lock.unlock();
        }

        return savedPhoto;
    }

    private String getStorageDir(Context context) {

        // e.g: /data/data/com.pelvobex/files/CartItems
        String basicDir = context.getFileStreamPath("CartItems").getPath();

        // A cache folder is used only if the files path is empty. The internal cache is chosen
        // when external storage is not mounted and is removable; otherwise DeviceUtils' cache
        // folder is used.
        if (basicDir == null || basicDir.isEmpty()) {
            String storageState = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(storageState) && DeviceUtils.isExternalStorageRemovable()) {
                basicDir = context.getCacheDir().getPath();
            } else {
                basicDir = DeviceUtils.getCacheDir(context).getPath();
            }
        }

        basicDir = basicDir + "/";
        // The photo folder sits under the base path, for example
        // .../files/CartItems/personalceation/.
        String photoDir = basicDir + "personalceation" + "/";
        File f = new File(photoDir);

        // Created on any call that finds it absent, so both save and load get a path whose folder
        // exists.
        if (!f.exists()) {
            f.mkdirs();
        }

        return photoDir;
    }

    /**
     * A value holder returned by loadPhoto. As a non-static inner class, each instance keeps a
     * reference to the PhotoStorage that created it.
     */
    public class SavedPhoto {
        private WDPhoto photo;
        private String photoId;
        private String photoUrl;
        private int viewId = -1;

        public SavedPhoto(int viewId, WDPhoto photo, String photoId, String photoUrl ) {
            this.viewId = viewId;
            this.photo = photo;
            this.photoId = photoId;
            this.photoUrl = photoUrl;
        }

        public WDPhoto getPhoto() {
            return photo;
        }

        public String getPhotoId() {
            return photoId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
}
