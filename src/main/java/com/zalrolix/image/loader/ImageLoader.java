/*
 * Loads images through Glide as Bitmaps from one process-wide singleton, whose Context is set by
 * init; each loading method does nothing while that context is missing. The display, load and sync
 * methods turn ImageOptions plus a size into Glide RequestOptions through buildRequest. That
 * method takes the size from an explicit ImageSize, otherwise from the view or ImageAware
 * dimensions, and buildRequestOptions then adds the override, the downsample strategy, no
 * animation and the priority. Results reach an ImageLoadingListener from Glide targets:
 * ImageViewTarget when a view is given, CustomTarget otherwise.
 */
package com.zalrolix.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrolix.image.glide.option.DownsampleStrategies;
import com.zalrolix.image.glide.option.LoadPriority;

import java.util.concurrent.ExecutionException;

/**
 * 图片资源的加载封装
 */
public class ImageLoader {

    /**
     * Each loading method and clearMemoryCache returns without doing anything while this is null,
     * so init must run before the first load. Every Glide call uses this one context, not the
     * caller's view or activity.
     */
    private Context context   = null;

    private static ImageLoader instance = null;

    /**
     * Creates the single instance on the first call. The second null check inside the lock stops a
     * thread that waited on the lock from creating another instance. The new instance starts with
     * no context.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Sets or replaces the context for all later requests; passing null makes every later load a
     * no-op.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void loadImage(String imageUri, final ImageLoadingListener listener) {
        loadAndNotify(imageUri, (ImageSize)null, (ImageOptions)null, listener);
    }

    public void loadImage(String imageUri, ImageSize targetImageSize, final ImageLoadingListener listener) {
        loadAndNotify(imageUri, targetImageSize, null, listener);
    }

    public void loadImage(String imageUri, ImageOptions options, final ImageLoadingListener listener) {
        loadAndNotify(imageUri, (ImageSize)null, options, listener);
    }


    public void loadAndNotify (final String uri, ImageSize imageSize, ImageOptions options, final ImageLoadingListener listener) {
        if (context == null) {
            return;
        }
        // A CustomTarget built without a size asks Glide for the original image size; the override
        // from buildRequest takes its place when imageSize is set.
        Glide.with(context).asBitmap().load(uri)
                .apply(buildRequest((ImageView)null, options, imageSize))
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (listener!=null) {
                            listener.onLoadingComplete(uri, null, bitmap);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {}
                });
    }


    public void displayImage(String imageUri, ImageView imageView, ImageOptions options) {
        displayImage(imageUri, imageView, (ImageSize)null, options, (ImageLoadingListener)null);
    }

    public void displayImage(String imageUri, ImageView imageView, ImageOptions options, final ImageLoadingListener listener) {
        displayImage(imageUri, imageView, (ImageSize)null, options, listener);
    }

    /**
     * Loads uri as a Bitmap into imageView, or only to the listener when imageView is null. A null
     * or empty uri returns at once with no callback. A missing context also gives no callback,
     * after the target is built.
     */
    public void displayImage (
            final String                uri,
            final ImageView             imageView,
            ImageSize            imageSize,
            ImageOptions options,
            final ImageLoadingListener  listener
    ) {
        if (!TextUtils.isEmpty(uri)) {
            com.bumptech.glide.request.target.Target target = null;

            if (imageView!=null)
            {
                // Because this target is built on the view, Glide finds the earlier request stored
                // for this view and clears it before starting this one. When no override is set,
                // Glide waits for the view's layout to learn the size.
                target = new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (listener!=null) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (listener!=null) {
                            listener.onLoadingFailed(uri, imageView, null);
                        }
                    }

                    // Setting a null bitmap first stops the view from drawing the bitmap Glide is
                    // releasing; super then puts the placeholder drawable on the view.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (imageView!=null) {
                            imageView.setImageBitmap(null);
                        }
                        super.onLoadCleared(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // super.onResourceReady runs first, so the listener is called only after the superclass
                        // has handled the resource.
                        super.onResourceReady(resource, transition);
                        // ImageViewTarget's onResourceReady ends in setResource below, so the view
                        // already shows the bitmap at this point.
                        if (listener!=null) {
                            listener.onLoadingComplete(uri, imageView, resource);
                        }
                    }

                    // Glide calls this with the decoded bitmap on success and with null when a
                    // load starts or is cleared, so all of these paths go through setImageBitmap.
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        if (imageView!=null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                };
            }
            else
            {
                // Without a view, the bitmap goes only to the listener with a null view; with no
                // override, Glide decodes at the original size.
                target = new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (listener!=null) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (listener!=null) {
                            listener.onLoadingFailed(uri, imageView, null);
                        }
                    }
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (listener!=null) {
                            listener.onLoadingComplete(uri, imageView, resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                };

            }


