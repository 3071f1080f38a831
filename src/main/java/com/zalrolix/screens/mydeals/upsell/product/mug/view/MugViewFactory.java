/*
 * Builds a MugView for a layout template, sharing one MugItem per template name through the
 * MugItemCache singleton. createMugView looks up or creates that item, then binds it to a new view
 * together with the size, options and listener. The factory itself is a lazily created singleton.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.view;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;

public class MugViewFactory {

    private static final String TAG = "a";

    protected MugViewFactory() {
    }

    private static MugViewFactory sInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MugViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MugViewFactory();
        }

        return sInstance;
    }

    public MugView createMugView(Context context, MugLayout template, int width, int height,
                                 MugView.ViewOptions option, MugView.MugViewListener listener) {
        // Returns null instead of a view when the template or its name is missing, so callers must
        // handle a null result.
        if (template == null || TextUtils.isEmpty(template.getTemplateName())) {
            Logger.d(TAG, "template==null!");
            return null;
        }

        MugView mugView = new MugView(context);
        // Reuse the cached item for this template, creating and caching one if absent
        MugItem item = MugItemCache.getInstance().getItem(template.getTemplateName());
        if (item == null) {
            item = new MugItem(template.getTemplateName());
            MugItemCache.getInstance().putItem(template.getTemplateName(), item);
        }

        mugView.bindMugItem(context, item, template, width, height, option, listener);

        return mugView;
    }

}
