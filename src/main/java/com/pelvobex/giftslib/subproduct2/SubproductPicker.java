/*
 * Drives a four-row free-gift option picker: a top-level subproduct row, a row of that
 * subproduct's children, a style row and a variant row. Choices are stored as positions in the
 * inherited selectedIndexes map under the section keys. restoreSelections derives them from the
 * cart item's external subproduct and option ids, and taps go through onItemSelected, which clears
 * dependent choices and calls refreshViews. refreshViews binds each row from those positions and
 * hides rows that do not apply. getSelectedSubproduct reads the second row's visibility, so its
 * answer depends on the last refresh. onProductSelected checks the four choices in row order
 * before committing.
 */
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

public class SubproductPicker extends FreeGiftOptionsHelper {

    /**
     * A style counts as chosen when the selected subproduct shows no style row or has exactly one
     * style, or when a style index of 0 or more is stored. The variant lookup above the return does not affect the
     * result.
     */
    @Override
    public boolean hasStyleChoice(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }
        Integer variantIndex = this.selectedIndexes.get("variant");
        Integer variantOrFirst = Integer.valueOf(variantIndex != null && variantIndex.intValue() != -1 ? variantIndex.intValue() : 0);
        Integer styleIndex = this.selectedIndexes.get("styles");
        Subproduct subproduct = getSelectedSubproduct();
        return (subproduct != null && (!subproduct.showStyle() || (subproduct.getStyles() != null && subproduct.getStyles().size() == 1))) || (styleIndex != null && styleIndex.intValue() >= 0);
    }

    @Override
    protected int[] restoreSelections() {
        // Each finder returns -1 when the product or cart item is missing, except findStyleIndex,
        // which falls back to 0.
        int titleIndex = findTitleIndex();
        int variantIndex = findVariantIndex();
        int subproductIndex = findSubproductIndex();
        this.selectedIndexes.put("subproducts title", titleIndex);
        this.selectedIndexes.put("subproducts", subproductIndex);
        // resolveSubproduct ignores its arguments and reads selectedIndexes. The style index is
        // therefore computed after the title and subproduct selections above are stored.
        int styleIndex = findStyleIndex(variantIndex, subproductIndex);

        this.selectedIndexes.put("styles", styleIndex);
        this.selectedIndexes.put("variant", variantIndex);
        // The positions are title, subproduct, style, variant; refreshViews reads ints[0] to
        // ints[3] in exactly this order.
        return new int[]{titleIndex, subproductIndex, styleIndex, variantIndex};
    }

    @Override
    protected void initSections() {
        // Added in the same order as the rows refreshViews reads at container positions 0 to 3.
        this.sections.add(new SectionInfo("subproducts title", true));
        this.sections.add(new SectionInfo("subproducts", false));
        this.sections.add(new SectionInfo("styles", false));
        this.sections.add(new SectionInfo("variant", false));
    }

    /**
     * Gives the position of the cart item's subproduct among the subproducts that share its
     * parent, in list order. For example, with A (parent "0"), B (parent A) and C (parent A), a
     * cart id of C gives the children [B, C] and returns 1. A subproduct whose parent id is "0"
     * has no second-row position, so it gives -1.
     */
    protected int findSubproductIndex() {
        FreeGiftProduct product = getProduct();
        Item cartItem = getItem();
        if (product == null || product.getSubproducts() == null || cartItem == null) {
            return -1;
        }

        String s = cartItem.getGiftingExternalSubproductId();
        List<Subproduct> localList = product.getSubproducts();
        Subproduct foundChild = product.getSubproduct(s);
        if (foundChild == null) {
            return -1;
        }
        if (localList == null || "0".equals(foundChild.getParentSubproductId())) {
            return -1;
        }

        List<String> ids = findChildIds(localList, foundChild.getParentSubproductId());
        // findChildIds uses the same test and order as findChildren, so this position indexes the
        // child list that refreshViews and getSelectedSubproduct build.
        return ids.indexOf(s);
    }

    /**
     * Returns the index of the cart item's top-level group among collectTopLevelIds. When the
     * parent id is "0" that group is the subproduct itself; otherwise it is the parent. Returns -1
     * when the cart item's subproduct id is not found in the product.
     */
    protected int findTitleIndex() {
        FreeGiftProduct product = getProduct();
        Item cartItem = getItem();
        if (product == null || product.getSubproducts() == null || cartItem == null) {
            return -1;
        }

        String s = cartItem.getGiftingExternalSubproductId();
        Subproduct subproduct = product.getSubproduct(s);
        if (subproduct == null) {
            return -1;
        }
        List<Subproduct> localList = product.getSubproducts();
        if (localList != null) {
            List<String> localArrayList = collectTopLevelIds(localList);
            if ("0".equals(subproduct.getParentSubproductId())) {
                return localArrayList.indexOf(s);
            }
            // This also returns -1 when the parent id is not itself a top-level subproduct.
            return localArrayList.indexOf(subproduct.getParentSubproductId());
        }
        return -1;
    }

    /**
     * Both arguments are ignored, because resolveSubproduct reads the stored title and subproduct
     * positions. The cart item's option id is matched against each style id in order. An empty
     * option id, no match, or no resolvable subproduct all give 0 (the first style), never -1.
     * When the option id is non-empty, getStyles must not be null.
     */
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
     * Choosing a different title resets all four positions to -1 and then stores the new title, so
     * the child, style and variant are cleared. Choosing a different child clears only the style
     * and keeps the variant. For example, with the title at 2 and the child at 1, tapping title 0
     * leaves title 0 and everything else -1.
     */
    private void onItemSelected(int position, String key) {
        // Unboxing needs the title key to be present, which resetSelections and restoreSelections
        // both ensure.
        if ("subproducts title".equals(key) && position != selectedIndexes.get("subproducts title").intValue()) {
            resetSelections();
        }
        if ("subproducts".equals(key) && !Integer.valueOf(position).equals(selectedIndexes.get("subproducts"))) {
            selectedIndexes.put("styles", -1);
        }
        selectedIndexes.put(key, position);
        // Neither force nor reset is set: rows are rebound only where an adapter's position now
        // differs from the stored one.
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
     * Uses the same test and order as collectTopLevelIds, so a title position taken from those ids
     * indexes this list of objects correctly.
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
     * Collects the subproducts whose parent id equals parentId, in list order. A top-level
     * subproduct whose parent id is its own id is included in its own child list.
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

    /**
     * Uses the same test and order as findChildren, so positions agree between the id list and the
     * object list.
     */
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
     * Turns the stored positions into a subproduct. A missing or -1 title gives null. When the
     * second row is hidden, the top-level subproduct at the title position is the choice.
     * Otherwise the child position must be 0 or more and within that title's children, or null is
     * returned. Before the first refresh has hidden any row, the second row counts as shown, so a
     * child is required.
     */
    private Subproduct getSelectedSubproduct() {
        FreeGiftProduct product = getProduct();
        if (product == null) {
            return null;
        }
        List<Subproduct> localList = product.getSubproducts();
        if (localList == null) {
            return null;
        }
        List<Subproduct> topLevel = filterTopLevel(product.getSubproducts());

        Integer titleIndex = this.selectedIndexes.get("subproducts title");
        if (titleIndex != null && titleIndex.intValue() != -1) {
            if (isSecondRowHidden()) {
                // The title position must lie within the top-level list, or get throws
                // IndexOutOfBoundsException.
                return topLevel.get(titleIndex.intValue());
            }

            Integer subproductIndex = this.selectedIndexes.get("subproducts");
            if (subproductIndex != null && subproductIndex.intValue() != -1) {
                if (topLevel == null) {
                    return null;
                }
                Subproduct foundChild = topLevel.get(titleIndex.intValue());
                if (isSecondRowHidden()) {
                    return foundChild;
                }
                List<Subproduct> children = findChildren(localList, foundChild.getSubproductId());

                if (children != null && children.size() > subproductIndex.intValue()) {
                    return children.get(subproductIndex.intValue());
                }
            }
            return null;
        } else {
            return null;
        }
    }

    // The second row holds the child subproducts; it is hidden when there are none.
    private boolean isSecondRowHidden() {
        // Only View.GONE counts as hidden; a row that is INVISIBLE still counts as shown. Child 1
        // must be a LinearLayoutCompat for the cast to succeed.
        if (this.host != null) {
            LinearLayoutCompat secondRow = (LinearLayoutCompat) this.host.getContainer().getChildAt(1);
            if (secondRow == null || secondRow.getVisibility() != View.GONE) {
                return false;
            }
            return true;
        }

        return false;

    }

    @Override
    protected Subproduct resolveSubproduct(int titleIdx, int subIdx) {
        // The positions passed in are not used; the answer always comes from selectedIndexes and
        // the second row's visibility.
        return getSelectedSubproduct();
    }

    @Override
    protected void initItemListener() {
        // Every adapter tap reaches onItemSelected with the tapped position and that row's section
        // key.
        this.selectionListener = (index, key) -> onItemSelected(index, key);
    }

    /**
     * The choices are checked in row order: title, child, style, variant. The first one missing
     * shows the same missing-options dialog and stops, so the dialog does not say which choice is
     * missing. commitSelection runs only when all four checks pass.
     */
    @Override
    public void onProductSelected(FreeGiftProduct product) {
        if (!hasTitleSelection(product)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        if (!hasSubproductChoice(product)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        if (!hasStyleChoice(product)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        if (!hasVariantChoice(product)) {
            showDialog(
                    ResourceUtils.getString(AppResources.string.options_missing_title),
                    ResourceUtils.getString(AppResources.string.options_missing_message),
                    ResourceUtils.getString(AppResources.string.dismiss),
                    null
            );
            return;
        }

        commitSelection(product);
    }

    private boolean hasTitleSelection(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }
        Integer index = this.selectedIndexes.get("subproducts title");
        return index != null && index.intValue() >= 0;
    }

    /**
     * Counts as chosen when the second row is hidden, when a child position of 0 or more is
     * stored, or when the product's whole subproduct list, top-level and children together, has
     * exactly one entry.
     */
    @Override
    public boolean hasSubproductChoice(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }
        if (isSecondRowHidden()) {
            return true;
        }

        Integer subproductIndex = this.selectedIndexes.get("subproducts");
        return (subproductIndex != null && subproductIndex.intValue() >= 0)
                || (product.getSubproducts() != null && product.getSubproducts().size() == 1);
    }

    /**
     * force rebinds every visible row's adapter even when nothing changed. reset, which only takes
     * effect while the host is enabled, re-derives all positions from the cart item through
     * restoreSelections; that call also writes them into selectedIndexes. Otherwise the stored
     * positions are used, and missing ones are treated as -1.
     */
    @Override
    public void refreshViews(boolean force, boolean reset) {
        Integer titleIndex;
        Integer subproductIndex;
        Integer styleIndex;
        Integer variantIndex;
        if (this.host == null) {
            return;
        }
        FreeGiftProduct product = getProduct();
        if (product == null) {
            return;
        }
        List<Subproduct> localList = product.getSubproducts();
        if (localList == null) {
            return;
        }
        if (isHostEnabled() && reset) {
            int[] ints = restoreSelections();
            titleIndex = ints[0];
            subproductIndex = ints[1];
            styleIndex = ints[2];
            variantIndex = ints[3];
        } else {
            titleIndex = this.selectedIndexes.get("subproducts title");
            subproductIndex = this.selectedIndexes.get("subproducts");
            styleIndex = this.selectedIndexes.get("styles");
            variantIndex = this.selectedIndexes.get("variant");
        }
        if (titleIndex == null) {
            titleIndex = -1;
        }
        if (subproductIndex == null) {
            subproductIndex = -1;
        }
        if (styleIndex == null) {
            styleIndex = -1;
        }
        if (variantIndex == null) {
            variantIndex = -1;
        }

        ViewGroup container = this.host.getContainer();
        if (container == null) {
            return;
        }
        String separator = ResourceUtils.getString(AppResources.string.label_separator);
        OptionAdapter titleAdapter = this.adapters.get("subproducts title");
        // A changed title also marks the child, style and variant rows as changed below, so all
        // dependent rows rebind together.
        boolean titleChanged = titleAdapter != null && titleAdapter.getSelectedPosition() != titleIndex.intValue();
        LinearLayoutCompat titleRow = (LinearLayoutCompat) container.getChildAt(0);
        List<Subproduct> topLevel = filterTopLevel(localList);
        // Hiding the title row only affects the view; the stored title position still drives the
        // rows below it.
        if (product.showSubproductTitle()) {
            titleRow.setVisibility(View.VISIBLE);
            if (force || titleChanged) {
                String titleLabel = getSubproductGroupLabel();
                if (titleIndex.intValue() >= 0) {
                    bindTitleAndValue(titleRow, titleLabel, topLevel.get(titleIndex.intValue()).getSubproductTitle());
                } else {
                    bindTitle(titleRow, titleLabel);
                }
                // When a rebind happens here, the title adapter must already exist, or this call
                // throws NullPointerException.
                titleAdapter.setItems(topLevel);
                titleAdapter.setSelectedPosition(titleIndex.intValue());
                titleAdapter.notifyDataSetChanged();
            }
        } else {
            titleRow.setVisibility(View.GONE);
        }
        // With no title chosen, the method returns without touching rows 1 to 3, so they keep
        // whatever visibility they had before.
        if (titleIndex.intValue() == -1) {
            return;
        }
        if (topLevel.get(titleIndex) == null) {
            return;
        }
        topLevel.get(titleIndex).getParentSubproductId();
        List<Subproduct> children = findChildren(localList, topLevel.get(titleIndex.intValue()).getSubproductId());
        OptionAdapter subproductAdapter = this.adapters.get("subproducts");
        boolean subproductChanged = titleChanged || (subproductAdapter != null && subproductAdapter.getSelectedPosition() != subproductIndex.intValue());
        LinearLayoutCompat subproductRow = (LinearLayoutCompat) container.getChildAt(1);
        // A GONE second row is what isSecondRowHidden later reports, which changes how
        // getSelectedSubproduct and hasSubproductChoice answer.
        if (children == null || children.size() <= 0) {
            subproductRow.setVisibility(View.GONE);
        } else {
            subproductRow.setVisibility(View.VISIBLE);
            if (force || subproductChanged) {
                String subproductLabel = getSecondGroupLabel();
                if (subproductIndex.intValue() >= 0) {
                    bindTitleAndValue(subproductRow, subproductLabel, children.get(subproductIndex.intValue()).getSubproductTitle());
                } else {
                    bindTitle(subproductRow, subproductLabel);
                }
                subproductAdapter.setItems(children);
                subproductAdapter.setSelectedPosition(subproductIndex.intValue());
                subproductAdapter.notifyDataSetChanged();
            }
        }
        LinearLayoutCompat styleRow = (LinearLayoutCompat) container.getChildAt(2);
        LinearLayoutCompat variantRow = (LinearLayoutCompat) container.getChildAt(3);
        // Without a chosen subproduct, both the style and variant rows are hidden. A title without
        // children is itself the chosen subproduct.
        if (!children.isEmpty() && (-1 == subproductIndex.intValue() || subproductIndex.intValue() < 0)) {
            styleRow.setVisibility(View.GONE);
            variantRow.setVisibility(View.GONE);
        } else {
            // For example, a title with no children makes that title the chosen subproduct, while
            // a child position of 1 picks the second child.
            Subproduct selected = children.isEmpty() ? topLevel.get(titleIndex.intValue()) : children.get(subproductIndex);
            List<GiftsStyle> styles = selected.getStyles();
            List<Variant> variants = product.getVariants();
            if (!selected.showStyle()) {
                styleRow.setVisibility(View.GONE);
            } else {
                styleRow.setVisibility(View.VISIBLE);
                OptionAdapter styleAdapter = this.adapters.get("styles");
                boolean styleChanged = subproductChanged || (styleAdapter != null && styleAdapter.getSelectedPosition() != styleIndex.intValue());
                // The label comes from the first style's type. If the type does not already end
                // with the separator, the separator and a space are appended.
                String styleType = styles.get(0).getType();
                if (!styleType.endsWith(separator)) {
                    styleType = TextUtils.concat(styleType, separator, " ").toString();
                }
                // Unlike the title and child rows, the style row's label is rebound on every
                // refresh; only its adapter waits for force or a change.
                if (styleIndex.intValue() >= 0) {
                    bindTitleAndValue(styleRow, styleType, styles.get(styleIndex.intValue()).getSwatchName());
                } else {
                    bindTitle(styleRow, styleType);
                }
                if (force || styleChanged) {
                    styleAdapter.setItems(styles);
                    styleAdapter.setSelectedPosition(styleIndex.intValue());
                    styleAdapter.notifyDataSetChanged();
                }
            }
            // Hiding the variant row ends the refresh, since it is the last row.
            if (!product.showVariants()) {
                variantRow.setVisibility(View.GONE);
                return;
            }
            variantRow.setVisibility(View.VISIBLE);
            OptionAdapter variantAdapter = this.adapters.get("variant");
            boolean variantChanged = subproductChanged || (variantAdapter != null && variantAdapter.getSelectedPosition() != variantIndex.intValue());
            if (force || variantChanged) {
                // The product must have at least one variant, because the label is taken from the
                // first one.
                String variantType = variants.get(0).getType();
                if (!variantType.endsWith(separator)) {
                    variantType = TextUtils.concat(variantType, separator, " ").toString();
                }
                if (variantIndex.intValue() >= 0) {
                    bindTitleAndValue(variantRow, variantType, variants.get(variantIndex.intValue()).getText1());
                } else {
                    bindTitle(variantRow, variantType);
                }
                variantAdapter.setItems(variants);
                variantAdapter.setSelectedPosition(variantIndex.intValue());
                variantAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives an empty string when there is no host or product. Otherwise it uses the product's own
     * second group name with ": " appended, and falls back to a resource string when that name is
     * empty.
     */
    protected String getSecondGroupLabel() {
        if (this.host == null) {
            return "";
        }
        FreeGiftProduct product = getProduct();
        if (product == null) {
            return "";
        }
        String groupName = product.getSubproduct2ndGroupName();
        if (!TextUtils.isEmpty(groupName)) {
            return groupName + ": ";
        }

        return ResourceUtils.getString(AppResources.string.subproduct_second_group_label);
    }

    @Override
    public void resetSelections() {
        this.selectedIndexes.clear();
        Integer unselected = Integer.valueOf(-1);
        this.selectedIndexes.put("subproducts title", unselected);
        this.selectedIndexes.put("subproducts", unselected);
        this.selectedIndexes.put("variant", unselected);
        this.selectedIndexes.put("styles", unselected);
    }
}
