/*
 * Full-screen preview of one card design whose name arrives in the preview_templateid intent
 * extra. showCard builds a CardView sized to the whole display on the first call. Later calls,
 * from a delivered configuration change, resize that same view to the new display size. The card's
 * load callbacks swap the loading bar and the card container.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;

public class MDHolidayCardPreviewActivity extends BaseScreenActivity {
    private static final String TAG = "MDHolidayCardPreviewActivity";
    private String templateId;
    private CardView cardView;
    private boolean landscape;
    private ProgressBar loadingBar;
    private LinearLayout cardContainer;
    private ImageButton closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MyDealsResources.LayoutIds.holiday_card_preview);
        Intent intent = getIntent();
        if (null != intent) {
            templateId = intent.getStringExtra("preview_templateid");
        }
        // Check display orientation
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Orientation is inferred from the display size at creation, wider than tall meaning
        // landscape.
        landscape = metrics.widthPixels > metrics.heightPixels;
        closeButton = (ImageButton) findViewById(MyDealsResources.Ids.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cardContainer = (LinearLayout) findViewById(MyDealsResources.Ids.preview_card_container);
        loadingBar = (ProgressBar) findViewById(MyDealsResources.Ids.loading_bar);
        showCard();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.d(TAG, "onConfigurationChanged--->Landscape!");
            landscape = true;
        } else {
            Logger.d(TAG, "onConfigurationChanged--->portrait!");
            landscape = false;
        }
        showCard();
    }

    private void showCard() {
        // Check display orientation
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read on every call, so a rotated 1080×2340 display makes the resize use
        // 2340×1080.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (cardView == null) {
            // Init at first time
            if (templateId != null && templateId.length() > 0) {
                HolidayCardTemplateManager.getInstance();
                HolidayCardDesign design = HolidayCardTemplateManager.getDesign(templateId);
                cardView = CardViewFactory.getInstance().createCardViewWithFlags(this, design, metrics.widthPixels, metrics.heightPixels, true, false, new CardView.CardLoadCallback() {
                    @Override
                    public void onLoadStarted(CardView view) {
                        // Unlike the gallery pages, the container is GONE during loading, so it
                        // gives up its space until the card is ready.
                        cardContainer.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(CardView view) {
                        cardContainer.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadComplete(CardView view) {
                        cardContainer.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                    }
                });

                cardContainer.addView(cardView, 0);
            }
        } else {
            cardView.resize(metrics.widthPixels, metrics.heightPixels);
        }
    }

}
