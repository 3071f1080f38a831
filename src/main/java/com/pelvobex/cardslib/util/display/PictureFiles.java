/*
 * Creates a uniquely named .jpg file in an album folder under the shared public Pictures
 * directory, creating that folder if needed. Returns the new file, or null after logging when the
 * folder or the file cannot be created.
 */
package com.pelvobex.cardslib.util.display;

import android.os.Environment;

import com.pelvobex.cardslib.util.android.CrashLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureFiles {

    public static File createImageFile(String albumName) {
        @SuppressWarnings("deprecation")
        File albumsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File sincerelyPicsDir = new File(albumsDir, albumName);
        if (!sincerelyPicsDir.exists()) {
            // mkdirs also creates any missing parent folders. A false result ends the method with
            // null.
            if (!sincerelyPicsDir.mkdirs()) {
                CrashLogger.logError(PictureFiles.class, "Failed to create storage directory for camera.");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File photoFile;
        try {
            // createTempFile adds a random suffix to the timestamped prefix, so two calls within
            // the same second still get distinct files.
            photoFile = File.createTempFile(imageFileName, ".jpg", sincerelyPicsDir);
        } catch (IOException e) {
            CrashLogger.logError(PictureFiles.class, "Failed creating image file", e);
            photoFile = null;
        }
        return photoFile;
    }

}
