package com.pelvobex.cardslib.util.color;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.ApiConfig;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ImageUtils {

    public static Observable<String> saveImageWithSuffixAsync(final Context context, final Bitmap bitmap, final String path, final String suffix) {
        final String filename = new File(path).getName();

        // Precondition: the file name must contain suffix, or indexOf returns -1 and subSequence
        // throws. Only the text before the first occurrence is kept, e.g. "card_front.png" with
        // suffix "_front" gives "card".
        final String fileName = (String) filename.subSequence(0, filename.indexOf(suffix));

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // A null path is emitted when the write failed, because writeBitmapFile
                // only logs errors.
                subscriber.onNext(ImageUtils.saveImageWithSuffix(context, bitmap, fileName, suffix));
                subscriber.onCompleted();
            }
        }).compose(ResponseTransformers.<String>asyncTransformer());
    }

    /**
     * Saves the {@link Bitmap} passed with the suffix passed as part of the filename. It will be saved into the
     * app's private "images" directory; an existing file named filename is deleted first.
     * File will be saved as filename + suffix + ".png".
     * If suffix is empty a {@link UUID} will be used.
     */
    public static String saveImageWithSuffix(Context context, Bitmap bitmap, String filename, String suffix) {
        File imagesDir = context.getDir("images", Context.MODE_PRIVATE);

        return ImageUtils.writeBitmapFile(context, bitmap, imagesDir, filename, suffix);
    }

    /**
     * Writes the {@link Bitmap} passed as a PNG file into the given directory.
     */
    private static String writeBitmapFile(Context context, Bitmap bitmap, File dir, String filename, String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            suffix = UUID.randomUUID().toString();
        }

        // This deletes the file named exactly filename, with no suffix or extension, and not the
        // file written below.
        File currentFileToDelete = new File(dir, filename);
        if(currentFileToDelete.exists()) {
            currentFileToDelete.delete();
        }

        // For example, filename "card" and suffix "_front" give "card_front.png". A file with that
        // name is overwritten.
        String finalFilenameWithPNG = filename + suffix + ".png";

        File image = new File(dir, finalFilenameWithPNG);
        if(!image.exists()) {
            try {
                // A failed create is only logged. The write below is still attempted.
                image.createNewFile();
            } catch (IOException e) {
                CrashLogger.logError(ImageUtils.class, "Failed to create new file for bitmap.", e);
            }
        }

        try (FileOutputStream output = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();

            CrashLogger.logDebug(ImageUtils.class, "Saved bitmap to file.");
        } catch (Exception e) {
            CrashLogger.logError(ImageUtils.class, "Failed to save bitmap.", e);
            return null;
        }
        // The absolute path is returned only when the bitmap was written.
        return image.getAbsolutePath();
    }

    private static Observable<Bitmap> cropBitmapAsync(final Bitmap bitmap, final int croppedWidth, final int croppedHeight, final float divisor, final float[] values) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Only the X scale is read, and it is used for both axes, so the matrix is
                // expected to scale uniformly.
                float zoom = values[Matrix.MSCALE_X];

                // The translation is negated to give the crop origin inside the scaled bitmap,
                // e.g. MTRANS_X -200 with divisor 2 gives leftOffset 100. Offsets must not be
                // negative, or createBitmap below throws.
                int leftOffset = (int) (-values[Matrix.MTRANS_X] / divisor);
                int topOffset = (int) (-values[Matrix.MTRANS_Y] / divisor);

                // For example, width 1000, zoom 1.5 and divisor 2 give 750.
                int newWidth = (int) (width * zoom / divisor);
                int newHeight = (int) (height * zoom / divisor);

                // If the crop window would run past the scaled edge, the size grows to exactly
                // croppedWidth + leftOffset so createBitmap stays in bounds. For example, 700 -
                // 600 - 200 = -100, so newWidth becomes 800 and the image is stretched slightly.
                if (newWidth - croppedWidth - leftOffset < 0) {
                    newWidth -= newWidth - croppedWidth - leftOffset;
                }
                if (newHeight - croppedHeight - topOffset < 0) {
                    newHeight -= newHeight - croppedHeight - topOffset;
                }

                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                Bitmap finalBitmap = Bitmap.createBitmap(scaledBitmap, leftOffset, topOffset, croppedWidth, croppedHeight);
                subscriber.onNext(finalBitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<String> saveImageAsync(final Context context, final Bitmap bitmap, final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(ImageUtils.saveImage(context, bitmap, path));
                subscriber.onCompleted();
            }
        }).compose(ResponseTransformers.<String>asyncTransformer());
    }

    /**
     * Saves the {@link Bitmap} passed into the app's private "images" directory.
     * File will be saved as date + filename + ".png".
     * If filename is empty a {@link UUID} will be used.
     */
    public static String saveImage(Context context, Bitmap bitmap, String filename) {
        File imagesDir = context.getDir("images", Context.MODE_PRIVATE);

        return ImageUtils.saveBitmapWithDate(bitmap, imagesDir, filename);
    }

    /**
     * Saves the {@link Bitmap} to the app's folder on external storage.
     */
    public static String saveBitmapToDefaultDir(Context context, Bitmap bitmap) {
        String albumpath = Environment.getExternalStorageDirectory().toString();
        File defaultDir = new File(albumpath + "/cardmaker");
        if (!defaultDir.exists()) {
            defaultDir.mkdirs();
        }

        return ImageUtils.saveBitmapWithDate(bitmap, defaultDir, null);
    }

    /**
     * Returns an {@link Observable} that emits a {@link List} of paths to the
     * most recently taken images on device.
     */
    public static Observable<List<String>> loadRecentImagePaths(final Context context) {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {

            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                List<String> retList = new ArrayList<String>();
                final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE};

                // only the 500 most recent images are read, to prevent OOMs
                final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

                Cursor imageCursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

                // A null or empty cursor leaves the list empty, and the empty list is still
                // emitted.
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    // The 500 cap is applied here by cursor position, not in the query, so the
                    // list holds at most 500 paths.
                    while (!imageCursor.isAfterLast() && imageCursor.getPosition() < 500) {
                        imageCursor.getLong(0);
                        // Column 1 is DATA, the file path of the image.
                        retList.add(imageCursor.getString(1));
                        imageCursor.moveToNext();
                    }
                }
                if (imageCursor != null) {
                    imageCursor.close();
                }

                subscriber.onNext(retList);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<Bitmap> downloadBitmapAsync(final String url) {
        return Observable.just(url).flatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String s) {

                try {
                    URL mURL = new URL(url);

                    // The connection is wrapped so Firebase Performance records the request.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
                    try {
                        connection.setDoInput(true);
                        connection.connect();
                        try (InputStream input = connection.getInputStream()) {
                            // decodeStream yields null for data it cannot decode, and that null is emitted
                            // as the bitmap.
                            return Observable.just(BitmapFactory.decodeStream(input));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).compose(ResponseTransformers.<Bitmap>asyncTransformer());
    }

    public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels, boolean hasBottomRight) {
        // ARGB_8888 is used so the area outside the rounded mask can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the opacity of this colour matters. It draws the mask that SRC_IN keeps the bitmap
        // inside.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        if (hasBottomRight) {
            // Everything from y = 2 * pixels down is filled square, so only the top corners stay
            // rounded. For example, pixels 10 starts the fill at y = 20.
            Rect newRect = new Rect(0, pixels * 2, bitmap.getWidth(), bitmap.getHeight());
            RectF newRectF = new RectF(newRect);
            canvas.drawRect(newRectF, paint);
        }

        // SRC_IN keeps bitmap pixels only where the mask was drawn. The mask must therefore be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static boolean isPortrait(Bitmap bitmap) {
        // A square bitmap counts as not portrait.
        return bitmap.getWidth() < bitmap.getHeight();
    }

    private static String saveBitmapWithDate(Bitmap bitmap, File dir, String filename) {
        if (TextUtils.isEmpty(filename)) {
            filename = UUID.randomUUID().toString();
        }

        final CharSequence fileTimestamp = DateUtil.formatFileTimestamp(new Date());

        // The timestamp is prefixed with no separator, so each call normally yields a new file
        // next to earlier ones.
        String finalFilenameWithPNG = fileTimestamp + filename + ".png";

        File image = new File(dir, finalFilenameWithPNG);
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (IOException e) {
                CrashLogger.logError(ImageUtils.class, "Failed to create new file for bitmap.", e);
            }
        }

        try (FileOutputStream output = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();

            CrashLogger.logDebug(ImageUtils.class, "Saved bitmap to file.");
        } catch (Exception e) {
            CrashLogger.logError(ImageUtils.class, "Failed to save bitmap.", e);
            return null;
        }
        return image.getAbsolutePath();
    }

    /**
     * Encapsulates the logic needed to process a batch of images. Will generate the bitmap
     * and save it to the cache and execute the callback passed {@link ImageCallback}.
     * Images without a URL, or whose URL is a photo preview URL, are reported to the callback with null.
     * All parameters are modeled on a single {@link ImageAppearance} so all collections
     * passed as parameters should be in alignment (i.e. the bitmaps list must correspond 1:1
     * with the matrices list).
     */
    public static void processBatch(final Context context, List<Bitmap> currentInsideBitmaps, List<float[]> matrices, final List<ImageAppearance> appearances, float divisor, ImageCallback callback, List<String> urls) {
        // Every list must be at least as long as currentInsideBitmaps, or get(i) throws.
        for (int i = 0; i < currentInsideBitmaps.size(); i++) {
            // A null urls list reports null for every position. These callbacks fire
            // synchronously, before any asynchronous result.
            if (urls == null || urls.get(i) == null || urls.get(i).startsWith(ApiConfig.getPhotoPreviewUrl())) {
                callback.onBitmapReady(i, null);
                callback.onPathReady(i, null);
            } else {
                // Results arrive later and possibly out of order, so callers must rely on the
                // position argument.
                processBitmap(context, currentInsideBitmaps.get(i), appearances.get(i), matrices.get(i), divisor, i, callback);

            }
        }
    }

    /**
     * Applies the modifications on the {@link ImageAppearance} model given the bitmap, ImageView container dimensions
     * and the zoom level (divisor) passed to the primary objects, then saves the result to the cache.
     */
    public static void processBitmap(final Context context, final Bitmap currentInsideBitmap, final ImageAppearance imageAppearance, final float[] matrix, final float divisor, final int i, final ImageCallback callback) {
        Action0 onCompleted = new Action0() {

            @Override
            public void call() {
                //no-op
            }
        };
        // A failed crop or save reports a null path for this
        // position.
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onPathReady(i, null);
            }
        };
        Action1<String> onNext = new Action1<String>() {
            @Override
            public void call(String filepath) {
                callback.onPathReady(i, filepath);
            }


        };

        // The appearance width and height are the final crop size in pixels.
        cropBitmapAsync(currentInsideBitmap, imageAppearance.getWidth(), imageAppearance.getHeight(), divisor, matrix).flatMap(new Func1<Bitmap, Observable<String>>() {
            @Override
            public Observable<String> call(Bitmap bitmap) {
                // This always fires before the cache write begins, so onBitmapReady precedes
                // onPathReady for a position.
                callback.onBitmapReady(i, bitmap);

                return FileUtil.saveBitmapToCache(context, bitmap, Bitmap.CompressFormat.PNG, 100);
            }
        }).subscribe(onNext, onError, onCompleted);
    }

    /**
     * An empty array returns true.
     */
    public static boolean allNonNull(Object[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == null) {
                return false;
            }
        }

        return true;
    }

    public static Bitmap applyLutFilter(Context context, Bitmap bitmap, int[] lut) {
        RenderScript rs = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // The source is drawn into an ARGB_8888 copy because the allocations below use U8_4
            // elements, which match that config.
            Bitmap newBitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);

            if (newBitmap == null) {
                newBitmap = Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_8888);
            }

            Canvas c = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            c.drawBitmap(bitmap, 0, 0, paint);

            rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, newBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());

            final ScriptIntrinsic3DLUT lutFilter = ScriptIntrinsic3DLUT.create(rs, Element.U8_4(rs));

            Type.Builder tb = new Type.Builder(rs, Element.U8_4(rs));
            // The table is 7 x 7 x 7, so lut is expected to hold 343 packed colours.
            tb.setX(7).setY(7).setZ(7);
            Type t = tb.create();

            Allocation lutAllocation = Allocation.createTyped(rs, t);
            // copyFromUnchecked skips element type checks, so lut must already be in the U8_4
            // layout.
            lutAllocation.copyFromUnchecked(lut);
            lutFilter.setLUT(lutAllocation);

            lutFilter.forEach(input, output);
            // The filtered pixels overwrite the drawn copy. The original bitmap is never modified.
            output.copyTo(newBitmap);

            // The copy returned is immutable.
            return newBitmap.copy(newBitmap.getConfig(), false);
        } catch (final RSIllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastUtils.show(context, "Filter doesn't work on this device");
            // On any failure the unfiltered input bitmap itself is returned after a toast.
            return bitmap;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastUtils.show(context, "Filter doesn't work on this device");
            return bitmap;
        } finally {
            // The context is destroyed only after the result has been copied out of the
            // allocations.
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    public static void tintMenuIcon(MenuItem item) {
        Drawable drawable = item.getIcon();
        // mutate() gives this item its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        drawable = drawable.mutate();
        drawable.setColorFilter(ResourceHelper.getColor(AppResources.Colors.menuIconTint), PorterDuff.Mode.SRC_IN);
        item.setIcon(drawable);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that its longer side is maxSize pixels.
     */
    public static Bitmap scaleToFit(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // For example, 400x300 with maxSize 800 gives a ratio of 1.33 and a result of 800x600.
        // Smaller bitmaps are scaled up too.
        float aspectRatio = (float) width / height;

        if (aspectRatio > 1) {
            width = maxSize;
            height = (int) (width / aspectRatio);
        } else {
            height = maxSize;
            width = (int) (height * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Replaces all pixels of the old color in the {@link Bitmap} with the provided new color.
     *
     * @param bitmap an {@link Bitmap}
     * @param oldColor color to find
     * @param newColor color to replace
     * @return a {@link Bitmap}
     */
    public static Bitmap replaceColor(Bitmap bitmap, int oldColor, int newColor) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One int per pixel is held in memory, e.g. 4 MB for a 1000x1000 bitmap.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // iteration through pixels
        for (int i = 0; i < pixels.length; ++i) {
            // Matching is exact on the full ARGB value, alpha included.
            pixels[i] = pixels[i] == oldColor ? newColor : pixels[i];
        }

        // The result is always ARGB_8888, whatever the source config.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return newBitmap;
    }

    /**
     * Contract for our processBatch activities to listen to the asynchronous nature of the application of the
     * changes to the Bitmap object. The {@link ImageCallback} will respond with one of 2 events: {@link #onBitmapReady(int, Bitmap)}
     * and {@link #onPathReady(int, String)}.
     */
    public interface ImageCallback {

        /**
         * Triggered when the {@link Bitmap} has been modified by processBatch. The provided {@link Bitmap}
         * is actually the cropped and positioned image with respect to the {@link ImageAppearance} defined for that
         * image. Positions are 0-indexed with respect to the {@link List} passed to the processBatch method.
         */
        void onBitmapReady(int position, Bitmap bitmap);

        /**
         * Triggered when the {@link Bitmap} has been modified by processBatch. The provided path is the
         * file path to the saved cached image. Positions are 0-indexed with respect to the {@link List}
         * passed to the processBatch method.
         */
        void onPathReady(int position, String path);
    }
}
