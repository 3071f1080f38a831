/*
 * Shows a full-screen welcome page for an upsell or holiday-card offer. It draws a designed
 * background scaled to screen width and a banner, places a photo from the cart into the product
 * mock-up, and shows an action button and an underlined "no thanks" link underneath. onCreate
 * reads the screen type from the intent and branches three ways: type 0 builds the holiday-card
 * page once the price table is loaded, the listed upsell types call one show*Layout method, and
 * any other type shows only the sized background. Each show*Layout method writes the design canvas
 * size, photo rectangle, offsets and rotation into shared fields and loads the background; in most
 * layouts the photo is placed only from the load callback, through placePhotoView, which scales
 * design coordinates by screen width over design width. The selected offer in UpsellManager, the
 * MDCart items and UpsellManager's mode drive what is shown, where the buttons lead, and how back
 * and tracking behave.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.device.DisplayInfo;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.alert.MessageDialog;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.ScaleMode;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.CheckoutOptions;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.LiveBannerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A MyDeal screen used to show a full screen image
 */

public class MDFullScreenImageActivity extends BaseScreenActivity {

    /**
     * Design canvas sizes in the background artwork's own pixels. A layout picks one width/height
     * pair by device class, requests the background at that size, and scales every design
     * rectangle by screen width divided by the chosen width.
     */
    private static int defaultWidth = 750;
    private static int defaultHeight = 1334;
    private static int padWidth = 1536;
    private static int padHeight = 2048;
    private static int phoneWidth = 1440;
    private static int phoneHeight = 2960;
    private static int tallPhoneWidth = 1440;
    private static int tallPhoneHeight = 3200;
    private static int shortPhoneWidth = 1440;
    private static int shortPhoneHeight = 2400;

    /**
     * Alternative canvas sizes read only by showCenteredLayout, which pairs them with the centered
     * and safe rectangles below instead of the common width and height.
     */
    private static int padSmallWidth = 936;
    private static int padSmallHeight = 1046;

    private static int defaultAltWidth = 750;
    private static int defaultAltHeight = 1110;

    /**
     * Photo rectangles for the centered layout, as left, top, right and bottom in design pixels.
     * showCenteredLayout uses these when CountryChecks.isUsa() is true and the matching *SafeRect
     * constants otherwise.
     */
    public static final Rect centeredSafeRect = new Rect(224, 454, 535, 765);
    /**
     * Each offsets array holds eight ints that placePhotoView multiplies by the layout scale
     * before handing them to CustomPhotoView.setRotatedPhoto. An all-zero array therefore leaves
     * the photo exactly on its rectangle.
     */
    public static final int[] centeredSafeOffsets = {0, 0, 0, 0, 0, 0, 0, 0};

    public static final Rect padCenteredRect = new Rect(292, 416, 635, 760);
    public static final int[] padCenteredOffsets = {0, 0, 0, 0, 0, 0, 0, 0};

    public static final Rect tallCenteredRect = new Rect(392, 912, 1040, 1560);
    public static final int[] tallCenteredOffsets = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Centered-layout rectangles used outside the US. They share the offset arrays and canvas
     * sizes of the US variants and differ only in rectangle bounds.
     */
    public static final Rect defaultSafeRect = new Rect(224, 454, 535, 818);
    public static final Rect padSafeRect = new Rect(294, 416, 638, 817);
    public static final Rect tallSafeRect = new Rect(422, 896, 1004, 1702);
    /**
     * Pad canvas size read only by showBannerLayout.
     */
    private static int padMidWidth = 1536;
    private static int padMidHeight = 2048;
    // Default
    public static final Rect defaultBannerRect = new Rect(20, 430, 740, 1100);
    /**
     * Banner-layout offsets are the first set here with non-zero values, so the banner mock-up is
     * the first one where scaled offsets really reach setRotatedPhoto. At scale 1.44 the first
     * value 116 becomes 167.04.
     */
    public static final int[] defaultBannerOffsets = {116, 0, 0, 26, -59, 0, 0, -70};
    // Pad
    public static final Rect padBannerRect = new Rect(205, 755, 1256, 1725);
    public static final int[] padBannerOffsets = {180, 0, 0, 40, -87, 0, 0, -99};
    // Tall
    public static final Rect tallBannerRect = new Rect(10, 944, 1450, 2384);
    public static final int[] tallBannerOffsets = {230, 84, 0, 136, -144, 0, 0, -146};
    /**
     * Pad canvas size read by showAlbumLayout; the "Alt" pair further down is read by
     * showCardLayout.
     */
    private static int padLargeWidth = 1592;
    private static int padLargeHeight = 2123;
    // Default
    public static final Rect defaultAlbumRect = new Rect(127, 534, 624, 1031);
    public static final int[] defaultAlbumOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Pad
    public static final Rect padAlbumRect = new Rect(342, 821, 1241, 1722);
    public static final int[] padAlbumOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Tall
    public static final Rect tallAlbumRect = new Rect(256, 1158, 1210, 2112);
    public static final int[] tallAlbumOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    private static int padLargeAltWidth = 1592;
    private static int padLargeAltHeight = 2123;
    // Default
    public static final Rect defaultCardRect = new Rect(216, 558, 524, 950);
    public static final int[] defaultCardOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Pad
    public static final Rect padCardRect = new Rect(544, 890, 1030, 1509);
    public static final int[] padCardOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Tall
    public static final Rect tallCardRect = new Rect(460, 1212, 1014, 1905);
    public static final int[] tallCardOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Despite the name, this pad size is read by showMugLayout and showTrackedMugLayout, not by
     * the card layout.
     */
    private static int padCardWidth = 1536;
    private static int padCardHeight = 2048;

    // Default
    public static final Rect defaultMugRect = new Rect(206, 338, 565, 874);
    public static final int[] defaultMugOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Pad
    public static final Rect padMugRect = new Rect(452, 460, 1128, 1464);
    public static final int[] padMugOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Tall
    public static final Rect tallMugRect = new Rect(354, 828, 1110, 1962);
    public static final int[] tallMugOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Pad canvas read by showCalendarLayout on its US path; the coaster pair below is read on its
     * non-US path.
     */
    private static int padCalendarWidth = 1536;
    private static int padCalendarHeight = 2048;

    // Default
    public static final Rect defaultCalendarRect = new Rect(94, 420, 692, 1021);
    public static final int[] defaultCalendarOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Pad
    public static final Rect padCalendarRect = new Rect(338, 646, 1256, 1570);
    public static final int[] padCalendarOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Tall
    public static final Rect tallCalendarRect = new Rect(225, 878, 1317, 2165);
    public static final int[] tallCalendarOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    private static int padCoasterWidth = 1536;
    private static int padCoasterHeight = 2048;

