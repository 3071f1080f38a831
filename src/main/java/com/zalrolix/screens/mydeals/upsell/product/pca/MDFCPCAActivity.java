/*
 * Shows a full-screen upsell page for the selected offer's first SKU. The page has a snipe image,
 * a banner fitted to the screen width, a main image scaled to fill the screen, a tinted
 * call-to-action button that opens an external URL, and an underlined no-thanks link. onCreate
 * reads the offer from UpsellManager and calls showPca(true) right away when there is no offer or
 * SKU. Otherwise it copies SKU values into fields that the click listeners read later. onStart and
 * onStop report display and hide events, and the back key is ignored.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.api.client.util.Base64;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.EventTracker;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

public class MDFCPCAActivity extends MDBasePCUActivity {
    private ImageView snipeImageView;
    private ImageView mainImageView;
    private ImageView bannerImageView;

    /**
     * These are reference canvas dimensions. They scale the banner's top margin and set the decode
     * size requested for the main image.
     */
    private static float designWidth = 750.0f;
    private static float designHeight = 1334.0f;
    private static float designTopOffset = 20.0f;

    /**
     * These are filled from the SKU in onCreate and read later by the click handlers; externalUrl
     * holds the value after placeholder substitution.
     */
    private String ctaButtonColor;
    private String ctaButtonTextColor;
    private String noThanksColor;
    private String externalUrl;
    private String snipeUrl;

    static {
        // This runs once when the class loads. PAD_3x4 uses 1536x2048 with no top offset,
        // PHONE_1x2 uses 1440x2960 with offset 52, and every other screen type keeps 750x1334 with
        // offset 20.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            designWidth = 1536;
            designHeight = 2048;
            designTopOffset = 0;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            designWidth = 1440;
            designHeight = 2960;
            designTopOffset = 52;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MyDealsResources.LayoutIds.activity_mdfc_pca);

        UpsellProduct upsellProduct = UpsellManager.getInstance().getSelectedOffer();
        // Returning here, before any view is wired, means no listener below is ever attached
        // without an offer.
        if (upsellProduct==null) {
            showPca(true);
            return;
        }

        // Only the first SKU is used, and an empty SKU list is handled the same as a missing SKU.
        ProductSku sku = upsellProduct.getSkus().isEmpty() ? null : upsellProduct.getSkus().get(0);
        if (sku==null) {
            showPca(true);
            return;
        }

        ctaButtonColor = sku.getWelcomeCTAButtonColor();
        ctaButtonTextColor = sku.getWelcomeCTAButtonTextColor();
        noThanksColor = sku.getNoThanksColor();
        externalUrl = sku.getExternalUrl();
        snipeUrl = sku.getSnipeUrl();

        if (!TextUtils.isEmpty(externalUrl)) {
            // String.replace swaps every "%@" for the Base64 of the userId bytes. This happens
            // only when a userId exists; otherwise the placeholder stays in the URL.
            if (externalUrl.contains("%@") && !TextUtils.isEmpty(SessionManager.getInstance().getCredentials().userId)) {
                externalUrl = externalUrl.replace("%@", Base64.encodeBase64String(SessionManager.getInstance().getCredentials().userId.getBytes() ));
            }
        }

        snipeImageView = (ImageView)findViewById(MyDealsResources.Ids.snipe_image);
        mainImageView = (ImageView)findViewById(MyDealsResources.Ids.main_image);
        bannerImageView = (ImageView)findViewById(MyDealsResources.Ids.banner_image);

        // The snipe stays hidden until its image loads, so it never appears when snipeUrl is
        // empty.
        snipeImageView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(snipeUrl)) {
            BannerImageLoader.getInstance().displayLargeImage(snipeUrl, snipeImageView, new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String url, View imageView, Bitmap loadedImage) {
                    android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)snipeImageView.getLayoutParams();
                    snipeImageView.setLayoutParams(lp);
                    snipeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    snipeImageView.setVisibility(View.VISIBLE);
                }
            });
        }

        // The screen size is captured once here and used by both image callbacks below.
        final SizeF screenSize = LegacyUtils.getSizeF(AppState.getApplication());
        //不拉伸Banner
        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        BannerImageLoader.getInstance().displayLargeImage(url, bannerImageView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String url, View imageView, Bitmap loadedImage) {
                android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) bannerImageView.getLayoutParams();
                // Without a smart margin, the offset is scaled from the design canvas. For
                // example, offset 20 on a 1334 design with a 2000 px screen gives
                // (int)(2000*20/1334) = 29.
                if(upsellProduct.useSmartTopmargin()){
                    lp.topMargin = upsellProduct.getBannerTopMargin();
                }
                else{
                    lp.topMargin= (int)(screenSize.height*designTopOffset/designHeight);
                }

                if(loadedImage!=null) {
                    // The banner fills the screen width and keeps its aspect ratio using integer
                    // math. For example, a 750x300 bitmap on a 1080 px screen gives 1080*300/750 =
                    // 432. The size is left unchanged when no bitmap arrives.
                    lp.width=(int)screenSize.width;
                    lp.height=lp.width*loadedImage.getHeight()/loadedImage.getWidth();
                }

                bannerImageView.setLayoutParams(lp);
                bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        BannerImageLoader.getInstance().displayImageWithDensity(sku.getFramePUrl(), new ImageSize((int)designWidth, (int)designHeight), mainImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String url, View imageView, Bitmap loadedImage) {
                // This guard prevents the division by a zero dimension in the next line.
                if (loadedImage==null || loadedImage.getWidth()<=0 || loadedImage.getHeight()<=0)  return;

                // Taking the larger ratio makes the image cover the whole screen and centers the
                // overflow. For example, a 750x1334 bitmap on 1080x1920 gives factor 1.44, a
                // scaled height of 1920.96, top -0.48 and left 0.
                float factor = Math.max(screenSize.width / loadedImage.getWidth(), screenSize.height / loadedImage.getHeight());
                // Set the top-left corner of the image where it will be scaled with the factor above.
                float left = -(loadedImage.getWidth() * factor - screenSize.width) / 2.0f;
                float top = -(loadedImage.getHeight() * factor - screenSize.height) / 2.0f;

                Matrix matrix = new Matrix();
                // Scaling comes before translating, so left and top are measured in screen pixels.
                matrix.postScale(factor, factor);
                matrix.postTranslate(left, top);

                mainImageView.setImageBitmap(loadedImage);
                mainImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mainImageView.setImageMatrix(matrix);
            }
        });

        Button ctaButton = (Button)findViewById(MyDealsResources.Ids.cta_button);
        ctaButton.setVisibility(View.VISIBLE);
        // Each color or label is applied only when the SKU supplies it; otherwise the layout's
        // defaults remain.
        if (!TextUtils.isEmpty(ctaButtonColor)) {
            ViewCompat.setBackgroundTintList(ctaButton, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(ctaButtonColor)));
        }
        if (!TextUtils.isEmpty(ctaButtonTextColor)) {
            ctaButton.setTextColor(ColorStateList.valueOf(LegacyUtils.getIntegerFromString(ctaButtonTextColor)));
        }
        if (!TextUtils.isEmpty(sku.getButtonName())) {
            ctaButton.setText(sku.getButtonName());
        }
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackPcaFreeAppTapped();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                // showPca(false) runs before the URL check, so with an empty URL a tap only
                // records the choice and calls showPca.
                showPca(false);
                if (TextUtils.isEmpty(externalUrl)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                // If no app can handle the URL, the failure is only logged and the screen stays as
                // showPca left it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.d(BaseScreenActivity.TAG, "openweb--->no FreePrints web found!");
                }
            }
        });

        TextView noThanksTextView = (TextView)findViewById(MyDealsResources.Ids.no_thanks_text);
        noThanksTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksTextView.getPaint().setAntiAlias(true);
        if (!TextUtils.isEmpty(noThanksColor)) {
            // If parsing the color throws, the stack trace is printed and the default text color
            // is kept.
            try {
                noThanksTextView.setTextColor(LegacyUtils.getIntegerFromString(noThanksColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        noThanksTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackPcaNoThanksTapped();

                // When the page was opened from My Deals, this clears the pending flag and
                // finishes without recording NOTHANKS or calling showPca.
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                    return;
                }

                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");

                showPca(true);
            }
        });

        // SEEN is recorded once per onCreate, and only when both an offer and a SKU exist.
        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The lookup is repeated because onStart runs on every restart. The displayed event
        // carries the SKU key and is skipped when no offer or SKU exists.
        UpsellProduct upsellProduct = UpsellManager.getInstance().getSelectedOffer();
        if (upsellProduct==null) {
            return;
        }

        ProductSku sku = upsellProduct.getSkus().isEmpty() ? null : upsellProduct.getSkus().get(0);
        if (sku==null) {
            return;
        }

        EventTracker.trackPcaDisplayed("FP Cards", sku.getKey());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The hidden event is sent even when onStart skipped the displayed event.
        EventTracker.trackPcaHidden();
    }

    /**
     * Overriding this with an empty body stops the back key from closing the screen, so the page
     * is left through the button and link handlers.
     */
    @Override
    public void onBackPressed() {
        //不执行任何操作
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the external URL.
        LegacyUtils.showKeyboard(this);
    }
}
