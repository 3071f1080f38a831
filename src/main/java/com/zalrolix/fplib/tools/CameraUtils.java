/*
 * Prepares a camera capture into a new JPEG file under the public Pictures directory, and asks the
 * media scanner to index a file. startCameraCapture creates the file through createImageFile and
 * hands it to the camera intent as a FileProvider content URI. It returns the file's absolute path
 * so the caller can find the picture when the result for requestCode arrives. When the file can't
 * be created, it shows a toast and returns null instead.
 */
package com.zalrolix.fplib.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    public static String startCameraCapture(Fragment fragment, String pictureDir, String appId, int requestCode) {
        // Creates a file for captured image shared by intent.
        File file = createImageFile(pictureDir);
        if (file == null) {
            ToastUtils.showByResId(fragment.getContext(), R.string.camera_file_create_failed);
            return null;
        }

        // Captures image from camera.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // CAUTION: Same authority with the setting of <provider> in AndroidManifest.xml.
        Uri contentUri = FileProvider.getUriForFile(fragment.getContext(), appId + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        // The camera app writes into the shared URI, so the returned path is how the caller
        // locates the captured image.
        fragment.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }

    public static void scanMediaFile(final Context context, final File scanFile) {
        try {
            Uri scanUri = Uri.fromFile(scanFile);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri);
            context.sendBroadcast(scanIntent);
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no result either way.
            Logger.d("Camera", String.format("Scan failed: %s", e.getMessage()));
        }
    }

    public static File createImageFile(String pictureDir) {
        File baseFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File photoDir = new File(baseFile, pictureDir);
        // mkdirs is tried only when the directory is missing, and a failed mkdirs ends the call
        // with null.
        if (!photoDir.exists() && !photoDir.mkdirs()) {
            Logger.d("Camera","Failed to create storage directory for camera.");
            return null;
        }

        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            // createTempFile puts a generated part between the prefix and the suffix, so two
            // captures within the same second still get distinct file names.
            return File.createTempFile(imageFileName /* prefix */, ".jpg" /* suffix */, photoDir /* directory */);
        } catch (IOException e) {
            Logger.error("Camera", "Failed creating image file", e);
            return null;
        }
    }
}
