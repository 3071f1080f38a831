/*
 * Depth-selection step of a design flow: shows one card per depth available at the current size,
 * each labelled with its price difference from the thin depth. The cards live in a static list
 * that newInstance fills before the fragment is created and that onSkuSelected(ProductSku)
 * rebuilds, so all instances share it and onCreate reads whatever was put there last. Tapping a
 * card moves the upsell count from the old SKU key to the new one and redraws the size frame. The
 * action button hands off to the host UpsellView's onLoad.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.SkuDepth;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.views.ItemAdapter;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class DeluxeDepthFragment extends BaseDesignDeluxeFragment {
    private final String screenName = "design_deluxe_canvas_depth";
    /**
     * Static: newInstance writes it before onCreate reads it, and every instance of this fragment
     * sees the same cards.
     */
    private static List<SelectableItem> items = new ArrayList<SelectableItem>();
    private StaggeredRecyclerViewContainer container;
    ItemAdapter adapter;

    public DeluxeDepthFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ItemAdapter(items);
        adapter.setItemClickListener(item -> onSkuSelected(item));
        container = new StaggeredRecyclerViewContainer(getContext());
        // Column count is the number of cards at creation time; later rebuilds in onSkuSelected
        // don't change it here.
        container.setColumns(items.size());
        container.setAdapter(adapter);
    }

    /**
     * Reads the old SKU's upsell count before switching so it can be filed under the new key; e.g.
     * a count of 2 on the thin key becomes 2 on the thick key, and the thin entry is removed.
     */
    private void onSkuSelected(SelectableItem item) {
        ProductSku currentSku = McRibDeluxeSkuManager.getInstance().getCurrentSku();
        int upsellCount = currentItem.getUpsellCount(currentSku.getKey());
        McRibDeluxeSkuManager.getInstance().setCurrentSku(item.getType());
        sizeSpec = item.getType();
        // Removal uses the key captured before setCurrentSku; the new key is read back from the
        // manager after the switch.
        currentItem.removeUpsell(currentSku.getKey());
        currentItem.putUpsellCount(McRibDeluxeSkuManager.getInstance().getCurrentSku().getKey(),upsellCount);
        refreshSizeFrame(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the base class's shown handling on every resume, as if the fragment had just become
        // visible.
        onHiddenChanged(false);

        // initialized is set by onDismissed, so the first resume after a dismissal resets the cart
        // once and clears the flag.
        if (initialized) {
            resetCart();

            initialized = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Must run before the fragment's onCreate, which builds the adapter from the list this fills;
     * a later call replaces the cards for every instance.
     */
    public static DeluxeDepthFragment newInstance(List<SelectableItem> inItems) {
        DeluxeDepthFragment fragment = new DeluxeDepthFragment();
        items.clear();
        items.addAll(inItems);
        // Titles and subtitles are set on the caller's SelectableItem objects themselves, because
        // the list holds the same references.
        applyLabels(items);

        return fragment;
    }

    private static void applyLabels(List<SelectableItem> items) {
        // The base is the thin-depth price at the current SKU's width and height.
        float depthBasePrice = getBaseDepthPrice();
        for (int i = 0; i < items.size(); i++) {
            SelectableItem item = items.get(i);
            // Appends the depth suffix after a space and lowercases the whole result, suffix
            // included.
            item.setTitle(TextUtils.concat(item.getTitle() ," ", AppState.getApplication().getString(MyDealsResources.Strings.depth_title_suffix)).toString().toLowerCase());
            ProductSku depthPrice = McRibDeluxeSkuManager.getInstance().findSku(item.getType().getSizeWidth(), item.getType().getSizeHeight(), item.getType().getDepthInt());
            // The first card gets the fixed base-price label; every other card shows its SKU's
            // price difference from the thin price, wrapped in the prefix and suffix strings.
            if(i == 0) {
                item.setSubtitle(AppState.getApplication().getString(MyDealsResources.Strings.depth_base_price_label));
            } else {
                String diff = McRibDeluxeSkuManager.getInstance().formatDifference(depthBasePrice, depthPrice);
                item.setSubtitle(TextUtils.concat(AppState.getApplication().getString(MyDealsResources.Strings.price_difference_prefix), " ", diff, " ", AppState.getApplication().getString(MyDealsResources.Strings.price_difference_suffix)).toString());
            }
        }
    }

    // Price of the thin depth at the current size, used as the base for price differences
    private static float getBaseDepthPrice() {
        ProductSku currentSku = McRibDeluxeSkuManager.getInstance().getCurrentSku();
        ProductSku thinDepth = McRibDeluxeSkuManager.getInstance().findSku(currentSku.getSizeWidth(), currentSku.getSizeHeight(), SkuDepth.THIN);
        return McRibDeluxeSkuManager.getInstance().getPrice(thinDepth.getKey());
    }

    @Override
    protected int getLayoutResId() {
        return MyDealsResources.LayoutIds.fragment_deluxe_depth;
    }

    protected void releaseResources() {

    }

    @Override
    public void onActionClick() {
        // usesMaskLayout runs first; the host is notified only when the activity implements
        // UpsellView.
        usesMaskLayout();
        if(getActivity() instanceof UpsellView) {
            ((UpsellView)getActivity()).onLoad();
        }
    }

    @Override
    public StaggeredRecyclerViewContainer getHeaderView() {
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return container;
    }

    @Override
    protected void refreshData() {
        // Only records a tracking event under screenName.
        UpsellTracker.trackDesignMcProductDepth(screenName);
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
    public void layoutSizeItem(ViewGroup maskContainer, PhotoLayout2 layout, int margin, int paddingPx, int index) {
        super.layoutSizeItem(maskContainer, layout, margin, paddingPx, index);
    }

    @Override
    public void refreshSizeFrame(boolean useOldRotationBehavior) {
        super.refreshSizeFrame(useOldRotationBehavior);
    }

    @Override
    public void onVisibilityChanged2(boolean shown) {
        super.onVisibilityChanged2(shown);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        initialized = true;
    }

    @Override
    public void onSkuSelected(ProductSku sku) {
        // Rebuilds the cards from every SKU with the given SKU's width and height, so the depth
        // choices follow the chosen size; a null result leaves the cards as they are.
        ArrayList<ProductSku> filteredSkus = McRibDeluxeSkuManager.getInstance().findSkusBySize(sku.getSizeWidth(), sku.getSizeHeight());
        if(filteredSkus != null) {
            items.clear();

            for(int i = 0 ; i < filteredSkus.size(); i++) {
                ProductSku filteredSku = filteredSkus.get(i);
                String price = McRibDeluxeSkuManager.getInstance().getPriceLabel(filteredSku);
                String label = McRibDeluxeSkuManager.getInstance().formatDepthLabel(filteredSku);
                // Only THICK gets the thick drawable; every other depth value uses the thin one.
                int drawableResource = filteredSku.getDepthInt() == SkuDepth.THICK ? MyDealsResources.Drawables.deluxe_depth_thick : MyDealsResources.Drawables.deluxe_depth_thin;
                McRibDeluxeSkuManager.getInstance().addItem(items, filteredSku, price, label, drawableResource);

            }
            // Labels are applied to the rebuilt list before the adapter receives it.
            applyLabels(items);
            adapter.setItems(items);

            // Moves the selection to the first card whose key matches the given SKU, ignoring
            // case, unless that card is already selected; with no match the previous position
            // stays.
            int checkedRadioPosition = adapter.getSelectedPosition();
            for(int i = 0; i < items.size();++i) {
                ProductSku skuInList = items.get(i).getType();
                if(skuInList != null) {
                    if(sku.getKey().equalsIgnoreCase(skuInList.getKey())) {
                        if(checkedRadioPosition != i ) {
                            //select this size
                            adapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }
            }
            // Refreshes the whole list even when the selection didn't move.
            adapter.notifyDataSetChanged();
        }
    }
}
