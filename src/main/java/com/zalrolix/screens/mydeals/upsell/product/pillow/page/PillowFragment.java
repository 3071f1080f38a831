/*
 * Drives a two-page pillow designer backed by a PillowItem that PillowItemCache holds under
 * designKey. Page 0 hosts a PillowView built from the stored template, and page 1 shows either a
 * colour fill chosen from SKU swatches (USA) or a fixed image. syncCartItem links the cached
 * item's cart item to UpsellManager and MDCart. saveToCart writes SKU, count and photo metadata
 * into it and registers the fragment as listener, and applySelectedSku removes the SKU again after
 * onDismissed sets pendingRefresh. skipNextReset is cleared before each hand-off to the photo
 * picker or text editor, so the next onResume or onHiddenChanged keeps the current tab. designKey
 * is read from onCreate onwards.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewFactory;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;

/**
 * Implements UpsellManager.UpsellListener so the manager can call onDismissed. The listener is
 * attached only by saveToCart and detached by applySelectedSku or, after a save, by onDestroy.
 */
public class PillowFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener  {

    /**
     * Also used as the prefix of the preference key that stores the measured photo view height in
     * layoutSizeItem.
     */
    private static final String LOG_TAG = "PillowFragment";

    // View elements
    private RadioGroup tabGroup;
    private RadioButton firstTabButton, secondTabButton;
    private LinearLayout countContainer, swatchRowOne, swatchRowTwo, secondTabContainer;
    private TextView countText, priceText;
    private Button addToCartButton;
    /**
     * Indexed in parallel with skus. Each swatch sits inside a padded RelativeLayout, and the
     * selection highlight is drawn on that parent rather than on the image.
     */
    private ImageView [] swatchViews = null;

    /**
     * Taken from the selected offer in onCreateView. applyColorState and the add-to-cart path
     * outside the USA index into it without a null check, and the latter reads its first entry.
     */
    private List<ProductSku> skus;

    /**
     * Set by saveToCart and cleared by applySelectedSku. While true, updateButtonsEnabled leaves
     * the controls alone and onDestroy detaches the UpsellManager listener.
     */
    private boolean saved = false;

    //  set on dismissal; the selected size is removed from the cart item when the page shows again
    private boolean  pendingRefresh = false;
    //  when false, the next resume or hide keeps the current tab instead of resetting it
    private boolean skipNextReset = true;

