/*
 * Shows a price image in a dialog that cannot be cancelled, and turns taps on two regions of the
 * image into a yes/no answer for the caller's PriceDialogListener. onCreate inflates the layout
 * and calls loadPreview, which reads the URL from the listener. A ".gif" URL is downloaded on an
 * io thread, written to the app cache and played in the GifImageView; any other URL is loaded as a
 * bitmap through BannerImageLoader. Once either image is set, layoutViews sizes the container and
 * adds two transparent tap areas, each of which reports its choice and dismisses. The download
 * subscription is held in a CompositeDisposable that dismiss disposes.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import okio.BufferedSink;
import okio.Okio;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Not cancelable unless the gif cannot be shown. Shows a price image (animated gif or still) and lays invisible yes/no tap areas
 * over it. Their positions are scaled from a 1120×1560 design.
 */
public class HolidayCardPriceDialog extends Dialog {

    /**
     * Shows both the animated gif and the still bitmap; layoutViews adds the tap areas over it.
     */
    protected GifImageView gifImageView;
    protected TextView yesButton;
    protected TextView noButton;
    protected FrameLayout container;
    /**
     * Holds the download subscription so dismiss can stop it; once it is disposed, anything added
     * to it later is disposed at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private Activity activity;
    /**
     * Size of the design artwork that the tap-area numbers are measured on. These values are used
     * only as ratios, so their unit does not matter.
     */
    private float designWidth = 1120;
    private float designHeight = 1560;
    /**
     * Heights and bottom margins of the two tap areas in design units. layoutViews scales them by
     * container height / designHeight.
     */
    private float yesButtonDesignHeight = 149;
    private float yesButtonDesignBottomMargin = 152;
    private float noButtonDesignHeight = 96;
    private float noButtonDesignBottomMargin = 40;
    /**
     * Options for the still-image branch: caches in memory and on disk, keeps the aspect ratio and
     * decodes to ARGB_8888.
     */
    protected final ImageOptions imageOptions = new ImageOptions.Builder().
            setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(true).setSampleMode(DiskCacheStrategy.NONE).
            setBitmapConfig(Bitmap.Config.ARGB_8888).withProcessor(new DefaultBitmapProcessor()).
            build();

    private PriceDialogListener listener;

