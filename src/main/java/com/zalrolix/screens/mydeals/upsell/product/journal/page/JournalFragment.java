/*
 * Runs a two-page journal upsell screen. A ViewPager shows an editable first page and a read-only
 * second page, two small static previews sit under tabs that switch pages, and a count picker sets
 * the quantity. Data comes from JournalStore's item for itemKey and, on continue, reaches the cart
 * through saveCount; restoreCartItem takes the selected sku back out after onDismissed marks a
 * restore pending. setItemKey is expected before onCreate, because loadCartItem, the pager adapter
 * and every store or template lookup use itemKey and otherwise look up null. Boolean fields shared
 * across lifecycle callbacks gate button enabling and suppress one tab reset or preview rebuild
 * after the picker or caption editor opens.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewFactory;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;

/**
 * Implements UpsellListener only to receive onDismissed, which is delivered once saveCount has
 * registered this fragment with UpsellManager.
 */
public class JournalFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    private static final String TAG = "JournalFragment";
    /**
     * When true, updateButtonsEnabled leaves the controls untouched. saveCount and the My Deals
     * cart path set it; restoreCartItem clears it.
     */
    private boolean cartLoaded = false;
    /**
     * Set by onDismissed. The next onResume or onHiddenChanged(false) runs restoreCartItem once
     * and clears it.
     */
    private boolean refreshPending = false;
    /**
     * True is the resting state. Setting it false before opening the picker or caption editor
     * makes the next resume skip the indicator sync and the next hide skip the delayed reset to
     * page one; each of those paths re-arms it to true.
     */
    private boolean skipTabRestore = true;
    /**
     * True is the resting state. While false, the next onHiddenChanged(false) only refreshes
     * pageOneView instead of rebuilding both previews, then re-arms the flag.
     */
    private boolean skipRefresh = true;
    private RelativeLayout pageOneTab;
    private RelativeLayout pageTwoTab;
    private LinearLayout pageOneIndicator;
    private LinearLayout pageTwoIndicator;
    private LinearLayout countContainer;
    private ViewGroup pageOneContainer;
    private ViewGroup pageTwoContainer;
    private TextView countText;
    private TextView countLabel;
    private TextView optionsLabel;
    private TextView pageOneLabel, pageTwoLabel;
    private AppCompatButton continueButton;
    private JournalView pageOneView, pageTwoView;
    /**
     * Skus of the selected offer. sizeSpec starts as the first one and onCreateView may replace it
     * with a key match.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * Shared key for JournalStore, TemplateCache and the pager adapter.
     */
    private String itemKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView so that currentItem is already settled when the view reads it
        // to pick the sku and count.
        loadCartItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the journal item each time the screen leaves the foreground, so edits survive a
        // later reload from the store.
        JournalStore.getInstance().saveItem(itemKey);
    }

    @Override
    protected void releaseResources() {
        // Drops the adapter and both preview views so they can be collected; System.gc is only a
        // request to the runtime.
        super.releaseResources();
        pagerAdapter = null;
        pageOneView = null;
        pageTwoView = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order: enable state first, then any deferred cart restore, then each page reloads from
        // the store, then the tab indicators match the current page.
        updateButtonsEnabled();
        if (refreshPending) {
            restoreCartItem();
            refreshPending = false;
        }
        // Each pager child is expected to hold a journal_container; a container that is empty or
        // whose first child is not a JournalView is skipped.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            final RelativeLayout vv = viewPager.getChildAt(i).findViewById(R.id.journal_container);
            if (vv.getChildCount() > 0) {
                final View v2 = vv.getChildAt(0);
                if (v2 != null && v2 instanceof JournalView) {
                    ((JournalView) v2).loadItem(itemKey);
                }
            }
        }
        // A false flag means this resume follows the picker or caption editor, so the indicators
        // are left alone and the flag is re-armed for next time.
        if (skipTabRestore) {
            int currPage = viewPager.getCurrentItem();
            if (currPage == 0) {
                pageOneIndicator.setBackgroundResource(R.drawable.tab_indicator_selected);
                pageTwoIndicator.setBackground(null);
            } else if (currPage == 1) {
                pageOneIndicator.setBackground(null);
                pageTwoIndicator.setBackgroundResource(R.drawable.tab_indicator_selected);
            }
        } else {
            skipTabRestore = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing reloads the pages, re-reads the cart and refreshes the count and previews;
        // hiding schedules a return to page one and saves the item.
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    final RelativeLayout vv = viewPager.getChildAt(i).findViewById(R.id.journal_container);
                    // Pages whose journal container has no JournalView as its first child are
                    // skipped. Any other failure is caught by the outer catch, which also skips
                    // the rest of this branch.
                    View v2 = vv.getChildAt(0);
                    if (v2 instanceof JournalView) {
                        ((JournalView) v2).loadItem(itemKey);
                    }
                }
                loadCartItem();
                updateButtonsEnabled();
                if (refreshPending) {
                    restoreCartItem();
                    refreshPending = false;
                }
                // Quantity 0 is shown as 1, and only quantities above 1 get the plural label; for
                // example quantity 0 shows "1" singular and quantity 3 shows "3" plural.
                JournalItem journalItem = JournalStore.getInstance().getOrCreateItem(itemKey);
                countLabel.setText(journalItem.getQuantity() > 1 ? R.string.journal_count_plural : R.string.journal_count_singular);
                countText.setText(String.valueOf(journalItem.getQuantity() == 0 ? 1 : journalItem.getQuantity()));
                // The static previews are rebuilt on every show, except once right after the
                // caption editor was opened from the discard dialog or a caption tap: then the
                // front one is only refreshed, to show the caption's new text.
                if (skipRefresh) {
                    pageOneView = createPreview(pageOneContainer, 0);
                    pageTwoView = createPreview(pageTwoContainer, 1);
                } else {
                    skipRefresh = true;
                    if (pageOneView != null) {
                        pageOneView.refresh();
                    }
                }
            } else {
                if (skipTabRestore) {
                    // The reset to page one waits 300 ms on a new Handler. The runnable catches
                    // its own exceptions, because by then the surrounding try block has already
                    // exited.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pageOneIndicator.setBackgroundResource(R.drawable.tab_indicator_selected);
                                pageTwoIndicator.setBackground(null);
                                viewPager.setCurrentItem(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                } else {
                    skipTabRestore = true;
                }
                // Saved on every hide, matching onPause.
                JournalStore.getInstance().saveItem(itemKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_journal, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        pageOneTab = rootView.findViewById(R.id.page_one_tab);
        pageTwoTab = rootView.findViewById(R.id.page_two_tab);
        pageOneIndicator = rootView.findViewById(R.id.page_one_indicator);
        pageTwoIndicator = rootView.findViewById(R.id.page_two_indicator);
        pageOneContainer = rootView.findViewById(R.id.page_one_container);
        pageTwoContainer = rootView.findViewById(R.id.page_two_container);
        countContainer = rootView.findViewById(R.id.count_container);
        viewPager = rootView.findViewById(R.id.view_pager);
        countText = rootView.findViewById(R.id.count_text);
        countLabel = rootView.findViewById(R.id.count_label);
        optionsLabel = rootView.findViewById(R.id.options_label);
        continueButton = rootView.findViewById(R.id.continue_button);

        pageOneLabel = rootView.findViewById(R.id.page_one_label);
        pageTwoLabel = rootView.findViewById(R.id.page_two_label);

        // The bitmap cache holds four entries per cached template string, or 10 when there are
        // none; with 3 template strings it holds 12 bitmaps.
        bitmapCache = new LruCache<>(TemplateCache.getInstance().getTemplateStrings().size() > 0 ?
                TemplateCache.getInstance().getTemplateStrings().size() * 4 : 10);
        // Both calls run before the sku is chosen. The preview builds inside setupTabClicks are
        // posted, so they run after layout, when container sizes are known.
        setupPager();
        setupTabClicks();
        UpsellManager.getInstance().getSelectedOffer();
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        // Default sku, used when no key below matches.
        sizeSpec = skus.get(0);
        UpsellManager.getInstance().getTrackingCode();
        // Key of the sku to preselect: the size already in the cart, or the tracking code.
        String selectedKey;
        // When the screen is opened from My Deals with a journal already in the cart, the first
        // journal cart item becomes selected. Its first size key then picks the sku and the count.
        // When loadCartItem in onCreate left currentItem null, the tracking code is used instead.
        if (fromMyDeals && currentItem != null && MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL) != null && MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).size() > 0) {
            UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).get(0));
            selectedKey = currentItem.getUpsellSizesOfType(UpsellProductType.JOURNAL).get(0);
            countText.setText(currentItem.getUpsellCount(selectedKey) + "");
            cartLoaded = true;
            onItemChanged();
            onCartChanged();
        } else {
            selectedKey = UpsellManager.getInstance().getTrackingCode();
        }

        // The last sku whose key equals selectedKey wins. A null or empty key keeps the first sku;
        // for example keys A and B with selectedKey "B" select B.
        for (MyDealsProductFactory.ProductSku sku : skus) {
            if (selectedKey != null && !selectedKey.isEmpty() && (selectedKey.equals(sku.getKey()))) {
                sizeSpec = sku;
            }
        }
        // Initial count display. A missing store item falls back to a count of 1 with the singular
        // label.
        JournalItem journalItem = JournalStore.getInstance().getOrCreateItem(itemKey);
        if (journalItem != null) {
            countLabel.setText(journalItem.getQuantity() > 1 ? R.string.journal_count_plural : R.string.journal_count_singular);
            countText.setText(String.valueOf(journalItem.getQuantity() == 0 ? 1 : journalItem.getQuantity()));
        } else {
            countLabel.setText(R.string.journal_count_singular);
            countText.setText(String.valueOf(1));
        }

        // Opens the count picker seeded with the current count. The result rewrites the count
        // text, picks the label and stores the quantity; the returned size string is not used.
        countContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog singlePicker = new SizeAndCountPickerDialog();
                singlePicker.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        countText.setText(count + "");
                        if (count > 1) {
                            countLabel.setText(R.string.journal_count_plural);
                        } else {
                            countLabel.setText(R.string.journal_count_singular);
                        }
                        JournalItem journalItem = JournalStore.getInstance().getOrCreateItem(itemKey);
                        journalItem.setQuantity(count);
                    }
                });
                Bundle bb = new Bundle();
                // countText is only ever set to integer text by this class, so the parse relies on
                // that.
                bb.putInt("count", Integer.parseInt(countText.getText().toString()));
                bb.putString("type", "count");
                singlePicker.setArguments(bb);
                singlePicker.setTitle(getString(R.string.count_picker_title));
                singlePicker.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // usesMaskLayout either saves and returns true, which allows submit, or shows the
                // discard dialog and returns false, which leaves the dialog to decide.
                if (usesMaskLayout()) {
                    ((MDUpsellTemplateActivity) getActivity()).submit();
                }
            }
        });
        return rootView;
    }

    protected void setupPager() {
        // The adapter receives this fragment and itemKey; it builds the pages through this class's
        // layoutSizeItem.
        pagerAdapter = new MDBaseUpsellFragment.SizeImagePagerAdapter(this, itemKey);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setBackgroundColor(0xff0000);
        // The color set on the line above is replaced by this background resource.
        viewPager.setBackgroundResource(R.drawable.pager_background);
        viewPager.setPageTransformer(true, new SlidePageTransformer());
        // Selects page one after a 10 ms delay, checking that the pager still exists when the
        // delay ends.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Indicators follow the selected page, then the page's photo is refreshed.
                if (position == 0) {
                    pageOneIndicator.setBackgroundResource(R.drawable.tab_indicator_selected);
                    pageTwoIndicator.setBackground(null);
                } else if (position == 1) {
                    pageOneIndicator.setBackground(null);
                    pageTwoIndicator.setBackgroundResource(R.drawable.tab_indicator_selected);
                }
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Every page change animates over 500 ms with an accelerating curve.
        setScrollDuration(viewPager, 500);
    }

    /**
     * Finds the pager child whose JournalView tag, set to its page index by layoutSizeItem, equals
     * position, and refreshes its photo. It stops at the first match; a cast or parse failure ends
     * the search through the catch. For example, position 1 refreshes the view tagged 1.
     */
    public void onPageChanged(int position) {
        try {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                final RelativeLayout vv = viewPager.getChildAt(i).findViewById(R.id.journal_container);
                final JournalView v2 = (JournalView) vv.getChildAt(0);
                if (v2.getTag() != null && Integer.parseInt(v2.getTag().toString()) == position) {
                    v2.refreshPhoto(false, null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabClicks() {
        // Posted because createPreview reads container widths and heights, which are only known
        // after layout.
        pageOneContainer.post(new Runnable() {
            @Override
            public void run() {
                pageOneView = createPreview(pageOneContainer, 0);
            }
        });
        // Underlines the tab labels.
        pageOneLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        pageOneLabel.getPaint().setAntiAlias(true);

        pageTwoContainer.post(new Runnable() {
            @Override
            public void run() {
                pageTwoView = createPreview(pageTwoContainer, 1);
            }
        });
        pageTwoLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        pageTwoLabel.getPaint().setAntiAlias(true);

        pageOneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        pageTwoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    public Bitmap captureView(View viewToCapture) {
        // The argument is ignored; the capture always comes from the adapter's current page view.
        viewToCapture = ((MDBaseUpsellFragment.SizeImagePagerAdapter) pagerAdapter).getCurrentView();
        return super.captureView(viewToCapture);
    }

    /**
     * Builds a static, non-interactive preview of one page inside a tab container. A fixed 1*1
     * size layout gives the geometry, the page's background drawable loads through the bitmap
     * cache or BannerImageLoader, and the journal container is positioned over the scaled layout
     * bounds. Returns null when itemKey has no template, so callers null-check pageOneView.
     */
    private JournalView createPreview(ViewGroup container, final int staticPageIndex) {
        PhotoLayout2 selectedType = PhotoLayout2.create(null, PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1f, 1f, 105), UpsellManager.getInstance().getSelectedOffer().getType());

        JournalView ret = null;
        int editMode = staticPageIndex;
        final FrameLayout pctContainer = container.findViewById(R.id.picture_container);
        // The progress bar is expected to be the container's second child.
        final ProgressBar pb = (ProgressBar) container.getChildAt(1);
        final ImageView pctView = container.findViewById(R.id.picture_view);
        final RelativeLayout jContainer = container.findViewById(R.id.journal_container);
        pctContainer.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        pctView.getLayoutParams().width = pctContainer.getWidth();
        pctView.getLayoutParams().height = pctContainer.getHeight();
        pctView.setImageBitmap(null);
        pctView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String uri = imageUri(staticPageIndex);
        // The uri tag lets the async callback drop a bitmap whose uri is no longer the one shown.
        pctView.setTag(uri);
        final ImageSize targetSize = new ImageSize(selectedType.width, selectedType.height);
        // The "+=+" separator keeps preview entries apart from layoutSizeItem's "+++" entries for
        // the same uri and page.
        String key = uri + "+=+" + editMode;
        Bitmap cached = bitmapCache.get(key);
        if (cached == null) {
            BannerImageLoader.getInstance().displayScaledImage(uri, targetSize, new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String key, View view, Bitmap bitmap) {
                    if ((bitmap == null) || !uri.equals(pctView.getTag().toString())) {
                        return;
                    }
                    pctContainer.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    pctView.setImageBitmap(bitmap);
                    if (bitmapCache != null) {
                        bitmapCache.put(uri + "+=+" + editMode, bitmap);
                    }
                }
            });
        } else {
            pctContainer.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            pctView.setImageBitmap(cached);
        }
        // Grows the bounds by 6 units left and right, 2 at the top and 12 at the bottom; bounds
        // (20,10,90,90) become (14,8,96,102).
        RectF layoutRect = new RectF(selectedType.bounds);
        layoutRect.left -= 6;
        layoutRect.top -= 2;
        layoutRect.right += 6;
        layoutRect.bottom += 12;
        RectF originalOne = new RectF(layoutRect);
        // The second page mirrors the first horizontally.
        if (staticPageIndex == 1) {
            // Mirror example: with layout width 100 and expanded rect (14,8,96,102), which is 82
            // wide, left becomes 100-96=4 and right becomes 4+82=86.
            layoutRect.left = ((float) selectedType.width) - (layoutRect.right);
            layoutRect.right = layoutRect.left + originalOne.width();
        }
        float interpolatedValue = LegacyUtils.interpolateValue((float) container.getWidth(), (float) container.getHeight(), (float) selectedType.width, (float) selectedType.height);

        // These margins center a layout scaled by interpolatedValue inside the container; a 400 px
        // container, layout width 100 and factor 3 give (400-300)/2=50 px.
        float snagLeftMargin = (container.getWidth() - (selectedType.width * interpolatedValue)) / 2.0f;
        float snagTopMargin = (container.getHeight() - (selectedType.height * interpolatedValue)) / 2.0f;

        // Rect size and position are scaled and offset by the centering margins; with factor 3 and
        // margin 50, an 82-wide rect at left 4 becomes 246 px wide at leftMargin 62.
        FrameLayout.LayoutParams dockingParams = new FrameLayout.LayoutParams((int) ((layoutRect.width()) * interpolatedValue),
                (int) ((layoutRect.height()) * interpolatedValue));

        dockingParams.leftMargin = (int) (layoutRect.left * interpolatedValue + snagLeftMargin);
        dockingParams.topMargin = (int) (layoutRect.top * interpolatedValue + snagTopMargin);
        dockingParams.gravity = Gravity.TOP | Gravity.LEFT;

        jContainer.setLayoutParams(dockingParams);
        // With no template the container keeps its old children and the method returns null.
        LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(itemKey);
        if (template != null) {
            // The last ViewState argument is 0 for the first page and 1 otherwise; editing, touch
            // and enabled state are all switched off for previews.
            ret = JournalViewFactory.getInstance().createView(getActivity(), template, dockingParams.width, dockingParams.height, new JournalView.ViewState(false, true, false, false, (editMode == 0 ? 0 : 1)), null);
            ret.setEditable(false);
            ret.setTouchEnabled(false);
            ret.setEnabled(false);
            jContainer.removeAllViews();
            jContainer.addView(ret);
        }
        return ret;
    }

    /**
     * While nothing has been loaded or saved into the cart, the count controls and the continue
     * button are enabled only when a cart item exists; once cartLoaded is true they keep their
     * current state.
     */
    private void updateButtonsEnabled() {
        if (!cartLoaded) {
            countText.setEnabled(currentItem != null);
            countLabel.setEnabled(currentItem != null);
            countContainer.setEnabled(currentItem != null);

            continueButton.setEnabled(currentItem != null);
        }
    }

    /**
     * Resolves currentItem from the store item's first cart item. With none, it notifies
     * UpsellManager of dismissal and clears currentItem. Otherwise it registers the item with
     * UpsellManager, prefers the manager's selected item and adds the store's item to the cart. A
     * null store item returns early; both other paths then add currentItem, possibly null, as a
     * pending item.
     */
    private void loadCartItem() {
        MDCart.MDCartItem cartItem = null;
        JournalItem journalItem = JournalStore.getInstance().getOrCreateItem(itemKey);
        if (journalItem == null) {
            UpsellManager.getInstance().notifyUpsellDismissed();
            currentItem = null;
            return;
        } else if ((cartItem = journalItem.getCartItem(0)) == null) {
            UpsellManager.getInstance().notifyUpsellDismissed();
            currentItem = null;
        } else {
            UpsellManager.getInstance().setCartItem(cartItem);
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
            if (currentItem == null) {
                currentItem = cartItem;
            }
            MDCart.getInstance().addItem(cartItem);
        }
        MDCart.getInstance().addPendingItem(currentItem);
    }

    private String imageUri(int position) {
        // The drawable scheme plus a resource id; position 0 maps to page one and every other
        // position to page two.
        return "drawable://" + (position == 0 ? R.drawable.journal_page_one : R.drawable.journal_page_two);
    }

    public void setItemKey(String key) {
        this.itemKey = key;
    }

    // Swaps the pager's private scroller for one with a fixed page-change duration.
    private void setScrollDuration(ViewPager viewPager, int millis) {

        // If the field is not found or not accessible, the exception is printed and the pager
        // keeps its default scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            // Setting the duration after installing the scroller still takes effect, since each
            // startScroll reads the field when it runs.
            scroller.setDuration(millis);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook, called by saveCount, restoreCartItem and the My Deals path in onCreateView.
     */
    public void onItemChanged() {

    }

    /**
     * Empty hook, called after each cart save or restore.
     */
    public void onCartChanged() {

    }

    /**
     * Empty here; pager pages are laid out by layoutSizeItem instead.
     */
    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap bitmap, ViewGroup container, ViewGroup.LayoutParams dockingParams, ImageTouchView renderView, boolean editable) {

    }

    @Override
    public void onDismissed() {
        // Only marks the restore; it runs on the next resume or show, when the views are active
        // again.
        refreshPending = true;
    }

    /**
     * Both startScroll overloads use the stored duration, including the one whose caller passes
     * its own; until setDuration runs that duration is 0.
     */
    public class DurationScroller extends Scroller {

        private int duration;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int d) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * Positive saves the count and submits. Negative clears skipRefresh and skipTabRestore, then
     * opens the caption editor for the current page, so returning does not rebuild the previews or
     * jump back to page one. Failures while building or showing are printed.
     */
    private void showDiscardDialog() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.journal_edit_prompt)
                    .setPositiveButton(R.string.journal_edit_prompt_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, final int i) {
                            dialogInterface.dismiss();
                            saveCount();
                            ((MDUpsellTemplateActivity) getActivity()).submit();
                        }
                    }).setNegativeButton(R.string.journal_edit_prompt_edit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            skipRefresh = false;
                            skipTabRestore = false;
                            ((MDUpsellTemplateActivity) getActivity()).showTextEdit(itemKey, viewPager.getCurrentItem());
                            dialogInterface.dismiss();
                        }
                    }).create();
            // Recolored in the show listener, because AlertDialog's buttons are available once the
            // dialog is shown.
            dialog.setOnShowListener(di -> styleButtons(dialog, di));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleButtons(AlertDialog dialog, DialogInterface di) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_button_text));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_button_text));
    }

    /**
     * Reads the count from the text and proceeds only for a positive count with a selected sku. It
     * fills in a default caption, writes sku key, count and the first photo's edit metadata into
     * currentItem, mirrors quantity and sku color into the store item and hands that item to the
     * cart. onCartChanged and listener registration run whatever the outcome of that check.
     */
    public void saveCount() {
        MDCart.MDCartItem item = currentItem;
        MyDealsProductFactory.ProductSku sku = sizeSpec;
        int count = Integer.parseInt(countText.getText().toString());
        if (count > 0 && sku != null) {
            JournalItem journalItem = JournalStore.getInstance().getOrCreateItem(itemKey);
            if (journalItem == null) {
                return;
            }
            JournalCaption caption = journalItem.getFirstCaption();
            // Fall back to the template's default caption when none was entered.
            if (caption != null && !caption.isLocalEdited() && TextUtils.isEmpty(caption.getText())) {
                LayoutTemplate t = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(itemKey);
                if (t != null) {
                    try {
                        caption.setText(t.getFirstTextSlot().default_caption);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The first photo's edit metadata is stored alongside the upsell entry under the sku
            // key.
            item.setUpsellWithMeta(sku.getKey(), count, journalItem.getFirstPhoto().getEditMeta());
            journalItem.setQuantity(count);
            journalItem.setColor(sku.getColor());
            MDCart.getInstance().setJournalItem(journalItem);
            cartLoaded = true;
            onItemChanged();
        }
        onCartChanged();
        // Registering here means a later dismissal reaches onDismissed, which schedules
        // restoreCartItem.
        UpsellManager.getInstance().setListener(this);
    }

    @Override
    public boolean usesMaskLayout() {
        // When the store reports page 0 as editable, the dialog decides and false is returned;
        // otherwise the count is saved and true lets continue submit.
        if (JournalStore.getInstance().getOrCreateItem(itemKey).isEditable(0)) {
            showDiscardDialog();
            return false;
        }
        saveCount();
        return true;
    }

    @Override
    public void onVisibilityChanged2(boolean isVisible) {

    }

    /**
     * Cross-fades pages in place instead of sliding them. Order matters: applyBasePage resets
     * transforms, applyAlphaAndTranslation then sets the final translation and alpha, and
     * applyVisibility hides nearly gone pages. At position 0.25 a page has alpha 0.75 and is
     * visible; at 0.995 it has alpha 0.005 and is invisible.
     */
    public static class SlidePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            applyBasePage(view, position);
            applyAlphaAndTranslation(view, position);
            applyVisibility(view, position);
        }

        protected void applyAlphaAndTranslation(View view, float position) {
            // Offsetting by -width*position cancels the pager's own offset, so every page draws
            // over the current one.
            view.setTranslationX((float) view.getWidth() * -position);
            // Pages one full width or more away get alpha 0; in between, alpha falls off linearly
            // with distance.
            if ((position <= -1.0f) || (position >= 1.0f)) {
                view.setAlpha(0.0f);
            } else if (position == 0.0f) {
                view.setAlpha(1.0f);
            } else {
                view.setAlpha(1.0f - Math.abs(position));
            }
        }

        /**
         * Clears rotation, scale, pivot and vertical offset left from earlier frames. With fading
         * enabled, every page passing through is also set disabled.
         */
        protected void applyBasePage(View view, float position) {
            float width = (float) view.getWidth();
            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            view.setTranslationX(isSlideEnabled() ? 0f : -width * position);
            if (isFadeEnabled()) {
                view.setAlpha((position <= -1.0f) || (position >= 1.0f) ? 0f : 1f);
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
                view.setAlpha(1.0f);
            }
        }

        protected void applyVisibility(View view, float position) {
            // The 0.99 cut is slightly inside the 1.0 alpha cut, so pages that are almost fully
            // faded are hidden.
            if ((position > -0.99f) && (position < 0.99f)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Subclasses can override these two switches; here slide is off and fade is on.
         */
        protected boolean isSlideEnabled() {
            return false;
        }

        protected boolean isFadeEnabled() {
            return true;
        }
    }

    /**
     * Takes the selected sku's upsell back out of the cart item, clears cartLoaded and unregisters
     * the listener. A null currentItem triggers one reload first. A failure from removeUpsell,
     * including on a null item, skips the remaining steps through the catch.
     */
    public void restoreCartItem() {
        if (currentItem == null) {
            loadCartItem();
        }
        MDCart.MDCartItem item = currentItem;
        try {
            if (sizeSpec != null) {
                item.removeUpsell(sizeSpec.getKey());
            }
            cartLoaded = false;
            onItemChanged();
            onCartChanged();
            UpsellManager.getInstance().setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void layoutSizeItem(final ViewGroup container, PhotoLayout2 selectedType, int width, int height, final int editMode) {
        SecurePreferencesManager fpString = SecurePreferencesManager.getInstance();
        int savedHeight = fpString.getInt(TAG + " - " + "photoViewHeight", 0);
        int realHeight = container.getHeight();
        // The stored height ends up equal to the container's current height and is only rewritten
        // when it differs; a stored 0 or 800 against a real 760 stores 760.
        if (savedHeight == 0 || savedHeight != realHeight) {
            savedHeight = realHeight;
            fpString.putInt(TAG + " - " + "photoViewHeight", savedHeight);
        }
        width = container.getWidth();
        height = savedHeight;

        final FrameLayout pctContainer = container.findViewById(R.id.picture_container);
        final ProgressBar pb = (ProgressBar) container.getChildAt(1);
        final ImageView pctView = container.findViewById(R.id.picture_view);
        final RelativeLayout jContainer = container.findViewById(R.id.journal_container);
        pctContainer.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams dockingParams = pctContainer.getLayoutParams();
        // The height is written into the existing params object of the picture container;
        // setLayoutParams is not called on it.
        dockingParams.height = height;
        pb.setVisibility(View.VISIBLE);
        pctView.setImageBitmap(null);
        pctView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final String uri = imageUri(editMode);
        pctView.setTag(uri);
        ImageSize targetSize = new ImageSize(selectedType.width, selectedType.height);
        // Cache keys here use "+++", separate from createPreview's "+=+" keys.
        Bitmap cached = bitmapCache.get(uri + "+++" + editMode);
        if (cached == null) {
            BannerImageLoader.getInstance().displayScaledImage(uri, targetSize, new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String key, View view, Bitmap bitmap) {
                    if ((bitmap == null) || !uri.equals(pctView.getTag().toString())) {
                        return;
                    }
                    pctContainer.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    pctView.setImageBitmap(bitmap);
                    if (bitmapCache != null) {
                        bitmapCache.put(uri + "+++" + editMode, bitmap);
                    }
                }
            });
        } else {
            pctContainer.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            pctView.setImageBitmap(bitmapCache.get(uri + "+++" + editMode));
        }

        FrameLayout.LayoutParams pasteParams = buildLayoutParams(width, height, selectedType, jContainer, editMode);
        LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(itemKey);
        if (template != null) {
            // Only the first page is interactive.
            final JournalView ret = JournalViewFactory.getInstance().createView(getActivity(), template, pasteParams.width, pasteParams.height, new JournalView.ViewState(editMode == 0, true, editMode == 0, editMode == 0, (editMode == 0 ? 0 : 1)),
                    editMode == 0 ? new JournalView.ItemLoadCallback() {
                        @Override
                        public void onLoadStarted(JournalView view) {
                            view.setTouchEnabled(true);
                        }

                        @Override
                        public void onLoadComplete(final JournalView view) {
                            // Tapping the photo area opens a single-choice picker; a finished load
                            // refreshes the front preview so it shows the new photo.
                            view.setPhotoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Keeps the current tab when the fragment is hidden and shown
                                    // again around the picker.
                                    skipTabRestore = false;
                                    showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, view, itemKey, "", new JournalView.LoadListener() {
                                        @Override
                                        public void onLoadStarted(JournalView view) {
                                        }

                                        @Override
                                        public void onLoadComplete(JournalView view) {
                                            if (pageOneView != null)
                                                pageOneView.refresh();
                                        }

                                        @Override
                                        public void onLoadFailed(JournalView view) {
                                        }
                                    });
                                }
                            });
                            view.setPhotoTapListener(new ImageTouchView.OnImageClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipTabRestore = false;
                                    showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, view, itemKey, "", new JournalView.LoadListener() {
                                        @Override
                                        public void onLoadStarted(JournalView view) {
                                        }

                                        @Override
                                        public void onLoadComplete(JournalView view) {
                                            if (pageOneView != null) {
                                                pageOneView.refresh();
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(JournalView view) {
                                        }
                                    });
                                }
                            });
                            // A caption tap first asks for a photo when the page has none;
                            // otherwise it opens the caption editor. Both flags are cleared so the
                            // return keeps the tab and only refreshes the front preview.
                            view.setCaptionClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipRefresh = false;
                                    skipTabRestore = false;
                                    if (!view.hasPhotos()) {
                                        showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, view, itemKey, "", new JournalView.LoadListener() {
                                            @Override
                                            public void onLoadStarted(JournalView view) {
                                            }

                                            @Override
                                            public void onLoadComplete(JournalView view) {
                                                if (pageOneView != null) {
                                                    pageOneView.refresh();
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(JournalView view) {
                                            }
                                        });
                                    } else {
                                        ((MDUpsellTemplateActivity) getActivity()).showTextEdit(itemKey, viewPager.getCurrentItem());
                                    }
                                }
                            });
                            attachTouchDelegate(pctContainer, view.getImageTouchView());
                        }

                        @Override
                        public void onLoadFailed(JournalView view) {
                        }
                    } : null);
            // These apply to every pager page, including page 1, which got no load callback.
            ret.setEditable(true);
            ret.setTouchEnabled(true);
            ret.setEnabled(true);
            // Read back by onPageChanged to find the view for a selected position.
            ret.setTag(editMode);
            // A photo change on any page refreshes the front preview's photo.
            ret.setPhotoChangedListener(new JournalView.PhotoChangedListener() {
                @Override
                public void onPhotoChanged(View view) {
                    if (pageOneView != null) {
                        pageOneView.refreshPhoto(false, null);
                    }
                }
            });
            jContainer.removeAllViews();
            jContainer.addView(ret);
        }
    }

    /**
     * Places the journal container over the layout bounds scaled into width by height, and records
     * the resulting size under the journal_base keys in SecurePreferencesManager. cumulativeMargin
     * is fixed at 0, so its terms have no effect.
     */
    private FrameLayout.LayoutParams buildLayoutParams(int width, int height, PhotoLayout2 selectedType, RelativeLayout jContainer, int editMode) {
        float cumulativeMargin = 0f;
        RectF layoutRect = new RectF(selectedType.bounds);
        // Page 1 shifts the bounds 24 units left before scaling; with factor 2, bounds left 30
        // becomes 6 and then 12 px plus offsetLeft.
        if (editMode == 1) {
            layoutRect.left = selectedType.bounds.left - 24f;
            layoutRect.right = selectedType.bounds.right - 24f;
        }
        float interpolatedValue = LegacyUtils.interpolateValue(((float) width), ((float) height), ((float) selectedType.width), ((float) selectedType.height));

        // Centering offsets, truncated to whole pixels: width 400 with layout width 100 and factor
        // 3 gives (400-300)/2=50.
        int offsetLeft = (int) ((width - (((float) selectedType.width) * interpolatedValue)) / 2.0f);
        int offsetTop = (int) ((height - (((float) selectedType.height) * interpolatedValue)) / 2.0f);

        FrameLayout.LayoutParams pasteParams = new FrameLayout.LayoutParams((int) ((layoutRect.width() + cumulativeMargin) * interpolatedValue),
                (int) ((layoutRect.height() + cumulativeMargin) * interpolatedValue));

        pasteParams.leftMargin = (int) ((layoutRect.left - cumulativeMargin) * interpolatedValue) + offsetLeft;
        pasteParams.topMargin = (int) ((layoutRect.top - cumulativeMargin) * interpolatedValue) + offsetTop;
        pasteParams.gravity = Gravity.TOP | Gravity.LEFT;
        jContainer.setLayoutParams(pasteParams);
        SecurePreferencesManager.getInstance().putInt("journal_base_width", pasteParams.width);
        SecurePreferencesManager.getInstance().putInt("journal_base_height", pasteParams.height);
        return pasteParams;
    }
}
