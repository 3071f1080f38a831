/*
 * Abstract dialog that shows a promo page from getUrl in a WebView sized to a 280x390 box with a
 * border, plus a close button. onCreate inflates the layout, sizes it, configures the WebView with
 * JavaScript on and page alerts shown as native dialogs, then loads the URL. Some known promo
 * addresses are swapped for pages bundled in the app's assets. With dismissOnTouch, any touch on
 * the page closes the dialog; otherwise the dialog cannot be cancelled by back or an outside
 * touch. Subclasses supply getUrl, which is read both while sizing and when loading, and may
 * override onClose.
 */
package com.zalrolix.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;

public abstract class WebPromoDialog extends Dialog {
	protected WebView webView;
	private LinearLayout contentLayout;
	private ViewGroup webContainer;
	private boolean dismissOnTouch;
	private ImageView closeButton;

	private Activity activity;

	public WebPromoDialog(Activity activity, boolean dismissOnTouch) {
		super(activity, MyDealsResources.StyleIds.dialogTheme);
		this.activity = activity;
		this.dismissOnTouch = dismissOnTouch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MyDealsResources.LayoutIds.webPromoDialog);
		webContainer = findViewById(MyDealsResources.IdIds.webContainer);
		webView = findViewById(MyDealsResources.IdIds.webView);
		contentLayout = findViewById(MyDealsResources.IdIds.contentLayout);
		closeButton = findViewById(MyDealsResources.IdIds.closeButton);
		// Sizing runs before the page loads and already calls getUrl, so a subclass must be able
		// to return its URL from inside onCreate.
		computeSize();

		webView.getSettings().setJavaScriptEnabled(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 0xFFFFFF has a zero alpha byte, so the WebView background is transparent rather than
		// white.
		webView.setBackgroundColor(0xFFFFFF);
		webView.setWebChromeClient(new WebChromeClient() {
			// The page's script waits until OK calls result.confirm. The alert cannot be
			// cancelled, and returning true tells the WebView the alert was handled here.
			@Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(MyDealsResources.MyDealsStrings.alertPositiveButton, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false).show();
				return true;
			}
		});
		if (dismissOnTouch) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the touch still reach the page after dismiss is
					// requested.
					WebPromoDialog.this.dismiss();
					return false;
				}
			});
		} else {
			setCancelable(false);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				WebPromoDialog.this.dismiss();
				// onClose runs only on this path, not when the dialog is closed by a touch on the
				// page or by any other dismiss.
				onClose();
			}
		});
		webView.loadUrl(resolveUrl());
	}

	// Known promo pages are replaced by their bundled local copies
	private String resolveUrl() {
		// Matching is a case-insensitive prefix test taken in order, so the de-at entry must stay
		// ahead of the plain DE address, which is a prefix of it. A null, empty or unmatched URL
		// is returned unchanged.
		String po = getUrl();
		if (!TextUtils.isEmpty(po)) {
			if (po.toLowerCase().startsWith("https://www.snapshots-us.example/promos/FREESHIP_031914.html?lang=en-US".toLowerCase())) {
				po = "file:///android_asset/localpo_en_US.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-us.example/promos/FREESHIP_031914.html?lang=es-US".toLowerCase())) {
				po = "file:///android_asset/localpo_es_US.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-uk.example/promos/2NEWSHIPUK.html".toLowerCase())) {
				po = "file:///android_asset/localpo_en_UK.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-ie.example/promos/1NEWSHIPIE.html".toLowerCase())) {
				po = "file:///android_asset/localpo_en_IE.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-de.example/promos/2NEWSHIPDE.html?lang=de-at".toLowerCase())) {
				po = "file:///android_asset/localpo_de_AT.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-de.example/promos/2NEWSHIPDE.html".toLowerCase())) {
				po = "file:///android_asset/localpo_de_DE.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-us.example/promos/1NEWSHIPES.html".toLowerCase())) {
				po = "file:///android_asset/localpo_es_ES.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-fr.example/promos/2NEWSHIPFR.html".toLowerCase())) {
				po = "file:///android_asset/localpo_fr_FR.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-it.example/promos/2NEWSHIPIT.html".toLowerCase())) {
				po = "file:///android_asset/localpo_it_IT.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-nl.example/promos/1NEWSHIPNL.html".toLowerCase())) {
				po = "file:///android_asset/localpo_nl_NL.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-nl.example/promos/1NEWSHIPBE.html?lang=nl-BE".toLowerCase())) {
				po = "file:///android_asset/localpo_nl_BE.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-nl.example/promos/1NEWSHIPBE.html?lang=fr-BE".toLowerCase())) {
				po = "file:///android_asset/localpo_fr_BE.htm";
			} else if (po.toLowerCase().startsWith("https://www.snapshots-nl.example/promos/1NEWSHIPPL.html?lang=pl-PL".toLowerCase())) {
				po = "file:///android_asset/localpo_pl_PL.htm";
			}
		}
		return po;
	}

	private void computeSize() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		float screenWidth = metrics.widthPixels;
		float screenHeight = metrics.heightPixels;
		// Fit a 280x390 box into the screen, keeping a 22dp margin on each side
		float width;
		float height;
		// 1.3928572 is 390 / 280. On screens taller than that ratio the width is the limit,
		// otherwise the height is. Example: 1080x1920 at density 3 gives a ratio of 1.78, so width
		// = 1080 - 132 = 948 and height = 390 * 948 / 280 ≈ 1320.
		if ((screenHeight / screenWidth) > 1.3928572f) {
			width = screenWidth - 22 * 2 * metrics.density;
			height = 390 * width / 280f;
		} else {
			height = screenHeight - 22 * 2 * metrics.density;
			width = 280 * height / 390f;
		}
		int webWidth = (int) (width);
		int webHeight = (int) (height);
		// A 12dp border on each side surrounds the web area. In the example that is 36 px per
		// side, giving a 1020 x 1392 container.
		float borderSize = 12 * metrics.density;
		int containerWidth = (int) (width + borderSize * 2);
		int containerHeight = (int) (height + borderSize * 2);
		applySize(containerWidth, containerHeight, webWidth, webHeight);
	}

	private void applySize(int widthPx, int heightPx, int webWidth, int webHeight) {
		// A URL containing scu_phone_size=small ignores the computed sizes. The content becomes
		// 80% of the screen width, capped at 320dp, with its height left to the layout. The close
		// button is hidden but still takes up its space.
		if (getUrl() != null && getUrl().contains("scu_phone_size=small")) {
			float width = getContext().getResources().getDisplayMetrics().widthPixels;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			lp.width = (int) (width * 0.8);
			if (lp.width > LegacyUtils.dpToPixels(getContext(), 320)) {
				lp.width = LegacyUtils.dpToPixels(getContext(), 320);
			}
			contentLayout.setLayoutParams(lp);
			closeButton.setVisibility(View.INVISIBLE);
		} else {
			ViewGroup.LayoutParams lp = webContainer.getLayoutParams();
			lp.width = widthPx;
			lp.height = heightPx;
			webContainer.setLayoutParams(lp);

			// The content layout gets the unbordered web size, while the outer container above
			// gets the size with the border.
			lp = contentLayout.getLayoutParams();
			lp.width = webWidth;
			lp.height = webHeight;
			contentLayout.setLayoutParams(lp);
		}
	}

	protected abstract String getUrl();

	/**
	 * Does nothing by default; subclasses override it to react to the close button, and it runs
	 * after the dialog has already been dismissed.
	 */
	protected void onClose() {

	}
}