    // Default
    public static final Rect defaultCoasterRect = new Rect(65, 352, 684, 909);
    public static final int[] defaultCoasterOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Pad
    public static final Rect padCoasterRect = new Rect(346, 733, 1172, 1476);
    public static final int[] padCoasterOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Tall
    public static final Rect tallCoasterRect = new Rect(126, 966, 1256, 1983);
    public static final int[] tallCoasterOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Pad canvas sizes for the wreath, poster, greeting and flyer layouts; each pair currently
     * matches padWidth by padHeight.
     */
    private static int padWreathWidth = 1536;
    private static int padWreathHeight = 2048;
    // Default
    public static final Rect defaultWreathRect = new Rect(190, 365, 598, 936);
    public static final int[] defaultWreathOffsets = {0, 6, -18, 0, 0, -49, 20, -29};
    // Pad
    public static final Rect padWreathRect = new Rect(486, 559, 1109, 1431);
    public static final int[] padWreathOffsets = {0, 11, -26, 0, 0, -70, 27, -40};
    // Tall
    public static final Rect tallWreathRect = new Rect(310, 810, 1214, 2076);
    public static final int[] tallWreathOffsets = {0, 12, -42, 0, 0, -104, 42, -60};
    private static int padPosterWidth = 1536;
    private static int padPosterHeight = 2048;
    // Default
    public static final Rect defaultPosterRect = new Rect(153, 335, 580, 867);
    public static final int[] defaultPosterOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Pad
    public static final Rect padPosterRect = new Rect(444, 514, 1098, 1331);
    public static final int[] padPosterOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Tall
    public static final Rect tallPosterRect = new Rect(242, 730, 1204, 1938);
    public static final int[] tallPosterOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    private static int padGreetingWidth = 1536;
    private static int padGreetingHeight = 2048;
    // Default
    public static final Rect defaultGreetingRect = new Rect(317, 741, 523, 1035);
    public static final int[] defaultGreetingOffsets = {0, 6, -33, 0, 0, -59, 31, -36};
    // Pad
    public static final Rect padGreetingRect = new Rect(688, 1111, 1012, 1573);
    public static final int[] padGreetingOffsets = {0, 11, -52, 0, 0, -93, 48, -58};
    // Tall
    public static final Rect tallGreetingRect = new Rect(633, 1530, 1061, 2141);
    public static final int[] tallGreetingOffsets = {0, 16, -66, 0, 0, -115, 62, -66};
    private static int padFlyerWidth = 1536;
    private static int padFlyerHeight = 2048;
    // Default
    public static final Rect defaultFlyerRect = new Rect(84, 550, 657, 1081);
    public static final int[] defaultFlyerOffsets = {9, 4, 9, 4, -38, 4, -41, 4};
    // Pad
    public static final Rect padFlyerRect = new Rect(320, 804, 1221, 1638);
    public static final int[] padFlyerOffsets = {16, 8, 16, 8, -56, 8, -58, 8};
    // Tall
    public static final Rect tallFlyerRect = new Rect(150, 1263, 1280, 2318);
    public static final int[] tallFlyerOffsets = {19, 4, 25, 4, -78, 4, -71, 4};
    // Default
    public static final Rect defaultPostcardRect = new Rect(120, 440, 600, 1092);
    /**
     * Postcard offsets start with a negative value, so the first scaled offset is negative. The
     * postcard and strip layouts use padWidth and padHeight as their pad canvas.
     */
    public static final int[] defaultPostcardOffsets = {-37, 0, 0, -25, 30, 0, 0, 28};
    // Pad
    public static final Rect padPostcardRect = new Rect(350, 650, 1116, 1694);
    public static final int[] padPostcardOffsets = {-60, 0, 0, -45, 50, 0, 0, 44};
    // Tall
    public static final Rect tallPostcardRect = new Rect(209, 983, 1204, 2339);
    public static final int[] tallPostcardOffsets = {-74, 0, 0, -52, 64, 0, 0, 57};
    // Default
    public static final Rect defaultStripRect = new Rect(171, 699, 532, 1131);
    public static final int[] defaultStripOffsets = {0, 0, -27, 13, -15, -12, 0, -29};
    // Pad
    public static final Rect padStripRect = new Rect(417, 1043, 1092, 1790);
    public static final int[] padStripOffsets = {0, 0, -48, 21, -48, -24, 0, -51};
    // Tall
    public static final Rect tallStripRect = new Rect(260, 1516, 1108, 2456);
    public static final int[] tallStripOffsets = {0, 0, -40, 24, -40, 0, 0, -56};
    // Rotation of each framed photo
    public static final float photoRotations[] = {19.0f, -68.0f, 53.0f, -18.0f, 0, -51.5f, 50.5f};
    // Rotated photo
    public static final Rect rotatedPhotoRect = new Rect(-1, 648, 604, 1122);
    public static final int[] rotatedPhotoOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Seven rectangles for the rotated-photo layout (type 15) on the default device class. Index 0
     * is the large main frame and indices 1 to 6 are the small frames filled by addFramedPhotos.
     * Each index takes its angle from photoRotations at the same index.
     */
    public static final Rect photoSlotRects[] = {new Rect(431, 529, 756, 775),
            new Rect(421, 1092, 475, 1144),
            new Rect(533, 1077, 587, 1129),
            new Rect(637, 1031, 691, 1083),
            new Rect(687, 1006, 741, 1058),
            new Rect(646, 964, 700, 1016),
            new Rect(656, 911, 710, 963),};
    // Pad
    public static final Rect padPhotoSlotRect = new Rect(288, 1013, 1140, 1680);
    public static final int[] padPhotoSlotOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Pad version of the seven rotated-photo frames, in the 1536 by 2048 pad canvas that
     * showRotatedPhotoLayout selects.
     */
    public static final Rect padPhotoSlotRects[] = {new Rect(907, 838, 1348, 1190),
            new Rect(888, 1640, 963, 1721),
            new Rect(1045, 1617, 1120, 1689),
            new Rect(1192, 1553, 1267, 1625),
            new Rect(1260, 1519, 1335, 1591),
            new Rect(1205, 1457, 1280, 1529),
            new Rect(1219, 1382, 1294, 1454),};
    // Tall
    public static final Rect tallPhotoSlotRect = new Rect(29, 1416, 1158, 2303);
    public static final int[] tallPhotoSlotOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Tall-phone version of the seven rotated-photo frames, in the 1440 by 2960 canvas.
     */
    public static final Rect tallPhotoSlotRects[] = {new Rect(842, 1190, 1440, 1665),
            new Rect(819, 2251, 928, 2356),
            new Rect(1028, 2217, 1137, 2322),
            new Rect(1224, 2129, 1333, 2234),
            new Rect(1317, 2083, 1426, 2188),
            new Rect(1238, 2003, 1347, 2108),
            new Rect(1257, 1905, 1366, 2010),};
    // Slots
    public static final float slotRotations[] = {-7.2f, 8.6f, 6.1f};
    // Default offsets
    public static final int[] defaultSlotOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    // Default layout
    public static final Rect defaultSlotRects[] = {new Rect(259, 440, 474, 765),
            new Rect(567, 610, 776, 908),
            new Rect(217, 844, 520, 1046),};
    // Pad layout
    public static final int[] padSlotOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Three collage slots per device class for type 16. showSlotCollageLayout loops over
     * slotRotations.length (three), so these arrays, slotRotations and the three-item list from
     * buildCartItemList must stay the same length.
     */
    public static final Rect padSlotRects[] = {new Rect(553, 565, 906, 1090),
            new Rect(1015, 616, 1358, 1114),
            new Rect(503, 1192, 1107, 1531),};
    // Tall layout
    public static final int[] tallSlotOffsets = {0, 0, 0, 0, 0, 0, 0, 0};
    public static final Rect tallSlotRects[] = {new Rect(417, 788, 903, 1510),
            new Rect(993, 987, 1456, 1668),
            new Rect(373, 1750, 1064, 2216),};
    // Views
    private ImageView topImageView;
    /**
     * bannerImageView and secondaryImageView are two banner positions from the layout file. Each
     * show*Layout decides which one is visible and which receives the banner image;
     * fitBannerToScreen then resizes whichever view was loaded.
     */
    private ImageView bannerImageView;
    private ImageView secondaryImageView;
    /**
     * Assigned only in the upsell branch of onCreate, before the show*Layout switch. Those methods
     * and the later CTA override set its text and tint, so the order in onCreate must stay.
     */
    Button actionButton;
    TextView noThanksView;
    /**
     * Main photo view. placePhotoView gives it explicit margins and size in screen pixels inside
     * its FrameLayout parent.
     */
    private CustomPhotoView photoView;
    /**
     * Receives CustomPhotoView children created at run time: the three collage slots for type 16
     * and the extra framed copies for type 15.
     */
    private FrameLayout photoContainer;
    /**
     * Full-screen overlay that is shown only in POST_PCU_BEFORE_CHECKOUT mode, where a tap on it
     * acts like back.
     */
    private LinearLayout clickOverlay;

    private View bottomPanel;
    private FrameLayout bannerContainer;
    /**
     * Lazily created by showProgress and set back to null by hideProgress, so each show after a
     * hide builds a new dialog.
     */
    private ProgressDialog progressDialog = null;

    // UI
    private int screenType = 0;
    /**
     * Defaults to CHECKOUT. It is replaced only on the holiday-card path, and only when the intent
     * carries an INTENT_PARAM_FROM extra.
     */
    private UpsellEntryPoint fromSource = UpsellEntryPoint.CHECKOUT;
    /**
     * True when the screen was opened from My Deals. It changes what "no thanks" does, suppresses
     * MessageDialog, and is forwarded to the next screen.
     */
    protected boolean fromMyDeals = false;
    /**
     * Forwarded by openMyDeals as the PayMethod extra; the shown code does not assign it.
     */
    protected CheckoutOptions.PayMethod payMethod;
    // Metrics
    DisplayMetrics displayMetrics = new DisplayMetrics();
    // Design values
    private int designWidth;
    /**
     * Design canvas of the current layout, written by sizeBackgroundView or a show*Layout method.
     * It is the divisor for the screen scale and the background decode size.
     */
    private int designHeight;
    /**
     * safeRect, safeOffsets and photoRects are written by the layout methods and read later inside
     * image-load callbacks. The callbacks see the values present when they fire, not the values at
     * request time.
     */
    private Rect safeRect;
    private int[] safeOffsets;
    private Rect[] photoRects;
    /**
     * Rotation in degrees for the main photo. Only showRotatedPhotoLayout sets it (to -12); every
     * other layout leaves it at 0.
     */
    private float rotationAngle = 0f;
    /**
     * Decode options for cart photos in the first placePhotoView overload: memory cache only,
     * RGB_565 and power-of-two sampling. They are built in onCreate before any layout method runs,
     * which the photo loads depend on.
     */
    ImageOptions imageOptions;
    /**
     * Photos offered for placement. They come from MDCart's items, or from its queued items when
     * there are no items.
     */
    private List<MDCart.MDCartItem> cartItems = null;

