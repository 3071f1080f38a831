/*
 * Drives a three-level free-gift picker: variant, then subproduct, then style. The chosen position
 * of each is kept in selectedIndexes under the keys "variant", "subproducts" and "styles". The
 * listener built in initItemListener forwards each tap to onItemSelected, which updates those
 * positions and calls refreshViews to rebind titles and adapters in the host's container.
 * Subproducts are always listed and indexed within the subset whose default variant identifier
 * matches the chosen variant, so a subproduct position has no meaning without its variant
 * position. When the host is enabled, restoreSelections rebuilds all three positions from the cart
 * item instead of from taps.
 */
package com.pelvobex.giftslib.d.variant;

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

public class GiftVariantSelector extends FreeGiftOptionsHelper {

    @Override
    protected void initSections() {
        // These three ids are the same keys used for selectedIndexes and adapters throughout this
        // class.
        sections.add(new SectionInfo("variant", true));
        sections.add(new SectionInfo("subproducts", false));
        sections.add(new SectionInfo("styles", false));
    }

    @Override
    protected void initItemListener() {
        selectionListener = (position, optionId) -> GiftVariantSelector.this.onItemSelected(position, optionId);
    }

    private void onItemSelected(int position, String optionId) {
        // While the host is enabled, the variant is fixed and refreshViews shows only the chosen
        // one, so variant taps are dropped before any state changes.
        if (isHostEnabled() && "variant".equals(optionId)) {
            return;
        }

        if ("variant".equals(optionId)) {
            // Subproduct and style positions index lists filtered by the old variant, so a
            // different variant triggers resetSelections; tapping the same variant again keeps
            // them.
            int previousVariantIndex = selectedIndexes.get("variant");

            if (position != previousVariantIndex) {
                resetSelections();
            }
        } else if ("subproducts".equals(optionId)) {
            int previousSubproductIndex = selectedIndexes.get("subproducts");

            // A different subproduct clears the chosen style
            if (position != previousSubproductIndex) {
                selectedIndexes.put("styles", -1);
            }
        }
        // The position is stored only after the checks above, so they can compare against the
        // previous value. refreshViews(false, false) then rebinds only the sections whose adapter
        // position differs from the stored one.
        selectedIndexes.put(optionId, position);
        refreshViews(false, false);
    }

    // True once a subproduct is chosen and its style is either selected or the only one
    @Override
    public boolean hasStyleChoice(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }
        // With exactly one subproduct, its position is taken as 0 even if none was tapped.
        // Otherwise the stored position is used, and a null or -1 there gives false.
        Integer sectionIndex = 0;
        if (product.getSubproducts().size() != 1) {
            sectionIndex = selectedIndexes.get("subproducts");
        }
        Integer variantIndex = selectedIndexes.get("variant");

        // An unset variant falls back to the first variant, so the subproduct can still be
        // resolved.
        if (variantIndex == null || variantIndex == -1) {
            variantIndex = 0;
        }

