/*
 * Drives a two-row option picker (subproducts and variants) inside the host container and turns
 * the chosen indexes into an order and item update. User taps arrive through the selection
 * listener, are stored in selectedIndexes by section name and trigger refreshViews, which rebinds
 * titles and adapters. When the host is enabled, selections are restored from the current item
 * instead, and the subproduct is resolved from the item's image media areas rather than from the
 * carousel position. commitSelection builds the order details, notifies the host, updates the item
 * and posts the chosen parameters on the event bus.
 */
package com.pelvobex.giftslib.subproduct;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelvobex.giftslib.helper.config_parsing.FreeGiftOptionsHelper;
import com.pelvobex.giftslib.helper.config_parsing.OptionAdapter;
import com.pelvobex.giftslib.product.common.CommonMonthlyGift;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsProduct;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.MediaArea;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles selection between different subproducts variants. Show the subproduct
 * list and the variant for a single style
 */
public class SubproductVariantSelector extends FreeGiftOptionsHelper {

    @Override
    protected void initSections() {
        // Section names are the keys for selectedIndexes and adapters, so these two strings must
        // match the lookups below.
        sections.add(new FreeGiftOptionsHelper.SectionInfo("subproducts", true));
        sections.add(new FreeGiftOptionsHelper.SectionInfo("variant", true));
    }

    @Override
    protected void initItemListener() {
        selectionListener = this::onItemSelected;
    }

    private void onItemSelected(int pos, String section) {
        // The subproduct cannot be changed from the list when the layout is fixed
        if (isHostEnabled() && "subproducts".equals(section) && !canChangeLayout()) {
            return;
        }
        selectedIndexes.put(section, pos);
        refreshViews(false, false);
    }

