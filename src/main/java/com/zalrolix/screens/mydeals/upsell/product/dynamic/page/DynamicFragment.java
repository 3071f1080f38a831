/*
 * Shows an upsell page where the user fills a customizable product preview with photos, picks a
 * quantity, and either adds the product or skips it. onCreateView inflates the views, takes the
 * first SKU of the selected offer, stores labels on DynamicProductManager and configures the
 * banner, CTA button and "no thanks" link from upsellConfig. Banner loading then calls
 * onLoadFinished, which posts twice so buildPreview can read the measured container size and build
 * a PCUView. Items, templates and labels are all looked up by itemKey, so setItemKey needs to run
 * before the view is created. needsReload is set by usesMaskLayout and onDismissed, and onResume
 * or onHiddenChanged(false) consume it through clearSession.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.utils.TintUtils;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicFlags;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control.DynamicControlManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.control.UpsellDialogHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DynamicFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "DynamicFragment";

    public MDUpsellTemplateActivity activity;
    /**
     * Read once when the instance is built, from the "designer" template option. When it is null,
     * onCreateView configures no banner, button, link or option controls, and does not schedule a
     * preview.
     */
    public ScreenConfig upsellConfig = DynamicProductManager.getInstance().getTemplateOption("designer");
    // data
    private String itemKey;
    /**
     * Set after an item is handed to the cart or a dialog is dismissed. Cleared once clearSession
     * has run on the next resume or un-hide.
     */
    private boolean needsReload = false;
    // views
    private TextView qtyText, labelText, titleText, linkText;
    private LinearLayout qtyLayout, optionsContainer;
    private RelativeLayout previewContainer;
    private AppCompatButton actionButton;
    private ImageView bannerImage;
    protected RelativeLayout bannerLayout;
    /**
     * Replaced on every buildPreview. The photo-click callback reads this field instead of its own
     * argument, so it always targets the newest preview.
     */
    public volatile PCUView pcuView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is any other type; later code
        // calls activity-specific methods such as showTextEdit and skipUpsell.
        activity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Controls bound in onCreateView are released before the base class tears down.
        DynamicControlManager.INSTANCE.clearControl();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the item's photos and quantity under itemKey whenever the page leaves the
        // foreground.
        DynamicItemManager.getInstance().saveItem(itemKey);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Drops the preview bitmap reference before requesting a collection, so the bitmap can be
        // reclaimed.
        previewBitmap = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView returns null for an invalid session, which leaves every view field null.
        // Returning here keeps updateButtonsEnabled and updateQuantity from dereferencing them.
        if (getView() == null) {
            return;
        }
        updateButtonsEnabled(pcuView);

        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
        updateQuantity(item);

        // Brings the option controls in line with the current item after returning.
        DynamicControlManager.INSTANCE.updateControl(this);

        // The item was handed to the cart or a dialog was dismissed, so the session is cleared
        // once and the flag is reset.
        if (needsReload) {
            clearSession();
            needsReload = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any failure, such as a null offer or an empty SKU list on get(0), is printed and
        // ignored, so showing or hiding the page never throws.
        try {
            if (!hidden) {
                updateButtonsEnabled(pcuView);

                if (needsReload) {
                    clearSession();
                    needsReload = false;
                }

                DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
                // The selected offer may have changed while hidden, so its first SKU is re-read.
                selectedSku = UpsellManager.getInstance()
                        .getSelectedOffer()
                        .getSkus()
                        .get(0);
                // Primary holds itemKey, tertiary the item's uid and secondary the SKU key.
                // usesMaskLayout later reads primary and secondary back when it stamps the item.
                DynamicProductManager.getInstance().setPrimaryLabel(itemKey);
                DynamicProductManager.getInstance().setTertiaryLabel(item.getUid());
                DynamicProductManager.getInstance().setSecondaryLabel(selectedSku.getKey());

                // Rebuilds the preview after showing, because the template or SKU may differ now.
                onLoadFinished();

                DynamicControlManager.INSTANCE.updateControl(this);
            } else {
                // Saved on hide for the same reason as in onPause.
                DynamicItemManager.getInstance().saveItem(itemKey);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged2(boolean hidden) {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // A null view means the fragment shows nothing; onResume checks for this.
        if (!isSessionValid()) {
            return null;
        }

        // inflate
        rootView = inflater.inflate(R.layout.mydl_list_item_upsell_dynamic, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        qtyLayout = rootView.findViewById(R.id.qty_struct);
        qtyText = rootView.findViewById(R.id.qty_count);
        labelText = rootView.findViewById(R.id.qty_label);
        titleText = rootView.findViewById(R.id.title_label);
        linkText = rootView.findViewById(R.id.link_text);
        previewContainer = rootView.findViewById(R.id.preview_root);
        actionButton = rootView.findViewById(R.id.action_button);
        optionsContainer = rootView.findViewById(R.id.options_root);
        bannerLayout = rootView.findViewById(R.id.l_banner_layout12);
        bannerImage = rootView.findViewById(R.id.l_banner_image12);

        // update
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
        // Unlike onHiddenChanged, this is not wrapped in try, so an empty SKU list throws here.
        selectedSku = UpsellManager.getInstance()
                .getSelectedOffer()
                .getSkus()
                .get(0);
        // sizeSpec refers to the same SKU object as selectedSku.
        sizeSpec = selectedSku;
        DynamicProductManager.getInstance().setPrimaryLabel(itemKey);
        DynamicProductManager.getInstance().setTertiaryLabel(item.getUid());
        DynamicProductManager.getInstance().setSecondaryLabel(selectedSku.getKey());

        if (upsellConfig != null) {
            // loadBanner calls onLoadFinished when its banner path finishes. When there is no
            // banner, the preview is scheduled directly.
            if (upsellConfig.banner.show) {
                loadBanner();
            } else {
                bannerImage.setVisibility(View.GONE);
                onLoadFinished();
            }
            if (upsellConfig.ctaButton.show) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(upsellConfig.ctaButton.text);
                if (!TextUtils.isEmpty(upsellConfig.ctaButton.color)) {
                    // The background tint is built from the configured color string, with the
                    // focused text color as the second value.
                    ViewCompat.setBackgroundTintList(actionButton, TintUtils.tint(
                            LegacyUtils.getIntegerFromString(upsellConfig.ctaButton.color),
                            this.activity.getResources().getColor(R.color.mydl_color_text_focused)));
                }
                // Stays disabled until updateButtonsEnabled finds at least one photo on the item.
                actionButton.setEnabled(false);
                actionButton.setOnClickListener(this::onButtonClick);
            } else {
                actionButton.setVisibility(View.GONE);
            }
            if (upsellConfig.noThanks.show) {
                linkText.setVisibility(View.VISIBLE);
                linkText.setTextColor(LegacyUtils.getIntegerFromString(upsellConfig.noThanks.color));
                linkText.setText(upsellConfig.noThanks.text);
                // setFlags replaces every paint flag with underline alone, which clears
                // anti-aliasing. The next line turns it back on.
                linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // underline
                linkText.getPaint().setAntiAlias(true);
                linkText.setOnClickListener(this::onLinkClick);
            } else {
                // INVISIBLE instead of GONE keeps the link's space in the layout.
                linkText.setVisibility(View.INVISIBLE);
            }
            // Builds the option controls into optionsContainer from the same config. onResume and
            // onHiddenChanged refresh them later with updateControl.
            DynamicControlManager.INSTANCE.bindControl(this, upsellConfig, optionsContainer, null);
        }
        updateQuantity(item);

        return rootView;
    }

    private void onButtonClick(View view) {
        // When the missing-caption dialog is shown, selection waits; otherwise the selection flow
        // starts right away.
        if (!showCaptionWarning()) {
            UpsellDialogHelper.INSTANCE.handleSelection(this);
        }
    }

    private void onLinkClick(View view) {
        if (activity == null) return;
        // With no cart item and no pending dynamic items, leaving asks for confirmation. Otherwise
        // the upsell is simply skipped.
        if (UpsellManager.getInstance().getSelectedCartItem() == null
                && DynamicItemManager.getInstance().getPendingItems().size() <= 0) {
            activity.showExitDialog();
        } else {
            activity.skipUpsell();
        }
    }

    //region qty logic
    private void updateQuantity(DynamicItem item) {
        // info may be null. The label is then only the count and a space, for example "2 ".
        DynamicProductManager.ProductInfo info = DynamicProductManager.getInstance()
                .getSelectedProductInfo();
        if (item != null) {
            // The item's own SKU key wins; an item without one counts against the offer's first
            // SKU.
            String skuKey = TextUtils.isEmpty(item.getSkuKey()) ? selectedSku.getKey() : item.getSkuKey();
            int qty = item.getQuantity(skuKey);
            // A stored zero is shown as 1. For example, an unset quantity shows "1" plus the
            // singular name, and 3 shows "3" plus the plural name.
            if (qty == 0) qty = 1;
            qtyText.setText(qty + " " + (info != null ? (qty > 1 ? info.productNamePlural
                            : info.productNameSingular)
                    : ""));
            // The tag holds the shown count as an Integer. showCountPicker and usesMaskLayout read
            // it back with parseInt on toString, so it has to be set before either runs.
            qtyText.setTag(qty);
        } else {
            qtyText.setText("1 " + (info != null ? info.productNameSingular : ""));
            qtyText.setTag(1);
        }
        // The click listener captures this call's info and item. It is replaced on each
        // updateQuantity, so it never holds an older item.
        qtyLayout.setOnClickListener(view -> showCountPicker(info, item, view));
        // Visibility follows the "qty_picker" label only when that key exists; otherwise the
        // layout's own visibility stays.
        if (upsellConfig != null && upsellConfig.labels.containsKey("qty_picker")) {
            qtyLayout.setVisibility(upsellConfig.labels.get("qty_picker").show ? View.VISIBLE : View.GONE);
        }
    }

    private void showCountPicker(
            DynamicProductManager.ProductInfo info,
            DynamicItem item,
            View view
    ) {
        SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
        dialog.setResultListener((count, skuKey) -> {
            applyCount(info, item, count, skuKey);
        });
        // pass arguments
        Bundle args = new Bundle();
        // The dialog opens on the count currently shown, taken from the tag.
        args.putInt("count", Integer.parseInt(qtyText.getTag().toString()));
        args.putString("type", "count");
        dialog.setArguments(args);
        dialog.setTitle(AppState.getApplication().getString(R.string.mydl_quantity));
        dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
    }

    private void applyCount(
            DynamicProductManager.ProductInfo info,
            DynamicItem item,
            int count,
            String skuKey
    ) {
        // Same text rule as updateQuantity, without the zero-to-one substitution; the count comes
        // straight from the dialog.
        qtyText.setText(count + " " + (info != null ? (count > 1 ? info.productNamePlural
                : info.productNameSingular) : ""));
        qtyText.setTag(count);
        // Mirrors the key choice in updateQuantity: an item with its own SKU key stores the
        // quantity for that SKU, and otherwise the quantity goes under the offer's first SKU key.
        if (!TextUtils.isEmpty(item.getSkuKey())) {
            item.setSkuQuantity(count);
        } else {
            item.setQuantity(selectedSku.getKey(), count);
        }
    }
    //endregion qty logic

    /**
     * build preview
     */
    private void buildPreview(int width, int height) {
        // Before the container is measured, its size is 0, and no preview is built.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Pins the container to the measured size so the preview layers are laid out in exactly
        // these dimensions.
        previewContainer.getLayoutParams().width = width;
        previewContainer.getLayoutParams().height = height;
        // Removes the previous PCUView, since every call creates a new one.
        previewContainer.removeAllViews();

        // mask layout
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
        MaskLayer group = DynamicProductManager.getInstance().getProductGroup(itemKey);
        LayoutTemplate layout = DynamicProductManager.getInstance()
                .findProductTemplate(item.getTemplate(),
                        item.getLayoutId());
        // Without a mask group or matching template, the container is left empty.
        if (group == null || layout == null) {
            return;
        }
        // width & height
        int adjustWidth = group.getWidth();
        int adjustHeight = group.getHeight();

        // a template with its own overlay takes that layout, otherwise one is picked by size
        ImageRegion region;
        if (!TextUtils.isEmpty(layout.getOverlay())) {
            region = DynamicProductManager.getInstance().getLayout(layout.getOverlay());
        } else {
            region = DynamicProductManager.getInstance()
                    .getLayoutForSize(adjustWidth,
                            adjustHeight);
        }
        // The region's values are copied into PhotoLayout2. Width and height are truncated by the
        // int cast, so 512.7 becomes 512.
        String overlayUrl = region.url;
        PhotoLayout2 photoLayout = new PhotoLayout2();
        photoLayout.width = (int) region.width;
        photoLayout.height = (int) region.height;
        photoLayout.bounds = new RectF(region.left, region.top, region.right, region.bottom);
        photoLayout.margins = region.margins;
        // view params - map & slot & flags
        HashMap<String, PCUView.LayerSpec> layerSpecMap = DynamicViewFactory.getInstance()
                .buildViewParams(
                        itemKey,
                        overlayUrl,
                        width,
                        height,
                        photoLayout
                );
        // Photo slot names and extra slot names both come from the item's current template and
        // layout id.
        ArrayList<String> singleSlots = DynamicViewFactory.getInstance()
                .getSlotNames(item.getTemplate(),
                        item.getLayoutId());
        ArrayList<String> extraSlots = DynamicViewFactory.getInstance()
                .getExtraSlotNames(item.getTemplate(),
                        item.getLayoutId());
        PCUView.ViewFlags flags = new PCUView.ViewFlags(true, true, true, true);
        // Assigns the field before adding the view, so callbacks and updateButtonsEnabled see the
        // new preview.
        pcuView = DynamicViewFactory.getInstance()
                .createView(
                        getActivity(),
                        itemKey,
                        layerSpecMap,
                        singleSlots,
                        extraSlots,
                        flags,
                        new PCUView.PCUViewListener() { // listener
                            @Override
                            public void onViewReady(PCUView pcuView) {
                                // Editing, enabling and touch are switched on only once the view
                                // reports ready.
                                pcuView.setEditable(true);
                                pcuView.setEnabled(true);
                                pcuView.setTouchEnabled(true);
                            }

                            @Override
                            public void onPhotosLoaded(PCUView pcuView) {
                                // Re-checks photos so the CTA and quantity controls become enabled
                                // after loading.
                                updateButtonsEnabled(pcuView);
                            }

                            @Override
                            public void onPhotoClicked(PCUView pcuView, String pslotName) {
                                // mirror
                                for (PhotoSlot slot : layout.getPhotoSlots()) {
                                    if (!TextUtils.equals(pslotName, slot.pslotName)) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(slot.mirror_name)) {
                                        pslotName = slot.mirror_name;
                                    }
                                    break;
                                }
                                showPhotoPickerForProduct(getActivity(),
                                        SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                                        previewContainer,
                                        DynamicFragment.this.pcuView,
                                        itemKey,
                                        pslotName,
                                        new PCUPhotoView.OnPhotoLoadListener() {
                                            @Override
                                            public void onLoadStarted(PCUPhotoView photoView) {
                                            }

                                            @Override
                                            public void onLoadComplete(PCUPhotoView photoView) {
                                            }

                                            @Override
                                            public void onLoadFailed(PCUPhotoView photoView) {
                                            }
                                        });
                            }

                            @Override
                            public void onCaptionClicked(PCUView pcuView, String pslotName) {
                                // The caption editor opens only for a named slot when the preview
                                // already holds a photo; it always edits caption index 0.
                                if (!TextUtils.isEmpty(pslotName) && pcuView.hasAnyPhoto()) {
                                    activity.showTextEdit(getItemKey(),
                                            0);
                                }
                            }

                            @Override
                            public void onPhotoEdited(PCUView pcuView,
                                                      String pslotName,
                                                      MDPhotoEditHelper editHelper
                            ) {
                                // Stores the edit as relative metadata on the item photo whose id
                                // equals the slot name. An unknown slot is ignored.
                                DynamicPhoto singlePhoto = item.findPhotoById(pslotName);
                                if (singlePhoto != null) {
                                    singlePhoto.setImageMeta(editHelper.computeRelativeMeta());
                                }
                            }

                            @Override
                            public void onViewCleared(PCUView pcuView) {
                            }
                        });
        previewContainer.addView(pcuView);
    }

    //region offer banner
    private void loadBanner() {
        // setup default background
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        // setup remote background
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix check is case-sensitive. A URL ending in "JPG" or "json" takes the JSON
            // live-banner path below.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith(
                    "png")) {
                BannerImageLoader.getInstance()
                        .displayLargeImage(bannerUrl,
                                bannerImage,
                                new BannerImageLoader.ImageLoadCallback() {
                                    @Override
                                    public void onLoadingCompleted(String url, View view,
                                                                   Bitmap bitmap) {
                                        // Scales the banner to screen width while keeping its
                                        // aspect ratio. For example, a 750x300 bitmap on a
                                        // 1080-pixel screen gives 1080*300/750 = 432. Multiplying
                                        // before dividing avoids losing the fraction early.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                        // With a null bitmap the existing layout params are kept.
                                        if (bitmap != null) {
                                            layoutParams.width = LegacyUtils.getScreenWidth(
                                                    getActivity());
                                            layoutParams.height = LegacyUtils.getScreenWidth(
                                                    getActivity()) * bitmap.getHeight() / bitmap.getWidth();
                                        }
                                        view.setLayoutParams(layoutParams);
                                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                        // The preview is scheduled only after the banner's height
                                        // is known, so the container is measured below the final
                                        // banner.
                                        onLoadFinished();
                                    }
                                });
            } else {
                String url;
                JSONObject localObj;
                // The URL and local config are picked by flags. When the flag is enabled or no
                // state is pending, "_designer" is removed and the "normal" config is used. With
                // only a pending state, "_designer" becomes "_free" and the "free" config is used.
                // For example, "a_designer.json" becomes "a.json" or "a_free.json".
                if (DynamicFlags.getInstance().isEnabled()) {
                    // use replace for normal
                    url = bannerUrl.replace("_designer", "");
                    localObj = DynamicProductManager.getInstance().getJsonConfigs().get("normal");
                } else if (DynamicFlags.getInstance().hasPendingState()) {
                    // use free
                    url = bannerUrl.replace("_designer", "_free");
                    localObj = DynamicProductManager.getInstance().getJsonConfigs().get("free");
                } else {
                    url = bannerUrl.replace("_designer", "");
                    localObj = DynamicProductManager.getInstance().getJsonConfigs().get("normal");
                }
                // A local config replaces the downloaded one, so no request is made.
                if (localObj != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    LiveBannerView liveBannerView = new LiveBannerView(getContext());
                    bannerImage.setVisibility(View.GONE);
                    liveBannerView.bindLayout(localObj);
                    liveBannerView.setLayoutParams(layoutParams);
                    bannerLayout.addView(liveBannerView);
                    onLoadFinished();
                } else {
                    // post download object
                    RetrofitClient.subscribeRequest(
                            RetrofitClient.createService(ApiStores.class).getJSONFromUrl(url),
                            new ApiCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(String msg) {
                            // On failure no banner is added, but the preview is still laid out.
                            onLoadFinished();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            showBanner((JSONObject) result);
                        }

                        public void showBanner(JSONObject result) {
                            // After detaching there is no context, so no views are added, but
                            // onLoadFinished still runs.
                            if (getContext() != null) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                if (result != null) {
                                    // Only the "value" object of the response describes the
                                    // banner. Without it, the static banner image stays visible.
                                    JSONObject v = result.optJSONObject("value");
                                    if (v != null) {
                                        bannerImage.setVisibility(View.GONE);

                                        liveBannerView.bindLayout(v);
                                        liveBannerView.setLayoutParams(layoutParams);
                                        bannerLayout.addView(liveBannerView);
                                    }
                                }
                            }
                            onLoadFinished();
                        }
                    });
                }
            }
        } else {
            // No banner URL: the default background set above stays, and the preview is built
            // right away.
            onLoadFinished();
        }
    }
    //endregion

    @Override
    protected void refreshData() {
        // Records the designer page view and the dynamic product view with the tracker.
        UpsellTracker.trackDesignerView();
        UpsellTracker.trackDesignMcProduct("design_dynamic");
    }

    private void layoutPreviewAfterMeasure() {
        // Posting to the container runs layoutPreview after its pending layout pass, when getWidth
        // and getHeight are real.
        previewContainer.post(this::layoutPreview);
    }

    private void layoutPreview() {
        buildPreview(previewContainer.getWidth(), previewContainer.getHeight());
    }

    public void onLoadFinished() {
        // This Handler uses the calling thread's looper. Together with the container post, this
        // defers buildPreview by two queue turns after banner changes.
        Handler handler = new Handler();
        handler.post(this::layoutPreviewAfterMeasure);
    }

    private void updateButtonsEnabled(View previewView) {
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
        // Enabled exactly when the item exists and holds at least one photo. With no item, photo
        // list or photos, all four controls are disabled.
        boolean enabled = item != null && item.getPhotos() != null && !item.getPhotos().isEmpty();
        qtyText.setEnabled(enabled);
        labelText.setEnabled(enabled);
        qtyLayout.setEnabled(enabled);
        actionButton.setEnabled(enabled);
    }

    private boolean showCaptionWarning() {
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
        LayoutTemplate layout = DynamicProductManager.getInstance()
                .findProductTemplate(item.getTemplate(),
                        item.getLayoutId());
        // A warning applies only to templates with text slots whose first text slot has a default
        // caption, and only while the item's default caption is not valid.
        if (layout != null && layout.getTextSlots() != null && layout.getTextSlots().size() > 0) {
            boolean shouldShow = !TextUtils.isEmpty(layout.getFirstTextSlot().default_caption);
            if (!item.getDefaultCaption().isValid() && shouldShow) {
                try {
                    // The message is filled with the selected product's singular name.
                    String msg = String.format(getString(R.string.mydl_missing_captions),
                            DynamicProductManager.getInstance()
                                    .getSelectedProductInfo().productNameSingular);
                    AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg)
                            .setNegativeButton(R.string.mydl_add_a_caption, this::onNegativeClick)
                            .create();
                    dialog.setOnShowListener(dialogInterface -> tintNegativeButton(dialog, dialogInterface));
                    dialog.show();
                    // Returning true stops onButtonClick from starting the selection flow.
                    return true;
                } catch (Exception ex) {
                    // If building the dialog fails, the method falls through to false, and
                    // selection proceeds without the warning.
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    private void onNegativeClick(DialogInterface dialogInterface, int i) {
        // Sends the user to the caption editor for this item, at caption index 0, then closes the
        // warning.
        activity.showTextEdit(getItemKey(), 0);
        dialogInterface.dismiss();
    }

    private void tintNegativeButton(AlertDialog dialog, DialogInterface dialogInterface) {
        // Buttons exist only once the dialog is shown, so the tint is applied in the show
        // listener.
        dialog.getButton(
                AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.mydl_color_normal_alternate));
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemKey() {
        return itemKey;
    }


    // UpsellManager.UpsellListener
    @Override
    public boolean usesMaskLayout() {
        // The quantity comes from the tag that updateQuantity or applyCount set. It is read before
        // the photo check, so an unset tag throws even for an empty item.
        int quantity = Integer.parseInt(qtyText.getTag().toString());

        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemKey);
        // An item without photos is not added, and false is returned to the caller.
        if (item == null || item.getPhotos() == null || item.getPhotos().isEmpty()) {
            return false;
        }
        String secondaryLabel = DynamicProductManager.getInstance().getSecondaryLabel();
        // Stamps the item with the labels stored earlier: the SKU key as its SKU and itemKey as
        // its template, keeping its layout id.
        item.setSkuKey(secondaryLabel);
        String primaryLabel = DynamicProductManager.getInstance().getPrimaryLabel();
        item.changeTemplate(primaryLabel, item.getLayoutId());
        item.setSkuQuantity(quantity);

        // Queues the item, syncs photos to the cart, then flags the page to clear its session on
        // the next resume or un-hide.
        DynamicItemManager.getInstance().addPendingItem(item);
        activity.syncDynamicPhotosToCart();
        needsReload = true;
        return true;
    }

    /**
     * Does nothing here; the preview comes from buildPreview instead.
     */
    @Override
    public void bindProductImage(ProductSku productSku,
                                 Bitmap bitmap,
                                 ViewGroup imageRoot,
                                 ViewGroup.LayoutParams layoutParams,
                                 ImageTouchView imageView,
                                 boolean isSecond
    ) {

    }

    /**
     * Does nothing here; sizes come from the template regions in buildPreview.
     */
    @Override
    public void layoutSizeItem(ViewGroup sizeRoot,
                               PhotoLayout2 item,
                               int width,
                               int itemWidth,
                               int itemHeight
    ) {

    }

    /**
     * Empty; clearSession calls it first.
     */
    public void resetState() {

    }

    /**
     * Runs resetState and clearSelection, both empty here, then detaches any listener from
     * UpsellManager by passing null.
     */
    public void clearSession() {
        resetState();
        clearSelection();
        UpsellManager.getInstance().setListener((UpsellManager.UpsellListener) null);
    }

    @Override
    public void onDismissed() {
        // The next resume or un-hide clears the session.
        needsReload = true;
    }

    /**
     * Empty; clearSession calls it after resetState.
     */
    public void clearSelection() {

    }
}
