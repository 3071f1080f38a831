/*
 * Runs the upsell design flow for a single product type by swapping pages in one container:
 * template selection, item page, design page, size page and text editing. onCreate settles the
 * product, loads that product's parameters and opens the first page. Each show method sets up the
 * toolbar, builds its fragment only the first time, passes it a key through a setter, and then
 * calls showFragment, which hides every other fragment. onBackPressed checks which cached fragment
 * is visible to choose the page to go back to. At the outermost level it either leaves, skips the
 * upsell or asks the user through a dialog. submit and skipUpsell end the flow by handing the
 * shared timer to the inherited upload or finish methods.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.BlanketSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketItemFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketParam;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyParam;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskSkuProvider;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskParam;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockParam;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugShamrockFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.McDreamyFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.page.PillowViewPagerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class MDUpsellTemplateActivity extends MDBaseCheckoutActivity implements UpsellManager.UpsellListener {
    /**
     * Design-page fragment, created once in showDesignPage and then reused. Its concrete type
     * depends on the product. The action button submits only when this is non-null and reports
     * usesMaskLayout. onBackPressed, submit and onActivityResult all act on it.
     */
    private MDBaseUpsellFragment upsellFragment;
    /**
     * Template-selection fragment, created once in showViewPager. It stays null for products that
     * showViewPager does not handle, and onNavBarStateChanged forwards nav-bar changes only to
     * this fragment.
     */
    private MDBaseFragment viewPagerFragment;
    /**
     * Text-editing fragment, created once in showTextEdit. onBackPressed dispatches to it by its
     * concrete class, so each product's editor handles its own back press.
     */
    private MDBaseFragment textEditFragment;
    /**
     * Item page, created only for BLANKET in showItemPage; for every other product it stays null.
     */
    private MDBaseFragment itemFragment;
    /**
     * Size page, created only for DYNAMIC in showSizePage. While it is visible, it takes
     * precedence over every other page when back is pressed.
     */
    private MDBaseDesignFragment sizeFragment;
    /**
     * Shared bottom button. Each page switch except showItemPage and showSizePage hides it, and
     * onVisibilityChanged2 enables or disables it.
     */
    private Button actionButton;
    /**
     * Taken from the "isFromUploading" intent extra, with false when the extra is absent. When
     * true, onCreate skips template selection and opens the design page for the primary label.
     */
    private boolean fromUploading;
    /**
     * Key of the template being designed. Back navigation uses it to reopen the design page or the
     * blanket item page.
     */
    private String selectedTemplateId;
    /**
     * Single timer handed to uploadCartItems and finishUpsellFlow. onDestroy cancels it, and a
     * cancelled Timer cannot schedule further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Fragment container view. Each back press passes it to LegacyUtils.setViewHiddenFlag before
     * navigating.
     */
    private View focusView;
    /**
     * Stays 0 unless onCreate finds "TimeOutTimeStamp" in the saved instance state.
     */
    private long timeoutTimestamp = 0;

    // Param
    private McDreamyParam dreamyParam = null;
    /**
     * Like dreamyParam above, each param is filled in onCreate only when the product matches, and
     * otherwise stays null. showDesignPage reads shamrockParam to decide whether a mug opens as
     * the shamrock variant.
     */
    private McBlanketParam blanketParam = null;
    private McShamRockParam shamrockParam = null;
    private McMaskParam maskParam = null;

    /**
     * Sets up the activity in a fixed order. super runs first, then the product is settled, then
     * the layout is inflated before any findViewById. The product's parameters are loaded before
     * the first page is chosen, so the design pages can read them. Upsell mode is enabled last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens, so the text-editing fields and the
        // bottom button are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        fromUploading = getIntent().getBooleanExtra("isFromUploading", false);

        // The intent product is read only when not coming from My Deals. Otherwise the product
        // keeps the value it already holds from the base class.
        if (!fromMyDeals) {
            try {
                // A value of another Serializable type makes the cast throw. That exception is
                // caught and printed, and product keeps its previous value.
                Serializable serializableExtra = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
                if (serializableExtra != null) {
                    product = (UpsellProductType) serializableExtra;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.d("test mydeal", " product = " + product);

        // Sends a "design_page" tracking event each time the activity is created, including after
        // recreation. Only a successful response is logged, and failures are ignored.
        EventTracker.getInstance().trackMugs("design_page",
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The cast expects a JSONObject. logResponse logs an empty string for
                        // null.
                        logResponse((JSONObject) object);
                    }

                    @Override
                    public void onFailure(String s) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    public void logResponse(JSONObject responseObject) {
                        Logger.d("urlTrackMugs", responseObject!=null?responseObject.toString():"");
                    }
                });

        // Must run before the findViewById calls below, or they would find no views.
        setContentView(MyDealsResources.LayoutIds.activity_upsell_template);

        focusView = findViewById(MyDealsResources.ViewIds.fragment_container);
        actionButton = (Button) findViewById(MyDealsResources.ViewIds.action_button);
        actionButton.setText(MyDealsResources.MyDealsStrings.action_button_label);
        // A click does nothing unless a design fragment exists and reports usesMaskLayout. Only
        // then does it submit the design.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(upsellFragment != null && upsellFragment.usesMaskLayout()) {
                    submit();
                }
            }
        });


        // Get Parameter for which product
        if (product == UpsellProductType.BLANKET) {
            // Blanket, pillow and mask read their param and start loading their SKU info. Mug only
            // reads its param. DYNAMIC and JOURNAL load nothing here.
            blanketParam = BlanketSkuManager.getInstance().getBlanketParam();
            BlanketSkuManager.getInstance().loadSkuInfos();
        }
        else if (product == UpsellProductType.PILLOW) {
            dreamyParam = DreamySkuManager.getInstance().getDreamyParam();
            DreamySkuManager.getInstance().getAllSkuInfos();
        }
        else if (product == UpsellProductType.MASK) {
            maskParam = MaskSkuProvider.getInstance().getMaskParam();
            MaskSkuProvider.getInstance().getAllSkuInfos();
        }
        else if (product == UpsellProductType.MUG) {
            shamrockParam = McShamRockManager.getInstance().getParam();
        }

        // Chooses the first page for every product type using DynamicProductManager. Coming from
        // uploading opens the design page for the primary label. Otherwise the template picker
        // opens if selection is needed, or else the design page for the first sorted key. With a
        // null or empty key list, no page is shown.
        if (product != null) {
            // Set initial fragment
            if (fromUploading) {
                String key = DynamicProductManager.getInstance().getPrimaryLabel();
                showDesignPage(key);
            } else if (DynamicProductManager.getInstance().isTemplateSelectionNeeded()) {
                showViewPager();
            } else {
                ArrayList<String> sortProductKeys = DynamicProductManager.getInstance().getSortedProductKeys();
                if (sortProductKeys != null && sortProductKeys.size() > 0) {
                    String key = sortProductKeys.get(0);
                    showDesignPage(key);
                }
            }
        }

        // The saved timestamp is restored only after the first page has been requested, and only
        // when the key is present.
        if (savedInstanceState != null) {
            Logger.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            if (savedInstanceState.containsKey("TimeOutTimeStamp")) {
                timeoutTimestamp = savedInstanceState.getLong("TimeOutTimeStamp");
            }
        }

        UpsellManager.getInstance().enableUpsellMode();
    }

    /**
     * Results reach only the design fragment; the other pages hosted here never see them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (upsellFragment != null) {
            upsellFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Cancels the timer so no scheduled upload or finish task runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        Logger.d("==================", "timer.cancel");
    }

    /**
     * Exposes the shared bottom button to callers outside the activity.
     */
    public Button getButton() {
        return actionButton;
    }

    /**
     * Tests the cached pages in a fixed order: size, design, item, text edit, then the outermost
     * template level. Only the first visible match acts. Because showFragment hides all other
     * fragments, normally only one page is visible; the order decides the result if more than one
     * is. Each branch returns, except DYNAMIC on the design page without template selection, which
     * falls through.
     */
    @Override
    public void onBackPressed() {

        // Runs before any navigation, on every back press.
        LegacyUtils.setViewHiddenFlag(MDUpsellTemplateActivity.this, focusView);

        // From the size page, DYNAMIC returns to the design page of the selected template, and
        // every other product returns to the template picker.
        if (sizeFragment != null && sizeFragment.isVisible()) {
            switch (product) {
                case DYNAMIC: {
                    showDesignPage(getSelectedTemplateId());
                    return;
                }
                default: {
                    showViewPager();
                    return;
                }
            }
        }
        // From the design page, DYNAMIC goes back to the picker only if template selection is
        // needed. Otherwise it falls through to the later checks and ends in the outermost block,
        // whose condition then holds. BLANKET returns to its item page, and MASK lets the fragment
        // return to its template.
        if (upsellFragment != null && upsellFragment.isVisible()) {
            switch (product) {
                case DYNAMIC: {
                    if (DynamicProductManager.getInstance().isTemplateSelectionNeeded()) {
                        showViewPager();
                        return;
                    }
                    // Without template selection, continue with the checks below
                    break;
                }
                case BLANKET: {
                    showItemPage(getSelectedTemplateId());
                    return;
                }
                case MASK: {
                    ((MaskFragment) upsellFragment).returnToTemplate();
                    return;
                }
                default: {
                    showViewPager();
                    return;
                }
            }
        }
        // From the blanket item page, back always returns to the template picker.
        if (itemFragment != null && itemFragment.isVisible()) {
            showViewPager();
            return;
        }
        // Each known editor type handles back itself. Any other editor, such as the journal
        // editor, returns to the design page for the selected template.
        if (textEditFragment != null && textEditFragment.isVisible()) {
            if (textEditFragment instanceof MugTextEditFragment) {
                ((MugTextEditFragment) textEditFragment).handleBack();
            }
            else if (textEditFragment instanceof PillowTextEditFragment) {
                ((PillowTextEditFragment) textEditFragment).confirmExit();
            }
            else if (textEditFragment instanceof MaskTextEditFragment) {
                ((MaskTextEditFragment) textEditFragment).returnToTemplate();
            }
            else if (textEditFragment instanceof DynamicTextEditFragment) {
                ((DynamicTextEditFragment) textEditFragment).reloadCaptionMenu();
            }
            else {
                showDesignPage(getSelectedTemplateId());
            }
            return;
        }
        // && binds tighter than ||, so this block runs when the picker is visible, or whenever
        // template selection is not needed, even if the picker is hidden. For example, a DYNAMIC
        // design page without template selection reaches this block.
        if (viewPagerFragment != null && viewPagerFragment.isVisible() || !DynamicProductManager.getInstance().isTemplateSelectionNeeded()) {
            // For MASK, back at this level is handed to the picker's own action. The cast requires
            // the cached picker to be a MaskViewPagerFragment.
            if (product == UpsellProductType.MASK) {
                ((MaskViewPagerFragment) viewPagerFragment).onActionClicked();
                return;
            }
            // From My Deals, a shipping upsell does nothing and back is consumed. For other
            // products the pending flag is cleared first.
            if (fromMyDeals) {
                if (!UpsellManager.getInstance().isShippingUpsell(product)) {

                    UpsellManager.getInstance().setPcuPending(false);
                    // NOTE: if user went into design page, will prompt him or her to discard changes
                    if (upsellFragment != null && upsellFragment.currentItem != null) {
                        showExitDialog();
                    }
                    else {
                        // Starts as an empty list so that a null product counts as having no cart
                        // items.
                        List<MDCart.MDCartItem> itemsForType = new ArrayList<>();
                        if (product != null) {
                            itemsForType = MDCart.getInstance().getItemsForType(product);
                        }
                        // With no cart items for the product, the product's upsells are removed
                        // and skipped only if the menu still offers the product. The activity then
                        // closes through the default back either way.
                        if (itemsForType == null || itemsForType.size() == 0) {

                            if (McMenuManager.isUpsellProductAvailable(product)) {
                                if (product != null) {
                                    MDCart.getInstance().removeUpsellsForType(product);
                                }
                                skipUpsell();
                            }
                            super.onBackPressed();

                        }
                        else {
                            // Existing cart items for the product mean the user confirms before
                            // discarding them.
                            showExitDialog();
                        }
                    }

                }

            }
            else {
                // Outside My Deals, the exit dialog appears only when the picker is hidden. With
                // the picker visible, back is consumed and nothing happens.
                if (viewPagerFragment == null || !viewPagerFragment.isVisible()) {
                    showExitDialog();
                }
            }
            return;
        }
        // Reached only when no cached page matched and template selection is needed, so the
        // default back closes the activity.
        super.onBackPressed();
    }
		
    /**
     * The toolbar's home arrow behaves like the system back button. The super result is still
     * returned for all items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public String getSelectedTemplateId() {
        return selectedTemplateId;
    }

    /**
     * Also records the key in TemplateCache as the last edited template, so the cached value
     * always matches this field.
     */
    public void setSelectedTemplateId(String selectedTemplateId) {
        this.selectedTemplateId = selectedTemplateId;

        // Save it as last edit
        TemplateCache.getInstance().saveLastEditTemplateId(selectedTemplateId);
    }

    /**
     * Hides every fragment the manager holds, then shows the target if it was already added, or
     * adds it to the container. Hiding everything first keeps normally one page visible, which
     * onBackPressed relies on. A null target leaves the current page unchanged.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        // Runs earlier queued transactions first, so getFragments and isAdded reflect them.
        // Otherwise a fragment still waiting to be added could be added a second time.
        fm.executePendingTransactions();

        FragmentTransaction ft = fm.beginTransaction();
        // The same enter and exit animations are used for both forward and pop transitions.
        ft.setCustomAnimations(MyDealsResources.AnimIds.fragment_enter, MyDealsResources.AnimIds.fragment_exit, MyDealsResources.AnimIds.fragment_enter, MyDealsResources.AnimIds.fragment_exit);

        try {
            if (fm.getFragments() != null) {
                for (Fragment f : fm.getFragments()) {
                    if (f != null) {
                        ft.hide(f);
                    }
                }
            }

            if (fragment.isAdded()) {
                ft.show(fragment);
            }
            else {
                ft.add(MyDealsResources.ViewIds.fragment_container, fragment);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ft.replace(MyDealsResources.ViewIds.fragment_container, fragment);
        }

        try {
            // commit throws IllegalStateException once the activity state has been saved. It is
            // caught and printed here, so that page change is dropped.
            ft.commit();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the template picker with the toolbar indented 16dp and no up arrow. The picker
     * fragment for the product is built once and reused. With a null product, or a type that has
     * no case, no fragment is built, and showFragment only shows one that already exists.
     */
    public void showViewPager() {

        getmToolbar().setContentInsetsRelative(LegacyUtils.dpToPixels(MDUpsellTemplateActivity.this, 16.0F), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        actionButton.setVisibility(View.INVISIBLE);

        if (product != null) switch (product) {
        case DYNAMIC: {
            if (viewPagerFragment == null) {
                viewPagerFragment = new DynamicViewPagerFragment();
            }
            // Set title
            ScreenConfig screenConfig = DynamicProductManager.getInstance().getTemplateOptions().get("select_template");
            // DYNAMIC reads its toolbar from the "select_template" screen config. With no config
            // the toolbar stays as it is. A hidden title hides the whole toolbar; otherwise the
            // config text and back flag are applied.
            if (screenConfig != null) {
                if (screenConfig.title.show) {
                    setTitle(MyDealsResources.ViewIds.toolbar_title, screenConfig.title.text);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(screenConfig.back.show);
                    }
                }
                else {
                    getmToolbar().setVisibility(View.GONE);
                }
            }
            break;
        }
        case MUG: {
            if (viewPagerFragment == null) {
                viewPagerFragment = new MugViewPagerFragment();
            }
            setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_mug);
            break;
        }
        case PILLOW: {
            if (viewPagerFragment == null) {
                viewPagerFragment = new PillowViewPagerFragment();
            }
            setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_pillow);
            break;
        }
        case MASK: {
            if (viewPagerFragment == null) {
                viewPagerFragment = new MaskViewPagerFragment();
            }
            setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_mask);
            break;
        }
        case JOURNAL: {
            if (viewPagerFragment == null) {
                viewPagerFragment = new JournalViewPagerFragment();
            }
            setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_journal);
            break;
        }
        case BLANKET: {
            if (viewPagerFragment == null) {
                viewPagerFragment = new McBlanketViewPagerFragment();
            }
            setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_blanket);
            break;
        }
        // Product types without a case get the mug title but no picker fragment.
        default: {
            setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_mug);
            break;
        }
    }

        showFragment(viewPagerFragment);
    }

    /**
     * Only a MaskViewPagerFragment picker is affected. Its whole argument bundle is replaced by
     * one holding only "resetPosition".
     */
    public void setResetPosition(boolean resetPosition) {
        if (viewPagerFragment != null && viewPagerFragment instanceof MaskViewPagerFragment) {
            Bundle args = new Bundle();
            args.putBoolean("resetPosition", resetPosition);
            viewPagerFragment.setArguments(args);
        }
    }

    /**
     * Shows the item page with the toolbar pulled in 16dp and the up arrow enabled. Only BLANKET
     * builds and keys the fragment; for other products itemFragment stays null and showFragment
     * does nothing.
     */
    public void showItemPage(String itemKey) {
        getmToolbar().setContentInsetsRelative(LegacyUtils.dpToPixels(MDUpsellTemplateActivity.this, -16.0F), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        switch (product) {
            case BLANKET: {
                setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_blanket);
                if (itemFragment == null)
                    itemFragment = new McBlanketItemFragment();

                ((McBlanketItemFragment) itemFragment).setDesignId(itemKey);
                break;
            }
            default: {
                break;
            }
        }

        showFragment(itemFragment);
    }

    /**
     * Opens the design page for itemKey. The product's design fragment is built on the first call,
     * and later calls only pass the new key to the same instance. The bottom button is hidden
     * here.
     */
    public void showDesignPage(String itemKey) {
        getmToolbar().setContentInsetsRelative(LegacyUtils.dpToPixels(MDUpsellTemplateActivity.this, -16.0F), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        actionButton.setVisibility(View.INVISIBLE);

        switch (product) {
            // After selecting template, enter design page
            case DYNAMIC: {

                if (upsellFragment == null)
                    upsellFragment = new DynamicFragment();

                // The DYNAMIC toolbar follows the "designer" screen config, using the same rules
                // as the template picker.
                ScreenConfig screenConfig = DynamicProductManager.getInstance().getTemplateOptions().get("designer");
                if (screenConfig != null) {
                    if (screenConfig.title.show) {
                        setTitle(MyDealsResources.ViewIds.toolbar_title, screenConfig.title.text);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(screenConfig.back.show);
                        }
                    }
                    else {
                        getmToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicFragment) upsellFragment).setItemKey(itemKey);
                break;
            }
            case MUG: {
                // A mug opens as the shamrock variant only when entered from a deeplink and the
                // shamrock param is both ready and premium. In all other cases it is the regular
                // mug design.
                boolean isShamrock = false;
                
                if (UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())) {
                    if (shamrockParam != null
                            && shamrockParam.isReady()
                            && shamrockParam.isPremium()) {
                        isShamrock = true;
                    }
                }
                
                if (isShamrock) {
                    setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_shamrock_mug);
                }
                else {
                    // For a regular mug, the title depends on the stored template: text-only
                    // templates get their own title, and missing or photo templates get the design
                    // title.
                    MugLayout mugTemplate = PreferenceManager.getInstance().getMugTemplate(itemKey);
                    if (mugTemplate != null && mugTemplate.isTextOnly()) {
                        setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_mug_text_only);
                    }
                    else {
                        setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_mug_design);
                    }
                }

                // The variant is fixed when the fragment is first built; later calls reuse that
                // instance whatever isShamrock says. The cast below requires the shamrock fragment
                // to be a MugFragment.
                if (upsellFragment == null) {
                    if (isShamrock) {
                        upsellFragment = new MugShamrockFragment();
                    }
                    else {
                        upsellFragment = new MugFragment();
                    }
                }

                ((MugFragment) upsellFragment).setProductKey(itemKey);

                break;
            }
            case PILLOW: {
                setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_pillow);
                if (upsellFragment == null) {
                    // The pillow variant is chosen by isDreamyEnabled only on the first build.
                    // After that, the key setter is chosen by the instance's actual class.
                    upsellFragment = McMenuManager.isDreamyEnabled() ? new McDreamyFragment() : new PillowFragment();
                }
                if (upsellFragment instanceof McDreamyFragment) {
                    ((McDreamyFragment) upsellFragment).setItemKey(itemKey);
                }
                else {
                    ((PillowFragment) upsellFragment).setDesignKey(itemKey);
                }
                break;
            }
            case MASK: {
                setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_mask_design);
                if (upsellFragment == null) {
                    // On first build the template id goes in through the "templateId" argument;
                    // later visits pass it through setTemplateId.
                    Bundle args = new Bundle();
                    args.putString("templateId", itemKey);
                    upsellFragment = new MaskFragment();
                    upsellFragment.setArguments(args);
                }
                else {
                    ((MaskFragment) upsellFragment).setTemplateId(itemKey);
                }
                break;
            }
            case JOURNAL: {
                setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_journal);
                if (upsellFragment == null)
                    upsellFragment = new JournalFragment();
                ((JournalFragment) upsellFragment).setItemKey(itemKey);
                break;
            }
            case BLANKET: {
                setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.title_blanket);
                if (upsellFragment == null)
                    upsellFragment = new McBlanketFragment();

                ((McBlanketFragment) upsellFragment).setDesignKey(itemKey);
                break;
            }
            default: {
                break;
            }
        }

        showFragment(upsellFragment);
    }

    /**
     * Opens the size page for templateKey. Only DYNAMIC builds and keys the fragment, with its
     * toolbar taken from the "select_size" screen config. Other products show nothing new.
     */
    public void showSizePage(String templateKey) {
        getmToolbar().setContentInsetsRelative(LegacyUtils.dpToPixels(MDUpsellTemplateActivity.this, -16.0F), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        switch (product) {
            case DYNAMIC: {
                if (sizeFragment == null)
                    sizeFragment = new DynamicSizeFragment();


                ScreenConfig screenConfig = DynamicProductManager.getInstance().getTemplateOptions().get("select_size");
                if (screenConfig != null) {
                    if (screenConfig.title.show) {
                        setTitle(MyDealsResources.ViewIds.toolbar_title, screenConfig.title.text);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(screenConfig.back.show);
                        }
                    }
                    else {
                        getmToolbar().setVisibility(View.GONE);
                    }
                }

                ((DynamicSizeFragment) sizeFragment).setTemplateKey(templateKey);
                break;
            }
            default: {
                break;
            }
        }

        showFragment(sizeFragment);
    }

    /**
     * Passes an empty itemJSON; only the mug editor uses that value, as its selected caption id.
     */
    public void showTextEdit(String itemKey, int pageIndex) {
        showTextEdit(itemKey, pageIndex, "");
    }

    /**
     * Opens the product's text editor for itemKey. The title reads "edit text" only when there is
     * existing or default text, and "add text" otherwise. pageIndex is the mug and journal page
     * and the pillow side.
     */
    public void showTextEdit(String itemKey, int pageIndex, String itemJSON) {
        boolean hasCaption = false;
        // For MASK, the text is treated as existing when the mask's first text slot has a default
        // caption, or the current mask item's first caption has text. A mask without text slots
        // keeps "add text".
        if (product == UpsellProductType.MASK) {
            TextSlot textSlot = MaskRegistry.getMask(itemKey).getFirstTextSlot();
            if (textSlot != null) {
                MaskCaption maskCaption = MaskItemManager.getInstance().getCurrentMaskItem().getFirstCaption();

                if (!TextUtils.isEmpty(textSlot.default_caption) || (maskCaption != null && !TextUtils.isEmpty(maskCaption.getText()))) {
                    hasCaption = true;
                }
            }
        }
        setTitle(MyDealsResources.ViewIds.toolbar_title, hasCaption ? MyDealsResources.MyDealsStrings.title_edit_text : MyDealsResources.MyDealsStrings.title_add_text);
        getmToolbar().setContentInsetsRelative(LegacyUtils.dpToPixels(MDUpsellTemplateActivity.this, -16.0F), 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        actionButton.setVisibility(View.INVISIBLE);

        switch (product) {
            case DYNAMIC: {
                if (textEditFragment == null) {
                    textEditFragment = new DynamicTextEditFragment();
                }

                // DYNAMIC replaces the title from the "edit_text" screen config, using
                // hasCaption(itemKey). Other products keep the title set above, so only MASK can
                // show "edit text" for them.
                ScreenConfig screenConfig = DynamicProductManager.getInstance().getTemplateOptions().get("edit_text");
                if (screenConfig != null) {
                    if (screenConfig.title.show) {
                        String caption = hasCaption(itemKey) ? getString(MyDealsResources.MyDealsStrings.title_edit_text) : getString(MyDealsResources.MyDealsStrings.title_add_text);
                        setTitle(MyDealsResources.ViewIds.toolbar_title, caption);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(screenConfig.back.show);
                        }
                    }
                    else {
                        getmToolbar().setVisibility(View.GONE);
                    }
                }
                ((DynamicTextEditFragment) textEditFragment).setItemKey(itemKey);
                break;
            }
            case MUG: {
                if (textEditFragment == null)
                    textEditFragment = new MugTextEditFragment();
                ((MugTextEditFragment) textEditFragment).setItemKey(itemKey);
                ((MugTextEditFragment) textEditFragment).setPageIndex(pageIndex);
                ((MugTextEditFragment) textEditFragment).setSelectedCaptionId(itemJSON);
                break;
            }
            case PILLOW: {
                if (textEditFragment == null)
                    textEditFragment = new PillowTextEditFragment();
                ((PillowTextEditFragment) textEditFragment).setItemId(itemKey);
                ((PillowTextEditFragment) textEditFragment).setSide(pageIndex);
                break;
            }
            case MASK: {
                if (textEditFragment == null) {
                    textEditFragment = new MaskTextEditFragment();
                }
                ((MaskTextEditFragment) textEditFragment).setMaskId(itemKey);
                break;
            }
            case JOURNAL: {
                if (textEditFragment == null)
                    textEditFragment = new JournalTextEditFragment();
                ((JournalTextEditFragment) textEditFragment).loadItem(itemKey);
                ((JournalTextEditFragment) textEditFragment).setPageIndex(pageIndex);
                break;
            }
            default: {
                break;
            }
        }

        showFragment(textEditFragment);
    }

    /**
     * Returns true when the item's first caption has text. Failing that, it returns true when the
     * item's template's first text slot has a default caption. Only index 0 of each list is
     * checked. For example, an item whose first caption is empty but whose second caption is "Hi"
     * returns false unless the template's first slot has a default.
     */
    public boolean hasCaption(String itemKey) {
        DynamicItemManager itemManager = DynamicItemManager.getInstance();
        DynamicItem item = itemManager.getOrCreateItem(itemKey);
        LayoutTemplate template = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());

        if (item.getCaptionsList().size() > 0) {
            DynamicCaption caption = item.getCaptionsList().get(0);
            if (caption != null && !TextUtils.isEmpty(caption.getText())) {
                return true;
            }
        }
        if (template.getTextSlots().size() > 0) {
            TextSlot textSlot = template.getTextSlots().get(0);
            if (textSlot != null && !TextUtils.isEmpty(textSlot.default_caption)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uploads the cart through the inherited uploadCartItems, using the shared timer. For InkCards
     * and FPCards, the design preview is first captured as a bitmap and stored in the cart. This
     * needs a design fragment with a created view.
     */
    public void submit() {
        if (AppState.getProductType() == ProductType.InkCards || AppState.getProductType() == ProductType.FPCards) {
            Bitmap bitmapBackType = null;
            // DynamicFragment draws its preview in the dynamic_preview view, and every other
            // design fragment uses design_preview.
            if (upsellFragment instanceof DynamicFragment) {
                View view = upsellFragment.getView().findViewById(MyDealsResources.ViewIds.dynamic_preview);
                bitmapBackType = upsellFragment.captureView(view);
            }
            else {
                View view = upsellFragment.getView().findViewById(MyDealsResources.ViewIds.design_preview);
                bitmapBackType = upsellFragment.captureView(view);
            }
            MDCart.getInstance().setPreviewBitmap(bitmapBackType);
        }
        uploadCartItems(timer);
    }

    /**
     * Sends the "no_thanks" tracking event, logging failures, then ends the flow through
     * finishUpsellFlow with the shared timer. The finish does not wait for the tracking callback.
     */
    public void skipUpsell() {
        EventTracker.getInstance().trackMugs("no_thanks",
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        logResponse((JSONObject) object);
                    }

                    @Override
                    public void onFailure(String s) {
                        Logger.d("urlTrackMugs", s);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void logResponse(JSONObject responseObject) {
                        Logger.d("urlTrackMugs", responseObject!=null?responseObject.toString():"");
                    }
                });

        finishUpsellFlow(timer);
    }

    /**
     * Asks before leaving. For DYNAMIC with pending items, as UpsellManager reports the product
     * type, the three-button confirm dialog opens. Otherwise a two-button dialog opens: confirming
     * removes this product's upsells and skips, and cancelling only dismisses. Any exception while
     * building or showing the dialog is printed and swallowed.
     */
    public void showExitDialog() {
        try {
            if (UpsellProductType.DYNAMIC == UpsellManager.getInstance().getProductType() && DynamicItemManager.getInstance().getPendingItems().size() > 0) {
                showConfirmDialog();
            }
            else {

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(MyDealsResources.MyDealsStrings.dialog_title)
                        .setMessage(MyDealsResources.MyDealsStrings.exit_dialog_message)
                        .setPositiveButton(MyDealsResources.MyDealsStrings.exit_dialog_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (product != null) {
                                    MDCart.getInstance().removeUpsellsForType(product);
                                }

                                // Masks also drop their cart items and in-memory mask items, so no
                                // mask design survives leaving the flow.
                                if (UpsellProductType.MASK == product) {
                                    MDCart.getInstance().removeItemsForType(UpsellProductType.MASK);
                                    MaskItemManager.getInstance().clearMaskItems();
                                }

                                skipUpsell();
                            }
                        })
                        .setNegativeButton(MyDealsResources.MyDealsStrings.exit_dialog_negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                // A dialog's buttons exist only once it is shown, so their colors are set in the
                // show listener.
                dialog.setOnShowListener(di -> styleDialogButtons(dialog, di));
                dialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleDialogButtons(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
    }

    /**
     * Three-way choice for pending DYNAMIC designs. The message is filled with the singular
     * product name twice. Positive removes the selected offer's upsells and skips, negative only
     * dismisses, and neutral submits the pending designs.
     */
    public void showConfirmDialog() {

        String message = String.format(getString(MyDealsResources.MyDealsStrings.confirm_dialog_message), DynamicProductManager.getInstance().getSelectedProductInfo().productNameSingular, DynamicProductManager.getInstance().getSelectedProductInfo().productNameSingular);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MyDealsResources.MyDealsStrings.dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(MyDealsResources.MyDealsStrings.confirm_dialog_positive, (dialog, which) -> {
            dialog.dismiss();
            MDCart.getInstance().removeUpsellsForType(UpsellManager.getInstance().getSelectedOffer().getType());
            skipUpsell();
        });
        builder.setNegativeButton(MyDealsResources.MyDealsStrings.confirm_dialog_negative, (dialog, which) -> dialog.dismiss());
        builder.setNeutralButton(MyDealsResources.MyDealsStrings.confirm_dialog_neutral, (dialog, which) -> {
            dialog.dismiss();
            submit();
        });

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(di -> styleThreeButtonDialog(dialog, di));
        dialog.show();
    }

    /**
     * Same coloring as styleDialogButtons, extended to the neutral button, which only this dialog
     * has.
     */
    private void styleThreeButtonDialog(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
    }

    /**
     * Visible means the button is enabled with white text. Not visible means disabled with the
     * disabled color. Nothing happens if the button has not been assigned yet.
     */
    @Override
    public void onVisibilityChanged2(boolean isVisible) {
        if (actionButton != null) {
            if(isVisible) {
                actionButton.setEnabled(true);
                actionButton.setTextColor(Color.WHITE);
            } else {
                actionButton.setEnabled(false);
                actionButton.setTextColor(ContextCompat.getColor(MDUpsellTemplateActivity.this, MyDealsResources.ColorIds.action_button_disabled));
            }
        }
    }

    @Override
    public void onDismissed() {

    }

    /**
     * Nav-bar changes reach only the template picker, and only once it exists.
     */
    @Override
    protected void onNavBarStateChanged(boolean hasNavBar) {
        super.onNavBarStateChanged(hasNavBar);
        if (viewPagerFragment != null) {
            viewPagerFragment.onVisibilityChanged(hasNavBar);
        }
    }

    /**
     * For each pending DYNAMIC item, every photo found in the cart gets an upsell count of 1 under
     * that item's SKU key. Photos not in the cart are skipped. The count is set rather than added,
     * so repeated calls leave it at 1. A photo used by two items with different SKU keys gets one
     * entry for each key.
     */
    public void syncDynamicPhotosToCart() {
        DynamicItemManager itemManager = DynamicItemManager.getInstance();
        Iterator<Map.Entry<String, DynamicItem>> iterator = itemManager.getPendingItems().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DynamicItem> item = iterator.next();
            DynamicItem DynamicItem = item.getValue();
            for (DynamicPhoto p : DynamicItem.getPhotos()) {
                MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(p.getPhotoId());
                if (cartItem != null) {
                    cartItem.putUpsellCount(DynamicItem.getSkuKey(), 1);
                }

            }
        }
    }

}
