/*
 * Builds a PillowView for a template and pairs it with a per-template item from one of two stores,
 * chosen by McMenuManager.isDreamyEnabled(). The item is looked up by template id, or made and
 * stored when the lookup gives null. It is then passed with the template, size, options and
 * listener to PillowView.setup.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.view;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;

public class PillowViewFactory {
    private static final String TAG = "a";
    private static PillowViewFactory instance;

    protected PillowViewFactory() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static PillowViewFactory getInstance() {
        if (instance == null) {
            instance = new PillowViewFactory();
        }
        return instance;
    }

    public PillowView createView(Context context, PillowTemplate template, int width, int height, PillowView.ViewOptions options, PillowView.ViewListener listener) {
        // A null template, or one with an empty id, gives null instead of a view.
        if (template == null || TextUtils.isEmpty(template.getId())) {
            Logger.d(TAG, "template==null!");
            return null;
        }
        PillowView pillowView = new PillowView(context);
        PillowItem item;
        if(McMenuManager.isDreamyEnabled()){
            item = DreamyItemStore.getInstance().getOrCreateItem(template.getId());
        }else{
            item = PillowItemCache.getInstance().getOrCreateItem(template.getId());
        }
        // When the store returns null, a new item of the matching type is made and put into that
        // store under the template id.
        if (item == null) {
            if(McMenuManager.isDreamyEnabled()){
                item = new DreamyItem(template.getId());
                DreamyItemStore.getInstance().putItem(template.getId(), (DreamyItem) item);
            }else{
                item = new PillowItem(template.getId());
                PillowItemCache.getInstance().putItem(template.getId(), item);
            }
        }
        pillowView.setup(context, item, template, width, height, options, listener);
        return pillowView;
    }
}
