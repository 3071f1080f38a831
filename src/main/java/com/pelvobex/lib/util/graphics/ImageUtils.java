package com.pelvobex.lib.util.graphics;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.pelvobex.lib.model.ImageParcel;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.libcommons.model.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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

    /** Runs the work on the io scheduler and delivers its result on the main thread. */
    private static <T> Observable<T> async(Callable<T> work) {
        return Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The newest photos of the device gallery, with their ids and paths. */
    public static Observable<List<ImageParcel>> getRecentPhotos(Context context) {
        return com.pelvobex.lib.util.image.ImageUtils.loadGalleryImages(context)
                .map(items -> {
                    List<ImageParcel> parcels = new ArrayList<>();
                    for (PhotoItem item : items) {
                        parcels.add(new ImageParcel(item.getPath(), item.getOrientation(), item.getId()));
                    }
                    return parcels;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The path of the gallery's mini thumbnail for the image id; empty when it has none. */
    public static Observable<String> getThumbnailUri(final Context context, final long imageId) {
        return async(() -> {
            String[] columns = {MediaStore.Images.Thumbnails.DATA};
            try (Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(),
                    imageId, MediaStore.Images.Thumbnails.MINI_KIND, columns)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return path != null ? path : "";
                }
            }
            return "";
        });
    }

    /** A mini thumbnail made from the file; null when the file cannot be decoded. */
    public static Observable<Bitmap> getThumbnailBitmap(final String path) {
        return async(() -> ThumbnailUtils.createImageThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    /** True when the file at the path does not decode as an image. */
    public static boolean isImageBroken(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth <= 0 || options.outHeight <= 0;
    }

    /** The bitmap turned clockwise by the degrees; 0 gives the bitmap itself. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The largest square at the bitmap's centre. */
    public static Bitmap cropBitmapCenter(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /** A copy with its corners rounded by a tenth of the shorter side. */
    public static Bitmap roundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** The bitmap on a soft dark shadow; the result is larger by the shadow size on each side. */
    public static Bitmap applyShadowToBitmap(Bitmap bitmap, int shadowSizePx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + 2 * shadowSizePx,
                bitmap.getHeight() + 2 * shadowSizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        if (shadowSizePx > 0) {
            Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadow.setColor(Color.argb(128, 0, 0, 0));
            shadow.setMaskFilter(new BlurMaskFilter(shadowSizePx, BlurMaskFilter.Blur.NORMAL));
            canvas.drawBitmap(bitmap.extractAlpha(), shadowSizePx, shadowSizePx, shadow);
        }
        canvas.drawBitmap(bitmap, shadowSizePx, shadowSizePx, null);
        return output;
    }

    /**
     * Saves the bitmap as a JPEG in the app's pictures folder on external storage, where other
     * apps can read it, and returns its path; null when it cannot be written.
     */
    public static String saveBitmapToExternalStorage(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out)) {
                throw new IOException("Bitmap could not be written.");
            }
        } catch (IOException e) {
            Logger.logError(ImageUtils.class, "Failed to save bitmap.", e);
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** The file path behind a gallery uri; null when the gallery does not name one. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * Emits the path of an upright copy of the photo: the path itself when its EXIF data asks for
     * no rotation, else a rotated copy saved in the app's images folder.
     */
    public static Observable<String> fixOrientation(final Context context, final String path) {
        return async(() -> {
            int degrees = getRotationOfImageAtPath(path);
            if (degrees == 0) {
                return path;
            }
            Bitmap upright = rotateBitmap(BitmapFactory.decodeFile(path), degrees);
            return com.pelvobex.lib.util.image.ImageUtils.saveBitmap(context, upright, null);
        });
    }

    /**
     * The photo placed in a width x height area by the first 9 position values, read as the 3x3
     * matrix the card editor recorded; what falls outside the area is cut off. The context and the
     * name are not needed for that.
     */
    public static Observable<Bitmap> processCardImages(Context context, final Bitmap bitmap, final int height,
                                                       final int width, final float[] positions, String name) {
        return async(() -> {
            Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            matrix.setValues(positions);
            new Canvas(dest).drawBitmap(bitmap, matrix, null);
            return dest;
        });
    }
}
