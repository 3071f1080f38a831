/*
 * Builds and drives three option sections for a free gift product (subproduct, style and variant),
 * each a section view holding a RecyclerView with an OptionAdapter, and turns the user's picks
 * into order data. The caller must set a host before attachViews and run attachViews before
 * refreshViews: attachViews adds the sections to the host container in list order, and
 * refreshViews later reads them back as children 0, 1 and 2. Taps flow from an adapter through
 * selectionListener into onItemSelected, which updates selectedIndexes, the state shared by every
 * method here, and then redraws. onProductSelected checks that each level has a choice before
 * commitSelection appends a GiftsProduct to orderDetails, notifies the host, writes ids back into
 * the host's Item when the host is enabled, and posts ItemParams on the event bus. When an
 * existing item is edited, restoreSelections rebuilds the indexes from the ids stored on that
 * Item.
 */
package com.pelvobex.giftslib.helper.config_parsing;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.giftsmodel.GiftsModel;
import com.pelvobex.lib.model.giftsmodel.GiftsProduct;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.GiftsStyle;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;
import com.pelvobex.lib.util.ProductHelper.ProductType;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeGiftOptionsHelper {

    /**
     * Supplies the product, item, quantity, container and recycler views, and receives callbacks.
     * The helper reads the product through the host on every call and keeps no copy of it, so a
     * new host product is picked up on the next refresh.
     */
    public interface OptionsHelperHost {
        boolean isEnabled();
        void onSectionReady(String name, LinearLayoutCompat sectionView, RecyclerView rv);
        void showDialog(String title, String msg, String okText, DialogInterface.OnClickListener listener);
        void onOrderDetailsChanged(GiftsModel orderDetails);
        RecyclerView getRecyclerView();
        FreeGiftProduct getProduct();
        ViewGroup getContainer();
        int getQuantity();
        Item getItem();
    }
    
    /**
     * The name is also the key used in selectedIndexes and adapters, so it must be one of
     * "subproducts", "styles" or "variant". The visible flag only sets the starting visibility in
     * attachViews, and refreshViews overrides it afterwards.
     */
    public static class SectionInfo {
        private String name;
        private boolean visible;
        public SectionInfo(String name, boolean visible) {
            this.name = name;
            this.visible = visible;
        }
        public String getName() {
            return name;
        }
        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * Package-private so OptionsHelperInjector can set it. Every OptionAdapter created in
     * attachViews receives it.
     */
    ImageLoader imageLoader;
    /**
     * commitSelection posts an ItemParams event on this bus.
     */
    protected com.squareup.otto.Bus eventBus;
    protected OptionsHelperHost host;
    /**
     * Maps a section key to the chosen position. A value of -1, or no entry at all, means nothing
     * is chosen, and every reader treats both cases the same way.
     */
    protected Map<String, Integer> selectedIndexes = new HashMap<>();
    /**
     * The position of an entry in this list becomes its child position in the host container,
     * which refreshViews depends on.
     */
    protected List<SectionInfo> sections = new ArrayList<>();
    /**
     * Filled by attachViews and read by refreshViews. Before attachViews runs, lookups return
     * null.
     */
    protected Map<String, OptionAdapter> adapters = new HashMap<>();
    /**
     * Collects one GiftsProduct per commit. It is created the first time it is needed, unless
     * setOrderDetails supplied it.
     */
    protected GiftsModel orderDetails;
    protected OptionAdapter.OnItemSelectedListener selectionListener;

    /**
     * Injection runs first so its fields are set before the hooks run. initSections and
     * initItemListener are overridable and are called from this constructor, so a subclass
     * override runs before that subclass's own field initializers.
     */
    public FreeGiftOptionsHelper() {
        GiftsManager.getInstance().getComponent().inject(this);
        initSections();
        initItemListener();
    }

    /**
     * Only the subproduct section starts out visible, and the style and variant sections appear
     * once refreshViews finds a chosen subproduct. The order must match the child positions that
     * refreshViews reads.
     */
    protected void initSections() {
        sections.add(new SectionInfo("subproducts", true));
        sections.add(new SectionInfo("styles", false));
        sections.add(new SectionInfo("variant", false));
    }

    public void setHost(OptionsHelperHost host) {
        this.host = host;
    }

    /**
     * With no host, attachViews, refreshViews and commitSelection return without doing anything.
     */
    public void clearHost() {
        this.host = null;
    }

    /**
     * Writes an explicit -1 for all three keys, so a changed subproduct also clears the style and
     * variant picks.
     */
    public void resetSelections() {
        selectedIndexes.clear();
        selectedIndexes.put("subproducts", -1);
        selectedIndexes.put("variant", -1);
        selectedIndexes.put("styles", -1);
    }

    /**
     * Because && binds tighter than ||, this is true when a subproduct index of 0 or more is
     * stored, or when the list holds exactly one subproduct. For example, a single-entry list with
     * nothing chosen still counts as chosen.
     */
    public boolean hasSubproductChoice(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }

        Integer subproductIndex = selectedIndexes.get("subproducts");
        List<Subproduct> subproducts = getSubproducts();

        return subproductIndex != null && subproductIndex >= 0 || (subproducts != null && subproducts.size() == 1);
    }

    /**
     * A single subproduct is treated as index 0 without a tap. The style level passes when that
     * subproduct offers exactly one style or a style index of 0 or more is stored. With no
     * subproduct chosen it is false.
     */
    public boolean hasStyleChoice(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }

        List<Subproduct> subproducts = getSubproducts();
        Integer subproductIndex;
        if (subproducts.size() == 1) {
            subproductIndex = 0;
        } else {
            subproductIndex = selectedIndexes.get("subproducts");
        }
        if (subproductIndex != null && subproductIndex >= 0) {
            Integer styleIndex = selectedIndexes.get("styles");
            Subproduct subproduct = subproducts.get(subproductIndex);
            return subproduct != null && subproduct.getStyles() != null && subproduct.getStyles().size() == 1 ||
                styleIndex != null && styleIndex >= 0;
        }

        return false;
    }

    /**
     * Product ids whose variant is fixed by the product always pass. Otherwise the check passes
     * when there is exactly one variant or a variant index of 0 or more is stored.
     */
    public boolean hasVariantChoice(FreeGiftProduct product) {
        if (product == null) {
            return false;
        }

        if (ProductType.isVariantDecidedByProduct(product.getFreeProductId())) {
            return true;
        }

        Integer variantIndex = selectedIndexes.get("variant");
        return product.getVariants() != null && product.getVariants().size() == 1 ||
            variantIndex != null && variantIndex >= 0;
    }

    /**
     * One section view and one RecyclerView are made per SectionInfo. A section is skipped when
     * either is null, and a skipped section gets no adapter and no container slot.
     */
    public void attachViews() {
        if (host == null) {
            return;
        }

        Application application = GiftsManager.getInstance().getApplication();
        for (int i = 0; i < sections.size(); i++) {
            LinearLayoutCompat sectionView = inflateSectionView(application);
            // The host is asked once per section, and each returned view is added to a different
            // section view. Android refuses to add a view that already has a parent, so the host
            // has to hand out a fresh view each time.
            RecyclerView rv = getRecyclerView();
            if (rv == null || sectionView == null) {
                continue;
            }

            sectionView.addView(rv);
            SectionInfo section = sections.get(i);
            String key = section.getName();
            // The adapter carries the section key, which tells onItemSelected which section was
            // tapped.
            OptionAdapter adapter = new OptionAdapter(imageLoader, key, selectionListener);
            rv.setAdapter(adapter);
            sectionView.setVisibility(section.isVisible() ? View.VISIBLE : View.GONE);
            adapters.put(key, adapter);
            ViewGroup container = host.getContainer();
            if (container != null) {
                container.addView(sectionView);
            }
            if (host != null) {
                // Runs after the section is in the container, so the host can adjust an attached
                // view.
                host.onSectionReady(key, sectionView, rv);
            }
        }
    }

    private RecyclerView getRecyclerView() {
        return host != null ? host.getRecyclerView() : null;
    }

    /**
     * The layout's root must be a LinearLayoutCompat for the cast to succeed.
     */
    public LinearLayoutCompat inflateSectionView(Context context) {
        return (LinearLayoutCompat) View.inflate(context, AppResources.layout.option_section, null);
    }

    protected void initItemListener() {
        // Routes every adapter tap, as an index plus a section key, into onItemSelected.
        selectionListener = (index, key) -> this.onItemSelected(index, key);
    }

    /**
     * When the host is enabled and canChangeLayout is false, subproduct taps are dropped.
     * Otherwise, tapping a different subproduct clears all picks before the new index is stored.
     * For example, subproducts=0 and styles=2, then a tap on subproduct 1, leaves subproducts=1,
     * styles=-1 and variant=-1. Tapping the already chosen subproduct keeps the other picks.
     */
    private void onItemSelected(final int index, final String key) {
        if (isHostEnabled() && "subproducts".equals(key)) {
            if (!canChangeLayout()) {
                return;
            }
        }

        // Choosing another subproduct invalidates the style and variant choices
        if ("subproducts".equals(key) && !Integer.valueOf(index).equals(selectedIndexes.get("subproducts"))) {
            resetSelections();
        }

        // This must follow the reset, or the reset would wipe the index just chosen.
        selectedIndexes.put(key, index);
        // Not forced, so only the sections whose adapter position differs from the new index are
        // rebound.
        refreshViews(false, false);
    }

    protected boolean isHostEnabled() {
        return host != null && host.isEnabled();
    }

    /**
     * forceRefresh rebinds every visible adapter. loadFromResource, honoured only when the host is
     * enabled, takes the indexes from the edited Item through restoreSelections instead of from
     * selectedIndexes. Every null index is turned into -1 before use.
     */
    public void refreshViews(boolean forceRefresh, boolean loadFromResource) {
        if (host == null) {
            return;
        }

        FreeGiftProduct product = getProduct();
        List<Subproduct> subproducts = getSubproducts();

        if (product == null) {
            return;
        }

        Integer subproductIndex;
        Integer styleIndex;
        Integer variantIndex;

        if (isHostEnabled() && loadFromResource) {
            int[] indexes = restoreSelections();
            subproductIndex = indexes[0];
            styleIndex = indexes[1];
            variantIndex = indexes[2];
        } else {
            // A single subproduct is always treated as chosen, which matches hasSubproductChoice.
            if (subproducts.size() == 1) {
                subproductIndex = 0;
            } else {
                subproductIndex = selectedIndexes.get("subproducts");
            }
            styleIndex = selectedIndexes.get("styles");
            variantIndex = selectedIndexes.get("variant");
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

        String showText = ResourceUtils.getString(AppResources.StringIds.option_type_suffix);
        OptionAdapter subproductAdapter = adapters.get("subproducts");
        // getSelectedPosition returns an int, so subproductIndex is unboxed and the values, not
        // the objects, are compared. After a tap the adapter still holds the old position, which
        // is how the change is detected.
        boolean subproductChanged = subproductAdapter != null
                && subproductAdapter.getSelectedPosition() != subproductIndex;

        ViewGroup container = host.getContainer();
        if (container == null) {
            return;
        }

        // Child 0 is the subproduct section because attachViews adds the sections in the order of
        // the sections list.
        LinearLayoutCompat subproductsView = (LinearLayoutCompat) container.getChildAt(0);
        if (product.showSubproducts()) {
            subproductsView.setVisibility(View.VISIBLE);
            if (forceRefresh || subproductChanged) {
                String subproductName = getSubproductGroupLabel();

                if (subproductIndex >= 0) {
                    bindTitleAndValue(subproductsView, subproductName, subproducts.get(subproductIndex).getSubproductTitle());
                } else {
                    bindTitle(subproductsView, subproductName);
                }

                // In a locked layout the adapter lists only the current subproduct and highlights
                // it at position 0, so no other entry can be tapped.
                if (isHostEnabled() && !canChangeLayout()) {
                    List<Subproduct> selectSubproducts = new ArrayList<>();
                    selectSubproducts.add(subproducts.get(subproductIndex));
                    subproductAdapter.setItems(selectSubproducts);
                    subproductAdapter.setSelectedPosition(0);
                } else {
                    subproductAdapter.setItems(subproducts);
                    subproductAdapter.setSelectedPosition(subproductIndex);
                }
                subproductAdapter.notifyDataSetChanged();
            }
        } else {
            subproductsView.setVisibility(View.GONE);
        }

        LinearLayoutCompat stylesView = (LinearLayoutCompat) container.getChildAt(1);
        LinearLayoutCompat variantView = (LinearLayoutCompat) container.getChildAt(2);
        int noIndex = -1;
        // The style and variant sections are shown only once a subproduct index exists; with -1
        // both are hidden.
        if (noIndex != subproductIndex) {
            Subproduct subproduct = subproducts.get(subproductIndex);
            List<GiftsStyle> styles = subproduct.getStyles();
            List<Variant> variants = product.getVariants();

            if (!subproduct.showStyle()) {
                stylesView.setVisibility(View.GONE);
            } else {
                stylesView.setVisibility(View.VISIBLE);
                OptionAdapter adapter = adapters.get("styles");
                // A changed subproduct forces the style list to rebind even if the style index
                // happens to equal the old adapter position.
                boolean changed = subproductChanged || (adapter != null && adapter.getSelectedPosition() != styleIndex);

                // The heading comes from the type of the first style. The suffix and a space are
                // appended unless the type already ends with the suffix, so the suffix is never
                // doubled. Unlike the variant heading, this heading is rebound on every call.
                String styleType = styles.get(0).getType();

                if (!styleType.endsWith(showText)) {
                    styleType = TextUtils.concat(styleType, showText, " ").toString();
                }

                if (styleIndex >= 0) {
                    bindTitleAndValue(stylesView, styleType, styles.get(styleIndex).getSwatchName());
                } else {
                    bindTitle(stylesView, styleType);
                }

                if (forceRefresh || changed) {
                    adapter.setItems(styles);
                    adapter.setSelectedPosition(styleIndex);
                    adapter.notifyDataSetChanged();
                }
            }

            if (!product.showVariants()) {
                variantView.setVisibility(View.GONE);
            } else {
                variantView.setVisibility(View.VISIBLE);
                OptionAdapter variantAdapter = adapters.get("variant");
                // A changed subproduct also rebinds the variants, because the whole section is
                // redrawn under the new subproduct.
                boolean changed = subproductChanged || (variantAdapter != null && variantAdapter.getSelectedPosition() != variantIndex);

                if (forceRefresh || changed) {
                    String variantTitle = variants.get(0).getType();
                    if (!variantTitle.endsWith(showText)) {
                        variantTitle = TextUtils.concat(variantTitle, showText, " ").toString();
                    }

                    if (variantIndex >= 0) {
                        bindTitleAndValue(variantView, variantTitle, variants.get(variantIndex).getText1());
                    } else {
                        bindTitle(variantView, variantTitle);
                    }

                    variantAdapter.setItems(variants);
                    variantAdapter.setSelectedPosition(variantIndex);
                    variantAdapter.notifyDataSetChanged();
                }
            }
        } else {
            stylesView.setVisibility(View.GONE);
            variantView.setVisibility(View.GONE);
        }
    }

    protected FreeGiftProduct getProduct() {
        return host == null ? null : host.getProduct();
    }

    /**
     * Returns the product's group name followed by ": ", or a default string resource when that
     * name is empty. It returns "" when there is no host or product.
     */
    protected String getSubproductGroupLabel() {
        if (host == null) {
            return "";
        }

        FreeGiftProduct product = getProduct();
        if (product == null) {
            return "";
        }

        String subproductName = product.getSubproductGroupName();
        if (!TextUtils.isEmpty(subproductName)) {
            return subproductName + ": ";
        }

        return GiftsManager.getInstance().getApplication().getString(AppResources.StringIds.default_subproduct_group_label);
    }

    /**
     * Sets only the heading and hides the value view, which marks the section as having no pick
     * yet.
     */
    protected void bindTitle(LinearLayoutCompat parent, String type) {
        if (parent == null) {
            return;
        }

        View view = parent.findViewById(AppResources.ViewIds.option_title);

        if (view instanceof TextView) {
            ((TextView) view).setText(type);
        }

        parent.findViewById(AppResources.ViewIds.option_value).setVisibility(View.GONE);
    }

    /**
     * Shows the heading and the chosen entry's name. If either text view is missing it changes
     * nothing.
     */
    protected void bindTitleAndValue(LinearLayoutCompat parent, String type, String styleName) {
        if (parent == null) {
            return;
        }

        TextView typeTextView = parent.findViewById(AppResources.ViewIds.option_title);
        TextView styleNameTextView = parent.findViewById(AppResources.ViewIds.option_value);
        if (typeTextView == null || styleNameTextView == null) {
            return;
        }

        typeTextView.setText(type);
        styleNameTextView.setText(styleName);
        styleNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Any level still unset, or at -1, falls back to index 0, so calling this without the checks
     * in onProductSelected quietly picks the first entries. The chosen style index is stored on
     * the Subproduct object itself, and each call appends another GiftsProduct to orderDetails.
     */
    protected void commitSelection(FreeGiftProduct product) {
        if (product == null || host == null) {
            return;
        }

        Integer subproductIndex = selectedIndexes.get("subproducts");
        Integer styleIndex = selectedIndexes.get("styles");
        Integer variantIndex = selectedIndexes.get("variant");
        subproductIndex =  subproductIndex != null && subproductIndex >= 0 ? subproductIndex : 0;
        styleIndex = styleIndex != null && styleIndex >= 0 ? styleIndex : 0;
        variantIndex = variantIndex != null && variantIndex >= 0 ? variantIndex : 0;

        // This may be the item's original subproduct rather than the listed one; see
        // resolveSubproduct.
        Subproduct subproduct = resolveSubproduct(variantIndex, subproductIndex);
        subproduct.setSelectStyleIndex(styleIndex);

        GiftsProduct orderDetail = new GiftsProduct(product, subproduct.getSubproductId());

        if (orderDetails == null) {
            orderDetails = new GiftsModel();
        }

        orderDetail.setQuantity(getQuantity());
        orderDetails.addProductDetail(orderDetail);

        // The host receives the same accumulated model object on every commit.
        host.onOrderDetailsChanged(orderDetails);

        if (isHostEnabled()) {
            applySelectionToItem();
        }

        // The event carries the resolved subproduct's id, which can differ from the one shown in
        // the list.
        eventBus.post(new ScreenModels.ItemParams(
                product.getFreeProductId(), product.getProductType(),
                subproduct.getSubproductId(), styleIndex, variantIndex,
                getQuantity(), getItem()));
    }

    /**
     * Takes the entry at subproductIndex. If that entry supports a layout change and the host is
     * enabled, it looks up the item's original subproduct by id and returns it when it too
     * supports a layout change. For example, an edited item keeps its original layout-changing
     * subproduct rather than the one-slot entry shown in the list. It returns null when there is
     * no list.
     */
    protected Subproduct resolveSubproduct(int variantIndex, int subproductIndex) {
        List<Subproduct> carousel = getSubproducts();
        if (carousel != null) {
            Subproduct subproduct = carousel.get(subproductIndex);
            if (subproduct != null && subproduct.isSupportChangeLayout()) {
                if (isHostEnabled()) {
                    String originalSubproductId = getItem().getOriginalGiftingExternalSubproductId();
                    Subproduct originalSubproduct = getProduct().getSubproduct(originalSubproductId);
                    if (originalSubproduct.isSupportChangeLayout()) {
                        return originalSubproduct;
                    }
                }
            }

            return subproduct;
        }

        return null;
    }

    protected Item getItem() {
        return host == null ? null : host.getItem();
    }

    protected int getQuantity() {
        return host == null ? 0 : host.getQuantity();
    }

    /**
     * Writes the chosen subproduct, style and variant ids and the host quantity into the host's
     * Item, with the same fall-back to index 0 as commitSelection. The style index is applied to
     * the resolved subproduct's styles, which can belong to the original subproduct rather than
     * the listed one.
     */
    protected void applySelectionToItem() {
        Item item = getItem();
        FreeGiftProduct product = getProduct();
        
        if (item == null) {
            return;
        }

        Integer subproductIndex = selectedIndexes.get("subproducts");
        Integer styleIndex = selectedIndexes.get("styles");
        Integer variantIndex = selectedIndexes.get("variant");
        subproductIndex =  subproductIndex != null && subproductIndex >= 0 ? subproductIndex : 0;
        styleIndex = styleIndex != null && styleIndex >= 0 ? styleIndex : 0;
        variantIndex = variantIndex != null && variantIndex >= 0 ? variantIndex : 0;

        int defaultQuantity = getQuantity();
        Subproduct subproduct = resolveSubproduct(variantIndex, subproductIndex);
        String styleId = subproduct.getStyles().get(styleIndex).getId();
        String variantId = product.getVariants().get(variantIndex).getId();

        item.setGiftingExternalSubproductId(subproduct.getSubproductId());
        item.setGiftingExternalSubproductOptionId(styleId);
        item.setGiftingExternalVariantId(variantId);
        item.setQuantity(defaultQuantity);
    }

    /**
     * Finds the list position of the subproduct id stored on the Item, or returns 0 when there is
     * no product, list or item, or when the id is unknown or not listed.
     */
    protected int findSubproductIndex(int variantIndex) {
        FreeGiftProduct product = getProduct();
        List<Subproduct> subproducts = getSubproducts();
        Item item = getItem();

        if (product == null || subproducts == null || item == null) {
            return 0;
        }

        String giftingExternalSubproductId = item.getGiftingExternalSubproductId();
        Subproduct subproduct = product.getSubproduct(giftingExternalSubproductId);

        if (subproduct == null) {
            return 0;
        }

        // Subproducts that can change layout are listed by their one-slot counterpart
        if (subproduct.isSupportChangeLayout()) {
            subproduct = product.getOneSlotSubproductSupportChangeLayout(subproduct);
            giftingExternalSubproductId = subproduct.getSubproductId();
        }

        if (!TextUtils.isEmpty(giftingExternalSubproductId)) {
            for (int i = 0; i < subproducts.size(); i++) {
                Subproduct currentSubproduct = subproducts.get(i);
                if (giftingExternalSubproductId.equals(currentSubproduct.getSubproductId())) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Finds the position of the Item's stored option id among the styles of the subproduct at
     * subproductIndex. It returns 0 when anything is missing, when the index is past the end of
     * the list, or when no style matches.
     */
    protected int findStyleIndex(int variantIndex, int subproductIndex) {
        FreeGiftProduct product = getProduct();
        Item item = getItem();
        List<Subproduct> subproducts = getSubproducts();

        if (product == null || subproducts == null || subproducts.size() <= subproductIndex || item == null) {
            return 0;
        }

        String variantExternalId = item.getGiftingExternalSubproductOptionId();

        if (!TextUtils.isEmpty(variantExternalId)) {
            List<GiftsStyle> styles = subproducts.get(subproductIndex).getStyles();
            for (int i = 0; i < styles.size(); i++) {
                GiftsStyle currentStyle = styles.get(i);
                if (variantExternalId.equals(currentStyle.getId())) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Prefers the carousel list and falls back to the plain subproduct list when the carousel is
     * null or empty. It returns null when there is no product.
     */
    protected List<Subproduct> getSubproducts() {
        FreeGiftProduct product = getProduct();
        if (product == null) {
            return null;
        }

        List<Subproduct> subproducts = product.getSubproductsCarousel();
        if (subproducts == null || subproducts.isEmpty()) {
            subproducts = product.getSubproducts();
        }

        return subproducts;
    }

    /**
     * Finds the position of the Item's stored variant id among the product's variants, or returns
     * 0 when anything is missing or no variant matches.
     */
    protected int findVariantIndex() {
        FreeGiftProduct product = getProduct();
        Item item = getItem();
        List<Subproduct> subproducts = getSubproducts();

        if (product == null || subproducts == null || item == null) {
            return 0;
        }

        String variantExternalId = item.getGiftingExternalVariantId();
        if (!TextUtils.isEmpty(variantExternalId)) {
            List<Variant> variants = product.getVariants();
            for (int i = 0; i < variants.size(); i++) {
                Variant currentVariant = variants.get(i);
                if (variantExternalId.equals(currentVariant.getId())) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Checks the levels in the order subproduct, style, variant. The first one missing shows the
     * same incomplete-selection dialog with no click listener, and commitSelection runs only when
     * all three pass.
     */
    public void onProductSelected(FreeGiftProduct product) {
        if (!hasSubproductChoice(product)) {
            this.showDialog(ResourceUtils.getString(AppResources.StringIds.selection_incomplete_title),
                ResourceUtils.getString(AppResources.StringIds.selection_incomplete_message), ResourceUtils.getString(AppResources.StringIds.dialog_ok), null);

        } else if (!hasStyleChoice(product)) {
            showDialog(ResourceUtils.getString(AppResources.StringIds.selection_incomplete_title),
                ResourceUtils.getString(AppResources.StringIds.selection_incomplete_message), ResourceUtils.getString(AppResources.StringIds.dialog_ok), null);
        } else if (!hasVariantChoice(product)) {
            showDialog(ResourceUtils.getString(AppResources.StringIds.selection_incomplete_title),
                ResourceUtils.getString(AppResources.StringIds.selection_incomplete_message), ResourceUtils.getString(AppResources.StringIds.dialog_ok), null);
        } else {
            commitSelection(product);
        }
    }

    /**
     * Does nothing when there is no host.
     */
    protected void showDialog(String title, String msg, String okText, DialogInterface.OnClickListener listener) {
        if (host != null) {
            host.showDialog(title, msg, okText, listener);
        }
    }

    // Restores the selection indexes from the item being edited
    protected int[] restoreSelections() {
        // The variant is found first and the style last, because the style lookup needs the
        // subproduct index. The results are also stored in selectedIndexes so later taps and
        // commits start from the restored state, and the array order (subproduct, style, variant)
        // matches the way refreshViews unpacks it.
        int variantIndex = findVariantIndex();
        int subproductIndex = findSubproductIndex(variantIndex);
        int styleIndex = findStyleIndex(variantIndex, subproductIndex);
        selectedIndexes.put("subproducts", subproductIndex);
        selectedIndexes.put("styles", styleIndex);
        selectedIndexes.put("variant", variantIndex);
        return new int[]{subproductIndex, styleIndex, variantIndex};
    }

    /**
     * Lets the caller pass in an existing model so that later commits append to it instead of
     * starting a new one.
     */
    public void setOrderDetails(GiftsModel orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * A hook for subclasses. When it returns false and the host is enabled, subproduct taps are
     * ignored and refreshViews lists only the current subproduct.
     */
    protected boolean canChangeLayout() {
        return true;
    }
}