    @Override
    public void refreshViews(boolean full, boolean probe) {
        if (host == null) {
            return;
        }
        FreeGiftProduct product = getProduct();
        if (product == null) {
            return;
        }
        Integer subproductIdx = null;
        Integer variantIdx = null;

        // A probe with the host enabled re-reads the indexes from the current item through
        // restoreSelections, which also writes them back into selectedIndexes.
        if (isHostEnabled() && probe) {
            int[] ids = restoreSelections();
            subproductIdx = ids[0];
            variantIdx = ids[1];
        }
        else {
            // With exactly one subproduct it is preselected at index 0, whatever was stored.
            if (product.getSubproducts().size() == 1) {
                subproductIdx = 0;
            }
            else {
                subproductIdx = selectedIndexes.get("subproducts");
            }
            variantIdx = selectedIndexes.get("variant");
        }
        // A missing selection becomes -1 so the rows show only their title and the adapters show
        // nothing selected.
        if (subproductIdx == null) {
            subproductIdx = -1;
        }
        if (variantIdx == null) {
            variantIdx = -1;
        }
        String label;

// Subproducts
        String separator = ResourceUtils.getString(AppResources.StringIds.label_separator);
        OptionAdapter adapter = adapters.get("subproducts");
        List<Subproduct> subproducts = product.getSubproductsCarousel();
        // Comparing the adapter's current position with the wanted index lets a non-full refresh
        // skip rebinding an unchanged row.
        boolean subproductHasChanged = (adapter != null && adapter.getSelectedPosition() != subproductIdx);

        ViewGroup optionsLayout = host.getContainer();
        if (optionsLayout == null) {
            return;
        }
        // The container's first child is the subproduct row and its second child the variant row.
        LinearLayoutCompat subproductLayout = (LinearLayoutCompat) optionsLayout.getChildAt(0);
        if (product.showSubproducts()) {
            subproductLayout.setVisibility(View.VISIBLE);
            if (full || subproductHasChanged) {
                label = getSubproductGroupLabel();

                if (subproductIdx >= 0) {
                    bindTitleAndValue(subproductLayout, label, subproducts.get(subproductIdx).getSubproductTitle());
                }
                else {
                    bindTitle(subproductLayout, label);
                }
                // When the layout cannot be changed, only the current subproduct is listed and the row is hidden
                if (isHostEnabled() && !canChangeLayout()) {
                    ArrayList<Subproduct> list = new ArrayList<>();
                    list.add(subproducts.get(subproductIdx));
                    adapter.setItems(list);
                    adapter.setSelectedPosition(0);
                    subproductLayout.setVisibility(View.GONE);
                }
                else {
                    adapter.setItems(subproducts);
                    adapter.setSelectedPosition(subproductIdx);
                }
                adapter.notifyDataSetChanged();
            }

        }
        else {
            subproductLayout.setVisibility(View.GONE);
        }

// Variant
        LinearLayoutCompat variantLayout = (LinearLayoutCompat) optionsLayout.getChildAt(1);
        List<Variant> variants = product.getVariants();
        if (!product.showVariants()) {
            variantLayout.setVisibility(View.GONE);
        }
        else {
            variantLayout.setVisibility(View.VISIBLE);
            OptionAdapter variantAdapter = adapters.get("variant");
            // A subproduct change also forces the variant row to rebind.
            boolean variantHasChanged = (subproductHasChanged || (variantAdapter != null && variantAdapter.getSelectedPosition() != variantIdx));
            if (full || variantHasChanged) {
                label = variants.get(0).getType(); // Variant type is the same for all variant
                // A type label not already ending with the separator gets the separator and a
                // space appended, so a type "Size" becomes "Size", then the separator, then " ".
                if (!label.endsWith(separator)) {
                    label = TextUtils.concat(label, separator, " ").toString();
                }
                if (variantIdx >= 0) {
                    bindTitleAndValue(variantLayout, label, variants.get(variantIdx).getText1());
                }
                else {
                    bindTitle(variantLayout, label);
                }
                variantAdapter.setItems(variants);
                variantAdapter.setSelectedPosition(variantIdx);
                variantAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void commitSelection(FreeGiftProduct product) {
        if (product == null || host == null) {
            return;
        }

        Integer subproductIdx = selectedIndexes.get("subproducts");
        Integer variantIdx = selectedIndexes.get("variant");
        // Missing or negative indexes fall back to 0, so a commit without any selection uses the
        // first subproduct and first variant.
        if (subproductIdx == null || subproductIdx < 0) {
            subproductIdx = 0;
        }
        if (variantIdx == null || variantIdx < 0) {
            variantIdx = 0;
        }

        Subproduct subproduct = resolveSubproduct(variantIdx, subproductIdx);

        String subproductId;
        // With the host enabled the item's own subproduct id is sent, not the one resolved from
        // the indexes.
        if (isHostEnabled()) {
            subproductId = getItem().getGiftingExternalSubproductId();
        }
        else {
            subproductId = subproduct.getSubproductId();
        }
        GiftsProduct modelProduct = new GiftsProduct(product, subproductId);
        // The order details are created lazily on the first commit and then reused, each commit
        // adding another product detail.
        if (orderDetails == null) {
            orderDetails = new GiftsModel();
        }
        modelProduct.setQuantity(getQuantity());
        orderDetails.addProductDetail(modelProduct);

        host.onOrderDetailsChanged(orderDetails);
        if (isHostEnabled()) {
            // The item is updated after the host is notified and before the event is posted, so
            // the posted item already carries the new ids.
            applySelectionToItem();
        }
        eventBus.post(new ScreenModels.ItemParams(
                product.getFreeProductId(),
                product.getProductType(),
                subproductId,
                0, variantIdx, getQuantity(), getItem()));
    }

    @Override
    protected void applySelectionToItem() {
        Item item = getItem();
        FreeGiftProduct product = getProduct();

        if (item == null) {
            return;
        }

        Integer subproductId = selectedIndexes.get("subproducts");
        // No code here stores a "styles" index, so the style falls back to the first style unless
        // it is set elsewhere.
        Integer styleId = selectedIndexes.get("styles");
        Integer variantId = selectedIndexes.get("variant");

        int subproductIdx = subproductId != null && subproductId >= 0 ? subproductId : 0;
        int styleIdx = styleId != null && styleId >= 0 ? styleId : 0;
        int variantIdx = variantId != null && variantId >= 0 ? variantId : 0;

        int quantity = getQuantity();

        // A null result, such as an index past the carousel end or no matching slot layout, leaves
        // the item unchanged.
        Subproduct subproduct = resolveSubproduct(variantIdx, subproductIdx);
        if (subproduct == null) {
            return;
        }
        String style = subproduct.getStyles().get(styleIdx).getId();
        String variant = product.getVariants().get(variantIdx).getId();

        // The subproduct id is replaced only when the product reports a different orientation, so
        // an existing id of the same orientation is kept.
        if (!product.isSamePortrait(subproduct.getSubproductId(), item.getGiftingExternalSubproductId())) {
            item.setGiftingExternalSubproductId(subproduct.getSubproductId());
        }
        item.setGiftingExternalSubproductOptionId(style);
        item.setGiftingExternalVariantId(variant);
        item.setQuantity(quantity);
    }

    @Override
    protected int[] restoreSelections() {
        // The variant index is found first because findSubproductIndex takes it as input; the
        // returned array is ordered subproduct then variant, as refreshViews reads it.
        int variantIdx = findVariantIndex();
        int subproductIdx = findSubproductIndex(variantIdx);
        selectedIndexes.put("subproducts", subproductIdx);
        selectedIndexes.put("variant", variantIdx);
        return new int[] {subproductIdx, variantIdx };
    }

    @Override
    protected int findSubproductIndex(int variantIndex) {
        FreeGiftProduct product = getProduct();
        Item item = getItem();

        int subproductIdx = -1;
        if (product == null || product.getSubproducts() == null || item == null) {
            return subproductIdx;
        }

        Subproduct subproduct = product.getSubproduct(item.getGiftingExternalSubproductId());
        // The index comes from orientation alone: a portrait subproduct maps to position 1 and any
        // other to 0, matching a two-entry carousel.
        subproductIdx = subproduct.getPortrait() ? 1 : 0;
        return subproductIdx;
    }

    @Override
    protected Subproduct resolveSubproduct(int variantIndex, int subproductIndex) {
        FreeGiftProduct product = getProduct();
        if (product == null || product.getSubproducts() == null
                || product.getSubproductsCarousel() == null
                || product.getSubproductsCarousel().size() <= subproductIndex) {
            return null;
        }

        if (!isHostEnabled()) {
            return product.getSubproductsCarousel().get(subproductIndex);
        }
        else {
            List<MediaArea> areas = getItem().getMediaAreas();
            boolean portrait = product.getSubproductsCarousel().get(subproductIndex).getPortrait();
            int picturesCount = 0;
            // Image areas whose placement contains "message" are not counted; for example two
            // plain image areas plus one image area placed for a message give a count of 2.
            for (MediaArea mediaArea : areas) {
                if ("image".equalsIgnoreCase(mediaArea.getType())
                        && !mediaArea.getPlacement().contains("message")) {
                    picturesCount++;
                }
            }
            CommonMonthlyGift giftModel = CommonMonthlyGift.getInstance();
            ArrayList<String> subproductIds = giftModel.getSubproductIdsWithImageSlots(picturesCount, portrait);
            // When no subproduct has that many image slots in the wanted orientation, null is
            // returned and callers stop.
            if (subproductIds == null || subproductIds.isEmpty()) {
                return null;
            }
            // Take the first subproduct matching the image count and orientation
            return giftModel.findSubproduct(subproductIds.get(0));
        }
    }

    @Override
    public boolean hasStyleChoice(FreeGiftProduct product) {
        // Always reports a style choice for this selector, regardless of the product passed in.
        return true;
    }

    @Override
    protected boolean canChangeLayout() {
        // Always false, which puts every host-enabled path above into the fixed-layout branch.
        return false;
    }

}
