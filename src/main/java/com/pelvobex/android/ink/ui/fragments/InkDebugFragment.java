/*
 * Supplies the app-specific parts of the shared card debug screen. Deep links open through
 * InkDeepLinkActivity, and the scheme comes from the app_deeplink_schema string resource.
 */
package com.pelvobex.android.ink.ui.fragments;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.activities.InkDeepLinkActivity;
import com.pelvobex.lib.ui.fragments.CardDebugFragment;
import com.pelvobex.lib.util.android.ResHelper;

public class InkDebugFragment extends CardDebugFragment {

    @Override
    protected void launchDeepLinkActivity(String linkString) {
        InkDeepLinkActivity.launch(getActivity(), linkString);
    }

    @Override
    protected String getAppSchema() {
        return ResHelper.getStringByResId(R.string.app_deeplink_schema);
    }
}
