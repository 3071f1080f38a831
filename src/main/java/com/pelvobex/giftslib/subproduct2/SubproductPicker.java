package com.pelvobex.giftslib.subproduct2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelvobex.giftslib.helper.config_parsing.FreeGiftOptionsHelper;
import com.pelvobex.giftslib.helper.config_parsing.OptionAdapter;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.GiftsStyle;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the four option rows of a free gift. Each row's choice is kept in selectedIndexes under
 * its section key: "subproducts title", "subproducts", "styles" and "variant". The value -1 means
 * nothing is chosen in that row.
 */
public class SubproductPicker extends FreeGiftOptionsHelper {

    /**
     * A style counts as chosen when the selected subproduct shows no style row or has exactly one
     * style, or when a style index of 0 or more is stored. The variant lookup above the return does not affect the
     * result.
     */
    @Override
    public boolean hasStyleChoice(FreeGiftProduct fv) {
        if (fv == null) {
            return false;
        }
        Integer num1 = (Integer) this.selectedIndexes.get("variant");
        Integer num2 = Integer.valueOf(num1 != null && num1.intValue() != -1 ? num1.intValue() : 0);
        Integer num3 = (Integer) this.selectedIndexes.get("styles");
        Subproduct providerSnatchBlanketActivity = getSelectedSubproduct();
        return (providerSnatchBlanketActivity != null && (!providerSnatchBlanketActivity.showStyle() || (providerSnatchBlanketActivity.getStyles() != null && providerSnatchBlanketActivity.getStyles().size() == 1))) || (num3 != null && num3.intValue() >= 0);
    }

    /**
     * Rebuilds the selection from the cart item. The returned array is ordered title, subproducts,
     * styles, variant, and refreshViews reads ints[0..3] in exactly that order.
     */
    @Override
    protected int[] restoreSelections() {
        int num1 = findTitleIndex();
        int num2 = findVariantIndex();
        int num3 = findSubproductIndex();
        this.selectedIndexes.put("subproducts title", num1);
        this.selectedIndexes.put("subproducts", num3);
        // resolveSubproduct ignores its arguments and reads selectedIndexes. The style index is
        // therefore computed after the title and subproduct selections above are stored.
        int num4 = findStyleIndex(num2, num3);

        this.selectedIndexes.put("styles", num4);
        this.selectedIndexes.put("variant", num2);
        return new int[]{num1, num3, num4, num2};
    }

    /**
     * The section order matches the rows refreshViews takes from the container: child 0 is the
     * title, 1 the subproducts, 2 the styles and 3 the variant.
     */
    @Override
    protected void initSections() {
        this.sections.add(new SectionInfo("subproducts title", true));
        this.sections.add(new SectionInfo("subproducts", false));
        this.sections.add(new SectionInfo("styles", false));
        this.sections.add(new SectionInfo("variant", false));
    }

    /**
     * Returns the position of the cart item's subproduct among the children of its parent, in list
     * order. For example, if parent p has children [a, b, c] and the cart holds b, the result is
     * 1. Returns -1 when there is no product or item, when the id is not found, or when the
     * subproduct's parent id is "0".
     */
    protected int findSubproductIndex() {
        FreeGiftProduct fv = getProduct();
        Item cartItem = getItem();
        if (fv == null || fv.getSubproducts() == null || cartItem == null) {
            return -1;
        }

        String s = cartItem.getGiftingExternalSubproductId();
        List<Subproduct> localList = fv.getSubproducts();
        Subproduct foundChild = fv.getSubproduct(s);
        if (foundChild == null) {
            return -1;
        }
        if (localList == null || "0".equals(foundChild.getParentSubproductId())) {
            return -1;
        }

        List<String> ids = findChildIds(localList, foundChild.getParentSubproductId());
        return ids.indexOf(s);
    }

    /**
     * Returns the index of the cart item's top-level group among collectTopLevelIds. When the
     * parent id is "0" that group is the subproduct itself; otherwise it is the parent. Returns -1
     * when the cart item's subproduct id is not found in the product.
     */
    protected int findTitleIndex() {
        FreeGiftProduct fv = getProduct();
        Item cartItem = getItem();
        if (fv == null || fv.getSubproducts() == null || cartItem == null) {
            return -1;
        }

        String s = cartItem.getGiftingExternalSubproductId();
        Subproduct subproduct = fv.getSubproduct(s);
        if (subproduct == null) {
            return -1;
        }
        List<Subproduct> localList = fv.getSubproducts();
        if (localList != null) {
            List<String> localArrayList = collectTopLevelIds(localList);
            if ("0".equals(subproduct.getParentSubproductId())) {
                return localArrayList.indexOf(s);
            }
            return localArrayList.indexOf(subproduct.getParentSubproductId());
        }
        return -1;
    }