    /**
     * Builds the whole screen from the intent extras; onNewIntent re-enters here through
     * recreate(). It wires the views, chooses the holiday, upsell or background-only branch, sets
     * up the overlay for the current mode, and finally tracks an ItemView event for the selected
     * offer.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(MyDealsResources.LayoutIds.fullScreenImageActivity);
        // Every touch-down on the background view reapplies the immersive status bar, so the bars
        // hide again after the user reveals them.
        findViewById(MyDealsResources.ViewIds.backgroundTouchView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Masking with ACTION_MASK removes the pointer index, so a second finger's down
                // event also matches ACTION_DOWN here.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d(tag, "onBackground image touch DOWN");
                        DisplayInfo.setImmersiveStatusBar(MDFullScreenImageActivity.this);
                        break;
                }

                // Returning false leaves the touch unconsumed, so the views underneath still
                // receive it.
                return false;
            }
        });
        Intent intent = getIntent();
        // Missing extra gives -1, which matches neither the holiday nor the upsell types and falls
        // through to the background-only branch.
        screenType = intent.getIntExtra("INTENT_PARAM_SRCEEN", -1);
        fromMyDeals = intent.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
        // Falls back to the queued items when the active list is null or empty. cartItems can
        // still be null if both lists are missing, which the item getters check for.
        cartItems = MDCart.getInstance().getItems();
        if (cartItems == null || cartItems.isEmpty()) {
            cartItems = MDCart.getInstance().getQueuedItems();
        }

        topImageView = (ImageView) findViewById(MyDealsResources.ViewIds.fullScreenImage);
        bannerImageView = (ImageView) findViewById(MyDealsResources.ViewIds.bannerImage);
        secondaryImageView = (ImageView) findViewById(MyDealsResources.ViewIds.secondaryBannerImage);
        bannerContainer = (FrameLayout) findViewById(MyDealsResources.ViewIds.bannerContainer);
        photoView = (CustomPhotoView) findViewById(MyDealsResources.ViewIds.photoView);
        bannerImageView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        bottomPanel = findViewById(MyDealsResources.ViewIds.bottomPanel);
        photoContainer = (FrameLayout) findViewById(MyDealsResources.ViewIds.photoContainer);
        clickOverlay = (LinearLayout) findViewById(MyDealsResources.ViewIds.clickOverlay);

        // Screen metrics are read once. widthPixels is the target width that every layout scales
        // its design canvas to.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Setup image options
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderResId(MyDealsResources.DrawableIds.imagePlaceholder)
                .setErrorResId(MyDealsResources.DrawableIds.imageError)
                .setCacheInMemory(true)
                .setCacheOnDisk(false)
                .setCacheOriginalData(false)
                .setKeepAspectRatio(true)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor())
                .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2).build();
        // Holiday-card welcome. It records the entry point, writes notice preferences and store
        // flags, and sizes the background before waiting for the price table, which supplies both
        // the image and the button colours.
        if (screenType == 0) // Holiday card welcome
        {
            Serializable s = getIntent().getSerializableExtra("INTENT_PARAM_FROM");
            if (s != null)
                fromSource = (UpsellEntryPoint) s;
            // The notice flag is set to true only when nothing is stored yet and the entry is not
            // the left drawer. The next statement sets it to false whenever the entry is the left
            // drawer.
            if (SecurePreferencesManager.getInstance().getString("holidaycard_notice", null) == null && UpsellEntryPoint.LEFT_DRAWER != fromSource)
                SecurePreferencesManager.getInstance().putBoolean("holidaycard_notice", true);

            if (UpsellEntryPoint.LEFT_DRAWER == fromSource)
                SecurePreferencesManager.getInstance().putBoolean("holidaycard_notice", false);
            // Upsell mode is switched on only when the screen is entered from checkout.
            if (fromSource != null && fromSource == UpsellEntryPoint.CHECKOUT) {
                UpsellManager.getInstance().enableUpsellMode();
            }
            HolidayCardStore.getInstance().setHcpcuShown(true);
            HolidayCardStore.getInstance().recordChoice(HolidayCardTemplateManager.getHolidayId(), 4);
            // Sets designWidth and designHeight. They are copied into finals here because the
            // price-table listener may fire later and the setup needs the values in its closure.
            sizeBackgroundView();
            final int width = designWidth, height = designHeight;
            // The panel stays hidden until setupHolidayCard makes it visible, so the buttons
            // cannot be pressed before the price-table colours are applied.
            bottomPanel.setVisibility(View.GONE);
            final Button holidayButton = (Button) bottomPanel.findViewById(MyDealsResources.ViewIds.actionButton);
            // Both paths show the progress dialog first. setupHolidayCard's image callback is what
            // hides it, whether it runs now or after the fetch.
            if (PriceTable.isLoaded()) {
                showProgress();
                setupHolidayCard(holidayButton, width, height);
            } else {
                showProgress();
                // The listener fires after fetchPriceTable updates the table. Registering before
                // fetching ensures a fast response is not missed.
                PriceTable.addListener(new PriceTable.PriceTableListener() {
                    @Override
                    public void onPriceTableChanged() {
                        setupHolidayCard(holidayButton, width, height);
                    }
                });
                PriceTable.fetchPriceTable();
            }

            // Opens the holiday-card editor with the entry point, a flag saying this welcome page
            // was shown, and fromMyDeals, then finishes so back does not return here.
            holidayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MDFullScreenImageActivity.this, MDHolidayCardActivity.class);
                    i.putExtra("INTENT_PARAM_FROM", fromSource);
                    i.putExtra("INTENT_PARAM_HAS_SCREEN_0", true);
                    i.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(i);
                    finish();
                }
            });

            noThanksView = (TextView) bottomPanel.findViewById(MyDealsResources.ViewIds.noThanksText);
            // An optional colour string from the price table is converted by LegacyUtils; an empty
            // value keeps the layout's colour.
            if (!TextUtils.isEmpty(PriceTable.getWelcomeNoThanksColor())) {
                noThanksView.setTextColor(LegacyUtils.getIntegerFromString(PriceTable.getWelcomeNoThanksColor()));
            }
            // Paint.setFlags replaces the whole flag set, so anti-aliasing is cleared by the
            // underline flag and must be turned back on by the next line.
            noThanksView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noThanksView.getPaint().setAntiAlias(true);
            noThanksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // From the left drawer the link simply closes the screen. Otherwise, when
                        // purchasable offers exist and upsell is allowed, it returns to My Deals
                        // (finishing if it came from there). If not, it records the choice, sets
                        // the notice flag when still unset, and asks the relay for the PCU
                        // fragment.
                        if (UpsellEntryPoint.LEFT_DRAWER == fromSource) {
                            MDFullScreenImageActivity.this.finish();
                        } else {
                            if (UpsellManager.getInstance().hasPurchasableOffers() && UpsellManager.getInstance().isUpsellAllowed()) {
                                if (fromMyDeals)
                                    MDFullScreenImageActivity.this.finish();
                                else
                                    openMyDeals();
                            } else {
                                HolidayCardStore.getInstance()
                                        .recordChoice(HolidayCardTemplateManager.getHolidayId(), 1);

                                if (SecurePreferencesManager.getInstance().getString("holidaycard_notice", null) == null
                                        && UpsellEntryPoint.LEFT_DRAWER != fromSource)
                                    SecurePreferencesManager.getInstance().putBoolean("holidaycard_notice", true);

                                UpsellRelay.notifyFragmentRequested(UpsellRelay.UpsellSource.PCU, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The MessageDialog is shown only for the normal upsell mode, when the screen was not
            // opened from My Deals or the left drawer.
            if (!fromMyDeals) {
                if (UpsellEntryPoint.LEFT_DRAWER != fromSource && UpsellSource.isNormal(UpsellManager.getInstance().getMode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.show(MDFullScreenImageActivity.this);
                        }
                    });
                }
            }
        } else if (screenType == 2 || screenType == 3 || screenType == 4 || screenType == 5 || screenType == 6 || screenType == 8
                || screenType == 9 || screenType == 10 || screenType == 11 || screenType == 12 || screenType == 20 || screenType == 13 || screenType == 14 ||
                screenType == 15 || screenType == 16 || screenType == 18 || screenType == 7 || screenType == 17) // Upsell
        {
            // Every upsell layout and button handler reads the selected offer, so without one the
            // screen closes before any view is configured.
            if (UpsellManager.getInstance().getSelectedOffer() == null) {
                finish();
                return;
            }

            View parentView = findViewById(MyDealsResources.ViewIds.rootLayout);
            parentView.setBackgroundColor(0xFDFDFE);
            // The upsell action opens the editor screen for the offer, forwards order and payment
            // extras, and logs an ItemClick event with the first SKU key, or null when the offer
            // has no SKUs.
            actionButton = (Button) bottomPanel.findViewById(MyDealsResources.ViewIds.actionButton);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String method = MDCart.getInstance().getShippingMethod();

                    Intent i = null;
                    // Types 3, 10 and 13 go to the template editor; every other upsell type goes
                    // to MDUpsellActivity.
                    switch (screenType) {
                        case 13:
                        case 10:
                            i = new Intent(MDFullScreenImageActivity.this, MDUpsellTemplateActivity.class);
                            break;
                        case 3:
                            i = new Intent(MDFullScreenImageActivity.this, MDUpsellTemplateActivity.class);

                            break;
                        default:
                            i = new Intent(MDFullScreenImageActivity.this, MDUpsellActivity.class);
                            break;
                    }

                    // Pass the order info
                    i.putExtra("orderInfo", getIntent().getStringExtra("orderInfo"));
                    // These values are copied from this screen's own intent, so absent extras are
                    // passed on as null values.
                    i.putExtra("OrderSummary", getIntent().getSerializableExtra("OrderSummary"));
                    i.putExtra("ShippingMethod", method);
                    i.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                    i.putExtra("PayMethod", getIntent().getSerializableExtra("PayMethod"));
                    i.putExtra("INTENT_PARAM_PRODUCT", getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT"));
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(i);

                    // The offer is read again after startActivity, so tracking reports the offer
                    // selected at click time.
                    UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
                    String sku = null;

                    if (product.getSkus() != null && product.getSkus().size() > 0) {
                        sku = product.getSkus().get(0).getKey();
                    }
                    //埋点数据
                    trackScreenEvent(EventTracker.EventType.ItemClick, product.getType().getValue(), sku);


                    // In POST_PCU_BEFORE_CHECKOUT mode this screen stays on the back stack under
                    // the editor; in every other mode it closes.
                    if (UpsellSource.POST_PCU_BEFORE_CHECKOUT != UpsellManager.getInstance().getMode()) {
                        MDFullScreenImageActivity.this.finish();
                    }

                }
            });
            noThanksView = (TextView) bottomPanel.findViewById(MyDealsResources.ViewIds.noThanksText);
            // The link colour comes from the first SKU's no-thanks colour only when the offer has
            // at least one SKU and that colour is non-empty.
            if (UpsellManager.getInstance().getSelectedOffer().getSkus() != null &&
                    UpsellManager.getInstance().getSelectedOffer().getSkus().size() > 0 &&
                    !TextUtils.isEmpty(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getNoThanksColor())) {
                noThanksView.setTextColor(LegacyUtils.getIntegerFromString(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getNoThanksColor()));
            }
            noThanksView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noThanksView.getPaint().setAntiAlias(true);
            noThanksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the tracked mug type sends a "no_thanks" event; the callback only
                        // logs the server result or error.
                        if (screenType == 10) {
                            EventTracker.getInstance().trackMugs("no_thanks", new ApiCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    JSONObject object = (JSONObject) obj;
                                    handleJson(object);

                                }

                                public void handleJson(JSONObject object) {
                                    Logger.d("trackMugs", "result = " + object);
                                }

                                @Override
                                public void onFailure(String error) {
                                    Logger.d("trackMugs", "result = " + error);
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                        }
                        // With purchasable offers and upsell allowed, the user goes back to My
                        // Deals; otherwise the relay is told a choice was made. Any exception in
                        // this handler is printed and swallowed.
                        if (UpsellManager.getInstance().hasPurchasableOffers() && UpsellManager.getInstance().isUpsellAllowed()) {
                            openMyDeals();
                        } else {
                            UpsellRelay.notifyChoice(MDFullScreenImageActivity.this);
                            String mode = UpsellManager.getInstance().getMode().getMode();
                            switch (mode) {
                                case "drawer":
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Get dimensions and layout according to screen type
            switch (screenType) {
                // Each case sets the design canvas, photo geometry, banner and button text for one
                // product mock-up. Type 11 has no case body, so its background view keeps the size
                // from the layout file.
                case 2:
                    showCenteredLayout();
                    break;
                case 3:
                    showBannerLayout();
                    break;
                case 4:
                    showAlbumLayout();
                    break;
                case 5:
                    showCardLayout();
                    break;
                case 6:
                    showMugLayout();
                    break;
                case 7:
                    showCalendarLayout();
                    break;
                case 8:
                    showWreathLayout();
                    break;
                case 9:
                    showPosterLayout();
                    break;
                case 10:
                    showTrackedMugLayout();
                    break;
                case 15:
                    showRotatedPhotoLayout();
                    break;
                case 16:
                    showSlotCollageLayout();
                    break;
                case 20:
                    showFlyerLayout();
                    break;
                case 14:
                    showStripLayout();
                    break;
                case 12:
                    showGreetingLayout();
                    break;
                case 11:
                    break;
                case 18:
                    showBackgroundOnlyLayout();
                    break;
                case 17:
                    showTintedBackgroundLayout();
                    break;
                case 13:
                    showPostcardLayout();
                    break;
                default:
                    sizeBackgroundView();
                    break;
            }
            // Runs after the layout switch, so a non-empty welcome CTA colour or text from the
            // first SKU overrides the tint and text that show*Layout just set. Type 2 is excluded
            // and keeps its layout text and tint.
            if (UpsellManager.getInstance().getSelectedOffer().getSkus() != null &&
                    UpsellManager.getInstance().getSelectedOffer().getSkus().size() > 0 && screenType != 2) {
                String color = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).
                        getWelcomeCTAButtonColor();
                if (!TextUtils.isEmpty(color)) {
                    int colorId = LegacyUtils.getIntegerFromString(color);
                    ViewCompat.setBackgroundTintList(actionButton,
                            ColorStateList.valueOf(colorId));
                }
                String text = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).
                        getWelcomeCTAButtonText();
                if (!TextUtils.isEmpty(text)) {
                    actionButton.setText(text);
                }


            }
            // Upsell mode is enabled on every upsell path that reaches this point, unlike the
            // holiday path, which enables it only from checkout.
            UpsellManager.getInstance().enableUpsellMode();
        } else {
            // Unknown types get only a sized background; the panel stays INVISIBLE, so it keeps
            // its space but cannot be pressed.
            sizeBackgroundView();
            bottomPanel.setVisibility(View.INVISIBLE);
        }
        // In POST_PCU_BEFORE_CHECKOUT mode the overlay is shown and a tap on it runs the same code
        // as the back key.
        if (UpsellSource.POST_PCU_BEFORE_CHECKOUT == UpsellManager.getInstance().getMode()) {
            clickOverlay.setVisibility(View.VISIBLE);
            clickOverlay.setOnClickListener(v -> onBackClicked(v));
        } else {
            clickOverlay.setVisibility(View.GONE);
        }
        //埋点数据
        UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        String sku = null;

        if (product != null && product.getSkus() != null && product.getSkus().size() > 0) {
            sku = product.getSkus().get(0).getKey();
        }
        // product can be null here on the holiday and background-only paths, so the type is passed
        // as null in that case.
        trackScreenEvent(EventTracker.EventType.ItemView, product != null ? product.getType().getValue() : null, sku);

    }

    /**
     * Click target for the overlay; it goes through onBackPressed, so overlay taps follow the same
     * mode rules as the back key.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Runs once the price table is available. It loads the PCU image into the top view at the
     * design size, hides the progress dialog when loading completes, colours the action button
     * from the price table, and reveals the bottom panel.
     */
    private void setupHolidayCard(final Button button, final int width, final int height) {
        BannerImageLoader.getInstance().displayImageWithDensity(PriceTable.getPcuInfo(),
                new ImageSize(width, height), topImageView, -1,
                new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri,
                                           View view, Bitmap bitmap) {
                hideProgress();
            }
        });

        // Tint and text colour are applied only for non-empty strings; otherwise the button keeps
        // its layout styling.
        if (!TextUtils.isEmpty(PriceTable.getWelcomeBtnColor())) {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(PriceTable.getWelcomeBtnColor())));
        }
        if (!TextUtils.isEmpty(PriceTable.getWelcomeBtnTextColor())) {
            button.setTextColor(LegacyUtils.getIntegerFromString(PriceTable.getWelcomeBtnTextColor()));
        }

        bottomPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The whole screen is rebuilt through onCreate from the new intent instead of updating the
        // existing views.
        recreate();
    }

    // ======================================
    //  Private
    // ======================================
    private void sizeBackgroundView() {
        // Chooses the plain canvas by device class and makes the top image screen-wide with the
        // design aspect ratio. For example, a 1080-pixel wide default device gives 1080 * 1334 /
        // 750 = 1920 pixels of height after integer division.
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                break;
        }

        // Casting to FrameLayout.LayoutParams assumes the top image's parent is a FrameLayout;
        // every layout method makes the same assumption.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;

        topImageView.setLayoutParams(params);
    }

    /**
     * Loads the cart photo at the slot's screen size and, once decoded, sizes and positions the
     * photo view and gives it an edit helper built from the first SKU's print size. It is called
     * from image-load callbacks, so it reads the selected offer when the photo arrives, and for
     * type 15 it also triggers addFramedPhotos.
     */
    private void placePhotoView(MDCart.MDCartItem item, CustomPhotoView holdImage, float scale, Rect displayRect, int[] safeOffsets, float rotationAngle) {
        // Decode target is the design rectangle times the screen scale. For example, a 308 by 392
        // rectangle at scale 1.44 requests 443 by 564 pixels.
        final ImageSize targetSize = new ImageSize((int) (displayRect.width() * scale), (int) (displayRect.height() * scale));
        ImageAwareBase imageAware = new ImageAwareBase(targetSize, ScaleMode.fromImageView(holdImage));
        ImageLoader.getInstance().displayImageAware(item.getUri(), imageAware, imageOptions, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          final Bitmap loadedImage) {
                // A failed decode leaves the photo view untouched, with whatever size and content
                // it already had.
                if (loadedImage == null) {
                    return;
                }
                // Assumes the selected offer has at least one SKU; only the first SKU's size and
                // safe area are used.
                List<ProductSku> skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
                ProductSku sku = skus.get(0);
                // Print width and height come from SKU strings, so both must be numeric for
                // parseFloat to succeed.
                float photoWidthInches = Float.parseFloat(sku.getSizeWidth()), photoHeightInches = Float.parseFloat(sku.getSizeHeight());
                float safeAreaW = (float) sku.getSafe_area_rectangle_w(),
                        safeAreaH = (float) sku.getSafe_area_rectangle_h(),
                        safeAreaX = 0.0F,
                        safeAreaY = 0.0F;
                // The safe-area x and y from the SKU are doubled before use, while width and
                // height are not.
                safeAreaX = (float) (sku.getSafe_area_rectangle_x() * 2.0);
                safeAreaY = (float) (sku.getSafe_area_rectangle_y() * 2.0);

                // Swap the dimensions when the slot and the safe area differ in orientation
                if (((displayRect.width() > displayRect.height()) && (safeAreaW < safeAreaH)) ||
                        (displayRect.width() < displayRect.height()) && (safeAreaW > safeAreaH)) {
                    // For example, a portrait slot 308 wide by 392 high with a safe area 6 by 4 is
                    // swapped, so the print and safe-area sizes match the slot's portrait
                    // orientation.
                    float h = photoHeightInches;
                    photoHeightInches = photoWidthInches;
                    photoWidthInches = h;

                    h = safeAreaH;
                    safeAreaH = safeAreaW;
                    safeAreaW = h;
                    h = safeAreaX;
                    safeAreaX = safeAreaY;
                    safeAreaY = h;
                }

                // Extra width and height that widen the view around the slot in proportion to the
                // safe-area x and y. With slot width 308, safe width 4 and doubled x 0.5: 308 / 4
                // * 0.5 = 38.5. A zero safe size gives 0 instead of dividing by zero.
                final float sw = (safeAreaW == 0) ? 0 : ((float) displayRect.width() / safeAreaW) * safeAreaX,
                        sh = (safeAreaH == 0) ? 0 : ((float) displayRect.height() / safeAreaH) * safeAreaY;

                // A freshly created view has no layout params; WRAP_CONTENT is only a base, since
                // width, height and margins are all overwritten next.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holdImage.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // The enlarged box stays centred on the slot by shifting left and up by half the
                // extra. Example: left 216, sw 38.5, scale 1.44 gives width (308 + 38.5) * 1.44 =
                // 498 and leftMargin (216 - 19.25) * 1.44 = 283.
                params.width = (int) ((displayRect.width() + sw) * scale);
                params.height = (int) ((displayRect.height() + sh) * scale);
                params.leftMargin = (int) ((displayRect.left - sw / 2) * scale);
                params.topMargin = (int) ((displayRect.top - sh / 2) * scale);
                holdImage.setLayoutParams(params);
                // Print size from the SKU's size key, area and rounded inches; the last argument
                // is passed unchanged to PrintSizeCatalog.
                PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts(sku.getSize(),
                        (int) (photoWidthInches * photoHeightInches),
                        Math.round(photoWidthInches), Math.round(photoHeightInches),
                        photoWidthInches, photoHeightInches, 105);

                // These print dimensions feed the edit helper as the product size, except for the
                // three product types handled on the next line.
                float xWidth = printSize.width;
                float xHeight = printSize.height;
                // Journals, ornaments and wooden hearts use the view size as the print size
                final MDPhotoEditHelper helper = (UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.JOURNAL ||
                        UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.ORNAMENT ||
                        UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.WOODENHEART) ? item.createEditHelper(printSize.productName, new SizeF(params.width, params.height), new SizeF(params.width, params.height), new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()), false) : item.createEditHelper(printSize.productName, new SizeF(xWidth, xHeight), new SizeF(params.width, params.height), new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()), false);

                // Offsets are design pixels and must be scaled like the rectangle, or the frame
                // adjustments would drift on screens wider or narrower than the canvas.
                float[] alteredSafeOffsets = new float[safeOffsets.length];
                for (int i = 0; i < safeOffsets.length; i++) {
                    alteredSafeOffsets[i] = safeOffsets[i] * scale;
                }
                // The photo is drawn into a rect the size of the enlarged view, rotated by the
                // given angle, in frame mode.
                holdImage.setRotatedPhoto(helper, loadedImage, new RectF(0, 0, params.width, params.height),
                        rotationAngle, alteredSafeOffsets, CustomPhotoView.ViewMode.FRAME_MODE);

                // The rotated-photo layout reuses this decoded bitmap, the helper and the
                // safe-area extra to create its smaller framed copies.
                if (screenType == 15) {
                    addFramedPhotos(item, helper, new PointF(sw,sh), scale,loadedImage);
                }
            }
        });
    }

    /**
     * Builds the type 15 collage from the main photo. It adds a framed copy in photoRects[0],
     * crops the visible part of the photo through the main helper's matrix, and cuts one piece per
     * PhotoLayout2 slot offset into photoRects[i], each with its angle from photoRotations.
     */
    private void addFramedPhotos(final MDCart.MDCartItem item, final MDPhotoEditHelper helper, final PointF offset , final float scale,Bitmap loadedImage) {
        photoContainer.setVisibility(View.VISIBLE);
        CustomPhotoView holdImage = new CustomPhotoView(MDFullScreenImageActivity.this);
        photoContainer.addView(holdImage);
        // Uses the bitmap overload, so no second download happens; the all-zero offsets and the
        // passed safe-area extra apply to this frame.
        placePhotoView(item, holdImage, scale, photoRects[0], new int[]{0, 0, 0, 0, 0, 0, 0, 0}, photoRotations[0],
                offset, loadedImage, false);

        // The matrix from the main photo's edit metadata turns the crop into the same zoomed and
        // positioned view the user sees in the main frame.
        MDPhotoEditHelper.MDImageMeta meta = helper.getImageMeta();
        Matrix matrix = new Matrix(helper.buildMatrix(meta));
        int targetW, targetH, offsetW, offsetH;
        // Crop size is the main view's size minus the scaled safe-area extra, divided by the zoom,
        // giving bitmap pixels. For example, view width 498 with extra 55 at zoom 2 gives about
        // 221.
        targetW = (int) ((photoView.getLayoutParams().width - offset.x*scale) / meta.zoom);
        targetH = (int) ((photoView.getLayoutParams().height - offset.y*scale) / meta.zoom);
        offsetW = (int) Math.abs((meta.offsetX - offset.x*scale/2) / meta.zoom);
        offsetH = (int) Math.abs((meta.offsetY - offset.y*scale/2) / meta.zoom);
        // An offset past the bitmap edge is reset to 0, and the width and height below are trimmed
        // so that offset plus size stays inside the bitmap for createBitmap.
        if (offsetW >= loadedImage.getWidth()) offsetW = 0;
        if (offsetH >= loadedImage.getHeight()) offsetH = 0;
        // createBitmap with a matrix and filter=true returns the cropped region transformed by the
        // edit matrix.
        Bitmap photo = Bitmap.createBitmap(loadedImage,
                offsetW,
                offsetH,
                targetW + offsetW > loadedImage.getWidth() ? loadedImage.getWidth() - offsetW : targetW,
                targetH + offsetH > loadedImage.getHeight() ? loadedImage.getHeight() - offsetH : targetH,
                matrix, true);
        // Slot 2 of PhotoLayout2, minus its insets, is the reference area the piece offsets are
        // measured in.
        float unscaledW = PhotoLayout2.slotRects[2].width() - PhotoLayout2.slotWidthInsets[2];
        float unscaledH = PhotoLayout2.slotRects[2].height() - PhotoLayout2.slotHeightInsets[2];

        float newW = PhotoLayout2.centerPoint.x;
        float newH = PhotoLayout2.centerPoint.y;
        // Converts PhotoLayout2 units into pixels of the cropped photo; each centre size and
        // offset is multiplied by it.
        float ratio = photo.getWidth() / PhotoLayout2.slotRects[2].width();
        // Cut a piece of the photo for each of the smaller frames
        for (int i = 1; i <= PhotoLayout2.slotOffsets.length; i++) {
            float offsetX = PhotoLayout2.slotOffsets[i - 1].x;
            float offsetY = PhotoLayout2.slotOffsets[i - 1].y;

            // Each piece is the centre-point size scaled into photo pixels, taken at the slot's
            // offset plus half the gap between the reference area and that size.
            targetW = (int) (newW * ratio);
            targetH = (int) (newH * ratio);
            offsetW = (int) Math.abs((offsetX + (unscaledW - newW) / 2) * ratio);
            offsetH = (int) Math.abs((offsetY + (unscaledH - newH) / 2) * ratio);
            // Pieces that would run past the photo's right or bottom edge are shortened to fit the
            // remaining pixels.
            targetW = targetW + offsetW > photo.getWidth() ? photo.getWidth() - offsetW : targetW;
            targetH = targetH + offsetH > photo.getHeight() ? photo.getHeight() - offsetH : targetH;
            offsetW = offsetW > photo.getWidth() ? 0 : offsetW;
            offsetH = offsetH > photo.getHeight() ? 0 : offsetH;
            // Without a matrix this is a plain sub-image copy of the cropped photo.
            Bitmap slot = Bitmap.createBitmap(photo, offsetW, offsetH, targetW, targetH);

            CustomPhotoView framedImage = new CustomPhotoView(MDFullScreenImageActivity.this);
            photoContainer.addView(framedImage);
            // autocrop=true makes the bitmap overload use a 1 by 1 placeholder print size instead
            // of the SKU's size for these pieces.
            placePhotoView(item, framedImage, scale, photoRects[i], new int[]{0, 0, 0, 0, 0, 0, 0, 0},
                    photoRotations[i], new PointF(0, 0), slot, true);
        }
    }


    /**
     * Synchronous variant for a bitmap already in memory. It sizes and positions the view from the
     * rectangle and the given offset, builds an edit helper (from the first SKU's print size, or a
     * placeholder when autocrop is set), then draws the bitmap rotated in frame mode.
     */
    private void placePhotoView(MDCart.MDCartItem item, CustomPhotoView holdImage, float scale, Rect displayRect, int[] safeOffsets, float rotationAngle, PointF offset, Bitmap loadedImage, boolean autocrop) {
        List<ProductSku> skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        ProductSku sku = skus.get(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holdImage.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Same box rule as the loading overload, with the extra passed in as a PointF. A zero
        // offset, as the framed pieces use, makes the view exactly the scaled rectangle.
        params.width = (int) ((displayRect.width() + offset.x) * scale);
        params.height = (int) ((displayRect.height() + offset.y) * scale);
        params.leftMargin = (int) ((displayRect.left - offset.x / 2) * scale);
        params.topMargin = (int) ((displayRect.top - offset.y / 2) * scale);
        holdImage.setLayoutParams(params);
        PrintSizeCatalog.PrintSize printSize;
        // SKU sizes are parsed with Float.valueOf, so non-numeric size strings fail here just as
        // in the loading overload.
        if (!autocrop) {
            printSize = PrintSizeCatalog.createSizeFromInts(sku.getSize(),
                    (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())),
                    Math.round(Float.valueOf(sku.getSizeWidth())),
                    Math.round(Float.valueOf(sku.getSizeHeight())),
                    Float.valueOf(sku.getSizeWidth()),Float.valueOf(sku.getSizeHeight()), 105);
        } else {
            printSize = PrintSizeCatalog.createSizeFromStrings("", 1, "1", "1", 1.f, 1.f, 105);
        }
        float xWidth = printSize.width;
        float xHeight = printSize.height;

        // Unlike the loading overload, every product type here uses the print size, not the view
        // size, as the product size.
        final MDPhotoEditHelper helper = item.createEditHelper(printSize.productName, new SizeF(xWidth, xHeight), new SizeF(params.width, params.height), new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()), false);

        float[] alteredSafeOffsets = new float[safeOffsets.length];
        for (int i = 0; i < safeOffsets.length; i++)
            alteredSafeOffsets[i] = safeOffsets[i] * scale;

        holdImage.setRotatedPhoto(helper, loadedImage, new RectF(0, 0, params.width, params.height),
                rotationAngle, alteredSafeOffsets, CustomPhotoView.ViewMode.FRAME_MODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The immersive status bar is reapplied 200 ms after resume, a delay so the window's own
        // resume handling runs first.
        new Handler().postDelayed(() -> resetDisplay(), 200);
    }

    /**
     * Runs from onResume's delayed post and, in the same way, from every background touch-down.
     */
    private void resetDisplay() {
        DisplayInfo.setImmersiveStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Poster mock-up: poster rectangles and canvas, banner image loaded into the main banner view,
     * and the default cart item in the photo slot once the background loads.
     */
    private void showPosterLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padPosterWidth;
                designHeight = padPosterHeight;
                safeRect = padPosterRect;
                safeOffsets = padPosterOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallPosterRect;
                safeOffsets = tallPosterOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultPosterRect;
                safeOffsets = defaultPosterOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        // On pads the top image is centre-cropped; elsewhere it keeps the scale type from the
        // layout file. Every layout method repeats this check.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap bitmap) {
                fitBannerToScreen(view, bitmap);
            }
        });
        photoView.setVisibility(View.VISIBLE);
        // getDefaultCartItem prefers an item that is neither landscape nor portrait;
        // loadBackground places it only after the background arrives.
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.posterButtonText);
    }

    /**
     * Wreath mock-up. A banner URL ending in an image suffix is shown as an image; any other URL
     * is treated as a live-banner JSON document.
     */
    private void showWreathLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();

        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWreathWidth;
                designHeight = padWreathHeight;
                safeRect = padWreathRect;
                safeOffsets = padWreathOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallWreathRect;
                safeOffsets = tallWreathOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultWreathRect;
                safeOffsets = defaultWreathOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Handle json live banners
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            // The suffix test is case-sensitive, so a URL ending in "JPG" takes the JSON path.
            bannerImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, (imageUri, view, bitmap) -> onWelcomeBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.wreathButtonText);
    }

    /**
     * Load callback for the wreath layout's image banner; it only resizes the view to screen
     * width.
     */
    private void onWelcomeBannerLoaded(String imageUri, View view,
                                       Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Fetches the banner URL as JSON and, on success, builds a LiveBannerView from its "value"
     * object and adds it to bannerContainer. An empty URL sends no request, and failures and
     * missing "value" objects leave the banner area empty.
     */
    private void loadBannerJson(final String bannerUrl) {
        if (!TextUtils.isEmpty(bannerUrl)) {
            RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {

                @Override
                public void onSuccess(Object object) {
                    JSONObject json = (JSONObject) object;
                    handleJson(json);

                }

                public void handleJson(JSONObject json) {
                    // The live banner fills the container width and takes its own height.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    LiveBannerView view = new LiveBannerView(MDFullScreenImageActivity.this);
                    if (json != null) {
                        // The image banner is hidden only once a "value" object is found, so an
                        // unusable response keeps whatever visibility the layout set.
                        JSONObject value = json.optJSONObject("value");
                        if (value != null) {
                            bannerImageView.setVisibility(View.GONE);
                            view.bindLayout(value);
                            view.setLayoutParams(params);
                            bannerContainer.addView(view);
                        }
                    }
                }

                // Request errors are ignored: no banner is shown and nothing is logged.
                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Calendar mock-up in the US, coaster geometry elsewhere. Both variants load the image banner
     * and use getPreferredCartItem for the photo.
     */
    private void showCalendarLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        // The country check only chooses which rectangle and offset set is used; the button text
        // below is the calendar text in both cases.
        if (CountryChecks.isUsa()) {
            switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                case PAD_3x4:
                    designWidth = padCalendarWidth;
                    designHeight = padCalendarHeight;
                    safeRect = padCalendarRect;
                    safeOffsets = padCalendarOffsets;
                    break;
                case PHONE_1x2:
                    designWidth = phoneWidth;
                    designHeight = phoneHeight;
                    safeRect = tallCalendarRect;
                    safeOffsets = tallCalendarOffsets;
                    break;
                default:
                    designWidth = defaultWidth;
                    designHeight = defaultHeight;
                    safeRect = defaultCalendarRect;
                    safeOffsets = defaultCalendarOffsets;
                    break;
            }
        } else {
            switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                case PAD_3x4:
                    designWidth = padCoasterWidth;
                    designHeight = padCoasterHeight;
                    safeRect = padCoasterRect;
                    safeOffsets = padCoasterOffsets;
                    break;
                case PHONE_1x2:
                    designWidth = phoneWidth;
                    designHeight = phoneHeight;
                    safeRect = tallCoasterRect;
                    safeOffsets = tallCoasterOffsets;
                    break;
                default:
                    designWidth = defaultWidth;
                    designHeight = defaultHeight;
                    safeRect = defaultCoasterRect;
                    safeOffsets = defaultCoasterOffsets;
                    break;
            }
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap bitmap) {
                fitBannerToScreen(view, bitmap);
            }
        });
        photoView.setVisibility(View.VISIBLE);
        // The preferred item is the first landscape photo in the UK and the first portrait photo
        // elsewhere, so the photo matches the product's orientation.
        loadBackground(bgImage, width, height, getPreferredCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.calendarButtonText);
    }

    /**
     * Mug mock-up using the pad card canvas. The image banner goes into the main banner view; a
     * JSON banner hides both banner views.
     */
    private void showMugLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padCardWidth;
                designHeight = padCardHeight;
                safeRect = padMugRect;
                safeOffsets = padMugOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallMugRect;
                safeOffsets = tallMugOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultMugRect;
                safeOffsets = defaultMugOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Handle json live banners
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            bannerImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, (imageUri, view, bitmap) -> onCardBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            // The secondary banner view is hidden too, so only the live banner from loadBannerJson
            // is visible.
            secondaryImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.mugButtonText);
    }

    /**
     * Load callback for the mug layout's image banner; it resizes the view to screen width.
     */
    private void onCardBannerLoaded(String imageUri, View view,
                                    Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Card mock-up. Unlike most layouts it loads the background through displayImageInternal with
     * its own options and at one and a half times the design size, then places the default cart
     * item when that load completes.
     */
    private void showCardLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padLargeAltWidth;
                designHeight = padLargeAltHeight;
                safeRect = padCardRect;
                safeOffsets = padCardOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallCardRect;
                safeOffsets = tallCardOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultCardRect;
                safeOffsets = defaultCardOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap bitmap) {
                fitBannerToScreen(view, bitmap);
            }
        });
        photoView.setVisibility(View.VISIBLE);

        // Despite its name, this is a cart item, the one placePhotoView loads; null when the cart
        // is empty, which skips placement.
        final MDCart.MDCartItem helper = getDefaultCartItem();
        // Screen pixels per design pixel. For example, a 1080-pixel wide default device gives 1080
        // / 750 = 1.44.
        final float fscale = params.width * 1.0f / designWidth;
        // Full ARGB_8888 and no sampling keep the card background sharper than the RGB_565 and
        // sampled options used for cart photos.
        ImageOptions displayOptions = new ImageOptions.Builder()
                .setCacheInMemory(true)
                .setCacheOriginalData(false)
                .setSampleMode(DiskCacheStrategy.NONE)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setKeepAspectRatio(true)
                .withProcessor(new DefaultBitmapProcessor())
                .build();
        // For the default canvas this requests 1125 by 2001 pixels (750 and 1334 times 1.5,
        // truncated).
        final int fw = (int) (width * 1.5f), fh = (int) (height * 1.5f);
        BannerImageLoader.getInstance().displayImageInternal(bgImage, new ImageSize(fw, fh), topImageView, -1, displayOptions, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap bitmap) {
                // safeRect, safeOffsets and rotationAngle are read when this callback fires, so
                // they must not be changed by another layout before the load finishes.
                if (helper != null)
                    placePhotoView(helper, photoView, fscale, safeRect, safeOffsets, rotationAngle);
            }
        });
        // The text set here can still be replaced by the first SKU's welcome CTA text in onCreate.
        actionButton.setText(getString(MyDealsResources.MyDealsStrings.cardButtonText));
    }

    /**
     * Sizes a banner view to screen width with the bitmap's aspect ratio and FIT_XY scaling. For
     * example, a 1500 by 311 bitmap on a 1080-pixel screen gets height 1080 * 311 / 1500 = 223.
     * With a null bitmap the size is kept but FIT_XY is still set.
     */
    public void fitBannerToScreen(View imageView, Bitmap bitmap) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

        if (bitmap != null) {
            params.width = LegacyUtils.getScreenWidth(this);
            // The multiplication is done before the integer division, which keeps precision;
            // dividing first would round the ratio down to 0 for banners wider than they are tall.
            params.height = LegacyUtils.getScreenWidth(this) * bitmap.getHeight() / bitmap.getWidth();
            //Layout adjustment for welcome page
            if (UpsellManager.getInstance().getSelectedOffer() != null && UpsellManager.getInstance().getSelectedOffer().useSmartTopmarginWelcome()) {
                // The offer may shift the banner down by its own top margin; otherwise the margin
                // from the layout file stays.
                params.topMargin = UpsellManager.getInstance().getSelectedOffer().getBannerTopMarginWelcome();
            }
        }
        imageView.setLayoutParams(params);
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Album mock-up. The banner is optional: with an empty URL no banner request is made, and a
     * JSON banner is added to the root layout instead of bannerContainer.
     */
    private void showAlbumLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padLargeWidth;
                designHeight = padLargeHeight;
                safeRect = padAlbumRect;
                safeOffsets = padAlbumOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallAlbumRect;
                safeOffsets = tallAlbumOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultAlbumRect;
                safeOffsets = defaultAlbumOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Only this layout checks for an empty banner URL before testing its suffix.
        if (!TextUtils.isEmpty(bnImage)) {
            // Handle json live banners
            if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
                // The banner view is made visible only in the completion callback, so it stays
                // hidden until an image has loaded.
                BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri,
                                                   View view, Bitmap loadedImage) {
                        bannerImageView.setVisibility(View.VISIBLE);
                        fitBannerToScreen(view, loadedImage);
                    }
                });
            } else {
                // Same parsing as loadBannerJson, but the LiveBannerView is appended to the root
                // layout, where it is drawn above the views added earlier.
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bnImage), new ApiCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        JSONObject json = (JSONObject) object;
                        handleJson(json);

                    }

                    public void handleJson(JSONObject json) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView view = new LiveBannerView(MDFullScreenImageActivity.this);
                        if (json != null) {
                            JSONObject value = json.optJSONObject("value");
                            if (value != null) {
                                bannerImageView.setVisibility(View.GONE);
                                view.bindLayout(value);
                                view.setLayoutParams(params);
                                ((ViewGroup) findViewById(MyDealsResources.ViewIds.rootLayout)).addView(view);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        }
        photoView.setVisibility(View.VISIBLE);
        // The album and banner layouts place the first cart item regardless of orientation.
        loadBackground(bgImage, width, height, getFirstCartItem(), params);
        actionButton.setText(getString(MyDealsResources.MyDealsStrings.albumButtonText));
    }

    /**
     * Banner mock-up: the banner canvas and its non-zero offsets, the image banner in the main
     * banner view, and the first cart item in the photo slot.
     */
    private void showBannerLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padMidWidth;
                designHeight = padMidHeight;
                safeRect = padBannerRect;
                safeOffsets = padBannerOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallBannerRect;
                safeOffsets = tallBannerOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultBannerRect;
                safeOffsets = defaultBannerOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap bitmap) {
                fitBannerToScreen(view, bitmap);
            }
        });
        photoView.setVisibility(View.VISIBLE);
        // With an empty cart getFirstCartItem returns null and loadBackground shows the background
        // without a photo.
        loadBackground(bgImage, width, height, getFirstCartItem(), params);
        actionButton.setText(getString(MyDealsResources.MyDealsStrings.bannerButtonText));
    }

    /**
     * Centered mock-up for type 2. It uses the alternative canvas sizes, a country-dependent photo
     * rectangle, and a banner loaded into the secondary view. Its button text is final because
     * onCreate skips the CTA override for type 2.
     */
    private void showCenteredLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padSmallWidth;
                designHeight = padSmallHeight;
                // The rectangle changes by country while the offsets stay the same; all of them
                // are zero.
                safeRect = CountryChecks.isUsa() ? padCenteredRect : padSafeRect;
                safeOffsets = padCenteredOffsets;
                break;
            case PHONE_1x2:
                designWidth = shortPhoneWidth;
                designHeight = shortPhoneHeight;
                safeRect = CountryChecks.isUsa() ? tallCenteredRect : tallSafeRect;
                safeOffsets = tallCenteredOffsets;
                break;
            default:
                designWidth = defaultAltWidth;
                designHeight = defaultAltHeight;
                safeRect = CountryChecks.isUsa() ? centeredSafeRect : defaultSafeRect;
                safeOffsets = centeredSafeOffsets;
                break;
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Both banner views are made visible on the image path, but only the secondary one
        // receives the image and its resize.
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            bannerImageView.setVisibility(View.VISIBLE);
            secondaryImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, (imageUri, view, bitmap) -> onCalendarBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            secondaryImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(getString(MyDealsResources.MyDealsStrings.centeredButtonText));
    }

    /**
     * Load callback for the centered layout's banner; it resizes the secondary view.
     */
    private void onCalendarBannerLoaded(String imageUri, View view,
                                        Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Mug mock-up for type 10. It sends a "welcome_page" tracking event, then lays out exactly
     * like showMugLayout except that an image banner goes to the secondary view. The button text
     * comes from the first SKU's button name.
     */
    private void showTrackedMugLayout() {
        EventTracker.getInstance().trackMugs("welcome_page", new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject object = (JSONObject) obj;
                handleJson(object);

            }

            public void handleJson(JSONObject object) {
                Logger.d("trackMugs", "result = " + object);
            }

            @Override
            public void onFailure(String error) {
                Logger.d("trackMugs", "result = " + error);
            }

            @Override
            public void onFinish() {
            }
        });

        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padCardWidth;
                designHeight = padCardHeight;
                safeRect = padMugRect;
                safeOffsets = padMugOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallMugRect;
                safeOffsets = tallMugOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultMugRect;
                safeOffsets = defaultMugOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Handle json live banners
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            bannerImageView.setVisibility(View.GONE);
            secondaryImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, (imageUri, view, bitmap) -> onTrackedBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            secondaryImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        // Without SKUs the default mug text is used; with SKUs, onCreate may still replace this
        // name with the welcome CTA text.
        final List<ProductSku> skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        // Set item specific action name
        if (skus != null && skus.size() > 0) {
            actionButton.setText(skus.get(0).getButtonName());
        } else
            actionButton.setText(MyDealsResources.MyDealsStrings.mugDefaultButtonText);
    }

    private void onTrackedBannerLoaded(String imageUri, View view,
                                       Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Greeting mock-up: greeting rectangle and offsets, image or live banner, default cart item,
     * and a button tint from a colour resource.
     */
    private void showGreetingLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padGreetingWidth;
                designHeight = padGreetingHeight;
                safeRect = padGreetingRect;
                safeOffsets = padGreetingOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallGreetingRect;
                safeOffsets = tallGreetingOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultGreetingRect;
                safeOffsets = defaultGreetingOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Handle json live banners
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            bannerImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, (imageUri, view, bitmap) -> onCoasterBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            secondaryImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.greetingButtonText);
        // The resource tint is applied here but is replaced when the first SKU has a welcome CTA
        // colour, because onCreate's override runs later.
        ViewCompat.setBackgroundTintList(actionButton, (ContextCompat.getColorStateList(this, MyDealsResources.ColorIds.greetingButtonTint)));
    }

    /**
     * Load callback for the greeting layout's image banner.
     */
    private void onCoasterBannerLoaded(String imageUri, View view,
                                       Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Flyer mock-up, laid out like the greeting one with flyer rectangles, flyer offsets and a
     * flyer tint.
     */
    private void showFlyerLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padFlyerWidth;
                designHeight = padFlyerHeight;
                safeRect = padFlyerRect;
                safeOffsets = padFlyerOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallFlyerRect;
                safeOffsets = tallFlyerOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultFlyerRect;
                safeOffsets = defaultFlyerOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Handle json live banners
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            bannerImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, (imageUri, view, bitmap) -> onWreathBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            secondaryImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.flyerButtonText);
        ViewCompat.setBackgroundTintList(actionButton, (ContextCompat.getColorStateList(this, MyDealsResources.ColorIds.flyerButtonTint)));
    }

    /**
     * Load callback for the flyer layout's image banner.
     */
    private void onWreathBannerLoaded(String imageUri, View view,
                                      Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Postcard mock-up for type 13. The banner is always loaded into the secondary view as an
     * image, with no JSON path.
     */
    private void showPostcardLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                safeRect = padPostcardRect;
                safeOffsets = padPostcardOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallPostcardRect;
                safeOffsets = tallPostcardOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultPostcardRect;
                safeOffsets = defaultPostcardOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Only the secondary view is shown; if the banner URL is not an image, this view just gets
        // the loader's failure handling.
        bannerImageView.setVisibility(View.GONE);
        secondaryImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap loadedImage) {
                fitBannerToScreen(view, loadedImage);
            }
        });
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.postcardButtonText);
    }

    /**
     * Photo-strip mock-up, arranged like the postcard one but with strip rectangles and offsets.
     */
    private void showStripLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                safeRect = padStripRect;
                safeOffsets = padStripOffsets;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallStripRect;
                safeOffsets = tallStripOffsets;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = defaultStripRect;
                safeOffsets = defaultStripOffsets;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.GONE);
        secondaryImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap loadedImage) {
                fitBannerToScreen(view, loadedImage);
            }
        });
        photoView.setVisibility(View.VISIBLE);
        loadBackground(bgImage, width, height, getDefaultCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.stripButtonText);
    }

    /**
     * Three-photo collage for type 16. It hides the single photo view and, once the background
     * loads, adds one CustomPhotoView per slot to photoContainer with that slot's rotation.
     * safeRect is not set here, since the slots come from photoRects.
     */
    private void showSlotCollageLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                safeOffsets = padSlotOffsets;
                // The pad and tall variants use their own canvas sizes (tallPhoneWidth/Height on
                // tall phones) together with the matching slot arrays.
                photoRects = padSlotRects;
                break;
            case PHONE_1x2:
                designWidth = tallPhoneWidth;
                designHeight = tallPhoneHeight;
                safeOffsets = tallSlotOffsets;
                photoRects = tallSlotRects;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeOffsets = defaultSlotOffsets;
                photoRects = defaultSlotRects;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Handle json live banners
        if (bnImage.endsWith("jpg") || bnImage.endsWith("jpeg") || bnImage.endsWith("png")) {
            bannerImageView.setVisibility(View.VISIBLE);
            BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), bannerImageView, -1, (imageUri, view, bitmap) -> onCollageBannerLoaded(imageUri, view, bitmap));
        } else {
            bannerImageView.setVisibility(View.GONE);
            loadBannerJson(bnImage);
        }

        // Computed before the load so the callback uses the scale of this layout's canvas.
        final float fscale = params.width * 1.0f / designWidth;
        // The single photo view is hidden because the collage draws each photo in its own view
        // inside photoContainer.
        photoView.setVisibility(View.GONE);
        photoContainer.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bgImage, new ImageSize(width, height), topImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap loadedImage) {
                // One pass per slot, i = 0..2. The views are added on each completed background
                // load, so a second completion adds another three.
                for (int i = 0; i < slotRotations.length; i++) {
                    // Rebuilt on every pass; it depends only on cartItems, so each pass gets the
                    // same list. When it is empty the raw cart list is used instead.
                    List<MDCart.MDCartItem> tempCartItems = buildCartItemList();
                    if (tempCartItems == null || tempCartItems.size() == 0) {
                        tempCartItems = cartItems;
                    }

                    if (tempCartItems.size() > 0) {
                        // Slots past the list's end reuse the last item; for example, with two
                        // items slot 2 shows item 1.
                        final MDCart.MDCartItem helper = tempCartItems.get(i < tempCartItems.size() ? i : tempCartItems.size() - 1);
                        CustomPhotoView holdImage = new CustomPhotoView(MDFullScreenImageActivity.this);
                        photoContainer.addView(holdImage);
                        ProductSku sku = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);
                        placePhotoView(helper, holdImage, fscale, photoRects[i], safeOffsets, slotRotations[i]);
                    }
                }
            }
        });
        actionButton.setText(MyDealsResources.MyDealsStrings.collageButtonText);
        ViewCompat.setBackgroundTintList(actionButton, (ContextCompat.getColorStateList(this, MyDealsResources.ColorIds.collageButtonTint)));
    }

    /**
     * Load callback for the collage layout's image banner.
     */
    private void onCollageBannerLoaded(String imageUri, View view,
                                       Bitmap bitmap) {
        fitBannerToScreen(view, bitmap);
    }

    /**
     * Chooses three photos for the collage by orientation. All portrait or all landscape gives the
     * first three of that kind, repeating the last one when there are fewer. A mix gives two
     * portraits and then the first landscape. An empty cart gives an empty list.
     */
    private List<MDCart.MDCartItem> buildCartItemList() {
        List<MDCart.MDCartItem> portraitList = new ArrayList<>();
        List<MDCart.MDCartItem> landscapeList = new ArrayList<>();
        List<MDCart.MDCartItem> collageScalingList = new ArrayList<>();

        // Iterates a copy, so the split does not depend on later changes to cartItems.
        collageScalingList.addAll(cartItems);

        for (int i = 0; i < collageScalingList.size(); i++) {
            final MDCart.MDCartItem item = collageScalingList.get(i);
            if (!item.isLandscape()) {
                portraitList.add(item);
            } else {
                landscapeList.add(item);
            }
        }
        List<MDCart.MDCartItem> result = new ArrayList<>();

        // Example: portraits [p0] with no landscapes gives [p0, p0, p0]; portraits [p0, p1, p2,
        // p3] gives [p0, p1, p2].
        if (!portraitList.isEmpty() && landscapeList.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                result.add(portraitList.get(i < portraitList.size() ? i : portraitList.size() - 1));
            }
        } else if (portraitList.isEmpty() && !landscapeList.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                result.add(landscapeList.get(i < landscapeList.size() ? i : landscapeList.size() - 1));
            }
        } else if (!portraitList.isEmpty() && !landscapeList.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                result.add(portraitList.get(i < portraitList.size() ? i : portraitList.size() - 1));
            }

            // Example of the mixed case: one portrait and two landscapes give [p0, p0, l0]; the
            // landscape always goes in the third slot.
            result.add(landscapeList.get(0));
        }

        return result;
    }

    /**
     * Rotated-photo mock-up for type 15. It sets a -12 degree angle and the seven frame
     * rectangles, then places the first cart item; placePhotoView's type 15 check then adds the
     * framed copies from the same bitmap.
     */
    private void showRotatedPhotoLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                safeRect = padPhotoSlotRect;
                safeOffsets = padPhotoSlotOffsets;
                // Each device class uses the same -12 degrees; only the rectangles change.
                rotationAngle = -12f;
                photoRects = padPhotoSlotRects;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                safeRect = tallPhotoSlotRect;
                safeOffsets = tallPhotoSlotOffsets;
                rotationAngle = -12f;
                photoRects = tallPhotoSlotRects;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                safeRect = rotatedPhotoRect;
                safeOffsets = rotatedPhotoOffsets;
                rotationAngle = -12f;
                photoRects = photoSlotRects;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.GONE);
        secondaryImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap loadedImage) {
                fitBannerToScreen(view, loadedImage);
            }
        });
        photoView.setVisibility(View.VISIBLE);
        // Because screenType is 15, the photo placed here triggers addFramedPhotos once it is
        // decoded.
        loadBackground(bgImage, width, height, getFirstCartItem(), params);
        actionButton.setText(MyDealsResources.MyDealsStrings.rotatedPhotoButtonText);
    }

    /**
     * Background-only mock-up for type 17: the secondary banner, no cart photo, and a tinted
     * action button.
     */
    private void showTintedBackgroundLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.GONE);
        secondaryImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap loadedImage) {
                fitBannerToScreen(view, loadedImage);
            }
        });
        photoView.setVisibility(View.GONE);
        // A null callback means nothing waits on this load, since no photo is placed.
        BannerImageLoader.getInstance().displayImageWithDensity(bgImage, new ImageSize(width, height), topImageView, -1, null);
        actionButton.setText(MyDealsResources.MyDealsStrings.tintedBackgroundButtonText);
        ViewCompat.setBackgroundTintList(actionButton, (ContextCompat.getColorStateList(this, MyDealsResources.ColorIds.tintedBackgroundButtonTint)));
    }

    /**
     * Plain background for type 18: the same as the tinted layout but without the button tint.
     */
    private void showBackgroundOnlyLayout() {
        topImageView.setVisibility(View.VISIBLE);
        final String bgImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBackgroundUrl();
        final String bnImage = UpsellManager.getInstance().getSelectedOffer().getWelcomeBannerUrl();
        switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
            case PAD_3x4:
                designWidth = padWidth;
                designHeight = padHeight;
                break;
            case PHONE_1x2:
                designWidth = phoneWidth;
                designHeight = phoneHeight;
                break;
            default:
                designWidth = defaultWidth;
                designHeight = defaultHeight;
                break;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = (params.width * designHeight) / designWidth;
        topImageView.setLayoutParams(params);
        int width = designWidth, height = designHeight;
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bannerImageView.setVisibility(View.GONE);
        secondaryImageView.setVisibility(View.VISIBLE);
        BannerImageLoader.getInstance().displayImageWithDensity(bnImage, new ImageSize(1500, 311), secondaryImageView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view,
                                           Bitmap loadedImage) {
                fitBannerToScreen(view, loadedImage);
            }
        });
        photoView.setVisibility(View.GONE);
        BannerImageLoader.getInstance().displayImageWithDensity(bgImage, new ImageSize(width, height), topImageView, -1, null);
        actionButton.setText(MyDealsResources.MyDealsStrings.backgroundOnlyButtonText);
    }

    /**
     * Sets UpsellManager to normal deals mode and opens the My Deals list with the order id, the
     * upsell checkout way and the pay method, plus a custom transition. This screen does not
     * finish itself here.
     */
    public final void openMyDeals() {
        UpsellManager.getInstance().setMode(UpsellSource.NORMAL_DEALS);
        Intent intent = new Intent(this, MyDealsListActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", UpsellProductType.TSHIRT);
        intent.putExtra("INTENT_PARAM_ORDER_ID", UpsellManager.getInstance().getOrderId());
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", CheckoutOptions.CheckoutWay.UPSELL);
        intent.putExtra("PayMethod", payMethod);
        // CLEAR_TOP removes the activities above an existing My Deals list instead of stacking a
        // new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(MyDealsResources.AnimIds.enterAnim, MyDealsResources.AnimIds.exitAnim);
    }


    /**
     * Back is handled only in POST_PCU_BEFORE_CHECKOUT mode: the relay is asked for the BC welcome
     * fragment, DealsFacade is reset, and the screen finishes. In any other mode the key press has
     * no effect, since super is not called.
     */
    @Override
    public void onBackPressed() {
        if (UpsellSource.POST_PCU_BEFORE_CHECKOUT == UpsellManager.getInstance().getMode()) {
            UpsellRelay.notifyFragmentRequested(UpsellRelay.UpsellSource.BC_WELCOME, null);
            DealsFacade.getInstance().resetAll();
            finish();
        }
    }

    /**
     * Creates the dialog on first use and shows it non-cancelable, so back cannot dismiss it
     * before the holiday setup completes. Errors during show, for example on a closing window, are
     * swallowed.
     */
    private void showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(getString(MyDealsResources.MyDealsStrings.loadingMessage));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Dismissing also drops the reference, so a later showProgress creates a new dialog. Errors
     * during dismiss are swallowed.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * First cart item, or null when the cart list is null or empty.
     */
    private MDCart.MDCartItem getFirstCartItem() {
        MDCart.MDCartItem result = null;
        if (cartItems != null && cartItems.size() > 0) {
            result = cartItems.get(0);
        }

        return result;
    }

    /**
     * Returns the first item that is neither landscape nor portrait, falling back to the first
     * item when every item has an orientation. Returns null for a null or empty cart.
     */
    private MDCart.MDCartItem getDefaultCartItem() {
        MDCart.MDCartItem mdCartItem = null;
        if (cartItems != null && cartItems.size() > 0) {
            mdCartItem = cartItems.get(0);

            for (MDCart.MDCartItem item : cartItems) {
                if (item.isLandscape() || item.isPortrait()) {
                    continue;
                }
                mdCartItem = item;
                break;
            }
        }

        return mdCartItem;
    }

    /**
     * Returns the first landscape item in the UK or the first portrait item elsewhere, falling
     * back to the first item when none matches. Returns null for a null or empty cart.
     */
    private MDCart.MDCartItem getPreferredCartItem() {
        MDCart.MDCartItem mdCartItem = null;
        if (cartItems != null && cartItems.size() > 0) {
            mdCartItem = cartItems.get(0);

            if (CountryChecks.isUk()) {
                for (MDCart.MDCartItem item : cartItems) {
                    if (!item.isLandscape()) {
                        continue;
                    }
                    mdCartItem = item;
                    break;
                }
            } else {
                for (MDCart.MDCartItem item : cartItems) {
                    if (!item.isPortrait()) {
                        continue;
                    }
                    mdCartItem = item;
                    break;
                }
            }
        }

        return mdCartItem;
    }

    /**
     * Loads the background at design size into the top view and, on completion, places the given
     * cart item into photoView. The scale is fixed at call time, while safeRect, safeOffsets and
     * rotationAngle are read when the callback runs.
     */
    private void loadBackground(String bgImage,final int width,final int height, final MDCart.MDCartItem item, final FrameLayout.LayoutParams params){
        // params.width was just set to the screen width, so this is screen width over design
        // width, for example 1440 / 1440 = 1.0 on a tall phone.
        final float fscale = params.width *1.0f / designWidth;
        BannerImageLoader.getInstance().displayImageWithDensity(bgImage,new ImageSize(width, height), topImageView, -1, new BannerImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadingCompleted(String imageUri, View view,
                                                       Bitmap bitmap) {
                            // A null item (empty cart) leaves only the background; no photo load
                            // starts.
                            if (item!=null)
                                placePhotoView(item, photoView, fscale, safeRect, safeOffsets, rotationAngle);
                        }
                    });
    }

    /**
     * Tracks a screen event for the selected offer.
     */
    public void trackScreenEvent(final EventTracker.EventType eventType, final String productType, String sku) {
        // The order JSON is always tagged "pcu" with the current order id, whatever screen name is
        // chosen below.
        String orderDetails = EventTracker.getInstance().buildOrderJson("pcu", UpsellManager.getInstance().getOrderId(), productType, sku);
        EventTracker.ScreenName screenName = EventTracker.ScreenName.PCU_Welcome;
        EventTracker.EventType screenEventType = eventType;
        // In POST_PCU_BEFORE_CHECKOUT mode both the screen name and the event type are replaced,
        // so ItemView and ItemClick calls are recorded as EnterScreen on the My Deals BC screen.
        if (UpsellSource.POST_PCU_BEFORE_CHECKOUT == UpsellManager.getInstance().getMode()) {
            screenName = EventTracker.ScreenName.My_Deals_BC_v2;
            screenEventType = EventTracker.EventType.EnterScreen;
        }
        EventTracker.getInstance().trackScreenEvent(screenEventType, screenName, orderDetails, null);
    }
}
