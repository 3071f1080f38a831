/*
 * Helpers for files in private app storage, the cache folders and external storage. Serializable
 * objects round-trip through saveObject and loadObject under the same filename in the app's
 * private files. Bitmaps are written to cache files with timestamp-plus-UUID names from DateUtil.
 * The client info file sits in the ".fp" folder that getFolderName also returns. Most methods log
 * or swallow I/O errors rather than throwing, so callers must check the results: null, a missing
 * file or a path.
 */
package com.pelvobex.lib.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.format.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FileUtil {
    @SuppressWarnings("all")
    public static void deleteFile(String path) {
        // Null or empty paths are ignored; the boolean result of delete is not checked.
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * Saves an object to a private app file
     */
    public static void saveObject(Serializable object, String filename) {
        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = GiftsManager.getInstance().getApplication().openFileOutput(filename, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // Syncing the descriptor forces the bytes to disk before close, so a crash right after
            // saving does not lose the object. Any exception during open, write or sync is
            // swallowed, leaving the caller with no signal.
            fos.getFD().sync();
        } catch (Exception e) {
        } finally {
            // Closing the ObjectOutputStream also closes the FileOutputStream it wraps, so fos
            // needs no close of its own.
            if (oos != null) { try { oos.close(); } catch(IOException e) { e.printStackTrace(); } }
        }
    }

    /**
     * Reads an object from a private app file
     * @return the object, or null if it could not be read
     */
    public static Serializable loadObject(String filename) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Serializable object = null;
        try {
            fis = GiftsManager.getInstance().getApplication().openFileInput(filename);
            ois = new ObjectInputStream(fis);
            object = (Serializable) ois.readObject();
        } catch (Exception e) {
        } finally {
            // Only one close is needed: the object stream closes the file stream under it, and fis
            // is closed directly only when the object stream could not be built.
            if (ois != null) { try { ois.close();  } catch (IOException ignored) {}}
            else if (fis != null) { try { fis.close(); } catch (IOException ignored) {}}
        }
        // Null when the file is missing, unreadable or holds an incompatible class, since every
        // exception in the try is swallowed.
        return object;
    }


    /**
     * Save the provided bitmap as a file in cache
     */
    public static Observable<String> saveBitmap(final Context context, final Bitmap bitmap, final Bitmap.CompressFormat format, final int compressionQuality) {
        // The write runs on the IO scheduler and the path is delivered on the Android main thread.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                createImageFile((Subscriber<? super String>) o);
            }
            public void createImageFile(Subscriber<? super String> subscriber) {
                String timestamp = DateUtil.formatFileTimestamp(new Date());
                // A name looks like "20150416_093005" followed by a random UUID and ".jpeg", so
                // two calls in the same second still get distinct files.
                String imageFileName = timestamp + UUID.randomUUID().toString() + ".jpeg";
                File output = new File(context.getExternalCacheDir(), imageFileName);
                try (FileOutputStream fos = new FileOutputStream(output)) {
                    bitmap.compress(format, compressionQuality, fos);
                    fos.flush();
                } catch (Exception e) {
                    Logger.logError("FileUtil", e.getMessage());
                }
                // The path is emitted after the attempt whether or not compress succeeded, because
                // the catch above only logs.
                subscriber.onNext(output.getPath());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Writes the bitmap to a new file in the cache folder and returns that file, or null if writing failed.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int compressionQuality) {
        // Unlike saveBitmap, this writes to the internal cache and adds no file extension.
        File output = new File(context.getCacheDir(), DateUtil.formatFileTimestamp(new Date()) + UUID.randomUUID().toString());
        try (FileOutputStream fos = new FileOutputStream(output)) {
            // compress reports failure through its return value, so it is turned into an exception
            // to reach the same delete-and-return-null cleanup.
            if (!bitmap.compress(format, compressionQuality, fos)) {
                throw new IOException("Bitmap compression failed");
            }
        } catch (Exception e) {
            Logger.logError("FileUtil", e.getMessage());
            //noinspection ResultOfMethodCallIgnored
            output.delete();
            return null;
        }
        return output;
    }


    /*********************
     * CLIENT INFO FUNCTIONS
     *********************/

    private static File getInfoFile() {
        // Resolves to "<external storage>/.fp/.s_info.txt", the same ".fp" folder name that
        // getFolderName returns.
        String clientInfoPath = Environment.getExternalStorageDirectory() + "/.fp/";
        String infoFileName = ".s_info.txt";
        return new File(clientInfoPath, infoFileName);
    }

    public static void deleteInfoFile() {
        if (getInfoFile().exists()) {
            getInfoFile().delete();
        }
    }

    /**
     * Writes text to the file at the given path, replacing any existing file
     * and creating missing parent folders
     */
    public static void writeTextFile(String content, String filePath) {
        File file = new File(filePath);
        try {
            // Missing parent folders are created first, since createNewFile would fail without
            // them.
            if (!file.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }

            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }

            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        } catch (IOException e) {
            // A failure here is only printed; the write below is still attempted.
            e.printStackTrace();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes uses the platform default charset.
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param path String path to json file
     * @param fieldName String name of field to read
     * @return String value of json field or an empty string if field is not present
     */
    public static String readJsonField(String path, String fieldName) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fieldName)) {
            try (FileInputStream inputStream = new FileInputStream(path)) {
                InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader br = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are concatenated without separators before parsing.
                    sb.append(line);
                }
                br.close();
                isr.close();

                JSONObject obj = new JSONObject(sb.toString());
                // optString returns "" when the field is absent.
                return obj.optString(fieldName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        // Reached only when reading or parsing threw, so callers can get null, "" or the field
        // value.
        return null;
    }

    public static String getFolderName() {
        return ".fp";
    }

    public static String getGiftDirName() {
        return ".gift";
    }

}
