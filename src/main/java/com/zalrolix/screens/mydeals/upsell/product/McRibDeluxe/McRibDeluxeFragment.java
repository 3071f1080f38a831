/*
 * Backs the deluxe upsell screen on top of BaseDesignDeluxeFragment. It reacts to the state of the
 * McRibDeluxeSkuManager singleton. Tapping the footer refreshes the size image. When a single-SKU
 * deeplink is ready, resume pulls the selected cart item from UpsellManager. The action button
 * reports the chosen size to the hosting UpsellView and then picks one of three callbacks (load,
 * retry or error). The initialized flag links the methods: onDismissed sets it and the next
 * onResume consumes it.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

public class McRibDeluxeFragment extends BaseDesignDeluxeFragment {
    /**
     * Passed to UpsellTracker each time refreshData runs.
     */
    private final String designCanvasKey = "design_deluxe_canvas";

    public McRibDeluxeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView and footerLayout are inherited fields. The layout from getLayoutResId must
        // contain footer_layout, otherwise findViewById returns null and setOnClickListener throws
        // a NullPointerException.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        footerLayout = (LinearLayout) rootView.findViewById(MyDealsResources.id.footer_layout);
        footerLayout.setOnClickListener(this::onLayoutClicked);
        return rootView;
    }

    private void onLayoutClicked(View view) {
        refreshSizeImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // currentItem is assigned and visibility reported before super.onResume, so the base
        // resume already sees the selected cart item.
        if (McRibDeluxeSkuManager.getInstance().isSingleSkuReady()) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
            onHiddenChanged(false);
            super.onResume();

            // Set only by onDismissed in single-SKU mode and cleared here, so the cart is reset
            // once per dismissal rather than on every resume.
            if (initialized) {
                resetCart();
                initialized = false;
            }
        } else {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutResId() {
        return MyDealsResources.layout.fragment_mcrib_deluxe;
    }

    @Override
    public void onActionClick() {
        // The size is reported first, whatever the manager state. Each activity call is guarded by
        // instanceof, so a host that is not an UpsellView receives no callbacks.
        if (getActivity() instanceof UpsellView) {
            ((UpsellView) getActivity()).onSizeSelected(currentSize);
        }

        // Both checks require isDeeplinkReady, so a non-deeplink session always ends in onError.
        // For example, products "A;B" parse as semicolon mode and lead to onRetry, while "A" leads
        // to onLoad.
        if (McRibDeluxeSkuManager.getInstance().isSingleSkuReady()) {
            usesMaskLayout();
            if (getActivity() instanceof UpsellView) {
                ((UpsellView) getActivity()).onLoad();
            }
        } else if (McRibDeluxeSkuManager.getInstance().isSemicolonMode()) {
            if (getActivity() instanceof UpsellView) {
                ((UpsellView) getActivity()).onRetry();
            }
        } else {
            if (getActivity() instanceof UpsellView) {
                ((UpsellView) getActivity()).onError();
            }
        }
    }

    @Override
    protected void refreshData() {
        UpsellTracker.trackDesignMcProduct(designCanvasKey);
    }

    @Override
    public void updateCartState() {
        super.updateCartState();
    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
    }

    @Override
    public void onPickerClosed() {
    }

    @Override
    public StaggeredRecyclerViewContainer getHeaderView() {
        // This screen supplies no header container, so callers receive null.
        return null;
    }

    @Override
    public void layoutSizeItem(ViewGroup targetView, PhotoLayout2 photoLayoutInfo, int margin, int paddingPx, int index) {
        super.layoutSizeItem(targetView, photoLayoutInfo, margin, paddingPx, index);
    }

    @Override
    public void refreshSizeFrame(boolean forceRefresh) {
        super.refreshSizeFrame(forceRefresh);
    }

    @Override
    public void onVisibilityChanged2(boolean hide) {
        super.onVisibilityChanged2(hide);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (McRibDeluxeSkuManager.getInstance().isSingleSkuReady()) {
            initialized = true;
        }
    }
}
