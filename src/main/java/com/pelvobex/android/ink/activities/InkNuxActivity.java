package com.pelvobex.android.ink.activities;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.activities.BaseNuxActivity;

/**
 * The launcher: the intro and the Nux pages, then the main screen.
 */
public class InkNuxActivity extends BaseNuxActivity {

    @Override
    protected void onNuxFallback() {
        finish();
        InkActivity.launchFrom(this);
    }

    @Override
    protected int getIntroImageRes() {
        return R.drawable.intro_background;
    }
}
