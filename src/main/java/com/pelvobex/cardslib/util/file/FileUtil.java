/*
 * Reads and writes app files in three places: the app's private file store (Java-serialized
 * objects), the external cache directory (compressed bitmaps, cleared in bulk) and a hidden ".fp"
 * folder at the external storage root that holds one info text file. Most methods catch their own
 * I/O errors, print or log them, and return a default such as null, "" or nothing instead of
 * throwing. saveBitmapToCache does its work inside an Observable passed through
 * ResponseTransformers.asyncTransformer, so nothing is written until someone subscribes. The
 * info-file methods need ensureFpDirectory to have run first, because saveInfo opens the file
 * without creating its parent folder.
 */
package com.pelvobex.cardslib.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.text.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FileUtil {

    /**
     * A null or empty path does nothing, and the result of delete is ignored, so a missing file
     * goes unnoticed.
     */
    public static void deleteFile(String filePath){
        if (!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            file.delete();
        }
    }

    /**
     * Uses the same private file store as saveObject and loadObject, and returns false when
     * nothing was deleted.
     */
    public static boolean deleteInternalFile(String fileName){
        return SincerelyApp.getInstance().deleteFile(fileName);
    }

    /**
     * Opening with MODE_PRIVATE and no append flag truncates any earlier content of the file.
     * Every exception is swallowed, including one from a member that is not serializable, so
     * callers cannot tell whether the save worked.
     */
    public static void saveObject(Serializable object, String filename) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            fileOutputStream = SincerelyApp.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            fileOutputStream.getFD().sync();
        } catch (Exception e) {
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable or fails to deserialize, so a stored null
     * and a failed load look the same.
     */
    public static Serializable loadObject(String filename) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectIutputStream = null;
        Serializable objectToReturn = null;
        try {
            fileInputStream = SincerelyApp.getInstance().openFileInput(filename);
            objectIutputStream = new ObjectInputStream(fileInputStream);
            objectToReturn = (Serializable) objectIutputStream.readObject();
        } catch (Exception e) {
        } finally {
            // Closing the ObjectInputStream also closes the file stream under it. The file stream
            // is closed directly only when the wrapper was never built, for example when reading
            // the stream header failed.
            if (objectIutputStream != null) {
                try {
                    objectIutputStream.close();
                } catch (IOException e) {
                }
            } else if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return objectToReturn;
    }

    /**
     * The file name is a timestamp followed by a random UUID, so saves in the same second do not
     * collide. The extension is always ".png" whatever format is passed. The path is emitted even
     * after a logged compress or write failure.
     */
    public static Observable<String> saveBitmapToCache(final Context context, final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String ext = ".png";
                String filename = DateUtil.formatFileTimestamp(new Date()) + UUID.randomUUID().toString() + ext;

                File tempFile = new File(context.getExternalCacheDir(), filename);

                try (FileOutputStream fOut = new FileOutputStream(tempFile)) {
                    bitmap.compress(format, quality, fOut);

                    fOut.flush();
                } catch (Exception e) {
                    CrashLogger.logError("FileUtil", e.getMessage());
                }

                subscriber.onNext(tempFile.getPath());
                subscriber.onCompleted();
            }
        }).compose(ResponseTransformers.asyncTransformer());
    }

    public static String getFpFolderName() {
        return ".fp";
    }

    public static String getInkFolderName() {
        return ".ink";
    }

    /**
     * Creates the hidden ".fp" folder at the external storage root, which getInfoFile and saveInfo
     * expect to exist.
     */
    public static void ensureFpDirectory() {
        File f = new File(Environment.getExternalStorageDirectory(), getFpFolderName());

        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Overwrites the info file with the string, using the platform default charset.
     */
    public static void saveInfo(String sinfoDataString) {
        File file = getInfoFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {

            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(sinfoDataString);
            file.createNewFile();
            osw.flush();
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getInfoFile() {
        // Resolves to <external storage>/.fp/.s_info.txt. saveInfo, readInfo, infoExists and
        // deleteInfo all share this path.
        return new File(Environment.getExternalStorageDirectory() + "/" + getFpFolderName() + "/", ".s_info.txt");
    }

    public static boolean infoExists() {
       File f = getInfoFile();

        return f.exists();
    }

    /**
     * Lines are joined with no separator, so multi-line content comes back as one line. A missing
     * file gives "".
     */
    public static String readInfo() {
        String s = "";
        try (FileInputStream is = new FileInputStream(getInfoFile())) {

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();

            String mline;
            while ((mline = br.readLine()) != null) {
                builder.append(mline);
            }
            s = builder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return s;
    }

    public static void deleteInfo() {
        if (getInfoFile().exists()) {
            getInfoFile().delete();
        }

    }

    /**
     * Only direct children are deleted, and File.delete fails on a non-empty folder, so the
     * contents of nested folders stay.
     */
    public static void clearExternalCache(Context context) {
        File f = context.getExternalCacheDir();
        if (f == null) {
            return;
        }
        File[] fList = f.listFiles();
        if (fList != null) {
            for (int i = 0; i < fList.length; i++) {
                if (fList[i] != null) {
                    fList[i].delete();
                }
            }
        }
    }

    /**
     * Creates the file if it is absent, then overwrites it with the text bytes in the default
     * charset. The parent folder must already exist.
     */
    public static void writeText(String text, String filePath) {
        File file = new File(filePath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The result has three meanings: "" for an empty argument, null when reading or JSON parsing
     * fails, and optString's "" when the key is absent. Joining lines without separators is fine
     * here because JSON strings cannot hold raw newlines.
     */
    public static String readJsonString(String filePath, String key) {
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(key)) {
            return "";
        }
        try (FileInputStream fis = new FileInputStream(filePath)) {
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            isr.close();
            JSONObject jsonObject = new JSONObject(builder.toString());
            return jsonObject.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
