/*
 * Size-selection step of the same design flow: shows one card per size available at the current
 * depth, each with a price label and a drawable chosen by its position. The cards live in a static
 * list that newInstance fills before onCreate and that onSkuSelected(ProductSku) rebuilds. Tapping
 * a card moves the upsell count to the new SKU key and redraws the size frame, and tapping the
 * footer refreshes the size image. Resume, dismissal and the action button branch on the SKU
 * manager's pipe mode: in that mode the current item comes from the upsell manager's selected cart
 * item, and the action button loads instead of retrying.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.views.ItemAdapter;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class DeluxeSizeFragment extends BaseDesignDeluxeFragment {
    private final String screenName = "design_deluxe_canvas_size";
    /**
     * Static: newInstance writes it before onCreate reads it, and every instance of this fragment
     * sees the same cards.
     */
    private static List<SelectableItem> items = new ArrayList<SelectableItem>();
    private StaggeredRecyclerViewContainer container;
    private ItemAdapter adapter;

    public DeluxeSizeFragment() {

    }

    public static DeluxeSizeFragment newInstance(List<SelectableItem> inItems) {
        DeluxeSizeFragment fragment = new DeluxeSizeFragment();
        items.clear();
        // Null or empty input leaves the list empty, so onCreate sets up the container with zero
        // columns.
        if(!CollectionUtils.isEmpty(inItems)) {
            items.addAll(inItems);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ItemAdapter(items);
        adapter.setItemClickListener(item -> onSkuSelected(item));
        container = new StaggeredRecyclerViewContainer(getContext());
        container.setColumns(items.size());
        container.setAdapter(adapter);
    }

    /**
     * Same sequence as the depth step: capture the old key's count, switch the SKU, drop the old
     * key, then store the count under the new key.
     */
    private void onSkuSelected(SelectableItem item) {
        ProductSku currentSku = McRibDeluxeSkuManager.getInstance().getCurrentSku();
        int upsellCount = currentItem.getUpsellCount(currentSku.getKey());
        McRibDeluxeSkuManager.getInstance().setCurrentSku(item.getType());
        sizeSpec = item.getType();
        currentItem.removeUpsell(currentSku.getKey());
        currentItem.putUpsellCount(McRibDeluxeSkuManager.getInstance().getCurrentSku().getKey(),upsellCount);
        refreshSizeFrame(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The cast requires the layout's footer_layout view to be a LinearLayout.
        footerLayout = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.footer_layout);
        footerLayout.setOnClickListener(view -> onSizeRowClicked(view));

        return rootView;
    }

    private void onSizeRowClicked(View view) {
        refreshSizeImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // In pipe mode currentItem is replaced and the shown handling runs before super.onResume,
        // so the base class resumes with the selected cart item.
        if(McRibDeluxeSkuManager.getInstance().isPipeMode()) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
            onHiddenChanged(false);
            super.onResume();

            // onDismissed sets initialized only in pipe mode, so the cart reset can only happen in
            // that mode.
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
        return MyDealsResources.LayoutIds.fragment_deluxe_size;
    }

    @Override
    public void onActionClick() {
        // The host always receives currentSize first; then pipe mode applies the mask layout and
        // loads, and the other mode calls onRetry.
        if(getActivity() instanceof UpsellView) {
            ((UpsellView)getActivity()).onSizeSelected(currentSize);
        }

        if(McRibDeluxeSkuManager.getInstance().isPipeMode()) {
            usesMaskLayout();
            if(getActivity() instanceof UpsellView) {
                ((UpsellView)getActivity()).onLoad();
            }

        } else {
            if(getActivity() instanceof UpsellView) {
                ((UpsellView)getActivity()).onRetry();
            }
        }
    }

    @Override
    public StaggeredRecyclerViewContainer getHeaderView() {

        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return container;
    }

    @Override
    protected void refreshData() {
        UpsellTracker.trackDesignMcProductSize(screenName);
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

        if(McRibDeluxeSkuManager.getInstance().isPipeMode()) {
            initialized = true;
        }
    }

    @Override
    public void onSkuSelected(ProductSku sku) {
        // Rebuilds the cards from the SKUs at the given SKU's depth; a null result keeps the
        // current cards.
        ArrayList<ProductSku> filteredSkus = McRibDeluxeSkuManager.getInstance().getSkusForDepth(sku.getDepthInt());
        if(filteredSkus != null) {
            items.clear();

            for(int i = 0 ; i < filteredSkus.size(); i++) {
                ProductSku filteredSku = filteredSkus.get(i);
                String price;
                int drawableResource;
                // The index picks the drawable: first, second, and the third drawable for every
                // index from 2 up; every branch computes the price label the same way.
                if (i == 0) {
                    drawableResource = MyDealsResources.Drawables.deluxe_size_first;
                    price = McRibDeluxeSkuManager.getInstance().getPriceLabel(filteredSku);
                } else if (i == 1) {
                    drawableResource = MyDealsResources.Drawables.deluxe_size_second;
                    price = McRibDeluxeSkuManager.getInstance().getPriceLabel(filteredSku);
                } else {
                    drawableResource = MyDealsResources.Drawables.deluxe_size_third;
                    price = McRibDeluxeSkuManager.getInstance().getPriceLabel(filteredSku);
                }

                String label = McRibDeluxeSkuManager.getInstance().formatSizeLabel(filteredSku);

                McRibDeluxeSkuManager.getInstance().addItem(items, filteredSku, price, label, drawableResource);
            }

            // Moves the selection to the first card whose key matches the given SKU, ignoring
            // case, unless it is already selected; with no match the previous position stays.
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
