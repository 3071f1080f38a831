/*
 * Shows a promo image for the selected upsell offer and lets the user choose to add another item
 * or skip, reporting the answer through OnChoiceListener. onCreate sets the layout and starts
 * loading. A URL ending in .gif is downloaded into the cache directory on an IO thread and shown
 * as an animated drawable; any other URL is loaded through ImageLoader as a bitmap. On the
 * onCreate path, layoutViews sizes the container and adds the two buttons only after an image has
 * been set. A failed load reports a skip, and dismiss disposes any pending download.
 */
package com.zalrolix.views;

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

import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PromoImageDialog extends Dialog {

	protected final ImageOptions displayOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(true).setSampleMode(DiskCacheStrategy.NONE)
			.setBitmapConfig(Bitmap.Config.ARGB_8888).withProcessor(new DefaultBitmapProcessor()).build();

	private Activity activity;
	protected FrameLayout container;
	protected GifImageView imageView;
	protected TextView addButton;
	protected TextView skipButton;
	private OnChoiceListener listener;

	private CompositeDisposable disposables = new CompositeDisposable();

	public PromoImageDialog(Activity activity, OnChoiceListener listener) {
		super(activity, MyDealsResources.StyleIds.dialogTheme);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MyDealsResources.LayoutIds.promoImageDialog);
		loadImage();
	}

	private void loadImage() {
		container = findViewById(MyDealsResources.IdIds.promoContainer);
		imageView = findViewById(MyDealsResources.IdIds.promoImage);
		// The URL comes from the first SKU of the offer currently selected in UpsellManager, cast
		// to ProductSku.
		String url = ((ProductSku) UpsellManager.getInstance().getSelectedOffer().getSkus().get(0)).getAddAnotherPo();

		UpsellTracker.trackBuyMorePoShow("");
		// The check is case-sensitive and runs on the whole URL, so a query string after .gif
		// sends the URL down the bitmap path.
		if (url.endsWith(".gif")) {
			String filePath = buildCachePath(url);
			// subscribeOn runs the download and the file write on the IO scheduler. observeOn
			// delivers the file path on the main thread, where the views are changed.
			RetrofitClient.createService(ApiStores.class).downloadFileWithDynamicUrlSync(url).flatMap(new Function<ResponseBody, ObservableSource<String>>() {
				@Override public ObservableSource<String> apply(ResponseBody response) throws Exception {
					// Save the downloaded GIF into the cache file
					if (response != null) {
						// Try-with-resources closes both the response body and the file sink even
						// when writing throws. Such an exception then reaches onError.
						try (ResponseBody body = response; BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(filePath)))) {
							sink.writeAll(body.source());
						}
					}
					// The path is emitted even for a null response, and showGif then opens
					// whatever file is at that path.
					return Observable.just(filePath);
				}
			})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<String>() {
						@Override public void onSubscribe(Disposable d) {
							// Kept so that dismiss can dispose the subscription, which stops
							// onNext or onError from running after the dialog is closed.
							disposables.add(d);
						}

						@Override public void onNext(String s) {
							showGif(s);
						}

						@Override public void onError(Throwable e) {
							// Without the GIF there is nothing to choose from, so the offer is
							// reported as skipped, which closes the dialog.
							listener.onChoice(false);
						}

						@Override public void onComplete() {

						}

						// GifDrawable throws if the file cannot be read as a GIF. The exception is
						// only printed, which leaves the dialog with no image, no buttons and no
						// choice reported.
						public void showGif(String filePath) {
							try {
								GifDrawable g = new GifDrawable(new File(filePath));
								imageView.setImageDrawable(g);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								layoutViews();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ImageLoader.getInstance().loadImage(url, displayOptions, new ImageLoadingListener() {
				@Override public void onLoadingStarted(String url, View view) {
				}

				@Override public void onLoadingComplete(String url, View view, Bitmap bitmap) {

					try {
						imageView.setImageBitmap(bitmap);
						layoutViews();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override public void onLoadingFailed(String url, View view, FailReason error) {
					// As for a failed GIF, unless the dialog was already closed.
					if (isShowing()) {
						listener.onChoice(false);
					}
				}
			});
		}
	}

	/**
	 * Names the cache file after the URL's last path segment, so a URL ending in /promos/offer.gif
	 * maps to <cacheDir>/offer.gif. A URL without a slash uses its hash code plus .gif. The same
	 * URL therefore always maps to the same file, and each download overwrites it.
	 */
	private String buildCachePath(String url) {
		String fileName = "";
		if (url.lastIndexOf("/") != -1) {
			fileName = url.substring(url.lastIndexOf("/") + 1);
		} else {
			fileName = url.hashCode() + ".gif";
		}
		String brandCache = getContext().getCacheDir().getAbsolutePath();
		return brandCache + File.separator + fileName;
	}

	public void layoutViews() {

		ViewGroup.LayoutParams params = container.getLayoutParams();
		// The container is the screen width less 34dp and keeps a 1120:1560 aspect. For example, a
		// width of 978 px gives 978 / 1120 * 1560 ≈ 1362 px of height.
		params.width = activity.getResources().getDisplayMetrics().widthPixels - LegacyUtils.dpToPixels(activity, 34);
		params.height = (int) (params.width / 1120f * 1560f);

		addButton = new TextView(activity);
		addButton.setText(MyDealsResources.MyDealsStrings.add_another_button);
		addButton.setGravity(Gravity.CENTER);
		// addView gives the button FrameLayout params, which is what makes the cast below valid.
		// Sizes and margins are given in units of a 1560-high design and scaled by the real
		// height: with 1362 px the factor is 0.873, so the height is 149 → 130 px and the bottom
		// margin 152 → 132 px.
		container.addView(addButton);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addButton.getLayoutParams();
		layoutParams.width = LegacyUtils.getScreenWidth((FragmentActivity) activity) - LegacyUtils.dpToPixels(activity, 120);
		layoutParams.height = (int) (149 * ((float) params.height/1560));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = (int) (152 * ((float) params.height/1560));

		skipButton = new TextView(activity);
		skipButton.setText(MyDealsResources.MyDealsStrings.skip_label);
		skipButton.setGravity(Gravity.CENTER);
		container.addView(skipButton);
		layoutParams = (FrameLayout.LayoutParams) skipButton.getLayoutParams();
		layoutParams.width = LegacyUtils.getScreenWidth((FragmentActivity) activity) - LegacyUtils.dpToPixels(activity, 200);
		// With the same factor the skip button is 96 → 83 px tall and sits 40 → 34 px above the
		// bottom, below the add button.
		layoutParams.height = (int) (96 * ((float) params.height/1560));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = (int) (40 * ((float) params.height/1560));

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The add choice is tracked per product type before it is reported. Types not
				// listed here are reported without a tracking event.
				switch (UpsellManager.getInstance().getProductType()){
					case DYNAMIC:
						UpsellTracker.trackClickAddAnotherMcProduct("click_add_another_dynamic");
						break;
					case POPSOCKET:
						MDBaseUpsellFragment.trackEvent("enter_screen", "click_add_another_popsocket");
						break;
					case MASK:
						MDBaseUpsellFragment.trackEvent("enter_screen", "click_add_another_mask");
						break;
				}
				listener.onChoice(true);
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listener.onChoice(false);
			}
		});
	}

	/**
	 * Disposing after super.dismiss cancels a download still in flight, so neither showGif nor the
	 * skip report fires after the dialog has closed.
	 */
	@Override public void dismiss() {
		super.dismiss();
		disposables.dispose();
	}

	public void setListener(OnChoiceListener listener) {
		this.listener = listener;
	}

	public interface OnChoiceListener {
		void onChoice(boolean isClickAccepted);
	}
}
