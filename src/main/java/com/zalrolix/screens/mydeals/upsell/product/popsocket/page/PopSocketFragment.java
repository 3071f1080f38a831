/*
 * Runs the screen for designing a pop-socket grip upsell. It loads a top banner, either a plain
 * image variant or a JSON-driven live banner. Only after that does it build a single-slot PCUView
 * photo editor, sized to the canvas container and shaped by the template's portrait mask. The
 * quantity row, toggle link and add button act on the current cart item: the add button writes its
 * sku, quantity and photo metadata into a PopSocketItem in the shared registry, then asks through
 * a PromoImageDialog whether to start another grip. The fields productId, selectedSku and
 * lastCartItemKey tie the editor, the registry and the cart together across these callbacks.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppState;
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
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.PopSocketViewFactory;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemRegistry;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplateManager;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.PromoImageDialog;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the upsell listener, registering itself at the end of usesMaskLayout, and as the choice
 * listener of the loading dialog opened by the add button.
 */
public class PopSocketFragment extends MDBaseDesignFragment
        implements UpsellManager.UpsellListener, PromoImageDialog.OnChoiceListener {

    private static final String TAG = "PopSocketFragment";
    
    protected RelativeLayout bannerContainer;
    private RelativeLayout canvasContainer;
    private TextView quantityText;
    private TextView sizeText;
    private TextView toggleLink;
    private Button addButton;
    private LinearLayout quantityRow;
    private TextView addAnotherText;
    private ImageView bannerImage;

    private PCUView pcuView;
    private PromoImageDialog loadingDialog;

    /**
     * Template id used as the one key for the registry item, the template lookup and the view
     * factory, so all of them must agree on it.
     */
    private String productId;
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * Item id of the cart item being edited. Empty means none has been picked yet. usesMaskLayout
     * uses it to find the registry item to overwrite instead of creating a new one.
     */
    private String lastCartItemKey = "";
    /**
     * Set by onDismissed and consumed once by the next onResume.
     */
    private boolean refreshPending = false;
    /**
     * Once true, setControlsEnabled leaves the controls' enabled states as they are.
     */
    private boolean cartUpdated = false;

    /**
     * Called at the end of usesMaskLayout; does nothing in this class.
     */
    public void onFlowComplete() {
    }

    /**
     * Called after usesMaskLayout stores an item in the registry; does nothing in this class.
     */
    public void onCartChanged() {
    }

    public PopSocketFragment() {
        // Fixed at construction, so every later lookup in this fragment uses the same first
        // template.
        this.productId = PopSocketTemplateManager.getInstance().getFirstTemplateId();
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
    protected void releaseResources() {
        super.releaseResources();
        // Drops the preview bitmap reference and asks for a collection so its memory can be
        // reclaimed sooner.
        previewBitmap = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the controls after returning, for example from the photo picker, since
        // currentItem may have changed meanwhile.
        setControlsEnabled(pcuView);
        // The flag is cleared right after the refresh, so a dismissal causes exactly one clearing
        // of pop-socket cart items.
        if (refreshPending) {
            selectPopSocketType();
            refreshPending = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root gets no layout params from the
        // container.
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_pop_socket, null);
        rootView.setBackgroundColor(Color.WHITE);

        // When the product is not allowed the activity is finished but a view is still returned,
        // as the framework expects one. The view fields stay null, which is why setControlsEnabled
        // checks quantityText for null.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        canvasContainer = rootView.findViewById(MyDealsResources.ViewIds.canvas_container);
        quantityRow = rootView.findViewById(MyDealsResources.ViewIds.quantity_row);
        bannerContainer = rootView.findViewById(MyDealsResources.ViewIds.banner_container);
        viewPager = rootView.findViewById(MyDealsResources.ViewIds.view_pager);
        quantityText = rootView.findViewById(MyDealsResources.ViewIds.quantity_text);
        sizeText = rootView.findViewById(MyDealsResources.ViewIds.size_text);
        addButton = rootView.findViewById(MyDealsResources.ViewIds.add_button);
        toggleLink = rootView.findViewById(MyDealsResources.ViewIds.toggle_link);
        bannerImage = rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        addAnotherText = rootView.findViewById(MyDealsResources.ViewIds.add_another_text);
        
        // The canvas is built inside loadBanner's callbacks, after the banner has its final size.
        loadBanner();
        
        // The offer must have at least one sku, since the first one is the default. A sku whose
        // key equals the tracking code overrides it; if several match, the last wins. Example:
        // keys "a","b" with tracking code "b" select "b".
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        selectedSku = skus.get(0);
        String trackingCode = UpsellManager.getInstance().getTrackingCode();
        for (final MyDealsProductFactory.ProductSku p : skus) {
            if (trackingCode != null && !trackingCode.isEmpty() && trackingCode.equals(p.getKey())) {
                selectedSku = p;
            }
        }
        
        // Opens the count picker preset with the current count. The integer count lives in the
        // view's tag; the text is display only.
        quantityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String other) {
                        // Wording depends on add-another mode and on plurality: a count of 1 uses
                        // the single string, 3 uses the plural one.
                        if (PopSocketItemRegistry.getInstance().canAddAnother()) {
                            quantityText.setText(String.format(AppState.getApplication().getString(
                                    count > 1 ? MyDealsResources.MyDealsStrings.quantity_add_another_plural
                                            : MyDealsResources.MyDealsStrings.quantity_add_another_single), count));
                        } else {
                            quantityText.setText(String.format(AppState.getApplication().getString(
                                    count > 1 ? MyDealsResources.MyDealsStrings.quantity_plural
                                            : MyDealsResources.MyDealsStrings.quantity_single), count));
                        }
                        // Stored so the next picker opening and usesMaskLayout read the chosen
                        // count.
                        quantityText.setTag(count);
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count", Integer.parseInt(quantityText.getTag().toString()));
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.setTitle(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.quantity_picker_title));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        // Starts at a count of 1, with the same add-another wording rule as the picker.
        if (PopSocketItemRegistry.getInstance().canAddAnother()) {
            quantityText.setText(String.format(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.quantity_add_another_single), 1));
        } else {
            quantityText.setText(String.format(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.quantity_single), 1));
        }
        quantityText.setTag(1);

        // setFlags replaces all paint flags, so anti-aliasing is switched back on in the next
        // line.
        toggleLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        toggleLink.getPaint().setAntiAlias(true);
        toggleLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's current text selects the action: the proceed label leaves via
                // proceedToNext, any other label clears the pop-socket cart items.
                if (AppState.getApplication().getString(
                        MyDealsResources.MyDealsStrings.toggle_link_proceed).equals(toggleLink.getText().toString())) {
                    proceedToNext();
                } else {
                    selectPopSocketType();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the current cart item into the registry first, then shows a
                // non-cancelable dialog whose answer arrives in onChoice.
                usesMaskLayout();
                loadingDialog = new PromoImageDialog(getActivity(), PopSocketFragment.this);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
        
        // Warms the loader with the add-another image so it is ready when that offer is shown.
        BannerImageLoader.getInstance().preloadImage(selectedSku.getAddAnotherPo());

        // Without an add-another product the text is INVISIBLE and keeps its space. Otherwise it
        // is GONE while already in add-another mode and visible before it.
        if (TextUtils.isEmpty(selectedSku.getAddAnotherProductId())) {
            addAnotherText.setVisibility(View.INVISIBLE);
        } else {
            addAnotherText.setVisibility(PopSocketItemRegistry.getInstance().canAddAnother() ? View.GONE : View.VISIBLE);
        }
        return rootView;
    }

    @Override
    protected void refreshData() {
        // Refreshing here only records a tracking event.
        UpsellTracker.trackDesignMcProductSize("mc_popsocket");
    }

    /**
     * Every control is enabled only while a current cart item exists. This is skipped before the
     * views exist and after cartUpdated is set.
     */
    private void setControlsEnabled(View rootView) {
        if (!cartUpdated && quantityText != null) {
            quantityText.setEnabled(currentItem != null);
            sizeText.setEnabled(currentItem != null);
            quantityRow.setEnabled(currentItem != null);
            addButton.setEnabled(currentItem != null);
        }
    }

    /**
     * Three banner paths: an empty URL builds the canvas at once; a URL without a jpg, jpeg or png
     * ending is fetched as JSON; otherwise a device- and state-specific image variant is loaded.
     * Each path ends by posting a canvas build.
     */
    private void loadBanner() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (TextUtils.isEmpty(url)) {
            // Posting twice, first to the handler and then to the container, defers the build
            // until the container has been laid out. buildPcuCanvas does nothing while the width
            // or height is still zero.
            new Handler().post(this::refreshCanvasAfterLayout);
        } else if (!url.endsWith("jpg") && !url.endsWith("jpeg") && !url.endsWith("png")) {
            // A non-image banner URL returns the JSON description of a live banner
            ApiStores service = RetrofitClient.createService(ApiStores.class);
            RetrofitClient.subscribeRequest(service.getJSONFromUrl(url), new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    bindBanner((JSONObject) obj);
                }

                // The live banner is added only while the fragment still has a context and the
                // JSON holds a "value" object. Otherwise the static banner image stays visible.
                public void bindBanner(final JSONObject dataJson) {
                    if (getContext() != null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = new LiveBannerView(getContext());
                        if (dataJson != null) {
                            JSONObject json = dataJson.optJSONObject("value");
                            if (dataJson != null && json != null) {
                                bannerImage.setVisibility(View.GONE);
                                liveBannerView.bindLayout(json);
                                liveBannerView.setLayoutParams(layoutParams);
                                bannerContainer.addView(liveBannerView);
                            }
                        }
                    }
                    // Posted whether or not a live banner was added, so a successful response
                    // always leads to a canvas build.
                    new Handler().post(this::postRefreshCanvas);
                }

                private void postRefreshCanvas() {
                    canvasContainer.post(this::refreshCanvas);
                }

                private void refreshCanvas() {
                    buildPcuCanvas(canvasContainer.getWidth(), canvasContainer.getHeight());
                }

                private void postBuildCanvas() {
                    canvasContainer.post(this::buildCanvas);
                }

                private void buildCanvas() {
                    buildPcuCanvas(canvasContainer.getWidth(), canvasContainer.getHeight());
                }

                @Override
                public void onFailure(String s) {
                    // A failed request still builds the canvas, with the static image left in
                    // place.
                    new Handler().post(this::postBuildCanvas);
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            // Pick the banner variant matching the device shape and the offer state
            String freeTag;
            // "_free" when the cart holds no items of the offer's type, "" otherwise. Add-another
            // mode overrides both with "_add_another". Example: an empty cart on a default device
            // turns "banner.png" into "banner_free.png".
            if (MDCart.getInstance().getItemsForType(UpsellManager.getInstance().getSelectedOffer().getType()).size() == 0) {
                freeTag = "_free";
            } else {
                freeTag = "";
            }
            if (PopSocketItemRegistry.getInstance().canAddAnother()) {
                freeTag = "_add_another";
            }
            // Pads insert the tag before "_ipad" and 1x2 phones before "_aspect_ratio_2". If the
            // URL lacks that marker, replace leaves it unchanged.
            switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                case PAD_3x4:
                    url = url.replace("_ipad", freeTag + "_ipad");
                    break;
                case PHONE_1x2:
                    url = url.replace("_aspect_ratio_2", freeTag + "_aspect_ratio_2");
                    break;
                default:
                    if (url.endsWith("png")) {
                        url = url.replace(".png", freeTag + ".png");
                    } else if (url.endsWith("jpg")) {
                        url = url.replace(".jpg", freeTag + ".jpg");
                    } else if (url.endsWith("jpeg")) {
                        url = url.replace(".jpeg", freeTag + ".jpeg");
                    }
                    break;
            }
            // The banner is stretched to the screen width, with its height scaled by the image's
            // aspect ratio. Example: screen 1080 and image 750x300 give 1080*300/750 = 432. If no
            // bitmap arrives, the params are reapplied unchanged.
            BannerImageLoader.getInstance().displayLargeImage(url, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null) {
                        params.width = LegacyUtils.getScreenWidth(getActivity());
                        params.height = (LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()) / loadedImage.getWidth();
                    }
                    view.setLayoutParams(params);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    // Built after the banner's resize so the canvas measures the space left below
                    // it.
                    new Handler().post(this::postBuildCanvas);
                }

                private void postBuildCanvas() {
                    canvasContainer.post(this::buildCanvas);
                }

                private void buildCanvas() {
                    buildPcuCanvas(canvasContainer.getWidth(), canvasContainer.getHeight());
                }
            });
        }
    }

    /**
     * Same two-stage deferral as the banner callbacks, used when there is no banner URL.
     */
    private void refreshCanvasAfterLayout() {
        canvasContainer.post(this::onCanvasLayout);
    }

    private void onCanvasLayout() {
        buildPcuCanvas(canvasContainer.getWidth(), canvasContainer.getHeight());
    }

    /**
     * Returns without changes on a zero size. Otherwise it clears the container so repeated calls
     * replace the editor, and ensures a registry item exists for productId. A missing template
     * then leaves the container empty. The portrait mask region gives the slot's size and bounds,
     * with all eight padding values zero.
     */
    private void buildPcuCanvas(int viewWidth, int viewHeight) {
        if (viewWidth > 0 && viewHeight > 0) {
            canvasContainer.removeAllViews();

            PopSocketItem popSocketItem = PopSocketItemRegistry.getInstance().getOrCreateItem(productId);

            PopSocketTemplate template = PopSocketTemplateManager.getInstance()
                    .getTemplate(productId);
            if (template == null) {
                return;
            }

            template.getWidth();
            template.getHeight();

            ImageRegion portraitMask = PopSocketTemplateManager.getInstance()
                    .getMaskRect("portrait");
            // The mask's url serves as the factory key for building the slot map.
            String factoryKey = portraitMask.url;

            PhotoLayout2 photoLayout = new PhotoLayout2();
            photoLayout.width = (int) portraitMask.width;
            photoLayout.height = (int) portraitMask.height;
            photoLayout.bounds = new RectF(portraitMask.left, portraitMask.top, portraitMask.right, portraitMask.bottom);
            photoLayout.padding = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
            HashMap<String, PCUView.LayerSpec> slotMap = PopSocketViewFactory.getInstance().buildSlotMap(productId, factoryKey, viewWidth, viewHeight, photoLayout);
            
            // Photo slots come from the factory's slot names; the layer list comes from its empty
            // list for this product.
            ArrayList<String> photoIds = PopSocketViewFactory.getInstance().getSlotNames(productId);
            ArrayList<String> layerIds = PopSocketViewFactory.getInstance().getEmptyList(productId);

            PCUView.ViewFlags flags = new PCUView.ViewFlags(true, true, true, false);
            pcuView = PopSocketViewFactory.getInstance().createView(getActivity(), productId, slotMap, photoIds, layerIds, flags, new PCUView.PCUViewListener() {
                @Override
                public void onViewReady(final PCUView view) {
                    // Editing and touch are turned on only once the view reports it is ready.
                    view.setEditable(true);
                    view.setEnabled(true);
                    view.setTouchEnabled(true);
                }

                @Override
                public void onPhotosLoaded(PCUView view) {
                    // Controls are re-evaluated when photos finish loading, as a cart item may
                    // exist by then.
                    setControlsEnabled(view);
                }

                @Override
                public void onCaptionClicked(PCUView view, String id) {
                    // Records the template and remembers the current cart item's id, so the next
                    // commit updates that registry item. It then opens a single-choice picker
                    // whose load callbacks do nothing.
                    PopSocketItemRegistry.getInstance().setCurrentTemplateId(productId);
                    if (currentItem != null) {
                        lastCartItemKey = currentItem.getItemId();
                    }
                    showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, canvasContainer, pcuView, productId, id, new PCUPhotoView.OnPhotoLoadListener() {
                        @Override
                        public void onLoadStarted(PCUPhotoView view) {
                        }

                        @Override
                        public void onLoadComplete(PCUPhotoView view) {
                        }

                        @Override
                        public void onLoadFailed(PCUPhotoView view) {
                        }
                    });
                }

                @Override
                public void onPhotoEdited(PCUView view, String id, MDPhotoEditHelper helper) {
                    // Edits go to the registry item captured when this canvas was built. An
                    // unknown slot key is ignored.
                    PopSocketPhoto photo2 = popSocketItem.getPhotoByKey(id);
                    if (photo2 != null) {
                        photo2.setImageMeta(helper.computeRelativeMeta());
                    }
                }

                @Override
                public void onPhotoClicked(PCUView view, String id) {
                    // a tap on the grip's only photo slot picks its photo, as the slot's hint does
                    onCaptionClicked(view, id);
                }

                @Override
                public void onViewCleared(PCUView view) {
                }
            });
            canvasContainer.addView(pcuView);
        }
    }

    @Override
    public void layoutSizeItem(ViewGroup wrapper, PhotoLayout2 layout, int horizontalPadding, int borderPx, int position) {
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap bitmap, ViewGroup parent, ViewGroup.LayoutParams params, ImageTouchView view, boolean enabled) {
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {
    }
    
    /**
     * The dialog is dismissed before the detached check so it never stays on screen. "Yes" clears
     * the cart, enables add-another and recreates the activity, so the screen is rebuilt with
     * add-another wording and banner. "No" hands back to the activity's onLoad.
     */
    @Override
    public void onChoice(boolean yes) {
        loadingDialog.dismiss();
        if (getActivity() == null) {
            return;
        }
        if (yes) {
            UpsellManager.getInstance().clearCart();
            PopSocketItemRegistry.getInstance().setAddAnotherEnabled(true);
            getActivity().recreate();
            return;
        }
        ((MDUpsellActivity) getActivity()).onLoad();
    }
    
    /**
     * Confirm removes this offer type's upsells, turns off add-another, cancels the activity and
     * only then resets the registry. The negative button just closes. Keep syncs every registry
     * item with its cart items before onLoad.
     */
    public void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(MyDealsResources.MyDealsStrings.leave_dialog_title);
        builder.setMessage(PopSocketItemRegistry.getInstance().canAddAnother()
                ? MyDealsResources.MyDealsStrings.leave_dialog_message_add_another
                : MyDealsResources.MyDealsStrings.leave_dialog_message);
        builder.setPositiveButton(MyDealsResources.MyDealsStrings.leave_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MDCart.getInstance().removeUpsellsForType(UpsellManager.getInstance().getSelectedOffer().getType());
                PopSocketItemRegistry.getInstance().setAddAnotherEnabled(false);
                ((MDUpsellActivity) getActivity()).onCancel();
                PopSocketItemRegistry.getInstance().reset();
            }
        });
        builder.setNegativeButton(MyDealsResources.MyDealsStrings.leave_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(MyDealsResources.MyDealsStrings.leave_dialog_keep, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                for (PopSocketItem item : PopSocketItemRegistry.getInstance().getItems()) {
                    item.syncCartItems();
                }
                ((MDUpsellActivity) getActivity()).onLoad();
            }
        });
        AlertDialog dialog = builder.create();
        // Colors are applied in the show listener because AlertDialog creates its buttons only
        // when the dialog is shown.
        dialog.setOnShowListener(shownDialog -> tintDialogButtons(dialog, shownDialog));
        dialog.show();
    }

    private void tintDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
    }

    /**
     * Refreshes the shared cartItems field from the cart on every call.
     */
    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    /**
     * A null registry list cancels and resets. An empty one finishes with onDone if a cart item is
     * being edited, or cancels and resets otherwise. A non-empty one asks the user through the
     * leave dialog.
     */
    public void proceedToNext() {
        ArrayList<PopSocketItem> items = PopSocketItemRegistry.getInstance().getItems();
        if (items == null) {
            ((MDUpsellActivity) getActivity()).onCancel();
            PopSocketItemRegistry.getInstance().reset();
        } else if (items.size() == 0) {
            if (currentItem != null) {
                ((MDUpsellActivity) getActivity()).onDone();
            } else {
                ((MDUpsellActivity) getActivity()).onCancel();
                PopSocketItemRegistry.getInstance().reset();
            }
        } else {
            showLeaveDialog();
        }
    }
    
    /**
     * Returns false without a current cart item. Otherwise, with a positive count, it writes the
     * sku, quantity and photo metadata into the matching registry item, or a new one, and sets
     * cartUpdated. It then syncs every registry item, calls onFlowComplete and registers this
     * fragment as the upsell listener.
     */
    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem currentCartItem = currentItem;
        if (currentCartItem == null) {
            return false;
        }
        MyDealsProductFactory.ProductSku productSku = selectedSku;
        int quantity = Integer.parseInt(quantityText.getTag().toString());
        if (quantity > 0) {
            if (TextUtils.isEmpty(lastCartItemKey)) {
                lastCartItemKey = currentItem.getItemId();
            }
            PopSocketItem copyItem = new PopSocketItem(productId);
            for (PopSocketItem item : PopSocketItemRegistry.getInstance().getItems()) {
                // Each registry item must hold at least one cart item, since its first one is
                // read. If several match, the last match wins.
                if (TextUtils.equals(lastCartItemKey, item.getCartItems().get(0).getItemId())) {
                    copyItem = item;
                }
            }
            String skuKey = productSku.getKey();
            if (PopSocketItemRegistry.getInstance().canAddAnother()) {
                // In add-another mode the cart gets the add-another product id instead of the sku
                // key.
                skuKey = productSku.getAddAnotherProductId();
            }
            // Metadata comes from the chosen item's first photo, or is null when it has none.
            currentCartItem.setUpsellWithMeta(skuKey, quantity, copyItem.getFirstPhoto() == null ? null : copyItem.getFirstPhoto().getImageMeta());
            copyItem.setSkuKey(skuKey);
            copyItem.setKeyAndCount(skuKey, quantity);
            // The item's cart list is reduced to exactly the current cart item.
            copyItem.getCartItems().clear();
            copyItem.addCartItem(currentCartItem);
            lastCartItemKey = currentCartItem.getItemId();
            PopSocketItem popSocketItem = PopSocketItemRegistry.getInstance().getOrCreateItem(productId);

            // The committed item takes the photos of the registry item that the editor writes to,
            // replacing its own.
            if (popSocketItem != null) {
                copyItem.getPhotos().clear();
                copyItem.getPhotos().addAll(popSocketItem.getPhotos());
            }
            PopSocketItemRegistry.getInstance().addItem(copyItem);
            cartUpdated = true;
            onCartChanged();
        }
        for (PopSocketItem i : PopSocketItemRegistry.getInstance().getItems()) {
            i.syncCartItems();
        }
        onFlowComplete();
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void selectPopSocketType() {
        // Drops all pop-socket items from the cart. Used by the toggle link and by onResume after
        // a dismissal.
        MDCart.getInstance().removeItemsForType(UpsellProductType.POPSOCKET);
    }

    @Override
    public void onDismissed() {
        // Deferred to onResume so the refresh happens once the fragment is visible again.
        refreshPending = true;
    }
}
