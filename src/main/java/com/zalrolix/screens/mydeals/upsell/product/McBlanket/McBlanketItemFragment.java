/*
 * Shows the editing screen for one blanket design: a banner at the top, a photo canvas below it,
 * and a confirm button that leads to the design page. The banner is loaded first, either as an
 * image sized to the screen width or as a JSON-described live banner. Only after that is the
 * canvas built through loadPcuView, which reads the container's current size and replaces any
 * earlier canvas. The design's state is read from the shared BlanketManager under designId, which
 * setDesignId sets, and it is saved whenever the fragment pauses or is hidden. Confirming runs
 * usesMaskLayout, which checks the photo count and the cart before navigation is allowed.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.view.BlanketViewFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class McBlanketItemFragment extends MDBaseDesignFragment {
    protected ImageView bannerImage;
    protected RelativeLayout bannerContainer;

    private static final String TAG = "McBlanketItemFragment";

    /**
     * Group identifier of the template passed to setDesignId, used as the key for this design's
     * item in BlanketManager; stays null until setDesignId finds a template.
     */
    private String designId;
    private RelativeLayout canvasContainer;
    /**
     * Null until loadPcuView first finds a template, and updateConfirmButton does nothing while it
     * is null.
     */
    private PCUView pcuView;
    private Button confirmButton;

    private View rootView;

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
        // Stores the design's item under designId whenever the fragment leaves the foreground;
        // onHiddenChanged does the same when the fragment is hidden.
        BlanketManager.getInstance().saveItem(this.designId);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the confirm button from BlanketManager on each resume; nothing changes if the
        // canvas hasn't been built yet.
        this.updateConfirmButton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again rebuilds the whole canvas from the container's current size,
        // which re-reads the layout code from the item's sku; hiding it saves the item. Any
        // exception is printed and swallowed, so a visibility change never throws.
        try {
            if (!hidden) {
                this.refreshDesignSize();
                this.updateConfirmButton();
            } else {
                BlanketManager.getInstance().saveItem(this.designId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_mcblanket_item, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        this.canvasContainer = (RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.canvas_container);
        this.confirmButton = (Button) rootView.findViewById(MyDealsResources.ViewIds.btn_confirm);
        this.bannerContainer = (RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.banner_container);
        this.bannerImage = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.banner_image);

        this.loadBanner();

        // Stays disabled until updateConfirmButton finds at least one photo in BlanketManager.
        this.confirmButton.setEnabled(false);

        this.confirmButton.setOnClickListener(v -> this.onConfirmClick(v));
        return rootView;
    }

    private void onConfirmClick(final View v) {
        // usesMaskLayout both validates and shows its own error dialogs, so a false result just
        // leaves the user on this page.
        if (this.usesMaskLayout()) {
            ((MDUpsellTemplateActivity)this.getActivity()).showDesignPage(this.getLayoutCode());
        }
    }

    @Override
    protected void refreshData() {

        // Only tracks the design event; the canvas itself is built from loadBanner and rebuilt in
        // onHiddenChanged.
        UpsellTracker.trackDesignMcProduct("design_mcblanket");
    }

    private void loadBanner() {
        // The top margin is set from the selected offer before any banner content arrives.
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), this.bannerImage);
        final String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // A URL ending in jpg, jpeg or png is loaded as a picture, and any other non-empty URL
            // is fetched as JSON describing a live banner. An empty URL skips the banner and only
            // schedules the canvas build.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, this.bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUrl, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(McBlanketItemFragment.this.getActivity());
                            // Scales the banner to the full screen width while keeping its aspect
                            // ratio. For example, a 1200x600 image on a 1080-pixel screen gets
                            // height 1080*600/1200 = 540. The multiplication comes first so
                            // integer division doesn't truncate the ratio. If the bitmap is null,
                            // the existing params are kept.
                            params.height = LegacyUtils.getScreenWidth(McBlanketItemFragment.this.getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // The canvas is built only after the banner size has been applied: a
                        // cached banner arrives before the page is laid out.
                        McBlanketItemFragment.this.canvasContainer.post(() -> McBlanketItemFragment.this.relayoutCanvas());
                    }
                });
            } else {
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        this.bindBanner((JSONObject)result);
                    }

                    public void bindBanner(JSONObject result) {
                        // The context is null once the fragment is detached; the banner is then
                        // skipped, but the canvas load below still runs.
                        if (McBlanketItemFragment.this.getContext() != null) {
                            RelativeLayout.LayoutParams bannerParams;
                            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(McBlanketItemFragment.this.getContext());
                            if (result != null) {
                                JSONObject mySDObj = result.optJSONObject("value");
                                if (mySDObj != null) {
                                    McBlanketItemFragment.this.bannerImage.setVisibility(View.GONE);
                                    // The bound sub-object depends on
                                    // BlanketSkuManager.isForcedDefault: "add_another" when it is
                                    // forced, otherwise "free". The image banner is hidden only
                                    // when a "value" object exists.
                                    bannerView.bindLayout(mySDObj.optJSONObject(BlanketSkuManager.getInstance().isForcedDefault() ? "add_another" : "free"));
                                    bannerView.setLayoutParams(bannerParams);
                                    McBlanketItemFragment.this.bannerContainer.addView(bannerView);
                                }
                            }
                        }
                        // The canvas build is deferred to a later message on the main thread,
                        // after the live banner view has been added, rather than run inside this
                        // callback.
                        new Handler().post(() -> this.loadCanvas());
                    }

                    private void loadCanvas() {
                        McBlanketItemFragment.this.loadPcuView(McBlanketItemFragment.this.canvasContainer.getWidth(), McBlanketItemFragment.this.canvasContainer.getHeight());
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the canvas is built at once with the container's current
                        // size, and no banner is added.
                        McBlanketItemFragment.this.loadPcuView(McBlanketItemFragment.this.canvasContainer.getWidth(), McBlanketItemFragment.this.canvasContainer.getHeight());
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } else {
            // Without a banner, the canvas build is still deferred to a later message, as in the
            // other paths.
            new Handler().post(() -> this.relayoutCanvas());
        }
    }

    private void relayoutCanvas() {
        // Uses the container's size at call time; a zero size makes loadPcuView return without
        // building anything.
        this.loadPcuView(this.canvasContainer.getWidth(), this.canvasContainer.getHeight());
    }

    @Override
    public void layoutSizeItem(ViewGroup viewGroup, PhotoLayout2 photoLayout, int horizontalPadding, int borderPx, int position) {

    }

    @Override
    public void bindProductImage(ProductSku sizeItem, Bitmap bitmap, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, ImageTouchView imageTouchView, boolean editable) {

    }

    public void loadPcuView(int targetWidth, int targetHeight) {
        // Before layout the container measures 0x0; returning here leaves any existing canvas
        // untouched.
        if (targetWidth <= 0 || targetHeight <= 0) { return; }
        // Each build replaces the previous canvas, so repeated calls from resume, unhide and the
        // banner callbacks don't stack views.
        this.canvasContainer.removeAllViews();
        final BlanketManager mgr = BlanketManager.getInstance();
        final BlanketItem mgrItem = mgr.getOrCreateItem(this.designId);
        final String layoutCode = this.getLayoutCode();
        final BlanketTemplateManager templateManager = BlanketTemplateManager.getInstance();
        final BlanketTemplate template = templateManager.getTemplate(layoutCode);
        // An unknown layout code leaves the container empty, and pcuView keeps whatever view it
        // held before.
        if (template != null) {
            final int templateWidth = template.getWidth();
            final int templateHeight = template.getHeight();
            final String overlayPath = templateManager.getOverlayPath(templateWidth, templateHeight);
            // The render layout is built from the template's own pixel size. For example, a
            // 300x400 template gives the size name "300x400" and area 120000, with the same width
            // and height passed for both dimension pairs.
            PhotoLayout2 renderLayout = PhotoLayout2.create(null, PrintSizeCatalog.createSizeFromInts(templateWidth + "x" + templateHeight, templateWidth * templateHeight, templateWidth, templateHeight, templateWidth, templateHeight, 105), UpsellManager.getInstance().getSelectedOffer().getType());
            HashMap<String, PCUView.LayerSpec> layers = BlanketViewFactory.getInstance().buildLayers(layoutCode, overlayPath, targetWidth, targetHeight, renderLayout);
            // Layers, slot names and pending slots are all looked up by the same layout code, so
            // they describe one template.
            ArrayList<String> slotNames = BlanketViewFactory.getInstance().getSlotNames(layoutCode);
            ArrayList<String> pendingSlotNames = BlanketViewFactory.getInstance().getPendingSlots(layoutCode);
            PCUView.ViewFlags viewFlags = new PCUView.ViewFlags(true, true, true, false);
            this.pcuView = BlanketViewFactory.getInstance().createView(this.getActivity(), layoutCode, layers, slotNames, pendingSlotNames, viewFlags, new PCUView.PCUViewListener() {
                @Override
                public void onViewReady(PCUView view) {
                    // Editing and touch are turned on only once the view reports that it is ready.
                    view.setEditable(true);
                    view.setEnabled(true);
                    view.setTouchEnabled(true);
                }

                @Override
                public void onViewCleared(PCUView view) {
                }

                @Override
                public void onPhotosLoaded(PCUView view) {
                    // Re-evaluates the confirm button once the slots' photos have loaded.
                    McBlanketItemFragment.this.updateConfirmButton();
                }

                @Override
                public void onCaptionClicked(PCUView view, String slotName) {
                    // Records the template being edited in BlanketManager before the picker opens.
                    BlanketManager.getInstance().setCurrentTemplateId(layoutCode);
                    // Opens a single-choice picker that excludes duplicates and passes it this
                    // design and the tapped slot; the load callbacks given here do nothing.
                    McBlanketItemFragment.this.showPhotoPickerForProduct(McBlanketItemFragment.this.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, McBlanketItemFragment.this.canvasContainer, McBlanketItemFragment.this.pcuView, McBlanketItemFragment.this.designId, slotName, new PCUPhotoView.OnPhotoLoadListener() {
                        @Override
                        public void onLoadStarted(PCUPhotoView photoView) {
                        }

                        @Override
                        public void onLoadFailed(PCUPhotoView photoView) {
                        }

                        @Override
                        public void onLoadComplete(PCUPhotoView photoView) {

                        }

                    });
                }

                @Override
                public void onPhotoEdited(PCUView view, String slotName, MDPhotoEditHelper editHelper) {
                    // Edits are stored on the slot's photo as relative meta computed by the edit
                    // helper; a slot with no photo is ignored.
                    final BlanketPhoto photo = mgrItem.getPhotoForSlot(slotName);
                    if (photo != null) {
                        photo.setEditMeta(editHelper.computeRelativeMeta());
                    }
                }

                @Override
                public void onPhotoClicked(PCUView view, String slotName) {
                    // a tap on a slot of the blanket picks its photo, as the slot's hint does
                    onCaptionClicked(view, slotName);
                }
            });

            this.canvasContainer.addView(this.pcuView);
        }
    }

    private void showErrorDialog(final String msg) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
                    .setMessage(msg)
                    .setPositiveButton(MyDealsResources.MyDealsStrings.ok, (dialog1, which) -> dismissDialog(dialog1, which))
                    .create();
            dialog.show();
            // The positive button exists only after show(), so its color is set afterwards. Any
            // exception while building or showing the dialog is printed and swallowed.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void updateConfirmButton()  {
        if (this.pcuView == null) {
            return;
        }
        // hasAnyPhoto takes no design id; it asks BlanketManager as a whole.
        final boolean isEnabled = BlanketManager.getInstance().hasAnyPhoto();
        this.confirmButton.setEnabled(isEnabled);
    }

    private void refreshDesignSize() {
        this.loadPcuView(this.canvasContainer.getWidth(), this.canvasContainer.getHeight());
    }

    /**
     * The identifier passed in is a template id, and the stored designId is that template's group
     * identifier. If no template matches, designId is left unchanged.
     */
    public void setDesignId(final String designIdentifier) {
        final BlanketTemplateManager templateManager = BlanketTemplateManager.getInstance();
        final BlanketTemplate template = templateManager.getTemplate(designIdentifier);
        if (template != null) {
            this.designId = template.getGroupIdentifier();
        }
    }

    public String getLayoutCode() {
        final BlanketManager mgr = BlanketManager.getInstance();
        // The layout code is derived from the item's sku: its width and height strings are parsed
        // to ints, and the template of this group with that size is chosen. Integer.parseInt
        // throws NumberFormatException on a non-numeric size, and an empty string is returned when
        // no template matches.
        final BlanketItem mgrItem = mgr.getOrCreateItem(this.designId);
        ProductSku sku = BlanketSkuManager.getInstance().findSku(mgrItem.getSkuKey());
        int width = Integer.parseInt(sku.getSizeWidth());
        int height = Integer.parseInt(sku.getSizeHeight());
        BlanketTemplate template = BlanketTemplateManager.getInstance().findTemplate(this.designId, width, height);
        if (template == null) {
            return "";
        }

        return template.getTemplateId();
    }

    @Override
    public boolean usesMaskLayout() {
        // When BlanketManager reports the set as complete, the first of the item's photos is
        // looked up in the cart. A photo missing from the cart gives false; otherwise the sku key
        // is recorded on that cart item with a count of 100 and true is returned.
        if (BlanketManager.getInstance().isComplete()) {
            final BlanketItem mgrItem = BlanketManager.getInstance().getOrCreateItem(this.designId);
            Iterator<BlanketPhoto> photoIterator = mgrItem.getPhotos().iterator();
            while(photoIterator.hasNext()) {
                BlanketPhoto itemPhoto = photoIterator.next();
                final MDCart.MDCartItem item = MDCart.getInstance().findItemById(itemPhoto.getPhotoId());
                if (item == null) {
                    return false;
                }
                item.putUpsellCount(mgrItem.getSkuKey(), 100);
                return true;
            }
        } else {
            final BlanketTemplateManager templateManager = BlanketTemplateManager.getInstance();
            final BlanketTemplate blanketTemplate = templateManager.getTemplate(this.getLayoutCode());
            if (blanketTemplate != null) {
                final ArrayList<PhotoSlot> photoSlots = blanketTemplate.getPhotoSlots();
                if (photoSlots != null && !photoSlots.isEmpty()) {
                    // The remaining count is the template's slots minus the photos filled in
                    // BlanketManager. For example, 4 slots with 1 filled gives 3, which is
                    // formatted into the plural message, while exactly 1 uses the singular string.
                    // Either way, confirmation is refused.
                    final int rem = photoSlots.size() - BlanketManager.getInstance().countFilledPhotos();
                    if (rem != 1) {
                        final String msg = String.format(this.getString(MyDealsResources.MyDealsStrings.photos_remaining_format), rem);
                        this.showErrorDialog(msg);
                    } else {
                        this.showErrorDialog(this.getString(MyDealsResources.MyDealsStrings.one_photo_remaining));
                    }
                    return false;
                }
            }
        }
        // Also reached without a dialog when the item has no photos, or when the template is
        // missing or has no slots.
        return false;
    }
}
