/*
 * Image helpers built mostly on RxJava 1 observables: saving bitmaps as JPEG files in app-private
 * storage, listing gallery images from MediaStore, downloading bitmaps over HTTP, and producing
 * scaled, transformed and optionally grayscale print images. applyFilters calls processBitmap for
 * each index, which runs applyColorMatrix on a computation thread, hands the result to the
 * ImageCallback on the main thread, saves it through FileUtil and reports the saved path. The
 * three public save methods all funnel into saveBitmapToFile. applyLut and tintMenuIcon run
 * synchronously.
 */
package com.pelvobex.lib.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.format.DateUtil;
import com.pelvobex.lib.util.file.FileUtil;
import com.pelvobex.libcommons.model.PhotoItem;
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

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * Utility class for handling image operations
 */
public class ImageUtils {

    /**
     * Save the bitmap to the disk
     *
     * @param bitmap        bitmap to save
     * @param fileExtension name part of the file, a random UUID is used when empty
     * @return saved bitmap path
     */
    public static Observable<String> saveBitmapAsync(final Context context, final Bitmap bitmap, final String fileExtension) {
        // The save runs on the io scheduler and the path is delivered on the main thread; write
        // failures are only logged inside saveBitmapToFile, so a path is still emitted.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = saveBitmap(context, bitmap, fileExtension);
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String fileExtension) {
        // getDir creates the private "images" directory if it doesn't exist yet.
        File directory = context.getDir("images", Context.MODE_PRIVATE);
        return saveBitmapToFile(context, bitmap, directory, fileExtension);
    }

    /**
     * Saves the bitmap to the sincerely folder in internal storage
     *
     * @param origBitmap bitmap to save
     * @return saved bitmap path
     */
    public static String saveBitmapToCache(Context context, Bitmap origBitmap) {
        // Files go under getFilesDir()/sincerely, created on first use; the null suffix makes
        // saveBitmapToFile use a random UUID.
        File f = new File(context.getFilesDir(), "sincerely");
        if (!f.exists())
            f.mkdirs();
        return saveBitmapToFile(context, origBitmap, f, null);
    }


