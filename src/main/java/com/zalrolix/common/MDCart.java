/*
 * Keeps the deals cart: photo items with their print counts, upsell counts, edit settings, face
 * data and upload state, together with promo codes, the shipping address and address validation
 * data, and turns them into the order JSON that is submitted. CartHolder holds one lazily built
 * cart per CartType, and getInstance returns the one for the current type, so most code, item
 * setters included, reaches the cart through that static path. Each MDCartItem is cached as a JSON
 * file in a folder named by the cart guid, while its upsell flags live in separate FileObjectStore
 * files keyed by item id. Order building first asks addProductItems for entries built from other
 * product singletons, then adds one entry per cart item through addSizeDetails and putImageMeta,
 * and writeSubmitFile gzips the result to a temp file. Many setters mirror their value into
 * SecurePreferencesManager so the value outlives the object.
 */
package com.zalrolix.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.base.CartInfo;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.FileObjectStore;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.DealsFacade;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItem;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemRegistry;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDCart implements Parcelable {

    /**
     * Keys of the shipping address map built by saveShippingAddress, persisted as JSON under
     * last_shipping_address and sent as ShippingAddress; toCartAddress reads seven of them back.
     * They are public static and not final, so an assignment anywhere changes the key for every
     * reader at once.
     */
    public static String KEY_FIRST_NAME = "firstName";
    public static String KEY_LAST_NAME = "lastName";
    public static String KEY_INMATE_NUMBER = "inmate_number";
    public static String KEY_FINISH_CORRECTIONAL_FACILITY = "finish_correctional_facility";
    public static String KEY_ADDRESS1 = "address1";
    public static String KEY_VIA = "via";
    public static String KEY_NUMERO_CIVICO = "numero_civico";
    public static String KEY_ADDRESS2 = "address2";
    public static String KEY_ADDRESS3 = "address3";
    public static String KEY_CITY = "city";
    public static String KEY_COUNTY = "county";
    public static String KEY_STATE = "state";
    public static String KEY_ZIP_CODE = "zipCode";
    public static String KEY_PHONE = "phone";
    public static String KEY_REFERRED_FROM_ID = "referredFromId";
    public static String KEY_REFERRED_FROM_OTHER_TEXT = "referredFromOtherText";
    public static String KEY_COUNTRY = "country";
    public static String KEY_UTM_CAMPAIGN = "utm_campaign";
    public static String KEY_UTM = "utm";
    /**
     * Key under which each item's final upsell flags are sent in the order JSON and read back by
     * the MDCartItem JSON constructor; writeSubmitFile uses the same key for the cart-level map.
     */
    public static String KEY_UPSELLING_FINAL_RESULT = "upselling_final_result";
    /**
     * Flag names inside each per-upselling final-result map. setUpsellingFinalResult writes all
     * four, and setUpsellingResult rewrites modified and selected when a final entry already
     * exists.
     */
    public static String KEY_SELECTABLE = "selectable";
    public static String KEY_SELECTED = "selected";
    public static String KEY_DISABLED = "disabled";
    public static String KEY_MODIFIED = "modified";
    public static String CART_ITEMS_DIR_SUFFIX = "/CartItems/";
    /**
     * Values for shippingMethod, which starts as standard and is sent as it is under
     * shippingMethod in the submit file.
     */
    public static String KEY_STANDARD_SHIP = "stdship";
    public static String KEY_EXPRESS_SHIP = "expship";
    public static String KEY_PHOTO_BOX_CHECK_STATE = "photoBoxCheckState";
    /**
     * KEY_COUNT and KEY_COUNT_LEGACY hold the same string, so maps keyed by either one share a
     * single entry.
     */
    public static String KEY_COUNT = "count";
    public static String KEY_COUNT_LEGACY = "count";
    public static String KEY_MCOUNT = "mcount";
    /**
     * The two finishes a print size can carry; setFinish maps any input other than matte, compared
     * case-insensitively, to glossy.
     */
    public static String FINISH_MATTE = "MATTE";
    public static String FINISH_GLOSSY = "GLOSSY";
    public static String KEY_SQUARE_PHOTO_HAS_PROMPT = "square_photo_has_prompt";
    public static String KEY_SQUARE_NEEDS_UPGRADE = "squre_need_upgrade";
    /**
     * Shared by every cart because it is static: while true, getFinish reports matte for each size
     * that has a stored finish. startNewCart sets it back to false.
     */
    public static boolean forceMatteFinish = false;
    public static String KEY_REF_CART_IDS = "refCartIDs";
    public static String KEY_CART_IDX = "cartIdx";
    public static String KEY_FORCE_FP_PHOTO_FILL = "force_fp_photo_fill";
    public static String KEY_FP_FACE_DETECTION_ON = "fp_facedetection_on";
    public static String KEY_COPY_ORDER_STORED = "CopyOrder_stored";
    /**
     * Cart format version; writeSubmitFile writes the same text as a literal cartVersion value.
     */
    public static String CART_VERSION = "1.3";

    /**
     * Set by startNewCart to an upper-case random UUID and persisted under the cart type's
     * preference key. It names the folder that holds this cart's item cache files and is sent as
     * cartID. Items whose upload cartID differs from it lose their upload status in
     * UploadState.isUploadCompleted unless their cart index is referenced.
     */
    private String cartGuid;
    /**
     * Mutations synchronize on this Vector; getItems copies it under the same lock, so callers
     * iterate the copy without holding the lock.
     */
    private Vector<MDCartItem> cartItems;
    /**
     * The four promo sources. writeSubmitFile sends one of them with a promoType tag: the user
     * code first, then overlay, then notification, then deep link. Each setter mirrors its value
     * into preferences and removes the key when given null or empty.
     */
    private String promoCode;
    private String promoOverlayCode;
    private String deepLinkPromoCode;
    private String notificationPromoCode;
    /**
     * Sent as reorder_id only while isReorder is true and this is non-empty; clear resets both.
     */
    private String reorderId;
    /**
     * Items waiting for a later step; releaseItems takes them out of this list without removing
     * them from cartItems.
     */
    private Vector<MDCartItem> pendingItems = new Vector<>();

    private double minPrice = 0.0;
    private double maxPrice = 0.0;

    private boolean ignoreUpsell = false;
    /**
     * -1 marks an unset price. writeSubmitFile adds priceTotal only when the value is above
     * -0.001, so -1 leaves the key out while 0 is still sent as 0.0.
     */
    private double discountedPrice = -1;
    private double priceTotal = -1;
    private String shippingMethod = MDCart.KEY_STANDARD_SHIP;

    /**
     * Copy of the last order JSON built by buildOrderJson (items only) or writeSubmitFile (full
     * order). getShippingAddressJson builds it on demand when null, and clear sets it back to
     * null.
     */
    private JSONObject shippingAddressJson = null;
    /**
     * Sent as force_fp_photo_fill; startNewCart resets it to false.
     */
    private boolean forceFpPhotoFill = false;

    /**
     * Decides which preference key holds this cart's guid; set once by the constructor that
     * CartHolder calls.
     */
    private CartType cartType = CartType.NormalPrint;

    /**
     * Keeps the mug item for addSizeDetails and records its template name in preferences. The
     * field is assigned before the lookup, so with a null item or template the field still
     * changes, the thrown exception is printed, and the stored name keeps its old value.
     */
    public void setMugItem(MugItem item) {
        mugItem = item;
        try {
            SecurePreferencesManager.getInstance().putString("cart_mugitem_templateid", mugItem.getTemplate().getTemplateName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the mug so addSizeDetails sends no mug template or captions, and removes the stored
     * template name.
     */
    public void clearMugItem() {
        mugItem = null;
        SecurePreferencesManager.getInstance().remove("cart_mugitem_templateid");
    }

    /**
     * Same pattern as setMugItem, storing the pillow template id; addSizeDetails uses this item
     * unless the dreamy menu is enabled.
     */
    public void setPillowItem(PillowItem item) {
        pillowItem = item;
        try {
            SecurePreferencesManager.getInstance().putString("cart_pillowitem_templateid", pillowItem.getTemplate().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPillowItem() {
        pillowItem = null;
        SecurePreferencesManager.getInstance().remove("cart_pillowitem_templateid");
    }

    /**
     * Same pattern as setMugItem, storing the journal template label, which addSizeDetails also
     * sends as template_name.
     */
    public void setJournalItem(JournalItem item) {
        journalItem = item;
        try {
            SecurePreferencesManager.getInstance().putString("cart_journalitem_templateid", journalItem.getTemplate().getLabel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearJournalItem() {
        journalItem = null;
        SecurePreferencesManager.getInstance().remove("cart_journalitem_templateid");
    }

    /**
     * True only for reorders; together with a non-empty reorderId it adds is_reorder and
     * reorder_id to the submit file.
     */
    private boolean isReorder = false;
    /**
     * Both are mirrored into preferences by their setters and sent as is_view_select_photo_overlay
     * and aos_before; startNewCart resets them to false and 0.
     */
    private boolean overlayShown = false;
    private int initialSelectCount = 0;

    /**
     * Context used to build item cache file paths in saveItem and deleteItemFile; the parcel
     * constructor does not set it.
     */
    private Application application;
    /**
     * Built by saveShippingAddress from the KEY_ constants. writeSubmitFile sends it as
     * ShippingAddress, and updateShippingAddress patches it into the cached order JSON.
     */
    private HashMap<String, String> shippingAddress;
    private MugItem mugItem;
    private PillowItem pillowItem;
    private JournalItem journalItem;
    /**
     * previewBitmap lives only in memory; previewPath names the saved file and is persisted in
     * preferences, so getPreviewPath still finds it after the cart object is rebuilt.
     */
    private Bitmap previewBitmap;
    private String previewPath;

    /**
     * Address validation data, written by putAddressValidationResult into
     * address_validation_result; each piece is included only when set.
     */
    private JSONObject originalAddress;
    private JSONObject correctedAddress;
    private JSONArray errorFields;
    private String footnotes;
    private String dpvFootnotes;
    private String dpvMatchCode;
    /**
     * Defaults to 0, which passes the >= 0 test, so corrections_mode 0 is sent unless a negative
     * value is stored.
     */
    private int correctionsMode;
    private boolean correctionsAccepted = false;
    private JSONArray additionalLogs;
    private int retryCount = 0;

    /* Upsell Variables */
    private HashSet<String> upsellings = new HashSet<>();
    /**
     * Cart-level upsell flags, sent in the submit file only for normal print orders and only when
     * non-empty; the per-item copies live in MDCartItem.
     */
    private HashMap<String, Boolean> upsellingResults = new HashMap<>();
    private HashMap<String, HashMap<String, Boolean>> upsellingFinalResults = new HashMap<>();

    /* end Upsell Variables */

    private MDCartItem upsellItem = null;
    /**
     * Candidates for upsellItem: addUpsellSize takes the first one not marked just-for-upsell.
     * addQueuedItem keeps entries unique.
     */
    private ArrayList<MDCartItem> queuedItems = new ArrayList<>();
    private boolean deprecatedFlag = false;
    /**
     * Keys are cart index strings of items carried over from other carts. hasRefCartId tests them,
     * UploadState.isUploadCompleted resets uploads for items whose index is absent, and
     * writeSubmitFile sends the object as refCartIDs when it has keys.
     */
    private JSONObject refCartIds = new JSONObject();
    /**
     * Sent as clientVersion at the top of the submit file.
     */
    private String clientVersion = "1.0";
    /**
     * -1 means no countdown; clearCountdown restores that value and removes the stored end time.
     */
    private long countdownEndTime = -1L;
    /**
     * Held by clearCartFiles for its whole run, so two calls cannot delete files and restart the
     * cart at the same time.
     */
    private final Lock cartLock = new ReentrantLock();

    /**
     * Writes a leading format int 1, then the fields in exactly the order the MDCart(Parcel)
     * constructor reads them; a change on one side must be made on the other. Only these fields
     * travel, so upsell maps, validation data, product items and the cart type come back with
     * their initializer values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(1);
        parcel.writeString(cartGuid);
        // Each item goes through MDCartItem.writeToParcel and is rebuilt by its CREATOR on the
        // reading side.
        parcel.writeList(cartItems);
        parcel.writeString(promoCode);
        parcel.writeDouble(minPrice);
        parcel.writeDouble(maxPrice);
        // Packed in a fixed order; the reader unpacks index 0, 1 and 2 into the same three fields.
        boolean[] booleans = {ignoreUpsell, forceFpPhotoFill, isReorder};
        parcel.writeBooleanArray(booleans);
        parcel.writeMap(shippingAddress);
        parcel.writeString(promoOverlayCode);
        parcel.writeString(deepLinkPromoCode);
        parcel.writeString(notificationPromoCode);
        parcel.writeString(reorderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One photo in the cart: where to load it from, its pixel size and orientation, print counts
     * and finishes per size, upsell counts per product size with their edit settings, face
     * detection results and upload progress. It is written three ways: to a parcel, through
     * toJson, and through toCacheJson for the per-item file that saveItem writes. Upsell flags are
     * kept apart in FileObjectStore files named by prefix plus itemId.
     */
    public static class MDCartItem implements Parcelable {
        /**
         * Half-width of the aspect ratio band isSquare accepts: ratios from 0.9 to 1.1 count as
         * square.
         */
        private static float aspectTolerance = 0.1f;

        private UploadState uploadState = new UploadState();
        /**
         * Empty for items selected in this cart. A non-empty value is a cart index that must
         * appear in refCartIds, or UploadState.isUploadCompleted resets the upload.
         */
        private String cartIdx = "";
        /**
         * -1 means unknown. Order builders send client_ori only when it is 0 or above, and they
         * store 0 back as 1 before sending.
         */
        private int orientation = -1;
        /**
         * Print size to count. getSizes returns its keys and hasSize needs a count above zero, so
         * a size set to 0 stays listed but is not ordered.
         */
        private HashMap<String, Integer> sizeCounts = new HashMap<>();
        private HashMap<String, String> finishes = new HashMap<>();
        /**
         * Edit settings per print size, carried in the parcel and written by toCacheJson;
         * editMetas below holds the settings for upsell sizes and travels in neither.
         */
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> sizeEditMetas = new HashMap<>();
        /**
         * Records sizes that were given a count of 10 or more at least once; setSizeCount sets it
         * and never clears it.
         */
        private HashMap<String, Boolean> checkedSizes = new HashMap<>();
        /**
         * Upsell product size to count. Removal only happens through removeUpsellCount, so a size
         * put with count 0 stays among getUpsellSizes.
         */
        private HashMap<String, Integer> upsellCounts = new HashMap<>();
        private HashMap<String, MDPhotoEditHelper.MDImageMeta> editMetas = new HashMap<>();
        private boolean justForUpsell;
        private double faceCenterX;
        private double faceCenterY;
        /**
         * Restored from the parcel; addPhotoItem sets it from the photo.
         */
        private long lastModified;
        private int status;
        private boolean filtered;
        /**
         * Upsell flags for this item, each persisted in its own FileObjectStore file;
         * loadUpsellingData reads them back whenever an id is set or restored.
         */
        private HashSet<String> upsellings;
        private HashMap<String, Boolean> upsellingResults;
        private HashMap<String, HashMap<String, Boolean>> upsellingFinalResults;
        private String itemId;
        private String uri;
        private String uriFallBack;
        private String preview;
        private Source source;
        private String photoId;
        private String resultPhotoUri;
        private String resultLowResPhotoUri;
        private int width;
        private int height;
        private String fileSize;
        private String md5;
        /**
         * Stored and sent as an int; only its setter and the serializers touch it in this class.
         */
        private int force4x6Paid;
        private long photoCreateTime;
        private WDFace face;
        private List<WDFace> faces;
        private String tag;
        private String lastSelectSize;
        /**
         * Sent as useQuantityRecord; both add methods set it to 0 under the cart lock.
         */
        private int useQuantityRecord;

        /**
         * File name prefixes for the three upsell stores. keyWithItemId appends the item id, so
         * item abc uses cart_upselling_data_abc.
         */
        private static final String CART_ITEM_UPSELLING_RESULT = "cart_upselling_result_";
        private static final String CART_ITEM_UPSELLING_FINAL_RESULT = "cart_upselling_final_result_";
        private static final String CART_ITEM_UPSELLING_DATA = "cart_upselling_data_";

        /**
         * Defaults for a fresh item. lastModified is assigned twice and the later 0 wins;
         * photoCreateTime starts at the current time until the add methods or the JSON constructor
         * replace it.
         */
        public MDCartItem() {
            justForUpsell = false;
            faceCenterX = -1;
            faceCenterY = -1;
            lastModified = System.currentTimeMillis();
            status = 0;
            filtered = false;
            upsellings = new HashSet<>();
            upsellingResults = new HashMap<>();
            upsellingFinalResults = new HashMap<>();
            itemId = "";
            uri = "";
            uriFallBack = "";
            preview = "";
            source = Source.Local;
            cartIdx = "";
            photoId = "";
            resultPhotoUri = "";
            resultLowResPhotoUri = "";
            width = 0;
            height = 0;
            fileSize = null;
            md5 = null;
            force4x6Paid = 0;
            photoCreateTime = System.currentTimeMillis();
            lastModified = 0;
            face = null;
            faces = null;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them. If a read fails partway, the
         * exception is printed and the remaining fields keep the defaults set above. Upsell flags
         * are not in the parcel, so they are reloaded from their files when the item has an id.
         */
        private MDCartItem(Parcel in) {
            justForUpsell = false;
            faceCenterX = -1;
            faceCenterY = -1;
            lastModified = System.currentTimeMillis();
            status = 0;
            filtered = false;
            upsellings = new HashSet<>();
            upsellingResults = new HashMap<>();
            upsellingFinalResults = new HashMap<>();
            try {
                itemId = in.readString();
                uri = in.readString();
                uriFallBack = in.readString();
                preview = in.readString();
                uploadState = (UploadState) in.readSerializable();
                tag = in.readString();
                lastSelectSize = in.readString();
                // Source travels as its ordinal, -1 for null; both sides must share the same
                // Source enum order.
                int cartPhotoSourceIndex = in.readInt();
                source = cartPhotoSourceIndex == -1 ? null : Source.values()[cartPhotoSourceIndex];
                cartIdx = in.readString();
                photoId = in.readString();
                resultPhotoUri = in.readString();
                resultLowResPhotoUri = in.readString();
                width = in.readInt();
                height = in.readInt();
                orientation = in.readInt();
                fileSize = in.readString();
                md5 = in.readString();
                force4x6Paid = in.readInt();
                photoCreateTime = in.readLong();

                // Each map is written as an entry count followed by that many key and value pairs;
                // this loop reads the print size counts.
                int countEnterForce4x6 = in.readInt();
                int i1;
                for (i1 = 0; i1 < countEnterForce4x6; i1++) {
                    String string = in.readString();
                    int force4x6PaidValue = in.readInt();
                    putSizeCount(string, force4x6PaidValue);
                }

                int countEnterEditMeta = in.readInt();
                for (i1 = 0; i1 < countEnterEditMeta; i1++) {
                    String s = in.readString();
                    // This instance only supplies the class loader for readParcelable; the stored
                    // value is the one read from the parcel.
                    MDPhotoEditHelper.MDImageMeta mdImageMeta = new MDPhotoEditHelper.MDImageMeta();
                    sizeEditMetas.put(s, (MDPhotoEditHelper.MDImageMeta) in.readParcelable(mdImageMeta.getClass().getClassLoader()));
                }

                // Upsell size counts. Finishes, checkedSizes and editMetas are not in the parcel
                // and come back empty.
                int countLastSelect = in.readInt();
                for (i1 = 0; i1 < countLastSelect; i1++) {
                    String s = in.readString();
                    int n = in.readInt();
                    putUpsellCount(s, n);
                }
                justForUpsell = in.readByte() != 0;
                useQuantityRecord = in.readInt();
                faceCenterX = in.readDouble();
                faceCenterY = in.readDouble();
                lastModified = in.readLong();
                status = in.readInt();
                face = in.readParcelable(WDFace.class.getClassLoader());
                // readTypedList fills the list it is given, so a fresh list is created first;
                // faces is therefore a list after this step even when no faces were written.
                faces = new ArrayList<>();
                in.readTypedList(faces, WDFace.CREATOR);
                filtered = in.readByte() != 0;
                if (!TextUtils.isEmpty(itemId)) {
                    loadUpsellingData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends itemId to a non-empty key; an empty or null key is returned unchanged. With an
         * empty itemId the key is the bare prefix, which every id-less item would share.
         */
        private String keyWithItemId(String key) {
            if (!TextUtils.isEmpty(key)) {
                key += itemId;
            }
            return key;
        }

        /**
         * Returns the live set; changes made through it skip the file and preference writes that
         * addUpselling performs.
         */
        public HashSet<String> getUpsellings() {
            return upsellings;
        }

        public HashMap<String, Boolean> getUpsellingResults() {
            return upsellingResults;
        }

        public HashMap<String, HashMap<String, Boolean>> getUpsellingFinalResults() {
            return upsellingFinalResults;
        }

        /**
         * Adds one upselling, then mirrors the whole set to a single preference key shared by
         * every item, so the last item written wins there. The per-item file is then rewritten;
         * after an add the set is never empty, so the save branch is the one taken.
         */
        public void addUpselling(String upselling) {
            if (upsellings == null) {
                upsellings = new HashSet<>();
            }
            upsellings.add(upselling);
            saveBoxCheckState(upsellings);

            if (upsellings != null && upsellings.size() > 0) {
                FileObjectStore.saveObject(AppState.getApplication(), upsellings, keyWithItemId(CART_ITEM_UPSELLING_DATA));
            } else {
                FileObjectStore.deleteStoredFile(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_DATA));
            }
        }

        /**
         * Records the user's choice for one upselling. If a final result already exists for it,
         * that entry is marked modified and its selected flag follows the new choice, so calling
         * this after setUpsellingFinalResult changes the final result too. The whole results map
         * is then rewritten to its file.
         */
        private void setUpsellingResult(String upselling, boolean result) {
            if (upsellingResults == null) {
                upsellingResults = new HashMap<>();
            }

            upsellingResults.put(upselling, result);
            if (upsellingFinalResults != null) {
                HashMap<String, Boolean> hashMap = upsellingFinalResults.get(upselling);
                if (hashMap != null) {
                    hashMap.put(KEY_MODIFIED, true);
                    hashMap.put(KEY_SELECTED, result);
                }
            }

            if (upsellingResults != null && upsellingResults.size() > 0) {

                FileObjectStore.saveObject(AppState.getApplication(), upsellingResults, keyWithItemId(CART_ITEM_UPSELLING_RESULT));
            } else {
                FileObjectStore.deleteStoredFile(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_RESULT));
            }
        }

        /**
         * Replaces the final entry for one upselling with a fresh map of four flags. modified is
         * true when a direct result was already recorded; for example setUpsellingResult(mug,
         * false) followed by this call with selected true gives modified true and selected true,
         * until another setUpsellingResult call changes selected. The map is saved to its file
         * each time.
         */
        public void setUpsellingFinalResult(String upselling, boolean selectable, boolean selected, boolean disabled) {
            if (upsellingFinalResults == null) {
                upsellingFinalResults = new HashMap<>();
            }
            HashMap<String, Boolean> hashMap = new HashMap<>();
            hashMap.put(KEY_DISABLED, disabled);
            hashMap.put(KEY_MODIFIED, upsellingResults != null && upsellingResults.containsKey(upselling));
            hashMap.put(KEY_SELECTABLE, selectable);
            hashMap.put(KEY_SELECTED, selected);
            upsellingFinalResults.put(upselling, hashMap);

            if (upsellingFinalResults != null && upsellingFinalResults.size() > 0) {
                FileObjectStore.saveObject(AppState.getApplication(), upsellingFinalResults, keyWithItemId(CART_ITEM_UPSELLING_FINAL_RESULT));
            } else {
                FileObjectStore.deleteStoredFile(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_FINAL_RESULT));
            }
        }

        /**
         * Stores the set under one fixed key with no item id.
         */
        private void saveBoxCheckState(HashSet<String> value) {
            SecurePreferencesManager.getInstance().putStringSet("CartItemBoxCheckState_", value);
        }

        /**
         * Each of the three stores loads on its own: a missing file leaves the in-memory value as
         * it is, and a failed load or cast is swallowed so the other two still load. The casts
         * check only the collection class, not its element types.
         */
        private void loadUpsellingData() {
            try {
                Serializable s = FileObjectStore.loadObject(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_DATA));
                if (s != null) {
                    upsellings = (HashSet<String>) s;
                }
            } catch (Exception e) {
            }

            try {
                Serializable s = FileObjectStore.loadObject(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_RESULT));
                if (s != null) {
                    upsellingResults = (HashMap<String, Boolean>) s;
                }

            } catch (Exception e) {
            }

            try {
                Serializable s = FileObjectStore.loadObject(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_FINAL_RESULT));
                if (s != null) {
                    upsellingFinalResults = (HashMap<String, HashMap<String, Boolean>>) s;
                }

            } catch (Exception e) {
            }
        }

        /**
         * Empties all three stores in memory and on disk, then writes the now empty set to the
         * shared preference key.
         */
        public void clearUpsellingData() {
            clearUpsellings();
            clearUpsellingResults();
            clearUpsellingFinalResults();

            saveBoxCheckState(upsellings);
        }

        public void clearUpsellings() {
            if (upsellings != null) {
                upsellings.clear();
            }
            FileObjectStore.deleteStoredFile(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_DATA));
        }

        public void clearUpsellingFinalResults() {
            if (upsellingFinalResults != null) {
                upsellingFinalResults.clear();
            }
            FileObjectStore.deleteStoredFile(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_FINAL_RESULT));
        }

        private void clearUpsellingResults() {
            if (upsellingResults != null) {
                upsellingResults.clear();
            }
            FileObjectStore.deleteStoredFile(AppState.getApplication(), keyWithItemId(CART_ITEM_UPSELLING_RESULT));

        }

        /**
         * Builds an item from a JSON object such as toJson or toCacheJson produce, copying each
         * key that is present and not null onto the defaults. One try block covers the whole body,
         * so a malformed value, for example a non-numeric timestampForUpload, stops parsing there
         * and leaves every later field at its default.
         */
        public MDCartItem(JSONObject jsonItem) {
            this();
            try {
                SimpleDateFormat simpleDateFormat;
                if (!jsonItem.isNull("useQuantityRecord")) {
                    useQuantityRecord = jsonItem.getInt("useQuantityRecord");
                }

                if (!jsonItem.isNull("itemID")) {
                    itemId = jsonItem.getString("itemID");
                }
                if (!jsonItem.isNull("CartIdx")) {
                    cartIdx = jsonItem.getString("CartIdx");
                }
                // The upload time must be read before uploadCompleted below, which depends on it.
                if (!jsonItem.isNull("itemUploadCartID")) {
                    uploadState.cartID = jsonItem.optString("itemUploadCartID");
                }
                if (!jsonItem.isNull("itemUploadTime")) {
                    uploadState.uploadedCompleteTime = jsonItem.getString("itemUploadTime");
                }
                if (!jsonItem.isNull("selectPhotoTime")) {
                    uploadState.selectPhotoTime = jsonItem.getString("selectPhotoTime");
                }
                // Timestamps are stored as strings and parsed with Long.valueOf, matching how
                // toJson writes them.
                if (!jsonItem.isNull("timestampForDownload")) {
                    uploadState.timestampForDownload = Long.valueOf(jsonItem.getString("timestampForDownload"));
                }
                if (!jsonItem.isNull("timestampForUpload")) {
                    uploadState.timestampForUpload = Long.valueOf(jsonItem.getString("timestampForUpload"));
                }
                if (!jsonItem.isNull("timestampSelected")) {
                    uploadState.timestampSelected = Long.valueOf(jsonItem.getString("timestampSelected"));
                }
                if (!jsonItem.isNull("timestampFetched")) {
                    uploadState.timestampFetched = Long.valueOf(jsonItem.getString("timestampFetched"));
                }
                if (!jsonItem.isNull("uploadProgress")) {
                    uploadState.uploadProgress = Float.valueOf(jsonItem.getString("uploadProgress"));
                }
                // A stored completed flag is kept only when an upload time exists and is at most
                // 14 whole days old; integer division drops partial days. An upload 20 days ago
                // gives daysDiff 20 and forces false; one 14 days and 23 hours ago gives 14 and
                // keeps the stored value. An unparsable time throws and ends the constructor's
                // parsing.
                if (!jsonItem.isNull("uploadCompleted")) {
                    simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    if (uploadState.uploadedCompleteTime == null) {
                        uploadState.uploadCompleted = false;
                    } else {
                        Date date1 = simpleDateFormat.parse(uploadState.uploadedCompleteTime);
                        Date date2 = new Date();
                        long daysDiff = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
                        if (daysDiff > 14) {
                            uploadState.uploadCompleted = false;
                        } else {
                            uploadState.uploadCompleted = Boolean.valueOf(jsonItem.getString("uploadCompleted"));
                        }
                    }
                }
                if (!jsonItem.isNull("guid")) {
                    uploadState.guid = jsonItem.optString("guid");
                }
                // Accepts either an ordinal number or a Source name compared case-insensitively;
                // toJson writes the name, so its own output takes the name path. A non-number, or
                // a number out of range, throws and falls through to the name search. If no name
                // matches, the upload source keeps its current value, null for a new UploadState,
                // and source is set to that same value.
                if (!jsonItem.isNull("kCartPhotoSource")) {
                    String cartPhotoSourceString = jsonItem.getString("kCartPhotoSource");
                    try {
                        int cartPhotoSourceIndex = Integer.parseInt(cartPhotoSourceString);
                        uploadState.kCartPhotoSource = Source.values()[cartPhotoSourceIndex];
                    } catch (Exception e) {
                        try {
                            for (Source photoSource : Source.values()) {
                                if (photoSource.name().compareToIgnoreCase(cartPhotoSourceString) == 0) {
                                    uploadState.kCartPhotoSource = photoSource;
                                    break;
                                }
                            }
                        } catch (Exception e1) {
                            uploadState.kCartPhotoSource = Source.Local;
                        }
                    }
                    source = uploadState.kCartPhotoSource;
                }
                if (!jsonItem.isNull("uri")) {
                    uri = jsonItem.getString("uri");
                }
                if (!jsonItem.isNull("uriFallBack")) {
                    uriFallBack = jsonItem.getString("uriFallBack");
                }
                if (!jsonItem.isNull("preview")) {
                    preview = jsonItem.getString("preview");
                }
                if (!jsonItem.isNull("photoid")) {
                    photoId = jsonItem.getString("photoid");
                }
                // Both dimensions must be present; false keeps setImageSize from writing the cache
                // while the item is still being built.
                if (!jsonItem.isNull("imageWidth") && !jsonItem.isNull("imageHeight")) {
                    setImageSize(jsonItem.getInt("imageWidth"), jsonItem.getInt("imageHeight"), false);
                }
                if (!jsonItem.isNull("force4x6Paid")) {
                    setForce4x6Paid(jsonItem.getInt("force4x6Paid"));
                }
                if (!jsonItem.isNull("lastSelectSize")) {
                    setLastSelectSize(jsonItem.getString("lastSelectSize"));
                }
                if (!jsonItem.isNull("isJustForUpsell")) {
                    justForUpsell = jsonItem.optBoolean("isJustForUpsell", false);
                }
                if (!jsonItem.isNull("isFilted")) {
                    filtered = jsonItem.optBoolean("isFilted", false);
                }
                // Parsed in the device's default time zone; its own try means a bad date is
                // printed and skipped without stopping the remaining keys.
                if (!jsonItem.isNull("photoCreateTime")) {
                    try {
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date dateInClientTimezone = simpleDateFormat1.parse(jsonItem.optString("photoCreateTime"));
                        if (dateInClientTimezone != null) {
                            photoCreateTime = dateInClientTimezone.getTime();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (!jsonItem.isNull("file_size")) {
                    fileSize = jsonItem.optString("file_size");
                }
                if (!jsonItem.isNull("md5")) {
                    md5 = jsonItem.optString("md5");
                }
                // An absent orientation resets to -1, the unknown value.
                if (!jsonItem.isNull("client_ori")) {
                    this.orientation = jsonItem.getInt("client_ori");
                } else {
                    this.orientation = -1;
                }

                // Face data is not in the JSON; it is pulled from FaceDetectionManager by item id,
                // so an item restored before detection has a result gets none. A result without a
                // center point sets the center to -1, -1.
                WDFaceResult wdFaceResult = FaceDetectionManager.getInstance().getFaceResultById(itemId);
                if (wdFaceResult != null) {
                    PointF pointF = wdFaceResult.getCenterPoint();
                    List<WDFace> wdFaces = wdFaceResult.getFaces();
                    WDFace wdFace = wdFaceResult.getFace();
                    if (pointF != null) {
                        setFaceCenterX(pointF.x);
                        setFaceCenterY(pointF.y);

                    } else {
                        setFaceCenterX(-1);
                        setFaceCenterY(-1);
                    }
                    setFaces(wdFaces);
                    setFace(wdFace);
                }

                // The stored upsell files are loaded and then wiped, so the JSON alone decides the
                // item's upsell state; each add or set call below writes its file again. Missing
                // booleans are read with true passed as the fallback.
                if (!TextUtils.isEmpty(itemId)) {
                    loadUpsellingData();
                    clearUpsellingData();

                    JSONArray itemUpsellingArray = jsonItem.optJSONArray("upsellings");
                    if (itemUpsellingArray != null) {
                        for (int i = 0; i < itemUpsellingArray.length(); i++) {

                            addUpselling(itemUpsellingArray.getString(i));
                        }
                    }

                    JSONObject upsellingResults = jsonItem.optJSONObject("upselling_results");
                    if (upsellingResults != null) {
                        for (Iterator<String> iterator = upsellingResults.keys(); iterator.hasNext(); ) {

                            String key = iterator.next();
                            setUpsellingResult(key, LegacyUtils.optBooleanValue(upsellingResults, key, true));
                        }
                    }

                    JSONObject upsellingFinalResults = jsonItem.optJSONObject(KEY_UPSELLING_FINAL_RESULT);
                    if (upsellingFinalResults != null) {
                        for (Iterator<String> iterator = upsellingFinalResults.keys(); iterator.hasNext(); ) {

                            String key = iterator.next();
                            JSONObject finalResult = upsellingFinalResults.optJSONObject(key);
                            if (finalResult != null) {
                                setUpsellingFinalResult(key, LegacyUtils.optBooleanValue(finalResult, KEY_SELECTABLE, true), LegacyUtils.optBooleanValue(finalResult, KEY_SELECTED, true), LegacyUtils.optBooleanValue(finalResult, KEY_DISABLED, true));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stable key for a photo: ids starting with the fixed prefix tested here are used as they
         * are, and every other photo uses the MD5 hex of its path, or of its low-res path for the
         * two sources tested. A null photo gives null.
         */
        public static String getPhotoKey(Photo photo) {
            if (photo == null)
                return null;
            if (photo.id != null && photo.id.startsWith("FREEPRINTS")) {
                return photo.id;
            } else {
                return Md5Utils.md5Hex((photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) ? photo.lowResPath : photo.path);

            }
        }

        /**
         * Adds the current time in milliseconds to the photo key before hashing, so the same photo
         * added twice in different milliseconds gets two ids; key ab at 1000 ms hashes ab1000. A
         * null key is concatenated as the text null.
         */
        public static String makeItemId(Photo photo) {
            return Md5Utils.md5Hex(getPhotoKey(photo) + System.currentTimeMillis());
        }

        /**
         * Item fields without per-size data: upload flags and timestamps as strings,
         * photoCreateTime in the same pattern the JSON constructor parses, and the source by name
         * with Local used when it is null. CartIdx and guid are added only when non-empty, and
         * uploadProgress is not included. A failed put is printed and the partly filled object is
         * still returned.
         */
        public JSONObject toJson() {

            JSONObject json = new JSONObject();
            try {
                json.put("itemID", getItemId());
                if (!TextUtils.isEmpty(getCartIdx())) {
                    json.put("CartIdx", getCartIdx());
                }
                json.put("itemUploadCartID", uploadState.cartID);
                json.put("itemUploadTime", uploadState.uploadedCompleteTime);
                json.put("selectPhotoTime", uploadState.selectPhotoTime);
                json.put("timestampForUpload", String.valueOf(uploadState.timestampForUpload));
                json.put("timestampForDownload", String.valueOf(uploadState.timestampForDownload));
                json.put("timestampSelected", String.valueOf(uploadState.timestampSelected));
                json.put("timestampFetched", String.valueOf(uploadState.timestampFetched));
                json.put("uploadCompleted", String.valueOf(uploadState.uploadCompleted));
                if (!TextUtils.isEmpty(uploadState.guid)) {
                    json.put("guid", uploadState.guid);
                }

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                json.put("photoCreateTime", simpleDateFormat.format(new Date(photoCreateTime)));


                if (uploadState.kCartPhotoSource != null) {
                    json.put("kCartPhotoSource", uploadState.kCartPhotoSource.name());
                } else {
                    json.put("kCartPhotoSource", Source.Local.name());
                }
                json.put("uri", getUri());
                json.put("uriFallBack", getUriFallBack());
                json.put("preview", getPreview());
                json.put("imageWidth", getImageWidth());
                json.put("imageHeight", getImageHeight());
                json.put("force4x6Paid", getForce4x6Paid());
                json.put("lastSelectSize", getLastSelectSize());
                json.put("photoid", getPhotoId());
                json.put("isJustForUpsell", isJustForUpsell());
                json.put("useQuantityRecord", getUseQuantityRecord());
                json.put("client_ori", this.orientation);
                json.put("isFilted", isFiltered());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Cache form written by saveItem: one key per print size holding its count, finish and
         * edit settings, followed by the same item fields as toJson plus uploadProgress.
         */
        public JSONObject toCacheJson() {

            JSONObject jsonCartItem = new JSONObject();

            try {
                List<String> sizeList = getSizes();
                for (String size : sizeList) {
                    JSONObject jsonCartItemSize = new JSONObject();
                    jsonCartItemSize.put("count", getSizeCount(size));
                    jsonCartItemSize.put("finish", getFinish(size));
                    MDPhotoEditHelper.MDImageMeta editmeta = getSizeEditMeta(size);
                    if (editmeta != null) {
                        // Here the raw filterEffect value is written, where putImageMeta turns it
                        // into a grayed flag.
                        jsonCartItemSize.put("relativeZoom", editmeta.zoom);
                        jsonCartItemSize.put("rotate", editmeta.rotation);
                        jsonCartItemSize.put("relativeOffsetX", editmeta.offsetX);
                        jsonCartItemSize.put("relativeOffsetY", editmeta.offsetY);
                        jsonCartItemSize.put("flipped", editmeta.flipped);
                        jsonCartItemSize.put("filterEffect", editmeta.filterEffect);
                        jsonCartItemSize.put("bdr", editmeta.borderWidth);
                    }

                    jsonCartItem.put(size, jsonCartItemSize);
                }

                jsonCartItem.put("itemID", getItemId());

                if (!TextUtils.isEmpty(getCartIdx())) {
                    jsonCartItem.put("CartIdx", getCartIdx());
                }

                jsonCartItem.put("itemUploadCartID", uploadState.cartID);
                jsonCartItem.put("itemUploadTime", uploadState.uploadedCompleteTime);
                jsonCartItem.put("selectPhotoTime", uploadState.selectPhotoTime);
                jsonCartItem.put("timestampForUpload", String.valueOf(uploadState.timestampForUpload));
                jsonCartItem.put("timestampForDownload", String.valueOf(uploadState.timestampForDownload));
                jsonCartItem.put("timestampSelected", String.valueOf(uploadState.timestampSelected));
                jsonCartItem.put("timestampFetched", String.valueOf(uploadState.timestampFetched));
                jsonCartItem.put("uploadCompleted", String.valueOf(uploadState.uploadCompleted));
                jsonCartItem.put("uploadProgress", String.valueOf(uploadState.uploadProgress));
                if (!TextUtils.isEmpty(uploadState.guid)) {
                    jsonCartItem.put("guid", uploadState.guid);
                }

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                jsonCartItem.put("photoCreateTime", simpleDateFormat.format(new Date(photoCreateTime)));

                if (uploadState.kCartPhotoSource != null) {
                    jsonCartItem.put("kCartPhotoSource", uploadState.kCartPhotoSource.name());
                } else {
                    jsonCartItem.put("kCartPhotoSource", Source.Local.name());
                }
                jsonCartItem.put("uri", getUri());
                jsonCartItem.put("uriFallBack", getUriFallBack());
                jsonCartItem.put("preview", getPreview());
                jsonCartItem.put("imageWidth", getImageWidth());
                jsonCartItem.put("imageHeight", getImageHeight());
                jsonCartItem.put("force4x6Paid", getForce4x6Paid());
                jsonCartItem.put("lastSelectSize", getLastSelectSize());
                jsonCartItem.put("photoid", getPhotoId());
                jsonCartItem.put("isJustForUpsell", isJustForUpsell());
                jsonCartItem.put("useQuantityRecord", getUseQuantityRecord());
                jsonCartItem.put("client_ori", this.orientation);
                jsonCartItem.put("isFilted", isFiltered());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonCartItem;
        }

        /**
         * Sets a print count, flags the size in checkedSizes the first time a count of 10 or more
         * arrives, and resets that size's finish to matte on every call, so setFinish must come
         * after it to keep glossy. With save true the item is written through the cart that
         * getInstance returns at that moment.
         */
        public void setSizeCount(String size, int count, boolean save) {
            if (!checkedSizes.containsKey(size)) {
                if (count >= 10) {
                    checkedSizes.put(size, true);
                }
            }
            putSizeCount(size, count);

            size.replace('x', '×');

            finishes.put(size, MDCart.FINISH_MATTE);
            if (save) {
                MDCart.getInstance().saveItem(this);
            }
        }

        /**
         * Only stores the count: no finish reset, no checkedSizes update and no cache write, which
         * is why the parcel constructor uses it.
         */
        public void putSizeCount(String size, int count) {
            sizeCounts.put(size, count);
        }

        public void putUpsellCount(String size, int count) {
            upsellCounts.put(size, count);
        }

        public void removeUpsellCount(String size) {
            upsellCounts.remove(size);
        }


        /**
         * A null size or an absent entry counts as 0.
         */
        public int getUpsellCount(String size) {
            if (size == null)
                return 0;
            Integer count = upsellCounts.get(size);
            if (count == null)
                return 0;
            return count.intValue();
        }

        /**
         * A copy of the keys, including sizes whose count is 0; order follows the HashMap, not
         * insertion.
         */
        public List<String> getUpsellSizes() {
            Set<String> keysSet = upsellCounts.keySet();
            String[] keysStringArray = keysSet.toArray(new String[0]);
            ArrayList<String> keysArray = new ArrayList<>();
            Collections.addAll(keysArray, keysStringArray);
            return keysArray;
        }

        /**
         * Keeps only the upsell keys the product factory assigns to the given type. Types without
         * a case here, such as NORMAL_PRINT or ALL, get every key.
         */
        public List<String> getUpsellSizesOfType(UpsellProductType type) {
            Set<String> keysSet = upsellCounts.keySet();
            String[] keysStringArray = keysSet.toArray(new String[0]);
            ArrayList<String> keysArray = new ArrayList<>();

            switch (type) {
                case FRAME:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isFrame(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case EASEL:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isEasel(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case CANVAS_SHIP:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isCanvasShip(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case TSHIRT:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isTshirt(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case PILLOW:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isPillow(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case PLATE:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isPlate(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case WALLFRAME:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isWallframe(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case POSTER:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isPoster(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case TOTE:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isTote(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case GIFTBOX:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isGiftbox(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case MUG:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isMug(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case ACRYLIC:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isAcrylic(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case ORNAMENT:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isOrnament(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case JOURNAL:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isJournal(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case GROCERY:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isGrocery(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case PUZZLE:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isPuzzle(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case MAGNET:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isMagnet(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case BLANKET:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isBlanket(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case MASK:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isMask(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case POPSOCKET:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isPopsocket(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case DYNAMIC:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isDynamic(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case TILE:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isTile(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case WOODENHEART:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isWoodenheart(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                case PHOTOBUNDLE:
                    for (String key : keysStringArray) {
                        if (MyDealsProductFactory.getInstance().isPhotobundle(key)) {
                            keysArray.add(key);
                        }
                    }
                    break;
                default:
                    keysArray = (ArrayList<String>) getUpsellSizes();
                    break;
            }
            return keysArray;
        }

        /**
         * Stores edit settings for an upsell slot. The helper's layout is updated before
         * computeRelativeMeta so the settings match its current geometry, and the frame size is
         * attached so addSizeDetails can send frame_style. A null slot, null helper or null
         * computed meta leaves editMetas unchanged.
         */
        public void setEditMeta(String slotName, MDPhotoEditHelper photoEditHelper) {
            if (slotName == null)
                return;

            if (photoEditHelper != null) {
                photoEditHelper.updateLayout();
                MDPhotoEditHelper.MDImageMeta imageMeta = photoEditHelper.computeRelativeMeta();
                if (imageMeta != null) {
                    imageMeta.frameSize = photoEditHelper.getFrameSize();
                    editMetas.put(slotName, imageMeta);
                }
            }
        }

        public MDPhotoEditHelper.MDImageMeta getEditMeta(String size) {
            if (size == null)
                return null;

            return editMetas.get(size);
        }

        public void removeEditMeta(String size) {
            editMetas.remove(size);
        }

        /**
         * Sets the count and captures edit settings from the helper in one step; the settings are
         * skipped when the helper is null.
         */
        public void setUpsellWithHelper(String size, int count, MDPhotoEditHelper photoEditHelper) {
            putUpsellCount(size, count);
            setEditMeta(size, photoEditHelper);
        }

        /**
         * A null meta keeps any settings already stored for that size.
         */
        public void setUpsellWithMeta(String size, int count, MDPhotoEditHelper.MDImageMeta photoEditMeta) {
            putUpsellCount(size, count);
            if (photoEditMeta != null)
                editMetas.put(size, photoEditMeta);
        }

        /**
         * Drops both the count and the edit settings, so the size leaves getUpsellSizes.
         */
        public void removeUpsell(String size) {
            removeUpsellCount(size);
            removeEditMeta(size);
        }

        /**
         * Returns the settings of the requested size when it is ordered, even if those are null.
         * Otherwise it looks at the ordered sizes: if any of them lacks settings the result is
         * null, else it is a copy of the first found in HashMap order. For example, with 4x6
         * holding settings and 5x7 holding none, asking for 8x10 gives null; with no ordered sizes
         * at all it also gives null.
         */
        public MDPhotoEditHelper.MDImageMeta findSizeEditMeta(String size) {
            if (hasSize(size)) {
                return getSizeEditMeta(size);
            }

            MDPhotoEditHelper.MDImageMeta ret = null;
            List<String> sizes = getSizes();
            for (String s : sizes) {
                if (hasSize(s)) {
                    MDPhotoEditHelper.MDImageMeta o = getSizeEditMeta(s);
                    if (o == null) {
                        return null;
                    } else {
                        if (ret == null) {
                            ret = new MDPhotoEditHelper.MDImageMeta(o);
                        }
                    }
                }
            }
            return ret;
        }

        public String getLastSelectSize() {
            return lastSelectSize;
        }

        public void setLastSelectSize(String value) {
            lastSelectSize = value;
        }

        public int getForce4x6Paid() {
            return force4x6Paid;
        }

        public void setForce4x6Paid(int value) {
            force4x6Paid = value;
        }

        /**
         * With save true the new size is written to the item's cache file at once.
         */
        public void setImageSize(int width, int height, boolean save) {
            this.width = width;
            this.height = height;
            if (save) {
                MDCart.getInstance().saveItem(this);
            }
        }

        public int getImageWidth() {
            return width;
        }

        public int getImageHeight() {
            return height;
        }

        /**
         * Width over height within the tolerance band counts as square: 1000 by 1080 gives 0.93
         * and is square, 1000 by 1200 gives 0.83 and is not. A height of 0 is never square.
         */
        public boolean isSquare() {
            if (height == 0)
                return false;
            float aspectRatio = (float) width / (float) height;
            return aspectRatio >= 1 - aspectTolerance && aspectRatio <= 1 + aspectTolerance;
        }

        /**
         * Square wins over landscape and portrait, so the three are exclusive; with height 0 and a
         * positive width this reports landscape.
         */
        public boolean isLandscape() {
            if (isSquare() == true)
                return false;
            return width > height;
        }

        public boolean isPortrait() {
            if (isSquare() == true)
                return false;
            return width < height;
        }

        public int getSizeCount(String size) {
            Integer count = sizeCounts.get(size);
            return count == null ? 0 : count.intValue();
        }

        /**
         * Adds every print size count, and the upsell counts too when asked. With 4x6 at 2, 5x7 at
         * 1 and one mug upsell, false gives 3 and true gives 4.
         */
        public int getTotalCount(boolean includeUpsellings) {
            int ret = 0;
            List<String> sizeList = getSizes();
            for (String size : sizeList) {
                ret += getSizeCount(size);
            }

            if (includeUpsellings) {
                sizeList = getUpsellSizes();
                for (String size : sizeList) {
                    ret += getUpsellCount(size);
                }
            }

            return ret;
        }

        /**
         * The comparison is case-insensitive and anything other than matte becomes glossy: Matte
         * stores MATTE, satin stores GLOSSY. A null finish throws.
         */
        public void setFinish(String size, String finish) {
            boolean finishMatte = finish.equalsIgnoreCase(FINISH_MATTE);
            finishes.put(size, finishMatte ? FINISH_MATTE : FINISH_GLOSSY);
        }

        /**
         * A size without a stored finish is matte; the global matte switch only matters for sizes
         * that have one.
         */
        public String getFinish(String size) {
            if (finishes.containsKey(size)) {
                if (MDCart.forceMatteFinish) {
                    return FINISH_MATTE;
                } else {
                    return finishes.get(size);
                }
            } else {
                return FINISH_MATTE;
            }
        }

        public List<String> getSizes() {
            Set<String> keysSet = sizeCounts.keySet();
            String[] keysStringArray = keysSet.toArray(new String[0]);
            ArrayList<String> keysArray = new ArrayList<>();
            Collections.addAll(keysArray, keysStringArray);
            return keysArray;
        }

        /**
         * True only for a size with a count above zero.
         */
        public boolean hasSize(String size) {
            return sizeCounts != null && sizeCounts.containsKey(size) && sizeCounts.get(size) > 0;
        }

        public String getItemId() {
            return itemId;
        }

        /**
         * Changing the id reloads the three upsell stores from that id's files, replacing each
         * in-memory value whose file exists.
         */
        public void setItemId(String id) {
            this.itemId = id;
            loadUpsellingData();
        }

        public String getCartItemId() {
            return itemId;
        }

        public UploadState getUploadState() {
            return uploadState;
        }

        public void setUploadState(UploadState state) {
            uploadState = state;
        }

        /**
         * Logs and stores the settings, then writes the item's cache file through the current
         * cart. A null meta throws on the log call before anything is stored.
         */
        public void setSizeEditMeta(String size, MDPhotoEditHelper.MDImageMeta exif) {
            Logger.i("Exif", exif.toString());
            sizeEditMetas.put(size, exif);
            MDCart.getInstance().saveItem(this);
        }

        public MDPhotoEditHelper.MDImageMeta getSizeEditMeta(String size) {
            if (!sizeEditMetas.containsKey(size)) {
                return null;
            }
            return sizeEditMetas.get(size);
        }

        public String getUri() {
            return uri;
        }

        public String getUriFallBack() {
            return uriFallBack;
        }

        /**
         * Writes the cache only when an item with this id is already in the current cart, so an
         * item still being built creates no file.
         */
        public void setUriFallBack(String uri) {
            uriFallBack = uri;
            MDCartItem item = MDCart.getInstance().findItemById(itemId);
            if (item != null) {
                MDCart.getInstance().saveItem(this);
            }
        }

        /**
         * The cart lookup uses the id passed in rather than this item's id, while the save writes
         * this item.
         */
        public void setUri(String uri, String id) {
            this.uri = uri;
            MDCartItem item = MDCart.getInstance().findItemById(id);
            if (item != null) {
                MDCart.getInstance().saveItem(this);
            }
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public Source getSource() {
            return source;
        }

        public String getCartIdx() {
            return cartIdx;
        }

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId, boolean save) {
            this.photoId = photoId;
            if (save) {
                MDCart.getInstance().saveItem(this);
            }
        }

        public String getResultPhotoUri() {
            return resultPhotoUri;
        }

        public void setResultPhotoUri(String resultPhotoUriString) {
            this.resultPhotoUri = resultPhotoUriString;
        }

        public void setResultLowResPhotoUri(String resultLowResPhotoUriString) {
            this.resultLowResPhotoUri = resultLowResPhotoUriString;
        }

        public boolean isJustForUpsell() {
            return justForUpsell;
        }

        /**
         * Unlike most setters here, this one writes the cache file immediately.
         */
        public void setJustForUpsell(boolean isJustForUpsell) {
            justForUpsell = isJustForUpsell;
            MDCart.getInstance().saveItem(this);
        }

        public boolean isFiltered() {
            return filtered;
        }

        /**
         * Filtered items get no entry of their own in buildOrderJson or writeSubmitFile.
         */
        public void setFiltered(boolean isFilted) {
            filtered = isFilted;
        }

        public long getPhotoCreateTime() {
            return photoCreateTime;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getMd5() {
            return md5;
        }

        public int getUseQuantityRecord() {
            return useQuantityRecord;
        }

        public void setUseQuantityRecord(int useQuantityRecord) {
            this.useQuantityRecord = useQuantityRecord;
        }

        public double getFaceCenterX() {
            return faceCenterX;
        }

        public void setFaceCenterX(double faceCenterX) {
            this.faceCenterX = faceCenterX;
        }

        public double getFaceCenterY() {
            return faceCenterY;
        }

        public void setFaceCenterY(double faceCenterY) {
            this.faceCenterY = faceCenterY;
        }

        /**
         * A null result changes nothing. Without a center point the old center stays, while face
         * and faces are always replaced by the result's values.
         */
        public void setFaceResult(WDFaceResult wdFaceResult) {
            if (wdFaceResult != null) {
                if (wdFaceResult.getCenterPoint() != null) {
                    faceCenterX = wdFaceResult.getCenterPoint().x;
                    faceCenterY = wdFaceResult.getCenterPoint().y;
                }
                face = wdFaceResult.getFace();
                faces = wdFaceResult.getFaces();
            }
        }

        public WDFace getFace() {
            return face;
        }

        public void setFace(WDFace face) {
            this.face = face;
        }

        public List<WDFace> getFaces() {
            return faces;
        }

        public void setFaces(List<WDFace> faceList) {
            faces = faceList;
        }

        /**
         * Looks only at the main face, not the faces list; initEditHelper uses it to decide
         * whether to load face data.
         */
        public boolean hasFace() {
            return (face != null);
        }

        public static final Creator<MDCartItem> CREATOR = new Creator<MDCartItem>() {
            @Override
            public MDCartItem createFromParcel(Parcel in) {
                return new MDCartItem(in);
            }

            @Override
            public MDCartItem[] newArray(int size) {
                return new MDCartItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must mirror the parcel constructor field for field. The three size maps are written as a
         * count followed by key and value pairs; finishes, checkedSizes, editMetas and the upsell
         * flags are not written, and the reader reloads the flags from their files. Any exception
         * is printed and writing stops at that point.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            try {
                out.writeString(itemId);
                out.writeString(uri);
                out.writeString(uriFallBack);
                out.writeString(preview);
                out.writeSerializable(uploadState);
                out.writeString(tag);
                out.writeString(lastSelectSize);
                out.writeInt(source == null ? -1 : source.ordinal());
                out.writeString(cartIdx);
                out.writeString(photoId);

                out.writeString(resultPhotoUri);
                out.writeString(resultLowResPhotoUri);
                out.writeInt(width);
                out.writeInt(height);
                out.writeInt(orientation);

                out.writeString(fileSize);
                out.writeString(md5);
                out.writeInt(force4x6Paid);
                out.writeLong(photoCreateTime);
                out.writeInt(sizeCounts.size());
                for (Map.Entry<String, Integer> entry : sizeCounts.entrySet()) {
                    out.writeString(entry.getKey());
                    out.writeInt(entry.getValue());
                }

                out.writeInt(sizeEditMetas.size());
                for (Map.Entry<String, MDPhotoEditHelper.MDImageMeta> entry : sizeEditMetas.entrySet()) {
                    out.writeString(entry.getKey());
                    out.writeParcelable(entry.getValue(), flags);
                }

                out.writeInt(upsellCounts.size());
                for (Map.Entry<String, Integer> entry : upsellCounts.entrySet()) {
                    out.writeString(entry.getKey());
                    out.writeInt(entry.getValue());
                }

                out.writeByte((byte) (justForUpsell ? 1 : 0));
                out.writeInt(useQuantityRecord);
                out.writeDouble(faceCenterX);
                out.writeDouble(faceCenterY);
                out.writeLong(lastModified);
                out.writeInt(status);
                out.writeParcelable(face, flags);
                out.writeTypedList(faces);
                out.writeByte((byte) (filtered ? 1 : 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wraps the slot and photo sizes in a layout with an empty frame rectangle, then hands it
         * to initEditHelper.
         */
        public MDPhotoEditHelper createEditHelper(String slotName, SizeF slotSize, SizeF photoSize, MDPhotoEditHelper.Dimensions bitmapSize, boolean layout) {

            MDDealPhotoLayout MDDealPhotoLayout = new MDDealPhotoLayout(slotName, slotSize, photoSize, new RectF(0, 0, 0, 0), bitmapSize);
            return initEditHelper(MDDealPhotoLayout, bitmapSize, layout);
        }

        /**
         * Same as createEditHelper with the slot size given as two floats.
         */
        public MDPhotoEditHelper createEditHelperWithSlotSize(String slotName, float slotWidth, float slotHeight, SizeF photoSize, MDPhotoEditHelper.Dimensions bitmapSize, boolean layout) {

            MDDealPhotoLayout MDDealPhotoLayout = new MDDealPhotoLayout(slotName, slotWidth, slotHeight, photoSize, new RectF(0, 0, 0, 0), bitmapSize);
            return initEditHelper(MDDealPhotoLayout, bitmapSize, layout);
        }

        /**
         * Without usable bitmap dimensions (null, or a width or height of 0) only the layout is
         * updated and no face data is applied. Otherwise the item's face data is loaded when a
         * main face exists, and resetToFaceDetection then updateLayout run in that order in every
         * case.
         */
        public MDPhotoEditHelper initEditHelper(MDPhotoEditHelper photoEditHelper, MDPhotoEditHelper.Dimensions bitmapSize, boolean layout) {

            if (bitmapSize == null || bitmapSize.getWidth() == 0 || bitmapSize.getHeight() == 0) {
                Logger.e("MDCart", "initEditInfo--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null");
                photoEditHelper.updateLayout();
                return photoEditHelper;
            }

            if (hasFace()) {
                photoEditHelper.loadFromCartItem(this);
            }

            photoEditHelper.resetToFaceDetection();
            photoEditHelper.updateLayout();

            return photoEditHelper;
        }

        /**
         * The label is kept in the tag field, which the parcel carries.
         */
        public String getLabel() {
            return tag;
        }

        public void setLabel(String label) {
            tag = label;
        }

        /** The photo's name from the picker; kept with the item while the deals flow runs. */
        private String extraInfo;

        public void setExtraInfo(String info) {
            extraInfo = info;
        }

        /** A photo the customer ordered, as opposed to one added only for a deal. */
        public boolean isPrimary() {
            return !isJustForUpsell();
        }

        /** An item without a preview of its own is previewed by its photo. */
        public void refreshPreview() {
            if (TextUtils.isEmpty(preview)) {
                preview = uri;
            }
        }
    }

    /**
     * Reads in the order writeToParcel wrote; the leading format int is read and ignored. Fields
     * not in the parcel keep their initializers, so the cart type is NormalPrint and the
     * application Context is not set.
     */
    private MDCart(Parcel in) {
        in.readInt();

        cartGuid = in.readString();
        // Items are rebuilt through MDCartItem's CREATOR, each reloading its upsell flags from its
        // files.
        cartItems = new Vector(in.readArrayList(MDCartItem.class.getClassLoader()));
        promoCode = in.readString();
        minPrice = in.readDouble();
        maxPrice = in.readDouble();
        boolean[] booleans = new boolean[3];
        in.readBooleanArray(booleans);
        ignoreUpsell = booleans[0];
        forceFpPhotoFill = booleans[1];
        isReorder = booleans[2];
        shippingAddress = (HashMap<String, String>) in.readHashMap(HashMap.class.getClassLoader());
        promoOverlayCode = in.readString();
        deepLinkPromoCode = in.readString();
        notificationPromoCode = in.readString();
        reorderId = in.readString();
    }

    public static final Creator<MDCart> CREATOR = new Creator<MDCart>() {
        @Override
        public MDCart createFromParcel(Parcel in) {
            return new MDCart(in);
        }

        @Override
        public MDCart[] newArray(int size) {
            return new MDCart[size];
        }
    };

    /**
     * Keeps one cart per CartType, created on first request. currentCartType chooses which one
     * getInstance returns, so switching it changes the target of every MDCart.getInstance call,
     * including those inside item setters and path helpers.
     */
    public static class CartHolder {

        private static MDCart normalPrintCart;
        private static MDCart pcuDeepLinkCart;
        private static MDCart drawerCart;
        private static CartType currentCartType = CartType.NormalPrint;

        /**
         * Only switches the type; the cart for it is created lazily on the next getInstance.
         */
        public static void setCartType(CartType type) {
            currentCartType = type;
        }

        static MDCart getCart() {
            return getCartForType(currentCartType);
        }

        /**
         * Locks on the MDCart class so two threads asking for the same type at once get one cart.
         * A new cart gets a fresh guid through startNewCart, which also writes it to preferences.
         */
        private static MDCart getCartForType(CartType type) {
            synchronized (MDCart.class) {
                MDCart cart;
                switch (type) {
                    case PCUFromDeekLink:
                        if (pcuDeepLinkCart == null) {
                            pcuDeepLinkCart = new MDCart(AppState.getApplication(), CartType.PCUFromDeekLink);
                            pcuDeepLinkCart.startNewCart();
                        }
                        cart = pcuDeepLinkCart;
                        break;

                    case MyDealFromDrawer:
                        if (drawerCart == null) {
                            drawerCart = new MDCart(AppState.getApplication(), CartType.MyDealFromDrawer);
                            drawerCart.startNewCart();
                        }
                        cart = drawerCart;
                        break;

                    default:
                        if (normalPrintCart == null) {
                            normalPrintCart = new MDCart(AppState.getApplication(), CartType.NormalPrint);
                            normalPrintCart.startNewCart();
                        }
                        cart = normalPrintCart;
                        break;

                }
                return cart;
            }
        }

        /**
         * Forgets the cart of the current type so the next getInstance builds a new one;
         * references already held elsewhere keep pointing at the old object.
         */
        static void clearCartForType() {
            switch (currentCartType) {
                case PCUFromDeekLink:
                    pcuDeepLinkCart = null;
                    break;

                case MyDealFromDrawer:
                    drawerCart = null;
                    break;

                default:
                    normalPrintCart = null;
                    break;
            }
        }
    }


    /**
     * Each value has its own cart in CartHolder and its own guid preference key, the enum name
     * followed by mydealslib_cart_guid.
     */
    public enum CartType {
        NormalPrint, PCUFromDeekLink, MyDealFromDrawer
    }

    public static MDCart getInstance() {
        return CartHolder.getCart();
    }

    /**
     * Starts with empty items and address; the guid is assigned by startNewCart, which CartHolder
     * calls right after. The lookup key is the type name plus a suffix, for example
     * NormalPrintmydealslib_cart_guid, the same key startNewCart writes.
     */
    private MDCart(Application app, CartType type) {
        cartType = type;
        this.application = app;
        cartItems = new Vector<>();
        shippingAddress = new HashMap<>();
        if (SecurePreferencesManager.getInstance().getString(type + "mydealslib_cart_guid", "-1").equals("-1") && (CartType.NormalPrint == type)) {
            SecurePreferencesManager.getInstance().getString("mydealslib_cart_guid", "-1");
        }
    }

    /**
     * Path of an item's cache file: the CartItems path in app files, the current cart's guid, then
     * the item id with a .psl extension, for example CartItems/<guid>/abc.psl. If the files path
     * is null or empty it falls back to the app cache dir when external storage is not mounted on
     * a tablet, else to the DeviceUtils cache dir. The guid comes from getInstance, not from any
     * particular cart.
     */
    public static String getCartItemFilePath(Context context, String guid) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String dir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/" + MDCart.getInstance().getCartGuid() + "/";
        return dir + guid + ".psl";
    }

    /**
     * Same base directory as getCartItemFilePath but without a guid, so every cart shares the mug
     * folder. The folder is created when absent, and the result of mkdirs is not checked.
     */
    public static String getMugDir(Context context) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String userFileBaseDir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/";
        String mugFileDir = userFileBaseDir + "mug/";
        File targetFile = new File(mugFileDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return mugFileDir;
    }

    /**
     * Same as getMugDir with a pillow folder.
     */
    public static String getPillowDir(Context context) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String userFileBaseDir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/";
        String pillowFileDir = userFileBaseDir + "pillow/";
        File targetFile = new File(pillowFileDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return pillowFileDir;
    }

    /**
     * Same as getMugDir with a dynamic folder.
     */
    public static String getDynamicDir(Context context) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String userFileBaseDir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/";
        String dynamicFileDir = userFileBaseDir + "dynamic/";
        File targetFile = new File(dynamicFileDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return dynamicFileDir;
    }

    /**
     * Same as getMugDir with a journal folder.
     */
    public static String getJournalDir(Context context) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String userFileBaseDir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/";
        String journalFileDir = userFileBaseDir + "journal/";
        File targetFile = new File(journalFileDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return journalFileDir;
    }

    /**
     * Same as getMugDir with a blanket folder.
     */
    public static String getBlanketDir(Context context) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String userFileBaseDir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/";
        String dir = userFileBaseDir + "blanket/";
        File targetFile = new File(dir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return dir;
    }

    /**
     * Same as getMugDir with a dreamy folder.
     */
    public static String getDreamyDir(Context context) {
        String path = context.getFileStreamPath("CartItems").getPath();
        String userFileBaseDir = (path == null || path.isEmpty()
                ? !"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()
                        ? context.getCacheDir().getPath()
                        : DeviceUtils.getCacheDir(context).getPath()
                : path) + "/";
        String dir = userFileBaseDir + "dreamy/";
        File targetFile = new File(dir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        return dir;
    }

    /**
     * Keeps the bitmap in memory and saves it as a JPEG named by the current time in milliseconds
     * at the root of external storage. The path LegacyUtils returns is stored in the field and in
     * preferences.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
        String filePath = Environment.getExternalStorageDirectory() + "/";
        String fileName = System.currentTimeMillis() + ".jpg";
        previewPath = LegacyUtils.saveBitmapToFile(bitmap, filePath + File.separator + fileName);
        SecurePreferencesManager.getInstance().putString("mydealsPreviewPath", previewPath);
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * Falls back to the stored path once per object; gives null when no preview was ever saved.
     */
    public String getPreviewPath() {
        if (previewPath == null) {
            previewPath = SecurePreferencesManager.getInstance().getString("mydealsPreviewPath", (String) null);
        }
        return previewPath;
    }

    /**
     * Builds only the items array: product entries from addProductItems first, then each cart
     * item, then upsellItem. A parsed copy is cached as shippingAddressJson and another fresh copy
     * is returned; any exception returns null.
     */
    public JSONObject buildOrderJson(UpsellProductType type) {

        org.json.simple.JSONObject simpleJsonOut = new org.json.simple.JSONObject();
        try {
            org.json.simple.JSONArray currentArray = new org.json.simple.JSONArray();
            simpleJsonOut.put("items", currentArray);

            addProductItems(type, currentArray);
            List<MDCartItem> items = getItems();
            for (MDCartItem item : items) {
                addItemToOrder(currentArray, item, type);
            }

            if (upsellItem != null) {
                addItemToOrder(currentArray, upsellItem, type);
            }
            // The simple-JSON tree is serialised and reparsed into org.json, so the cached copy
            // and the returned one share no objects.
            JSONObject cartJson = new JSONObject(simpleJsonOut.toJSONString());
            setShippingAddressJson(cartJson);

            return new JSONObject(simpleJsonOut.toJSONString());
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends one order entry for an item, or nothing. Filtered items are skipped, and for normal
     * prints so are items with no print count. Other types take their sizes from addSizeDetails;
     * normal prints list each print size with a count above zero and then add the item's upsell
     * sizes. If no size made it in, no entry is added.
     */
    private void addItemToOrder(org.json.simple.JSONArray currentArray, MDCartItem item, UpsellProductType type) {
        if (item.isFiltered()) {
            return;
        }

        if (type == UpsellProductType.NORMAL_PRINT) {
            int itemCount = item.getTotalCount(false);
            if (itemCount + 0 == 0) {
                return;
            }
        }
        org.json.simple.JSONObject newJsonItem;
        org.json.simple.JSONObject jsonItemSize = new org.json.simple.JSONObject();

        if (type != UpsellProductType.NORMAL_PRINT) {
            addSizeDetails(jsonItemSize, type, item);
        } else {
            List<String> sizeList = item.getSizes();
            for (String size : sizeList) {
                org.json.simple.JSONObject sizeDetail = new org.json.simple.JSONObject();
                int count = item.getSizeCount(size);
                if (count <= 0) {
                    continue;
                }
                sizeDetail.put("count", count);
                sizeDetail.put("finish", item.getFinish(size));
                MDPhotoEditHelper.MDImageMeta exif = item.getSizeEditMeta(size);
                putImageMeta(sizeDetail, exif);
                // Keys are sent with x in place of the multiplication sign, so 4×6 becomes 4x6.
                jsonItemSize.put(size.replace('×', 'x'), sizeDetail);
            }

            // addSizeDetails is called once per upsell key, but each call covers all sizes of the
            // manager's current type, so further calls rewrite the same keys.
            List<String> upsellings = item.getUpsellSizes();
            for (String upselling : upsellings) {
                addSizeDetails(jsonItemSize, UpsellManager.getInstance().getProductType(), item);
            }
        }

        if (jsonItemSize.size() <= 0) {
            return;
        }
        newJsonItem = new org.json.simple.JSONObject();
        currentArray.add(newJsonItem);
        newJsonItem.put("sizes", jsonItemSize);
        newJsonItem.put("itemID", item.getItemId());
        newJsonItem.put("itemUploadTime", item.uploadState.uploadedCompleteTime);
        if (!TextUtils.isEmpty(item.uploadState.guid)) {
            newJsonItem.put("guid", item.uploadState.guid);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        newJsonItem.put("photoCreateTime", simpleDateFormat.format(new Date(item.photoCreateTime)));

        // 0 and -1 are told apart: -1 leaves client_ori out, 0 is changed to 1 on the item itself
        // and sent as 1, and other values go as they are.
        if (item.orientation >= 0) {
            if (item.orientation == 0) {
                item.orientation = 1;
            }
            newJsonItem.put("client_ori", item.orientation);
        }
        if (item.fileSize != null) {
            newJsonItem.put("file_size", item.fileSize);
        }
        if (item.md5 != null) {
            newJsonItem.put("md5", item.md5);
        }
        if (!TextUtils.isEmpty(item.getCartIdx())) {
            newJsonItem.put(MDCart.KEY_CART_IDX, item.getCartIdx());
        }
        Source source = item.getUploadState().kCartPhotoSource;
        // Lower-case source name, local when none is set.
        newJsonItem.put("itemSource", (source == null ? Source.Local : source).name().toLowerCase());
        // Per-item upsell data is sent only when non-empty; the JSON constructor reads these same
        // keys back.
        if (item.getUpsellings() != null && item.getUpsellings().size() > 0) {
            newJsonItem.put("upsellings", new ArrayList<>(item.getUpsellings()));
        }

        if (item.getUpsellingResults() != null && item.getUpsellingResults().size() > 0) {
            newJsonItem.put("upselling_results", item.getUpsellingResults());
        }

        if (item.getUpsellingFinalResults() != null && item.getUpsellingFinalResults().size() > 0) {
            newJsonItem.put(MDCart.KEY_UPSELLING_FINAL_RESULT, item.getUpsellingFinalResults());
        }

        if (!TextUtils.isEmpty(UpsellManager.getInstance().getSource())) {
            newJsonItem.put("source", UpsellManager.getInstance().getSource());
        }
    }

    /**
     * Writes the full order as gzip-compressed UTF-8 JSON to a temp file and returns its absolute
     * path. Returns "" when creating, writing or closing the file fails.
     */
    public String writeSubmitFile(UpsellProductType type) {

        org.json.simple.JSONObject simpleJsonOut = new org.json.simple.JSONObject();
        try {
            // Header fields first; the items array is filled below in the same order
            // buildOrderJson uses.
            simpleJsonOut.put("clientVersion", clientVersion);
            simpleJsonOut.put("cartVersion", "1.3");
            simpleJsonOut.put("os", LegacyUtils.getDeviceModel());

            if (isReorder && reorderId != null && !TextUtils.isEmpty(reorderId)) {
                simpleJsonOut.put("is_reorder", isReorder);
                simpleJsonOut.put("reorder_id", reorderId);
            }

            // Per-source tally of the cart items sent below, indexed by ordinal minus Local's
            // ordinal; only normal print orders report it.
            int countPhotoFromSources[] = new int[Source.values().length];

            simpleJsonOut.put("locale", CountryChecks.getLocaleString());

            // Promo codes are sent only for normal prints or when UpsellSource reports the mode as
            // from the drawer or from a deep link. Each later check overwrites the earlier, so the
            // user code beats overlay, overlay beats notification, and notification beats deep
            // link. With no user code, deep link A and overlay B, the file gets B with type
            // overlay.
            UpsellSource source = UpsellManager.getInstance().getMode();
            if (type == UpsellProductType.NORMAL_PRINT || UpsellSource.isFromDrawer(source) || UpsellSource.isFromDeeplink(source)) {
                if (TextUtils.isEmpty(promoCode) && !TextUtils.isEmpty(deepLinkPromoCode)) {
                    simpleJsonOut.put("promoCode", deepLinkPromoCode);
                    simpleJsonOut.put("promoType", "deeplink");
                }
                if (TextUtils.isEmpty(promoCode) && !TextUtils.isEmpty(notificationPromoCode)) {
                    simpleJsonOut.put("promoCode", notificationPromoCode);
                    simpleJsonOut.put("promoType", "notification_promocode");
                }
                if (TextUtils.isEmpty(promoCode) && !TextUtils.isEmpty(promoOverlayCode)) {
                    simpleJsonOut.put("promoCode", promoOverlayCode);
                    simpleJsonOut.put("promoType", "overlay");
                }

                if (!TextUtils.isEmpty(promoCode)) {
                    simpleJsonOut.put("promoCode", promoCode);
                    simpleJsonOut.put("promoType", "user");
                }
            }

            simpleJsonOut.put("shippingMethod", shippingMethod);
            simpleJsonOut.put("ShippingAddress", new JSONObject(shippingAddress));
            simpleJsonOut.put(KEY_FORCE_FP_PHOTO_FILL, forceFpPhotoFill);
            simpleJsonOut.put("cartID", getCartGuid());

            // refCartIds is sent only when it has at least one key.
            if (refCartIds != null && refCartIds.length() > 0) {
                simpleJsonOut.put("refCartIDs", refCartIds);
            }

            org.json.simple.JSONArray currentArray = new org.json.simple.JSONArray();
            simpleJsonOut.put("items", currentArray);

            // This loop repeats addItemToOrder's rules with two differences: it counts each sent
            // item's source, and it leaves out the per-item upsell keys.
            addProductItems(type, currentArray);
            List<MDCartItem> items = getItems();
            for (MDCartItem item : items) {
                if (item.isFiltered()) {
                    continue;
                }

                if (type == UpsellProductType.NORMAL_PRINT) {
                    int itemCount = item.getTotalCount(false);
                    if (itemCount + 0 == 0) {
                        continue;
                    }
                }
                org.json.simple.JSONObject newJsonItem;
                org.json.simple.JSONObject jsonItemSize = new org.json.simple.JSONObject();

                if (type != UpsellProductType.NORMAL_PRINT) {
                    addSizeDetails(jsonItemSize, type, item);
                } else {
                    List<String> sizeList = item.getSizes();
                    for (String size : sizeList) {
                        org.json.simple.JSONObject sizeDetail = new org.json.simple.JSONObject();
                        int count = item.getSizeCount(size);
                        if (count <= 0) {
                            continue;
                        }
                        sizeDetail.put("count", count);
                        sizeDetail.put("finish", item.getFinish(size));
                        MDPhotoEditHelper.MDImageMeta exif = item.getSizeEditMeta(size);
                        putImageMeta(sizeDetail, exif);
                        jsonItemSize.put(size.replace('×', 'x'), sizeDetail);
                    }

                    List<String> upsellings = item.getUpsellSizes();
                    for (String upselling : upsellings) {
                        addSizeDetails(jsonItemSize, UpsellManager.getInstance().getProductType(), item);
                    }
                }

                if (jsonItemSize.size() <= 0) {
                    continue;
                }
                newJsonItem = new org.json.simple.JSONObject();
                currentArray.add(newJsonItem);
                newJsonItem.put("sizes", jsonItemSize);
                newJsonItem.put("itemID", item.getItemId());
                newJsonItem.put("itemUploadTime", item.uploadState.uploadedCompleteTime);
                if (!TextUtils.isEmpty(item.uploadState.guid)) {
                    newJsonItem.put("guid", item.uploadState.guid);
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                newJsonItem.put("photoCreateTime", simpleDateFormat.format(new Date(item.photoCreateTime)));

                if (item.orientation >= 0) {
                    if (item.orientation == 0) {
                        item.orientation = 1;
                    }
                    newJsonItem.put("client_ori", item.orientation);
                }
                if (item.fileSize != null) {
                    newJsonItem.put("file_size", item.fileSize);
                }
                if (item.md5 != null) {
                    newJsonItem.put("md5", item.md5);
                }
                if (!TextUtils.isEmpty(item.getCartIdx())) {
                    newJsonItem.put(MDCart.KEY_CART_IDX, item.getCartIdx());
                }
                // getSource turns a null source into Local and stores it, so the counted index
                // always has a source to come from.
                Source source_2 = item.getUploadState().getSource();
                countPhotoFromSources[source_2.ordinal() - Source.Local.ordinal()]++;
                newJsonItem.put("itemSource", source_2.name().toLowerCase());
                if (!TextUtils.isEmpty(UpsellManager.getInstance().getSource())) {
                    newJsonItem.put("source", UpsellManager.getInstance().getSource());
                }
            }
            // upsellItem goes through addItemToOrder, so it is not counted in the source tally.
            if (upsellItem != null) {
                addItemToOrder(currentArray, upsellItem, type);
            }
            // Rounded to two decimals with the US locale so the decimal mark is a dot, then sent
            // as a float, or as the string if parsing fails. 19.999 becomes 20.00 and is sent as
            // 20.0; the unset -1 is not sent.
            if (MDCart.this.getPriceTotal() > -0.001f) {
                String priceStr = String.format(Locale.US, "%.2f", MDCart.this.getPriceTotal());
                try {
                    float fValue = Float.parseFloat(priceStr);
                    simpleJsonOut.put("priceTotal", fValue);
                } catch (Exception e) {
                    simpleJsonOut.put("priceTotal", priceStr);
                }
            }

            // Normal prints send a count for every source except Unknown, zeros included, plus the
            // cart-level upsell maps when non-empty. Other types send pcu_order, the type value of
            // each purchased offer.
            if (type == UpsellProductType.NORMAL_PRINT) {
                HashMap<String, Integer> resultCountPhotoSource = new HashMap<>();
                for (Source source_2 : Source.values()) {
                    if (source_2 != Source.Unknown) {
                        int count = countPhotoFromSources[source_2.ordinal() - Source.Local.ordinal()];
                        resultCountPhotoSource.put(source_2.name().toLowerCase(), Integer.valueOf(count));
                    }
                }
                simpleJsonOut.put("countForEachSources", new JSONObject(resultCountPhotoSource));
                if (upsellings != null && upsellings.size() > 0) {
                    simpleJsonOut.put("upsellings", new ArrayList<>(upsellings));
                }

                if (upsellingResults != null && upsellingResults.size() > 0) {
                    simpleJsonOut.put("upselling_results", upsellingResults);
                }

                if (upsellingFinalResults != null && upsellingFinalResults.size() > 0) {
                    simpleJsonOut.put(MDCart.KEY_UPSELLING_FINAL_RESULT, upsellingFinalResults);
                }

            } else {
                ArrayList<MyDealsProductFactory.UpsellProduct> orderedProductList = UpsellManager.getInstance().getPurchasedOffers();

                org.json.simple.JSONArray products = new org.json.simple.JSONArray();
                for (MyDealsProductFactory.UpsellProduct product : orderedProductList) {
                    products.add(product.getType().getValue());
                }
                simpleJsonOut.put("pcu_order", products);
            }
            putAddressValidationResult(simpleJsonOut);

            // Always sent, and always empty here.
            org.json.simple.JSONObject abTestJSON = new org.json.simple.JSONObject();
            simpleJsonOut.put("abTestType", abTestJSON);

            simpleJsonOut.put("is_view_select_photo_overlay", isOverlayShown());
            simpleJsonOut.put("aos_before", getInitialSelectCount());

            // The full order, header included, replaces the cached copy that
            // getShippingAddressJson and updateShippingAddress use.
            JSONObject cartJson = new JSONObject(simpleJsonOut.toJSONString());
            setShippingAddressJson(cartJson);

            // Creates a temp .gz file in the app cache dir, or in the system temp dir when no
            // cache path is found, and writes the JSON through gzip as UTF-8. A write or close
            // failure returns an empty string; the file is not deleted here in either case, and on
            // success the caller gets its absolute path.
            String cachePath = getCachePath();
            File localCacheFile = cachePath != null ? File.createTempFile("purplerainSubmit", ".gz", new File(cachePath)) : File.createTempFile("purplerainSubmit", ".gz");
            OutputStreamWriter outputStreamWriter = null;
            try {
                outputStreamWriter = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(localCacheFile)), "UTF-8");
                simpleJsonOut.writeJSONString(outputStreamWriter);
                outputStreamWriter.flush();
            } catch (Exception ignore) {
                return "";
            } finally {
                try {
                    if (outputStreamWriter != null) {
                        outputStreamWriter.close();
                    }
                } catch (IOException e) {
                    return "";
                }
            }
            return localCacheFile.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each validation field is added only when set, and corrections_mode when 0 or above.
     * corrections_accepted, as 1 or 0, is added only when something was added before it, so
     * additional_logs and retry, added after that check, never cause it. A fresh cart sends
     * corrections_mode 0, corrections_accepted 0 and retry 0.
     */
    private void putAddressValidationResult(org.json.simple.JSONObject simpleJsonOut) {
        try {
            JSONObject validationResult = new JSONObject();
            if (originalAddress != null) {
                validationResult.put("original_address", originalAddress);
            }
            if (correctionsMode >= 0) {
                validationResult.put("corrections_mode", correctionsMode);
            }
            if (!TextUtils.isEmpty(dpvMatchCode)) {
                validationResult.put("dpv_match_code", dpvMatchCode);
            }
            if (correctedAddress != null) {
                validationResult.put("corrected_address", correctedAddress);
            }
            if (!TextUtils.isEmpty(footnotes)) {
                validationResult.put("footnotes", footnotes);
            }
            if (!TextUtils.isEmpty(dpvFootnotes)) {
                validationResult.put("dpvfootnotes", dpvFootnotes);
            }
            if (errorFields != null) {
                validationResult.put("error_fields", errorFields);
            }
            if (validationResult.length() > 0) {
                validationResult.put("corrections_accepted", correctionsAccepted ? 1 : 0);
            }
            if (additionalLogs != null) {
                validationResult.put("additional_logs", additionalLogs);
            }
            validationResult.put("retry", retryCount);
            simpleJsonOut.put("address_validation_result", validationResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one entry per product built outside the cart items, each tagged with the upsell source
     * when one is set. ALL covers blanket, mask, pop socket and dynamic items; stamp and holiday
     * card entries are added only when the type names them exactly.
     */
    private void addProductItems(UpsellProductType type, org.json.simple.JSONArray currentArray) {
        String source = UpsellManager.getInstance().getSource();
        if (type == UpsellProductType.BLANKET || type == UpsellProductType.ALL) {
            org.json.simple.JSONObject blanketItem = buildBlanketItem();
            if (blanketItem != null) {
                if (!TextUtils.isEmpty(source)) {
                    blanketItem.put("source", source);
                }
                currentArray.add(blanketItem);
            }
        }

        if (type == UpsellProductType.MASK || type == UpsellProductType.ALL) {
            // Null items and items whose template is not registered are skipped.
            for (int k = 0; k < MaskItemManager.getInstance().getMaskItems().size(); k++) {
                MaskItem maskItem = MaskItemManager.getInstance().getMaskItems().get(k);
                if (maskItem == null) {
                    continue;
                }

                com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer template = MaskRegistry.getMask(maskItem.getTemplateId());
                if (template == null) {
                    continue;
                }

                org.json.simple.JSONObject maskJSON = buildMaskItem(template, maskItem);
                if (maskJSON != null) {
                    if (!TextUtils.isEmpty(source)) {
                        maskJSON.put("source", source);
                    }
                    currentArray.add(maskJSON);
                }
            }
        }

        if (type == UpsellProductType.POPSOCKET || type == UpsellProductType.ALL) {
            for (int k = 0; k < PopSocketItemRegistry.getInstance().getItems().size(); k++) {
                PopSocketItem popsocketItem = PopSocketItemRegistry.getInstance().getItems().get(k);
                if (popsocketItem == null) {
                    continue;
                }

                // A failure for one pop socket item is printed and only that item is left out.
                try {
                    PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(popsocketItem.getKey());
                    org.json.simple.JSONObject popsocketJSON = buildPopSocketItem(template, popsocketItem);
                    if (popsocketJSON != null) {
                        if (!TextUtils.isEmpty(source)) {
                            popsocketJSON.put("source", source);
                        }
                        currentArray.add(popsocketJSON);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        if (type == UpsellProductType.STAMP) {
            // the stamp the user made, under its product's sku, as the stamp cart sends it, with the
            // shipping level chosen in the stamp cart
            JSONObject stampItem = MDSelfInkStampCart.getInstance().getSelectedCardJson(false);
            if (stampItem != null) {
                // Reparsed from text because the array holds simple-JSON objects; the shipping
                // level is added before wrapping under the stamp type's value as key.
                org.json.simple.JSONObject stamp = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(stampItem.toString());
                stamp.put("shipping_service_level", MDSelfInkStampCart.getInstance().getShippingServiceLevel());
                org.json.simple.JSONObject stampJSON = buildSizesItem(UpsellProductType.STAMP.getValue(), stamp);
                if (!TextUtils.isEmpty(source)) {
                    stampJSON.put("source", source);
                }
                currentArray.add(stampJSON);
            }
        }

        // The card goes under the first sku key of the selected offer. Only JSONException is
        // caught here; any other exception, such as from a null offer, reaches the caller, where
        // writeSubmitFile returns an empty string and buildOrderJson returns null.
        if (type == UpsellProductType.HOLIDAY_CARD && MDHolidayCardCart.getInstance().getSelectedItem() != null) {
            // the card the user made, under its offer's sku, as the card's cart sends it, with the
            // shipping level chosen in the card's cart
            try {
                org.json.simple.JSONObject card = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(MDHolidayCardCart.getInstance().getSelectedItem().toJson(false).toString());
                card.put("shipping_service_level", MDHolidayCardCart.getInstance().getShippingLevel());
                currentArray.add(buildSizesItem(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getKey(), card));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (type == UpsellProductType.DYNAMIC || type == UpsellProductType.ALL) {
            // Pending dynamic items with no template, or with a template that has no product
            // group, are skipped.
            for (Map.Entry<String, DynamicItem> entry : DynamicItemManager.getInstance().getPendingItems().entrySet()) {
                DynamicItem dynamicItem = entry.getValue();
                if (dynamicItem == null || TextUtils.isEmpty(dynamicItem.getTemplate())) {
                    continue;
                }

                MaskLayer template = DynamicProductManager.getInstance().getProductGroup(dynamicItem.getTemplate());
                if (template == null) {
                    continue;
                }

                org.json.simple.JSONObject dynamicJSON = buildDynamicItem(template, dynamicItem);
                if (dynamicJSON != null) {
                    if (!TextUtils.isEmpty(source)) {
                        dynamicJSON.put("source", source);
                    }
                    currentArray.add(dynamicJSON);
                }
            }
        }
    }

    /** An order item holding one product's JSON under its sku: {"sizes": {sku: item}}. */
    private static org.json.simple.JSONObject buildSizesItem(String sku, Object item) {
        org.json.simple.JSONObject sizes = new org.json.simple.JSONObject();
        sizes.put(sku, item);
        org.json.simple.JSONObject sizesItem = new org.json.simple.JSONObject();
        sizesItem.put("sizes", sizes);
        return sizesItem;
    }

    /**
     * Returns null when no blanket template is chosen, when the template or item cannot be found,
     * or when the item has no photos. The entry's top-level fields come from the first photo's
     * cart item, and each photo adds its own entry with its slot and edit settings. Every photo id
     * must match a cart item, since buildPhotoJson dereferences the lookup result.
     */
    private org.json.simple.JSONObject buildBlanketItem() {
        String blanketItemTemplateId = BlanketManager.getInstance().getCurrentTemplateId();
        if (TextUtils.isEmpty(blanketItemTemplateId)) {
            return null;
        }

        BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().getTemplate(blanketItemTemplateId);
        if (blanketTemplate == null) {
            return null;
        }

        BlanketItem blanketItem = BlanketManager.getInstance().getOrCreateItem(blanketTemplate.getGroupIdentifier());
        if (blanketItem == null) {
            return null;
        }

        org.json.simple.JSONObject blanketJSON = null;
        org.json.simple.JSONObject blanketSizeJSON;
        org.json.simple.JSONObject blanketSizesJSON;
        ArrayList<BlanketPhoto> blanketPhotos = blanketItem.getPhotos();
        if (blanketPhotos != null && !blanketPhotos.isEmpty()) {
            MDCartItem cartItem = findItemById(blanketPhotos.get(0).getPhotoId());
            blanketJSON = buildPhotoJson(cartItem);
            blanketSizeJSON = new org.json.simple.JSONObject();
            blanketSizeJSON.put("count", blanketItem.getQuantity());
            blanketSizeJSON.put("template_name", blanketTemplate.getTemplateId());
            blanketSizeJSON.put("size", blanketTemplate.getSize());

            org.json.simple.JSONArray blanketPhotosJSON = new org.json.simple.JSONArray();
            for (BlanketPhoto blanketPhoto : blanketPhotos) {
                org.json.simple.JSONObject blanketPhotoJSON = buildPhotoJson(MDCart.getInstance().findItemById(blanketPhoto.getPhotoId()));
                blanketPhotoJSON.put("slot_id", blanketPhoto.getSlot());
                putImageMeta(blanketPhotoJSON, blanketPhoto.getEditMeta());
                blanketPhotosJSON.add(blanketPhotoJSON);
            }
            blanketSizeJSON.put("photos", blanketPhotosJSON);

            blanketSizesJSON = new org.json.simple.JSONObject();
            blanketSizesJSON.put(blanketItem.getSkuKey(), blanketSizeJSON);
            blanketJSON.put("sizes", blanketSizesJSON);
        }
        return blanketJSON;
    }

    /**
     * Same shape as the blanket entry. Mask photos name their cart item through getPreviewPath and
     * their slot through getPath. Only the first caption is sent, with its styling and text slot
     * geometry, and the entry is keyed by the mask's size.
     */
    private org.json.simple.JSONObject buildMaskItem(com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer template, MaskItem maskItem) {
        if (maskItem == null) {
            return null;
        }
        org.json.simple.JSONObject maskJSON = null;
        org.json.simple.JSONObject maskSizeJSON;
        org.json.simple.JSONObject maskSizesJSON;
        ArrayList<MaskPhoto> maskPhotos = maskItem.getPhotos();
        if (maskPhotos != null && !maskPhotos.isEmpty()) {
            MDCartItem cartItem = findItemById(maskPhotos.get(0).getPreviewPath());
            maskJSON = buildPhotoJson(cartItem);
            maskSizeJSON = new org.json.simple.JSONObject();
            // The count is the value getPosition returns for the item's size.
            maskSizeJSON.put("count", maskItem.getPosition(maskItem.getSize()));
            maskSizeJSON.put("template_name", template.getMaskName());

            org.json.simple.JSONArray maskPhotosJSON = new org.json.simple.JSONArray();
            for (MaskPhoto maskPhoto : maskPhotos) {
                org.json.simple.JSONObject maskPhotoJSON = buildPhotoJson(MDCart.getInstance().findItemById(maskPhoto.getPreviewPath()));
                maskPhotoJSON.put("slot_id", maskPhoto.getPath());
                putImageMeta(maskPhotoJSON, maskPhoto.getImageMeta());
                maskPhotosJSON.add(maskPhotoJSON);
            }
            maskSizeJSON.put("photos", maskPhotosJSON);

            MaskCaption maskCaption = maskItem.getFirstCaption();
            if (maskCaption != null) {
                maskSizeJSON.put("caption", maskCaption.getText());

                boolean textEdited = !maskItem.isDefaultText(0);
                maskSizeJSON.put("is_text_edited", textEdited);

                maskSizeJSON.put("color", maskCaption.getColor());
                maskSizeJSON.put("font", maskCaption.getFont());
                maskSizeJSON.put("align", maskCaption.getAlign());

                org.json.simple.JSONObject textSlotJSON = new org.json.simple.JSONObject();
                textSlotJSON.put("line_height", maskCaption.getLineHeight());
                textSlotJSON.put("scale", maskCaption.getSlotScale());
                textSlotJSON.put("rotate", maskCaption.getSlotRotation());
                textSlotJSON.put("x", maskCaption.getX());
                textSlotJSON.put("y", maskCaption.getY());
                textSlotJSON.put("w", maskCaption.getSlotWidth());
                textSlotJSON.put("h", maskCaption.getSlotHeight());
                textSlotJSON.put("default_h", maskCaption.getDefaultHeight());
                textSlotJSON.put("top_spacing", maskCaption.getTopSpacing());
                maskSizeJSON.put("text_slot", textSlotJSON);
            }

            if (!TextUtils.isEmpty(maskItem.getBgColor())) {
                maskSizeJSON.put("bg_color", maskItem.getBgColor());
            }

            maskSizesJSON = new org.json.simple.JSONObject();
            maskSizesJSON.put(maskItem.getSize(), maskSizeJSON);
            maskJSON.put("sizes", maskSizesJSON);
        }
        return maskJSON;
    }

    /**
     * Same shape as the blanket entry: photos name their cart item by cart key and their slot by
     * key, and the count comes from the item.
     */
    private org.json.simple.JSONObject buildPopSocketItem(PopSocketTemplate template, PopSocketItem pillowItem) {
        if (pillowItem == null) {
            return null;
        }
        org.json.simple.JSONObject pillowJSON = null;
        org.json.simple.JSONObject pillowSizeJSON;
        org.json.simple.JSONObject pillowSizesJSON;
        ArrayList<PopSocketPhoto> popsocketPhotos = pillowItem.getPhotos();
        if (popsocketPhotos != null && !popsocketPhotos.isEmpty()) {
            MDCartItem cartItem = findItemById(popsocketPhotos.get(0).getCartKey());
            pillowJSON = buildPhotoJson(cartItem);
            pillowSizeJSON = new org.json.simple.JSONObject();
            pillowSizeJSON.put("count", pillowItem.getCount());
            pillowSizeJSON.put("template_name", template.getTemplateId());

            org.json.simple.JSONArray pillowPhotosJSON = new org.json.simple.JSONArray();
            for (PopSocketPhoto pillowPhoto : popsocketPhotos) {
                org.json.simple.JSONObject pillowPhotoJSON = buildPhotoJson(MDCart.getInstance().findItemById(pillowPhoto.getCartKey()));
                pillowPhotoJSON.put("slot_id", pillowPhoto.getKey());
                putImageMeta(pillowPhotoJSON, pillowPhoto.getImageMeta());
                pillowPhotosJSON.add(pillowPhotoJSON);
            }
            pillowSizeJSON.put("photos", pillowPhotosJSON);

            pillowSizesJSON = new org.json.simple.JSONObject();
            pillowSizesJSON.put(pillowItem.getSkuKey(), pillowSizeJSON);
            pillowJSON.put("sizes", pillowSizesJSON);
        }
        return pillowJSON;
    }

    /**
     * Same shape as the mask entry, with the quantity read for the item's sku key and the layout
     * and background ids added.
     */
    private org.json.simple.JSONObject buildDynamicItem(MaskLayer template, DynamicItem dynamicItem) {
        if (dynamicItem == null) {
            return null;
        }
        org.json.simple.JSONObject dynamicJSON = null;
        org.json.simple.JSONObject dynamicSizeJSON;
        org.json.simple.JSONObject dynamicSizesJSON;
        ArrayList<DynamicPhoto> dynamicPhotos = dynamicItem.getPhotos();
        if (dynamicPhotos != null && !dynamicPhotos.isEmpty()) {
            MDCartItem cartItem = findItemById(dynamicPhotos.get(0).getPhotoId());
            dynamicJSON = buildPhotoJson(cartItem);
            dynamicSizeJSON = new org.json.simple.JSONObject();
            dynamicSizeJSON.put("count", dynamicItem.getQuantity(dynamicItem.getSkuKey()));
            dynamicSizeJSON.put("template_name", template.getKey());
            dynamicSizeJSON.put("layout_id", dynamicItem.getLayoutId());
            dynamicSizeJSON.put("background_id", dynamicItem.getBackgroundId());

            org.json.simple.JSONArray maskPhotosJSON = new org.json.simple.JSONArray();
            for (DynamicPhoto dynamicPhoto : dynamicPhotos) {
                org.json.simple.JSONObject dynamicPhotoJSON = buildPhotoJson(MDCart.getInstance().findItemById(dynamicPhoto.getPhotoId()));
                dynamicPhotoJSON.put("slot_id", dynamicPhoto.getSlot());
                putImageMeta(dynamicPhotoJSON, dynamicPhoto.getImageMeta());
                maskPhotosJSON.add(dynamicPhotoJSON);
            }
            dynamicSizeJSON.put("photos", maskPhotosJSON);

            DynamicCaption dynamicCaption = dynamicItem.getDefaultCaption();
            if (dynamicCaption != null) {
                dynamicSizeJSON.put("caption", dynamicCaption.getText());

                boolean textEdited = !dynamicItem.isDefaultText(0);
                dynamicSizeJSON.put("is_text_edited", textEdited);

                dynamicSizeJSON.put("color", dynamicCaption.getColor());
                dynamicSizeJSON.put("font", dynamicCaption.getFont());
                dynamicSizeJSON.put("align", dynamicCaption.getAlign());

                org.json.simple.JSONObject textSlotJSON = new org.json.simple.JSONObject();
                textSlotJSON.put("line_height", dynamicCaption.getLineHeight());
                textSlotJSON.put("scale", dynamicCaption.getSlotScale());
                textSlotJSON.put("rotate", dynamicCaption.getSlotRotation());
                textSlotJSON.put("x", dynamicCaption.getX());
                textSlotJSON.put("y", dynamicCaption.getY());
                textSlotJSON.put("w", dynamicCaption.getSlotWidth());
                textSlotJSON.put("h", dynamicCaption.getSlotHeight());
                textSlotJSON.put("default_h", dynamicCaption.getDefaultHeight());
                textSlotJSON.put("top_spacing", dynamicCaption.getTopSpacing());
                dynamicSizeJSON.put("text_slot", textSlotJSON);
            }

            if (!TextUtils.isEmpty(dynamicItem.getColor())) {
                dynamicSizeJSON.put("bg_color", dynamicItem.getColor());
            }

            dynamicSizesJSON = new org.json.simple.JSONObject();
            dynamicSizesJSON.put(dynamicItem.getSkuKey(), dynamicSizeJSON);
            dynamicJSON.put("sizes", dynamicSizesJSON);
        }
        return dynamicJSON;
    }

    /**
     * Common photo fields for a product entry. The item must not be null; it is looked up again by
     * id in the current cart, and that result must exist too. The upload source is read directly
     * rather than through getSource, so a null source throws. An orientation of 0 is changed to 1
     * on the cart item, as in addItemToOrder.
     */
    private org.json.simple.JSONObject buildPhotoJson(MDCartItem cartItem) {
        org.json.simple.JSONObject blanketPhotoJSON = new org.json.simple.JSONObject();
        blanketPhotoJSON.put("itemID", cartItem.getItemId());

        MDCartItem cartItemFullData = MDCart.getInstance().findItemById(cartItem.getItemId());
        blanketPhotoJSON.put("itemUploadTime", cartItemFullData.uploadState.uploadedCompleteTime);
        if (!TextUtils.isEmpty(cartItemFullData.uploadState.guid)) {
            blanketPhotoJSON.put("guid", cartItemFullData.uploadState.guid);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        blanketPhotoJSON.put("photoCreateTime", simpleDateFormat.format(new Date(cartItemFullData.photoCreateTime)));

        if (cartItemFullData.orientation >= 0) {
            if (cartItemFullData.orientation == 0) {
                cartItemFullData.orientation = 1;
            }
            blanketPhotoJSON.put("client_ori", cartItemFullData.orientation);
        }
        if (cartItemFullData.fileSize != null) {
            blanketPhotoJSON.put("file_size", cartItemFullData.fileSize);
        }
        if (cartItemFullData.md5 != null) {
            blanketPhotoJSON.put("md5", cartItemFullData.md5);
        }
        if (!TextUtils.isEmpty(cartItemFullData.getCartIdx())) {
            blanketPhotoJSON.put(MDCart.KEY_CART_IDX, cartItemFullData.getCartIdx());
        }
        Source source = cartItemFullData.getUploadState().kCartPhotoSource;
        int countPhotoFromSources[] = new int[Source.values().length];
        countPhotoFromSources[source.ordinal() - Source.Local.ordinal()]++;
        blanketPhotoJSON.put("itemSource", source.name().toLowerCase());
        return blanketPhotoJSON;
    }

    /**
     * Adds one entry per upsell size of the item. A null type takes the sizes of every purchased
     * offer's type. For a dreamy pillow the count is replaced by the dreamy item's quantity, and
     * sizes whose count ends at 0 or below are skipped. Mug, pillow and journal sizes get template
     * and caption fields; then the entry goes under the dreamy sku, into the photo bundle form, or
     * under the size itself with its edit settings.
     */
    private void addSizeDetails(org.json.simple.JSONObject jsonItemSize, UpsellProductType type, MDCartItem item) {
        List<String> sizeList;
        if (type == null) {
            sizeList = new ArrayList<>();
            ArrayList<MyDealsProductFactory.UpsellProduct> orderedProducts = UpsellManager.getInstance().getPurchasedOffers();
            for (MyDealsProductFactory.UpsellProduct orderedProduct : orderedProducts) {
                sizeList.addAll(item.getUpsellSizesOfType(orderedProduct.getType()));
            }
        } else {
            sizeList = item.getUpsellSizesOfType(type);
        }

        int totalCount = 0;
        for (String size : sizeList) {
            int count = item.getUpsellCount(size);
            totalCount += count;
            if (isDreamyPillow(type, size)) {
                DreamyItem dreamyItem = DreamyItemStore.getInstance().getCurrentItem();
                if (dreamyItem != null) {
                    count = dreamyItem.getQuantity(dreamyItem.getSkuKey());
                }
            }

            if (count <= 0) {
                continue;
            }

            org.json.simple.JSONObject sizeDetail = new org.json.simple.JSONObject();
            sizeDetail.put("count", count);
            // A template with several captions sends a captions array; otherwise the first
            // caption's fields go on the entry itself. Any exception is printed and whatever was
            // already added stays.
            if (MyDealsProductFactory.getInstance().isMug(size) && (type == UpsellProductType.MUG || type == UpsellProductType.ALL)) {
                if (mugItem != null) {
                    try {
                        sizeDetail.put("template_name", mugItem.getTemplate().getTemplateName());
                        if (mugItem.getTemplate().hasMultipleCaptions()) {
                            JSONArray captionsArray = new JSONArray();
                            sizeDetail.put("captions", captionsArray);
                            for (MugCaption caption : mugItem.getCaptions()) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("caption", caption.getText());
                                jsonObject.put("name", caption.getSlot());
                                jsonObject.put("is_text_edited", !caption.isDefaultText());
                                jsonObject.put("caption_color", caption.getColor());
                                jsonObject.put("caption_font", caption.getFontFace().getValue());
                                jsonObject.put("caption_align", caption.getTextAlign().getValue());
                                captionsArray.put(jsonObject);
                            }
                        } else {
                            MugCaption caption = mugItem.getFirstCaption();
                            if (caption != null) {
                                sizeDetail.put("caption", caption.getText());
                                boolean textEdited = !mugItem.isDefaultText();
                                sizeDetail.put("is_text_edited", textEdited);
                                sizeDetail.put("caption_color", caption.getColor());
                                sizeDetail.put("caption_font", caption.getFontFace().getValue());
                                sizeDetail.put("caption_align", caption.getTextAlign().getValue());
                            }
                        }
                        if (!TextUtils.isEmpty(mugItem.getValidColor())) {
                            sizeDetail.put("color", mugItem.getValidColor());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (MyDealsProductFactory.getInstance().isPillow(size) && (type == UpsellProductType.PILLOW || type == UpsellProductType.ALL)) {
                PillowItem selectedPillowItem = pillowItem;
                if (McMenuManager.isDreamyEnabled()) {
                    selectedPillowItem = DreamyItemStore.getInstance().getCurrentItem();
                }
                if (selectedPillowItem != null) {
                    try {
                        sizeDetail.put("template_name", selectedPillowItem.getTemplate().getId());
                        PillowCaption caption = selectedPillowItem.getFirstCaption();
                        if (caption != null) {
                            String captionString = "";
                            if (!selectedPillowItem.isDefaultText(0)) {
                                captionString = caption.getText();
                            }
                            sizeDetail.put("caption", captionString);
                            boolean textEdited = !selectedPillowItem.isDefaultText(0);
                            sizeDetail.put("is_text_edited", textEdited);
                            sizeDetail.put("caption_color", caption.getColor());
                            sizeDetail.put("caption_font", caption.getFontFace().getValue());
                            sizeDetail.put("caption_align", caption.getAlign().getValue());
                        }
                        if (!TextUtils.isEmpty(selectedPillowItem.getColor())) {
                            sizeDetail.put("color", selectedPillowItem.getColor());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (MyDealsProductFactory.getInstance().isJournal(size) && (type == UpsellProductType.JOURNAL || type == UpsellProductType.ALL)) {
                if (journalItem != null) {
                    try {
                        sizeDetail.put("template_name", journalItem.getTemplate().getLabel());
                        JournalCaption caption = journalItem.getFirstCaption();
                        if (caption != null) {
                            String captionString = "";
                            if (!journalItem.isDefaultText(0)) {
                                captionString = caption.getText();
                            }
                            sizeDetail.put("caption", captionString);
                            boolean textEdited = !journalItem.isDefaultText(0);
                            sizeDetail.put("is_text_edited", textEdited);
                            sizeDetail.put("caption_color", caption.getColor());
                            sizeDetail.put("caption_font", caption.getFont().getValue());
                            sizeDetail.put("caption_align", caption.getAlign().getValue());
                        }
                        if (!TextUtils.isEmpty(journalItem.getColor())) {
                            sizeDetail.put("color", journalItem.getColor());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Dreamy pillows are keyed by the dreamy item's sku and take their edit settings from
            // its first photo; with no dreamy item nothing is added for that size.
            if (isDreamyPillow(type, size)) {
                DreamyItem dreamyItem = DreamyItemStore.getInstance().getCurrentItem();
                if (dreamyItem != null) {
                    putImageMeta(sizeDetail, dreamyItem.getFirstPhoto().getImageMeta());
                    jsonItemSize.put(dreamyItem.getSkuKey(), sizeDetail);
                }
            } else if (isPhotoBundle(type, size)) {
                try {
                    JSONObject jsonBeadSizeDetail = new JSONObject();
                    JSONObject jsonBeadDetail = new JSONObject();
                    List<String> keys = item.getSizes();
                    for (String key : keys) {
                        jsonBeadSizeDetail.put("finish", item.getFinish(key));
                        MDPhotoEditHelper.MDImageMeta meta = item.getSizeEditMeta(key);
                        if (meta == null) {
                            continue;
                        }
                        JSONObject jsonMeta = new JSONObject();
                        jsonMeta.put("relativeZoom", meta.zoom);
                        jsonMeta.put("relativeOffsetX", meta.offsetX);
                        jsonMeta.put("relativeOffsetY", meta.offsetY);
                        jsonMeta.put("bdr", meta.borderWidth);
                        jsonMeta.put("rotate", meta.rotation);
                        jsonMeta.put("flipped", meta.flipped);
                        jsonMeta.put("filterEffect", meta.filterEffect);
                        if (meta.frameSize != null) {
                            // Width greater than height is horizontal; equal or taller is
                            // vertical.
                            jsonMeta.put("frame_style", meta.frameSize.width > meta.frameSize.height ? "horizontal" : "vertical");
                        }
                        jsonBeadDetail.put(key, jsonMeta);
                    }
                    jsonBeadSizeDetail.put("edits", jsonBeadDetail);
                    jsonBeadSizeDetail.put("count", 1);
                    jsonItemSize.put(size, jsonBeadSizeDetail);
                } catch (Exception e) {
                }
            } else {

                // Upsell sizes take their settings from editMetas, not from the print size map.
                MDPhotoEditHelper.MDImageMeta exif = item.getEditMeta(size);
                putImageMeta(sizeDetail, exif);

                if (exif != null && exif.frameSize != null) {
                    sizeDetail.put("frame_style", exif.frameSize.width > exif.frameSize.height ? "horizontal" : "vertical");
                }
                jsonItemSize.put(size, sizeDetail);
            }
        }
    }

    /**
     * Writes edit settings in order form: the filter becomes a grayed flag that is true only for
     * the gray filter. Without settings, neutral values go out, zoom 1 and everything else 0 or
     * false, so every entry has the same keys.
     */
    private void putImageMeta(org.json.simple.JSONObject sizeDetail, MDPhotoEditHelper.MDImageMeta exif) {
        try {
            if (exif != null) {
                sizeDetail.put("relativeZoom", exif.zoom);
                sizeDetail.put("rotate", exif.rotation);
                sizeDetail.put("relativeOffsetX", exif.offsetX);
                sizeDetail.put("relativeOffsetY", exif.offsetY);
                sizeDetail.put("flipped", exif.flipped);
                if (exif.filterEffect == MDPhotoEditHelper.MDImageMeta.GRAY_FILTER) {
                    sizeDetail.put("grayed", true);
                } else {
                    sizeDetail.put("grayed", false);
                }
                sizeDetail.put("bdr", exif.borderWidth);
                Logger.i("Editor info", sizeDetail.toJSONString());
            } else {
                sizeDetail.put("relativeZoom", 1);
                sizeDetail.put("rotate", 0);
                sizeDetail.put("relativeOffsetX", 0);
                sizeDetail.put("relativeOffsetY", 0);
                sizeDetail.put("flipped", false);
                sizeDetail.put("grayed", false);
                sizeDetail.put("bdr", 0);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * True for a pillow size on a pillow or all-products order while the dreamy menu is enabled.
     */
    private boolean isDreamyPillow(UpsellProductType type, String size) {
        return MyDealsProductFactory.getInstance().isPillow(size) && (type == UpsellProductType.PILLOW || type == UpsellProductType.ALL) && McMenuManager.isDreamyEnabled();
    }

    /**
     * True when the deals facade accepts the size and the order type is photo bundle or all.
     */
    private boolean isPhotoBundle(UpsellProductType type, String size) {
        return DealsFacade.isUpsellEligible(size) && (type == UpsellProductType.PHOTOBUNDLE || type == UpsellProductType.ALL);

    }

    /**
     * Upload progress of one item. It travels in the parcel through writeSerializable; the
     * thumbnail is a soft reference the garbage collector may clear at any time.
     */
    public static class UploadState implements Serializable {
        private static final long serialVersionUID = 4590611596963273762L;
        public Source kCartPhotoSource;
        public boolean uploadCompleted = false;
        public float uploadProgress = 0;
        public int uploadStatus = 0;
        public boolean manuelRetried = false;
        public long timestampSelected;
        public long timestampForUpload;
        public long timestampForDownload;
        public long timestampFetched;
        public String uploadedCompleteTime;
        public String selectPhotoTime;
        public String cartID;
        public String guid;

        /**
         * All timestamps start at the current time except timestampFetched, which starts at 0;
         * uploadedCompleteTime stays null until an upload finishes.
         */
        public UploadState() {
            final long now = System.currentTimeMillis();
            timestampSelected = now;
            timestampForUpload = now;
            timestampForDownload = now;
            timestampFetched = 0;
            selectPhotoTime = String.valueOf(now);
            cartID = "";
            guid = "";
        }

        /**
         * Clears the upload outcome and cart binding; the timestamps and source stay.
         */
        public void ResetStatus() {
            uploadProgress = 0;
            uploadCompleted = false;
            uploadStatus = 0;
            manuelRetried = false;
            uploadedCompleteTime = null;
            cartID = "";
            guid = "";
        }

        /**
         * May reset the state as a side effect. An upload bound to another cart's id is reset
         * unless the item's cart index is referenced, and an item whose non-empty index is not
         * referenced is reset whatever its cart id. For example cartID X in cart Y with an empty
         * index resets and returns false, while index 2 listed in refCartIds keeps it. The result
         * is true only with the completed flag set and a completion time present.
         */
        public boolean isUploadCompleted(MDCartItem item) {
            if (!TextUtils.isEmpty(cartID) && !cartID.equalsIgnoreCase(MDCart.getInstance().getCartGuid())) {
                if (TextUtils.isEmpty(item.getCartIdx()) || !MDCart.getInstance().hasRefCartId(item.getCartIdx())) {
                    ResetStatus();
                }
            }

            if (!TextUtils.isEmpty(item.getCartIdx()) && !MDCart.getInstance().hasRefCartId(item.getCartIdx())) {
                ResetStatus();
            }

            return uploadCompleted && !TextUtils.isEmpty(uploadedCompleteTime);

        }

        /**
         * Stores Local the first time the source is found null, so later readers see Local too.
         */
        public Source getSource() {
            if (kCartPhotoSource == null) {
                kCartPhotoSource = Source.Local;
            }
            return kCartPhotoSource;
        }

        /**
         * Null is stored as Local, so the source is never null after this call.
         */
        public void setSource(Source kCartPhotoSource) {
            if (kCartPhotoSource == null) {
                this.kCartPhotoSource = Source.Local;
            } else {
                this.kCartPhotoSource = kCartPhotoSource;
            }
        }

        /**
         * Null when none was set or the collector has cleared it.
         */
        public Bitmap getThumbnail() {
            Bitmap bitmap = null;
            if (thumbnail != null) {
                bitmap = thumbnail.get();
            }
            return bitmap;
        }

        public void setThumbnail(Bitmap bitmap) {
            thumbnail = new SoftReference<>(bitmap);
        }

        private SoftReference<Bitmap> thumbnail = null;

    }

    @Deprecated
    public boolean isForceFpPhotoFill() {
        return forceFpPhotoFill;
    }

    public void setForceFpPhotoFill(boolean forceFpPhotoFill) {
        this.forceFpPhotoFill = forceFpPhotoFill;
    }

    /**
     * MDCartItem does not override equals, so duplicates are checked by identity.
     */
    public void addQueuedItem(MDCartItem i) {
        if (queuedItems == null) {
            queuedItems = new ArrayList<>();
        }
        if (queuedItems.contains(i))
            return;

        queuedItems.add(i);
    }

    public void clearQueuedItems() {
        if (queuedItems != null) {
            queuedItems.clear();
        }
    }

    public ArrayList<MDCartItem> getQueuedItems() {
        return queuedItems;
    }

    /**
     * Null or empty values are ignored; the new guid is not written to preferences here.
     */
    public void setCartGuid(String cartGuid) {
        if (!TextUtils.isEmpty(cartGuid)) {
            this.cartGuid = cartGuid;
        }
    }

    /**
     * Empty or null removes the stored code; the other promo setters follow the same rule with
     * their own keys.
     */
    public void setPromoOverlayCode(String promocode) {
        this.promoOverlayCode = promocode;
        if (TextUtils.isEmpty(promocode)) {
            SecurePreferencesManager.getInstance().remove("cart_promo_overlay_code");
        } else {
            SecurePreferencesManager.getInstance().putString("cart_promo_overlay_code", promocode);
        }
    }

    public void setNotificationPromoCode(String promocode) {
        this.notificationPromoCode = promocode;
        if (TextUtils.isEmpty(promocode)) {
            SecurePreferencesManager.getInstance().remove("cart_notification_promo_code");
        } else {
            SecurePreferencesManager.getInstance().putString("cart_notification_promo_code", promocode);
        }
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
        if (TextUtils.isEmpty(promoCode)) {
            SecurePreferencesManager.getInstance().remove("cart_promo_code");
        } else {
            SecurePreferencesManager.getInstance().putString("cart_promo_code", promoCode);
        }
    }

    public void setDeepLinkPromoCode(String promoCode) {
        this.deepLinkPromoCode = promoCode;
        if (TextUtils.isEmpty(promoCode)) {
            SecurePreferencesManager.getInstance().remove("cart_deepLink_promo_code");
        } else {
            SecurePreferencesManager.getInstance().putString("cart_deepLink_promo_code", promoCode);
        }
    }

    /**
     * Each setter given null also removes its preference key.
     */
    private void clearPromoCodes() {
        setPromoOverlayCode((String) null);
        setNotificationPromoCode((String) null);
        setDeepLinkPromoCode((String) null);
        setPromoCode((String) null);
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    /**
     * Removes only the stored method; the field keeps its value.
     */
    public void clearShippingMethod() {
        SecurePreferencesManager.getInstance().remove("cart_shipping_method");
    }

    /** A saved address (under these keys, as saveShippingAddress writes it) in a cart's address. */
    public static <T extends CartInfo> T toCartAddress(Map<String, String> saved, T address) {
        // Keys absent from the map leave null in the address; country, phone, county, via and the
        // civic number are not copied.
        address.firstName = saved.get(KEY_FIRST_NAME);
        address.lastName = saved.get(KEY_LAST_NAME);
        address.addressLine1 = saved.get(KEY_ADDRESS1);
        address.addressLine2 = saved.get(KEY_ADDRESS2);
        address.city = saved.get(KEY_CITY);
        address.state = saved.get(KEY_STATE);
        address.zipCode = saved.get(KEY_ZIP_CODE);
        return address;
    }

    public void saveShippingAddress(Address o) {
        if (o == null || !o.isValid()) {
            return;
        }

        try {
            HashMap<String, String> address = new HashMap<>();
            address.put(KEY_FIRST_NAME, o.firstName);
            address.put(KEY_LAST_NAME, o.lastName);
            address.put(KEY_INMATE_NUMBER, o.inmate);
            address.put(KEY_FINISH_CORRECTIONAL_FACILITY, String.valueOf(o.finish_correctional_facility));

            if (AddressFields.hasAddressField(AddressFields.AddressField.ADDRESS1)) {
                if (!TextUtils.isEmpty(o.via) && !TextUtils.isEmpty(o.numeroCivico)) {
                    address.put(KEY_ADDRESS1, o.via + " " + o.numeroCivico);
                } else if (!TextUtils.isEmpty(o.address1)) {
                    address.put(KEY_ADDRESS1, o.address1);
                }
            }

            if (AddressFields.hasAddressField(AddressFields.AddressField.ADDRESS1))
                address.put(KEY_VIA, o.via);

            if (AddressFields.hasAddressField(AddressFields.AddressField.NUMERO_CIVICO)) {
                address.put(KEY_NUMERO_CIVICO, o.numeroCivico);
            }

            if (AddressFields.hasAddressField(AddressFields.AddressField.ADDRESS2))
                address.put(KEY_ADDRESS2, o.address2);

            if (AddressFields.hasAddressField(AddressFields.AddressField.ADDRESS3))
                address.put(KEY_ADDRESS3, o.address3);

            if (AddressFields.hasAddressField(AddressFields.AddressField.CITY))
                address.put(KEY_CITY, o.city);

            // County is kept only for these four countries and only when non-empty.
            if (CountryChecks.isUk() || CountryChecks.isIreland() || CountryChecks.isSpain() || CountryChecks.isNetherlands()) {
                if (o.county != null && !o.county.isEmpty()) {
                    address.put(KEY_COUNTY, o.county);
                }
            }

            if (AddressFields.hasAddressField(AddressFields.AddressField.STATE))
                address.put(KEY_STATE, o.state);

            if (AddressFields.hasAddressField(AddressFields.AddressField.ZIP))
                address.put(KEY_ZIP_CODE, o.zipCode);

            if (AddressFields.hasAddressField(AddressFields.AddressField.PHONE)) {
                if (o.phone != null && !o.phone.isEmpty()) {
                    address.put(KEY_PHONE, o.phone);
                }
            }

            if (AddressFields.hasAddressField(AddressFields.AddressField.COUNTRY))
                address.put(KEY_COUNTRY, o.country);

            shippingAddress = address;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shippingAddress != null && shippingAddress.size() > 0) {
            SecurePreferencesManager.getInstance().putString("last_shipping_address", new JSONObject(shippingAddress).toString());
        }
    }

    private void clearLastShippingAddress() {
        SecurePreferencesManager.getInstance().remove("last_shipping_address");
    }

    /**
     * First item whose uri equals the one given; null gives null. getItems is called on each pass,
     * so every index reads a fresh snapshot, and a read that fails because the list shrank is
     * skipped.
     */
    public MDCartItem findItemByUri(String uri) {
        if (uri == null)
            return null;
        MDCartItem item;
        for (int i = 0; i < getItems().size(); i++) {
            item = null;
            try {
                item = getItems().get(i);
            } catch (Exception e) {
            }
            if (item != null) {
                if (item.uri != null && item.uri.equals(uri)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * First item with an equal id; a null id matches nothing and gives null.
     */
    public MDCartItem findItemById(String itemId) {
        MDCartItem item;
        for (int i = 0; i < getItems().size(); i++) {
            item = null;
            try {
                item = getItems().get(i);
            } catch (Exception e) {
            }

            if (item != null) {
                if (item.getItemId() != null && item.getItemId().equals(itemId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getCartGuid() {
        return cartGuid;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    /**
     * Snapshot taken under the list's lock; later adds and removes do not show in it, and it
     * cannot be changed.
     */
    public List<MDCartItem> getItems() {
        synchronized (cartItems) {
            return Collections.unmodifiableList(new ArrayList<>(cartItems));
        }
    }

    public Vector<MDCartItem> getPendingItems() {
        return pendingItems;
    }

    /** The items leave the pending list; they stay in the cart. */
    public void releaseItems(List<MDCartItem> items) {
        pendingItems.removeAll(new ArrayList<>(items));
    }

    /**
     * Rejects null and items already pending; the duplicate check runs before the lock is taken.
     */
    public boolean addPendingItem(MDCartItem item) {
        if (item == null)
            return false;

        if (pendingItems.contains(item))
            return false;

        synchronized (pendingItems) {
            return pendingItems.add(item);
        }
    }

    /**
     * Iterates a snapshot, so removing items does not disturb the loop; each removal deletes the
     * item's file and sends a broadcast.
     */
    public void removeJustForUpsellItems() {
        List<MDCartItem> items = getItems();
        for (MDCartItem item : items) {
            if (item.isJustForUpsell()) {
                MDCart.getInstance().removeItem(item);
            }
        }
    }

    public int getItemCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    /**
     * Built on demand from buildOrderJson, which gives items only; after writeSubmitFile the
     * cached value is the full order instead. Null when building failed.
     */
    public JSONObject getShippingAddressJson() {
        if (shippingAddressJson == null) {
            buildOrderJson(UpsellManager.getInstance().getProductType());
        }
        return shippingAddressJson;
    }

    public void setShippingAddressJson(JSONObject json) {
        shippingAddressJson = json;
    }

    /**
     * Rewrites the submit file first so the cached order is current, then saves the address and
     * copies the resulting map into that order's ShippingAddress. If the cache is still null the
     * put throws and is printed, but the address itself is already saved.
     */
    public void updateShippingAddress(Address o) {
        if (o == null) {
            return;
        }

        writeSubmitFile(UpsellManager.getInstance().getProductType());
        try {
            saveShippingAddress(o);
            shippingAddressJson.put("ShippingAddress", new JSONObject(shippingAddress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder forgets this cart first, so the next getInstance builds a new one with a new
     * guid; this object is then emptied for anyone still holding it. Item cache files stay on
     * disk, and clearRefCartIds removes only the stored ids, not refCartIds in memory.
     */
    public void clear() {
        CartHolder.clearCartForType();
        if (cartItems != null)
            cartItems.clear();
        clearRefCartIds();
        UpsellManager.getInstance().setCurrentDeal(null);
        isReorder = false;
        reorderId = null;
        clearShippingMethod();
        clearPromoCodes();
        shippingAddressJson = null;
        previewBitmap = null;
    }

    /**
     * Gives the cart a new 36-character upper-case guid, stores it under the cart type's key and
     * resets the per-cart flags and stored values. The items are left as they are; clear empties
     * them.
     */
    public void startNewCart() {
        cartGuid = UUID.randomUUID().toString().toUpperCase();
        SecurePreferencesManager.getInstance().putString(cartType + "mydealslib_cart_guid", cartGuid);
        setForceFpPhotoFill(false);
        clearLastShippingAddress();
        clearShippingMethod();
        clearCountdown();
        forceMatteFinish = false;
        setOverlayShown(false);
        setInitialSelectCount(0);
    }

    /**
     * setItemId runs first, so any upsell files for the new id load before the other fields are
     * set. The list-all source is folded into its base source in source, while the upload state
     * keeps photo.from as it is. The add and cache write happen under the list lock; a failed
     * write is logged and the item stays in the cart. Face detection is requested afterwards when
     * asked for.
     */
    public MDCartItem addPhotoItem(String uri, String uriFallBack, String preview, Photo photo, boolean detectFace) {
        MDCartItem item = new MDCartItem();
        item.setItemId(MDCartItem.makeItemId(photo));
        item.photoId = photo.id;
        item.uri = uri;
        item.uriFallBack = uriFallBack;
        item.source = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
        item.preview = preview;
        item.uploadState = new UploadState();
        item.uploadState.kCartPhotoSource = photo.from;
        item.uploadState.timestampFetched = photo.timestampFetched;
        item.width = photo.width;
        item.height = photo.height;
        item.orientation = photo.tag_orientation;
        item.photoCreateTime = photo.timestamp;
        item.lastModified = photo.lastmodified;
        item.fileSize = photo.size;
        item.md5 = photo.checkSum;
        synchronized (cartItems) {
            cartItems.add(item);
            item.setUseQuantityRecord(0);
            if (!saveItem(item)) {

                Logger.e("MDCart", "can't create cart item cache file with carititem:" + item.uri);
            }
        }

        if (detectFace) {
            FaceDetectionManager.getInstance().requestFaces(photo);
        }
        return item;
    }

    /**
     * Same as addPhotoItem with the source fixed, no photoId, and no create or modified time from
     * the photo, so photoCreateTime stays at the time the item was built and lastModified at 0.
     */
    public MDCartItem addFreePrintsItem(String uri, String uriFallBack, String preview, Photo photo, boolean detectFace) {
        MDCartItem item = new MDCartItem();
        item.setItemId(MDCartItem.makeItemId(photo));
        item.uri = uri;
        item.uriFallBack = uriFallBack;
        item.source = Source.FreePrints;
        item.preview = preview;
        item.uploadState = new UploadState();
        item.uploadState.kCartPhotoSource = Source.FreePrints;
        item.uploadState.timestampFetched = photo.timestampFetched;
        item.width = photo.width;
        item.height = photo.height;
        item.orientation = photo.tag_orientation;
        item.fileSize = photo.size;
        item.md5 = photo.checkSum;
        synchronized (cartItems) {
            cartItems.add(item);
            item.setUseQuantityRecord(0);
            if (!saveItem(item)) {

                Logger.e("MDCart", "can't create cart item cache file with carititem:" + item.uri);
            }
        }

        if (detectFace) {
            FaceDetectionManager.getInstance().requestFaces(photo);
        }
        return item;
    }

    /**
     * Adds without writing a cache file; the contains check runs outside the lock.
     */
    public boolean addItem(MDCartItem item) {
        if (cartItems.contains(item))
            return false;

        synchronized (cartItems) {
            return cartItems.add(item);
        }
    }

    public UploadState getUploadState(String itemId) {
        MDCartItem item = findItemById(itemId);
        if (item != null) {
            return item.uploadState;
        }
        return null;
    }

    /**
     * Deletes the item's cache file, removes the item and sends the cart_date_updated local
     * broadcast, all under the list lock. Returns true even when the item was not in the list; a
     * null item throws and gives false.
     */
    public boolean removeItem(MDCartItem id) {
        try {
            synchronized (cartItems) {
                deleteItemFile(id.getItemId());
                cartItems.remove(id);
                Intent i = new Intent();
                i.setAction("cart_date_updated");
                LocalBroadcastManager.getInstance(AppState.getApplication().getApplicationContext()).sendBroadcast(i);
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Uses the current cart's guid through getCartItemFilePath; a missing file is left alone.
     */
    private void deleteItemFile(String itemId) {
        try {
            File currentCacheFile = new File(getCartItemFilePath(application, itemId));
            if (currentCacheFile.exists() && currentCacheFile.isFile()) {
                currentCacheFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes toCacheJson to the item's path; false when serialising or writing fails.
     */
    public boolean saveItem(MDCartItem item) {
        boolean ret = false;
        try {
            JSONObject itemJsonObject = item.toCacheJson();
            ret = JsonFiles.writeJson(MDCart.getCartItemFilePath(application, item.getItemId()), itemJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True only for a non-empty cart whose every item reports a finished upload; an empty cart
     * gives false. Each check may reset an item's upload state, as isUploadCompleted does, and
     * getItems is taken anew for each index.
     */
    public boolean isAllUploadCompleted() {
        boolean ret = false;
        int i = 0;
        try {
            for (; i < getItems().size(); i++) {
                UploadState uploadState = getItems().get(i).uploadState;
                if (uploadState == null) {
                    break;
                }
                if (uploadState != null && !uploadState.isUploadCompleted(getItems().get(i))) {
                    break;
                }
            }

            if (i == getItems().size() && i > 0) {
                ret = true;
            }
        } catch (Exception e) {

            Logger.e("error", e.toString());
        }
        return ret;
    }

    /**
     * Same test over the items of one type, or every item when the type is null; an item listed
     * twice by getItemsForType is checked twice.
     */
    public boolean isUploadCompletedFor(UpsellProductType screen) {
        boolean ret = false;
        try {

            List<MDCartItem> items;
            if (screen != null)
                items = getItemsForType(screen);
            else
                items = getItems();

            int i;
            for (i = 0; i < items.size(); i++) {
                UploadState uploadState = items.get(i).uploadState;
                if (uploadState == null) {
                    break;
                }
                if (uploadState != null && !uploadState.isUploadCompleted(items.get(i))) {
                    break;
                }
            }

            if (i == items.size() && i > 0) {
                ret = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Picks the first queued item not marked just-for-upsell the first time one is needed and
     * keeps it afterwards. The size is then set to count 1; with no such item nothing is recorded.
     */
    public void addUpsellSize(String uri) {
        if (upsellItem == null) {
            UpsellSource selectedOption = UpsellManager.getInstance().getMode();

            UpsellSource postOption = UpsellSource.NORMAL_POST_PCU;

            final List<MDCartItem> list = queuedItems;
            if (list != null) {
                for (MDCartItem i : list) {
                    if (!i.isJustForUpsell()) {
                        upsellItem = i;
                        break;
                    }
                }
            }
        }

        if (upsellItem != null) {
            upsellItem.putUpsellCount(uri, 1);
        }
    }

    /**
     * Removes the first gift box size found on upsellItem; its edit settings stay.
     */
    public void removeGiftBoxUpsell() {
        if (upsellItem != null) {
            List<String> list = upsellItem.getUpsellSizes();
            for (String mysSize : list) {
                if (MyDealsProductFactory.getInstance().isGiftbox(mysSize)) {
                    upsellItem.removeUpsellCount(mysSize);
                    break;
                }
            }
        }
    }

    public void clearRefCartIds() {
        SecurePreferencesManager.getInstance().remove("refCartIDs");
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    public void setOverlayShown(boolean shown) {
        this.overlayShown = shown;
        SecurePreferencesManager.getInstance().putBoolean("selectPhoto_OverlayShown", this.overlayShown);
    }

    public int getInitialSelectCount() {
        return initialSelectCount;
    }

    public void setInitialSelectCount(int count) {
        this.initialSelectCount = count;
        SecurePreferencesManager.getInstance().putInt("selectPhoto_InitialCount", this.initialSelectCount);
    }

    /**
     * True when the key exists in refCartIds.
     */
    public boolean hasRefCartId(String refCartID) {
        return refCartIds != null && refCartIds.has(refCartID);
    }

    /**
     * An item is added once for each of its upsell sizes with a count above zero that matches the
     * type, so an item with two frame sizes appears twice.
     */
    public List<MDCartItem> getItemsForType(UpsellProductType type) {
        List<MDCartItem> validItems = new ArrayList<>();
        List<MDCartItem> items = getItems();

        for (int i = 0; i < items.size(); i++) {
            MDCartItem item = items.get(i);
            List<String> list = item.getUpsellSizes();
            for (int j = 0; j < list.size(); j++) {
                if (item.getUpsellCount(list.get(j)) > 0) {
                    if (MyDealsProductFactory.getInstance().isType(list.get(j), type)) {
                        validItems.add(item);
                    }
                }
            }
        }
        return validItems;
    }

    /**
     * Same duplicates rule: one entry per upsell size with a count above zero, whatever the type.
     */
    public List<MDCartItem> getUpsellItems() {
        List<MDCartItem> validItems = new ArrayList<>();
        List<MDCartItem> items = getItems();

        for (int i = 0; i < items.size(); i++) {
            MDCartItem item = items.get(i);
            List<String> list = item.getUpsellSizes();
            for (int j = 0; j < list.size(); j++) {
                if (item.getUpsellCount(list.get(j)) > 0) {
                    validItems.add(item);
                }
            }
        }
        return validItems;
    }

    /**
     * Only just-for-upsell items whose upsell size map is empty are removed; a size kept at count
     * 0 keeps the item. Ids are gathered before any removal and each is looked up again in the
     * cart, so an id not in the cart leads to removeItem(null), which returns false.
     */
    public void removeEmptyUpsellItems(List<MDCartItem> list) {
        List<String> needRemoveList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MDCartItem item = list.get(i);
            if (item.justForUpsell) {
                if (item.getUpsellSizes().isEmpty()) {
                    needRemoveList.add(item.itemId);
                }
            }
        }
        synchronized (cartItems) {
            for (String remove : needRemoveList) {
                removeItem(findItemById(remove));
            }
        }
    }

    /**
     * Items listed twice by getItemsForType are removed twice; the second call finds no file,
     * changes nothing in the list and sends another broadcast.
     */
    public void removeItemsForType(UpsellProductType type) {
        List<MDCartItem> needRemoveList = getItemsForType(type);
        for (MDCartItem item : needRemoveList) {
            removeItem(item);
        }
    }

    /**
     * Removes the counts and edit settings of that type's sizes; the items stay in the cart and no
     * cache file is rewritten.
     */
    public void removeUpsellsForType(UpsellProductType type) {

        List<MDCartItem> list = getItemsForType(type);

        for (MDCartItem item : list) {
            List<String> containsUpsellings = item.getUpsellSizesOfType(type);
            for (String remove : containsUpsellings) {
                item.removeUpsellCount(remove);
                item.removeEditMeta(remove);
            }
        }
    }

    public void clearCountdown() {
        SecurePreferencesManager.getInstance().remove("CART_COUNT_DOWN_END_TIME");
        countdownEndTime = -1L;
    }

    /**
     * The app cache dir, with the same fallbacks as the path helpers when it is null or empty.
     */
    public static String getCachePath() {
        String cachePath = null;
        File file = AppState.getApplication().getApplicationContext().getCacheDir();
        if (file != null) {
            cachePath = file.getPath();
        }

        if (cachePath == null || cachePath.isEmpty()) {
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && LegacyUtils.isTabletDevice()) {
                cachePath = AppState.getApplication().getApplicationContext().getCacheDir().getPath();
            } else {
                cachePath = DeviceUtils.getCacheDir(AppState.getApplication().getApplicationContext()).getPath();
            }
        }

        return cachePath;
    }

    /**
     * The CartItems folder in app files, without a guid, with the same fallbacks.
     */
    public String getCartItemsPath() {
        String cachePath = null;
        File file = AppState.getApplication().getApplicationContext().getFileStreamPath("CartItems");
        if (file != null) {
            cachePath = file.getPath();
        }

        if (cachePath == null || cachePath.isEmpty()) {
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && LegacyUtils.isTabletDevice()) {
                cachePath = AppState.getApplication().getApplicationContext().getCacheDir().getPath();
            } else {
                cachePath = DeviceUtils.getCacheDir(AppState.getApplication().getApplicationContext()).getPath();
            }
        }

        return cachePath;
    }


    /**
     * Deletes children before their folder; failed deletions are not reported.
     */
    public static void deleteRecursively(File current) {
        if (current.isFile()) {
            current.delete();
            return;
        }
        if (current.isDirectory()) {
            File[] allFiles = current.listFiles();
            if (allFiles == null || allFiles.length == 0) {
                current.delete();
            } else {
                for (File f : allFiles) {
                    deleteRecursively(f);
                }
                current.delete();
            }
        }
    }

    /**
     * Under cartLock, deletes the .psl files in the current cart's folder and leaves anything else
     * there. If that fails, including when listing the folder gives null, the whole CartItems tree
     * of every cart is deleted. Afterwards clear makes the holder forget the current cart, the
     * next getInstance builds a new one that already has a fresh guid, and startNewCart gives it
     * another.
     */
    public void clearCartFiles() {
        this.cartLock.lock();
        try {
            String userPath = MDCart.getInstance().getCartItemsPath() + "/" + MDCart.getInstance().getCartGuid();
            File file = new File(userPath);
            if (file.exists() && file.isDirectory()) {
                String[] listFile = file.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".psl");
                    }
                });
                for (String f : listFile) {
                    try {
                        File itemFile = new File(file + "/" + f);
                        if (!itemFile.delete()) {
                            Logger.e("MyDealsLibApp", "Item delete failed by : " + f);
                        }

                    } catch (Exception e) {
                        Logger.e("MyDealsLibApp", "Item delete failed by : " + f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String path = MDCart.getInstance().getCartItemsPath();
            deleteRecursively(new File(path));
        } finally {
            MDCart.getInstance().clear();
            MDCart.getInstance().startNewCart();
            this.cartLock.unlock();
        }
    }
}