    /**
     * The activity is kept because layoutViews creates views and reads screen metrics from it. It
     * also casts it to FragmentActivity, so it must be one.
     */
    public HolidayCardPriceDialog(Activity activity, PriceDialogListener listener) {
        super(activity, MyDealsResources.StyleIds.priceDialog);
        this.activity = activity;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyDealsResources.LayoutIds.priceDialog);
        loadPreview();
    }

    private void loadPreview() {
        this.container = (FrameLayout) findViewById(MyDealsResources.ViewIds.imageContainer);
        this.gifImageView = (GifImageView) findViewById(MyDealsResources.ViewIds.gifImage);

        // With no listener, url keeps its initial value, which does not end in ".gif", so the
        // still-image branch runs.
        String url = "";
        if (listener != null) {
            url = listener.getUrl();
        }

        // Only the suffix picks the branch. For example, "card.gif?v=2" does not end in ".gif" and
        // goes to the bitmap loader.
        if (url.endsWith(".gif")) {
            // Computed once before the stream so that saving the file and opening it use the same
            // path.
            final String cachePath = cachePathFor(url);

            final ApiStores downloadService = RetrofitClient.createService(ApiStores.class);
            // Data path: download on the io thread, flatMap writes the body to cachePath and emits
            // the path, then onNext shows the gif on the main thread.
            downloadService.downloadFileWithDynamicUrlSync(url)
                    .flatMap(new Function<ResponseBody, io.reactivex.ObservableSource<String>>() {
                        public io.reactivex.ObservableSource<String> apply(ResponseBody value) throws Exception {
                            return saveResponse(value);
                        }

                        // Writes the downloaded gif into the cache file and emits its path.
                        public io.reactivex.ObservableSource<String> saveResponse(ResponseBody value) throws Exception {
                            if (value != null) {
                                // try-with-resources closes both the body and the file sink even
                                // if writeAll throws; that exception then reaches onError. On a
                                // null body nothing is written and the path is still emitted, so
                                // showGif opens whatever is at that path and falls into its catch
                                // if that fails.
                                try (ResponseBody body = value; BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(cachePath)))) {
                                    sink.writeAll(body.source());
                                }
                            }
                            return Observable.just(cachePath);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(new Observer() {
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Registering the Disposable lets dismiss cancel a download that is
                            // still running.
                            disposables.add(d);
                        }

                        public void onNext(Object path1) {
                            showGif((String) path1);
                        }

                        // The tap areas are only added after an image is shown, so on error the
                        // dialog is made cancelable instead.
                        public void onError(Throwable e) {
                            setCancelable(true);
                        }

                        public void onComplete() {
                        }

                        public void showGif(String path) {
                            try {
                                // A missing or unreadable cache file throws here, and the catch
                                // makes the dialog cancelable because no tap areas will be added.
                                GifDrawable gifFromPath = new GifDrawable(new File(path));
                                gifImageView.setImageDrawable(gifFromPath);
                                gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Tap areas are added only after an image has been set, so without
                                // an image there is nothing to tap.
                                layoutViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                                setCancelable(true);
                            }
                        }
                    });
        } else {
            // The bitmap goes into the same GifImageView. Exceptions here are only printed, and
            // the cancelable flag stays as set at the end of loadPreview.
            BannerImageLoader.getInstance().displayImageInternal(url, new ImageSize(1500, 1500), null, -1, imageOptions, new BannerImageLoader.ImageLoadCallback() {

                public void onLoadingCompleted(String imageUri, View imageView, Bitmap bitmap) {
                    try {
                        gifImageView.setImageBitmap(bitmap);
                        layoutViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // Back presses and outside taps do not close the dialog while the image can be shown;
        // then only the yes/no areas call dismiss.
        setCancelable(false);
    }

    /**
     * Names the cache file after the text after the last "/". For example, "cards/price.gif" gives
     * "price.gif" inside getCacheDir(). A URL with no slash uses its hashCode plus ".gif".
     */
    private String cachePathFor(String url) {
        String name = url.lastIndexOf("/") != -1 ?
                url.substring(url.lastIndexOf("/") + 1) : url.hashCode() + ".gif";
        return getContext().getCacheDir().getAbsolutePath() + File.separator + name;
    }

    // Sizes the container to the screen and places invisible tap areas over the image's yes/no buttons.
    public void layoutViews() {
        // Width is screen width minus 34 dp, and height keeps the 1120:1560 design ratio. For
        // example, a width of 1046 px gives 1046/1120*1560 = 1456.9, truncated to 1456.
        ViewGroup.LayoutParams frameParams = container.getLayoutParams();
        frameParams.width = activity.getResources().getDisplayMetrics().widthPixels - LegacyUtils.dpToPixels(activity, 34.0F);
        frameParams.height = (int) ((frameParams.width / designWidth) * designHeight);

        yesButton = new TextView(activity);
        // addView without params gives the child default FrameLayout.LayoutParams, which is why
        // the cast below holds and the params can be edited in place.
        container.addView(yesButton);
        FrameLayout.LayoutParams yesParams = (FrameLayout.LayoutParams) yesButton.getLayoutParams();
        // Widths are fixed dp insets from the screen width and are not scaled; only heights and
        // margins follow the design. For a 1456 px container the scale is 1456/1560 ≈ 0.933, so
        // the yes area is 149*0.933 → 139 px high with a 152*0.933 → 141 px bottom margin.
        yesParams.width = LegacyUtils.getScreenWidth((FragmentActivity) activity) - LegacyUtils.dpToPixels(activity, 120.0F);
        yesParams.height = (int) ((frameParams.height / designHeight) * yesButtonDesignHeight);
        yesParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        yesParams.bottomMargin = (int) ((frameParams.height / designHeight) * yesButtonDesignBottomMargin);

        noButton = new TextView(activity);
        container.addView(noButton);
        FrameLayout.LayoutParams noParams = (FrameLayout.LayoutParams) noButton.getLayoutParams();
        noParams.width = LegacyUtils.getScreenWidth((FragmentActivity) activity) - LegacyUtils.dpToPixels(activity, 200.0F);
        // The same scale puts the no area at 96 → 89 px high and 40 → 37 px from the bottom, below
        // the yes area.
        noParams.height = (int) ((frameParams.height / designHeight) * noButtonDesignHeight);
        noParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        noParams.bottomMargin = (int) ((frameParams.height / designHeight) * noButtonDesignBottomMargin);

        // The choice is reported before dismiss, and dismiss then disposes the subscription.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoice(true);
                dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoice(false);
                dismiss();
            }
        });
    }

    /**
     * Disposing after closing stops a download still in flight, so showGif never runs for a closed
     * dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        disposables.dispose();
    }

    /**
     * getUrl is read once, when the dialog is created. onChoice gets true from the upper area and
     * false from the lower one, just before the dialog dismisses.
     */
    public interface PriceDialogListener {
        void onChoice(boolean paid);

        String getUrl();
    }
}
