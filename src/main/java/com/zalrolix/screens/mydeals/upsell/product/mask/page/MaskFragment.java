/*
 * Builds the design screen for one mask product and turns the finished design into cart items.
 * onCreateView reads the template id and the selected offer and sku. It then restores or creates
 * the current MaskItem, which is held by the MaskItemManager singleton and read back by most
 * methods, and wires the caption, color and quantity controls. onResume loads a banner and then
 * builds the pager, whose layoutSizeItem callback places the single McMaskView on a page. The next
 * button leads through usesMaskLayout to submitDesign, which calls discardPendingItem, then
 * addToCart (snapshot the view, fill caption defaults, push cart items), then PromoImageDialog,
 * whose onChoice resets the screen or submits.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.ColorScheme;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskSkuProvider;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;
import com.zalrolix.screens.upload.UploadQueue;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.PromoImageDialog;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with UpsellManager as listener after a successful addToCart, and with
 * PromoImageDialog as the choice listener, so onDismissed and onChoice are driven from those two
 * objects.
 */
public class MaskFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener, PromoImageDialog.OnChoiceListener {
    private static final String TAG = "Mc_Mask";

    protected ImageView bannerView;
    protected RelativeLayout bannerContainer;
    private LinearLayout sizeButtonLayout, colorRow, colorRowOverflow, colorPanel;
    private LinearLayout buttonBar;
    private TextView countText, secondaryText;
    private Button nextButton;
    private PromoImageDialog progressDialog;
    private String templateId;

    /**
     * Resolved from MaskRegistry by templateId; onChoice(true) sets it to null, so setTemplateId
     * or onCreateView must run again before methods that read it.
     */
    private MaskLayer maskTemplate;
    /**
     * Read from the template; it decides which color buttons appear (none for 2 and 6, an
     * automatic pick for 5), whether controls are enabled, and whether addToCart snapshots the
     * view (1, 4, 5).
     */
    private int maskType = 1;
    /**
     * Quantity chosen in the picker dialog, starting at 1; applyCount stores it on the item under
     * the selected sku key.
     */
    private int photoCount = 1;
    private McMaskView maskView;
    /**
     * Set in onDismissed to the item current at that time; discardPendingItem takes its cart items
     * out of the cart before the next submission and then nulls this field.
     */
    private MaskItem pendingItem;

    /**
     * Passed to the photo picker each time a photo slot in the mask view is tapped.
     */
    private McMaskView.Marker pickerCallback = new McMaskView.Marker() {

    };
    /**
     * First measured page size from layoutSizeItem, kept so the mask size stays the same on later
     * layouts; setTemplateId zeroes both when the template id changes.
     */
    private int savedHeight = 0;
    private int savedWidth = 0;

    /**
     * Kept in creation order; index 0 counts as the unmodified original colors in the click
     * handler, and the seventh and later buttons go to the overflow row.
     */
    private List<WDCircleColorButton> colorButtons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the session is invalid; onResume checks getView() for this case
        // before it touches view fields.
        if (!isSessionValid()) {
            return null;
        }
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_mask, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // A template id set earlier through setTemplateId takes precedence; the argument is read
        // only when the field is still null.
        if (templateId == null && getArguments() != null) {
            templateId = getArguments().getString("templateId");
        }
        Logger.d(TAG, "onCreateView mTemplateId " + templateId);

        // Must run before loadOrCreateItem, because a new item takes its key from selectedSku,
        // which this call sets.
        MyDealsProductFactory.UpsellProduct product = loadUpsellProduct();
        MaskItem item = loadOrCreateItem();

        // Assigns the view fields that every setup call below reads, so it must come first.
        initViews();

        setupCaptionButton();
        setupColorButtons();
        updateButtonsEnabled();

        // Restores the saved quantity and makes the size row open the quantity picker.
        setupSizeSelector(item, product);

