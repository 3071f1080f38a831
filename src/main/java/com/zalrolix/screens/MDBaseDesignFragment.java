package com.zalrolix.screens;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.views.ImageTouchView;

public abstract class MDBaseDesignFragment extends MDBaseUpsellFragment {
    /** The sku the user picked on this page, and the cart item the page edits. */
    protected MyDealsProductFactory.ProductSku selectedSku;
    protected MyDealsProductFactory.ProductSku currentSku;
    protected MDCart.MDCartItem cartItem;
    /** The photo containers laid out by layoutSizeItem, one per page position. */
    protected LinearLayout[] containers;
    protected LinearLayout[] sizeContainers;
    protected LinearLayout[] itemContainers;
    protected LinearLayout[] photoContainers;
    protected LinearLayout[] sizeLayouts;
    /** The product preview drawn last; dropped when the page releases its resources. */
    protected Bitmap previewBitmap;

    /**
     * Runs on first view creation and each time the fragment is shown again, recording the design
     * product view.
     */
    @Override
    protected void refreshData() {
        // track
        UpsellTracker.trackDesignMcProduct(null);
    }

    /** The photo picked for the page is the cart item it edits. */
    @Override
    protected void loadCropImage(ViewGroup container, ImageTouchView touchView, ProgressBar progressBar, ViewGroup.LayoutParams layoutParams, boolean open) {
        cartItem = UpsellManager.getInstance().getSelectedCartItem();
        super.loadCropImage(container, touchView, progressBar, layoutParams, open);
    }
}