    @Override
    protected int findStyleIndex(int titleIdx, int subIdx) {
        Subproduct subproduct = resolveSubproduct(titleIdx, subIdx);
        Item cartItem = getItem();
        if (subproduct == null || cartItem == null) {
            return 0;
        }

        String externalOptionId = cartItem.getGiftingExternalSubproductOptionId();
        if (TextUtils.isEmpty(externalOptionId)) {
            return 0;
        }

        List<GiftsStyle> styles = subproduct.getStyles();
        for (int i = 0; i < styles.size(); i++) {
            if (externalOptionId.equals(styles.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Picking a different title clears all four indexes first, because the child, style and
     * variant positions belonged to the old group. Re-picking the same title keeps them. The title
     * key must be present; resetSelections guarantees this by storing -1 instead of removing it.
     */
    private void onItemSelected(int position, String key) {
        if ("subproducts title".equals(key) && position != selectedIndexes.get("subproducts title").intValue()) {
            resetSelections();
        }
        if ("subproducts".equals(key) && !Integer.valueOf(position).equals(selectedIndexes.get("subproducts"))) {
            selectedIndexes.put("styles", -1);
        }
        selectedIndexes.put(key, position);
        refreshViews(false, false);
    }

    // A top-level subproduct is its own parent or has the parent id "0".
    private List<String> collectTopLevelIds(List<Subproduct> list) {
        List<String> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Subproduct item : list) {
            if (item.getSubproductId().equals(item.getParentSubproductId())
                    || "0".equals(item.getParentSubproductId())) {
                result.add(item.getSubproductId());
            }
        }
        return result;
    }

    /**
     * Uses the same rule and list order as collectTopLevelIds. An index found among those ids
     * therefore addresses the same subproduct in this list.
     */
    private List<Subproduct> filterTopLevel(List<Subproduct> list) {
        List<Subproduct> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Subproduct item : list) {
            if (item.getSubproductId().equals(item.getParentSubproductId())
                    || "0".equals(item.getParentSubproductId())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Keeps list order, as findChildIds does, so an index from findSubproductIndex addresses this
     * result. A top-level item that is its own parent appears among its own children.
     */
    private List<Subproduct> findChildren(List<Subproduct> list, String parentId) {
        List<Subproduct> result = new ArrayList<>();
        if (list == null || parentId == null) {
            return result;
        }
        for (Subproduct item : list) {
            if (parentId.equals(item.getParentSubproductId())) {
                result.add(item);
            }
        }
        return result;
    }

    private List<String> findChildIds(List<Subproduct> list, String parentId) {
        List<String> result = new ArrayList<>();
        if (list == null || parentId == null) {
            return result;
        }
        for (Subproduct item : list) {
            if (parentId.equals(item.getParentSubproductId())) {
                result.add(item.getSubproductId());
            }
        }
        return result;
    }

    /**
     * Returns null unless a title is chosen. When the second row is hidden, the title alone
     * identifies the subproduct. Otherwise the result is the child at the "subproducts" index, or
     * null if that index is -1 or past the end of the children.
     */
    private Subproduct getSelectedSubproduct() {
        FreeGiftProduct fv = getProduct();
        if (fv == null) {
            return null;
        }
        List<Subproduct> localList = fv.getSubproducts();
        if (localList == null) {
            return null;
        }
        List<Subproduct> providerSnatchBlanketActivity3 = filterTopLevel(fv.getSubproducts());

        Integer num1 = (Integer) this.selectedIndexes.get("subproducts title");
        if (num1 != null && num1.intValue() != -1) {
            if (isSecondRowHidden()) {
                return providerSnatchBlanketActivity3.get(num1.intValue());
            }

            Integer num2 = (Integer) this.selectedIndexes.get("subproducts");
            if (num2 != null && num2.intValue() != -1) {
                if (providerSnatchBlanketActivity3 == null) {
                    return null;
                }
                Subproduct foundChild = providerSnatchBlanketActivity3.get(num1.intValue());
                if (isSecondRowHidden()) {
                    return foundChild;
                }
                List<Subproduct> localList3 = findChildren(localList, foundChild.getSubproductId());

                if (localList3 != null && localList3.size() > num2.intValue()) {
                    return localList3.get(num2.intValue());
                }
            }
            return null;
        } else {
            return null;
        }
    }

    // The second row holds the child subproducts; it is hidden when there are none.
    private boolean isSecondRowHidden() {
        if (this.host != null) {
            LinearLayoutCompat lc2 = (LinearLayoutCompat) this.host.getContainer().getChildAt(1);
            if (lc2 == null || lc2.getVisibility() != 8) {
                return false;
            }
            return true;
        }

        return false;

    }

    @Override
    protected Subproduct resolveSubproduct(int titleIdx, int subIdx) {
        return getSelectedSubproduct();
    }

    @Override
    protected void initItemListener() {
        SubproductPicker optionsHelper = this;
        this.selectionListener = (index, key) -> optionsHelper.onItemSelected(index, key);
    }

    @Override
    public void onProductSelected(FreeGiftProduct providerSnatchBlanketActivity) {
        if (!hasTitleSelection(providerSnatchBlanketActivity)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        if (!hasSubproductChoice(providerSnatchBlanketActivity)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        if (!hasStyleChoice(providerSnatchBlanketActivity)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        if (!hasVariantChoice(providerSnatchBlanketActivity)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        commitSelection(providerSnatchBlanketActivity);
    }

    private boolean hasTitleSelection(FreeGiftProduct fv) {
        if (fv == null) {
            return false;
        }
        Integer index = (Integer) this.selectedIndexes.get("subproducts title");
        return index != null && index.intValue() >= 0;
    }

    @Override
    public boolean hasSubproductChoice(FreeGiftProduct fv) {
        if (fv == null) {
            return false;
        }
        if (isSecondRowHidden()) {
            return true;
        }

        Integer num2 = (Integer) this.selectedIndexes.get("subproducts");
        return (num2 != null && num2.intValue() >= 0)
                || (fv.getSubproducts() != null && fv.getSubproducts().size() == 1);
    }

    @Override
    public void refreshViews(boolean force, boolean reset) {
        Integer num1;
        Integer num2;
        Integer num3;
        Integer num4;
        if (this.host == null) {
            return;
        }
        FreeGiftProduct providerSnatchBlanketActivity = getProduct();
        if (providerSnatchBlanketActivity == null) {
            return;
        }
        List<Subproduct> localList = providerSnatchBlanketActivity.getSubproducts();
        if (localList == null) {
            return;
        }
        if (isHostEnabled() && reset) {
            int[] ints = restoreSelections();
            num1 = ints[0];
            num2 = ints[1];
            num3 = ints[2];
            num4 = ints[3];
        } else {
            num1 = this.selectedIndexes.get("subproducts title");
            num2 = this.selectedIndexes.get("subproducts");
            num3 = this.selectedIndexes.get("styles");
            num4 = this.selectedIndexes.get("variant");
        }
        if (num1 == null) {
            num1 = -1;
        }
        if (num2 == null) {
            num2 = -1;
        }
        if (num3 == null) {
            num3 = -1;
        }
        if (num4 == null) {
            num4 = -1;
        }

        ViewGroup container = this.host.getContainer();
        if (container == null) {
            return;
        }
        String separator = ResourceUtils.getString(AppResources.string.label_separator);
        OptionAdapter titleAdapter = this.adapters.get("subproducts title");
        // This is compared before the adapter is updated, so it reflects the position the adapter
        // currently shows.
        boolean titleChanged = titleAdapter != null && titleAdapter.getSelectedPosition() != num1.intValue();
        LinearLayoutCompat titleRow = (LinearLayoutCompat) container.getChildAt(0);
        List<Subproduct> topLevel = filterTopLevel(localList);
        if (providerSnatchBlanketActivity.showSubproductTitle()) {
            titleRow.setVisibility(View.VISIBLE);
            if (force || titleChanged) {
                String titleLabel = getSubproductGroupLabel();
                if (num1.intValue() >= 0) {
                    bindTitleAndValue(titleRow, titleLabel, topLevel.get(num1.intValue()).getSubproductTitle());
                } else {
                    bindTitle(titleRow, titleLabel);
                }
                titleAdapter.setItems(topLevel);
                titleAdapter.setSelectedPosition(num1.intValue());
                titleAdapter.notifyDataSetChanged();
            }
        } else {
            titleRow.setVisibility(View.GONE);
        }
        // Returns before rows 1 to 3 are touched, so they keep their current visibility.
        if (num1.intValue() == -1) {
            return;
        }
        if (topLevel.get(num1) == null) {
            return;
        }
        topLevel.get(num1).getParentSubproductId();
        List<Subproduct> children = findChildren(localList, topLevel.get(num1.intValue()).getSubproductId());
        OptionAdapter subproductAdapter = this.adapters.get("subproducts");
        boolean subproductChanged = titleChanged || (subproductAdapter != null && subproductAdapter.getSelectedPosition() != num2.intValue());
        LinearLayoutCompat subproductRow = (LinearLayoutCompat) container.getChildAt(1);
        if (children == null || children.size() <= 0) {
            subproductRow.setVisibility(View.GONE);
        } else {
            subproductRow.setVisibility(View.VISIBLE);
            if (force || subproductChanged) {
                String subproductLabel = getRecyclerView();
                if (num2.intValue() >= 0) {
                    bindTitleAndValue(subproductRow, subproductLabel, children.get(num2.intValue()).getSubproductTitle());
                } else {
                    bindTitle(subproductRow, subproductLabel);
                }
                subproductAdapter.setItems(children);
                subproductAdapter.setSelectedPosition(num2.intValue());
                subproductAdapter.notifyDataSetChanged();
            }
        }
        LinearLayoutCompat styleRow = (LinearLayoutCompat) container.getChildAt(2);
        LinearLayoutCompat variantRow = (LinearLayoutCompat) container.getChildAt(3);
        // Without a chosen subproduct, both the style and variant rows are hidden. A title without
        // children is itself the chosen subproduct.
        if (!children.isEmpty() && (-1 == num2.intValue() || num2.intValue() < 0)) {
            styleRow.setVisibility(View.GONE);
            variantRow.setVisibility(View.GONE);
        } else {
            Subproduct selected = children.isEmpty() ? topLevel.get(num1.intValue()) : children.get(num2);
            List<GiftsStyle> styles = selected.getStyles();
            List<Variant> variants = providerSnatchBlanketActivity.getVariants();
            if (!selected.showStyle()) {
                styleRow.setVisibility(View.GONE);
            } else {
                styleRow.setVisibility(View.VISIBLE);
                OptionAdapter styleAdapter = this.adapters.get("styles");
                boolean fromframework = subproductChanged || (styleAdapter != null && styleAdapter.getSelectedPosition() != num3.intValue());
                // The row label is the first style's type with the separator and a space appended,
                // unless the type already ends with the separator. For example, with a separator
                // ":", "Color" becomes "Color: ".
                String styleType = styles.get(0).getType();
                if (!styleType.endsWith(separator)) {
                    styleType = TextUtils.concat(styleType, separator, " ").toString();
                }
                // The label is rebound on every refresh. The adapter below is rebound only on
                // force or a change.
                if (num3.intValue() >= 0) {
                    bindTitleAndValue(styleRow, styleType, styles.get(num3.intValue()).getSwatchName());
                } else {
                    bindTitle(styleRow, styleType);
                }
                if (force || fromframework) {
                    styleAdapter.setItems(styles);
                    styleAdapter.setSelectedPosition(num3.intValue());
                    styleAdapter.notifyDataSetChanged();
                }
            }
            if (!providerSnatchBlanketActivity.showVariants()) {
                variantRow.setVisibility(View.GONE);
                return;
            }
            variantRow.setVisibility(View.VISIBLE);
            OptionAdapter variantAdapter = this.adapters.get("variant");
            boolean variantChanged = subproductChanged || (variantAdapter != null && variantAdapter.getSelectedPosition() != num4.intValue());
            if (force || variantChanged) {
                String variantType = variants.get(0).getType();
                if (!variantType.endsWith(separator)) {
                    variantType = TextUtils.concat(variantType, separator, " ").toString();
                }
                if (num4.intValue() >= 0) {
                    bindTitleAndValue(variantRow, variantType, variants.get(num4.intValue()).getText1());
                } else {
                    bindTitle(variantRow, variantType);
                }
                variantAdapter.setItems(variants);
                variantAdapter.setSelectedPosition(num4.intValue());
                variantAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the label for the second row. It uses the product's second group name followed by ":
     * ", or the default string when that name is empty. Returns "" when there is no host or no
     * product.
     */
    protected String getRecyclerView() {
        if (this.host == null) {
            return "";
        }
        FreeGiftProduct f2 = getProduct();
        if (f2 == null) {
            return "";
        }
        String pharmGenericRecyclerView = f2.getSubproduct2ndGroupName();
        if (!TextUtils.isEmpty(pharmGenericRecyclerView)) {
            return pharmGenericRecyclerView + ": ";
        }

        return ResourceUtils.getString(AppResources.string.subproduct_second_group_label);
    }

    /**
     * Keys are set to -1 rather than removed, so later intValue() lookups on them still find a
     * value.
     */
    @Override
    public void resetSelections() {
        this.selectedIndexes.clear();
        Integer providerSnatchBlanketActivity = Integer.valueOf(-1);
        this.selectedIndexes.put("subproducts title", providerSnatchBlanketActivity);
        this.selectedIndexes.put("subproducts", providerSnatchBlanketActivity);
        this.selectedIndexes.put("variant", providerSnatchBlanketActivity);
        this.selectedIndexes.put("styles", providerSnatchBlanketActivity);
    }
}
