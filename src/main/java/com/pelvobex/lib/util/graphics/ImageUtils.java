package com.pelvobex.lib.util.graphics;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Image helpers for photos the user picks.
 */
public class ImageUtils {

    /**
     * The clockwise rotation, in degrees, that the photo's EXIF data asks for; 0 when it names none
     * or the file cannot be read.
     */
    public static int getRotationOfImageAtPath(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return exif.getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
