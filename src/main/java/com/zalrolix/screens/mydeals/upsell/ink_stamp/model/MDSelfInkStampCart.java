/*
 * Keeps one in-memory cart for a self-inking stamp order and persists its parts so they survive
 * restarts. Cart id, cookie, last template id and last shipping address go to secure preferences,
 * and each card item is written as a JSON file under a per-cart directory. createCart clears the
 * old cart, asks the server for a new session cart and stores the returned id and cookie;
 * buildCartParams then turns the selected card, the address and the shipping options into request
 * parameters. parseCardItem and parsePhotoItem rebuild items from stored JSON and register them in
 * the shared vectors, and a card file points to its photo file by photo item id. The cart,
 * CardItem and PhotoItem also travel through Android parcels, whose read order must match the
 * write order field by field.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.InkStampKeys;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.price.PriceTableCache;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplateManager;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shopping cart for self-inking stamp orders: cart id, cookie, shipping address, card items and photo items.
 */
public class MDSelfInkStampCart implements Parcelable {
    public static String overlayDialogPromptedKey = "kOverlayDialogPrompted";
    public static String holidayCardItemsPath = "/HolidayCardItems/";
    /**
     * Values for shippingServiceLevel, passed on as the shipping_service_level parameter; a new
     * cart starts at standard (1).
     */
    public static int shippingLevelStandard = 1;
    public static int shippingLevelExpress = 2;
    public static int shippingLevelOvernight = 3;
    /**
     * JSON keys used inside the shippingAddress parameter; buildCartParams maps each MDCart key
     * onto one of these.
     */
    private static String firstNameKey = "first_name";
    private static String lastNameKey = "last_name";
    private static String addr1Key = "addr1";
    private static String addr2Key = "addr2";
    private static String addr3Key = "addr3";
    private static String cityKey = "city";
    private static String countyKey = "county";
    private static String stateKey = "state";
    private static String zipKey = "zip";
    private static String phoneKey = "phone";
    private static String referredFromIdKey = "referredFromId";
    /**
     * Created lazily by getInstance and dropped by resetInstance; the static cart helpers below
     * reach the cart through it.
     */
    private static MDSelfInkStampCart instance;
    /**
     * Server cart id; it also names the subdirectory that holds this cart's item files, so
     * changing it changes which files getCardItemFile and getPhotoItemFile point at.
     */
    private String cartId;
    /**
     * Sent as cart_cookie with cart requests; restoreCart reloads it from preferences only when a
     * cart id is stored.
     */
    private String cartCookie;
    private boolean giftCertFlag = false;
    /**
     * Address keyed by MDCart's keys, parsed from the last_shipping_address preference; stays null
     * until a saved, non-empty address is found.
     */
    private HashMap<String, String> shippingAddress;
    /**
     * Card chosen by selectCard; buildCartParams requires it and sends only this card in the items
     * array.
     */
    private CardItem selectedCard;
    private double subtotal;
    /**
     * Each vector is locked on itself for adds and snapshots; getCardItems and getPhotoItems hand
     * out copies rather than the live vectors.
     */
    private Vector<CardItem> cardItems;
    private Vector<PhotoItem> photoItems;
    private Context context;
    private int shippingServiceLevel = shippingLevelStandard;
    /**
     * Replaced by the app version in the context constructor.
     */
    private String version = "1.0";
    /**
     * When false, buildCartParams sends noGiftCert=1; when true it sends 0.
     */
    private boolean giftCertAllowed = true;
    /**
     * Template id of the card last added or updated, mirrored in the key_last_stamp_template_id
     * preference so clearStampCaptions can find that template after a restart.
     */
    private String lastStampTemplateId;
    public static final Creator<MDSelfInkStampCart> CREATOR = new Creator<MDSelfInkStampCart>() {
        public MDSelfInkStampCart createFromParcel(Parcel in) {
            return new MDSelfInkStampCart(in);
        }

        public MDSelfInkStampCart[] newArray(int size) {
            return new MDSelfInkStampCart[size];
        }
    };

    /**
     * Builds the form parameters for a cart request. selectCard must have picked a card first, or
     * requireNonNull throws NullPointerException, and shippingAddress must be loaded because every
     * field is read from it without a null check on the map. Address2, county and state are left
     * out when absent; name, address1, city and zip are put even when null, and org.json drops a
     * key whose value is null. tempCart is handed to CardItem.toJson, which then marks the item
     * with is_temp=1.
     */
    public HashMap<String, String> buildCartParams(boolean tempCart) throws JSONException {
        Objects.requireNonNull(selectedCard);
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", getCartId());
        JSONObject shippingAddressJson = new JSONObject();
        shippingAddressJson.put(firstNameKey, shippingAddress.get(MDCart.KEY_FIRST_NAME));
        shippingAddressJson.put(lastNameKey, shippingAddress.get(MDCart.KEY_LAST_NAME));
        shippingAddressJson.put(addr1Key, shippingAddress.get(MDCart.KEY_ADDRESS1));
        if (shippingAddress.get(MDCart.KEY_ADDRESS2) != null) {
            shippingAddressJson.put(addr2Key, shippingAddress.get(MDCart.KEY_ADDRESS2));
        }
        shippingAddressJson.put(cityKey, shippingAddress.get(MDCart.KEY_CITY));
        if (shippingAddress.get(MDCart.KEY_COUNTY) != null) {
            shippingAddressJson.put(countyKey, shippingAddress.get(MDCart.KEY_COUNTY));
        }
        if (shippingAddress.get(MDCart.KEY_STATE) != null) {
            shippingAddressJson.put(stateKey, shippingAddress.get(MDCart.KEY_STATE));
        }
        shippingAddressJson.put(zipKey, shippingAddress.get(MDCart.KEY_ZIP_CODE));
        // The whole address travels as one JSON string value, not as separate form fields.
        params.put("shippingAddress", shippingAddressJson.toString());


        // items is a JSON array holding only the selected card.
        JSONArray cardJsonArray = new JSONArray();
        cardJsonArray.put(selectedCard.toJson(tempCart));
        params.put("items", cardJsonArray.toString());
        params.put("cart_cookie", cartCookie);
        // pricingB, getShippingMethods and product are fixed values on every request built here.
        params.put("pricingB", "0");
        params.put("shipping_service_level", String.valueOf(shippingServiceLevel));
        params.put("getShippingMethods", "1");
        // The subtotal from setSubtotal is sent in Double's string form, e.g. 12.5 becomes "12.5".
        params.put("subtotalorg", String.valueOf(subtotal));
        params.put("noGiftCert", !giftCertAllowed ? "1" : "0");
        params.put("product", "stamp");
        // source is added only when the holiday card manager reports a product type, and it uses
        // that enum constant's name.
        if (HolidayCardManager.getInstance().getProductType() != null) {
            params.put("source", HolidayCardManager.getInstance().getProductType().name());
        }
        return params;
    }