            // buildRequest reads the view size at this moment. A view not yet laid out reports 0
            // by 0, so no override is set and ImageViewTarget measures the view itself.
            if (context != null) {
                Glide.with(context)
                        .asBitmap()
                        .apply(buildRequest(imageView, options, imageSize))
                        .load(uri)
                        .into(target);
            }
        }
    }


    public void displayImageAware(String imageUri, ImageAware imageAware, ImageOptions targetImageOptions, final ImageLoadingListener listener) {
        displayImageAware(imageUri, imageAware, targetImageOptions, null, listener);
    }


    /**
     * imageAware must not be null, because getWrappedView is called on it before any check. The
     * decoded bitmap goes only to the listener; imageAware receives only the null passed on clear.
     */
    public void displayImageAware(String imageUri, ImageAware imageAware, ImageOptions targetImageOptions, ImageSize loadingSize, final ImageLoadingListener listener) {
        if (context != null) {
            final View imageView    = imageAware.getWrappedView();

            // drawable://<id> names one of the app's own resources: Glide loads it by its id
            Glide.with(context).asBitmap()
                    .apply(buildRequest(imageAware, targetImageOptions, loadingSize))
                    .load(PathScheme.Scheme.ofUri(imageUri) == PathScheme.Scheme.DRAWABLE ? (Object) Integer.valueOf(imageUri.substring(11)) : imageUri)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            if (listener!=null) {
                                listener.onLoadingStarted(imageUri, imageView);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (listener!=null) {
                                listener.onLoadingFailed(imageUri, imageView, null);
                            }
                        }
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (imageAware!=null) {
                                imageAware.setImageBitmap(null);
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (listener!=null) {
                                listener.onLoadingComplete(imageUri, imageView, resource);
                            }
                        }

                    });

        }
    }


    /**
     * Blocks the calling thread until Glide finishes. Returns null when no context is set, or when
     * the load fails or is interrupted. Glide refuses this blocking get on the main thread, so
     * call it from a background thread.
     */
    public Bitmap loadImageSync(String imageUri, ImageSize loadingSize, ImageOptions options) {
        Bitmap result   = null;

        if (context != null) {
            try {
                result = Glide.with(context).asBitmap()
                        .apply(buildRequest((ImageView)null, options, loadingSize))
                        .load(imageUri)
                        .submit().get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Fills in a missing loadingSize from imageAware: a target reporting 400 by 300 gives
     * override(400, 300), while 0 on either side leaves the size unset. An explicit loadingSize
     * always wins.
     */
    private static RequestOptions buildRequest(ImageAware imageAware, ImageOptions options, ImageSize loadingSize) {
        if (loadingSize==null) {
            if (imageAware!=null && imageAware.getWidth()>0 && imageAware.getHeight()>0) {
                loadingSize = new ImageSize(imageAware.getWidth(), imageAware.getHeight());
            }
        }

        return buildRequestOptions(options, loadingSize);
    }

    //  view 的 getWidth,getHeight=0 时不指定加载尺寸
    private static RequestOptions buildRequest(ImageView imageView, ImageOptions options, ImageSize loadingSize) {
        // Same rule as the ImageAware overload, using the view's current layout size. The two
        // overloads differ only in their first parameter type, so callers passing null must cast
        // it to pick one.
        if (loadingSize==null) {
            if (imageView!=null && imageView.getWidth()>0 && imageView.getHeight()>0) {
                loadingSize = new ImageSize(imageView.getWidth(), imageView.getHeight());
            }
        }
        return buildRequestOptions(options, loadingSize);
    }


    /**
     * Starts from the RequestOptions built by options, or from empty ones. It then adds the
     * override, the downsample strategy and no animation, plus the priority when options exist.
     * For example, an ImageSize of 300 by 200 with EXACTLY_STRETCHED sampling gives override(300,
     * 200) with CENTER_OUTSIDE.
     */
    private static RequestOptions buildRequestOptions(ImageOptions options, ImageSize loadingSize) {
        RequestOptions requestOptions = null;

        if (options!=null) {
            requestOptions = options.buildRequestOptions();
        }

        if (requestOptions==null) {
            requestOptions = new RequestOptions();
        }

        if (loadingSize!=null) {
            requestOptions.override(loadingSize.getWidth(),loadingSize.getHeight());
        }

        // Set even without options, in which case the strategy is CENTER_INSIDE.
        requestOptions.downsample(toDownsampleStrategy(options));
        requestOptions.dontAnimate();

        // Without options no priority is set, so Glide's default applies.
        if (options!=null) {
            requestOptions.priority(LoadPriority.toGlidePriority(options.getPriority()));
        }

        return  requestOptions;
    }

    /**
     * NONE and NONE_SAFE use the capped strategy from DownsampleStrategies. IN_SAMPLE_POWER_OF_2,
     * IN_SAMPLE_INT and EXACTLY share DownsampleStrategy.CENTER_INSIDE, which is also the result for null
     * options or a null mode. Only EXACTLY_STRETCHED uses DownsampleStrategy.CENTER_OUTSIDE.
     */
    private static DownsampleStrategy toDownsampleStrategy(ImageOptions options) {
        DiskCacheStrategy   sampleMode  = (options!=null) ? options.getSampleMode() : null;
        DownsampleStrategy strategy = DownsampleStrategy.CENTER_INSIDE;         //  缺省

        if (sampleMode!=null) {
            switch (sampleMode) {
                case NONE:
                case NONE_SAFE:
                    strategy = DownsampleStrategies.strategy;
                    break;
                case IN_SAMPLE_POWER_OF_2:
                case IN_SAMPLE_INT:
                case EXACTLY:
                    strategy = DownsampleStrategy.CENTER_INSIDE;
                    break;
                case EXACTLY_STRETCHED:
                    strategy = DownsampleStrategy.CENTER_OUTSIDE;
                    break;
            }
        }
        return strategy;
    }

    public void cancelDisplayTask(ImageView imageView) {
        // 空实现
    }


    public void clearMemoryCache() {
        if (context != null) {
            // Glide's clearMemory must run on the main thread, so the call is posted there, and
            // this method returns before the cache is cleared.
            Handler mainHander = new Handler(Looper.getMainLooper());
            mainHander.post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }

    }
}
