/*
 * Shows the user's upsell offers as a scrolling list of product mockups and routes a tapped offer
 * to the matching product screen. onCreate reads the offers from UpsellManager and builds a
 * RecyclerView with MyDealsAdapter. The adapter adds a header row at position 0 when headerVisible
 * or promoHeader is set, and toDataPosition maps adapter positions back to offer indexes. Each
 * item row loads a cart photo or the stored user photo through BannerImageLoader and places it in
 * a ProductPlacement area scaled to the row width. The finished row is saved as a CellState in an
 * LruCache from UpsellManager, so later binds can redraw it without loading again. Scrolling, taps
 * and list choices are reported to tracking, and the intro dialog, the header link and the menu
 * action all leave through leaveMyDeals.
 */
package com.zalrolix.screens.mydeals.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyFloatUtils;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker.EventType;
import com.zalrolix.DealsFacade;
import com.zalrolix.ProductPlacement;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MenuHelper;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.OrderType;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseCheckoutActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.HolidayCardManager;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDFCPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity;
import com.zalrolix.screens.upload.UploadQueue;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.VisibilityWatchableProgressBar;
import com.zalrolix.views.WebPromoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyDealsListActivity extends MDBaseCheckoutActivity {
    public static final String TAG = "MyDealsListActivity";
    private RecyclerView recyclerView;
    private MyDealsAdapter adapter;
    /**
     * Offer list shared with the adapter, which holds the same reference; null until onCreate
     * reads it, and read by the click and scroll callbacks with data indexes.
     */
    private ArrayList<UpsellProduct> items = null;
    /**
     * Queued cart items, read when the activity object is built; in "normal" mode the adapter
     * picks a photo from them for each mockup.
     */
    private List<MDCart.MDCartItem> cartItems = MDCart.getInstance().getQueuedItems();
    /**
     * Upsell mode captured at construction; the adapter compares its getMode() with "normal",
     * "drawer" and "deeplink" to choose where a row's photo comes from.
     */
    private UpsellSource upsellSource = UpsellManager.getInstance().getMode();
    /**
     * First-SKU keys already reported as ItemView, so each key is logged at most once per onCreate
     * however often its row scrolls into view.
     */
    private HashMap<String, Boolean> trackedKeys = new HashMap<>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read once at construction; when true, onCreate clears the pending header and shows the intro
     * dialog, and onRestart uses it to decide whether to cancel a showing dialog.
     */
    private boolean showStartupDialog = UpsellManager.getInstance().shouldShowUpsell();
    private GifImageView dialogGif;
    private GifImageView headerGif;
    private Dialog dialog;
    /**
     * When true, the list gets a header row that shows the promo banner loaded for UpsellManager's
     * promo code instead of the gif or intro header.
     */
    private boolean promoHeader = UpsellManager.getInstance().isPcuEnabled();
    /**
     * Together with promoHeader, decides whether adapter position 0 is a header; onRestart reloads
     * it from UpsellManager and refreshes the list when it changed.
     */
    private boolean headerVisible = UpsellManager.getInstance().isPcuPending();
    private ImageOptions imageOptions;
    /**
     * True while the deeplink is not consumed; selects the plain styling (static images, plain
     * colours, no underline) over the highlighted one in the dialog, the header and the item
     * titles.
     */
    private boolean plainDialogText = !UpsellManager.getInstance().isDeeplinkConsumed();
    private LinearLayoutManager layoutManager;
    /**
     * Width of the deal_template drawable after density scaling; the adapter divides the row width
     * by it to scale each row's background image.
     */
    private int templateWidth;
    private int templateHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the credentials check, so the activity still has content in the
        // short moment before finish() closes it.
        super.onCreate(savedInstanceState);
        setContentView(MyDealsResources.LayoutIds.activity_my_deals_list);
        // Without credentials the screen closes at once; this check also guards the credentials
        // read on the next line, which would otherwise fail on null.
        if (SessionManager.getInstance().getCredentials() == null) {
            finish();
            return;
        }
        String uname = SessionManager.getInstance().getCredentials().name;

        // Personalised title: the name is formatted into the title, and for a name whose last
        // letter is s or S (such as "Chris") the possessive suffix string is replaced with its
        // after-s variant. The title is set twice so the plain form stands when no replacement
        // applies.
        if (DealsFacade.getInstance().isReady() && !TextUtils.isEmpty(uname)) {
            String title = String.format(getString(MyDealsResources.MyDealsStrings.title_deals_for_name), uname);
            // Safe because the condition above ensures uname is not empty, so length() - 1 is at
            // least 0.
            String lastChar = uname.substring(uname.length() - 1);
            setTitle(title);
            if (lastChar.equalsIgnoreCase("s") && title.contains(getString(MyDealsResources.MyDealsStrings.possessive_suffix))) {
                title = title.replace(getString(MyDealsResources.MyDealsStrings.possessive_suffix), getString(MyDealsResources.MyDealsStrings.possessive_suffix_after_s));
                setTitle(title);
            }
        } else {
            setTitle(MyDealsResources.MyDealsStrings.title_my_deals);
        }

        // Source URL, cart and expired offers are cleared first, so getOffers returns only offers
        // that are still valid for this visit.
        McMenuManager.getInstance().clearSourceUrl();
        UpsellManager.getInstance().clearCart();
        UpsellManager.getInstance().removeExpiredOffers();
        items = UpsellManager.getInstance().getOffers();

        // Nothing to show: the layout is prepared and the activity finishes before the adapter
        // exists, which is why onResume checks adapter for null.
        if (items == null || items.size() == 0) {
            LegacyUtils.initActivityLayout((Activity) this);
            finish();
            return;
        }

        // Kept in a field because the scroll listener asks it for the visible range on every
        // scroll.
        layoutManager = new LinearLayoutManager(this);
        adapter = new MyDealsAdapter(this, items);

        recyclerView = (RecyclerView) findViewById(MyDealsResources.ViewIds.deals_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter converts its position with toDataPosition before calling this listener, so
        // position here indexes items directly.
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UpsellProduct p = items.get(position);
                openItem(p);
            }
        });

        // for tracking
        trackedKeys.clear();
        // Reports ItemView for each offer row that becomes visible. RecyclerView also calls
        // onScrolled with dx and dy of 0 when the visible range changes after a layout pass, so
        // the first screen of rows can be reported before the user scrolls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager != null) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    // On an empty layout both ends are -1 (NO_POSITION); then position -1 counts
                    // as an item, toDataPosition gives -1 or -2, and the range check below skips
                    // it.
                    for (int position = first; position <= last; ++position) {

                        boolean isItem = adapter.getItemViewType(position) == MyDealsAdapter.TYPE_ITEM;
                        if (!isItem)
                            continue;

                        // With a header shown, adapter position 3 becomes data index 2; without a
                        // header the index is unchanged.
                        int dataPosition = toDataPosition(position);

                        if (items == null || items.size() <= 0)
                            continue;
                        if (dataPosition < 0 || dataPosition >= items.size())
                            continue;

                        UpsellProduct p = items.get(dataPosition);
                        // The first SKU's key is the identity used for tracking, so two offers
                        // whose first SKU shares a key are reported once between them.
                        String key = p.getSkus().get(0).getKey();
                        Boolean tracked = trackedKeys.get(key);
                        if (tracked == null || !tracked) {
                            trackedKeys.put(key, true);
                            trackItemEvent(EventType.ItemView, p.getType().getValue(), key);
                        }
                    }
                }
            }
        });

        // show dialog only when get in
        if (showStartupDialog) {
            // The pending flag is cleared in UpsellManager and locally before the first layout
            // pass reads headerVisible, so after the startup dialog only promoHeader can add a
            // header row.
            UpsellManager.getInstance().setPcuPending(false);
            headerVisible = false;

            showInfoDialog();
        }

        // Options for collage thumbnail loads: placeholder and error drawables, memory and disk
        // caching, and RGB_565 pixels, which take 2 bytes each instead of the 4 of ARGB_8888.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderResId(MyDealsResources.DrawableIds.image_loading)
                .setErrorResId(MyDealsResources.DrawableIds.image_empty)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setCacheOriginalData(true)
                .setKeepAspectRatio(true)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor())
                .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
                .build();

        // inJustDecodeBounds reads only the size of the resource without allocating pixels; the
        // 1.0f factor makes the density ratio float math, so a 1000 px template at inDensity 320
        // and inTargetDensity 480 gives 1500.
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), MyDealsResources.DrawableIds.deal_template, ops);
        templateWidth = (int) (1.0f * ops.outWidth * ops.inTargetDensity / ops.inDensity);
        templateHeight = (int) (1.0f * ops.outHeight * ops.inTargetDensity / ops.inDensity);

        // Records that the list itself was shown; the item argument is null because no offer has
        // been chosen yet.
        trackListChoice("mydeals", null);
        UpsellManager.getInstance().enableUpsellMode();
        // A pending promo URL is shown once in a WebPromoDialog and then cleared in UpsellManager,
        // so recreating the activity does not show it again.
        if (!TextUtils.isEmpty(UpsellManager.getInstance().getCurrentUrl())) {
            final String url = UpsellManager.getInstance().getCurrentUrl();
            // The URL is captured in a final local, so getUrl keeps returning it after the
            // manager's copy is cleared on the next lines.
            WebPromoDialog webPromoDialog = new WebPromoDialog(this, false) {
                @Override
                protected String getUrl() {
                    return url;
                }
            };
            webPromoDialog.show();
            UpsellManager.getInstance().setCurrentUrl(null);
        }

        UpsellManager.getInstance().setInProgress(true);

        // The "ui" extra opens the first offer whose getUi matches, ignoring case, straight after
        // the list is set up; the return only skips the remaining offers.
        String ui = getIntent().getStringExtra("ui");
        if (!TextUtils.isEmpty(ui)) {
            for (UpsellProduct p : items) {
                if (ui.equalsIgnoreCase(p.getUi())) {
                    openItem(p);
                    return;
                }
            }
        }
    }

    /**
     * Registers the chosen offer with UpsellManager, tracks the choice and starts the screen for
     * its product type. Each started intent carries INTENT_PARAM_FROM_MYDEALS=true; the ItemClick
     * event is recorded after the activity has been requested.
     */
    private void openItem(final UpsellProduct p) {
        // Clears the show-upsell flag before navigating; onResume clears it again when the user
        // comes back.
        UpsellManager.getInstance().setShowUpsell(false);

        String bannerFunction;
        ProductSku sku = p.getSkus().get(0);
        String key = sku.getKey();
        String trackingCode = p.getItemDefaultChoose();

        // The tracking code falls back to the first SKU's key when the offer has no default
        // choice, for example "" → key; setProduct without a code is used only when that key is
        // null too.
        if (trackingCode == null || TextUtils.isEmpty(trackingCode))
            trackingCode = key;

        UpsellProductType productType = p.getType();
        if (trackingCode != null)
            UpsellManager.getInstance().setProductWithTrackingCode(productType, p, trackingCode);
        else
            UpsellManager.getInstance().setProduct(productType, p);

        // The banner function sent to trackListChoice is the type value, except for DYNAMIC
        // offers, which report their SKU configuration instead.
        bannerFunction = p.getType().getValue();
        if (p.getType() == UpsellProductType.DYNAMIC)
            bannerFunction = sku.getConfiguration();

        // CTA overrides are written into the offer's first SKU object, so later reads of this
        // offer's SKU see the custom button name and external URL.
        if (!TextUtils.isEmpty(p.getCtaButtonName()))
            sku.setButtonName(p.getCtaButtonName());
        if (!TextUtils.isEmpty(p.getCtaButtonUrl()))
            sku.setExternalUrl(p.getCtaButtonUrl());

        trackListChoice(bannerFunction, key);

        // Fixed product types map one to one onto their screens; only the holiday card, stamp and
        // template or generic branches below need extra set-up.
        if (productType == UpsellProductType.PHOTOBOOK) {
            Intent intent = new Intent(this, PhotoBookPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.INK) {
            Intent intent = new Intent(this, MDInkPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.FC) {
            Intent intent = new Intent(this, MDFCPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.GIFT) {
            Intent intent = new Intent(this, MDGiftPCAActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.GIFT_GIF) {
            Intent intent = new Intent(this, MDGiftPCAReactiveActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.PHOTOTILE) {
            Intent intent = new Intent(this, TilesPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.PHOTOBOOK_GIF) {
            Intent intent = new Intent(this, PhotoBookGifPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.PHOTOTILES_GIF) {
            Intent intent = new Intent(this, PhotoTileGifPCUActivity.class);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else if (productType == UpsellProductType.HOLIDAY_CARD) {
            // Holiday cards store their origin (drawer or my deals) in HolidayCardStore before
            // deciding between the card editor and the full-screen image screen.
            MyDealsOrigin origin = UpsellSource.isFromDrawer(UpsellManager.getInstance().getMode()) ? MyDealsOrigin.drawer : MyDealsOrigin.mydeals;
            HolidayCardStore.getInstance().setPcuRegion(origin);
            if (HolidayCardStore.getInstance().shouldShowHcpcu()) {
                Intent intent = new Intent(this, MDHolidayCardActivity.class);
                intent.putExtra("INTENT_PARAM_FROM", UpsellEntryPoint.CHECKOUT);
                intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MDFullScreenImageActivity.class);
                // Only the full-screen branch reports LEFT_DRAWER as its entry point for drawer
                // mode; the editor branch above passes CHECKOUT for every mode.
                UpsellEntryPoint entryPoint = UpsellSource.isFromDrawer(UpsellManager.getInstance().getMode()) ? UpsellEntryPoint.LEFT_DRAWER : UpsellEntryPoint.CHECKOUT;
                intent.putExtra("INTENT_PARAM_FROM", entryPoint);
                intent.putExtra("INTENT_PARAM_SRCEEN", 0);
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }
        } else if (productType == UpsellProductType.STAMP) {
            // Stamps record the same drawer or my-deals origin, but in HolidayCardManager, before
            // the self-inking stamp screen opens.
            MyDealsOrigin origin = UpsellSource.isFromDrawer(UpsellManager.getInstance().getMode()) ? MyDealsOrigin.drawer : MyDealsOrigin.mydeals;
            HolidayCardManager.getInstance().setProductType(origin);
            Intent intent = new Intent(this, MDSelfInkStampActivity.class);
            intent.putExtra("INTENT_PARAM_FROM", UpsellEntryPoint.CHECKOUT);
            intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else {
            MDCart.getInstance().getShippingMethod();
            Intent intent;
            // Template-based products (JOURNAL, PILLOW, MUG, MASK, DYNAMIC, BLANKET) go to
            // MDUpsellTemplateActivity; every other remaining type uses the generic
            // MDUpsellActivity.
            switch (productType) {
                case JOURNAL:
                case PILLOW:
                case MUG:
                case MASK:
                case DYNAMIC:
                case BLANKET:
                    intent = new Intent(this, MDUpsellTemplateActivity.class);
                    break;
                default:
                    intent = new Intent(this, MDUpsellActivity.class);
                    break;
            }
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
        trackItemEvent(EventType.ItemClick, p.getType().getValue(), key);
    }

    /**
     * True only when the mode came from the drawer or a deeplink and the order type is NEW_ORDER;
     * it sets the toolbar inset, the up button and whether back leaves the list.
     */
    private boolean isNewOrderFlow() {
        return (UpsellSource.isFromDrawer(UpsellManager.getInstance().getMode()) || UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode()))
                && UpsellManager.getInstance().getOrderType() == OrderType.NEW_ORDER;
    }

    /**
     * Builds the non-cancelable intro dialog. Its layout is designed on a 1025×1452 canvas and
     * scaled to 3.7/5 of the screen width; on a 1080 px screen ratio is 799.2, scalingRatio ≈ 0.78
     * and the dialog is 799×1132.
     */
    private void showInfoDialog() {

        View dialogView = LayoutInflater.from(this).inflate(MyDealsResources.LayoutIds.dialog_my_deals_intro, null, false);
        float ratio = LegacyUtils.getScreenWidth(this) / 5.0f * 3.7f;
        float scalingRatio = ratio / 1025.0f;
        int dialogWidth = (int) ratio;
        int dialogHeight = (int) (scalingRatio * 1452);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        dialog = new Dialog(this, MyDealsResources.StyleIds.intro_dialog);
        dialog.setContentView(dialogView, params);
        dialog.getWindow().setBackgroundDrawableResource(MyDealsResources.DrawableIds.intro_background);
        dialogGif = (GifImageView) dialog.findViewById(MyDealsResources.ViewIds.gif_image);
        dialogGif.setImageResource(MyDealsResources.DrawableIds.intro_gif);

        ImageView photoView = (ImageView) dialog.findViewById(MyDealsResources.ViewIds.intro_box_image);
        LinearLayout.LayoutParams photoLayout = (LinearLayout.LayoutParams) photoView.getLayoutParams();
        // Box image size and top margin come from ProductPlacement.boxArea in design units,
        // multiplied by scalingRatio into pixels.
        photoLayout.width = (int) (scalingRatio * ProductPlacement.boxArea.width());
        photoLayout.height = (int) (scalingRatio * ProductPlacement.boxArea.height());
        photoLayout.topMargin = (int) (scalingRatio * ProductPlacement.boxArea.top);

        TextView dialogHeader = (TextView) dialog.findViewById(MyDealsResources.ViewIds.title_text);
        LinearLayout.LayoutParams headerLayout = (LinearLayout.LayoutParams) dialogHeader.getLayoutParams();
        // The header gets no top margin in plain mode and 10dp otherwise, with 5dp on each side.
        headerLayout.topMargin = LegacyUtils.dpToPixels(this, plainDialogText ? 0.f : 10.f);
        headerLayout.leftMargin = LegacyUtils.dpToPixels(this, 5.f);
        headerLayout.rightMargin = LegacyUtils.dpToPixels(this, 5.f);
        // Width is the dialog width minus 10dp, which exactly covers the two 5dp side margins.
        headerLayout.width = params.width - LegacyUtils.dpToPixels(this, 10.f);
        // Header height fills the design gap between the bottom of the box area and the top of the
        // panorama area, scaled into pixels.
        headerLayout.height = (int) (scalingRatio * (ProductPlacement.panoramaArea.top - ProductPlacement.boxArea.top - ProductPlacement.boxArea.height()));
        dialogHeader.setLayoutParams(headerLayout);

        // A name is shown only when the session is logged in and the name is not empty; otherwise
        // the generic intro title is used.
        if (SessionManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(SessionManager.getInstance().getCredentials().name))
            dialogHeader.setText(String.format(getString(MyDealsResources.MyDealsStrings.intro_title_for_name), SessionManager.getInstance().getCredentials().name));
        else
            dialogHeader.setText(getString(MyDealsResources.MyDealsStrings.intro_title));

        ImageView imageView = (ImageView) dialog.findViewById(MyDealsResources.ViewIds.intro_panorama_image);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layout.width = (int) (scalingRatio * ProductPlacement.panoramaArea.width());
        layout.height = (int) (scalingRatio * ProductPlacement.panoramaArea.height());

        Button dialogButton = (Button) dialog.findViewById(MyDealsResources.ViewIds.intro_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cancel on back and outside touch disabled below, this button and the leave
                // link are the only ways to close the dialog.
                dialog.cancel();
            }
        });

        TextView dismissLink = (TextView) dialog.findViewById(MyDealsResources.ViewIds.leave_link);
        // The leave link is underlined only in highlight mode; anti-aliasing is turned on in both
        // modes.
        if (!plainDialogText)
            dismissLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dismissLink.getPaint().setAntiAlias(true);
        dismissLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveMyDeals();
            }
        });

        // Plain mode shows the static box photo and panorama and hides the gif; highlight mode
        // does the opposite. INVISIBLE keeps the hidden views' space, so the scaled layout does
        // not shift.
        dialogGif.setVisibility(plainDialogText ? View.INVISIBLE : View.VISIBLE);
        photoView.setVisibility(plainDialogText ? View.VISIBLE : View.INVISIBLE);
        imageView.setVisibility(plainDialogText ? View.VISIBLE : View.INVISIBLE);

        int textColor = (plainDialogText) ? MyDealsResources.ColorIds.plain_text : MyDealsResources.ColorIds.highlight_text;
        dialogHeader.setTextColor(ContextCompat.getColor(AppState.getApplication().getApplicationContext(), textColor));
        ViewCompat.setBackgroundTintList(dialogButton, (plainDialogText) ? ContextCompat.getColorStateList(this, MyDealsResources.ColorIds.plain_button) : ContextCompat.getColorStateList(this, MyDealsResources.ColorIds.highlight_button));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on an activity that is finishing can fail because its window token is
        // gone, so show() is skipped in that case.
        if (!isFinishing())
            dialog.show();

        // Recomputes the same size as above and writes it into the window attributes after show();
        // together with the zero decor padding, the window is exactly dialogWidth by dialogHeight.
        dialogWidth = (int) (LegacyUtils.getScreenWidth(this) / 5.0f * 3.7f);
        dialogHeight = (int) (scalingRatio * 1452);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = dialogWidth;
        wlp.height = dialogHeight;
        window.setAttributes(wlp);
    }

    /**
     * Receives the data index into items, not the adapter position, because the adapter subtracts
     * the header row before calling it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Adapter with two view types: a header at position 0 when headerVisible or promoHeader is
     * set, and offer rows after it. Offer rows compose a product mockup from a photo and a
     * ProductPlacement; finished layouts go into cellStates under the first SKU key, so later
     * binds can redraw them without a reload.
     */
    public static class MyDealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;
        private MyDealsListActivity activity;
        private ArrayList<UpsellProduct> items;
        private Context context;
        private OnItemClickListener clickListener;
        /**
         * LruCache supplied by UpsellManager; maps a SKU key to a CellState holding the bitmaps,
         * matrices and layout a bind computed.
         */
        private LruCache<String, Object> cellStates = UpsellManager.getInstance().getCache();
        /**
         * Set by the first tap so a double tap cannot open two screens; onResume clears it when
         * the user returns.
         */
        private boolean clickLocked = false;

        public MyDealsAdapter(Context context, ArrayList<UpsellProduct> items) {
            this.context = context;
            // The context must be a MyDealsListActivity, because binding reads its fields (flags,
            // cartItems, templateWidth) directly.
            this.activity = (MyDealsListActivity) context;
            this.items = items;
        }

        public void setClickLocked(boolean clickLocked) {
            this.clickLocked = clickLocked;
        }

        public void setClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A header holder is built only when the header flags are set; getItemViewType uses
            // the same test, so TYPE_HEADER cannot arrive without them.
            if (viewType == TYPE_HEADER && (activity.headerVisible || activity.promoHeader))
                return new HeaderHolder(LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.item_my_deals_header, parent, false));

            return new ItemHolder(LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.item_my_deals, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && (activity.headerVisible || activity.promoHeader))
                return TYPE_HEADER;
            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == TYPE_HEADER) {
                final HeaderHolder holder = (HeaderHolder) viewHolder;

                LinearLayout.LayoutParams actionsLayout = (LinearLayout.LayoutParams) holder.promoButtons.getLayoutParams();
                // holder.scale here is the header's design-to-pixel ratio (screen width × 5/11 /
                // 732), so design coordinates from bannerArea become pixels.
                actionsLayout.height = (int) (holder.scale * ProductPlacement.bannerArea.top);
                holder.promoButtons.setLayoutParams(actionsLayout);

                if (SessionManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(SessionManager.getInstance().getCredentials().name)) {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(String.format(activity.getString(MyDealsResources.MyDealsStrings.header_title_for_name), SessionManager.getInstance().getCredentials().name));
                } else {
                    holder.headerText.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams imageLayout = (LinearLayout.LayoutParams) holder.headerImage.getLayoutParams();
                imageLayout.width = (int) (holder.scale * ProductPlacement.bannerArea.width());
                imageLayout.height = (int) (holder.scale * ProductPlacement.bannerArea.height());
                holder.headerImage.setLayoutParams(imageLayout);

                holder.dismissLink.getPaint().setAntiAlias(true);
                holder.dismissLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.leaveMyDeals();
                    }
                });

                // Promo header: the container is collapsed to height 0 until the banner arrives,
                // then sized to the screen width with the bitmap's aspect ratio; a 1200×400 banner
                // on a 1080 px screen gives height 360.
                if (activity.promoHeader) {
                    ViewGroup.LayoutParams layoutParams = holder.headerContainer.getLayoutParams();
                    layoutParams.height = 0;
                    holder.headerContainer.setLayoutParams(layoutParams);

                    holder.headerActions.setVisibility(View.GONE);
                    holder.headerGifView.setVisibility(View.GONE);
                    holder.headerDivider.setVisibility(View.GONE);
                    BannerImageLoader.getInstance().displayLargeImage(UpsellManager.getInstance().getPromoCode(), holder.headerPhoto, new BannerImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                int width = LegacyUtils.getScreenWidth(activity);
                                ViewGroup.LayoutParams params = holder.headerDivider.getLayoutParams();
                                // Divider width is 6/11 of the screen plus one pixel; for 1080 px,
                                // 589.09 is truncated to 589 and becomes 590.
                                params.width = ((int) (width * 6.0f / 11.0f)) + 1;
                                holder.headerDivider.setLayoutParams(params);

                                layoutParams.width = width;
                                layoutParams.height = (int) (layoutParams.width * ((float) loadedImage.getHeight() / loadedImage.getWidth()));
                                holder.headerContainer.setLayoutParams(layoutParams);

                                holder.headerPhoto.setImageBitmap(loadedImage);
                                holder.headerPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                // A failed banner load leaves the container at height 0, so the
                                // promo header takes no space.
                                layoutParams.height = 0;
                                holder.headerContainer.setLayoutParams(layoutParams);
                            }
                        }
                    });
                } else {
                    holder.headerPhoto.setVisibility(View.GONE);
                    holder.headerDivider.setVisibility(View.VISIBLE);
                    if (activity.plainDialogText) {

                        RecyclerView.LayoutParams layoutHeader = (RecyclerView.LayoutParams) holder.rowView.getLayoutParams();
                        // The factor is 0.5 when LegacyUtils.isAppInstalled reports true and 0.65
                        // otherwise; scale × 732 equals 5/11 of the screen width, so on 1080 px
                        // the row is 245 or 319 px tall.
                        float factor = (LegacyUtils.isAppInstalled(AppState.getApplication())) ?
                                0.5f : 0.65f;
                        layoutHeader.height = (int) Math.rint(holder.scale * 732 * factor);

                        holder.headerGifView.setVisibility(View.GONE);
                        // Buttons height is 30dp in pixels times the header scale.
                        actionsLayout.height = (int) (holder.scale * (float) LegacyUtils.dpToPixels(activity, 30));
                        holder.headerActions.setVisibility(View.VISIBLE);
                        holder.headerImage.setVisibility(View.VISIBLE);
                        holder.headerText.setVisibility(View.GONE);
                        holder.promoButtons.setVisibility(View.VISIBLE);
                        holder.dismissLink.setVisibility(View.VISIBLE);
                        holder.headerText.setTextColor(ContextCompat.getColor(
                                AppState.getApplication().getApplicationContext(), MyDealsResources.ColorIds.plain_text));
                    } else {
                        // Highlight mode shows the animated header gif; onStop can stop it because
                        // HeaderHolder stored this view in the activity's headerGif.
                        holder.headerGifView.setVisibility(View.VISIBLE);
                        holder.headerImage.setVisibility(View.INVISIBLE);
                        holder.headerText.setTextColor(ContextCompat.getColor(
                                AppState.getApplication(), MyDealsResources.ColorIds.highlight_text));
                        holder.headerGifView.setImageResource(MyDealsResources.DrawableIds.header_gif);
                    }
                }
            } else {
                final ItemHolder holder = (ItemHolder) viewHolder;
                // Each bind installs a listener that checks clickLocked, locks, and passes the
                // data index for the holder's current layout position.
                if (clickListener != null) {
                    holder.rowView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (clickLocked)
                                return;
                            setClickLocked(true);
                            clickListener.onItemClick(v, activity.toDataPosition(holder.getLayoutPosition()));
                        }
                    });
                }

                // toDataPosition subtracts the header row so the adapter position indexes items.
                final UpsellProduct p = items.get(activity.toDataPosition(holder.getLayoutPosition()));
                final ProductSku sku = p.getSkus().get(0);
                final String key = sku.getKey();

                MDCart.MDCartItem cartItem = null;
                final String url;
                String pictureUrl = null;

                // Photo choice in "normal" mode with a cart. Frames and posters skip square
                // photos. Gift boxes take the first landscape photo with a 4x6 edit, otherwise
                // remember a portrait one while the current choice is not portrait. T-shirts,
                // easels and canvases need portrait, and totes need landscape in the UK and
                // portrait elsewhere. Other keys take the first photo; if no photo matches, the
                // first one (or the gift-box fallback) stays chosen.
                if (TextUtils.equals(activity.upsellSource.getMode(), "normal")
                        && activity.cartItems != null && !activity.cartItems.isEmpty()) {

                    cartItem = activity.cartItems.get(0);
                    for (MDCart.MDCartItem tmp : activity.cartItems) {
                        if ((MyDealsProductFactory.getInstance().isFrame(key) || MyDealsProductFactory.getInstance().isPoster(key)) && tmp.isSquare()) {
                            continue;
                        } else if (MyDealsProductFactory.getInstance().isGiftbox(key)) {
                            if (tmp.isLandscape() && tmp.findSizeEditMeta("4x6") != null) {
                                cartItem = tmp;
                                break;
                            } else {
                                try {
                                    // Compares against the current choice, which starts as the
                                    // first cart item, so a portrait photo replaces it only while
                                    // that choice is not portrait.
                                    if (!cartItem.isPortrait() && (tmp.isPortrait()) && tmp.findSizeEditMeta("4x6") != null) {
                                        cartItem = tmp;
                                    }
                                    continue;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }
                        } else if (MyDealsProductFactory.getInstance().isTshirt(key) || MyDealsProductFactory.getInstance().isEasel(key) || MyDealsProductFactory.getInstance().isCanvasShip(key)) {
                            if (!tmp.isPortrait())
                                continue;
                        } else if (MyDealsProductFactory.getInstance().isTote(key)) {
                            if (CountryChecks.isUk()) {
                                if (!tmp.isLandscape())
                                    continue;
                            } else {
                                if (!tmp.isPortrait())
                                    continue;
                            }
                        }
                        cartItem = tmp;
                        break;
                    }

                    // Cart previews are loaded without a cache key; url is null for the
                    // displayBanner call further down.
                    pictureUrl = cartItem.getPreview();
                    url = null;
                } else if (TextUtils.equals(activity.upsellSource.getMode(), "normal") || TextUtils.equals(activity.upsellSource.getMode(), "drawer") || TextUtils.equals(activity.upsellSource.getMode(), "deeplink")) {
                    // a "normal" list without cart items falls back to the drawer photo
                    cartItem = new MDCart.MDCartItem();
                    // Uses UpsellManager's stored photo and derives a cache key from it; the photo
                    // counts as cached when "<path>.png" exists for that key.
                    pictureUrl = UpsellManager.getInstance().getPhotoUrl();

                    boolean cached = false;
                    url = UpsellManager.getInstance().buildImageKey(pictureUrl);
                    if (!TextUtils.isEmpty(url)) {
                        String path = BannerImageLoader.getInstance().getUserPhotoPath(url);
                        String filename = path + ".png";
                        File file = new File(filename);
                        cached = file.exists();
                    }

                    // not in cache
                    if (!cached) {
                        BannerImageLoader.getInstance().displayBanner(pictureUrl, url, new ImageSize(1000, 1000), new ImageView(activity), -1, null);
                        pictureUrl = null;
                    }
                } else {
                    // Any other mode shows the product without a user photo.
                    url = null;
                }

                final MDCart.MDCartItem finalCartItem = cartItem;
                // The background matrix maps the template's pixels onto the row; a row 490 px wide
                // with a 1500 px template scales by about 0.327 on both axes.
                float f = activity.templateWidth;
                float scale = holder.scale / f;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                holder.backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                holder.backgroundImage.setImageMatrix(matrix);

                // Photo-tile offers use a collage instead of the single photo: the placement is
                // built without a bitmap, and PHOTO_TILE placements fill four slots while others
                // fill three.
                if (key.equals("phototiles_pca") || key.startsWith("phototiles_pca")) {
                    ProductPlacement tmpPlacement = ProductPlacement.create(null, 0, 0, key);
                    LegacyUtils.loadImageIntoView(AppState.getApplication(), holder.backgroundImage, tmpPlacement.nameRes);

                    final int limit = (tmpPlacement.productType == ProductPlacement.ProductType.PHOTO_TILE) ? 4 : 3;

                    holder.mainPhoto.setVisibility(View.GONE);
                    holder.collagePhoto1.setVisibility(View.VISIBLE);
                    holder.collagePhoto2.setVisibility(View.VISIBLE);
                    holder.collagePhoto3.setVisibility(View.VISIBLE);
                    if (tmpPlacement.productType == ProductPlacement.ProductType.PHOTO_TILE)
                        holder.collagePhoto4.setVisibility(View.VISIBLE);

                    List<String> urls = new ArrayList<>();
                    final List<MDCart.MDCartItem> tmplist = new ArrayList<>();

                    // Collage photos come only from cart previews in "normal" mode, and only items
                    // with a non-empty preview; tmplist stays parallel to urls so slot i uses the
                    // matching cart item.
                    if (TextUtils.equals(activity.upsellSource.getMode(), "normal")) {
                        if (activity.cartItems != null && activity.cartItems.size() > 0) {
                            for (MDCart.MDCartItem item : activity.cartItems) {
                                if (!TextUtils.isEmpty(item.getPreview())) {
                                    urls.add(item.getPreview());
                                    tmplist.add(item);
                                }
                            }
                        }
                    } else {
                        urls.clear();
                    }

                    if (urls.size() > 0) {
                        final CustomPhotoView[] collagePhotos = new CustomPhotoView[]{
                                holder.collagePhoto1, holder.collagePhoto2, holder.collagePhoto3, holder.collagePhoto4
                        };
                        // Loads up to limit previews. When fewer than four URLs exist, the
                        // callback for the last URL also fills the later slots with the same
                        // image; with two URLs, slot 1's callback fills slots 2 and 3 as well.
                        // Loads can finish in any order, so each slot is written by its own
                        // callback.
                        for (int i = 0; i < urls.size() && i < limit; ++i) {
                            final ProductPlacement placement = tmpPlacement;
                            final int index = i;
                            final List<String> finalUrls = urls;
                            final MDCart.MDCartItem item = tmplist.get(i);

                            ImageSize minimalImageSize = new ImageSize(512, 512);
                            BannerImageLoader.getInstance().displayImageWithOptions(urls.get(i), minimalImageSize, activity.imageOptions, null, new ImageLoadListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Converts placement design units to pixels: row width divided
                                    // by the placement's design width.
                                    float factor = (holder.scale / placement.width);
                                    layoutCollageSlot(loadedImage, factor, index, placement, item, sku, collagePhotos);

                                    if (index == finalUrls.size() - 1 && finalUrls.size() < 4) {
                                        for (int k = index + 1; k < 4; ++k) {
                                            layoutCollageSlot(loadedImage, factor, k, placement, item, sku, collagePhotos);
                                        }
                                    }
                                }
                            });
                        }

                    } else {

                        // No usable previews: the placement's description image, or the generic
                        // tiles placeholder when it has none, is shown and the spinner hidden.
                        if (tmpPlacement.descriptionRes > 0) {
                            holder.backgroundImage.setImageResource(tmpPlacement.descriptionRes);
                        } else {
                            holder.backgroundImage.setImageResource(MyDealsResources.DrawableIds.tiles_placeholder);
                        }
                        holder.loadingBar.setVisibility(View.GONE);
                    }

                    // Promo burst: hidden until its image loads, then sized to 30% of the row
                    // width with the bitmap's aspect ratio (a 200×100 burst on a 490 px row
                    // becomes 147×73) and pinned right. It appears only while the spinner is not
                    // visible, and the visibility listener keeps the two opposite afterwards.
                    if (p.isSaleStatus() && !TextUtils.isEmpty(p.getPromoBurst())) {
                        holder.promoBurstView.setVisibility(View.GONE);
                        final UpsellProduct ptd = p;
                        BannerImageLoader.getInstance().displayScaledImage(p.getPromoBurst(), new ImageSize(512, 512), new BannerImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {

                                    int w = loadedImage.getWidth();
                                    int h = loadedImage.getHeight();
                                    int burstSize = (int) (0.3f * holder.scale);
                                    holder.promoBurstView.setImageBitmap(loadedImage);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(burstSize, (int) (burstSize * ((float) h / w)));
                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    holder.promoBurstView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    holder.promoBurstView.setLayoutParams(params);
                                    if (holder.loadingBar.getVisibility() != View.VISIBLE)
                                        holder.promoBurstView.setVisibility(View.VISIBLE);
                                    if (ptd.isSaleStatus() && !TextUtils.isEmpty(ptd.getPromoBurst())) {
                                        holder.loadingBar.setVisibilityChangeListener(new VisibilityWatchableProgressBar.VisibilityChangeListener() {
                                            @Override
                                            public void onVisibilityChange(View changedView, int visibility) {
                                                if (visibility != View.VISIBLE) {
                                                    holder.promoBurstView.setVisibility(View.VISIBLE);
                                                } else {
                                                    holder.promoBurstView.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    holder.promoBurstView.setImageBitmap(null);
                                }
                            }
                        });
                    } else {
                        // Clears any listener left by an earlier bind of this recycled holder, so
                        // it cannot show the burst for an offer without one.
                        holder.loadingBar.setVisibilityChangeListener(null);
                        holder.promoBurstView.setVisibility(View.GONE);
                    }
                } else {
                    // Single-photo mockup: the main photo is shown and all four collage slots are
                    // hidden; the burst handling below matches the collage branch.
                    holder.mainPhoto.setVisibility(View.VISIBLE);
                    holder.collagePhoto1.setVisibility(View.GONE);
                    holder.collagePhoto2.setVisibility(View.GONE);
                    holder.collagePhoto3.setVisibility(View.GONE);
                    holder.collagePhoto4.setVisibility(View.GONE);

                    if (p.isSaleStatus() && !TextUtils.isEmpty(p.getPromoBurst())) {
                        holder.promoBurstView.setVisibility(View.GONE);
                        final UpsellProduct ptd = p;
                        BannerImageLoader.getInstance().displayScaledImage(p.getPromoBurst(), new ImageSize(512, 512), new BannerImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {

                                    int w = loadedImage.getWidth();
                                    int h = loadedImage.getHeight();
                                    int burstSize = (int) (0.3f * holder.scale);
                                    holder.promoBurstView.setImageBitmap(loadedImage);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(burstSize, (int) (burstSize * ((float) h / w)));
                                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    holder.promoBurstView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    holder.promoBurstView.setLayoutParams(params);
                                    if (holder.loadingBar.getVisibility() != View.VISIBLE)
                                        holder.promoBurstView.setVisibility(View.VISIBLE);
                                    if (ptd.isSaleStatus() && !TextUtils.isEmpty(ptd.getPromoBurst())) {
                                        holder.loadingBar.setVisibilityChangeListener(new VisibilityWatchableProgressBar.VisibilityChangeListener() {
                                            @Override
                                            public void onVisibilityChange(View changedView, int visibility) {
                                                if (visibility != View.VISIBLE) {
                                                    holder.promoBurstView.setVisibility(View.VISIBLE);
                                                } else {
                                                    holder.promoBurstView.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    holder.promoBurstView.setImageBitmap(null);
                                }
                            }
                        });
                    } else {
                        holder.loadingBar.setVisibilityChangeListener(null);
                        holder.promoBurstView.setVisibility(View.GONE);
                    }

                    // A cached state restores the mockup at once. The background comes from the
                    // placement's frame image, and the product type prefix decides whether the
                    // cached photo goes into the main view or the cached bitmap becomes the
                    // background.
                    CellState stateCache = (CellState) cellStates.get(key);
                    if (stateCache != null) {
                        CustomPhotoView photoView = holder.mainPhoto;
                        ProductPlacement prResult = stateCache.layout;
                        FrameLayout.LayoutParams loResult = stateCache.layoutParams;
                        Matrix mtResult = stateCache.imageMatrix;
                        Bitmap bitmap = stateCache.photo;
                        Bitmap drawable = stateCache.dynamicBitmap;
                        MDPhotoEditHelper helper = stateCache.helper;
                        RectF viewPort = stateCache.bounds;
                        float[] offsets = stateCache.scaledOffsets;

                        LegacyUtils.loadImageIntoView(AppState.getApplication(), holder.backgroundImage, prResult.nameRes);

                        String currentPlatform = prResult.productType.getValue();
                        // Gift boxes need both cached layout params and helper. A portrait cart
                        // photo is turned by -90° about the origin and moved down by the view
                        // height, which maps a point (x, y) to (y, height − x).
                        if (currentPlatform.startsWith(UpsellProductType.GIFTBOX.getValue())) {
                            if (loResult != null && helper != null) {
                                photoView.setLayoutParams(loResult);
                                photoView.setPhotoAndLayout(helper, bitmap, viewPort, offsets, CustomPhotoView.ViewMode.FRAME_MODE);
                                if (finalCartItem.isPortrait()) {
                                    MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta(helper.getImageMeta());
                                    Matrix matrix1 = new Matrix(helper.buildMatrix(meta));
                                    matrix1.postRotate((float) Math.toDegrees(-Math.PI / 2), 0, 0);
                                    matrix1.postTranslate(0, loResult.height);
                                    photoView.setImageMatrix(matrix1);
                                }
                            }
                        } else if (currentPlatform.startsWith("holidaycard") || currentPlatform.startsWith("gift")) {
                            if (bitmap != null && mtResult != null) {
                                holder.backgroundImage.setImageBitmap(bitmap);
                                holder.backgroundImage.setImageMatrix(mtResult);
                                holder.mainPhoto.setVisibility(View.GONE);
                            } else {
                                holder.backgroundImage.setImageResource(prResult.descriptionRes);
                            }
                        } else if (currentPlatform.startsWith(UpsellProductType.DYNAMIC.getValue())) {
                            if (drawable != null && mtResult != null) {
                                holder.backgroundImage.setImageBitmap(drawable);
                                holder.backgroundImage.setImageMatrix(mtResult);
                            } else {
                                holder.backgroundImage.setImageResource(prResult.descriptionRes);
                            }

                            if (loResult != null) {
                                photoView.setLayoutParams(loResult);
                                photoView.setPhotoAndLayout(helper, bitmap, viewPort, offsets, CustomPhotoView.ViewMode.FRAME_MODE);
                            }

                        } else if (loResult != null) {
                            photoView.setLayoutParams(loResult);
                            photoView.setPhotoAndLayout(helper, bitmap, viewPort, offsets, CustomPhotoView.ViewMode.FRAME_MODE);
                        }

                        // After a restore the spinner is hidden; tags are set to the key so later
                        // callbacks can check that the holder still shows this offer.
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.backgroundImage.setVisibility(View.VISIBLE);
                        holder.backgroundImage.setTag(key);
                        holder.mainPhoto.setTag(key);
                    } else {

                        // Cache miss: the spinner is shown, old bitmaps are cleared and both views
                        // are tagged with the key; each load callback below compares its key with
                        // the tag and drops the result when the holder was rebound to another
                        // offer.
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        holder.mainPhoto.setImageBitmap(null);
                        holder.backgroundImage.setImageBitmap(null);
                        holder.backgroundImage.setTag(key);
                        holder.mainPhoto.setTag(key);

                        // For the InkCards and FPCards product types a "file" URI is not loaded,
                        // so the row takes the template path; any non-empty URL is loaded in other
                        // products.
                        boolean hasPrintingApp = (AppState.getProductType() == ProductType.InkCards || AppState.getProductType() == ProductType.FPCards);
                        boolean hasLocalUri = (pictureUrl != null && TextUtils.equals(Uri.parse(pictureUrl).getScheme(), "file"));
                        if (pictureUrl != null && !TextUtils.isEmpty(pictureUrl) && (!hasPrintingApp || !hasLocalUri)) {
                            final String finalKey = key;
                            final ProductSku fsku = sku;
                            final UpsellProduct ptd = p;
                            final MDCart.MDCartItem cartItem1 = cartItem;
                            ImageSize targetImageSize = new ImageSize(1000, 1000);
                            // Loads the user photo at up to 1000×1000 into a detached ImageView;
                            // the callback does all the layout, so the visible views change only
                            // once the bitmap exists.
                            BannerImageLoader.getInstance().displayBanner(pictureUrl, url, targetImageSize, new ImageView(activity), -1, new BannerImageLoader.ImageLoadCallback() {
                                @Override
                                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                    final CustomPhotoView photoView = holder.mainPhoto;
                                    if (loadedImage == null || !finalKey.equals(photoView.getTag()))
                                        return;

                                    final Bitmap bitmap = loadedImage;
                                    try {
                                        // Outside "normal" mode, items without a face get a face
                                        // result; detection runs once and is shared through
                                        // UpsellManager for later rows, and any exception only
                                        // skips this step.
                                        if (!cartItem1.hasFace() && !TextUtils.equals(activity.upsellSource.getMode(), "normal")) {
                                            if (UpsellManager.getInstance().getFaceResult() == null)
                                                UpsellManager.getInstance().setFaceResult(FaceDetectionManager.getInstance().detectFacesInBitmap(bitmap));
                                            cartItem1.setFaceResult(UpsellManager.getInstance().getFaceResult());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The placement is built from the loaded photo; DYNAMIC offers
                                    // switch to their overlay placement when createDynamic returns
                                    // one.
                                    ProductPlacement tmpPlacement = ProductPlacement.create(loadedImage, 0, 0, finalKey);
                                    ProductPlacement overlayPlacement;
                                    if (ptd.getType() == UpsellProductType.DYNAMIC && (overlayPlacement = ProductPlacement.createDynamic(loadedImage, 0, 0, ptd.getMyDealsOverlay())) != null) {
                                        tmpPlacement = overlayPlacement;
                                    }
                                    final ProductPlacement fplacement = tmpPlacement;
                                    float factor = holder.scale / fplacement.width;
                                    // The photo view is widened by the safe-area offset and
                                    // shifted back by half of it, so the growth is centred. With
                                    // area left 100 and width 400, dx 40 and factor 0.5, the width
                                    // is 220 and leftMargin 40.
                                    PointF offset = computeOffset(fplacement, fsku);

                                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    params.width = (int) ((fplacement.area.width() + offset.x) * factor);
                                    params.height = (int) ((fplacement.area.height() + offset.y) * factor);
                                    params.leftMargin = (int) ((fplacement.area.left - offset.x / 2.f) * factor);
                                    params.topMargin = (int) ((fplacement.area.top - offset.y / 2.f) * factor);
                                    photoView.setLayoutParams(params);

                                    // Placement margins are scaled from design units into view
                                    // pixels for CustomPhotoView.
                                    final float[] composedOffsets = new float[fplacement.margins.length];
                                    for (int i = 0; i < fplacement.margins.length; ++i)
                                        composedOffsets[i] = fplacement.margins[i] * factor;

                                    final float width = params.width, height = params.height;
                                    float imageWidth = loadedImage.getWidth(),
                                            imageHeight = loadedImage.getHeight();

                                    // The frame image and the photo are shown before the
                                    // type-specific set-up; branches that need another download
                                    // hide them again.
                                    holder.loadingBar.setVisibility(View.GONE);
                                    holder.mainPhoto.setVisibility(View.VISIBLE);
                                    holder.backgroundImage.setVisibility(View.VISIBLE);
                                    holder.backgroundImage.setImageResource(fplacement.nameRes);

                                    String currentPlatform = fplacement.productType.getValue();
                                    // Holiday cards and gifts show a separate item picture when
                                    // the offer has one; the result and its matrix are cached so a
                                    // rebind can redraw without downloading.
                                    if (currentPlatform.startsWith("holidaycard") || currentPlatform.startsWith("gift")) {
                                        if (TextUtils.isEmpty(ptd.getItemPicture())) {
                                            holder.backgroundImage.setImageResource(fplacement.descriptionRes);
                                        } else {
                                            holder.loadingBar.setVisibility(View.VISIBLE);
                                            holder.mainPhoto.setVisibility(View.INVISIBLE);
                                            holder.backgroundImage.setVisibility(View.INVISIBLE);

                                            final ProductPlacement placement = fplacement;
                                            BannerImageLoader.getInstance().displayImage(ptd.getItemPicture(), new ImageSize(1500, 500), new ImageView(activity), fplacement.nameRes, new BannerImageLoader.ImageLoadCallback() {
                                                @Override
                                                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                                    holder.loadingBar.setVisibility(View.GONE);
                                                    holder.backgroundImage.setVisibility(View.VISIBLE);
                                                    if (loadedImage == null) {
                                                        return;
                                                    }

                                                    if (finalKey.equals(holder.backgroundImage.getTag())) {
                                                        Matrix matrix1 = new Matrix();
                                                        // Each axis is scaled separately so the picture
                                                        // fills a holder.scale × holder.scale square, which
                                                        // matches the row height set in ItemHolder.
                                                        float factorW = (holder.scale / loadedImage.getWidth());
                                                        float factorH = (holder.scale / loadedImage.getHeight());
                                                        matrix1.postScale(factorW, factorH);
                                                        holder.backgroundImage.setImageMatrix(matrix1);

                                                        holder.backgroundImage.setImageBitmap(loadedImage);
                                                        CellState stateCache = new CellState(placement, params);
                                                        // Removing before putting replaces any older state
                                                        // under this key, even one stored by another code
                                                        // path.
                                                        cellStates.remove(finalKey);
                                                        cellStates.put(finalKey, stateCache);
                                                        stateCache.imageMatrix = matrix1;
                                                        stateCache.photo = loadedImage;
                                                    }
                                                }
                                            });
                                        }
                                    } else if (currentPlatform.startsWith("photobook")) {
                                        // Photo books size the edit helper from the SKU's print
                                        // size parsed from its width and height strings, then
                                        // cache the complete state.
                                        MDPhotoEditHelper helper = cartItem1.createEditHelper(fsku.getSize(), new SizeF(LegacyFloatUtils.parseFloatValue(fsku.getSizeWidth()), LegacyFloatUtils.parseFloatValue(fsku.getSizeHeight())),
                                                new SizeF(width, height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                                        photoView.setPhotoAndLayout(helper, bitmap, new RectF(0, 0, width, height), composedOffsets, CustomPhotoView.ViewMode.FRAME_MODE);
                                        CellState stateCache = new CellState(fplacement, params, helper, bitmap, new RectF(0, 0, width, height), composedOffsets);
                                        cellStates.put(finalKey, stateCache);
                                    } else if (currentPlatform.startsWith(UpsellProductType.GIFTBOX.getValue())) {
                                        // Gift boxes use a fixed 4×6 layout with width and height
                                        // swapped for portrait photos. A saved 4x6 edit is applied
                                        // and fitted to bounds before the photo is set, and the
                                        // portrait rotation matches the cache-restore branch.
                                        MDPhotoEditHelper helper = new MDDealPhotoLayout(fsku.getSize(), 4.0f, 6.0f,
                                                cartItem1.isPortrait() ? new SizeF(height, width) : new SizeF(width, height),
                                                new RectF(0, 0, 0, 0), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));
                                        MDPhotoEditHelper.MDImageMeta imageEdit = cartItem1.findSizeEditMeta("4x6");
                                        if (imageEdit != null) {
                                            helper.applyRelativeMeta(imageEdit);
                                            helper.fitToBounds();
                                        }
                                        photoView.setPhotoAndLayout(helper, bitmap, new RectF(0, 0, width, height), composedOffsets, CustomPhotoView.ViewMode.FRAME_MODE);
                                        if (cartItem1.isPortrait()) {
                                            MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta(helper.getImageMeta());
                                            Matrix matrix1 = new Matrix(helper.buildMatrix(meta));
                                            matrix1.postRotate((float) Math.toDegrees(-Math.PI / 2), 0, 0);
                                            matrix1.postTranslate(0, height);
                                            photoView.setImageMatrix(matrix1);
                                        }
                                        CellState stateCache = new CellState(fplacement, params, helper, bitmap, new RectF(0, 0, width, height), composedOffsets);
                                        cellStates.put(finalKey, stateCache);
                                    } else if (currentPlatform.startsWith(UpsellProductType.DYNAMIC.getValue())) {
                                        // Dynamic products stay hidden until the overlay image
                                        // from fplacement.url loads. An overlay with two templates
                                        // uses a slot-size helper; other template counts use the
                                        // view size as print size.
                                        holder.loadingBar.setVisibility(View.VISIBLE);
                                        holder.mainPhoto.setVisibility(View.GONE);
                                        holder.backgroundImage.setVisibility(View.GONE);

                                        final ProductPlacement placement = fplacement;
                                        BannerImageLoader.getInstance().displayImage(fplacement.url, new ImageSize(800, 800), holder.backgroundImage, fplacement.descriptionRes, new BannerImageLoader.ImageLoadCallback() {
                                            @Override
                                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                                holder.loadingBar.setVisibility(View.GONE);
                                                holder.mainPhoto.setVisibility(View.VISIBLE);
                                                holder.backgroundImage.setVisibility(View.VISIBLE);
                                                if (loadedImage == null) {
                                                    return;
                                                }

                                                if (finalKey.equals(holder.backgroundImage.getTag())) {
                                                    Matrix matrix1 = new Matrix();
                                                    float factorW = (holder.scale / loadedImage.getWidth());
                                                    float factorH = (holder.scale / loadedImage.getHeight());
                                                    matrix1.postScale(factorW, factorH);
                                                    holder.backgroundImage.setImageMatrix(matrix1);

                                                    holder.backgroundImage.setImageBitmap(loadedImage);

                                                    ProductTemplateMap overlay = ptd.getMyDealsOverlay();
                                                    if (overlay != null && overlay.getTemplates() != null && !overlay.getTemplates().isEmpty()) {
                                                        MDPhotoEditHelper helper;
                                                        if (ptd.getMyDealsOverlay().getTemplates().size() == 2) {
                                                            helper = cartItem1.createEditHelperWithSlotSize(fsku.getSize(), LegacyFloatUtils.parseFloatValue(fsku.getSizeWidth()), LegacyFloatUtils.parseFloatValue(fsku.getSizeHeight()),
                                                                    new SizeF(width, height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                                                        } else {
                                                            helper = cartItem1.createEditHelper(fsku.getSize(), new SizeF(width, height),
                                                                    new SizeF(width, height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                                                        }

                                                        photoView.setPhotoAndLayout(helper, bitmap, new RectF(0, 0, width, height), composedOffsets, CustomPhotoView.ViewMode.FRAME_MODE);
                                                        CellState stateCache = new CellState(placement, params, helper, bitmap, new RectF(0, 0, width, height), composedOffsets);
                                                        stateCache.imageMatrix = matrix1;
                                                        stateCache.dynamicBitmap = loadedImage;
                                                        MyDealsListActivity.MyDealsAdapter.this.cellStates.remove(finalKey);
                                                        MyDealsListActivity.MyDealsAdapter.this.cellStates.put(finalKey, stateCache);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Remaining types: frames re-apply the saved edit for
                                        // MDBaseUpsellFragment.currentSource, which is wrapped so
                                        // a failure keeps the plain layout. Canvas, easel, tote,
                                        // pillow, plate, grocery and T-shirt use the SKU print
                                        // size; journal, ornament, wooden heart, mug and magnet
                                        // use the view size; everything else uses a slot-size
                                        // helper.
                                        MDPhotoEditHelper helper;
                                        if (fplacement.productType.getValue().startsWith(UpsellProductType.FRAME.getValue())) {
                                            helper = new MDDealPhotoLayout(fsku.getSize(), LegacyFloatUtils.parseFloatValue(fsku.getSizeWidth()), LegacyFloatUtils.parseFloatValue(fsku.getSizeHeight()),
                                                    new SizeF(width, height), new RectF(0, 0, 0, 0), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));
                                            try {
                                                MDPhotoEditHelper.MDImageMeta imageEdit = cartItem1.findSizeEditMeta(MDBaseUpsellFragment.currentSource);
                                                if (imageEdit != null) {
                                                    helper.applyRelativeMeta(imageEdit);
                                                    helper.fitToBounds();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (fplacement.productType.getValue().startsWith("canvas") ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.EASEL.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.TOTE.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.PILLOW.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.PLATE.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.GROCERY.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.TSHIRT.getValue())) {
                                            helper = cartItem1.createEditHelper(fsku.getSize(), new SizeF(LegacyFloatUtils.parseFloatValue(fsku.getSizeWidth()), LegacyFloatUtils.parseFloatValue(fsku.getSizeHeight())),
                                                    new SizeF(width, height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                                        } else if (fplacement.productType.getValue().startsWith(UpsellProductType.JOURNAL.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.ORNAMENT.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.WOODENHEART.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.MUG.getValue()) ||
                                                fplacement.productType.getValue().startsWith(UpsellProductType.MAGNET.getValue())) {
                                            helper = cartItem1.createEditHelper(fsku.getSize(), new SizeF(width, height),
                                                    new SizeF(width, height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                                        } else {
                                            helper = cartItem1.createEditHelperWithSlotSize(fsku.getSize(), LegacyFloatUtils.parseFloatValue(fsku.getSizeWidth()), LegacyFloatUtils.parseFloatValue(fsku.getSizeHeight()),
                                                    new SizeF(width, height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                                        }

                                        photoView.setPhotoAndLayout(helper, bitmap, new RectF(0, 0, width, height), composedOffsets, CustomPhotoView.ViewMode.FRAME_MODE);
                                        CellState stateCache = new CellState(fplacement, params, helper, bitmap, new RectF(0, 0, width, height), composedOffsets);
                                        cellStates.put(finalKey, stateCache);
                                    }
                                }
                            });
                        } else {
                            // Layout based on item type
                            final ProductPlacement placement = findLayoutForItem(key, p);
                            // No placement for this key: placeholder and texts are set, and the
                            // early return leaves the earlier typefaces and title colour on this
                            // recycled holder.
                            if (placement == null) {
                                holder.backgroundImage.setImageResource(MyDealsResources.DrawableIds.deal_placeholder);
                                holder.loadingBar.setVisibility(View.GONE);
                                holder.titleView.setText(p.getItemTitle());
                                holder.subtitleView.setText(p.getItemSubtitle());
                                holder.priceView.setText(p.getItemPrice());
                                holder.shippingView.setText(p.getItemShipping());
                                // Returning here also skips the font and title colour setup at
                                // the end of this method.
                                return;
                            }
                            // Holiday cards and gifts show the item picture stretched to the row
                            // and cache it with null layout params, which the restore branch for
                            // these types does not read.
                            if (placement.productType.getValue().startsWith("holidaycard") || placement.productType.getValue().startsWith("gift")) {
                                if (TextUtils.isEmpty(p.getItemPicture())) {
                                    holder.loadingBar.setVisibility(View.GONE);
                                    holder.mainPhoto.setVisibility(View.VISIBLE);
                                    holder.backgroundImage.setVisibility(View.VISIBLE);
                                    holder.backgroundImage.setImageResource(placement.descriptionRes);
                                } else {
                                    BannerImageLoader.getInstance().displayImage(p.getItemPicture(), new ImageSize(1500, 500), holder.backgroundImage, MyDealsResources.DrawableIds.picture_placeholder, new BannerImageLoader.ImageLoadCallback() {
                                        @Override
                                        public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                            if (loadedImage == null || !key.equals(holder.backgroundImage.getTag())) {
                                                return;
                                            }

                                            holder.mainPhoto.setVisibility(View.VISIBLE);
                                            holder.loadingBar.setVisibility(View.GONE);
                                            holder.backgroundImage.setVisibility(View.VISIBLE);
                                            Matrix matrix1 = new Matrix();
                                            float factorW = (holder.scale / loadedImage.getWidth());
                                            float factorH = (holder.scale / loadedImage.getHeight());
                                            matrix1.postScale(factorW, factorH);
                                            holder.backgroundImage.setImageMatrix(matrix1);
                                            holder.backgroundImage.setImageBitmap(loadedImage);
                                            CellState stateCache = new CellState(placement, null);
                                            stateCache.imageMatrix = matrix1;
                                            stateCache.photo = loadedImage;
                                            cellStates.remove(key);
                                            cellStates.put(key, stateCache);
                                        }
                                    });
                                }
                            } else if (placement.productType.getValue().startsWith(UpsellProductType.DYNAMIC.getValue())) {
                                // Dynamic offers without a sample URL show the description image
                                // or the placeholder; with one, the views stay hidden until the
                                // sample loads and is cached as dynamicBitmap.
                                if (TextUtils.isEmpty(placement.sampleUrl)) {
                                    if (placement.descriptionRes > 0) {
                                        holder.backgroundImage.setImageResource(placement.descriptionRes);
                                    } else {
                                        holder.backgroundImage.setImageResource(MyDealsResources.DrawableIds.deal_placeholder);
                                    }
                                    holder.loadingBar.setVisibility(View.GONE);
                                } else {
                                    holder.mainPhoto.setVisibility(View.GONE);
                                    holder.backgroundImage.setVisibility(View.GONE);
                                    BannerImageLoader.getInstance().displayImage(placement.sampleUrl, new ImageSize(800, 800), holder.backgroundImage, placement.descriptionRes, new BannerImageLoader.ImageLoadCallback() {
                                        @Override
                                        public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                            holder.loadingBar.setVisibility(View.GONE);
                                            holder.mainPhoto.setVisibility(View.VISIBLE);
                                            holder.backgroundImage.setVisibility(View.VISIBLE);
                                            if (loadedImage == null) {
                                                return;
                                            }

                                            if (key.equals(holder.backgroundImage.getTag())) {
                                                Matrix matrix1 = new Matrix();
                                                float factorW = (holder.scale / loadedImage.getWidth());
                                                float factorH = (holder.scale / loadedImage.getHeight());
                                                matrix1.postScale(factorW, factorH);
                                                holder.backgroundImage.setImageMatrix(matrix1);

                                                holder.backgroundImage.setImageBitmap(loadedImage);
                                                CellState stateCache = new CellState(placement, null);
                                                stateCache.imageMatrix = matrix1;
                                                stateCache.dynamicBitmap = loadedImage;
                                                cellStates.remove(key);
                                                cellStates.put(key, stateCache);
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (placement.descriptionRes > 0) {
                                    holder.backgroundImage.setImageResource(placement.descriptionRes);
                                } else {
                                    holder.backgroundImage.setImageResource(MyDealsResources.DrawableIds.deal_placeholder);
                                }
                                holder.loadingBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Typefaces are loaded from the app assets on every bind of an offer row.
                Typeface fontBold = Typeface.createFromAsset(AppState.getApplication().getAssets(), "fonts/Montserrat-Bold.ttf");
                Typeface fontRegular = Typeface.createFromAsset(AppState.getApplication().getAssets(), "fonts/Montserrat-Regular.ttf");
                holder.titleView.setTypeface(fontBold);
                holder.subtitleView.setTypeface(fontRegular);
                holder.priceView.setTypeface(fontRegular);
                holder.shippingView.setTypeface(fontRegular);

                // On screens narrower than 600dp, T-shirt offers get a fixed 110dp title width.
                if (key.startsWith("tshirt_") && (LegacyUtils.getScreenWidth((FragmentActivity) context) < LegacyUtils.dpToPixels(AppState.getApplication(), 600))) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                    layoutParams.width = LegacyUtils.dpToPixels(AppState.getApplication(), 110);
                }

                holder.titleView.setText(p.getItemTitle());
                // Title colour follows the same plain or highlight choice as the intro dialog.
                int textColor = (activity.plainDialogText) ? MyDealsResources.ColorIds.plain_text : MyDealsResources.ColorIds.highlight_text;
                holder.titleView.setTextColor(ContextCompat.getColor(
                        AppState.getApplication().getApplicationContext(), textColor));

                holder.subtitleView.setText(p.getItemSubtitle());

                holder.priceView.setText(p.getItemPrice());

                holder.shippingView.setText(p.getItemShipping());
            }
        }

        /**
         * Placement for a row without a photo: built from the key with no bitmap, and replaced by
         * the overlay placement for DYNAMIC offers when one can be created; it can return null,
         * which the caller handles.
         */
        private ProductPlacement findLayoutForItem(String key, UpsellProduct product) {

            ProductPlacement placement = ProductPlacement.create(null, 2, 1, key);

            if (product != null && product.getType() == UpsellProductType.DYNAMIC) {

                ProductPlacement placementDynamic = ProductPlacement.createDynamic(null, 2, 1, product.getMyDealsOverlay());
                if (placementDynamic != null) {
                    placement = placementDynamic;
                }
            }

            return placement;
        }

        /**
         * Converts the SKU's safe-area margins into placement units: dx = area width / safe width
         * × (safe x × 2). With area 400, safe width 8 and x 0.5, dx is 50. A zero safe size gives
         * 0, and NaN results are replaced by 0.
         */
        private PointF computeOffset(ProductPlacement placement, ProductSku sku) {

            float width = (float) sku.getSafe_area_rectangle_w();
            float height = (float) sku.getSafe_area_rectangle_h();
            float left = (float) (sku.getSafe_area_rectangle_x() * 2.d);
            float top = (float) (sku.getSafe_area_rectangle_y() * 2.d);

            float dx = (width == 0) ? 0.f : (placement.area.width() / width * left);
            float dy = (height == 0) ? 0.f : (placement.area.height() / height * top);

            dx = Float.isNaN(dx) ? 0.f : dx;
            dy = Float.isNaN(dy) ? 0.f : dy;

            return new PointF(dx, dy);
        }

        @Override
        public int getItemCount() {
            // One extra row for the header whenever either header flag is set, matching
            // getItemViewType and toDataPosition.
            return (!activity.headerVisible && !activity.promoHeader) ? items.size() : items.size() + 1;
        }

        /**
         * Positions collage slot i from placement.areas[i] scaled by factor, builds its edit
         * helper from the SKU print size, scales the slot's offsets and redraws it. areas and
         * offsets must have an entry for every i used, up to index 3 through the fill loop.
         */
        private void layoutCollageSlot(Bitmap loadedImage, float factor, int i, ProductPlacement placement, MDCart.MDCartItem item, ProductSku fsku, CustomPhotoView... collagePhotos) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collagePhotos[i].getLayoutParams();
            params.leftMargin = (int) (placement.areas[i].left * factor);
            params.topMargin = (int) (placement.areas[i].top * factor);
            params.width = (int) (placement.areas[i].width() * factor);
            params.height = (int) (placement.areas[i].height() * factor);
            collagePhotos[i].setLayoutParams(params);
            MDPhotoEditHelper helper = item.createEditHelper(fsku.getSize(), new SizeF(LegacyFloatUtils.parseFloatValue(fsku.getSizeWidth()), LegacyFloatUtils.parseFloatValue(fsku.getSizeHeight())),
                    new SizeF(params.width, params.height), new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()), false);
            float[] offsets = new float[placement.offsets[i].length];
            for (int k = 0; k < placement.offsets[i].length; ++k)
                offsets[k] = placement.offsets[i][k] * factor;
            collagePhotos[i].setPhotoAndLayout(helper, loadedImage,
                    new RectF(0, 0, params.width, params.height),
                    offsets,
                    CustomPhotoView.ViewMode.FRAME_MODE);
            collagePhotos[i].invalidate();
        }

        /**
         * Cached result of one row bind, stored under the first SKU key. Photo binds fill the
         * six-value constructor, and picture-only binds use the two-value one and add imageMatrix,
         * photo or dynamicBitmap afterwards.
         */
        public static class CellState {
            public ProductPlacement layout;
            public Matrix imageMatrix;
            public Bitmap dynamicBitmap;
            public FrameLayout.LayoutParams layoutParams;
            public Bitmap photo;
            public MDPhotoEditHelper helper;
            public RectF bounds;
            public float[] scaledOffsets;

            public CellState() {
            }

            public CellState(ProductPlacement layout, FrameLayout.LayoutParams layoutParams) {
                this.layout = layout;
                this.layoutParams = layoutParams;
            }

            public CellState(ProductPlacement layout, FrameLayout.LayoutParams layoutParams, MDPhotoEditHelper helper, Bitmap photo, RectF bounds, float[] scaledOffsets) {
                this.layout = layout;
                this.layoutParams = layoutParams;
                this.helper = helper;
                this.photo = photo;
                this.bounds = bounds;
                this.scaledOffsets = scaledOffsets;
            }
        }

        public class HeaderHolder extends RecyclerView.ViewHolder {
            public View rowView;
            public ImageView headerImage;
            public ImageView headerPhoto;
            public TextView headerText;
            public View headerDivider;
            public LinearLayout promoButtons;
            public TextView dismissLink;
            public LinearLayout headerActions;
            public float scale;
            public GifImageView headerGifView;
            public ViewGroup headerContainer;

            public HeaderHolder(View v) {
                super(v);

                this.rowView = v;
                RecyclerView.LayoutParams viewLayout =
                        (RecyclerView.LayoutParams) this.rowView.getLayoutParams();

                // Header height is 5/11 of the screen width; scale converts the 732-unit design
                // height, so on 1080 px ratio is 490.9, scale ≈ 0.671 and the height rounds to
                // 491.
                float ratio = LegacyUtils.getScreenWidth((FragmentActivity) context) / 11.0f * 5.0f;
                float factor = 732;
                this.scale = ratio / factor;
                viewLayout.height = (int) Math.rint(this.scale * factor);

                this.headerImage = (ImageView) v.findViewById(MyDealsResources.ViewIds.header_image);
                this.headerText = (TextView) v.findViewById(MyDealsResources.ViewIds.title_text);
                this.promoButtons = (LinearLayout) v.findViewById(MyDealsResources.ViewIds.header_buttons);
                this.dismissLink = (TextView) v.findViewById(MyDealsResources.ViewIds.leave_link);
                this.headerGifView = (GifImageView) v.findViewById(MyDealsResources.ViewIds.gif_image);
                // Registers the gif view with the activity so onStop can stop its animation.
                activity.headerGif = this.headerGifView;
                this.headerActions = (LinearLayout) v.findViewById(MyDealsResources.ViewIds.header_actions);
                this.headerContainer = (ViewGroup) v.findViewById(MyDealsResources.ViewIds.header_container);
                this.headerDivider = v.findViewById(MyDealsResources.ViewIds.header_divider);
                this.headerPhoto = (ImageView) v.findViewById(MyDealsResources.ViewIds.header_photo);
            }
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            public float scale;
            public View rowView;
            public ImageView backgroundImage;
            public ImageView promoBurstView;
            public CustomPhotoView mainPhoto;
            public CustomPhotoView collagePhoto1;
            public CustomPhotoView collagePhoto2;
            public CustomPhotoView collagePhoto3;
            public CustomPhotoView collagePhoto4;
            public TextView titleView;
            public TextView subtitleView;
            public TextView priceView;
            public TextView shippingView;
            public VisibilityWatchableProgressBar loadingBar;
            public ImageView itemPictureView;

            public ItemHolder(View v) {
                super(v);

                this.rowView = v;
                RecyclerView.LayoutParams viewLayout =
                        (RecyclerView.LayoutParams) this.rowView.getLayoutParams();

                // Unlike the header, scale here is in pixels: 5/11 of the screen width, so 490 px
                // on a 1080 px screen, used as both row height and mockup width.
                this.scale = LegacyUtils.getScreenWidth((FragmentActivity) context) / 11.0f * 5.0f;
                viewLayout.height = (int) this.scale;

                backgroundImage = (ImageView) v.findViewById(MyDealsResources.ViewIds.item_background);
                mainPhoto = (CustomPhotoView) v.findViewById(MyDealsResources.ViewIds.item_photo);
                collagePhoto1 = (CustomPhotoView) v.findViewById(MyDealsResources.ViewIds.item_photo_1);
                collagePhoto2 = (CustomPhotoView) v.findViewById(MyDealsResources.ViewIds.item_photo_2);
                collagePhoto3 = (CustomPhotoView) v.findViewById(MyDealsResources.ViewIds.item_photo_3);
                collagePhoto4 = (CustomPhotoView) v.findViewById(MyDealsResources.ViewIds.item_photo_4);
                promoBurstView = (ImageView) v.findViewById(MyDealsResources.ViewIds.item_promo_burst);
                titleView = (TextView) v.findViewById(MyDealsResources.ViewIds.item_title);
                subtitleView = (TextView) v.findViewById(MyDealsResources.ViewIds.item_subtitle);
                priceView = (TextView) v.findViewById(MyDealsResources.ViewIds.item_price);
                shippingView = (TextView) v.findViewById(MyDealsResources.ViewIds.item_shipping);
                itemPictureView = (ImageView) v.findViewById(MyDealsResources.ViewIds.item_picture);
                loadingBar = (VisibilityWatchableProgressBar) v.findViewById(MyDealsResources.ViewIds.item_progress);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the single "leave" action that onOptionsItemSelected maps to leaveMyDeals.
        MenuHelper.addMenuItem(menu, MyDealsResources.MyDealsStrings.action_leave, -1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The leave item exits the list. Home calls onBackPressed only in deals or deeplink mode,
        // and onBackPressed itself acts only in the new-order flow. true is returned for every
        // item, so no item reaches the superclass.
        if (item.getItemId() == MyDealsResources.MyDealsIds.menuItemAction)
            leaveMyDeals();
        else if (item.getItemId() == android.R.id.home && (UpsellSource.isDeals(UpsellManager.getInstance().getMode())
                || UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())))
            onBackPressed();

        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have changed the pending flag; the list is refreshed only when the
        // value differs, because the header row adds or removes a position.
        if (headerVisible != UpsellManager.getInstance().isPcuPending()) {
            headerVisible = UpsellManager.getInstance().isPcuPending();
            adapter.notifyDataSetChanged();
        }

        // if visible dialog
        if (!showStartupDialog && dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a product screen unlocks taps and rebinds every row, so cached cell
        // states are applied again.
        if (adapter != null) {
            adapter.setClickLocked(false);
            adapter.notifyDataSetChanged();
        }

        // Inset is -16dp in the new-order flow, where the up button is shown, and 16dp otherwise.
        int paddingStart = LegacyUtils.dpToPixels(this, isNewOrderFlow() ? -16.f : 16.f);
        getmToolbar().setContentInsetsRelative(paddingStart, 0);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(isNewOrderFlow());

        UpsellManager.getInstance().setShowUpsell(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the dialog gif when the activity becomes visible again after onStop stopped it.
        if (dialogGif != null && dialogGif.getDrawable() instanceof GifDrawable)
            ((GifDrawable) dialogGif.getDrawable()).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both gifs are stopped while the activity is not visible; the header gif is known only
        // once a HeaderHolder has been created.
        if (dialogGif != null && dialogGif.getDrawable() instanceof GifDrawable)
            ((GifDrawable) dialogGif.getDrawable()).stop();

        if (headerGif != null && headerGif.getDrawable() instanceof GifDrawable)
            ((GifDrawable) headerGif.getDrawable()).stop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity's window goes away, so it does not outlive
        // it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
        adapter = null;
        imageLoader = null;
    }

    @Override
    public void onBackPressed() {
        // Back leaves only in the new-order flow; in every other mode the press is consumed with
        // no action, since the superclass is not called.
        if (isNewOrderFlow())
            leaveMyDeals();
    }

    /**
     * Closes the intro dialog if one exists, resets the upload queue, ends the deals mode (the
     * home the relay opens is then no deals checkout) and hands control back through UpsellRelay.
     */
    private void leaveMyDeals() {
        if (dialog != null)
            dialog.cancel();

        // The upload queue is reset and upsell mode left before UpsellRelay is notified, so the
        // relay runs with the deals mode already ended.
        UploadQueue.getInstance().reset();
        UpsellManager.getInstance().leaveUpsellMode();
        UpsellRelay.notifyChoice(this);

        if (!UpsellSource.isFromDrawer(UpsellManager.getInstance().getMode())) {
            UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode());
        }
    }

    /**
     * Reports which offer was chosen from the list (or "mydeals" with a null item when the list
     * opens). The source label is "drawer", "pcu_deeplink" or "mydeals", sent with the order id;
     * success and failure are only logged.
     */
    public static void trackListChoice(String offer, String item) {

        UpsellSource source = UpsellManager.getInstance().getMode();
        String fromSource = "mydeals";
        if (UpsellSource.isFromDrawer(source))
            fromSource = "drawer";
        else if (UpsellSource.isFromDeeplink(source))
            fromSource = "pcu_deeplink";

        FPApiStores apiService = RetrofitClient.createService(FPApiStores.class);
        RetrofitClient.subscribeRequest(apiService.trackingMyDealsListChoice(offer, item, fromSource, UpsellManager.getInstance().getOrderId()), new ApiCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((JSONObject) object);
            }

            public void handleSuccess(JSONObject response) {

                Log.d("MyDeals Tracking", "SUCCESS");
            }

            @Override
            public void onFailure(String error) {

                Log.d("MyDeals Tracking", "FAILED" + error);
            }
        });
    }

    /**
     * Sends a screen event for My Deals; any mode other than drawer, including deeplink, is
     * labelled "mydeals_after_pcu".
     */
    public void trackItemEvent(EventType eventType, String productType, String key) {
        String from = UpsellSource.isFromDrawer(UpsellManager.getInstance().getMode()) ? "mydeals_drawer" : "mydeals_after_pcu";
        String details = EventTracker.getInstance().buildOrderJson(from, UpsellManager.getInstance().getOrderId(), productType, key);
        EventTracker.getInstance().trackScreenEvent(eventType, EventTracker.ScreenName.My_Deals, details, null);
    }

    /**
     * Adapter position to items index: minus one while a header row exists, so position 0 becomes
     * -1, which callers must skip.
     */
    public int toDataPosition(int position) {
        return (headerVisible || promoHeader) ? position - 1 : position;
    }
}