    /**
     * Key of the PillowItem in PillowItemCache, of the stored PillowTemplate and of the pager
     * adapter; set through setDesignKey.
     */
    private String designKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Links the cached item's cart item to UpsellManager and MDCart before any view exists, so
        // currentItem is known when updateButtonsEnabled first runs.
        syncCartItem();
    }

    @Override
    public void onDestroy() {
        if (saved) {
            // Only saveToCart registers this fragment as listener, so the listener is cleared here
            // only when a save happened.
            UpsellManager.getInstance().setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the cached item each time the fragment leaves the foreground, including when
        // the photo picker or text editor opens.
        PillowItemCache.getInstance().saveItem(designKey);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        pagerAdapter = null;
        // Requests a collection after the adapter, and with it its page views, has been dropped;
        // the VM may ignore the request.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView returns null when the session is invalid, so no view fields exist and
        // nothing below may run.
        if (getView() == null) {
            return;
        }
        updateButtonsEnabled();
        // onDismissed only sets the flag. The cart change is applied here once the page is visible
        // again, and then the flag is consumed.
        if(pendingRefresh) {
            applySelectedSku();
            pendingRefresh = false;
        }

        // Rebinds every PillowView attached to the pager to the cached item for designKey, so
        // changes made while paused by the picker or editor show up. Pages without a PillowView in
        // their photo parent are skipped.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            RelativeLayout photoViewParent = (RelativeLayout) ((ViewGroup) viewPager.getChildAt(i)).findViewById(MyDealsResources.Ids.photoViewParent);
            if(photoViewParent.getChildCount() <= 0) continue;

            View view = photoViewParent.getChildAt(0);
            if(view == null || !(view instanceof PillowView))   continue;

            PillowView pillowView = (PillowView) view;
            pillowView.bindItem(designKey);
        }
        // After the picker or editor returns, skipNextReset is false, so the tab is left alone and
        // the flag goes back to true for next time. Otherwise the checked tab is brought in line
        // with the pager page. Checking an already checked button fires no RadioGroup change, so
        // this does not move the pager.
        if(skipNextReset) {
            int pageIndex = viewPager.getCurrentItem();
            switch (pageIndex) {
                case 0:
                    firstTabButton.setChecked(true);
                    break;
                case 1:
                    secondTabButton.setChecked(true);
                    break;
                default:
                    //  do nothing
                    break;
            }
        }
        else    skipNextReset = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any exception thrown in either branch is printed, and the remaining steps of that branch
        // are skipped.
        try{
            if (!hidden) {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    ViewGroup viewParent = (ViewGroup) viewPager.getChildAt(i);
                    RelativeLayout photoViewParent = (RelativeLayout) viewParent.findViewById(MyDealsResources.Ids.photoViewParent);
                    if(photoViewParent.getChildCount() > 0) {
                        View view = photoViewParent.getChildAt(0);
                        if(view != null && view instanceof PillowView) {
                            // A fixed 1*1 size layout with the offer's product type gives
                            // computePageLayout the bounds to resize the PillowView against the
                            // page's current width and height. computePageLayout also re-applies
                            // the layout params to photoViewParent.
                            PhotoLayout2 photoLayout = PhotoLayout2.create(null,
                                    PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0f, 1.0f, 105),
                                    UpsellManager.getInstance().getSelectedOffer().getType());
                            FrameLayout.LayoutParams layoutParams = computePageLayout(viewParent.getWidth(), viewParent.getHeight(), photoLayout, photoViewParent);
                            PillowView pillowView = (PillowView) view;
                            pillowView.setSize(layoutParams.width,layoutParams.height, designKey);
                        }
                        // A TextView child is the colour hint placed on page 1, and an empty
                        // parent is a cleared colour page. Both get the current colour state
                        // redrawn.
                        if(view != null && view instanceof TextView) {
                            applyColorState(photoViewParent);
                        }
                    }else   applyColorState(photoViewParent);
                }

                // Refreshes currentItem from the cache before the button states and any pending
                // SKU removal rely on it.
                syncCartItem();
                updateButtonsEnabled();

                if(pendingRefresh) {
                    applySelectedSku();
                    pendingRefresh = false;
                }

                // Falls back to the first SKU when none is selected, for example after
                // applyColorState cleared the selection.
                if(skus != null && skus.size() > 0)
                    if(selectedSku == null)  selectedSku = skus.get(0);

                PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
                // Shows the cached quantity for the selected SKU, or 1 when the stored quantity is
                // 0.
                countText.setText(String.valueOf(item.getQuantity(selectedSku.getKey()) != 0 ? item.getQuantity(selectedSku.getKey()) : 1));

            }else{
                // Hiding returns the tabs to the first page, unless a hand-off to the picker or
                // editor cleared skipNextReset; in that case only the flag is restored.
                if(skipNextReset) {
                    firstTabButton.setChecked(true);
                }
                else    skipNextReset = true;

                PillowItemCache.getInstance().saveItem(designKey);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With an invalid session no view is created, and onResume relies on getView() being null
        // in that case.
        if(!isSessionValid())
            return null;

        rootView = inflater.inflate(MyDealsResources.LayoutIds.pillowFragment, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        // skus comes from the same selected offer as product.
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();

        UpsellManager.getInstance().getTrackingCode();

        // Starts on the first SKU. setupSwatches may replace it with the SKU whose colour is
        // already stored in the cache.
        if (skus != null && skus.size() > 0) {
            selectedSku = skus.get(0);
        }

        // Get view elements
        tabGroup = (RadioGroup) rootView.findViewById(MyDealsResources.Ids.tabGroup);
        firstTabButton = (RadioButton) rootView.findViewById(MyDealsResources.Ids.firstTab);
        secondTabButton = (RadioButton) rootView.findViewById(MyDealsResources.Ids.secondTab);

        countContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.countContainer);
        secondTabContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.secondTabContainer);
        swatchRowOne = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.swatchRowOne);
        swatchRowTwo = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.swatchRowTwo);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.Ids.viewPager);
        countText = (TextView) rootView.findViewById(MyDealsResources.Ids.countText);
        priceText = (TextView) rootView.findViewById(MyDealsResources.Ids.priceText);
        addToCartButton = (Button) rootView.findViewById(MyDealsResources.Ids.addToCartButton);

        // Order matters. The pager and tabs use the view fields found above, and setupSwatches
        // must build swatchViews before applyColorState or a swatch click reads it.
        setupPager();
        setupTabs();
        setupSwatches();

        // Restore saved state
        if (this.fromMyDeals && currentItem != null && MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW) != null && MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).size() > 0) {
            // Applies when the fragment is opened from My Deals with a pillow already in the cart.
            // The first pillow cart item becomes UpsellManager's cart item, and the count shows
            // the quantity of its first pillow size. The next count update replaces that text with
            // the cached quantity.
            UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).get(0));
            String size = currentItem.getUpsellSizesOfType(UpsellProductType.PILLOW).get(0);
            countText.setText("" + currentItem.getUpsellCount(size));
        }

        PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
        // Shows the cached quantity for the offer's default key, or 1 when it is 0.
        countText.setText(String.valueOf(item.getQuantity(product.getDefKey()) == 0 ? 1 : item.getQuantity(product.getDefKey())));

        countContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the count picker seeded with the shown count, so countText must always
                // hold a plain integer. Every setText in this class writes a number.
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        countText.setText("" + count);
                        // The new count is stored against the selected SKU's key. Without a
                        // selected SKU, only the label changes.
                        if (selectedSku != null) {
                            PillowItemCache.getInstance().getOrCreateItem(designKey).setQuantity(selectedSku.getKey(), count);
                        }
                    }
                });

                Bundle args = new Bundle();
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.setTitle(getString(MyDealsResources.MyDealsStrings.countPickerTitle));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);

                // Outside the USA the first SKU's colour is always applied before the check. The
                // colour-required dialog appears only in the USA, when no colour has been chosen.
                if (!CountryChecks.isUsa()) {
                    item.setColor(skus.get(0).getColor());
                    // selectedSku follows the forced colour, so outside the USA saveToCart always
                    // uses the first SKU.
                    selectedSku = skus.get(0);
                }

                // In the USA with no colour picked, the second tab sends the user to the colour
                // page and a dialog asks for a choice; nothing is saved.
                if(CountryChecks.isUsa() && item.getColor().isEmpty()) {
                    secondTabButton.setChecked(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    final AlertDialog dialog = builder.setTitle(MyDealsResources.MyDealsStrings.colorRequiredTitle).setMessage(MyDealsResources.MyDealsStrings.colorRequiredMessage).setPositiveButton(MyDealsResources.MyDealsStrings.colorRequiredButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.create().dismiss();
                        }
                    }).create();

                    // The positive button exists only once the dialog is shown, so its text colour
                    // is set in the show listener.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface di) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.colorRequiredButtonText));
                        }
                    });
                    dialog.show();
                }else{
                    // When the caption is not editable, usesMaskLayout saves directly and returns
                    // true, and submission follows here. When the caption is editable, it shows
                    // the save dialog, whose positive button saves and submits instead.
                    if(usesMaskLayout()){
                        ((MDUpsellTemplateActivity)getActivity()).submit();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public Bitmap captureView(View view) {
        // Ignores the given view and captures the pager's current page, so the image matches what
        // the user sees.
        return super.captureView(((MDBaseUpsellFragment.SizeImagePagerAdapter) pagerAdapter).getCurrentView());
    }

    protected void setupPager() {
        // The adapter is built with the designKey set at this point.
        pagerAdapter = new MDBaseUpsellFragment.SizeImagePagerAdapter(this, designKey);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pagerBackground);
        viewPager.setPageTransformer(true, new PillowPageTransformer());
        // Selects page 0 shortly after the adapter is attached. The null check covers the view
        // being released within the 10 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(viewPager != null){
                    viewPager.setCurrentItem(0);
                }
            }
        },10);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab in step with swipes. When the page already matches the checked tab
                // no change fires, so the tab and pager do not call each other in a loop.
                switch (i) {
                    case 0:
                        firstTabButton.setChecked(true);
                        break;
                    case 1:
                        secondTabButton.setChecked(true);
                        break;
                    default:
                        //  do nothing
                        break;
                }
                // Resets the PillowView of the newly selected page, if that page holds one.
                deselectPillowView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Every pager scroll, whether swiped or set from the tabs, takes 500 ms through
        // DurationScroller.
        setScrollDuration(viewPager, 500);
    }

    /**
     * Finds the PillowView whose tag equals indexPage and refreshes its photo without a callback.
     * layoutSizeItem creates and tags a PillowView only for page 0, so only that page is matched,
     * and the search stops at the first match.
     */
    public void deselectPillowView(int indexPage){
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            RelativeLayout photoViewParent = (RelativeLayout) ((ViewGroup) viewPager.getChildAt(i)).findViewById(MyDealsResources.Ids.photoViewParent);
            if(photoViewParent.getChildCount() <= 0) continue;

            View view = photoViewParent.getChildAt(0);
            if(view != null && view instanceof PillowView) {
                PillowView pillowView = (PillowView) view;
                if(pillowView.getTag() != null) {
                    int index = Integer.parseInt(pillowView.getTag().toString());
                    if (index == indexPage) {
                        pillowView.refreshPhoto(false, null);
                        break;
                    }
                }
            }
        }
    }
    private void setupTabs() {
        // In the USA the tabs are hidden, and the second tab is then checked only from code, as in
        // the add-to-cart colour check.
        if(CountryChecks.isUsa()){
            tabGroup.setVisibility(View.GONE);
        }
        // Checked before the listener is attached, so the initial state causes no page change.
        firstTabButton.setChecked(true);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == MyDealsResources.Ids.firstTab) {
                    countContainer.setVisibility(View.VISIBLE);
                    secondTabContainer.setVisibility(View.INVISIBLE);
                    viewPager.setCurrentItem(0);
                } else if (i == MyDealsResources.Ids.secondTab) {if(CountryChecks.isUsa()){
                    // The count controls are swapped for the colour controls only in the USA;
                    // elsewhere the second tab just turns the page.
                    countContainer.setVisibility(View.INVISIBLE);
                    secondTabContainer.setVisibility(View.VISIBLE);
                }
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    private void setupSwatches() {
        // Without SKUs, swatchViews stays null and the loop below does not run, leaving both rows
        // empty.
        if(skus != null) {
            swatchViews = new ImageView[skus.size()];
        }

        // Clears the rows so that calling this again does not add a second set of swatches.
        swatchRowOne.removeAllViews();
        swatchRowTwo.removeAllViews();

        PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);

        for (int i = 0; skus != null && i < skus.size(); i++) {
            swatchViews[i] = new ImageView(getContext());
            // Each SKU colour must be a string that Color.parseColor accepts; an unparseable one
            // throws here, outside any catch. Pure white gets its own drawable instead of a plain
            // fill.
            swatchViews[i].setImageDrawable(Color.WHITE == Color.parseColor(skus.get(i).getColor()) ?
                    ContextCompat.getDrawable(getActivity(), MyDealsResources.Drawables.whiteSwatch) :
                    new ColorDrawable(Color.parseColor(skus.get(i).getColor())));
            // The SKU is carried on the view tag, so the shared click handler knows which swatch
            // was pressed.
            swatchViews[i].setTag(skus.get(i));
            swatchViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
                        ProductSku sku = (ProductSku) v.getTag();
                        // Picking the colour already stored does nothing. Otherwise the pressed
                        // swatch's wrapper is highlighted and the wrapper of the swatch matching
                        // the old colour is cleared. The current page's photo area is then emptied
                        // and filled with the new colour, and both the cached colour and
                        // selectedSku change.
                        if (!sku.getColor().equals(item.getColor())) {
                            ((View) (v.getParent())).setBackgroundResource(MyDealsResources.Drawables.swatchSelected);
                            for (int i = 0; i < skus.size(); i++) {
                                if (skus.get(i).getColor().equals(item.getColor())) {
                                    ((View) (swatchViews[i].getParent())).setBackground(null);
                                    break;
                                }
                            }

                            RelativeLayout photoViewParent = (RelativeLayout) ((MDBaseUpsellFragment.SizeImagePagerAdapter) pagerAdapter).getCurrentView().findViewById(MyDealsResources.Ids.photoViewParent);
                            photoViewParent.removeAllViews();
                            photoViewParent.setBackgroundColor(Color.parseColor(sku.getColor()));
                            item.setColor(sku.getColor());
                            selectedSku = sku;
                        }
                    } catch (Exception  e) {
                        e.printStackTrace();
                    }
                }
            });
        // The wrapper pads the swatch, so the selection background set on the wrapper shows around
        // it.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        int paddingLeft = getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchPadding);
        int paddingTop = getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchPadding);
        int paddingRight = getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchPadding);
        int paddingBottom = getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchPadding);
        relativeLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchSize), getResources()
                .getDimensionPixelOffset(MyDealsResources.Dimens.swatchSize));
        swatchParams.setMargins(getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchMargin), getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchMargin), getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchMargin), getResources().getDimensionPixelOffset(MyDealsResources.Dimens.swatchMargin));

        // Pre-selects the swatch whose colour matches the cached one and makes its SKU the
        // selected one. An empty cached colour selects none.
        if(item != null && skus!= null && skus.get(i)!= null && item.getColor() != null && !item.getColor().isEmpty() && TextUtils.equals(item.getColor(),skus.get(i).getColor())){
            selectedSku = skus.get(i);
            relativeLayout.setBackgroundResource(MyDealsResources.Drawables.swatchSelected);
        }

        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
        relativeLayout.addView(swatchViews[i], relativeParams);
        // The first 8 swatches fill row one and the rest go to row two. With 10 SKUs, indices 0 to
        // 7 go to row one and 8 and 9 to row two.
        if (i < 8) {
            swatchRowOne.addView(relativeLayout, swatchParams);
        } else {
            swatchRowTwo.addView(relativeLayout, swatchParams);
        }
    }
}

    /**
     * Redraws the colour page and the swatch highlights from the cached colour. It needs skus and
     * the swatchViews built by setupSwatches.
     */
    private void applyColorState(RelativeLayout viewParent) {
        PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
        // With no colour yet, the page shows the centred colour hint on no background, every
        // swatch loses its highlight and selectedSku becomes null.
        if(item.getColor().isEmpty()){
            TextView textView = new TextView(getActivity());
            textView.setText(MyDealsResources.MyDealsStrings.colorHint);
            textView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewParent.removeAllViews();
            viewParent.addView(textView, params);
            viewParent.setBackground(null);

            for(int i=0;i<skus.size();i++){
                selectedSku = null;
               ((View) (swatchViews[i].getParent())).setBackground(null);
            }
        }else {
            // With a colour set, the page is filled with it, only the matching swatch is
            // highlighted and its SKU is selected. If no SKU matches, none is highlighted and
            // selectedSku keeps its previous value.
            viewParent.removeAllViews();
            viewParent.setBackground(new ColorDrawable(Color.parseColor(item.getColor())));

            for(int i=0;i<skus.size();i++){
                if(skus.get(i).getColor().equals(item.getColor())){
                    selectedSku = skus.get(i);
                    ((View) (swatchViews[i].getParent())).setBackgroundResource(MyDealsResources.Drawables.swatchSelected);
                }else {
                   ((View) (swatchViews[i].getParent())).setBackground(null);
                }
            }
        }
    }

    private void updateButtonsEnabled() {
        // After a save, the controls keep their state. Otherwise they are usable only while a cart
        // item is linked.
        if (!saved) {
            countText.setEnabled(currentItem != null);
            priceText.setEnabled(currentItem != null);
            countContainer.setEnabled(currentItem != null);
            addToCartButton.setEnabled(currentItem != null);
        }
    }

    /**
     * Links the cached item's first cart item to UpsellManager and MDCart. UpsellManager's
     * selected cart item wins when it has one, with the cached cart item as fallback. Without a
     * cache entry or cart item, the upsell is reported dismissed and currentItem is cleared.
     */
    private void syncCartItem() {
        PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
        if (item == null) {
            UpsellManager.getInstance().notifyUpsellDismissed();
            currentItem = null;
            return;
        }else {
            MDCart.MDCartItem cartItem = item.getCartItem(0);
            if (cartItem == null) {
                UpsellManager.getInstance().notifyUpsellDismissed();
                currentItem = null;
            }else {
                UpsellManager.getInstance().setCartItem(cartItem);
                currentItem = UpsellManager.getInstance().getSelectedCartItem();
                if (currentItem == null) {
                    currentItem = cartItem;
                }

                MDCart.getInstance().addItem(cartItem);
            }
        }
        // Reached in both branches that have a cache entry, so the pending item is null when the
        // cached item had no cart item.
        MDCart.getInstance().addPendingItem(currentItem);
    }

    private String getPlaceholderUri() {
        // The same string is stored as the image view's tag in layoutSizeItem and compared in the
        // load callback.
        return "drawable://" + MyDealsResources.Drawables.pagePlaceholder;
    }

    public void setDesignKey(String designKey) {
        this.designKey = designKey;
    }

    /**
     * Stacks pages in place and cross-fades them. The base transform cancels the pager's sideways
     * offset, the fade sets alpha from the distance to the centre, and pages at or beyond ±0.99
     * are hidden. transformPage runs the three steps in that order, so later steps overwrite
     * earlier alpha values.
     */
    public static class PillowPageTransformer implements ViewPager.PageTransformer {
        protected void applyFade(View page, float position) {
            // Cancels the pager's own offset so the page stays in place. With position 0.25 and
            // width 400, the page is shifted by -100.
            page.setTranslationX(page.getWidth() * -position);

            if(position <= -1.0f || position >= 1.0f) {
                page.setAlpha(0.0f);
            } else if( position == 0.0f ) {
                page.setAlpha(1.0f);
            } else {
                // Alpha falls linearly with distance; position 0.25 or -0.25 gives 0.75.
                page.setAlpha(1.0f - Math.abs(position));
            }
        }

        @Override
        public void transformPage(View page, float position) {

            //  base transform
            applyBaseTransform(page, position);

            //  fade
            applyFade(page, position);

            //  visibility
            applyVisibility(page, position);
        }

        protected void applyBaseTransform(View page, float position) {
            final float pageWidth = page.getWidth();

            page.setRotationX(0);
            page.setRotationY(0);
            page.setRotation( 0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setPivotX(0);
            page.setPivotY(0);
            page.setTranslationY(0);

            if( isTranslationFixed() )
                page.setTranslationX(0);
            else
                page.setTranslationX(-pageWidth * position);

            if( isFadeEnabled() ) {
                // Since isFadeEnabled returns true here, every page passes through this branch,
                // and applyFade replaces the 0-or-1 alpha right after.
                final float amount = (position <= -1.0f || position >= 1.0f) ? 0.0f : 1.0f;
                page.setAlpha(amount);
                page.setEnabled(false);
            } else {
                page.setEnabled(true);
                page.setAlpha(1.0f);
            }
        }

        protected void applyVisibility(View page, float position) {
            // Pages are hidden at |position| ≥ 0.99, for example 0.995, even though applyFade
            // would still give them alpha 0.005.
            if( position > -0.99f && position < 0.99f ) {
                page.setVisibility(View.VISIBLE);
            } else {
                page.setVisibility(View.INVISIBLE);
            }
        }

        protected boolean isFadeEnabled() {
            return true;
        }

        protected boolean isTranslationFixed() {
            return false;
        }
    }

    /**
     * Replaces ViewPager's private mScroller field through reflection with a DurationScroller, so
     * page changes animate over the given time with an accelerating curve. If the lookup or
     * assignment throws, the error is printed and the default scroller stays.
     */
    private void setScrollDuration(ViewPager viewPager, int duration) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            f.set(viewPager, scroller);
            // Set after installation; the scroller reads the value only when a scroll starts.
            scroller.setDuration(duration);
        }
        catch(NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll overloads use the configured duration, which is 0 until setDuration is
     * called.
     */
    public static class DurationScroller extends Scroller{

        private int duration;

        public DurationScroller(Context context, Interpolator interpolator ) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, the overload that takes no duration would use Scroller's
            // default.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        // the requested duration is ignored in favour of the configured one
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * Offered when the caption is editable: the user can either save and submit, or open the
     * caption editor on the current page.
     */
    private void showSaveDialog() {
        try{
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(MyDealsResources.MyDealsStrings.saveDialogMessage)
                    .setPositiveButton(MyDealsResources.MyDealsStrings.saveDialogPositive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            saveToCart();
                            ((MDUpsellTemplateActivity) getActivity()).submit();
                        }
                    }).setNegativeButton(MyDealsResources.MyDealsStrings.saveDialogNegative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  callback to editor for editing caption
                            //  skip next reset of the pager
                            skipNextReset = false;
                            ((MDUpsellTemplateActivity) getActivity()).showTextEdit(designKey, viewPager.getCurrentItem());
                            dialog.dismiss();
                        }
                    }).show();
            // getButton returns the buttons only after show(), which the builder chain above has
            // already called.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.saveDialogButtonText));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.saveDialogButtonText));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the selected SKU, the shown count and the first photo's image metadata into
     * currentItem, and mirrors the quantity and colour in the cache. A count of 0 or no selected
     * SKU skips the save, but the listener is still registered below.
     */
    public void saveToCart() {
        MDCart.MDCartItem cartItem = currentItem;
        ProductSku sku = selectedSku;
        int count = Integer.parseInt(countText.getText().toString());

        if (count > 0 && sku != null) {
            PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
            if (item == null)  return;

            PillowCaption text = item.getFirstCaption();
            // An untouched, empty first caption is filled with the template's default caption
            // before the save. A JSON error reading the template leaves it empty.
            if (text != null && !text.isLocalEdited() && TextUtils.isEmpty(text.getText())) {
                PillowTemplate pillowTemplate = PreferenceManager.getInstance().getPillowTemplate(designKey);
                if (pillowTemplate != null) {
                    try{
                        text.setText(pillowTemplate.getFirstTextSlot().default_caption);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            cartItem.setUpsellWithMeta(sku.getKey(), count, item.getFirstPhoto().getImageMeta());
            item.setQuantity(sku.getKey(), count);
            item.setColor(sku.getColor());
            MDCart.getInstance().setPillowItem(item);
            MDCart.getInstance().addQueuedItem(cartItem);
            // Marks the design as saved, which freezes the button states and makes onDestroy
            // detach the listener.
            saved = true;
            onCartChanged();
        }
        onSelectionChanged();
        // Registers for onDismissed, so a later dismissal can undo this save through
        // applySelectedSku.
        UpsellManager.getInstance().setListener(this);
    }

    @Override
    public boolean usesMaskLayout() {
        PillowItem pillowItem = PillowItemCache.getInstance().getOrCreateItem(designKey);
        if (pillowItem.isCaptionEditable(0)) {
            showSaveDialog();
            return false;
        }else{
            saveToCart();
            return true;
        }
    }

    /**
     * Reverses saveToCart: removes the selected SKU's upsell from the linked cart item, clears
     * saved and detaches the listener. When no cart item is linked, it is first looked up again
     * through syncCartItem.
     */
    public void applySelectedSku() {
        if(currentItem == null) {
            syncCartItem();
        }

        MDCart.MDCartItem cartItem = currentItem;
        try{
            if (selectedSku != null && cartItem != null)    cartItem.removeUpsell(selectedSku.getKey());
            saved = false;
            onCartChanged();
            onSelectionChanged();
            UpsellManager.getInstance().setListener(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDismissed() {
        // Called through UpsellManager. The undo is deferred to onResume or onHiddenChanged, which
        // call applySelectedSku once the page is visible.
        pendingRefresh = true;
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {//  do nothing
    }

    @Override
    public void layoutSizeItem(final ViewGroup container, final PhotoLayout2 layout, final int horizontalPadding, int borderPx, final int position) {
        // The stored height is replaced whenever it is 0 or differs from the container, so
        // photoViewHeight always ends up equal to container.getHeight(). The preference keeps the
        // last measured value.
        int photoViewHeight = SecurePreferencesManager.getInstance().getInt(LOG_TAG + " - photoViewHeight", 0);
        if (photoViewHeight == 0 || photoViewHeight != container.getHeight()) {
            photoViewHeight = container.getHeight();
            SecurePreferencesManager.getInstance().putInt(LOG_TAG + " - photoViewHeight", photoViewHeight);
        }

        int photoViewWidth = container.getWidth();

        final FrameLayout frame = (FrameLayout) container.findViewById(MyDealsResources.Ids.photoFrame);
        // The progress bar is taken as the container's second child rather than by id, so the page
        // layout must keep it at index 1.
        final ProgressBar progress = (ProgressBar) container.getChildAt(1);
        final ImageView image = (ImageView) container.findViewById(MyDealsResources.Ids.photoImage);
        final RelativeLayout photoViewParent = (RelativeLayout) container.findViewById(MyDealsResources.Ids.photoViewParent);

        // Clear image view
        frame.setVisibility(View.INVISIBLE);
        // The frame takes the page height before loading and stays invisible until the placeholder
        // arrives.
        frame.getLayoutParams().height = photoViewHeight;

        progress.setVisibility(View.VISIBLE);

        // Show the placeholder
        image.setImageBitmap(null);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String placeholderUri = getPlaceholderUri();
        // Tags the image with the URI, so a late callback does not overwrite an image view that
        // has since been given another tag.
        image.setTag(placeholderUri);
        // Load the placeholder

        final BannerImageLoader.ImageLoadCallback callback;
        BannerImageLoader.getInstance().displayScaledImage(placeholderUri, new ImageSize(layout.width, layout.height), callback = new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {

                    if (placeholderUri.equals(image.getTag().toString())) {
                        frame.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        image.setImageBitmap(bitmap);
                    }


                }
            }
        });
        // Sizes and positions photoViewParent for this page. The returned params also size the
        // PillowView on page 0.
        FrameLayout.LayoutParams layoutParams = computePageLayout(photoViewWidth, photoViewHeight, layout, photoViewParent);
        switch (position) {
            case 0:
                // On page 0, a PillowView built from the stored template fills photoViewParent.
                // Without a template, the area stays as it was.
                PillowTemplate pillowTemplate = PreferenceManager.getInstance().getPillowTemplate(designKey);
                if(pillowTemplate != null) {
                    final PillowView pillowView = PillowViewFactory.getInstance().createView(getActivity(), pillowTemplate, layoutParams.width, layoutParams.height, new PillowView.ViewOptions(true,true,true,true), new PillowView.ViewListener() {
                       @Override
                       public void onLoadStarted(final PillowView pillowView) {
                           pillowView.setTouchEnabled(true);
                       }

                       @Override
                       public void onLoadCompleted(final PillowView pillowView) {
                           pillowView.setPhotoViewClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   // Every hand-off to the picker or editor clears skipNextReset,
                                   // so returning keeps the current tab.
                                   skipNextReset = false;
                                   showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, pillowView, designKey, "", new PillowView.LoadCallback() {
                                       @Override
                                       public void onLoadStarted(PillowView view) {
                                       }

                                       @Override
                                       public void onLoadFailed(PillowView view) {
                                       }

                                       @Override
                                       public void onLoadCompleted(PillowView view) {
                                       }

                                   });

                               }
                           });
                            pillowView.setPhotoImageClickListener(new ImageTouchView.OnImageClickListener() {
                                @Override
                                public void onClick(View view) {
                                    skipNextReset = false;
                                    showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, pillowView, designKey, "", new PillowView.LoadCallback() {
                                        @Override
                                        public void onLoadStarted(PillowView view) {
                                        }

                                        @Override
                                        public void onLoadFailed(PillowView view) {
                                        }

                                        @Override
                                        public void onLoadCompleted(PillowView view) {
                                        }

                                    });
                                }
                            });

                           pillowView.setCaptionClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   skipNextReset = false;
                                   // A caption click with no photo yet opens the photo picker
                                   // first. Once there are photos, it opens the caption editor on
                                   // the current page.
                                   if(!pillowView.hasImages()) {
                                       showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, pillowView, designKey, "", new PillowView.LoadCallback() {
                                           @Override
                                           public void onLoadStarted(PillowView view) {
                                           }

                                           @Override
                                           public void onLoadFailed(PillowView view) {
                                           }

                                           @Override
                                           public void onLoadCompleted(PillowView view) {
                                           }

                                       });
                                   }else {
                                       ((MDUpsellTemplateActivity) getActivity()).showTextEdit(designKey,viewPager.getCurrentItem());
                                   }

                               }
                           });

                           attachTouchDelegate(frame, pillowView.getImageTouchView());
                       }

                       @Override
                       public void onLoadFailed(PillowView pillowView) {

                       }
                   });
                    pillowView.setEditable(true);
                    pillowView.setTouchEnabled(true);
                    pillowView.setEnabled(true);
                    // deselectPillowView matches this position tag against the selected page
                    // index.
                    pillowView.setTag(position);
                    photoViewParent.removeAllViews();
                    photoViewParent.addView(pillowView);
                }
                break;
            case 1:
                // In the USA, page 1 shows the colour hint or the cached colour, the same states
                // applyColorState redraws. Elsewhere it shows a fixed image with no background.
                if(CountryChecks.isUsa()){
                    PillowItem item = PillowItemCache.getInstance().getOrCreateItem(designKey);
                    if (item.getColor().isEmpty()) {
                        TextView textView = new TextView(getActivity());
                        textView.setText(MyDealsResources.MyDealsStrings.colorHint);
                        textView.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        photoViewParent.removeAllViews();
                        photoViewParent.addView(textView, params);
                    } else {
                        photoViewParent.removeAllViews();
                        photoViewParent.setBackground(new ColorDrawable(Color.parseColor(item.getColor())));
                    }
                }
                else{
                    photoViewParent.removeAllViews();
                    photoViewParent.setBackground(null);
                    image.setImageResource(MyDealsResources.Drawables.secondPageImage);
                }
                break;
        }
    }

    private FrameLayout.LayoutParams computePageLayout(int photoViewWidth, int photoViewHeight, PhotoLayout2 layout,
                                           RelativeLayout photoViewParent) {
        // Without a template stored for designKey, the layout is treated as not full frame.
        PillowTemplate pillowTemplate = PreferenceManager.getInstance().getPillowTemplate(designKey);
        // Full-frame templates widen the bounds by the same fraction in each dimension. The
        // margins below move left and up by half of that growth, so the result stays centred.
        float mWidth = pillowTemplate != null && pillowTemplate.isFullFrame()? layout.bounds.width()*0.08571429f : 0;
        float mHeight = pillowTemplate != null && pillowTemplate.isFullFrame()? layout.bounds.height()* 0.08571429f: 0;
        RectF bounds = new RectF(layout.bounds);
        // scaleRatio maps layout units to pixels, and the offsets centre the scaled canvas. For a
        // 1000 px wide view, layout width 700 and ratio 1, the canvas starts 150 px in.
        float scaleRatio = LegacyUtils.interpolateValue(photoViewWidth, photoViewHeight, layout.width, layout.height);
        int canvasOffsetX = (int) ((photoViewWidth - layout.width * scaleRatio) / 2);
        int canvasOffsetY = (int) ((photoViewHeight - layout.height * scaleRatio) / 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ((bounds.width()+mWidth) * scaleRatio),
                (int) ((bounds.height()+mHeight) * scaleRatio));
        // With bounds.left 100, no widening and ratio 1, the left margin is 150 + 100 = 250 px.
        layoutParams.leftMargin = canvasOffsetX + (int) ((bounds.left-mWidth/2) * scaleRatio);
        layoutParams.topMargin = canvasOffsetY + (int) ((bounds.top-mHeight/2) * scaleRatio);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        photoViewParent.setLayoutParams(layoutParams);

        // The computed size is also written to preferences under these two keys on every call.
        SecurePreferencesManager.getInstance().putInt("pillow_base_width", layoutParams.width);
        SecurePreferencesManager.getInstance().putInt("pillow_base_height", layoutParams.height);

        return layoutParams;
    }

    /**
     * Hook called after every saveToCart and applySelectedSku; it does nothing here, like
     * onCartChanged below.
     */
    public void onSelectionChanged() {
    }

    public void onCartChanged() { //  do nothing
    }

    /**
     * This fragment draws no product image through this callback.
     */
    @Override
    public void bindProductImage(ProductSku sku, Bitmap preview, ViewGroup container, ViewGroup.LayoutParams material, ImageTouchView imageTouchView, boolean ImageTouchViewLoaded) {

    }
}