        if (sectionIndex != null && sectionIndex >= 0) {
            Integer styleIndex = selectedIndexes.get("styles");
            Subproduct subproduct = resolveSubproduct(variantIndex, sectionIndex);

            // && binds tighter than ||, so this is true when the subproduct has exactly one style,
            // or when any style position is stored. For example, a subproduct with three styles
            // and styles at -1 gives false.
            return subproduct != null && subproduct.getStyles() != null && subproduct.getStyles().size() == 1 || styleIndex != null && styleIndex >= 0;
        }
        return false;
    }

    @Override
    public void refreshViews(boolean forceRefresh, boolean useSavedSelections) {
        // Nothing is bound until a host, a product and the host's container all exist; each check
        // returns silently.
        if (host == null) {
            return;
        }
        FreeGiftProduct product = getProduct();
        if (product == null) {
            return;
        }
        Integer variantIndex;
        Integer subproductIndex;
        Integer styleIndex;

        // Saved selections are used only when the host is enabled and the caller asks for them.
        // restoreSelections also writes them back into selectedIndexes, so later taps compare
        // against the restored positions.
        if (isHostEnabled() && useSavedSelections) {
            int[] indexes = restoreSelections();

            variantIndex = indexes[0];
            subproductIndex = indexes[1];
            styleIndex = indexes[2];
        } else {
            variantIndex = selectedIndexes.get("variant");
            subproductIndex = selectedIndexes.get("subproducts");
            styleIndex = selectedIndexes.get("styles");
        }
        // A missing position becomes -1, meaning nothing is chosen in that section.
        if (subproductIndex == null) {
            subproductIndex = -1;
        }
        if (styleIndex == null) {
            styleIndex = -1;
        }
        // A single variant is forced to position 0 only when a position was stored; a null variant
        // position stays -1 even then.
        if (variantIndex == null) {
            variantIndex = -1;
        } else if (product.getVariants() != null && product.getVariants().size() == 1) {
            variantIndex = 0;
        }
        ViewGroup container = host.getContainer();

        if (container == null) {
            return;
        }
        OptionAdapter variantAdapter = adapters.get("variant");
        List<Variant> variantItems = product.getVariants();
        String optionSuffix = ResourceUtils.getString(AppResources.StringIds.optionTitleSuffix);
        // Children 0, 1 and 2 of the container are taken as the variant, subproduct and style
        // sections, and must be LinearLayoutCompat for these casts.
        LinearLayoutCompat variantSectionContainer = (LinearLayoutCompat) container.getChildAt(0);
        LinearLayoutCompat subproductSectionContainer = (LinearLayoutCompat) container.getChildAt(1);
        LinearLayoutCompat styleSectionContainer = (LinearLayoutCompat) container.getChildAt(2);
        // A mismatch between the adapter's highlighted position and the index decides whether the
        // variant section is rebound. This flag also cascades into the subproduct and style change
        // checks below.
        boolean variantSelectionChanged = variantAdapter != null && variantAdapter.getSelectedPosition() != variantIndex;

        if (!product.showVariants()) {
            if (variantSectionContainer != null) {
                variantSectionContainer.setVisibility(View.GONE);
            }
        } else {
            if (variantSectionContainer != null) {
                variantSectionContainer.setVisibility(View.VISIBLE);
            }

            if (forceRefresh || variantSelectionChanged) {
                // The section title comes from the first variant's type. When it doesn't already
                // end with optionSuffix, the suffix and a space are appended, e.g. a type "Size"
                // becomes "Size" + optionSuffix + " ".
                String variantTitle = variantItems.get(0).getType();

                if (!variantTitle.endsWith(optionSuffix)) {
                    variantTitle = TextUtils.concat(variantTitle, optionSuffix, " ").toString();
                }
                if (variantIndex >= 0) {
                    bindTitleAndValue(variantSectionContainer, variantTitle, variantItems.get(variantIndex).getText1());
                } else {
                    bindTitle(variantSectionContainer, variantTitle);
                }
                // With the host enabled, the adapter lists only the chosen variant, at position 0.
                // Otherwise it lists every variant and highlights the chosen one.
                if (isHostEnabled()) {
                    List<Variant> singleVariant = new ArrayList<>();
                    singleVariant.add(variantItems.get(variantIndex));
                    variantAdapter.setItems(singleVariant);
                    variantAdapter.setSelectedPosition(0);
                } else {
                    variantAdapter.setItems(variantItems);
                    variantAdapter.setSelectedPosition(variantIndex);
                }
                variantAdapter.notifyDataSetChanged();
            }
        }
        if (-1 != variantIndex) {
            Variant selectedVariant = product.getVariants().get(variantIndex);
            // subproductIndex points into this narrowed list. For example, subproducts A(v1),
            // B(v2), C(v1) with v1 chosen give [A, C], so index 1 is C.
            List<Subproduct> filteredSubproducts = subproductsForVariant(product.getSubproducts(), selectedVariant.getIdentifier());
            OptionAdapter subproductAdapter = adapters.get("subproducts");
            // A variant change counts as a subproduct change too, so the subproduct list is
            // rebuilt for the new variant even if its adapter position happens to match.
            boolean subproductSelectionChanged = variantSelectionChanged || subproductAdapter != null && subproductAdapter.getSelectedPosition() != subproductIndex;
            Subproduct selectedSubproduct = null;

            if (subproductIndex != null && subproductIndex >= 0) {
                selectedSubproduct = filteredSubproducts.get(subproductIndex);
            }
            if (product.showSubproducts()) {
                if (forceRefresh || subproductSelectionChanged) {
                    subproductSectionContainer.setVisibility(View.VISIBLE);

                    String subproductsTitle = getSubproductGroupLabel();

                    if (subproductIndex >= 0) {
                        bindTitleAndValue(subproductSectionContainer, subproductsTitle, selectedSubproduct.getSubproductTitle());
                    } else {
                        bindTitle(subproductSectionContainer, subproductsTitle);
                    }
                    subproductAdapter.setItems(filteredSubproducts);
                    subproductAdapter.setSelectedPosition(subproductIndex);
                    subproductAdapter.notifyDataSetChanged();
                }
            } else {
                subproductSectionContainer.setVisibility(View.GONE);
            }
            // The style section appears only once a subproduct is chosen and that subproduct's
            // showStyle is true; otherwise it is hidden.
            if (-1 != subproductIndex && selectedSubproduct.showStyle()) {
                List<GiftsStyle> styles = selectedSubproduct.getStyles();

                styleSectionContainer.setVisibility(View.VISIBLE);

                OptionAdapter styleAdapter = adapters.get("styles");
                boolean styleSelectionChanged = subproductSelectionChanged || styleAdapter != null && styleAdapter.getSelectedPosition() != styleIndex;
                // Unlike the style adapter, which is gated below, the style title is rebound on
                // every pass. It uses the first style's type with the same suffix rule as the
                // variant title.
                String stylesTitle = styles.get(0).getType();

                if (!stylesTitle.endsWith(optionSuffix)) {
                    stylesTitle = TextUtils.concat(stylesTitle, optionSuffix, " ").toString();
                }
                if (styleIndex >= 0) {
                    bindTitleAndValue(styleSectionContainer, stylesTitle, styles.get(styleIndex).getSwatchName());
                } else {
                    bindTitle(styleSectionContainer, stylesTitle);
                }
                if (forceRefresh || styleSelectionChanged) {
                    styleAdapter.setItems(styles);
                    styleAdapter.setSelectedPosition(styleIndex);
                    styleAdapter.notifyDataSetChanged();
                }
            } else {
                styleSectionContainer.setVisibility(View.GONE);
            }
        } else {
            // With no variant chosen, both dependent sections are hidden, since their lists are
            // filtered by the variant.
            subproductSectionContainer.setVisibility(View.GONE);
            styleSectionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int[] restoreSelections() {
        // Positions are derived in dependency order: the subproduct lookup needs the variant
        // position, and the style lookup needs both.
        int variantIndex = findVariantIndex();
        int subproductIndex = findSubproductIndex(variantIndex);
        int styleIndex = findStyleIndex(variantIndex, subproductIndex);

        selectedIndexes.put("subproducts", subproductIndex);
        selectedIndexes.put("styles", styleIndex);
        selectedIndexes.put("variant", variantIndex);

        // refreshViews reads this array as indexes 0, 1 and 2, in the order variant, subproduct,
        // style.
        return new int[] {variantIndex, subproductIndex, styleIndex};
    }

    @Override
    protected int findSubproductIndex(int variantIndex) {
        // A -1 result means no subproduct: no variant, a missing product, subproduct list or cart
        // item, or an item id that indexOf doesn't find.
        if (variantIndex == -1) {
            return -1;
        }

        FreeGiftProduct product = getProduct();
        Item item = getItem();

        if (product != null && product.getSubproducts() != null && item != null) {
            // The cart item's external subproduct id is looked up among the ids filtered by this
            // variant, so the position matches the list refreshViews shows.
            String subproductIdentifier = item.getGiftingExternalSubproductId();
            List<Variant> allVariants = product.getVariants();

            return subproductIdsForVariant(
                product.getSubproducts(),
                allVariants.get(variantIndex)
                    .getIdentifier()
            ).indexOf(subproductIdentifier);
        }
        return -1;
    }

    @Override
    protected int findStyleIndex(int variantIndex, int subproductIndex) {
        // Falls back to 0, the first style, when there is no resolved subproduct, no cart item, an
        // empty style id or no matching id. findSubproductIndex instead falls back to -1.
        Subproduct subproduct = resolveSubproduct(variantIndex, subproductIndex);
        Item item = getItem();

        if (subproduct != null && item != null) {
            String itemStyleId = item.getGiftingExternalSubproductOptionId();

            if (!TextUtils.isEmpty(itemStyleId)) {
                List<GiftsStyle> styles = subproduct.getStyles();

                for (int index = 0; index < styles.size(); index++) {
                    if (itemStyleId.equals(styles.get(index)
                        .getId())) {
                        return index;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Applies the same filter and order as subproductsForVariant, so a position in this id list
     * points to the same subproduct there. Null input gives an empty list.
     */
    private List<String> subproductIdsForVariant(List<Subproduct> subproducts, String variantIdentifier) {
        List<String> matchingSubproductIds = new ArrayList<>();

        if (subproducts != null && variantIdentifier != null) {
            for (Subproduct subproduct : subproducts) {
                if (variantIdentifier.equals(subproduct.getDefaultVariantIdentifier())) {
                    matchingSubproductIds.add(subproduct.getSubproductId());
                }
            }
        }
        return matchingSubproductIds;
    }

    /**
     * Keeps the product's order. A null default variant identifier never matches, and null input
     * gives an empty list.
     */
    private List<Subproduct> subproductsForVariant(List<Subproduct> subproducts, String variantIdentifier) {
        List<Subproduct> matchingSubproducts = new ArrayList<>();

        if (subproducts != null && variantIdentifier != null) {
            for (Subproduct subproduct : subproducts) {
                if (variantIdentifier.equals(subproduct.getDefaultVariantIdentifier())) {
                    matchingSubproducts.add(subproduct);
                }
            }
        }
        return matchingSubproducts;
    }

    @Override
    protected Subproduct resolveSubproduct(int variantIndex, int subproductIndex) {
        FreeGiftProduct product = getProduct();

        // A negative or out-of-range variant position, or a missing product, variant list or
        // subproduct list, yields null rather than an exception.
        if (variantIndex >= 0 && product != null && product.getSubproducts() != null && product.getVariants() != null && product.getVariants()
            .size() > variantIndex) {
            Variant selectedVariant = product.getVariants().get(variantIndex);
            List<Subproduct> allSubproducts = subproductsForVariant(
                product.getSubproducts(),
                selectedVariant.getIdentifier()
            );

            // A negative subproduct position yields null. A non-negative one must be below the
            // filtered list's size, since List.get throws otherwise.
            return subproductIndex >= 0 ? allSubproducts.get(subproductIndex) : null;
        }
        return null;
    }
}
