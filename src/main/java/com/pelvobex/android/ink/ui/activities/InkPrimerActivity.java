/*
 * Supplies the splash layout and the main and new-user activity classes that the shared primer
 * activity needs.
 */
package com.pelvobex.android.ink.ui.activities;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.ui.activities.PrimerActivity;

public class InkPrimerActivity extends PrimerActivity {

    @Override
    protected Class getMainActivityClass() {
        return InkActivity.class;
    }

    @Override
    protected Class getNuxActivityClass() {
        return InkNuxActivity.class;
    }

    @Override
    protected int getSplashLayout() {
        return R.layout.layout_ink_splash;
    }
}