        // usesMaskLayout picks between the caption confirmation dialog and an immediate
        // submission.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usesMaskLayout();
            }
        });

        return rootView;
    }

    @Override
    protected void refreshData() {
        // Records only a tracking event; no data is reloaded here.
        UpsellTracker.trackDesignMcProduct("design_mcmask_size");
    }

    /**
     * Returns to the template pager with the reset flag false, unlike onChoice(true), which sets
     * it true before it shows the pager.
     */
    public void returnToTemplate() {
        ((MDUpsellTemplateActivity) getActivity()).setResetPosition(false);
        ((MDUpsellTemplateActivity) getActivity()).showViewPager();
    }

    /**
     * Takes the offer selected in UpsellManager and makes its first sku the selectedSku; when the
     * offer is missing or has no skus, selectedSku keeps whatever value it held before.
     */
    private MyDealsProductFactory.UpsellProduct loadUpsellProduct() {
        MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        List<MyDealsProductFactory.ProductSku> skus = null;
        if (null != product) {
            skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        }
        if (skus != null && skus.size() > 0) {
            selectedSku = skus.get(0);
        }
        return product;
    }

    /**
     * Uses the template id as the item uid. An existing item supplies its first cart item, which
     * is copied to cartItem and to UpsellManager. A new item gets the template id and the selected
     * sku key. Either way the item becomes current, and the other methods read it back through
     * getCurrentMaskItem.
     */
    private MaskItem loadOrCreateItem() {
        MaskItem maskItem = MaskItemManager.getInstance().getMaskItemByUid(templateId);
        maskTemplate = MaskRegistry.getMask(templateId);
        maskType = maskTemplate.getMaskType();
        if (maskItem == null) {
            maskItem = new MaskItem();
            maskItem.setTemplateId(templateId);
            maskItem.setKey(selectedSku.getKey());
        } else {
            cartItem = maskItem.getCartItem(0);
            UpsellManager.getInstance().setCartItem(maskItem.getCartItem(0));
        }

        MaskItemManager.getInstance().setCurrentMaskItem(maskItem);
        return maskItem;
    }

    private void setupSizeSelector(final MaskItem maskItem, MyDealsProductFactory.UpsellProduct product) {
        // A stored count of 0 means nothing was saved, so it falls back to 1; a stored 3 stays 3.
        // The count is read under the product's default key but written by applyCount under the
        // selected sku key.
        photoCount = maskItem.getPosition(product.getDefKey()) == 0 ? 1 : maskItem.getPosition(product.getDefKey());
        applyCount(maskItem, photoCount);

        sizeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current count under "count" and mode "count"; only the
                // returned count is used, and the size string is ignored.
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        photoCount = count;
                        applyCount(maskItem, photoCount);
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count", photoCount);
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.setTitle(AppState.getApplication().getString(MyDealsResources.Strings.select_quantity));
                dialog.show(MaskFragment.this.getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
    }

    /**
     * Stores the count on the item, then labels it from the field rather than the parameter; every
     * caller passes the field, so they agree. For example 3 gives the plural string with 3, and 1
     * gives the singular one.
     */
    private void applyCount(final MaskItem item, int photoCount) {
        item.putPosition(selectedSku.getKey(), photoCount);

        if (this.photoCount > 1) {
            countText.setText(getString(MyDealsResources.Strings.quantity_plural, this.photoCount));
        } else {
            countText.setText(getString(MyDealsResources.Strings.quantity_single, this.photoCount));
        }
    }

    private void initViews() {
        sizeButtonLayout = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.size_layout);
        colorPanel = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.color_panel);
        colorRowOverflow = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.color_row_overflow);
        colorRow = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.color_row);
        buttonBar = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.button_bar);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.Ids.view_pager);
        countText = (TextView) rootView.findViewById(MyDealsResources.Ids.count_text);
        secondaryText = (TextView) rootView.findViewById(MyDealsResources.Ids.secondary_text);
        nextButton = (Button) rootView.findViewById(MyDealsResources.Ids.next_button);
        bannerContainer = (RelativeLayout) rootView.findViewById(MyDealsResources.Ids.banner_container);
        bannerView = (ImageView) rootView.findViewById(MyDealsResources.Ids.banner_image);
        // The mask view is created in code rather than inflated; it joins a pager page only when
        // layoutSizeItem runs.
        maskView = new McMaskView(getActivity());

        adjustLayoutForDevice();
    }

    /**
     * Called after the mask view is attached in layoutSizeItem, so a newly placed view renders the
     * current item and template.
     */
    private void bindMaskData() {
        if (maskView != null) {
            maskView.setMaskData(maskType, MaskItemManager.getInstance().getCurrentMaskItem(), maskTemplate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // Recomputed on each resume because the current item's first cart item can change while
        // the screen is away.
        updateButtonsEnabled();
        // Each path of loadBanner that passes its offer check ends in setupViewPager, so the pager
        // is built only after the banner is chosen.
        loadBanner();
    }

    protected void setupViewPager() {
        // The adapter is built with this fragment and the current template id.
        pagerAdapter = new MDBaseUpsellFragment.SizeImagePagerAdapter(this, templateId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    private void setupColorButtons() {
        // Clears earlier buttons and both rows, because this runs again each time the view is
        // rebuilt after setTemplateId.
        colorButtons.clear();
        colorPanel.setVisibility(View.VISIBLE);
        colorRowOverflow.removeAllViews();
        colorRow.removeAllViews();
        colorRowOverflow.setVisibility(View.GONE);

        final MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
        List<ColorScheme> list = new ArrayList<>(maskTemplate.getColorSchemes());

        // Mask types 2 and 6 get no color buttons
        if (maskType == 2 || maskType == 6 || list.isEmpty()) {
            return;
        }
        // Type 5 shows no buttons, but it still applies the first scheme as the note and the style
        // so that the design has colors.
        if (maskType == 5) {
            ColorScheme scheme = list.get(0);
            maskItem.setNote(scheme.color);
            maskItem.setSelectedStyle(scheme);
            return;
        }

        // Each scheme gets a round button colored from its parsed color string; the scheme itself
        // rides in the tag for the click handler.
        for (ColorScheme scheme : list) {
            final String colorName = scheme.color;
            final WDCircleColorButton button = new WDCircleColorButton(getContext(), LegacyUtils.getIntegerFromString(colorName));
            button.setTag(scheme);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects this button and deselects the rest, marks the item modified unless
                    // this is the first button, stores the color as note and style, then
                    // re-renders the mask view with its own current type and template.
                    try {
                        WDCircleColorButton currentButton = (WDCircleColorButton) v;
                        currentButton.setSelected(true);
                        for (WDCircleColorButton btn : colorButtons) {
                            if (v != btn) {
                                btn.setSelected(false);
                            }
                        }

                        ColorScheme bg = (ColorScheme) v.getTag();
                        // The first button keeps the original colors
                        if (colorButtons.indexOf(currentButton) == 0) {
                            maskItem.setModified(false);
                        } else {
                            maskItem.setModified(true);
                        }
                        maskItem.setNote(bg.color);

                        maskItem.setSelectedStyle(bg);
                        maskView.setMaskData(maskView.getMaskType(), maskItem, maskView.getMaskTemplate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final RelativeLayout currentLayout = new RelativeLayout(getActivity());
            LinearLayout.LayoutParams relativeLayoutParams = null;
            RelativeLayout.LayoutParams paramsBtn = null;
            // Splits the screen width minus 100dp into six cells. For example 1080px at density 3
            // gives (1080 - 300) / 6 = 130px. Tablets use a fixed 60dp button, the PHONE_1x2 type
            // a square cell, and other phones a button at 90% of the cell (117px here).
            int boxSize = (LegacyUtils.getScreenWidth(getActivity()) - LegacyUtils.dpToPixels(getActivity(), 100.0F)) / 6;
            if (LegacyUtils.isTablet(AppState.getApplication())) {
                int addNewButtonSize = LegacyUtils.dpToPixels(getActivity(), 60.0F);
                relativeLayoutParams = new LinearLayout.LayoutParams(boxSize, addNewButtonSize);
                paramsBtn = new RelativeLayout.LayoutParams(addNewButtonSize, addNewButtonSize);
                paramsBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                    relativeLayoutParams = new LinearLayout.LayoutParams(boxSize, boxSize);
                    paramsBtn = new RelativeLayout.LayoutParams(boxSize, boxSize);
                } else {
                    int addNewButtonSize = (int) (boxSize * 0.9F);
                    relativeLayoutParams = new LinearLayout.LayoutParams(boxSize, addNewButtonSize);
                    paramsBtn = new RelativeLayout.LayoutParams(addNewButtonSize, addNewButtonSize);
                }
            }

            // Added before the selection check so that indexOf in the click handler can find it,
            // and so the list size can pick the row below.
            colorButtons.add(button);

            // Restores an earlier choice: performClick runs the listener at once, which reapplies
            // the stored scheme and the modified flag to the mask view.
            if (maskItem.getNote() != null) {
                if (TextUtils.equals(maskItem.getNote(), scheme.color)) {
                    button.setSelected(true);
                    button.performClick();
                }
            }

            paramsBtn.addRule(RelativeLayout.CENTER_VERTICAL);

            currentLayout.addView(button, paramsBtn);

            // The first six buttons fill the main row and the rest go to the overflow row, which
            // is made visible then; eight schemes give 6 + 2.
            if (colorButtons.size() < 7) {
                colorRow.addView(currentLayout, relativeLayoutParams);
            } else {
                colorRowOverflow.setVisibility(View.VISIBLE);
                colorRowOverflow.addView(currentLayout, relativeLayoutParams);
            }
        }

        // With no color stored yet, clicking the first button applies the original scheme and
        // leaves the item unmodified.
        if (TextUtils.isEmpty(maskItem.getNote())) {
            colorButtons.get(0).performClick();
        }

        // A single scheme offers no choice, so its row is hidden.
        if (colorButtons.size() <= 1)
            colorRow.setVisibility(View.GONE);
    }

    /**
     * The caption row appears only when the template has a text slot, and tapping it opens the
     * text editor through finishEditing. The label reads add_text when neither the slot's default
     * caption nor the item's caption has text, and edit_text otherwise.
     */
    private void setupCaptionButton() {
        final View containerLayout = rootView.findViewById(MyDealsResources.Ids.caption_layout);
        final TextView editButton = (TextView) rootView.findViewById(MyDealsResources.Ids.caption_button);
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditing();
            }
        });

        TextSlot slot = maskTemplate.getFirstTextSlot();
        if (slot != null) {
            containerLayout.setVisibility(View.VISIBLE);
            MaskCaption caption = MaskItemManager.getInstance().getCurrentMaskItem().getFirstCaption();
            if (TextUtils.isEmpty(slot.default_caption) && (caption == null || TextUtils.isEmpty(caption.getText()))) {
                editButton.setText(MyDealsResources.Strings.add_text);
            } else {
                editButton.setText(MyDealsResources.Strings.edit_text);
            }
        } else {
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Types 1, 4 and 5 are always enabled; other types need a current item that already has a
     * first cart item.
     */
    private void updateButtonsEnabled() {
        boolean enable = maskType == 1 || maskType == 5
                || (MaskItemManager.getInstance().getCurrentMaskItem() != null
                && MaskItemManager.getInstance().getCurrentMaskItem().getCartItem(0) != null) || maskType == 4;
        countText.setEnabled(enable);
        secondaryText.setEnabled(enable);
        sizeButtonLayout.setEnabled(enable);
        nextButton.setEnabled(enable);
    }

    /**
     * When the id differs, the cached page size is cleared and the template and type are reloaded
     * before the view is rebuilt.
     */
    public void setTemplateId(String templateId) {
        if (null != templateId && !templateId.equals(this.templateId)) {
            savedHeight = 0;
            savedWidth = 0;
        }
        this.templateId = templateId;
        maskTemplate = MaskRegistry.getMask(templateId);
        maskType = maskTemplate.getMaskType();

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            trans.setReorderingAllowed(false);
        }
        // Detaching and re-attaching rebuilds the view, so onCreateView runs again against the new
        // template (two transactions: in one, the fragment library keeps the view).
        trans.detach(this).commitNow();
        getActivity().getSupportFragmentManager().beginTransaction().attach(this).commit();
    }

    /**
     * Asks whether to go on with the current caption: yes submits, and no opens the text editor.
     */
    private void showConfirmDialog() {
        try {
            AlertDialog dlg = new AlertDialog.Builder(getActivity())
                    .setMessage(MyDealsResources.Strings.confirm_caption)
                    .setPositiveButton(MyDealsResources.Strings.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            submitDesign();

                        }
                    })
                    .setNegativeButton(MyDealsResources.Strings.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If user selects no, direct to text input
                            finishEditing();
                            dialog.dismiss();
                        }
                    })
                    .create();

            // Tinting waits for the show listener, since AlertDialog.getButton returns the buttons
            // only once the dialog is shown.
            dlg.setOnShowListener((DialogInterface dialog) -> tintDialogButtons(dlg, dialog));
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tintDialogButtons(AlertDialog dlg, DialogInterface dialog) {
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
    }

    /**
     * Returns true once every photo slot is filled and the cart items are pushed, and false when
     * there is no current item or photos are missing. For types 1, 4 and 5 the rendered view is
     * first saved as a new photo and cart item, which is what fills the slot.
     */
    public boolean addToCart() {
        if (maskType == 1 || maskType == 4 || maskType == 5) {
            savePhotoFromView();
        }
        MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();

        if (maskItem == null) {
            return false;
        }

        if (maskItem.areAllPhotosSet()) {
            if (selectedSku != null) {
                for (MDCart.MDCartItem item : maskItem.getCartItems()) {
                    // The count is read again for each cart item and written back unchanged after
                    // the item is tagged.
                    int photoCount = maskItem.getPosition(selectedSku.getKey());
                    MaskCaption caption = maskItem.getFirstCaption();
                    if (caption != null) {
                        try {
                            TextSlot slot = maskTemplate.getFirstTextSlot();
                            // Caption defaults: the slot's default text is used unless the caption
                            // was edited locally or already has text. The color comes from the
                            // selected scheme's default text color, or else from the slot's color
                            // resource.
                            if (!caption.isLocalEdited() && TextUtils.isEmpty(caption.getText())) {
                                caption.setText(slot.default_caption);
                            }
                            if (TextUtils.isEmpty(caption.getColor())) {
                                ColorScheme scheme = maskItem.getSelectedStyle();
                                if (scheme != null && !TextUtils.isEmpty(scheme.defaultTextColor)) {
                                    caption.setColor(scheme.defaultTextColor);
                                } else {
                                    caption.setColor(LegacyUtils.getStringFromResource(slot.color));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (maskItem.getFirstPhoto() != null) {
                        item.setUpsellWithMeta(selectedSku.getKey(), photoCount, maskItem.getFirstPhoto().getImageMeta());
                    }
                    maskItem.putPosition(selectedSku.getKey(), photoCount);
                    MDCart.getInstance().addItem(item);
                    MaskItemManager.getInstance().addMaskItem(maskItem);
                }
                onPhotoChanged();
            }

            onSessionCleared();
            // Registers this fragment with UpsellManager; discardPendingItem clears that
            // registration again.
            UpsellManager.getInstance().setListener(this);
            return true;
        } else {
            MaskLayer tpl = MaskRegistry.getMask(maskItem.getTemplateId());
            if (tpl != null) {
                ArrayList<PhotoSlot> slots = tpl.getPhotoSlots();
                if (slots != null && !slots.isEmpty()) {
                    // Shortfall is the number of slots minus the filled photos. For example 3
                    // slots with 1 filled gives 2 and the plural message; exactly 1 gives the
                    // singular message.
                    int shortfall = slots.size() - maskItem.countFilledPhotos();
                    if (shortfall != 1) {
                        showErrorDialog(String.format(
                                AppState.getApplication().getString(MyDealsResources.Strings.photos_missing), shortfall));
                    } else {
                        showErrorDialog(AppState.getApplication().getString(MyDealsResources.Strings.photo_missing));
                    }
                }
            }
            return false;
        }
    }

    public void savePhotoFromView() {
        Photo photo = new Photo();
        Bitmap bm = maskView.getCachedBmpOfView();
        photo.width = bm.getWidth();
        photo.from = Source.Local;
        photo.timestamp = System.currentTimeMillis();
        photo.height = bm.getHeight();
        // createCacheImagePath names the file by the current millisecond, so each snapshot gets
        // its own path.
        String localPath = LegacyUtils.saveBitmapToFile(bm, createCacheImagePath());
        photo.path = "file://" + localPath;
        File file = new File(localPath);
        photo.name = file.getName();
        photo.size = String.valueOf(file.length());
        photo.id = photo.path;
        MDCart.MDCartItem item = MDCart.getInstance().addPhotoItem(photo.path, null
                , photo.path, photo, false);

        item.setJustForUpsell(true);
        UpsellManager.getInstance().setCartItem(item);
        // Reads the cart item back from UpsellManager after selecting it, so the field and the
        // manager hold the same item.
        cartItem = UpsellManager.getInstance().getSelectedCartItem();
        MaskPhoto maskPhoto = new MaskPhoto();
        maskPhoto.setPreviewPath(UpsellManager.getInstance().getSelectedCartItem().getPhotoId());

        MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
        maskItem.addPhoto(maskPhoto);
        maskItem.addCartItem(cartItem);
        maskItem.setLabel(cartItem.getPhotoId());
        MaskItemManager.getInstance().setCurrentMaskItem(maskItem);
        UploadQueue.getInstance().startUpload(cartItem.getPhotoId());
    }

    /**
     * A valid caption at index 0 needs confirmation first, so the result is false; otherwise it
     * submits at once and returns true, even when addToCart fails.
     */
    @Override
    public boolean usesMaskLayout() {
        if (MaskItemManager.getInstance().getCurrentMaskItem().hasValidCaption(0)) {
            showConfirmDialog();
            return false;
        } else {
            submitDesign();
            return true;
        }
    }

    /**
     * Removes the cart items of the previous pending submission first, so they are not left in the
     * cart beside the new ones; the progress dialog opens only when addToCart succeeds.
     */
    private void submitDesign() {
        discardPendingItem();

        if (!addToCart()) {
            return;
        }

        progressDialog = new PromoImageDialog(getActivity(), this);
        progressDialog.show();
    }

    @Override
    public void onChoice(boolean submit) {
        // The dialog is dismissed before either branch switches the activity's view.
        progressDialog.dismiss();

        if (submit) {
            MaskItemManager.getInstance().setCurrentMaskItem((MaskItem) null);
            // Clears the current item, the template and the item map, so the next template starts
            // from a fresh item.
            maskTemplate = null;
            templateId = null;
            MaskItemManager.getInstance().getMaskItemMap().clear();
            ((MDUpsellTemplateActivity) getActivity()).setResetPosition(true);
            // The shipping JSON is built from the mask order before the activity switches views.
            MDCart.getInstance().setShippingAddressJson(MDCart.getInstance().buildOrderJson(com.zalrolix.screens.mydeals.upsell.UpsellProductType.MASK));
            ((MDUpsellTemplateActivity) getActivity()).showViewPager();
        } else {
            ((MDUpsellTemplateActivity) getActivity()).submit();
        }
    }

    /**
     * Each cart item of the pending item leaves the cart and loses its upsell for the selected
     * sku. The item itself is reset only when it is no longer current, since the current one is
     * still being edited. The listener and ready flag are cleared even when the item has no cart
     * items, and any exception is printed and swallowed.
     */
    public void discardPendingItem() {
        try {
            if (pendingItem == null) {
                return;
            }

            if (pendingItem.getCartItems() != null && pendingItem.getCartItems().size() > 0) {
                for (MDCart.MDCartItem cartItem : pendingItem.getCartItems()) {
                    MDCart.getInstance().removeItem(cartItem);
                    cartItem.removeUpsell(selectedSku.getKey());
                }
                if (pendingItem != MaskItemManager.getInstance().getCurrentMaskItem()) {
                    pendingItem.reset();
                }
                MaskItemManager.getInstance().getMaskItems().remove(pendingItem);
            }
            onPhotoChanged();
            onSessionCleared();
            UpsellManager.getInstance().setListener(null);
            pendingItem = null;
            MaskItemManager.getInstance().setReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap bitmap, ViewGroup parent, ViewGroup.LayoutParams params
            , ImageTouchView imageTouchView, boolean isClear) {
    }

    public void onSessionCleared() {
    }

    public void onPhotoChanged() {
    }

    @Override
    public void layoutSizeItem(final ViewGroup group, PhotoLayout2 layout, int horizontalPadding, final int borderPx, final int position) {
        // Keeps the first measured size. For example a first call of 1000 high and 800 wide is
        // saved; a later call of 900 high and 800 wide still uses 1000, while a width of 600 uses
        // its own height and leaves the cache as it was.
        int h = group.getHeight();
        int w = group.getWidth();
        // keep the first measured height while the width stays the same
        if (savedHeight > 0 && savedWidth == w) {
            h = savedHeight;
        }
        if (savedHeight == 0 || savedWidth == 0) {
            savedHeight = h;
            savedWidth = w;
        }

        FrameLayout mcmaskContainer = (FrameLayout) group.findViewById(MyDealsResources.Ids.mask_container);
        RelativeLayout container = (RelativeLayout) group.findViewById(MyDealsResources.Ids.mask_layout);

        mcmaskContainer.setVisibility(View.VISIBLE);
        mcmaskContainer.getLayoutParams().height = h;

        // Makes the mask container square; the gravity set inside layoutMaskSquare is replaced
        // with CENTER here.
        FrameLayout.LayoutParams params = layoutMaskSquare(h, w, container);
        params.gravity = Gravity.CENTER;
        // The mask view gets its target size before it is attached and bound.
        maskView.viewWidth = params.width;
        maskView.viewHeight = params.height;

        container.removeAllViews();
        // One mask view is reused on every call; it is removed from its old parent first, because
        // Android throws when a view that has a parent is added again.
        if (maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        container.addView(maskView, params.width, params.height);
        bindMaskData();
        // A tap on a photo slot opens a single-choice picker for that slot id; a tap elsewhere on
        // the mask opens the text editor.
        maskView.setCallBack(new McMaskView.MaskCallback() {
            @Override
            public void onSlotTapped(String sid) {
                MaskFragment.this.showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, group, maskView, templateId, sid, pickerCallback);
            }

            @Override
            public void onMaskClicked() {
                finishEditing();
            }
        });
    }

    /**
     * Clears the caption's initial-slot flag, printing any JSON error, then asks the activity for
     * the text editor on this template and the current pager page.
     */
    private void finishEditing() {
        MaskCaption caption = maskView.getMaskCaption();
        if (caption != null) {
            try {
                caption.setTextSlotInitial(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((MDUpsellTemplateActivity) getActivity()).showTextEdit(templateId, viewPager.getCurrentItem());
    }

    /**
     * The side is the smaller of the height and the width minus 100dp. For example h = 900 and w =
     * 1080 with 100dp = 300 gives min(900, 780) = 780.
     */
    private FrameLayout.LayoutParams layoutMaskSquare(int h, int w, ViewGroup container) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.width = Math.min(h, w - LegacyUtils.dpToPixels(getContext(), 100.0F));
        params.height = params.width;
        return params;
    }

    public void adjustLayoutForDevice() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sizeButtonLayout.getLayoutParams();
        // Tablets and the PHONE_1x2 screen type get a 20dp top margin and 34dp bottom padding;
        // other phones get 5dp and 10dp.
        if (LegacyUtils.isTablet(AppState.getApplication()) || LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            params.topMargin = LegacyUtils.dpToPixels(getActivity(), 20.0F);
            buttonBar.setPadding(0, 0, 0, LegacyUtils.dpToPixels(getActivity(), 34.0F));
        } else {
            params.topMargin = LegacyUtils.dpToPixels(getActivity(), 5.0F);
            buttonBar.setPadding(0, 0, 0, LegacyUtils.dpToPixels(getActivity(), 10.0F));
        }
    }

    @Override
    public void onVisibilityChanged2(boolean visibility) {
    }

    @Override
    public void onDismissed() {
        // Remembers the current item so the next submitDesign can discard its cart items; the
        // ready flag is true exactly when such an item exists.
        pendingItem = MaskItemManager.getInstance().getCurrentMaskItem();
        if (null == pendingItem) {
            MaskItemManager.getInstance().setReady(false);
        } else {
            MaskItemManager.getInstance().setReady(true);
        }
    }

    public String createCacheImagePath() {
        // Files go under cache/view/ with the current millisecond as name and a .jpg extension;
        // the folder is created when missing.
        File folder = new File(getContext().getCacheDir() + File.separator + "view");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    private void loadBanner() {
        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();

        if (product == null) {
            return;
        }

        applySmartTopMargin(product, bannerView);
        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();

        // Every "_designer" in the URL is replaced. With a deeplink selection, an item that is not
        // ready while the cart holds masks gives "_pcu_deeplink", and any other state gives
        // "_free_pcu_deeplink". Without one, "_free_designer" is used while an upsell is in
        // progress and either the item is ready or the cart holds no masks.
        if (MaskSkuProvider.getInstance().isDeeplinkSelection()) {
            if (!MaskItemManager.getInstance().isReady() && MaskItemManager.getInstance().getCartMaskCount() > 0) {
                url = url.replace("_designer", "_pcu_deeplink");
            } else {
                url = url.replace("_designer", "_free_pcu_deeplink");
            }
        } else if (UpsellManager.getInstance().isInProgress() && (MaskItemManager.getInstance().isReady()
                || MaskItemManager.getInstance().getCartMaskCount() == 0)) {
            url = url.replace("_designer", "_free_designer");
        }

        if (!TextUtils.isEmpty(url)) {
            // A URL that does not end in jpg, jpeg or png is read as a JSON live banner, cached in
            // SecurePreferencesManager under the URL's hashCode; a cache hit skips the request.
            if (!(url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png"))) {
                final String bannerUrl = url;
                String key = bannerUrl.hashCode() + "";
                String json = SecurePreferencesManager.getInstance().getString(key, "");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        showLiveBanner(new JSONObject(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setupViewPager();
                } else {
                    RetrofitClient.subscribeRequest(
                            RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl),
                            new ApiCallback() {
                                @Override
                                public void onSuccess(Object model) {
                                    handleResult((JSONObject) model);
                                }

                                public void handleResult(JSONObject jsonObj) {
                                    // When the fragment has lost its context or the response is
                                    // empty, nothing is cached or shown, but the pager is still
                                    // set up.
                                    if (getContext() != null && jsonObj != null) {
                                        // Only the "value" object is cached and shown, so a cache
                                        // hit later passes that same object to showLiveBanner.
                                        JSONObject json = jsonObj.optJSONObject("value");
                                        if (json != null) {
                                            SecurePreferencesManager.getInstance().putString(bannerUrl.hashCode() + "",
                                                    json.toString());
                                            showLiveBanner(json);
                                        }
                                    }
                                    setupViewPager();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    setupViewPager();
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                }
            } else {
                BannerImageLoader.getInstance().displayLargeImage(url, bannerView, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            // Scales the banner to screen width with the image's aspect ratio; a
                            // 1200x400 image on a 1080px screen becomes 1080 x 360.
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        setupViewPager();
                    }
                });
            }
        } else {
            setupViewPager();
        }
    }

    /**
     * Hides the image banner and replaces the container's children with the live banner view. When
     * "add_another" or "free" is missing or null, the whole JSON is bound; otherwise a locked sku
     * selection binds "add_another" and an unlocked one binds "free".
     */
    private void showLiveBanner(JSONObject json) {
        MaskLiveBannerView liveBannerView = new MaskLiveBannerView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerView.setVisibility(View.GONE);
        if (json.isNull("add_another") || json.isNull("free")) {
            liveBannerView.bindLayout(json);
        } else {
            if (MaskSkuProvider.getInstance().isLocked()) {
                liveBannerView.bindLayout(json.optJSONObject("add_another"));
            } else {
                liveBannerView.bindLayout(json.optJSONObject("free"));
            }
        }
        liveBannerView.setLayoutParams(params);
        bannerContainer.removeAllViews();
        bannerContainer.addView(liveBannerView);
    }

    /**
     * Shows the message with a single OK button that only dismisses the dialog; any failure to
     * show it is printed and swallowed.
     */
    private void showErrorDialog(String msg) {
        try {
            AlertDialog dlg = new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton(MyDealsResources.Strings.ok, (dialog, which) -> dismissDialog(dialog, which)
                    )
                    .create();

            dlg.setOnShowListener(dialog -> tintErrorDialogButtons(dlg, dialog));
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void tintErrorDialogButtons(AlertDialog dlg, DialogInterface dialog) {
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
    }
}
