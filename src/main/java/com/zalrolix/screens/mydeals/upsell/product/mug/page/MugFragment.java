/*
 * Runs the mug upsell design screen: a two-page ViewPager shows the front (page 0) and back (page
 * 1) of a mug, and two tab thumbnails above it show the same sides. Each page and each tab draws a
 * frame image from a URL and places a MugView in the printable slot inside it. Every part reads
 * and writes one shared MugItem from MugItemCache, keyed by productKey, and one MugLayout template
 * from PreferenceManager; adding to the cart goes through MDCart and UpsellManager. onCreate loads
 * the cart item, and onCreateView wires the pager, the color buttons and the tabs. The pager
 * adapter calls back into layoutSizeItem for each page, while color taps, photo picks and caption
 * edits rebuild the previews. productKey is read from onCreate onward, so setProductKey has to run
 * before the fragment is created.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugColorOption;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugViewFactory;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the UpsellManager listener by commitCartItem and unregistered by discardChanges;
 * onDismissed only raises a flag that onResume or the next unhide consumes.
 */
public class MugFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String logTag = "MugFragment";
    protected TextView countText;
    protected TextView sizeLabel;
    protected TextView quantityLabel;
    protected LinearLayout sizeCountContainer;
    protected TextView priceLabel;
    protected TextView oldPriceLabel;
    protected AppCompatButton addToCartButton;
    protected RelativeLayout frontTab;
    protected RelativeLayout backTab;
    protected LinearLayout frontTabContainer;
    protected LinearLayout backTabContainer;
    protected ViewGroup frontPhotoContainer;
    protected MugView frontMugView;
    protected MugView backMugView;
    protected ViewGroup backPhotoContainer;
    protected RadioGroup pageIndicatorGroup;
    /**
     * The selected offer's SKUs, read in onCreateView; selectedSku is picked from this list by
     * matching keys.
     */
    protected List<ProductSku> skuList;
    /**
     * Becomes true when an existing cart mug is loaded from My Deals or when commitCartItem stores
     * a quantity, and false again in discardChanges. While it is true, updateButtonsEnabled leaves
     * the controls of photo templates as they are.
     */
    protected boolean hasCartItem = false;
    /**
     * Raised by onDismissed; the next onResume or the next time the fragment is shown calls
     * discardChanges and lowers it again.
     */
    protected boolean pendingCartReload = false;
    /**
     * Key for the cached MugItem, the mug template and the overlay lookups; every
     * template-dependent step returns early or does nothing when no template exists for it.
     */
    protected String productKey;
    /**
     * Normally true. It is set false just before the photo picker or text editor opens, so that
     * the next onResume keeps the tab highlight and the next hide does not jump back to page 0;
     * either of those consumers then resets it to true.
     */
    protected boolean skipPageSelectRefresh = true;
    /**
     * Normally true; set false before the text editor opens so that the next unhide skips
     * refreshMugViews once and then resets the flag.
     */
    protected boolean skipHiddenRefresh = true;
    protected LinearLayout colorSectionLayout;
    protected LinearLayout colorRowPrimary;
    protected LinearLayout colorRowOverflow;
    /**
     * One button per color option, in template order; the click handler uses it to deselect the
     * others, and its running size decides which row a new button goes in.
     */
    protected List<WDCircleColorButton> colorButtons = new ArrayList<WDCircleColorButton>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCartItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the shared MugItem back through the cache whenever the screen leaves the
        // foreground, so photo, caption, color and quantity edits survive.
        MugItemCache.getInstance().saveItem(productKey);
    }



    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Later callbacks test frontMugView and backMugView for null before using them, which is
        // what lets these references be dropped here.
        pagerAdapter = null;
        frontMugView = null;
        backMugView = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the enabled state first, because captions may have been edited or a cart item
        // created while the screen was away.
        updateButtonsEnabled();
        // A dismissal reported while paused is turned into a discard here and cleared, so it
        // happens only once.
        if (pendingCartReload) {
            discardChanges();
            pendingCartReload = false;
        }

        // Reloads the template into each mug view now attached to the pager; a page whose
        // container is still empty returns null from getChildAt(0) and is skipped.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) ((ViewGroup) viewPager.getChildAt(i)).findViewById(MyDealsResources.Ids.mug_view_container);
            MugView mugView = (MugView) relativeLayout.getChildAt(0);
            if (mugView != null) {
                mugView.loadTemplate(productKey);
            }
        }

        // When the flag is still true, the tab matching the current page is highlighted; when it
        // was cleared by a picker or editor launch, the highlight is left as is and the flag is
        // restored for the next time.
        if (skipPageSelectRefresh) {
            int cu = viewPager.getCurrentItem();
            if (cu == 0) {
                frontTabContainer.setBackgroundResource(MyDealsResources.Drawables.tab_selected_background);
                backTabContainer.setBackground(null);
            } else if (cu == 1) {
                frontTabContainer.setBackground(null);
                backTabContainer.setBackgroundResource(MyDealsResources.Drawables.tab_selected_background);
            }
        } else {
            skipPageSelectRefresh = true;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Coming back into view: reloads templates into the pager pages and both tab previews,
            // then reloads the cart item before recomputing the controls. Any exception in this
            // block, such as a page whose container is empty, is caught by the outer try and
            // printed.
            if (hidden == false) {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) ((ViewGroup) viewPager.getChildAt(i)).findViewById(MyDealsResources.Ids.mug_view_container);
                    MugView mugView = (MugView) relativeLayout.getChildAt(0);
                    mugView.loadTemplate(productKey);
                }

                frontMugView.loadTemplate(productKey);
                backMugView.loadTemplate(productKey);

                loadCartItem();
                updateButtonsEnabled();
                if (pendingCartReload) {
                    discardChanges();
                    pendingCartReload = false;
                }

                MugItem item = MugItemCache.getInstance().getItem(productKey);
                MugLayout layout = item.getTemplate();
                // Plural label when the quantity for the selected SKU is above 1, with text-only
                // wording for text-only templates; for example, quantity 3 on a text-only template
                // shows mug_label_text_only_plural.
                sizeLabel.setText(item.getQuantity(selectedSku.getKey()) > 1 ? (layout.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_plural : MyDealsResources.MyDealsStrings.mug_label_plural) : (layout.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_single : MyDealsResources.MyDealsStrings.mug_label_single));
                // A quantity of 0 means nothing has been chosen yet, so the counter shows 1, the
                // same default onCreateView uses.
                countText.setText(String.valueOf(item.getQuantity(selectedSku.getKey()) == 0 ? 1 : item.getQuantity(selectedSku.getKey())));
                // The full rebuild of colors, pages and tab previews is skipped exactly once after
                // the text editor was opened, since that path clears the flag.
                if (skipHiddenRefresh) {
                    refreshMugViews();
                } else {
                    skipHiddenRefresh = true;
                }
            } else {
                // Being hidden: unless a picker or editor launch cleared the flag, the pager is
                // sent back to the front page 300 ms later, and failures in that delayed step are
                // only printed.
                if (skipPageSelectRefresh) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                frontTabContainer.setBackgroundResource(MyDealsResources.Drawables.tab_selected_background);
                                backTabContainer.setBackground(null);
                                viewPager.setCurrentItem(0);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                } else {
                    skipPageSelectRefresh = true;
                }

                // Saves the item on hide as well as in onPause, because hiding a fragment does not
                // pause it.
                MugItemCache.getInstance().saveItem(productKey);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected int getLayoutId() {
        return MyDealsResources.LayoutIds.fragment_mug;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        // The white root background keeps the pager's crossfade from showing through to the
        // activity.
        rootView.setBackgroundColor(Color.WHITE);
        //init some views
        frontTab = (RelativeLayout) rootView.findViewById(MyDealsResources.Ids.front_tab);
        backTab = (RelativeLayout) rootView.findViewById(MyDealsResources.Ids.back_tab);
        frontTabContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.front_tab_container);
        backTabContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.back_tab_container);
        frontPhotoContainer = (ViewGroup) rootView.findViewById(MyDealsResources.Ids.front_photo_container);
        backPhotoContainer = (ViewGroup) rootView.findViewById(MyDealsResources.Ids.back_photo_container);
        sizeCountContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.size_count_container);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.Ids.view_pager);
        pageIndicatorGroup = (RadioGroup) rootView.findViewById(MyDealsResources.Ids.page_indicator_group);
        countText = (TextView) rootView.findViewById(MyDealsResources.Ids.count_text);
        sizeLabel = (TextView) rootView.findViewById(MyDealsResources.Ids.size_label);
        quantityLabel = (TextView) rootView.findViewById(MyDealsResources.Ids.quantity_label);
        addToCartButton = (AppCompatButton) rootView.findViewById(MyDealsResources.Ids.add_to_cart_button);
        priceLabel = (TextView) rootView.findViewById(MyDealsResources.Ids.price_label);
        oldPriceLabel = (TextView) rootView.findViewById(MyDealsResources.Ids.old_price_label);

        colorSectionLayout = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.color_section_layout);
        colorRowOverflow = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.color_row_overflow);
        colorRowPrimary = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.color_row_primary);

        // The frame cache holds four bitmaps per mug overlay color, or 10 when there are no
        // overlays; for 3 overlays that is 12 entries. Keys are the frame URL plus a separator
        // plus the page index, with "+=+" for tab previews and "+++" for pager pages.
        bitmapCache = new LruCache<String, Bitmap>(PreferenceManager.getInstance().getMugOverlays().size() > 0 ? PreferenceManager.getInstance().getMugOverlays().size() * 4 : 10);

        //set some views data
        setupPager();
        populateColorButtons();
        setupTabs();

        UpsellManager.getInstance().getSelectedOffer();
        skuList = UpsellManager.getInstance().getSelectedOffer().getSkus();
        MugLayout layout = null;
        String defaultSku = null;
        // Opened from My Deals with a mug already in the cart: the first cart mug is edited, its
        // first mug size becomes the default SKU and its count fills the counter. Otherwise the
        // tracking code is used as the SKU key.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.MUG) != null && MDCart.getInstance().getItemsForType(UpsellProductType.MUG).size() > 0) {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.MUG).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            defaultSku = currentItem.getUpsellSizesOfType(UpsellProductType.MUG).get(0);
            countText.setText("" + currentItem.getUpsellCount(defaultSku));
            hasCartItem = true;
            notifyStateChanged();
            notifyCartChanged();
        } else {
            defaultSku = UpsellManager.getInstance().getTrackingCode();
        }

        // Leaves selectedSku unchanged when defaultSku is null or empty; if several SKUs share the
        // key, the last one wins.
        for (ProductSku sku : skuList) {
            if (defaultSku != null && defaultSku.isEmpty() == false && defaultSku.equals(sku.getKey())) {
                selectedSku = sku;
            }
        }


        // Deep-link entry hides the quantity row and its divider, and any other mode shows them.
        if (UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())) {
            sizeCountContainer.setVisibility(View.GONE);
            rootView.findViewById(MyDealsResources.Ids.size_count_divider).setVisibility(View.GONE);
        } else {
            rootView.findViewById(MyDealsResources.Ids.size_count_divider).setVisibility(View.VISIBLE);
            sizeCountContainer.setVisibility(View.VISIBLE);
        }

        layout = PreferenceManager.getInstance().getMugTemplate(productKey);
        // Without a template the view is returned before the quantity picker and add-to-cart
        // listeners are attached, so both controls stay inert.
        if (layout == null) return rootView;

        final MugLayout template = layout;
        MugItem item = MugItemCache.getInstance().getItem(productKey);
        // The same labeling rule as in onHiddenChanged applies; when there is no cached item yet,
        // the screen starts at one single mug.
        if (item != null) {
            sizeLabel.setText(item.getQuantity(selectedSku.getKey()) > 1 ? (layout.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_plural : MyDealsResources.MyDealsStrings.mug_label_plural) : (layout.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_single : MyDealsResources.MyDealsStrings.mug_label_single));
            countText.setText(String.valueOf(item.getQuantity(selectedSku.getKey()) == 0 ? 1 : item.getQuantity(selectedSku.getKey())));
        } else {
            sizeLabel.setText(layout.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_single : MyDealsResources.MyDealsStrings.mug_label_single);
            countText.setText(String.valueOf(1));
        }

        // Opens the count picker prefilled with the current count. Its result updates the counter
        // and the singular or plural label, and stores the new quantity on the cached item for the
        // selected SKU.
        sizeCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog picker = new SizeAndCountPickerDialog();
                picker.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String caption) {
                        countText.setText("" + count);
                        if (count > 1) {
                            sizeLabel.setText(template.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_plural : MyDealsResources.MyDealsStrings.mug_label_plural);
                        } else {
                            sizeLabel.setText(template.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_label_text_only_single : MyDealsResources.MyDealsStrings.mug_label_single);
                        }
                        MugItemCache.getInstance().getItem(productKey).setQuantity(selectedSku.getKey(), count);
                    }
                });
                Bundle bundle = new Bundle();
                // Safe to parse because this class only ever writes whole numbers into countText.
                bundle.putInt("count", Integer.parseInt(countText.getText().toString()));
                bundle.putString("type", "count");
                picker.setArguments(bundle);
                picker.setTitle(getString(MyDealsResources.MyDealsStrings.count_picker_title));
                picker.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });


        addToCartButton.setText(MyDealsResources.MyDealsStrings.add_to_cart);
        // usesMaskLayout either commits the cart item and returns true, in which case the activity
        // submits, or opens the confirm dialog and returns false, leaving the submit to the
        // dialog's continue button.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usesMaskLayout()) {
                    ((MDUpsellTemplateActivity) getActivity()).submit();
                }
            }
        });


        return rootView;
    }


    /**
     * Cancels the pager's own slide by shifting each page back by its offset, so pages stay
     * stacked and crossfade instead. For example, at position 0.25 on a 1000 px page, translationX
     * is -250 and alpha is 0.75. transformPage runs applySlide, then applyAlpha, then
     * updateVisibility, and each later step overrides what the earlier one set.
     */
    static public class MugPageTransformer implements ViewPager.PageTransformer {
        protected void applyAlpha(View view, float position) {
            // Repeats the translation applySlide already set, so the outcome does not depend on
            // keepsPosition.
            view.setTranslationX(view.getWidth() * -position);
            if (position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else if (position == 0.0F) {
                view.setAlpha(1.0F);
            } else {
                // position is between -1.0F and 1.0F, but not 0.0F
                float absPosition = Math.abs(position);
                view.setAlpha(1.0F - absPosition);
            }
        }

        @Override
        public void transformPage(View page, float position) {
            applySlide(page, position);
            applyAlpha(page, position);
            updateVisibility(page, position);
        }

        protected boolean isFadeEnabled() {
            return true;
        }

        protected boolean keepsPosition() {
            return false;
        }

        /**
         * Resets rotation, scale, pivot and vertical translation on every frame, so a recycled
         * page never keeps a transform left over from elsewhere.
         */
        protected void applySlide(View page, float position) {
            final float width = page.getWidth();
            page.setRotationX(0.0F);
            page.setRotationY(0.0F);
            page.setRotation(0.0F);
            page.setScaleX(1.0F);
            page.setScaleY(1.0F);
            page.setPivotX(0.0F);
            page.setPivotY(0.0F);
            page.setTranslationY(0.0F);
            float translateX = keepsPosition() ? 0.0F : -width * position;
            page.setTranslationX(translateX);

            if (isFadeEnabled()) {
                // With fading on, this gives a hard 0 or 1 alpha and disables the page; applyAlpha
                // then replaces that alpha with the linear fade.
                page.setAlpha((position <= -1.0F || position >= 1.0F) ? 0.0F : 1.0F);
                page.setEnabled(false);
            } else {
                page.setEnabled(true);
                page.setAlpha(1.0F);
            }
        }

        protected void updateVisibility(View page, float position) {
            // Pages within 0.99 of the center stay visible and the rest are made invisible, so a
            // fully faded page cannot catch touches.
            if (position > -0.99F && position < 0.99F) {
                page.setVisibility(View.VISIBLE);
            } else {
                page.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Both startScroll overloads ignore the duration the caller passes and use the stored one, so
     * every pager scroll, including setCurrentItem, takes the same time. duration is 0 until
     * setDuration is called.
     */
    public class DurationScroller extends Scroller {
        protected int duration;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int value) {
            this.duration = value;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int sender) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    protected void setupPager() {
        // The shared adapter builds the pages and calls back into layoutSizeItem to size and fill
        // each one.
        pagerAdapter = new MDBaseUpsellFragment.SizeImagePagerAdapter(this, productKey);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
        // The second argument asks for the pages to be drawn in reverse order, which the
        // crossfading transformer works with.
        viewPager.setPageTransformer(true, new MugPageTransformer());
        // The jump to the front page is posted 10 ms later so that it runs after the adapter has
        // produced its pages; the null check covers a view released in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        }, 10);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float percentOffset,
                                       int pixelOffset) {
            }

            // Keeps the tab highlight in step with swipes as well as tab taps, then redraws the
            // photo of the mug on the newly selected page.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    frontTabContainer.setBackgroundResource(MyDealsResources.Drawables.tab_selected_background);
                    backTabContainer.setBackground(null);
                } else if (position == 1) {
                    frontTabContainer.setBackground(null);
                    backTabContainer.setBackgroundResource(MyDealsResources.Drawables.tab_selected_background);
                }

                //refresh the mug view of the selected page
                refreshPageMug(position);
            }
        });


        // 500 ms for every scroll, applied through the replacement scroller from
        // setScrollDuration.
        setScrollDuration(viewPager, 500);
    }


    protected void setupTabs() {
        //calculate size
        frontPhotoContainer.post(new Runnable() {
            @Override
            public void run() {
                frontMugView = createMugView(frontPhotoContainer, 0);
            }
        });

        //handle price label to support underline
        priceLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        priceLabel.getPaint().setAntiAlias(true);

        backPhotoContainer.post(new Runnable() {
            @Override
            public void run() {
                backMugView = createMugView(backPhotoContainer, 1);
            }
        });

        oldPriceLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        oldPriceLabel.getPaint().setAntiAlias(true);

        // The tabs only move the pager; the highlight itself changes in onPageSelected.
        frontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        backTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }


    protected boolean shouldShowCaption() {
        return true;
    }

    @Override
    public Bitmap captureView(View v) {
        // Captures the page currently shown, not the view passed in. Unfilled caption placeholders
        // are hidden for the capture and shown again afterwards, so the bitmap carries no editing
        // hints.
        View view = ((MDBaseUpsellFragment.SizeImagePagerAdapter) pagerAdapter).getCurrentView();

        applyCaptionState(view, false);

        Bitmap result = super.captureView(view);

        applyCaptionState(view, true);

        return result;
    }

    /**
     * Walks the view tree depth first and only touches MyTextView children tagged "editText", and
     * only while the item still has an unfilled caption; other leaf views are left alone.
     */
    private void applyCaptionState(View view, boolean enabled) {
        MugItem item = MugItemCache.getInstance().getItem(productKey);
        if (view == null) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                applyCaptionState(child, enabled);
            }
        } else if (view instanceof MyTextView) {
            if (view.getTag() == null) {
                return;
            }
            if (String.valueOf(view.getTag()).equals("editText") == false) {
                return;
            }

            MyTextView textView = (MyTextView) view;
            if (item.hasUnfilledCaption()) {
                textView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Builds the read-only thumbnail for one tab, with page 0 as the front and page 1 as the back,
     * and returns its MugView, or null when there is no template. The frame is fetched or taken
     * from the cache, and the mug view is placed over the slot in the frame.
     */
    protected MugView createMugView(final ViewGroup parent, final int position) {
        PhotoLayout2 layout = PhotoLayout2.create(null, PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0F, 1.0F, 105), UpsellManager.getInstance().getSelectedOffer().getType());


        final FrameLayout contentView = (FrameLayout) parent.findViewById(MyDealsResources.Ids.content_view);
        // Relies on the layout putting the progress bar as the second child of the tab container.
        final ProgressBar progressBar = (ProgressBar) parent.getChildAt(1);
        final ImageView mugFrame = (ImageView) parent.findViewById(MyDealsResources.Ids.mug_frame_image);
        final RelativeLayout container = (RelativeLayout) parent.findViewById(MyDealsResources.Ids.mug_view_container);


        contentView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The frame image takes the content view's current size, which is why this method runs
        // only after layout.
        mugFrame.getLayoutParams().width = contentView.getWidth();
        mugFrame.getLayoutParams().height = contentView.getHeight();
        mugFrame.setImageBitmap(null);
        mugFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = getFrameUrl();
        // The URL is stored as a tag so that a load finishing after the color changed is dropped,
        // because the tag no longer matches by then.
        mugFrame.setTag(url);

        if (bitmapCache.get(url + "+=+" + position) == null) {
            BannerImageLoader.getInstance().displayScaledImage(url, new ImageSize(layout.width, layout.height), new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null || url.equals(mugFrame.getTag().toString()) == false) return;
                    contentView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Bitmap targetBmp = loadedImage;
                    try {
                        // The back frame is mirrored horizontally, and both sides are scaled to
                        // 60% before being cached; for example, a 1000 by 800 frame becomes 600 by
                        // 480. The back container gets a black background and the front a white
                        // one.
                        if (position == 1) {
                            Matrix m = new Matrix();
                            m.postScale(-1, 1);   //Horizontal mirror effect
                            m.postScale(.6f, .6f);
                            targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
                            container.setBackgroundColor(Color.BLACK);
                        } else {
                            Matrix m = new Matrix();
                            m.postScale(.6f, .6f);
                            targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
                            container.setBackgroundColor(Color.WHITE);
                        }

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                        if (position == 1) {
                            Matrix m = new Matrix();
                            m.postScale(-1, 1);   //Horizontal mirror effect
                            m.postScale(.6f, .6f);
                            targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
                            container.setBackgroundColor(Color.BLACK);
                        } else {
                            Matrix m = new Matrix();
                            m.postScale(.6f, .6f);
                            targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
                            container.setBackgroundColor(Color.WHITE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mugFrame.setImageBitmap(targetBmp);
                    if (bitmapCache != null) {
                        // Cached under the tab key with the "+=+" separator, apart from the
                        // full-size page frames cached by layoutSizeItem.
                        bitmapCache.put(url + "+=+" + position, targetBmp);
                    }

                }
            });
        } else {
            contentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mugFrame.setImageBitmap(bitmapCache.get(url + "+=+" + position));
        }


        // In layout units, the tab slot grows by 6 on each side, 2 at the top and 12 at the
        // bottom; bounds (100, 50, 400, 350) become (94, 48, 406, 362).
        RectF rect = new RectF(layout.bounds);
        rect.left -= 6;
        rect.top -= 2;
        rect.right += 6;
        rect.bottom += 12;


        RectF photoCellRect = new RectF(rect);
        // The back side mirrors the slot across the layout width. With a width of 600 and the
        // expanded rect above, left becomes 600 - 406 = 194 and right becomes 194 + 312 = 506.
        if (position == 1) {
            rect.left = layout.width - photoCellRect.right;
            rect.right = rect.left + photoCellRect.width();
        }
        float scale = LegacyUtils.interpolateValue(parent.getWidth(), parent.getHeight(), layout.width, layout.height);
        // The scaled layout is centered in the parent. With a parent width of 1080, a layout width
        // of 600 and a scale of 1.5, offsetx is (1080 - 900) / 2 = 90, so a slot left of 194 gives
        // a left margin of 194 * 1.5 + 90 = 381 px.
        float offsetx = (parent.getWidth() - layout.width * scale) / 2f;
        float offsety = (parent.getHeight() - layout.height * scale) / 2f;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (rect.width() * scale), (int) (rect.height() * scale));
        lp.leftMargin = (int) (rect.left * scale + offsetx);
        lp.topMargin = (int) (rect.top * scale + offsety);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        container.setLayoutParams(lp);

        MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
        MugView mugView = null;
        if (template != null) {
            // The tab preview is built with display-only options and then locked against edits,
            // touches and enabling; any earlier view in the container is replaced.
            mugView = MugViewFactory.getInstance().createMugView(getActivity(), template, lp.width, lp.height, new MugView.ViewOptions(false, true, false, false), null);
            mugView.setEditable(false);
            mugView.setTouchEnabled(false);
            mugView.setEnabled(false);
            container.removeAllViews();
            container.addView(mugView);

        }

        return mugView;
    }

    protected String getFrameUrl() {
        // Starts from the selected SKU's frame; when a cached item exists and the overlay map has
        // a non-empty URL for the item's color, that colored overlay is used instead.
        String frameUrl = selectedSku.getFrameLUrl();

        MugItem item = MugItemCache.getInstance().getItem(productKey);
        if (item != null) { //find a url matching current color
            frameUrl = TextUtils.isEmpty(PreferenceManager.getInstance().getMugOverlays().get(item.getValidColor())) == false ? PreferenceManager.getInstance().getMugOverlays().get(item.getValidColor()) : selectedSku.getFrameLUrl();
        }

        return frameUrl;
    }

    /**
     * Rebuilds the color picker from scratch. The section title stays hidden unless a template
     * exists, the template offers at least two colors and a cached item exists.
     */
    protected void populateColorButtons() {

        rootView.findViewById(MyDealsResources.Ids.color_section_title).setVisibility(View.GONE);
        final MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
        if (template == null) return;

        colorButtons.clear();
        colorSectionLayout.setVisibility(View.VISIBLE);
        colorRowOverflow.removeAllViews();
        colorRowPrimary.removeAllViews();
        colorRowOverflow.setVisibility(View.GONE);
        ArrayList<MugColorOption> colorOptions = template.getColorOptions();
        if (colorOptions == null || colorOptions.size() <= 1) {
            return;
        }

        MugItem item = MugItemCache.getInstance().getItem(productKey);
        if (item == null) return;

        rootView.findViewById(MyDealsResources.Ids.color_section_title).setVisibility(View.VISIBLE);
        for (final MugColorOption option : colorOptions) {
            LinearLayout baseLayout = new LinearLayout(getActivity());
            baseLayout.setGravity(Gravity.CENTER);
            TextView priceTextView;
            LinearLayout.LayoutParams llParams;
            LinearLayout.LayoutParams buttonLayoutParams;
            // Each cell is one sixth of the screen width less 100 dp. For a 1080 px screen at
            // density 3, that is (1080 - 300) / 6 = 130 px.
            int maxChildWidth = (LegacyUtils.getScreenWidth(getActivity()) - LegacyUtils.dpToPixels(getActivity(), 100.0F)) / 6;
            // On tablets the button is a fixed 60 dp square inside the cell; on PHONE_1x2 screens
            // it fills the cell width; on other phones it takes 90% of that width, 117 px in the
            // example above.
            if (LegacyUtils.isTablet(AppState.getApplication())) {
                int childWidth = LegacyUtils.dpToPixels(getActivity(), 60.0F);
                llParams = new LinearLayout.LayoutParams(maxChildWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLayoutParams = new LinearLayout.LayoutParams(childWidth, childWidth);
            } else {
                if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                    llParams = new LinearLayout.LayoutParams(maxChildWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams = new LinearLayout.LayoutParams(maxChildWidth, maxChildWidth);
                } else {
                    llParams = new LinearLayout.LayoutParams(maxChildWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams = new LinearLayout.LayoutParams((int) (maxChildWidth * 0.9F), (int) (maxChildWidth * 0.9F));
                }
            }
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            // The color id tag is what createPriceLabel reads as its price key, so it has to be
            // set before that call.
            baseLayout.setTag(option.color_id);
            priceTextView = createPriceLabel(baseLayout);
            WDCircleColorButton button = new WDCircleColorButton(getContext(),
                    LegacyUtils.getIntegerFromString(option.display_color));
            button.setTag(option);
            // A tap selects this color and shows its price label, deselects every other button and
            // hides its price label, found as child 1 of the button's cell. It then saves the
            // color on the item and rebuilds both pager pages and both tab previews with the new
            // frame.
            button.setOnClickListener((view -> {
                try {
                    WDCircleColorButton colorButton = (WDCircleColorButton) view;
                    colorButton.setSelected(true);
                    if (priceTextView != null) {
                        priceTextView.setVisibility(View.VISIBLE);
                    }
                    for (WDCircleColorButton b : colorButtons) {
                        if (view != b) {
                            b.setSelected(false);
                            if(b.getParent() != null && ((ViewGroup) b.getParent()).getChildAt(1) != null) {
                                ((ViewGroup) b.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    item.setColor(((MugColorOption) colorButton.getTag()).color_id);
                    refreshPreviewImages(true);

                    frontMugView = createMugView(frontPhotoContainer, 0);
                    backMugView = createMugView(backPhotoContainer, 1);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }));
            colorButtons.add(button);
            baseLayout.addView(button, buttonLayoutParams);
            if (priceTextView != null) {
                baseLayout.addView(priceTextView);
            }
            // The first six colors go in the primary row; the seventh and any after it go in the
            // overflow row, which is shown only then.
            if(colorButtons.size() < 7) {
                colorRowPrimary.addView(baseLayout, llParams);
            } else { // Additional colors go on secondary row
                colorRowOverflow.setVisibility(View.VISIBLE);
                colorRowOverflow.addView(baseLayout, llParams);
            }

            // Adjust display settings to reflect existing data
            if (item.getValidColor() != null && TextUtils.equals(item.getValidColor(), option.color_id)) {
                button.setSelected(true);
                if (shouldShowCaption() && priceTextView != null && item.getPhotos().size() > 0) {
                    priceTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (colorButtons.size() <= 1) {
            colorRowPrimary.setVisibility(View.GONE);
        }
    }

    protected TextView createPriceLabel(ViewGroup baseLayout) {
        TextView priceTextView = new AppCompatTextView(getActivity());
        // The label starts invisible, on one line and auto-sized from 8 to 18 sp in 1 sp steps, so
        // long currency strings still fit the narrow cell.
        LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        priceTextView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(priceTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceTextView, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP);
        priceTextView.setGravity(Gravity.CENTER);
        priceTextView.setVisibility(View.INVISIBLE);
        priceTextView.setLayoutParams(priceLayoutParams);

        String key = (String) baseLayout.getTag();
        // Price differences always come from the first SKU of the offer, looked up as
        // "price_<colorId>"; a missing key yields -1 and so an empty label.
        JSONObject priceDiff = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getPriceDiff();

        if (priceDiff != null) {
            int price = priceDiff.optInt("price_" + key, -1);
            // A zero difference shows nothing in the NORMAL_DEALS and DEALS_FROM_DRAWER modes and
            // the zero-difference text in any other mode. A positive value shows a plus sign and
            // the whole-currency amount, for example "+" followed by the formatted 5.
            if (price == 0) {
                if (UpsellManager.getInstance().getMode() == UpsellSource.NORMAL_DEALS
                        || UpsellManager.getInstance().getMode() == UpsellSource.DEALS_FROM_DRAWER) {
                    priceTextView.setText("");
                } else {
                    priceTextView.setText(MyDealsResources.MyDealsStrings.price_diff_zero);
                    priceTextView.setTextColor(ContextCompat.getColor(getActivity(), MyDealsResources.ColorIds.price_diff_color));
                }

            } else if (price < 0) {
                priceTextView.setText("");
            } else {
                priceTextView.setText("+" + CountryLocale.formatWholeCurrency(price));
                priceTextView.setTextColor(ContextCompat.getColor(getActivity(), MyDealsResources.ColorIds.price_diff_color));
            }
        }
        return priceTextView;
    }

    /**
     * Full rebuild after returning to the screen: the color buttons first, then the pager pages,
     * then both tab previews.
     */
    protected void refreshMugViews() {

        populateColorButtons();
        refreshPreviewImages(true);

        frontMugView = createMugView(frontPhotoContainer, 0);
        backMugView = createMugView(backPhotoContainer, 1);
    }

    @Override
    public void onDismissed() {
        // Only records the dismissal; the discard happens on the next resume or unhide, when the
        // views are in use again.
        pendingCartReload = true;
    }

    @Override
    public void bindProductImage(ProductSku sku, Bitmap bitmap, ViewGroup parent,
                                  ViewGroup.LayoutParams params, ImageTouchView touchView, boolean loaded) {
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {
    }

    /**
     * Binds currentItem to the cached item's first cart entry. With no cached item or no entry,
     * the manager is told the upsell was dismissed and currentItem becomes null.
     */
    protected void loadCartItem() {
        MugItem item = MugItemCache.getInstance().getItem(productKey);
        if (item == null) {
            UpsellManager.getInstance().notifyUpsellDismissed();
            currentItem = null;
            return;
        }

        MDCart.MDCartItem cartItem = item.getCartItem(0);
        if (cartItem == null) {
            UpsellManager.getInstance().notifyUpsellDismissed();
            currentItem = null;
        } else {
            UpsellManager.getInstance().setCartItem(cartItem);
            // The manager's selected cart item is preferred, and the entry from the cache is the
            // fallback; either way the entry is added to the cart.
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
            if (currentItem == null) {
                currentItem = cartItem;
            }
            MDCart.getInstance().addItem(cartItem);
        }
        // currentItem is passed on whatever it ended up as, null included; the early return above
        // skips this step and the thumbnail step.
        MDCart.getInstance().addPendingItem(currentItem);

        prepareSharedImage();
    }



    /**
     * Shown when a caption is still unfilled. Continue commits and submits as filled. Edit clears
     * both skip flags, so returning from the editor keeps the current page without a rebuild, and
     * opens the text editor at the first caption not yet edited locally, or with an empty slot if
     * there is none.
     */
    protected void showEditConfirmDialog() {
        final MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
        if (template == null) return;

        int message = template.isTextOnly() ? MyDealsResources.MyDealsStrings.mug_confirm_text_only : MyDealsResources.MyDealsStrings.mug_confirm;

        try {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(MyDealsResources.MyDealsStrings.confirm_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    commitCartItem();
                    ((MDUpsellTemplateActivity) getActivity()).submit();
                }
            }).setNegativeButton(template.isTextOnly() ? MyDealsResources.MyDealsStrings.confirm_edit_text_only : MyDealsResources.MyDealsStrings.confirm_edit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    skipHiddenRefresh = false;
                    skipPageSelectRefresh = false;
                    MugItem item = MugItemCache.getInstance().getItem(productKey);
                    MugLayout layout = PreferenceManager.getInstance().getMugTemplate(productKey);
                    String slot = "";
                    if (item != null && layout != null && layout.getTextSlots().size() > 0) {
                        List<MugCaption> captions = item.getCaptions();
                        for (MugCaption caption : captions) {
                            if (caption.isLocalEdited() == false) {
                                slot = caption.getSlot();
                                break;
                            }
                        }
                    }
                    ((MDUpsellTemplateActivity) getActivity()).showTextEdit(productKey, viewPager.getCurrentItem(), slot);
                    dialogInterface.dismiss();
                }
            }).create();

            dialog.show();
            // AlertDialog buttons exist only once the dialog is shown, so their colors are set
            // after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_color));
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the pager mug view whose tag equals pos, which layoutSizeItem sets from the page
     * position, and redraws its photo. Errors, such as a page whose container is still empty, are
     * printed.
     */
    public void refreshPageMug(int pos) {
        try {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                MugView mugView = (MugView) ((RelativeLayout) ((ViewGroup) viewPager.getChildAt(i)).findViewById(MyDealsResources.Ids.mug_view_container)).getChildAt(0);
                if (mugView.getTag() != null && Integer.parseInt(mugView.getTag().toString()) == pos) {
                    mugView.refreshPhoto(false, null);
                    break;
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void layoutSizeItem(final ViewGroup parent, final PhotoLayout2 layout, int itemHorizontalPadding, final int border, final int position) {
        // The adapter may call back after the fragment is detached, and getResources would then
        // fail.
        if (isAdded() == false) return;

        // Whichever branch runs, screenHeight ends up equal to the parent's height; the branch
        // only rewrites the stored value when it changed.
        int screenHeight = SecurePreferencesManager.getInstance().getInt(logTag + " - photoViewHeight", 0);
        if (screenHeight == 0 || screenHeight != parent.getHeight()) {
            screenHeight = parent.getHeight();
            SecurePreferencesManager.getInstance().putInt(logTag + " - photoViewHeight", screenHeight);
        }

        // Available width is the page width minus one side margin, which goes on the left for the
        // front page and on the right for the back.
        int maxSize = parent.getWidth() - getResources().getDimensionPixelOffset(MyDealsResources.Dimens.mug_side_margin);

        final FrameLayout contentView = (FrameLayout) parent.findViewById(MyDealsResources.Ids.content_view);
        final ProgressBar progressBar = (ProgressBar) parent.getChildAt(1);
        final ImageView mugFrame = (ImageView) parent.findViewById(MyDealsResources.Ids.mug_frame_image);
        final RelativeLayout container = (RelativeLayout) parent.findViewById(MyDealsResources.Ids.mug_view_container);

        contentView.setVisibility(View.INVISIBLE);
        contentView.getLayoutParams().height = screenHeight;
        switch (position) {
            case 0:
                ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(MyDealsResources.Dimens.mug_side_margin);
                break;
            case 1:
                ((FrameLayout.LayoutParams) contentView.getLayoutParams()).rightMargin = getResources().getDimensionPixelOffset(MyDealsResources.Dimens.mug_side_margin);
                break;
        }
        progressBar.setVisibility(View.VISIBLE);

        mugFrame.setImageBitmap(null);
        mugFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = getFrameUrl();
        mugFrame.setTag(url);


        // Page frames are cached under "+++" at full size; unlike the tab previews they are not
        // scaled, and only the back is mirrored.
        if (bitmapCache.get(url + "+++" + position) == null) {
            BannerImageLoader.getInstance().displayScaledImage(url, new ImageSize(layout.width, layout.height), new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null || url.equals(mugFrame.getTag().toString()) == false) return;
                    contentView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Bitmap targetBmp = loadedImage;
                    try {
                        if (position == 1) {
                            Matrix m = new Matrix();
                            m.postScale(-1, 1);   //Horizontal mirror effect
                            targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                        if (position == 1) {
                            Matrix m = new Matrix();
                            m.postScale(-1, 1);   //Horizontal mirror effect
                            targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mugFrame.setImageBitmap(targetBmp);
                    if (bitmapCache != null) {
                        bitmapCache.put(url + "+++" + position, targetBmp);
                    }
                }
            });
        } else {
            contentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mugFrame.setImageBitmap(bitmapCache.get(url + "+++" + position));
        }

        // Mirror the slot for the back side of the mug
        RectF rect = new RectF(layout.bounds);
        if (position == 1) {
            rect.left = layout.width - layout.bounds.right;
            rect.right = rect.left + layout.bounds.width();
        }

        // Size the mug frame so it is centered in the container
        float scale = LegacyUtils.interpolateValue(maxSize, screenHeight, layout.width, layout.height);
        int offsetx = (int) (((float)maxSize - (float) layout.width * scale) / 2.0f);
        int offsety = (int) (((float)screenHeight - (float) layout.height * scale) / 2.0f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (rect.width() * scale), (int) (rect.height() * scale));
        lp.leftMargin = (int) (rect.left * scale) + offsetx;
        lp.topMargin = (int) (rect.top * scale) + offsety;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        container.setLayoutParams(lp);

        // Show mug editor
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
        if (template != null) {
            // The last nonzero slot size is stored for other code to read; zero sizes from an
            // unmeasured page are not stored.
            if (lp.width > 0) {
                SecurePreferencesManager.getInstance().putInt("mug_base_width", lp.width);
            }
            if (lp.height > 0) {
                SecurePreferencesManager.getInstance().putInt("mug_base_height", lp.height);
            }
            // The editable mug view. Once loading completes, tapping the photo area or the photo
            // itself opens a single-choice photo picker, and tapping a caption opens the text
            // editor at the caption's slot tag. Both clear the skip flags first so the return trip
            // does not reset the page.
            MugView mugView= MugViewFactory.getInstance().createMugView(getActivity(), template, lp.width, lp.height, new MugView.ViewOptions(true, true, true, true), new MugView.MugViewListener() {
                @Override
                public void onLoadingStarted(final MugView _mugView) {
                    _mugView.setTouchEnabled(true);
                }

                @Override
                public void onLoadingComplete(final MugView _mugView) {
                    _mugView.setPhotoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            skipPageSelectRefresh = false;
                            showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, parent, _mugView, productKey, "", new MugView.LoadStateListener() {
                                @Override
                                public void onLoadingStarted(MugView _mugView) {
                                }

                                @Override
                                public void onLoadingComplete(MugView _mugView) {
                                }

                                // A failed photo load reloads both tab previews so they do not
                                // keep a half-applied photo.
                                @Override
                                public void onLoadingFailed(MugView _mugView) {
                                    if (frontMugView != null) {
                                        frontMugView.reloadMug();
                                    }

                                    if (backMugView != null) {
                                        backMugView.reloadMug();
                                    }
                                }
                            });
                        }
                    });
                    _mugView.setPhotoOnClickListener(new ImageTouchView.OnImageClickListener() {
                        @Override
                        public void onClick(View view) {
                            skipPageSelectRefresh = false;
                            showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, parent, _mugView, productKey, "", new MugView.LoadStateListener() {
                                @Override
                                public void onLoadingStarted(MugView _mugView) {
                                }

                                @Override
                                public void onLoadingComplete(MugView _mugView) {
                                }

                                @Override
                                public void onLoadingFailed(MugView _mugView) {
                                    if (frontMugView != null) {
                                        frontMugView.reloadMug();
                                    }

                                    if (backMugView != null) {
                                        backMugView.reloadMug();
                                    }
                                }
                            });
                        }
                    });
                    _mugView.setCaptionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            skipHiddenRefresh = false;
                            skipPageSelectRefresh = false;
                            ((MDUpsellTemplateActivity) getActivity()).showTextEdit(productKey, viewPager.getCurrentItem(), view.getTag() == null ? "" : view.getTag().toString());
                        }
                    });
                    // Forwards touches on the container to the mug's image view so the photo can
                    // be dragged from the whole slot.
                    attachTouchDelegate(container, _mugView.getImageTouchView());
                }

                @Override
                public void onLoadingFailed(MugView _mugView) {

                }
            });

            mugView.setEditable(true);
            mugView.setTouchEnabled(true);
            mugView.setEnabled(true);
            // This tag is what refreshPageMug matches against the page position.
            mugView.setTag(position);


            // A photo change on a page is mirrored into both tab previews, skipping any that were
            // released.
            mugView.setPhotoChangedListener(new MugView.OnPhotoChangedListener() {
                @Override
                public void onPhotoChanged(View v) {
                    if (frontMugView != null) {
                        frontMugView.refreshPhoto(false, null);
                    }

                    if (backMugView != null) {
                        backMugView.refreshPhoto(false, null);
                    }
                }
            });
            container.removeAllViews();
            container.addView(mugView);
        }
    }

    public void refreshPreviewImages(boolean activePopulate) {

        // Page containers are found by the tag "select_size_image_container" plus the page index,
        // and the loop stops at the first one missing. Each layout is posted so that
        // layoutSizeItem sees measured sizes.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final ViewGroup container = (ViewGroup) viewPager.findViewWithTag(  "select_size_image_container" + i);
            if (container == null) return;


            PhotoLayout2 layout = PhotoLayout2.create(null, PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0F, 1.0F, 105), UpsellManager.getInstance().getSelectedOffer().getType());

            final int index = i;
            final PhotoLayout2 finalLayout = layout;
            container.post(new Runnable() {
                @Override
                public void run() {
                    layoutSizeItem(container, finalLayout, horizontalPadding, borderPx, index);
                }
            });
        }
    }


    @Override
    public boolean usesMaskLayout() {
        // Checked before adding to the cart. With an unfilled caption the confirm dialog decides
        // and false is returned; otherwise the item is committed at once and true tells the caller
        // to submit.
        MugItem item = MugItemCache.getInstance().getItem(this.productKey);
        if (item.hasUnfilledCaption()) {
            showEditConfirmDialog();
            return false;
        } else {
            commitCartItem();
            return true;
        }
    }

    /**
     * Only text-only templates need this: their cart entry carries the template thumbnail as a
     * local photo. The thumbnail is cached as a JPEG in the app's shared_prefs folder, named after
     * the template and the thumbnail URL with slashes removed. A cached file is used directly;
     * otherwise a 100 by 100 copy is downloaded and saved first.
     */
    private void prepareSharedImage(){
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
        if(template != null && template.isTextOnly()) {
            File cacheFolder = new File(AppState.getApplication().getBaseContext().getFilesDir().getParent() + "/shared_prefs/");
            if(!cacheFolder.exists()) {
                cacheFolder.mkdir();
            }
            String thumbnailPath = cacheFolder.getPath() + "/" +template.getTemplateName() + "_" + template.getThumbnail().replace("/", "") + ".jpg";
            File thumbnailCache = new File(thumbnailPath);

            if(thumbnailCache.exists()) {
                addPhotoToCart(thumbnailCache);
            } else {
                BannerImageLoader.getInstance().displayScaledImage(template.getThumbnail(), new ImageSize(100, 100),
                        (imageUri, view, loadedImage) -> saveBitmapToFile(thumbnailPath, thumbnailCache, imageUri, view, loadedImage));
            }
        }
    }

    /**
     * Writes the bitmap as a quality 100 JPEG and adds it to the cart only when compression
     * succeeds; a null bitmap, a failed compression or an exception deletes the file so that the
     * next attempt downloads again.
     */
    private void saveBitmapToFile(String thumbnailPath, File thumbnailCache, String imageUri, View view, Bitmap loadedImage) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbnailPath);
            if(loadedImage != null && loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                addPhotoToCart(thumbnailCache);
            } else {
                thumbnailCache.delete();
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            thumbnailCache.delete();
        } finally{
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the cached file into a local 100 by 100 Photo, adds it to the cart as an item used
     * only for the upsell and makes it the manager's cart item. It then points the mug's photo at
     * that item's id and links the mug to it.
     */
    private void addPhotoToCart(File childFile) {
        String imagePath = "file://" + childFile.getPath();
        Photo photo = new Photo();
        photo.id = childFile.getPath();
        photo.path = imagePath;
        photo.from = Source.Local;
        photo.width = 100;
        photo.height = 100;
        photo.timestamp = childFile.lastModified();
        photo.lastmodified = childFile.lastModified();
        photo.size = "" + childFile.length();
        currentItem = MDCart.getInstance().addPhotoItem(imagePath, null, imagePath, photo, false);
        currentItem.setJustForUpsell(true);
        UpsellManager.getInstance().setCartItem(currentItem);
        MugItem item = MugItemCache.getInstance().getItem(productKey);
        MugPhoto mugPhoto = new MugPhoto();
        mugPhoto.setPhotoId(UpsellManager.getInstance().getSelectedCartItem().getItemId());
        item.setPhoto(mugPhoto);
        item.setCartItem(currentItem);
    }

    /**
     * Commits the count shown on screen for the selected SKU. Untouched empty captions are first
     * filled from their slot's default caption unless the slot marks its default as empty. The
     * SKU, quantity and first photo's metadata are then written onto the cart item, and the mug is
     * stored in the cart. A count of 0 skips all of that, but the cart-changed hook and the
     * listener registration still run.
     */
    public void commitCartItem() {
        MDCart.MDCartItem cartItem = currentItem;
        ProductSku sku = selectedSku;
        final int quantity = Integer.parseInt(countText.getText().toString());
        if (quantity > 0) {
            MugItem item = MugItemCache.getInstance().getItem(productKey);
            if (item == null) return;

            List<MugCaption> captions = item.getCaptions();
            // Empty captions the user never edited get a default text, unless their slot marks the
            // default as empty. The text comes from the default caption of the caption's own slot.
            for (MugCaption caption : captions) {
                if (caption != null && caption.isLocalEdited() == false && TextUtils.isEmpty(caption.getText())) {
                    MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
                    if (template != null && template.findTextSlot(caption.getSlot()).default_text_empty == false) {
                        try {
                            caption.setText(template.findTextSlot(caption.getSlot()).default_caption);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cartItem.setUpsellWithMeta(sku.getKey(), quantity, item.getFirstPhoto() == null ? null : item.getFirstPhoto().getImageMeta());
            item.setQuantity(sku.getKey(), quantity);
            MDCart.getInstance().setMugItem(item);
            hasCartItem = true;
            notifyStateChanged();
        }

        // The listener is registered only after a commit, so onDismissed can reach this screen
        // only from then until discardChanges clears it.
        notifyCartChanged();
        UpsellManager.getInstance().setListener(this);
    }

    public void discardChanges() {
        // Tries to rebuild the link to the cart first. If loadCartItem leaves currentItem null,
        // removeUpsell throws below and the catch prints it, which also skips the flag reset, the
        // notifications and the unregistration.
        if (currentItem == null) {
            loadCartItem();
        }


        MDCart.MDCartItem cartItem = currentItem;

        try {
            ProductSku sku = selectedSku;

            if (sku != null) {
                cartItem.removeUpsell(sku.getKey());
            }
            hasCartItem = false;
            notifyStateChanged();
            notifyCartChanged();


            UpsellManager.getInstance().setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook, called whenever hasCartItem changes; subclasses may override it to react.
     */
    public void notifyStateChanged() {

    }

    /**
     * Empty hook, called after the cart contents change; subclasses may override it.
     */
    public void notifyCartChanged() {

    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Text-only templates enable the quantity row and the add button once any caption has been
     * edited locally. Photo templates enable them while currentItem is set, but once hasCartItem
     * is true their state is left untouched. The host is told the same value in both cases.
     */
    protected void updateButtonsEnabled() {
        final MugLayout template = PreferenceManager.getInstance().getMugTemplate(productKey);
        MugItem item = MugItemCache.getInstance().getItem(productKey);
        if(item == null || template == null) return;

        boolean filled = false;
        List<MugCaption> captions = item.getCaptions();
        for(MugCaption caption : captions) {
            if (caption.isLocalEdited()) {
                filled = true;
                break;
            }
        }

        if (template.isTextOnly()) {
            countText.setEnabled(filled);
            sizeLabel.setEnabled(filled);
            quantityLabel.setEnabled(filled);
            sizeCountContainer.setEnabled(filled);
            addToCartButton.setEnabled(filled);
            host.onVisibilityChanged2(filled);
        } else {
            if (hasCartItem)
                return;

            countText.setEnabled(currentItem != null);
            sizeLabel.setEnabled(currentItem != null);
            quantityLabel.setEnabled(currentItem != null);
            sizeCountContainer.setEnabled(currentItem != null);
            addToCartButton.setEnabled(currentItem != null);
            host.onVisibilityChanged2(currentItem != null);
        }
    }

    protected void setScrollDuration(ViewPager viewPager, int time) {


        try {
            // Replaces the ViewPager's private scroller through reflection so the fixed duration
            // applies. If the field cannot be found or set, the error is printed and the pager
            // keeps its default scroll timing.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            DurationScroller durationScroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            scroller.set(viewPager, durationScroller);
            durationScroller.setDuration(time);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



}
