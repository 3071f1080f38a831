package com.pelvobex.android.ink.model;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.settings.StaticPage;
import com.pelvobex.lib.util.android.ResHelper;

public enum InkStaticPage implements StaticPage {

    REFUND_POLICY(R.string.refund_policy, R.string.static_page_ink_refund_policy_key),
    FAQ(R.string.faq, R.string.static_page_ink_faq_key);

    private final String title;
    private final String staticPageKey;

    /**
     * Both strings are resolved once, when the enum is initialised, and then kept for its
     * lifetime.
     */
    InkStaticPage(int titleResId, int staticPageResId) {
        this.title = ResHelper.getStringByResId(titleResId);
        this.staticPageKey = ResHelper.getStringByResId(staticPageResId);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getStaticPageKey() {
        return staticPageKey;
    }
}