    /**
     * Same parameters for a non-temporary cart, so no is_temp flag is sent.
     */
    public HashMap<String, String> buildCartParams() throws JSONException {
        return buildCartParams(false);
    }

    /**
     * Returns null both when no card is selected and when building the JSON throws, so callers
     * cannot tell the two cases apart.
     */
    public JSONObject getSelectedCardJson(boolean tempCart){
        if (selectedCard!=null){
            try {
                return selectedCard.toJson(tempCart);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * prevent class from being initialize by constructor
     */
    private MDSelfInkStampCart(Context context) {
        this.context = context;
        // restoreCart runs before the item vectors exist; it touches only the id, cookie, address
        // and template id, none of which need the vectors.
        restoreCart();
        cardItems = new Vector<>();
        photoItems = new Vector<>();
        // The version field is overwritten with the app version the upload client reports.
        version = UploadHttpClient.getAppVersion();
    }

    /**
     * Rebuilds a cart from a parcel in the order writeToParcel wrote it; the leading int has to be
     * read so the later reads stay aligned. Only the id, card items, subtotal, gift-cert flag and
     * address come back; photo items, cookie, context and selected card are left unset.
     */
    private MDSelfInkStampCart(Parcel in) {
        int version = in.readInt();
        cartId = in.readString();
        // readArrayList needs CardItem's class loader to locate CardItem.CREATOR while
        // unparceling.
        cardItems = new Vector<>(in.readArrayList(CardItem.class.getClassLoader()));
        subtotal = in.readDouble();
        // The single flag travels in a one-element boolean array, the same shape writeToParcel
        // writes.
        boolean[] flags = new boolean[1];
        in.readBooleanArray(flags);
        giftCertFlag = flags[0];
        shippingAddress = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * getter of MDSelfInkStampCart instance
     *
     * @return MDSelfInkStampCart instance
     */
    public static MDSelfInkStampCart getInstance() {
        // Double-checked locking: the outer test skips the lock once the cart exists, and the
        // inner test inside the lock stops two threads that both saw null from each building a
        // cart.
        if (instance == null) {
            synchronized (MDSelfInkStampCart.class) {
                if (instance == null) {
                    // Built with the application context, which outlives any screen, and restored
                    // from preferences during construction.
                    instance = new MDSelfInkStampCart(AppState.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Reloads the cart id and cookie from secure preferences under InkStampKeys-prefixed keys,
     * then the saved address and last template id, and returns the id. The cookie is read only
     * when an id is stored; with no id the cookie field keeps whatever it held. When nothing is
     * stored the id is an empty string, not null.
     */
    public String restoreCart() {
        String cartId = SecurePreferencesManager.getInstance().getString(InkStampKeys.getInstance().prefixKey("HolidayCartGUID"), "");
        if (!TextUtils.isEmpty(cartId)) {
            cartCookie = SecurePreferencesManager.getInstance().getString(InkStampKeys.getInstance().prefixKey("cart_cookie"), "");
        }
        this.cartId = cartId;
        restoreShippingAddress();
        loadLastStampTemplateId();
        return cartId;
    }

    /**
     * Sets and persists the id and cookie together, so restoreCart later finds a matching pair.
     */
    public void saveCartIds(String cartId, String cartCookie) {
        this.cartId = cartId;
        this.cartCookie = cartCookie;

        SecurePreferencesManager.getInstance().putString(InkStampKeys.getInstance().prefixKey("HolidayCartGUID"), this.cartId);
        SecurePreferencesManager.getInstance().putString(InkStampKeys.getInstance().prefixKey("cart_cookie"), cartCookie);
    }

    /**
     * Forgets the current cart: the id becomes empty, the stored id and cookie are removed, the
     * saved address preference is deleted and the last template's captions are blanked. The card
     * and photo vectors and the in-memory cookie are not changed here.
     */
    public void clearCart() {
        cartId = "";
        SecurePreferencesManager.getInstance().remove(InkStampKeys.getInstance().prefixKey("HolidayCartGUID"));
        SecurePreferencesManager.getInstance().remove(InkStampKeys.getInstance().prefixKey("cart_cookie"));
        clearShippingAddress();
        clearStampCaptions();
    }

    public String getCartId() {
        return cartId;
    }

    public String getCartCookie() {
        return cartCookie;
    }

    public String getLastStampTemplateId() {
        return lastStampTemplateId;
    }

    public void loadLastStampTemplateId() {
        // Unlike the cart id and cookie, this preference key is not prefixed through InkStampKeys.
        lastStampTemplateId = SecurePreferencesManager.getInstance().getString("key_last_stamp_template_id", "");
    }

    public void clearStampCaptions() {
        // Blanks the content of every caption on the template last used, so the next stamp starts
        // empty, then forgets that template id in memory and in preferences. An unknown or empty
        // id skips the blanking but still clears the id.
        StampTemplate template = StampTemplateManager.getTemplate(lastStampTemplateId);
        if (template != null) {
            ArrayList<MDFieldsCaptionItem> captionArrayList = template.getCaptionItems();
            if(captionArrayList!=null && !captionArrayList.isEmpty()){
                for (MDFieldsCaptionItem captionItem : captionArrayList) {
                    captionItem.setContent("");
                }
            }
        }
        lastStampTemplateId = "";
        SecurePreferencesManager.getInstance().remove("key_last_stamp_template_id");
    }

    private void saveLastStampTemplateId(String lastStampTemplateId) {
        // Called from addOrUpdateCard so the id survives restarts for clearStampCaptions.
        this.lastStampTemplateId = lastStampTemplateId;
        SecurePreferencesManager.getInstance().putString("key_last_stamp_template_id", this.lastStampTemplateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading 1 is read first by the parcel constructor; the writes below must stay in the
        // same order as the reads there.
        dest.writeInt(1);
        dest.writeString(cartId);
        dest.writeList(cardItems);
        dest.writeDouble(subtotal);
        boolean[] flags1 = new boolean[1];
        flags1[0] = giftCertFlag;
        dest.writeBooleanArray(flags1);
        dest.writeMap(shippingAddress);
    }

    public void setShippingServiceLevel(int serviceLevel) {
        // Any int is accepted; the shippingLevel constants are the values buildCartParams passes
        // on.
        this.shippingServiceLevel = serviceLevel;
    }

    public int getShippingServiceLevel() {
        return shippingServiceLevel;
    }

    /** The address the deals cart saved last (MDCart's keys), or null when none is saved. */
    public HashMap<String, String> getShippingAddress() {
        // Re-reads preferences only when the in-memory map is null or empty, so an address that is
        // already loaded is returned as it is.
        restoreShippingAddress();
        return shippingAddress;
    }

    private void restoreShippingAddress() {
        // A non-empty map is left alone. Otherwise last_shipping_address is parsed; a missing or
        // empty preference leaves the field unchanged, and malformed JSON is logged and also
        // leaves it unchanged.
        if (shippingAddress != null && shippingAddress.size() != 0) {
            // do nothing
        } else {
            String shippingAddStr = SecurePreferencesManager.getInstance().getString("last_shipping_address", "");
            if (!shippingAddStr.isEmpty()) {
                try {
                    shippingAddress = parseShippingAddress(new JSONObject(shippingAddStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void clearShippingAddress() {
        SecurePreferencesManager.getInstance().remove("last_shipping_address");
    }

    /**
     * Copies every key whose value is not JSON null, so {"city":"Springfield","addr2":null} yields
     * one entry. Each value is cast to String, so the stored JSON has to hold only strings.
     */
    private HashMap<String, String> parseShippingAddress(JSONObject shippingAddJson) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> it = shippingAddJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (shippingAddJson.get(key) != JSONObject.NULL) {
                map.put(key, (String) shippingAddJson.get(key));
            }
        }
        return map;
    }

    /**
     * check whether card item has already existed in list of cardItems
     *
     * @param title title of card item
     * @return card item, or null if there is none
     */
    public CardItem findCardItem(String title) {
        // The scan takes no lock; if the vector shrinks mid-scan, get throws, the slot is skipped
        // and the search goes on. Titles compare exactly and case-sensitively, the first match
        // wins, and a null title never matches.
        for (int i = 0; i < cardItems.size(); i++) {
            CardItem item = null;
            try {
                item = cardItems.get(i);
            } catch (Exception ignored) {
            }
            if (item != null && item.getTitle() != null) {
                if (item.getTitle().equals(title)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void selectCard(String title) {
        // Sets selectedCard to null when no card has this title, and buildCartParams then throws.
        this.selectedCard = findCardItem(title);
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * get cardItems list
     *
     * @return cardItems list
     */
    public List<CardItem> getCardItems() {
        synchronized (cardItems) {
            // Copies under the vector's lock and wraps the copy read-only, so callers can iterate
            // while others add items; changes made to the items themselves still show through.
            return Collections.unmodifiableList(new ArrayList<>(cardItems));
        }
    }

    /**
     * get photoItems list
     *
     * @return photoItems list
     */
    public List<PhotoItem> getPhotoItems() {
        synchronized (photoItems) {
            return Collections.unmodifiableList(new ArrayList<>(photoItems));
        }
    }

    public void resetInstance() {
        // Only drops the reference; the next getInstance builds a fresh cart from preferences with
        // empty item vectors.
        instance = null;
    }

    /**
     * Updates the card with this title or creates one, replaces its captions, adds it if it is
     * missing, writes its file and records the title as the last template id. The title serves as
     * the template id (toJson sends it as design_id) and as the card file name.
     */
    public CardItem addOrUpdateCard(String title, List<MDFieldsCaptionItem> captionList) {
        CardItem cardItem = findCardItem(title);
        if (cardItem == null) {
            cardItem= new CardItem();
        }
        cardItem.setTitle(title);
        cardItem.setCaptionItems(captionList);

        synchronized (cardItems) {
            // A card found by title is already in the vector; this check keeps a newly created
            // card from being added twice.
            if (!cardItems.contains(cardItem)) {
                cardItems.add(cardItem);
            }
            saveCardItem(cardItem);
        }
        saveLastStampTemplateId(title);
        return cardItem;
    }

    /**
     * add card item to a vector named cardItems if it has not already existed
     *
     * @param cardItem card item
     * @return true if cardItem do not existed in cardItems; otherwise, false
     */
    public boolean addCardItem(CardItem cardItem) {
        // Membership is decided by the item's equals through contains; the check runs outside the
        // lock and the add inside it.
        if (cardItems.contains(cardItem)) {
            return false;
        } else {
            synchronized (cardItems) {
                return cardItems.add(cardItem);
            }
        }
    }

    /**
     * add photo item to a vector named photoItems if it has not already existed
     *
     * @param photoItem photo item
     * @return true if photoItem do not existed in photoItems; otherwise, false
     */
    public boolean addPhotoItem(PhotoItem photoItem) {
        if (photoItems.contains(photoItem)) {
            return false;
        } else {
            synchronized (photoItems) {
                return photoItems.add(photoItem);
            }
        }
    }

    public PhotoItem findPhotoItemById(String id) {
        // A null or empty id returns null at once; otherwise the scan works like findCardItem,
        // skipping slots that vanish mid-scan.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (int i = 0; i < photoItems.size(); i++) {
            PhotoItem item = null;
            try {
                item = photoItems.get(i);
            } catch (Exception ignored) {
            }
            if (item != null && item.itemId != null) {
                if (item.itemId.equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds a PhotoItem from its stored JSON and registers it in the cart. When itemID matches an
     * item already in the cart, that item is returned and the rest of the JSON is ignored. Absent
     * or JSON-null keys keep the PhotoItem defaults. Any exception is logged and yields null, and
     * null is also returned when addPhotoItem finds an equal item already present.
     */
    public PhotoItem parsePhotoItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            PhotoItem item = new PhotoItem();
            if (!jsonObject.isNull("itemID")) {
                item.itemId = jsonObject.getString("itemID");
                PhotoItem exsitingItem = findPhotoItemById(item.itemId);
                if (exsitingItem != null) {
                    return exsitingItem;
                }
            }

            if (!jsonObject.isNull("itemName")) {
                item.itemName = jsonObject.getString("itemName");
            }
            if (!jsonObject.isNull("CartIdx")) {
                item.cartIdx = jsonObject.getString("CartIdx");
            }
            if (!jsonObject.isNull("itemUploadTime")) {
                item.uploadTime = jsonObject.getString("itemUploadTime");
            }
            if (!jsonObject.isNull("selectPhotoTime")) {
                item.selectPhotoTime = jsonObject.getString("selectPhotoTime");
            }
            if (!jsonObject.isNull("timestampForDownload")) {
                // Stored as a string and parsed to long; a non-numeric value throws, and the whole
                // item is dropped.
                item.downloadTimestamp = Long.valueOf(jsonObject.getString("timestampForDownload")).longValue();
            }
            if (!jsonObject.isNull("uploadCompleted")) {
                // uploads older than 14 days count as not completed
                boolean isCompleted = false;
                // uploadTime must match yyyyMMddHHmmss; a value that fails to parse throws, and
                // the whole item is dropped.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date uploadTimeDateFormat;
                if (item.uploadTime == null) {
                    isCompleted = false;
                } else {
                    uploadTimeDateFormat = dateFormat.parse(item.uploadTime);
                    Date currentDate = new Date();
                    long diff = currentDate.getTime() - uploadTimeDateFormat.getTime();
                    // diff / 86400000 is long division, so days are whole and truncated. An upload
                    // 14 days 23 hours old gives 14, which is not above 14, so its stored flag is
                    // kept; at 15 days the flag is forced to false.
                    float daysBetween = (float) (diff / (24 * 60 * 60 * 1000));
                    if (daysBetween > 14) {
                        isCompleted = false;
                    } else {
                        isCompleted = Boolean.valueOf(jsonObject.getString("uploadCompleted")).booleanValue();
                    }
                }
                item.uploadCompleted = isCompleted;
            }

            // The source may be stored either as an ordinal or as an enum name.
            if (!jsonObject.isNull("kCartPhotoSource")) {
                String sourceString = jsonObject.getString("kCartPhotoSource");
                boolean isGetSource = false;
                try {
                    // First the value is tried as an ordinal, e.g. "1" picks Source.values()[1]; a
                    // non-number or an out-of-range index throws and falls through to the name
                    // match.
                    item.source = Source.values()[Integer.parseInt(sourceString)];
                    isGetSource = true;
                } catch (Exception ignored) {
                }
                if (!isGetSource) {
                    try {
                        // Enum names are matched ignoring case; when nothing matches, source keeps
                        // its default of Local.
                        for (Source s : Source.values()) {
                            if (s.name().compareToIgnoreCase(sourceString) == 0) {
                                item.source = s;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        item.source = Source.Local;
                        isGetSource = true;
                    }
                }
            }

            if (!jsonObject.isNull("uri")) {
                item.uri = jsonObject.getString("uri");
            }
            if (!jsonObject.isNull("uriFallBack")) {
                item.uriFallback = jsonObject.getString("uriFallBack");
            }
            if (!jsonObject.isNull("preview")) {
                item.preview = jsonObject.getString("preview");
            }
            // The size is set only when both dimensions are present.
            if (!jsonObject.isNull("imageWidth") && !jsonObject.isNull("imageHeight")) {
                item.setSize(jsonObject.getInt("imageWidth"), jsonObject.getInt("imageHeight"));
            }
            if (!jsonObject.isNull("photoid")) {
                item.photoId = jsonObject.getString("photoid");
            }
            if (!jsonObject.isNull("fileNameFromServer")) {
                item.fileNameFromServer = jsonObject.getString("fileNameFromServer");
            }
            if (!jsonObject.isNull("photoCreateTime")) {
                try {
                    // photoCreateTime uses a different format from uploadTime, and a bad value
                    // here is logged without dropping the item.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = simpleDateFormat.parse(jsonObject.optString("photoCreateTime"));
                    if (date != null) {
                        item.createdTime = date.getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!jsonObject.isNull("file_size")) {
                item.fileSize = jsonObject.optString("file_size");
            }
            if (!jsonObject.isNull("md5")) {
                item.md5 = jsonObject.optString("md5");
            }
            if (addPhotoItem(item)) {
                return item;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a CardItem from the JSON that persistCardItem writes, using the same key names,
     * adds it to the cart, and when it names a photo item, loads that photo's .psl file too.
     * Returns null for null input, for any exception (swallowed without logging) and when an equal
     * card is already present.
     */
    public CardItem parseCardItem(JSONObject json) {
        if (json == null)
            return null;
        String imageData;
        try {
            CardItem item = new CardItem();
            if (!json.isNull("editInfo")) {
                MDPhotoEditHelper.MDImageMeta pi = new MDPhotoEditHelper.MDImageMeta();
                JSONObject jsoPi = json.optJSONObject("editInfo");
                // relativeZoom is read with getDouble, so editInfo without it throws and the whole
                // card is dropped.
                pi.zoom = (float) jsoPi.getDouble("relativeZoom");
                if (!jsoPi.isNull("rotate")) {
                    pi.rotation = (float) jsoPi.getDouble("rotate");
                }
                if (!jsoPi.isNull("grayed")) {
                    if (jsoPi.getBoolean("grayed")) {
                        pi.filterEffect = MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE;
                    } else {
                        pi.filterEffect = MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
                    }
                }
                if (!jsoPi.isNull("relativeOffsetX")) {
                    pi.offsetX = (float) jsoPi.getDouble("relativeOffsetX");
                }
                if (!jsoPi.isNull("relativeOffsetY")) {
                    pi.offsetY = (float) jsoPi.getDouble("relativeOffsetY");
                }
                if (!jsoPi.isNull("flipped")) {
                    pi.flipped = jsoPi.getBoolean("flipped");
                }
                // Read after grayed, so a stored filterEffect overrides the value that grayed
                // chose.
                if (!jsoPi.isNull("filterEffect")) {
                    pi.filterEffect = jsoPi.getInt("filterEffect");
                }
                if (!jsoPi.isNull("bdr")) {
                    pi.borderWidth = (float) jsoPi.getDouble("bdr");
                }
                item.imageMeta = pi;
            }
            item.setTitle(json.optString("templateId"));
            item.setCode(json.optString("dieCutId"));
            item.text = json.optString("text");
            item.posX = json.optInt("x");
            item.posY = json.optInt("y");
            item.boxWidth = json.optInt("w");
            // The subtitle carries the linked photo item id; getPhotoItem looks the photo up by
            // this value.
            item.setSubtitle(json.optString("photoItemId"));
            item.fontColor = json.optInt("fontColor");
            item.fontSize = json.optInt("fontSize");
            item.isTextChanged = json.optBoolean("isTextChanged", false);
            item.defaultTextForServer = json.optBoolean("isDefaultTextForServer", true);

            JSONArray captionsJsonArray = json.optJSONArray("editCaptions");
            if (captionsJsonArray != null && captionsJsonArray.length() > 0) {
                List<MDFieldsCaptionItem> captionItems = new ArrayList<>();
                for (int i = 0; i < captionsJsonArray.length(); i++) {
                    captionItems.add(MDFieldsCaptionItem.fromJson(captionsJsonArray.optJSONObject(i)));
                }
                item.captionItems = captionItems;
            }

            // setQuantity also persists the card at once through the cart singleton, before the
            // item is added to the vector.
            item.setQuantity(json.optInt("count"));

            // imageData holds a file path that is decoded into the card's bitmap; persistCardItem
            // writes this key only when it is given an extra file.
            imageData = json.optString("imageData");
            if (!TextUtils.isEmpty(imageData)) {
                Bitmap bitmap = LegacyUtils.decodeBitmapFromPath(imageData);
                if (bitmap != null) {
                    Logger.d("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                    item.imageBitmap = bitmap;
                }
            }

            // The photo file is loaded only for a card that was newly added.
            if (addCardItem(item)) {
                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    // The photo file is named by the card's subtitle inside the current cart
                    // directory.
                    JSONObject jPhotoItem = JsonFiles.readJson(getPhotoItemFile(AppState.getApplication(), item.getSubtitle()));
                    Source source = Source.Local;
                    if (!jPhotoItem.isNull("kCartPhotoSource")) {
                        String sourceString = jPhotoItem.getString("kCartPhotoSource");
                        boolean isGetSource = false;
                        try {
                            source = Source.values()[Integer.parseInt(sourceString)];
                            isGetSource = true;
                        } catch (Exception ignored) {
                        }
                        if (!isGetSource) {
                            try {
                                for (Source s : Source.values()) {
                                    if (s.name().compareToIgnoreCase(sourceString) == 0) {
                                        source = s;
                                        break;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // A photo record with no uri is not loaded; the card's photo link is cleared
                    // instead.
                    if (!jPhotoItem.isNull("uri")) {
                        parsePhotoItem(jPhotoItem);
                    } else {
                        item.setSubtitle(null);
                    }
                }
                return item;
            }

        } catch (Exception ex) {
        }
        return null;
    }

    public boolean saveCardItem(CardItem item) {
        // Writes the card without imageData; returns false when serialization or the file write
        // fails.
        return persistCardItem(item, null);
    }


    /**
     * Serializes the card to its .csl file under the cart directory, using the keys parseCardItem
     * reads back. grayed is not written, because the filter is kept as filterEffect. editCaptions
     * is always present and is empty when the card has no captions. Any exception is logged and
     * returns false.
     */
    private boolean persistCardItem(CardItem item, String extraFile) {
        try {
            JSONObject json = new JSONObject();
            JSONObject jEditInfo = new JSONObject();
            MDPhotoEditHelper.MDImageMeta pi = item.getImageMeta();
            if (pi != null) {
                jEditInfo.put("relativeZoom", pi.zoom);
                jEditInfo.put("rotate", pi.rotation);
                jEditInfo.put("relativeOffsetX", pi.offsetX);
                jEditInfo.put("relativeOffsetY", pi.offsetY);
                jEditInfo.put("flipped", pi.flipped);
                jEditInfo.put("filterEffect", pi.filterEffect);
                jEditInfo.put("bdr", pi.borderWidth);
                json.put("editInfo", jEditInfo);
            }

            json.put("count", item.getQuantity());
            json.put("dieCutId", item.getCode());
            json.put("templateId", item.getTitle());
            json.put("text", item.text);
            json.put("x", item.posX);
            json.put("y", item.posY);
            json.put("w", item.boxWidth);
            json.put("fontSize", item.fontSize);
            json.put("fontColor", item.fontColor);
            json.put("photoItemId", item.getSubtitle());
            json.put("isTextChanged", item.isTextChanged);
            json.put("isDefaultTextForServer", item.defaultTextForServer);

            JSONArray captionsJsonArray = new JSONArray();
            if(item.captionItems== null || item.captionItems.isEmpty()){
                // nothing
            } else {
                for(int i=0;i<item.captionItems.size();i++){
                    MDFieldsCaptionItem captionItem = item.captionItems.get(i);
                    captionsJsonArray.put(captionItem.toJson());
                }
            }
            json.put("editCaptions", captionsJsonArray);

            if (!TextUtils.isEmpty(extraFile)) {
                json.put("imageData", extraFile);
            }
            return JsonFiles.writeJson(getCardItemFile(context, item.getTitle()), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * get directory of the current cart's item files
     *
     * @return cart directory
     */
    public String getCartDirectory(Context context) {
        // Normally a path under the app's private files area, named through InkStampKeys; the
        // cache fallbacks apply only when that path comes back null or empty. The cart id is
        // appended as a subdirectory, so each cart keeps its own item files.
        String inkStampPath = context.getFileStreamPath(InkStampKeys.getInstance().joinKey("HolidayCardItems", "sis_", "")).getPath();
        if (inkStampPath == null || inkStampPath.isEmpty()) {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                    || !LegacyUtils.isTabletDevice()) {
                inkStampPath = LegacyUtils.getCacheDirectory(context).getPath();
            } else {
                inkStampPath = context.getCacheDir().getPath();
            }
        }
        return inkStampPath + "/" + cartId + "/";
    }

    public String getCardItemFile(Context context, String title) {
        // A card file is its title plus .csl inside the cart directory; photo files below use the
        // photo item id plus .psl.
        return getCartDirectory(context) + title + ".csl";
    }

    public String getPhotoItemFile(Context context, String itemId) {
        return getCartDirectory(context) + itemId + ".psl";
    }

    /**
     * reset the upload state of all photo items
     */
    public static void clearPhotoItems() {
        // Resets upload state on a snapshot of the items; the items stay in the cart with their
        // uri and ids.
        MDSelfInkStampCart instance = getInstance();
        List<PhotoItem> photoItems = instance.getPhotoItems();
        for (PhotoItem photoItem : photoItems) {
            photoItem.reset();
        }
    }

    /**
     * Starts a new cart: clears the old one locally, resets photo upload state, then asks the
     * server for a session cart. On a success reply whose result is true, the returned id and
     * cookie are saved, photos are reset again and onSuccess runs. A null reply or a false result
     * returns without calling either callback; only onErrorResult calls onFailure. callback may be
     * null.
     */
    public static void createCart(InkStampCartCallback callback){
        MDSelfInkStampCart.getInstance().clearCart();
        MDSelfInkStampCart.clearPhotoItems();
        FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
            @Override
            public void onSuccessResult(JSONObject json) {
                if (json==null || !json.optBoolean("result")){
                    return;
                }
                String cartId = json.optString("cart_id");
                String cartCookie = json.optString("cart_cookie");
                MDSelfInkStampCart.getInstance().saveCartIds(cartId, cartCookie);
                MDSelfInkStampCart.clearPhotoItems();
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onErrorResult(JSONObject json) {
                if (callback!=null){
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * Prepares text for a request: trims it, strips leading and trailing newlines, then turns each
     * inner newline into a backslash followed by n. E.g. two spaces, Jane, newline, Main St,
     * space, newline becomes Jane, backslash-n, Main St on one line. Null or empty text comes back
     * unchanged.
     */
    public static String escapeNewlines (String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        text = text.trim();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        while (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }
        return text.replace("\n", "\\n");
    }

    /**
     * A stamp in the cart: title holds the stamp template id and subtitle the linked photo item
     * id, alongside text layout, photo edit settings and caption lines. setQuantity persists the
     * card through the cart singleton, and toJson builds the item object sent in a cart request.
     */
    public static class CardItem extends ItemInfo implements Parcelable {

        /**
         * Replaced when the class loads by the first configured stamp font size.
         */
        public static int defaultFontSize = 8;

        private String text;
        private int fontSize = defaultFontSize;
        private int fontColor = Color.BLACK;
        private Bitmap imageBitmap;
        private int posX;
        private int posY;
        private int boxWidth;
        private boolean defaultTextForServer = true;
        private WDFace face;
        private List<WDFace> faces;
        private MDPhotoEditHelper.MDImageMeta imageMeta;
        private String fontName;
        private boolean isTextChanged = false;
        private double scaleX = -1;
        private double scaleY = -1;
        private long createdAt = System.currentTimeMillis();
        private int imageIndex = 0;

        private List<MDFieldsCaptionItem> captionItems;
        /**
         * Null until the server's item id is set, which is what isAdded reports.
         */
        private String itemId;

        private ArrayMap<Integer, String> captionOverrides = new ArrayMap<>();

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        /** The server's item id for this card (OrderInfo links it); set once the order holds it. */
        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public boolean isAdded() {
            return itemId != null;
        }

        /** The card's text, or else the lines typed on its captions (a stamp's); null when it has none. */
        public String getContent() {
            // With no text, the non-empty caption contents are joined one per line and trimmed:
            // captions Jane, empty and Main St give Jane and Main St on two lines. Non-empty text
            // always wins over the captions.
            if (TextUtils.isEmpty(text) && captionItems != null) {
                StringBuilder lines = new StringBuilder();
                for (MDFieldsCaptionItem caption : captionItems) {
                    if (!TextUtils.isEmpty(caption.getContent())) {
                        lines.append(caption.getContent()).append('\n');
                    }
                }
                return lines.length() == 0 ? null : lines.toString().trim();
            }
            return TextUtils.isEmpty(text) ? null : text;
        }

        public void setCaptionItems(List<MDFieldsCaptionItem> captionItems) {
            this.captionItems = captionItems;
        }

        public List<MDFieldsCaptionItem> getCaptionItems() {
            return captionItems;
        }

        static {
            // the first configured font size is the default
            String[] fontSizes = AppState.getApplication().getResources()
                    .getStringArray(MyDealsResources.ConfigResources.stampFontSizes);

            // Runs once when CardItem loads and needs the application to be available; e.g. a
            // configured array of 10 and 12 makes 10 the default.
            defaultFontSize = Integer.parseInt(fontSizes[0]);
        }

        @Override
        public void setQuantity(int quantity) {
            this.quantity = quantity;
            MDSelfInkStampCart.getInstance().saveCardItem(this);
        }

        public PhotoItem getPhotoItem() {
            // Null when the card has no linked photo or no photo with that id is in the cart.
            return MDSelfInkStampCart.getInstance().findPhotoItemById(subtitle);
        }

        public MDPhotoEditHelper.MDImageMeta getImageMeta(){
            return imageMeta;
        }

        /**
         * Builds one entry of the items array for buildCartParams. Template-based ids are added
         * only when the template is known, and the product name switches to the plural stamp name
         * when the quantity is above one. Photo edit info goes in only when the linked photo is in
         * the cart, text edit info only for non-empty text, and caption lines under
         * address_edit_info. temp adds is_temp=1.
         */
        public JSONObject toJson(boolean temp) throws JSONException {
            JSONObject itemObject = new JSONObject();
            itemObject.put("design_id", title);

            itemObject.put("action", "rubberStamps");

            StampTemplate stampTemplate = StampTemplateManager.getInstance().getTemplate(title);
            if (null != stampTemplate) {
                itemObject.put("variant_id", stampTemplate.getVariantId());
                // category_id and option_id take the template's getPhone and getEmail values as
                // returned.
                itemObject.put("category_id", stampTemplate.getPhone());
                itemObject.put("option_id", stampTemplate.getEmail());
            }

            itemObject.put("product_name", quantity > 1 ? PreferenceManager.getStampName() : PreferenceManager.getStampNameSingle());
            itemObject.put("round_item_total_down", PriceTableCache.isPriceARoundItemTotalDown() ? 1 : 0);

            itemObject.put("die_cut_id", "0");

            PhotoItem photoItem = getPhotoItem();
            if (photoItem != null) {
                JSONObject photoEditInfoObject = new JSONObject();
                if(this.imageMeta!=null){
                    photoEditInfoObject.put("relativeZoom", this.imageMeta.zoom);
                    photoEditInfoObject.put("rotate", this.imageMeta.rotation);
                    photoEditInfoObject.put("relativeOffsetX", this.imageMeta.offsetX);
                    photoEditInfoObject.put("relativeOffsetY", this.imageMeta.offsetY);
                    photoEditInfoObject.put("flipped", this.imageMeta.flipped);
                    photoEditInfoObject.put("grayed", this.imageMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE);
                }
                photoEditInfoObject.put("photo_w", getPhotoItem().imageWidth);
                photoEditInfoObject.put("photo_h", getPhotoItem().imageHeight);
                photoEditInfoObject.put("fileName", getPhotoItem().fileNameFromServer);
                photoEditInfoObject.put("itemUploadTime", getPhotoItem().uploadTime);

                itemObject.put("photo_edit_info", photoEditInfoObject);
            }

            if (!TextUtils.isEmpty(this.text)) {
                JSONObject textEditInfoObject = new JSONObject();
                // Newlines become backslash-n through escapeNewlines, so the text is sent on one
                // line.
                textEditInfoObject.put("txt", MDSelfInkStampCart.escapeNewlines(this.text));
                textEditInfoObject.put("font_size", this.fontSize);
                textEditInfoObject.put("font_color", LegacyUtils.getStringFromResource(this.fontColor));
                textEditInfoObject.put("x", this.posX);
                textEditInfoObject.put("y", this.posY);
                textEditInfoObject.put("w", this.boxWidth);
                textEditInfoObject.put("default_texts", this.defaultTextForServer ? 1 : 0);

                itemObject.put("text_edit_info", textEditInfoObject);
            }

            if (!CollectionUtils.isEmpty(captionItems)) {
                JSONObject captionsInfoObject = new JSONObject();

                for (int i = 0, size = captionItems.size(); i < size; i++) {
                    MDFieldsCaptionItem captionItem = captionItems.get(i);
                    if(captionItem!=null){
                        // Keys are name plus the caption id, e.g. id 2 gives name2; null captions
                        // are skipped, and captions that share an id overwrite one another.
                        captionsInfoObject.put(captionName(captionItem.getId()), captionItem.getContent());
                    }
                }

                itemObject.put("address_edit_info", captionsInfoObject);
            }

            itemObject.put("count", quantity);
            itemObject.put("priceOrg",price);
            if (temp) {
                itemObject.put("is_temp", 1);
            }
            return itemObject;
        }

        private String captionName(int id) {
            return TextUtils.concat("name", String.valueOf(id)).toString();
        }

        public CardItem() {
            this.fontSize = defaultFontSize;
        }

        /**
         * Reads fields in the order writeToParcel writes them. Fields not written there, such as
         * captions, item id and font name, come back at their defaults.
         */
        protected CardItem(Parcel in) {
            super();
            title = in.readString();
            subtitle = in.readString();
            code = in.readString();
            text = in.readString();
            fontSize = in.readInt();
            fontColor = in.readInt();
            imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            posX = in.readInt();
            posY = in.readInt();
            boxWidth = in.readInt();
            imageMeta = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
            quantity = in.readInt();
            scaleX = in.readDouble();
            scaleY = in.readDouble();
            createdAt = in.readLong();
            imageIndex = in.readInt();
            face = in.readParcelable(WDFace.class.getClassLoader());
            faces = in.createTypedArrayList(WDFace.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(code);
            dest.writeString(text);
            dest.writeInt(fontSize);
            dest.writeInt(fontColor);
            dest.writeParcelable(imageBitmap, flags);
            dest.writeInt(posX);
            dest.writeInt(posY);
            dest.writeInt(boxWidth);
            dest.writeParcelable(imageMeta, flags);
            dest.writeInt(quantity);
            dest.writeDouble(scaleX);
            dest.writeDouble(scaleY);
            dest.writeLong(createdAt);
            dest.writeInt(imageIndex);
            dest.writeParcelable(face, flags);
            dest.writeTypedList(faces);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * True only when the title names a known template that has no photo slot; an empty title
         * or an unknown template gives false.
         */
        public boolean hasNoPhotoSlot() {
            if (title != null && title.length() > 0) {
                StampTemplate stampTemplate = StampTemplateManager.getInstance().getTemplate(title);
                return stampTemplate != null && stampTemplate.getPhotoSlot() == null;
            }
            return false;
        }

        public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
            @Override
            public CardItem createFromParcel(Parcel in) {
                return new CardItem(in);
            }

            @Override
            public CardItem[] newArray(int size) {
                return new CardItem[size];
            }
        };
    }


    /**
     * A photo linked to a stamp, with its source, location strings, size and upload progress;
     * parsePhotoItem fills it from stored JSON, and the cart finds it by itemId.
     */
    public static class PhotoItem implements Parcelable {

        private static float defaultRatio = 0.1f;

        public Bitmap thumbnail;
        public float zoom = 0;
        public boolean uploadCompleted = false;
        public int uploadState = 0;
        public boolean uploading = false;
        public long addedTime;
        public long selectedTime;
        public long downloadTimestamp;
        public long createdTime;
        public String fileSize = null;
        public String md5 = null;
        public String remark = "";
        public String itemId = "";
        public String itemName = "";
        public String uploadTime;
        public String selectPhotoTime;
        public String uri = "";
        public String uriFallback = "";
        public String preview = "";
        public String cartIdx = "";
        public String photoId = "";
        public int imageWidth = 0;
        public int imageHeight = 0;
        public String fileNameFromServer = "";
        private Source source = Source.Local;

        public PhotoItem() {
            // All timestamps start at creation time, and selectPhotoTime holds the same
            // milliseconds as a string.
            long currentTime = System.currentTimeMillis();
            addedTime = currentTime;
            selectedTime = currentTime;
            downloadTimestamp = currentTime;
            createdTime = currentTime;
            selectPhotoTime = String.valueOf(currentTime);
        }

        /**
         * Clears upload progress, size, server file name and checksum data so the photo counts as
         * not uploaded; ids, uri and source are kept.
         */
        public void reset(){
            zoom = 0;
            uploadCompleted = false;
            uploadState = 0;
            uploading = false;
            imageWidth = 0;
            imageHeight = 0;
            fileNameFromServer = "";
            fileSize = null;
            md5 = null;
        }

        public void setSize(int width, int height){
            this.imageWidth = width;
            this.imageHeight = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order must match the reads in the parcel constructor field for field.
            dest.writeParcelable(thumbnail, 0);
            dest.writeFloat(zoom);
            dest.writeByte((byte) (uploadCompleted ? 1 : 0));

            dest.writeLong(addedTime);
            dest.writeLong(selectedTime);
            dest.writeLong(downloadTimestamp);
            dest.writeLong(createdTime);
            dest.writeString(fileSize);
            dest.writeString(md5);
            dest.writeInt(uploadState);
            dest.writeString(uploadTime);
            dest.writeString(selectPhotoTime);
            // Source is written as its ordinal, with -1 for null, so reordering the Source
            // constants changes what a parceled ordinal maps to.
            dest.writeInt(source == null ? -1 : source.ordinal());
            dest.writeByte((byte) (uploading ? 1 : 0));

            dest.writeString(itemId);
            dest.writeString(itemName);
            dest.writeString(uri);
            dest.writeString(preview);
            dest.writeString(cartIdx);
            dest.writeString(photoId);
            dest.writeString(remark);
            dest.writeInt(imageWidth);
            dest.writeInt(imageHeight);
            dest.writeString(fileNameFromServer);
            dest.writeString(uriFallback);
        }

        protected PhotoItem(Parcel in) {
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
            zoom = in.readFloat();
            uploadCompleted = in.readByte() != 0;

            addedTime = in.readLong();
            selectedTime = in.readLong();
            downloadTimestamp = in.readLong();
            createdTime = in.readLong();
            fileSize = in.readString();
            md5 = in.readString();
            uploadState = in.readInt();
            uploadTime = in.readString();
            selectPhotoTime = in.readString();
            int tmpSource = in.readInt();
            source = tmpSource == -1 ? null : Source.values()[tmpSource];
            uploading = in.readByte() != 0;

            itemId = in.readString();
            itemName = in.readString();
            uri = in.readString();
            preview = in.readString();
            cartIdx = in.readString();
            photoId = in.readString();
            remark = in.readString();
            imageWidth = in.readInt();
            imageHeight = in.readInt();
            fileNameFromServer = in.readString();
            uriFallback = in.readString();
        }

        public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
            @Override
            public PhotoItem createFromParcel(Parcel in) {
                return new PhotoItem(in);
            }

            @Override
            public PhotoItem[] newArray(int size) {
                return new PhotoItem[size];
            }
        };
    }


    /**
     * Outcome of createCart: onSuccess runs after the new ids are saved, and onFailure runs only
     * when the request reports an error.
     */
    public interface InkStampCartCallback{
        void onSuccess();
        void onFailure();
    }
}
