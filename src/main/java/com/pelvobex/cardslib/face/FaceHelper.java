/*
 * Finds faces in the image at a URL and reports a single WDFaceResult through a Callback. getFaces
 * chooses a loader by URL prefix, requests the image at 512x512, and hands the bitmap to
 * processBitmap. processBitmap runs the inherited detector on RxJava's computation scheduler and
 * delivers the result on the Android main thread. Empty URLs and load failures skip detection and
 * report a placeholder result built with a (-2, -2) point.
 */
package com.pelvobex.cardslib.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.GlideImageLoader;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FaceHelper extends FaceDetectionManager {

    /**
     * Eager static init runs the constructor when the class loads, and the constructor asks
     * SincerelyApp for its component. FaceHelper must therefore not be touched before that
     * component exists.
     */
    private static FaceHelper instance = new FaceHelper();
    final private static String TAG = "a";

    /**
     * Options for the db.tt path. ARGB_8888 uses 4 bytes per pixel, so a 512x512 bitmap takes
     * 1,048,576 bytes.
     */
    protected final ImageOptions options = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Assigned through FaceHelperInjector. getFaces dereferences it on every non-db.tt URL, so it
     * must be set before such a call.
     */
    GlideImageLoader imageLoader;

    public interface Callback {
        void onResult(WDFaceResult result);
    }

    private FaceHelper() {
        super();
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    public static FaceHelper getInstance() {
        return instance;
    }

    public void getFaces(String url, final Callback callback) {
        WDFaceResult totalResult = new WDFaceResult(null, null, new PointF(-2, -2));

        // For a null or empty URL, the callback fires synchronously on the caller's thread with
        // the placeholder, and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            callback.onResult(totalResult);
            return;
        }

        // Dropbox short links go through the image loader, everything else through Glide
        if (url.startsWith("https://db.tt")) {
            // On success the bitmap goes on to detection. On failure a freshly built placeholder
            // is reported instead of the shared totalResult.
            ImageLoader.getInstance().loadAndNotify(url, new ImageSize(512,512), options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            processBitmap(bitmap, callback);
                        }

                        @Override
                        public void onLoadingFailed(final String s, final View view, final FailReason failReason) {
                            callback.onResult(new WDFaceResult(null, null, new PointF(-2, -2)));
                        }
                    });
        } else {
            ((RequestBuilder) imageLoader.loadBitmap(url).override(512, 512)).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(){
                // Glide delivers the 512x512-overridden bitmap here, and detection continues
                // asynchronously from this point.
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    processBitmap(bitmap, callback);
                }
                @Override
                public void onLoadCleared(Drawable errorDrawable) {}
                // Failure reports the same placeholder object that was created at the top of
                // getFaces.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    callback.onResult(totalResult);
                }
            });

        }
    }

    /**
     * Detection runs off the main thread, while the callback always runs on the main thread
     * because of observeOn. The observable emits exactly one result and then completes.
     */
    private void processBitmap(final Bitmap bitmap, final Callback callback) {
        Action0 completeAction = new Action0() {
            @Override
            public void call() {
            }
        };
        Action1<Throwable> errorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        };
        // This is the only route from detection back to the caller's Callback.
        Action1<WDFaceResult> successAction = new Action1<WDFaceResult>() {
            @Override
            public void call(WDFaceResult result) {
                callback.onResult(result);
            }
        };
        Observable.create(new Observable.OnSubscribe<WDFaceResult>() {
            @Override
            public void call(Subscriber<? super WDFaceResult> subscriber) {
                // The result starts as the placeholder, so a null detector still emits one value
                // before completing.
                WDFaceResult totalResult = new WDFaceResult(null, null, new PointF(-2, -2));
                if (detector != null) {
                    totalResult = detector.detectFace(bitmap, new Photo());
                }
                subscriber.onNext(totalResult);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(successAction, errorAction, completeAction);

    }
}
