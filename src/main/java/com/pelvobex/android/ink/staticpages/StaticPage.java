/*
 * Lists the app's static pages as PageSummary values. Each constant resolves its title and page
 * key from string resources in its constructor, once, when the enum class is first initialized,
 * and the getters return those cached strings.
 */
package com.pelvobex.android.ink.staticpages;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.model.page.PageSummary;

public enum StaticPage implements PageSummary {

    REFUND_POLICY(R.string.refund_policy, R.string.static_page_ink_refund_policy_key),
    FAQ(R.string.faq, R.string.static_page_ink_faq_key);

    private final String title;
    private final String staticPageKey;

    StaticPage(int titleResId, int staticPageResId) {
        this.title = ResourceHelper.getString(titleResId);
        this.staticPageKey = ResourceHelper.getString(staticPageResId);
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
