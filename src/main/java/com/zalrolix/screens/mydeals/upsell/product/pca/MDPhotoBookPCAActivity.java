/*
 * Builds the photo-book promo screen for the selected offer: a banner, a frame artwork, an
 * optional store button and a no-thanks link. The banner is a plain image when the offer's banner
 * URL ends in an image extension, and otherwise a live banner built from JSON fetched from that
 * URL. The inherited flags skipPending (banner ready), finishedUpsell (frame ready) and resumed
 * gate the PAINTED event. The banner callback, the frame callback and onResume each record it when
 * their conditions hold, so it can be recorded more than once, for example again on a later
 * resume.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.EventTracker;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

public class MDPhotoBookPCAActivity extends MDBasePCUActivity {
    private ImageView frameImageView;
    private ImageView bannerImageView;
    private boolean showButton;
    private String ctaButtonColor;
    private String noThanksColor;
    private String externalUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MyDealsResources.LayoutIds.photoBookPcaActivity);

        MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product == null) {
            showPca(true);
            return;
        }

        MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
        if (sku == null) {
            showPca(true);
            return;
        }
        // Only the value 1 shows the store button; any other value hides it.
        showButton = sku.getShowButton() == 1;
        ctaButtonColor = sku.getWelcomeCTAButtonColor();
        noThanksColor = sku.getNoThanksColor();
        externalUrl = sku.getExternalUrl();

        frameImageView = (ImageView) findViewById(MyDealsResources.ViewIds.frameImage);
        bannerImageView = (ImageView) findViewById(MyDealsResources.ViewIds.bannerImage);
        // On PAD_3x4 screens the banner sits 80 dp lower.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerImageView.getLayoutParams();
            bannerParams.topMargin = LegacyUtils.dpToPixels(this, 80.0F);
        }

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The extension of the offer's banner URL picks the mode, but image mode loads the
            // SKU's PCA banner URL, not the URL that was checked. An empty banner URL loads
            // nothing, so these paths leave skipPending unset.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) { // generic banners
                BannerImageLoader.getInstance().displayImageWithDensity(sku.getPcaBannerUrl(), null, bannerImageView, -1,
                    (imageUri, view, loadedImage) -> onBannerLoaded(imageUri, view, loadedImage));
            } else { // live banners
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        handleBanner(((JSONObject)model));
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    public void handleBanner(JSONObject model) {
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBanner = new LiveBannerView(MDPhotoBookPCAActivity.this);
                        // A live banner needs a "value" object; it then replaces the image view,
                        // which is hidden, inside the banner container.
                        if (model != null) {
                            JSONObject value = model.optJSONObject("value");
                            if(value != null) {
                                bannerImageView.setVisibility(View.GONE);
                                liveBanner.bindLayout(value);
                                liveBanner.setLayoutParams(bannerParams);
                                ((ViewGroup)findViewById(MyDealsResources.ViewIds.bannerContainer)).addView(liveBanner);
                                // The same readiness step as onBannerLoaded, repeated here because
                                // the live path never reaches that callback.
                                skipPending = true;
                                if (resumed && finishedUpsell) {
                                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
                                }
                            }
                        }
                    }
                });
            }
        }

        // onFrameLoaded only marks finishedUpsell; it does not position the loaded bitmap.
        BannerImageLoader.getInstance().displayImageWithDensity(
            sku.getFramePUrl(),
            new ImageSize(750, 1334),
            frameImageView,
            -1,
            (imageUri, view, loadedImage) -> onFrameLoaded(imageUri, view, loadedImage)
        );

        Button upsellActionButton = (Button) findViewById(MyDealsResources.ViewIds.actionButton);
        if (showButton) {
            upsellActionButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ctaButtonColor)) {
                ViewCompat.setBackgroundTintList(upsellActionButton, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(ctaButtonColor)));
            }
            if (!TextUtils.isEmpty(sku.getButtonName())) {
                upsellActionButton.setText(sku.getButtonName());
            }

            upsellActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onViewInStoreClicked();
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                    showPca(false);
                    // With no URL the click still records VIEWINSTORE and calls showPca(false),
                    // but opens nothing. onStoreOpened is logged only when startActivity returns
                    // without throwing.
                    if (TextUtils.isEmpty(externalUrl)) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(intent);
                        EventTracker.onStoreOpened();
                    } catch (ActivityNotFoundException e1) {
                        Logger.d(BaseScreenActivity.tag, "openweb--->no FreePrints web found!");
                    }
                }
            });
        } else {
            upsellActionButton.setVisibility(View.GONE);
        }

        TextView noThanksButton = (TextView) findViewById(MyDealsResources.ViewIds.noThanksText);
        noThanksButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksButton.getPaint().setAntiAlias(true);
        noThanksButton.setTextColor(LegacyUtils.getIntegerFromString(noThanksColor));
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackPcaNoThanksTapped();
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                } else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");
                    showPca(true);
                }
                // Logged after either branch, including after finish().
                EventTracker.onNoThanksHandled();
            }
        });

        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");

        EventTracker.onPcaCreated();
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Marks the banner ready; PAINTED is recorded here only if the frame is done and the screen is
     * resumed, otherwise the frame callback or onResume records it later.
     */
    private void onBannerLoaded(String imageUri, View view, Bitmap loadedImage) {
        skipPending = true;
        if (resumed && finishedUpsell) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }
    }

    private void onFrameLoaded(String imageUri, View view, Bitmap loadedImage) {
        finishedUpsell = true;
        if (resumed && skipPending) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers loads that finished while the screen was not resumed: e.g. when both images are
        // done before resume, neither callback could record PAINTED.
        if (skipPending && finishedUpsell) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start event is tagged "Photobooks" with the SKU key and pairs with onPcaStopped in
        // onStop.
        MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product != null) {
            MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
            if (sku != null) {
                EventTracker.onPcaStarted("Photobooks", sku.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.onPcaStopped();
    }
}
