/*
 * Drives the blanket design screen, which has a row of size options and a PCUView preview built
 * from the template that matches the chosen size. A size tap writes the SKU key to the BlanketItem
 * stored under designKey, updates the current template id and rebuilds the preview. The continue
 * button is enabled only while BlanketManager reports at least one photo. Continue checks
 * completeness: a complete design tags the cart items of its photos with an upsell count and sets
 * pendingSave, which the next resume or unhide consumes through saveSelection. The item is saved
 * every time the fragment pauses or is hidden.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources.ColorIds;
import com.zalrolix.mydeaslib.MyDealsResources.DrawableIds;
import com.zalrolix.mydeaslib.MyDealsResources.LayoutIds;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.mydeaslib.MyDealsResources.ViewIds;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.view.BlanketViewFactory;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseListAdapter;
import com.zalrolix.views.dialog.model.DialogRow;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class McBlanketFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener
{
    private static final String TAG = "McBlanketFragment";

    private AppCompatButton continueButton;
    private RelativeLayout previewContainer;
    private PCUView pcuView;
    private LinearLayout sizeContainer;
    /**
     * Rows from BlanketSkuManager; their order is what maps adapter positions to SKUs in
     * selectCurrentSize.
     */
    private List<DialogRow> sizes;
    private BlanketSizeAdapter sizeAdapter;
    /**
     * Group identifier of the design's template, set by setDesignKey; every BlanketManager item
     * lookup here uses it as the key.
     */
    private String designKey;
    /**
     * Set by usesMaskLayout on a complete design and by onDismissed; cleared after saveSelection
     * runs on the next resume or unhide.
     */
    private boolean pendingSave;

    public McBlanketFragment()
    {
        this.pendingSave = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persists the design item every time the fragment leaves the foreground.
        BlanketManager.getInstance().saveItem(this.designKey);
    }

    @Override
    protected void releaseResources() {

        super.releaseResources();

        // The bitmap reference is dropped before the collection request so that the bitmap can
        // actually be reclaimed.
        this.previewBitmap = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the preview at the container's current size; before the first layout that size
        // is zero and buildPreview returns without doing anything.
        refreshPreview();
        updateContinueButton(pcuView);
        selectCurrentSize();

        // The deferred save runs only once the fragment is showing again, and the flag is then
        // reset so it does not repeat on a later resume.
        if (this.pendingSave) {
            saveSelection();
            this.pendingSave = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Covers the cast of the activity and the refresh calls; any exception is printed and the
        // rest of the branch is skipped.
        try {
            if (!hidden) {
                ((BaseScreenActivity)getActivity()).setTitle(ViewIds.toolbar_title, MyDealsStrings.blanket_design_title);
                refreshPreview();

                updateContinueButton(pcuView);

                if (pendingSave) {
                    saveSelection();
                    pendingSave = false;
                }

                selectCurrentSize();
            }
            else {
                ((BaseScreenActivity)getActivity()).setTitle(ViewIds.toolbar_title, MyDealsStrings.hidden_title);
                // Hiding saves the item just as onPause does.
                BlanketManager.getInstance().saveItem(this.designKey);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseScreenActivity)getActivity()).setTitle(ViewIds.toolbar_title, MyDealsStrings.blanket_design_title);
        rootView = inflater.inflate(LayoutIds.fragment_mc_blanket, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        this.previewContainer = (RelativeLayout)rootView.findViewById(ViewIds.preview_container);
        this.continueButton = (AppCompatButton)rootView.findViewById(ViewIds.continue_button);
        this.sizeContainer = (LinearLayout)rootView.findViewById(ViewIds.size_container);

        // Posting defers the first build until after the container has been measured, so
        // buildPreview receives real width and height values.
        this.previewContainer.post(() -> McBlanketFragment.this.onPreviewLaidOut());

        setupSizeList();

        // Stays disabled until a preview exists and updateContinueButton finds a photo.
        continueButton.setEnabled(false);
        continueButton.setOnClickListener((v) -> onContinueClicked(v));

        return rootView;
    }

    private void onPreviewLaidOut() {

        int w = this.previewContainer.getWidth();
        int h = this.previewContainer.getHeight();
        buildPreview(w, h);
    }

    private void onContinueClicked(View v) {

        // Submission happens only when usesMaskLayout finds the design complete; otherwise that
        // method has already shown a message for the missing photos.
        if (usesMaskLayout())
            ((MDUpsellTemplateActivity)getActivity()).submit();
    }

    @Override
    protected void refreshData() {
        UpsellTracker.trackDesignMcProductSize("design_mcblanket_size");
    }

    private void setupSizeList()
    {
        this.sizes = BlanketSkuManager.getInstance().buildSkuRows();

        StaggeredRecyclerViewContainer containerView = new StaggeredRecyclerViewContainer(getContext());

        this.sizeAdapter = new BlanketSizeAdapter(getContext(), sizes);
        // The column count equals the number of SKU rows, so all sizes sit side by side in a
        // single row.
        containerView.setColumns(BlanketSkuManager.getInstance().buildSkuRows().size());
        containerView.setAdapter(this.sizeAdapter);
        this.sizeContainer.addView(containerView);

        // Highlights the stored SKU; this needs sizeAdapter to be assigned first.
        selectCurrentSize();
    }

    private void selectCurrentSize() {

        BlanketItem item = BlanketManager.getInstance().getOrCreateItem(this.designKey);
        String current = item.getSkuKey();
        // Linear search by SKU key where the first match wins; if nothing matches, the adapter
        // keeps its previous position, which starts at 0.
        for (int i = 0; i < sizes.size(); i++) {
            DialogRow option = sizes.get(i);
            if (TextUtils.equals(option.getSku().getKey(), current)) {
                this.sizeAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    private void buildPreview(int containerWidth, int containerHeight)
    {
        // Called from resume and refresh paths that may run before layout, so a zero size simply
        // skips the build.
        if (containerWidth <= 0 || containerHeight <= 0) {
            return;
        }

        // Clears the previous PCUView so each rebuild leaves exactly one preview in the container.
        previewContainer.removeAllViews();

        BlanketItem item = BlanketManager.getInstance().getOrCreateItem(this.designKey);

        // The template id is resolved from the item's SKU; the build stops unless getTemplate
        // returns a template for it.
        String templateId = getSizeKey();
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(templateId);
        if (template == null) {
            return;
        }

        int width = template.getWidth();
        int height = template.getHeight();
        String background = BlanketTemplateManager.getInstance().getOverlayPath(width, height);

        // For a 50x60 template the key is "50x60" and the area argument is 3000; width and height
        // are passed twice.
        String sizeKey = width + "x" + height;
        PhotoLayout2 layout = PhotoLayout2.create(
                null, PrintSizeCatalog.createSizeFromInts(sizeKey, width*height, width, height, width, height, 105),
                UpsellManager.getInstance().getSelectedOffer().getType());

        HashMap<String, PCUView.LayerSpec> layers =
                BlanketViewFactory.getInstance().buildLayers(templateId, background, containerWidth, containerHeight, layout);
        ArrayList<String> photoSlots = BlanketViewFactory.getInstance().getSlotNames(templateId);
        ArrayList<String> captionSlots = BlanketViewFactory.getInstance().getPendingSlots(templateId);
        PCUView.ViewFlags flags = new PCUView.ViewFlags(true, true, true,false );

        pcuView = BlanketViewFactory.getInstance().createView(
                getActivity(), templateId, layers, photoSlots, captionSlots, flags,
                new PCUView.PCUViewListener() {

                    @Override
                    public void onViewReady(PCUView view) {
                        // The preview is display-only: it is enabled but neither editable nor
                        // touchable.
                        view.setEditable(false);
                        view.setEnabled(true);
                        view.setTouchEnabled(false);
                    }

                    @Override
                    public void onViewCleared(PCUView view) {
                    }

                    @Override
                    public void onPhotosLoaded(PCUView view) {
                        // Photos can finish loading after the view is created, so the continue
                        // state is re-evaluated at that point.
                        updateContinueButton(view);
                    }

                    @Override
                    public void onPhotoClicked(PCUView view, String slotKey)
                    {
                    }

                    @Override
                    public void onCaptionClicked(PCUView view, String slotKey) {
                        // Records this preview's template id as current when a caption is tapped.
                        BlanketManager.getInstance().setCurrentTemplateId(templateId);
                    }

                    @Override
                    public void onPhotoEdited(PCUView view, String slotKey, final MDPhotoEditHelper editHelper)
                    {
                        // item is captured when the preview is built; an edit is stored as
                        // relative metadata on that slot's photo, and slots without a photo are
                        // ignored.
                        BlanketPhoto bp = item.getPhotoForSlot(slotKey);
                        if (bp != null) {
                            bp.setEditMeta(editHelper.computeRelativeMeta());
                        }
                    }
                });

        previewContainer.addView(pcuView);

        // Some ratios are scaled down: 30x40 to 80% and 50x60 to 95%. Other ratios, and a null
        // result, keep full size.
        BlanketTemplateManager.RatioType ratioType = BlanketTemplateManager.toRatio(width, height);
        if (ratioType != null) {

            switch (ratioType) {
                case ratio_30x40: {
                    pcuView.setScaleX(0.8f);
                    pcuView.setScaleY(0.8f);
                }
                break;
                case ratio_50x60: {
                    pcuView.setScaleX(0.95f);
                    pcuView.setScaleY(0.95f);
                }
                break;
            }
        }
    }

    private void refreshPreview()
    {
        this.buildPreview(this.previewContainer.getWidth(),this.previewContainer.getHeight());
    }

    /**
     * The parameter serves only as a null check, because pcuView is null before the first preview
     * is built. The enabled state comes from BlanketManager, not from this view.
     */
    private void updateContinueButton(View cup) {

        if (cup == null) {
            return;
        }

        boolean enabled = BlanketManager.getInstance().hasAnyPhoto();
        continueButton.setEnabled(enabled);
    }

    public void setDesignKey(String designKey) {

        // Only a known template updates designKey, and the value stored is the template's group
        // identifier, so any template key of the same group maps to the same BlanketItem.
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(designKey);
        if (template != null) {
            this.designKey = template.getGroupIdentifier();
        }
    }

    public String getSizeKey()
    {
        // The template id is found by a chain: the item's SKU key gives the SKU, the SKU gives its
        // size, and the size plus this design group give the template. The size fields are parsed
        // as decimal integers, so "30" and "40" look up a 30x40 template.
        BlanketItem item = BlanketManager.getInstance().getOrCreateItem(this.designKey);
        ProductSku size = BlanketSkuManager.getInstance().findSku(item.getSkuKey());
        int width = Integer.parseInt(size.getSizeWidth());
        int height = Integer.parseInt(size.getSizeHeight());

        BlanketTemplate template = BlanketTemplateManager.getInstance().findTemplate(this.designKey, width, height);
        if (template == null) {
            return null;
        }
        return template.getTemplateId();
    }

    @Override
    public boolean usesMaskLayout()
    {
        // On a complete design, each photo whose id is found in the cart gets an upsell count of
        // 100 under the item's SKU key; photos not in the cart are skipped.
        if (BlanketManager.getInstance().isComplete()) {

            BlanketItem item = BlanketManager.getInstance().getOrCreateItem(this.designKey);

            for (BlanketPhoto photo : item.getPhotos()) {

                MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photo.getPhotoId());
                if (cartItem != null) {
                    cartItem.putUpsellCount(item.getSkuKey(), 100);
                }
            }
            // Arms the deferred saveSelection for the next resume or unhide.
            pendingSave = true;
            return true;
        }

        // On an incomplete design, the empty slots of the current template are counted to build
        // the message.
        BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(getSizeKey());
        if (template == null) {
            return false;
        }
        ArrayList<PhotoSlot> photoSlots = template.getPhotoSlots();
        if (photoSlots != null && !photoSlots.isEmpty()) {

            int photoCount = photoSlots.size();
            int filled = BlanketManager.getInstance().countFilledPhotos();
            // For example, 4 slots with 3 filled gives emptyCount 1 and the single-photo message;
            // 4 slots with 1 filled puts 3 into the plural format.
            int emptyCount = photoCount - filled;

            if (emptyCount == 1) {
                showError(getString(MyDealsStrings.missing_one_photo));
            }
            else {
                String t = String.format(getString(MyDealsStrings.missing_photos_format), emptyCount);
                showError(t);
            }
        }

        // Also returns false without any message when the template has no photo slots.
        return false;
    }

    private void showError(String message)
    {
        try {
            AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(MyDealsStrings.dialog_positive_button, (d, w) -> dismissDialog(d, w))
                    .create();

            // The button colour is set after show because AlertDialog creates its buttons only
            // when the dialog is shown.
            errorDialog.show();

            Button positiveButton = errorDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(ColorIds.dialog_button_text));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onDismissed() {

        // Arms the same deferred save that a complete design sets in usesMaskLayout.
        this.pendingSave = true;
    }

    @Override
    public void layoutSizeItem(ViewGroup container, PhotoLayout2 layout, int horizontalPadding, int borderPx, int position) {
    }

    @Override
    public void bindProductImage(ProductSku sku, Bitmap bitmap, ViewGroup container,
            ViewGroup.LayoutParams params, ImageTouchView imageView, boolean selected) {
    }

    @Override
    public void onVisibilityChanged2(boolean editing) {
    }

    public void notifyCartUpdated()
    {

    }

    public void notifySelectionChanged()
    {

    }

    public void saveSelection()
    {
        BlanketItem item = BlanketManager.getInstance().getOrCreateItem(this.designKey);

        // selectedSku comes from the item's SKU info; when it is null there is nothing to clear
        // and the method returns.
        selectedSku = item.getSkuInfo();

        if (selectedSku == null) {
            return;
        }

        // Removes the upsell count stored under this SKU's key from every blanket-type cart item.
        for (MDCart.MDCartItem cartItem : MDCart.getInstance().getItemsForType(UpsellProductType.BLANKET)) {
            cartItem.removeUpsellCount(selectedSku.getKey());
        }

        notifySelectionChanged();

        notifyCartUpdated();

        // Detaches the upsell listener once the save has run.
        UpsellManager.getInstance().setListener((UpsellManager.UpsellListener) null);
    }


    /**
     * Works like the dialog's adapter; selectedPosition starts at 0, so the first row stays
     * highlighted until selectCurrentSize finds the stored SKU.
     */
    class BlanketSizeAdapter extends BaseListAdapter
    {
        private int selectedPosition = 0;

        public BlanketSizeAdapter(Context context, List<DialogRow> items) {
            super(context, items);
        }

        @Override
        public BlanketSizeViewHolder createItemViewHolder(ViewGroup parent, int position) {
            return new BlanketSizeViewHolder(this.inflate(LayoutIds.size_option_item, parent, false));
        }

        @Override
        public BlanketSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    class BlanketSizeViewHolder extends BaseListAdapter.BaseViewHolder<DialogRow>
    {
        private TextView titleView;
        private TextView subtitleView;
        private TextView badgeView;
        private ImageView backgroundView;
        private ImageView swatchView;

        public BlanketSizeViewHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(ViewIds.option_title);
            this.subtitleView = (TextView) itemView.findViewById(ViewIds.option_subtitle);
            this.backgroundView = (ImageView) itemView.findViewById(ViewIds.option_background);
            this.swatchView = (ImageView) itemView.findViewById(ViewIds.option_swatch);
            this.badgeView = (TextView) itemView.findViewById(ViewIds.option_badge);
        }

        @Override
        public void bind(int position, DialogRow item) {
            itemView.setOnClickListener(view -> onItemClicked(position, item, view));
            bindItem(position, item);
        }

        private void onItemClicked(int position, DialogRow item, View view) {
            // The highlight moves even for a row without a SKU, but the item and the preview
            // change only when a SKU is present.
            sizeAdapter.setSelectedPosition(position);

            ProductSku sku = item.getSku();
            if (sku != null) {

                BlanketSkuManager.getInstance().setSelectedSku(sku);
                // The order matters: the SKU key must be written before getSizeKey, which reads it
                // back to find the template id.
                BlanketManager.getInstance().getOrCreateItem(designKey).setSkuKey(sku.getKey());
                BlanketManager.getInstance().setCurrentTemplateId(getSizeKey());

                if (previewContainer != null) {
                    // Rebuilds the preview immediately at the container's current size so that it
                    // shows the newly chosen size's template.
                    buildPreview(previewContainer.getWidth(), previewContainer.getHeight());
                }
            }
        }

        private void bindItem(int position, DialogRow item) {
            int color = (position == sizeAdapter.getSelectedPosition()) ? DrawableIds.option_selected : DrawableIds.option_unselected;
            backgroundView.setBackgroundResource(color);

            bindTitle(item);
            subtitleView.setText(item.getSubtitle());
            swatchView.setBackgroundResource(item.getBackgroundRes());
        }

        private void bindTitle(DialogRow item)
        {
            titleView.setText(item.getTitle());

            // Uses the same highlight rule as the size dialog: the highlight colour only on an
            // exact match with the highlighted-option string.
            int color = TextUtils.equals(item.getTitle(),
                    getString(MyDealsStrings.highlighted_option_title)) ?
                            ContextCompat.getColor(titleView.getContext(), ColorIds.highlighted_text) :
                            ContextCompat.getColor(titleView.getContext(), ColorIds.default_text);
            titleView.setTextColor(color);

            // bold for the highlighted title, normal otherwise
            titleView.setTypeface(Typeface.create(titleView.getTypeface(),
                    TextUtils.equals(item.getTitle(), getString(MyDealsStrings.highlighted_option_title)) ? 1 : 0));
        }

    }
}
