/*
 * Finds the device's front-facing camera through the legacy Camera API and creates uniquely named,
 * empty JPEG files in a subfolder of the shared Pictures directory, for a camera app to write
 * into. Both methods are static and independent, and failures are logged through LogUtil rather
 * than thrown.
 */
package com.pelvobex.lib.util.device;

import android.hardware.Camera;
import android.os.Environment;

import com.pelvobex.lib.util.android.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil
{

    //==============================================================================================
    // Public Static Methods
    //==============================================================================================

    public static int getFrontCameraIndex()
    {
        // Stays -1 when no camera reports front facing, including on a device with zero cameras,
        // so callers must check for -1 before opening.
        int index = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++)
        {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                index = camIdx;
                // Stops at the first match, so with front cameras at indexes 1 and 2 the result is
                // 1.
                break;
            }
        }

        return index;
    }


    public static File createImageOutputFile(String nameSpace)
    {
        File imageStorageDirectory = null;
        File storeDirectory = Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES);

        File photoStorageDirectory = new File(storeDirectory, nameSpace);

        // mkdirs runs only when the folder is missing; an existing folder goes straight to file
        // creation.
        if (!photoStorageDirectory.exists() && !photoStorageDirectory.mkdirs())
        {
            LogUtil.logError(CameraUtil.class, "Failed to create storage directory for camera.");
        }
        else
        {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            try
            {
                // createTempFile puts a random part between prefix and suffix and creates the
                // empty file, so two calls in the same second still get distinct names; the method
                // returns null if this or the directory creation fails.
                imageStorageDirectory = File.createTempFile(
                  imageFileName,  /* prefix */
                  ".jpg",         /* suffix */
                  photoStorageDirectory      /* directory */
                );
            }
            catch (IOException ioe)
            {
                LogUtil.logError(CameraUtil.class, "Failed creating image file", ioe);
            }
        }

        return imageStorageDirectory;
    }
}
