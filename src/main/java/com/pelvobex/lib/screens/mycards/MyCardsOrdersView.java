/*
 * An InjectedFrameLayout subclass that resolves two string resources into static fields when the
 * class first initializes, and whose protected constructor passes a null context to its parent.
 */
package com.pelvobex.lib.screens.mycards;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.views.injectedviews.InjectedFrameLayout;

public class MyCardsOrdersView extends InjectedFrameLayout {

    private static final String ordersTitle = ResourceUtils.getString(AppResources.StringIds.ordersTitle);
    private static final String ordersSubtitle = ResourceUtils.getString(AppResources.StringIds.ordersSubtitle);

    protected MyCardsOrdersView() {
        super(null);
    }
}