    public static Observable<List<PhotoItem>> loadGalleryImages(final Context context) {
        // No scheduler is applied, so the query runs on whichever thread subscribes.
        return Observable.create(new Observable.OnSubscribe<List<PhotoItem>>() {
            @Override
            public void call(Subscriber<? super List<PhotoItem>> subscriber) {
                ArrayList<PhotoItem> images = new ArrayList<>();
                final String[] columns = {MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE};
                ContentResolver cr = context.getContentResolver();
                // Sorting newest first by DATE_TAKEN means the 500-item cap keeps the most recent
                // photos; only _ID and DATA are read, by column index 0 and 1.
                Cursor cursor = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                // A null or empty cursor yields an empty list, which is still emitted, followed by
                // completion.
                if (cursor != null && cursor.moveToFirst()) {
                    int i = 0;
                    // at most 500 newest images
                    while (!cursor.isAfterLast() && i < 500) {
                        long imageId = cursor.getLong(0);
                        String path = cursor.getString(1);
                        images.add(new PhotoItem(path, 0, imageId));
                        cursor.moveToNext();
                        i++;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                subscriber.onNext(images);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<Bitmap> downloadBitmap(final String url) {
        // flatMap defers the network call to subscription time on the io scheduler and turns the
        // caught exceptions into error emissions instead of throws.
        return Observable.just(url)
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        try {
                            // Uses the captured url; s holds the same value because the stream
                            // starts from Observable.just(url).
                            URL aURL = new URL(url);
                            // Wrapped by Firebase Performance so the request is recorded as a
                            // network trace.
                            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(aURL.openConnection());
                            try {
                                conn.setDoInput(true);
                                conn.connect();
                                try (InputStream is = conn.getInputStream()) {
                                    // Emits whatever decodeStream returns, which is null when the
                                    // bytes are not a decodable image.
                                    return Observable.just(BitmapFactory.decodeStream(is));
                                }
                            } finally {
                                // Runs after try-with-resources has closed the stream, on success
                                // and failure alike.
                                conn.disconnect();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private static String saveBitmapToFile(Context context, Bitmap origBitmap, File targetDir, String fileExtension) {
        // Example: suffix "abc" gives a file named <timestamp>abc.jpeg; an empty or null suffix is
        // replaced by a random UUID.
        String timeStamp = DateUtil.formatFileTimestamp(new Date());
        if (TextUtils.isEmpty(fileExtension)) {
            fileExtension = UUID.randomUUID().toString();
        }

        String filename = timeStamp + fileExtension + ".jpeg";
        File file = new File(targetDir, filename);

        // A failure here is only logged; opening the FileOutputStream below also creates the file.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.logError(ImageUtils.class, "Failed to create new file for bitmap.", e);
            }
        }

        // Writes JPEG at quality 92; any exception is logged, and the absolute path is returned
        // whether or not the write succeeded.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            origBitmap.compress(Bitmap.CompressFormat.JPEG, 92, fos);
            fos.flush();
            Logger.logDebug(ImageUtils.class, "Saved bitmap to file.");
        } catch (Exception e) {
            Logger.logError(ImageUtils.class, "Failed to save bitmap.", e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The four lists are read in parallel by index, so each must hold at least bitmaps.size()
     * entries; every item starts its own asynchronous pipeline and reports through the callback
     * with its index.
     */
    public static void applyFilters(Context context, List<Bitmap> bitmaps, List<float[]> filters, List<ImageAppearance> appearances, List<Integer> grayscale, float scale, ImageUtils.ImageCallback callback) {
        for (int i = 0; i < bitmaps.size(); i++) {
            processBitmap(context, bitmaps.get(i), appearances.get(i), filters.get(i), grayscale.get(i), scale, i, callback);
        }
    }

    public static void processBitmap(final Context context, Bitmap bitmap, ImageAppearance a, float[] filter, int grayscale, float scale, int position, ImageUtils.ImageCallback callback) {
        // The target canvas size comes from the appearance's width and height.
        Observable<Bitmap> filteredImagesForPrint = applyColorMatrix(bitmap, a.getWidth(), a.getHeight(), scale, filter, grayscale);
        final int index = position;
        rx.functions.Action0 onCompleted = new rx.functions.Action0() {
            // OnComplete
            @Override
            public void call() {

            }
        };
        //OnError
        rx.functions.Action1<Throwable> onError = new rx.functions.Action1<Throwable>() {
            // Errors from filtering or saving end here, so no callback fires for that index.
            @Override
            public void call(Throwable throwable) {

            }
        };
        rx.functions.Action1<String> onNext = new rx.functions.Action1<String>() {
            @Override
            public void call(String sourcePath) {
                callback.onPath(index, sourcePath);
            }
        };

        // onBitmap receives the filtered bitmap on the main thread before it is saved; the saved
        // path then reaches onPath through onNext.
        filteredImagesForPrint.flatMap(new Func1<Bitmap, Observable<String>>() {
            @Override
            public Observable<String> call(Bitmap bitmap) {
                callback.onBitmap(index, bitmap);
                return FileUtil.saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, 92);
            }
        }).subscribe(onNext, onError, onCompleted);
    }

    private static Observable<Bitmap> applyColorMatrix(final Bitmap source, final int photoAreaW, final int photoAreaH, final float resizeRatio, final float[] filters, final int grayscale) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // Example: a 1000x800 source at ratio 0.5 becomes 500x400 before the matrix is
                // applied.
                int thumbW = (int) (source.getWidth() * resizeRatio);
                int thumbH = (int) (source.getHeight() * resizeRatio);
                Bitmap resized = Bitmap.createScaledBitmap(source, thumbW, thumbH, true);
                Matrix matrix = new Matrix();
                // The float array is loaded as the nine values of a 3x3 Matrix that places the
                // resized image on the destination canvas.
                matrix.setValues(filters);
                // The destination takes the photo area's size, so anything the matrix moves
                // outside it is clipped.
                Bitmap dest = Bitmap.createBitmap(photoAreaW, photoAreaH, source.getConfig());
                Canvas canvas = new Canvas(dest);
                Paint paint = new Paint();
                // Only the value 1 turns on grayscale, through a zero-saturation color filter.
                if (grayscale == 1) {
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0.0f);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    paint.setColorFilter(f);
                }
                canvas.drawBitmap(resized, matrix, paint);
                // The scaled copy is recycled once drawn; only dest is emitted.
                resized.recycle();
                subscriber.onNext(dest);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Bitmap applyLut(Context context, final Bitmap source, final int[] cube) {
        RenderScript rs = null;
        try {
            // Cube edge length: the LUT has 7x7x7 = 343 cells, each one packed 4-byte value, so
            // cube must supply data for all 343 cells.
            int size = 7;

            int w = source.getWidth();
            int h = source.getHeight();

            // Drawing the source onto a new ARGB_8888 bitmap gives the 4-bytes-per-pixel layout
            // that the U8_4 allocations and the LUT script work on, whatever the source's config.
            Bitmap overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (overlay == null)
                overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);

            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(source, 0, 0, paint);

            rs = RenderScript.create(context);

            Allocation input = Allocation.createFromBitmap(rs, overlay, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output takes the input's type, so copyTo below fits the overlay exactly.
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsic3DLUT scriptIntrinsic3DLUT = ScriptIntrinsic3DLUT.create(rs, Element.U8_4(rs));

            Type.Builder tb = new Type.Builder(rs, Element.U8_4(rs));
            tb.setX(size);
            tb.setY(size);
            tb.setZ(size);

            Allocation lutAllocation = Allocation.createTyped(rs, tb.create());
            // The unchecked copy skips the element type check between int data and U8_4 cells.
            lutAllocation.copyFromUnchecked(cube);
            scriptIntrinsic3DLUT.setLUT(lutAllocation);
            scriptIntrinsic3DLUT.forEach(input, output);

            output.copyTo(overlay);

            // Returns an immutable copy of the processed overlay.
            return overlay.copy(overlay.getConfig(), false);
        } catch (RSIllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().log("ImageUtils Ink " + e.toString());
            ToastUtils.show(context, "Filter doesn't work on this device");
            return source;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("ImageUtils Ink " + e.toString());
            ToastUtils.show(context, "Filter doesn't work on this device");
            return source;
        } finally {
            // Frees the RenderScript context on every path, including the returns from the catch
            // blocks.
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    public static void tintMenuIcon(MenuItem menuItem) {
        Drawable drawable = menuItem.getIcon();
        // mutate() gives this icon its own drawable state so the tint doesn't spread to other
        // users of the same resource; SRC_IN keeps the icon's shape and replaces its color.
        drawable.mutate().setColorFilter(ResourceUtils.getColor(AppResources.Color2.menuIconTint), PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(drawable);
    }

    public static String upscaleImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        // Only URLs ending in one of the two exact size suffixes change, e.g. ...hei=600&wid=600
        // becomes ...hei=1500&wid=1500; replace swaps every occurrence, not just the ending.
        if (imageUrl.endsWith("hei=600&wid=600")) {
            return imageUrl.replace("hei=600&wid=600", "hei=1500&wid=1500");
        } else if (imageUrl.endsWith("hei=900&wid=900")) {
            return imageUrl.replace("hei=900&wid=900", "hei=1500&wid=1500");
        } else {
            return imageUrl;
        }
    }


    /**
     * For each index, onBitmap is called before onPath.
     */
    public interface ImageCallback{
        void onPath(int index, String path);
        void onBitmap(int index, Bitmap bitmap);
    }
}
