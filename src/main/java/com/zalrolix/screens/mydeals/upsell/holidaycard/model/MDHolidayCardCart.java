/*
 * Keeps one shared holiday card cart: card items matched by template title, the photos they use,
 * the cart id and cookie, and the shipping choice. It also builds the request parameters for
 * checking out the selected card. Each card and photo is written to its own JSON file in a folder
 * named after the cart id, while the cart id, cookie and last edited template are kept in secure
 * preferences. Callers go through getInstance(). selectCardItem must pick a card before
 * buildRequestParams runs. createCart clears the stored cart and then saves the new id and cookie
 * that the server returns.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.base.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.network.HttpUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold holiday card shopping cart. Singleton
 */
public class MDHolidayCardCart implements Parcelable {

    /** Told about the cart's checkout; detached with setListener(null). */
    public interface Listener {
    }

    /**
     * Held in a static field, so it stays set across clearInstance and a rebuilt singleton until
     * setListener(null) is called.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * createCart calls onSuccess only when the response has a true "result", and onFailure only on
     * an error result. A successful response whose result is false calls neither.
     */
    public static interface CartCallback {
        public void onFailure();
        public void onSuccess();
    }

    /**
     * One card design in the cart, found by its inherited title, which holds the template id. The
     * inherited code holds the die-cut id, and subtitle holds the itemId of the linked PhotoItem.
     * Most public setters write the item's file straight away through the singleton, but the
     * protected setters do not, so the cart methods that call them save afterwards.
     */
    public static class CardItem extends ItemInfo implements Parcelable {

        /**
         * The value 8 lasts only until the static block below, which runs when the class loads and
         * replaces it with the first entry of R.array.font_sizes parsed as an int. The application
         * must already be available from AppState at that point, and that entry must be a plain
         * integer.
         */
        public static int defaultFontSize = 8;

        static {
            // default font size is the first entry of the font size list
            defaultFontSize = Integer.parseInt(AppState.getApplication().getResources()
                    .getStringArray(R.array.font_sizes)[0]);
        }

        private String itemId;
        private String text;
        private int fontSize = defaultFontSize;
        private int fontColor = Color.BLACK;
        private Bitmap bitmap;
        private int textX, textY, textWidth;
        private MDImageMeta editInfo;
        /**
         * -1 means no face center is known yet. setFaceResult replaces it only when the result
         * carries a center point.
         */
        private double faceCenterX = -1;
        private double faceCenterY = -1;
        /**
         * Sent as default_texts 1 while true and 0 once cleared. parseCardItem defaults it to true
         * when the key is missing.
         */
        private boolean defaultTextForServer = true;
        private boolean textChanged = false;
        private List<WDFace> faces;
        private WDFace face;
        /**
         * This and layoutVersion travel only through parcels. Neither toJson nor persistCardItem
         * writes them.
         */
        private long createdTime = System.currentTimeMillis();
        private int layoutVersion = 0;

        /**
         * Gives the same value as the field initializer, which is the font size read by the static
         * block.
         */
        public CardItem() {
            fontSize = defaultFontSize;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemId() {
            return itemId;
        }

        public String getText() {
            return text;
        }

        protected void setText(String text) {
            this.text = text;
        }

        public int getFontSize() {
            return fontSize;
        }

        protected void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getFontColor() {
            return fontColor;
        }

        protected void setFontColor(int color) {
            fontColor = color;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        protected void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isTextChanged() {
            return textChanged;
        }

        /**
         * Saving goes through the singleton, so the file written is the one named after this
         * item's current title in the current cart folder.
         */
        public void setTextChanged(boolean textChanged) {
            this.textChanged = textChanged;
            getInstance().saveCardItem(this);
        }

        public boolean isDefaultTextForServer() {
            return defaultTextForServer;
        }

        public void setDefaultTextForServer(boolean defaultTextForServer) {
            this.defaultTextForServer = defaultTextForServer;
            getInstance().saveCardItem(this);
        }

        /**
         * These three values go out as x, y and w in text_edit_info, and are also saved to the
         * item's file.
         */
        public void setTextPosition(int x, int y, int maxWidth) {
            textX = x;
            textY = y;
            textWidth = maxWidth;
            getInstance().saveCardItem(this);
        }

        /**
         * Writes the item file on every call. Reading back through getQuantity returns the same
         * inherited field, which toJson sends as "count".
         */
        @Override
        public void setQuantity(int count) {
            quantity = count;
            getInstance().saveCardItem(this);
        }

        @Override
        public int getQuantity() {
            return quantity;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        /**
         * Only the photo's itemId is kept. The PhotoItem object itself is looked up again on every
         * getPhotoItem call, and passing null unlinks the photo. Nothing is saved here; the cart
         * methods that link photos call saveCardItem afterwards.
         */
        public void setPhotoItem(PhotoItem photoInfo) {
            if (photoInfo == null) {
                subtitle = null;
            } else {
                subtitle = photoInfo.itemId;
            }
        }

        /**
         * Returns null when subtitle is empty or when no photo with that id is still in the
         * singleton's list, for example after removePhotoItem. toJson calls this several times,
         * and each call is a linear search.
         */
        public PhotoItem getPhotoItem() {
            return MDHolidayCardCart.getInstance().findPhotoItemById(subtitle);
        }

        /**
         * Logs the new value and saves the item so the edit survives a restart. The same fields
         * are later sent under photo_edit_info.
         */
        public void setEditInfo(MDImageMeta meta) {
            com.alnoro.wrenda.commonlibrary.tools.Logger.d("Exif", meta != null ? meta.toString() : "null");

            editInfo = meta;
            getInstance().saveCardItem(this);
        }

        public MDImageMeta getEditInfo() {
            return editInfo;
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
         * A null result changes nothing. A result without a center point keeps the old center but
         * still replaces face and faces, possibly with null. Face data is kept only in parcels,
         * not in the item file.
         */
        public void setFaceResult(WDFaceResult result) {
            if (result != null)
            {
                if(result.getCenterPoint() != null) {
                    faceCenterX = result.getCenterPoint().x;
                    faceCenterY = result.getCenterPoint().y;
                }
                face = result.getFace();
                faces = result.getFaces();


            }
        }

        public WDFace getFace()
        {
            return face;
        }

        public void setFace(WDFace face)
        {
            this.face = face;
        }

        public List<WDFace> getFaces() {
            return faces;
        }

        public void setFaces(List<WDFace> faces) {
            this.faces = faces;
        }

        /**
         * Builds the JSON of this item for the cart request
         *
         * @param  isTempCart  whether the item is marked as temporary
         */
        public JSONObject toJson(boolean isTempCart) throws JSONException {
            // The title must name a design known to HolidayCardTemplateManager, because
            // category_id and option_id are read from that design's getPhone and getEmail values
            // without a null check.
            JSONObject item = new JSONObject();
            item.put("design_id", title);
            item.put("product_name", PreferenceManager.getHcName());
            // The rounding flag comes from PriceTable and is sent as 1 or 0.
            item.put("round_item_total_down", PriceTable.isRoundItemTotalDownA() ? 1 : 0);
            item.put("category_id", HolidayCardTemplateManager.getInstance().getDesign(title).getPhone());
            item.put("option_id", HolidayCardTemplateManager.getInstance().getDesign(title).getEmail());
            item.put("die_cut_id", code);
            // item_id is sent only once setItemId has given a non-empty value. Items restored from
            // a parcel or a file have none.
            if (!TextUtils.isEmpty(itemId)) {
                item.put("item_id", itemId);
            }
            // photo_edit_info is added only while the linked photo can still be found. The zoom,
            // rotation, offset, flip and gray values are included only when edit info exists, and
            // grayed is true only for FILTER_GRAYSCALE.
            if (getPhotoItem() != null) {
                JSONObject obj = new JSONObject();
                if(editInfo != null)
                {
                    obj.put("relativeZoom", editInfo.zoom);
                    obj.put("rotate", editInfo.rotation);
                    obj.put("relativeOffsetX", editInfo.offsetX);
                    obj.put("relativeOffsetY", editInfo.offsetY);
                    obj.put("flipped", editInfo.flipped);
                    obj.put("grayed", editInfo.filterEffect == MDImageMeta.FILTER_GRAYSCALE);
                }
                obj.put("photo_w", getPhotoItem().width);
                obj.put("photo_h", getPhotoItem().height);
                // The server file name and upload time are filled in by the upload. Before that,
                // the file name is the empty string set by PhotoItem's constructor.
                obj.put("fileName", getPhotoItem().fileNameFromServer);
                obj.put("itemUploadTime", getPhotoItem().uploadTime);
                item.put("photo_edit_info", obj);
            }

            // Text settings are sent only for non-empty text. formatText trims the text and turns
            // inner newlines into the two characters backslash and n, so "Hi\nThere\n" is sent as
            // "Hi\\nThere".
            if (!TextUtils.isEmpty(text)) {
                JSONObject txtInfo = new JSONObject();

                txtInfo.put("txt", formatText(text));
                txtInfo.put("font_size", fontSize);
                txtInfo.put("font_color",
                        com.alnoro.wrenda.commonlibrary.tools.LegacyUtils.getStringFromResource(fontColor));
                txtInfo.put("x", textX);
                txtInfo.put("y", textY);
                txtInfo.put("w", textWidth);
                txtInfo.put("default_texts", defaultTextForServer ? 1 : 0);
                item.put("text_edit_info", txtInfo);
            }
            // count and priceOrg are always sent. is_temp is added only for a temporary cart, and
            // when the flag is false the key is left out rather than set to 0.
            item.put("count", quantity);
            item.put("priceOrg", price);
            if (isTempCart) {
                item.put("is_temp", 1);
            }
            return item;
        }


        public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
            @Override
            public CardItem createFromParcel(final Parcel in) {
                return new CardItem(in);
            }

            @Override
            public CardItem[] newArray(final int size) {
                return new CardItem[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two methods must
         * change together. itemId, textChanged and defaultTextForServer are not in the parcel, so
         * they come back as null, false and true.
         */
        protected CardItem(Parcel in) {
            title = in.readString();
            subtitle = in.readString();
            code = in.readString();
            text = in.readString();
            fontSize = in.readInt();
            fontColor = in.readInt();
            bitmap = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
            // Boxing the int and unboxing it again gives back the same value as a plain readInt.
            textX = ((Integer)in.readInt()).intValue();
            textY = ((Integer)in.readInt()).intValue();
            textWidth = ((Integer)in.readInt()).intValue();
            editInfo = (MDImageMeta)in.readParcelable(MDImageMeta.class.getClassLoader());
            quantity = in.readInt();
            faceCenterX = in.readDouble();
            faceCenterY = in.readDouble();
            createdTime = in.readLong();
            layoutVersion = in.readInt();
            face = in.readParcelable(WDFace.class.getClassLoader());
            // A null faces list written by writeTypedList comes back as null here, not as an empty
            // list.
            faces = in.createTypedArrayList(WDFace.CREATOR);
        }

        /**
         * True only when the title is non-empty, a design exists for it, and that design has no
         * photo slot. hasCompletedUpload treats such cards as needing no upload.
         */
        public boolean isDesignFree() {
            if (title!=null && title.length() > 0) {
                HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(title);
                return design != null && design.getPhotoSlot() == null;
            } else {
                return false;
            }
        }


        /**
         * The field order here must match the Parcel constructor above field for field.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(subtitle);
            parcel.writeString(code);
            parcel.writeString(text);
            parcel.writeInt(fontSize);
            parcel.writeInt(fontColor);
            parcel.writeParcelable(bitmap, i);
            parcel.writeInt(textX);
            parcel.writeInt(textY);
            parcel.writeInt(textWidth);
            parcel.writeParcelable(editInfo, i);
            parcel.writeInt(quantity);
            parcel.writeDouble(faceCenterX);
            parcel.writeDouble(faceCenterY);
            parcel.writeLong(createdTime);
            parcel.writeInt(layoutVersion);
            parcel.writeParcelable(face, i);
            parcel.writeTypedList(faces);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * A photo that card items can share, found by itemId and saved as its own JSON file named
     * after that id. Its fields are public and are set directly by the cart's add and parse
     * methods.
     */
    public static class PhotoItem implements Parcelable {

        public String itemId; // unique ID of the photo item
        public String name;
        public Bitmap thumbnail;
        public float rotation = 0;
        public String uri;
        public String uriFallback;
        public String previewUri;
        public long timestampCreated;
        public long timestampForUpload;
        public long timestampForDownload;
        public long photoTimestamp;
        public String selectTime; // string of selected time
        public String uploadTime; // string of upload time
        public boolean uploadCompleted = false;
        public int uploadAttempts = 0;
        public boolean uploadFailed = false;
        public String cartIndex;
        public String photoId;
        public String notes;
        public int width, height; // w x h
        public String fileNameFromServer; // file name on server
        public String fileSize;
        public String md5;

        private Source source;
        /**
         * Fractional tolerance for isNearlySquare: a width-to-height ratio from 0.9 to 1.1 counts
         * as square.
         */
        private static float tolerance = .1f; // for isNearlySquare

        /**
         * All four timestamps start at the same current time, and selectTime is that time in
         * milliseconds as a string. String fields start as "" instead of null because
         * savePhotoItem calls cartIndex.length() and fails if it is null.
         */
        public PhotoItem () {
            timestampCreated = timestampForUpload = timestampForDownload = photoTimestamp = System.currentTimeMillis();
            fileSize = null;
            md5 = null;
            selectTime = String.valueOf(photoTimestamp);
            source = Source.Local;
            cartIndex = photoId = notes = fileNameFromServer = itemId = name = uri = uriFallback = previewUri =  "";
            width = height = 0;
        }

        /**
         * Resets upload progress and server data, along with rotation and pixel size. The id,
         * uris, source and timestamps are kept. The change is not written to disk.
         */
        public void clearUploadState() {
            rotation = 0;
            uploadCompleted = false;
            uploadAttempts = 0;
            uploadFailed = false;
            width = height = 0;
            fileNameFromServer = "";
            fileSize = null;
            md5 = null;
        }

        /**
         * A null source, as restored from a parcel written with -1, is treated as Local from here
         * on.
         */
        public Source getSource() {
            if (source == null) {
                source = Source.Local;
            }
            return source;
        }

        public void setImageSize(int w, int h) {
            width = w;
            height = h;
        }

        /**
         * Worked examples: 1000x950 gives a ratio of about 1.053, which is in range, so true;
         * 1200x1000 gives 1.2, so false. A height of 0 always gives false, which avoids dividing
         * by zero.
         */
        public boolean isNearlySquare() {
            boolean squre = false;
            if (height != 0 && ((float)width / (float)height >= 1f - tolerance && (float)width / (float)height <= 1f + tolerance)) {
                squre = true;
            }
            return squre;
        }

        public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
            @Override
            public PhotoItem createFromParcel(final Parcel in) {
                return new PhotoItem(in);
            }

            @Override
            public PhotoItem[] newArray(final int size) {
                return new PhotoItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The source is written as its enum ordinal, with -1 for null, so the order of Source's
         * constants must match between writing and reading. Field order must match the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(thumbnail, 0);
            parcel.writeFloat(rotation);
            parcel.writeByte(uploadCompleted ? (byte) 1 : (byte) 0);
            parcel.writeLong(timestampCreated);
            parcel.writeLong(timestampForUpload);
            parcel.writeLong(timestampForDownload);
            parcel.writeLong(photoTimestamp);
            parcel.writeString(fileSize);
            parcel.writeString(md5);
            parcel.writeInt(uploadAttempts);
            parcel.writeString(uploadTime);
            parcel.writeString(selectTime);
            parcel.writeInt(source == null ? -1 : source.ordinal());
            parcel.writeByte(uploadFailed ? (byte) 1 : (byte) 0);
            parcel.writeString(itemId);
            parcel.writeString(name);
            parcel.writeString(uri);
            parcel.writeString(previewUri);
            parcel.writeString(cartIndex);
            parcel.writeString(photoId);
            parcel.writeString(notes);
            parcel.writeInt(width);
            parcel.writeInt(height);
            parcel.writeString(fileNameFromServer);
            parcel.writeString(uriFallback);
        }

        protected PhotoItem(Parcel in) {
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
            rotation = in.readFloat();
            uploadCompleted = in.readByte() != 0;
            timestampCreated = in.readLong();
            timestampForUpload = in.readLong();
            timestampForDownload = in.readLong();
            photoTimestamp = in.readLong();
            fileSize = in.readString();
            md5 = in.readString();
            uploadAttempts = in.readInt();
            uploadTime = in.readString();
            selectTime = in.readString();
            int tmpSource = in.readInt();
            // -1 restores a null source, which getSource later reports as Local.
            source = tmpSource == -1 ? null : Source.values()[tmpSource];
            uploadFailed = in.readByte() != 0;
            itemId = in.readString();
            name = in.readString();
            uri = in.readString();
            previewUri = in.readString();
            cartIndex = in.readString();
            photoId = in.readString();
            notes = in.readString();
            width = in.readInt();
            height = in.readInt();
            fileNameFromServer = in.readString();
            uriFallback = in.readString();
        }



    }

    public static String overlayPrompted = "kOverlayDialogPrompted";

    /**
     * The Context used to build file paths in savePhotoItem and persistCardItem. Only the
     * singleton constructor sets it.
     */
    private BaseApplication application;

    /**
     * Names the folder holding this cart's item files, so changing it points every later save and
     * read at a different folder.
     */
    private String cartGuid;
    private String cartCookie;
    /**
     * Holds the title of the card most recently added or edited, mirrored in secure preferences.
     */
    private String lastEditTemplateId;
    /**
     * Card items, searched linearly by title. Writes lock on the vector, and readers take
     * snapshots through getCardItems.
     */
    private Vector<CardItem> cardItems;
    private double price;
    private boolean dirty = false;
    /**
     * Keyed by MDCart's KEY_ names. It is filled lazily from the saved last address by
     * restoreShippingAddress.
     */
    private HashMap<String, String> shippingAddress;
    /**
     * Sent as shipping_service_level. It starts at standardShipping, which is 1.
     */
    private int shippingLevel = standardShipping;
    private Bitmap previewBitmap;
    /**
     * Cleared whenever a new preview bitmap is set.
     */
    private String cachedPreviewPath;
    private String editingGroupId;
    private Vector<PhotoItem> photoItems;
    /**
     * Set by selectCardItem. buildRequestParams fails while it is null.
     */
    private CardItem selectedItem;
    /**
     * A private copy made by setRewardInfo. It is attached to the selected item's JSON under "RA".
     */
    private JSONObject rewardInfo;
    private String appVersion = "1.0";
    /**
     * Sent reversed, as noGiftCert: "0" while allowed and "1" otherwise. It is also carried in
     * parcels.
     */
    private boolean giftCertAllowed = true;

    public static String itemsFolder = "/HolidayCardItems/";

    /**
     * These three levels, 1, 2 and 3, are sent as text in shipping_service_level.
     */
    public static int standardShipping = 1;
    public static int expressShipping = 2;
    public static int overnightShipping = 3;

    // address info keys
    private static String firstNameKey = "first_name";
    /**
     * Key names used in the outgoing address JSON. The values are read from the map under MDCart's
     * own key names.
     */
    private static String lastNameKey = "last_name";
    private static String addressLine1Key = "addr1";
    private static String addressLine2Key = "addr2";
    private static String addressLine3Key = "addr3";
    private static String cityKey = "city";
    private static String countyKey = "county";
    private static String stateKey = "state";
    private static String zipKey = "zip";
    private static String phoneKey = "phone";
    private static String referredFromIdKey = "referredFromId";

    public static final Creator<MDHolidayCardCart> CREATOR = new Creator<MDHolidayCardCart>() {
        @Override
        public MDHolidayCardCart createFromParcel(final Parcel in) {
            return new MDHolidayCardCart(in);
        }

        @Override
        public MDHolidayCardCart[] newArray(final int size) {
            return new MDHolidayCardCart[size];
        }
    };

    /**
     * Builds post data map
     *
     */
    public HashMap<String, String> buildRequestParams(boolean isTempCart) throws JSONException {
        // Fails at once with NullPointerException unless selectCardItem found an item.
        Objects.requireNonNull(selectedItem);
        // Makes sure shippingAddress is not null, loading the last saved address when memory holds
        // none.
        restoreShippingAddress();
        HashMap<String, String> taskParams = new HashMap<>();
        String addressString = "";
        taskParams.put("cart_id", getCartGuid());

        JSONObject address = new JSONObject();
        // org.json drops a key whose value is null, so a missing name, first line, city or zip is
        // left out rather than sent as null.
        address.put(firstNameKey, shippingAddress.get(MDCart.KEY_FIRST_NAME));
        address.put(lastNameKey, shippingAddress.get(MDCart.KEY_LAST_NAME));
        address.put(addressLine1Key, shippingAddress.get(MDCart.KEY_ADDRESS1));
        // The second address line, county and state are added only when present.
        if (null != shippingAddress.get(MDCart.KEY_ADDRESS2)) {
            address.put(addressLine2Key, shippingAddress.get(MDCart.KEY_ADDRESS2));
        }
        address.put(cityKey, shippingAddress.get(MDCart.KEY_CITY));
        if (null != shippingAddress.get(MDCart.KEY_COUNTY)) {
            address.put(countyKey, shippingAddress.get(MDCart.KEY_COUNTY));
        }
        if (null != shippingAddress.get(MDCart.KEY_STATE)) {
            address.put(stateKey, shippingAddress.get(MDCart.KEY_STATE));
        }
        address.put(zipKey, shippingAddress.get(MDCart.KEY_ZIP_CODE));
        addressString = address.toString();
        taskParams.put("shippingAddress", addressString);
        // The items array always holds the selected card first, followed by the self-ink stamp
        // cart's selected card when it has one, with both built using the same temporary flag.
        JSONArray itemList = new JSONArray();
        JSONObject obj = selectedItem.toJson(isTempCart);
        // The reward copy is attached to this request's JSON object only, not to the card item
        // itself.
        if (rewardInfo != null) {
            obj.put("RA", rewardInfo);
        }
        itemList.put(obj);
        JSONObject selfInkStampJson = MDSelfInkStampCart.getInstance().getSelectedCardJson(isTempCart);
        if (selfInkStampJson != null) {
            itemList.put(selfInkStampJson);
        }
        taskParams.put("items", itemList.toString());
        // The cookie is the one saved with the cart id. It stays null in a fresh singleton when no
        // cart id was stored.
        taskParams.put("cart_cookie", cartCookie);
        // pricingB is always "0" and getShippingMethods is always "1".
        taskParams.put("pricingB", "0");
        taskParams.put("shipping_service_level", String.valueOf(shippingLevel));
        taskParams.put("getShippingMethods", "1");
        taskParams.put("noGiftCert", !giftCertAllowed ? "1" : "0");
        // source is sent only when HolidayCardStore has a region, and then it is sent as the
        // region's enum name.
        if(HolidayCardStore.getInstance().getPcuRegion() != null){
            taskParams.put("source", HolidayCardStore.getInstance().getPcuRegion().name());
        }

        return taskParams;
    }

    /**
     * Builds post data map
     *
     */
    public HashMap<String, String> buildRequestParams() throws JSONException {
        // Same as above with the temporary-cart flag off, so no item gets is_temp.
        return buildRequestParams(false);
    }

    /**
     * Required to implement Parcelable for passing a custom object
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Convert from a Parcel, typically received from an Intent
     *
     * @param in the parcel
     */
    private MDHolidayCardCart(final Parcel in) {
        // The version number written first is read and ignored, but it must still be consumed to
        // keep the following reads in order.
        in.readInt();  // read the version first
        cartGuid = in.readString();
        // Each card was written by writeList as a Parcelable, so CardItem.CREATOR rebuilds it
        // using the CardItem class loader.
        cardItems = new Vector<CardItem>(in.readArrayList(CardItem.class.getClassLoader()));
        price = in.readDouble();
        // readBooleanArray needs an array of the same length as the one written, so this must stay
        // one long to match the single-value arrays in writeToParcel. The same array is reused for
        // the gift flag.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        dirty = boolArray[0];
        // Only what writeToParcel writes is restored. application, photoItems, cartCookie,
        // selectedItem and the other fields keep their Java defaults in a parcelled copy.
        shippingAddress = in.readHashMap(HashMap.class.getClassLoader());
        in.readBooleanArray(boolArray);
        giftCertAllowed = boolArray[0];
    }

    /**
     * Reads the saved cart id, cookie and last template from preferences. Card and photo lists
     * start empty, and their files are not read here.
     */
    private MDHolidayCardCart(BaseApplication app) {

        application = app;
        loadCartGuid();

        cardItems = new Vector<CardItem>();

        photoItems = new Vector<PhotoItem>();

        appVersion = HttpUtils.getAppVersion();
    }

    //--------------------------------------------------------------------
    // Singleton
    //--------------------------------------------------------------------

    private static MDHolidayCardCart instance = null;

    /**
     * Creates the cart once, under a class lock, from the application held by AppState. After
     * clearInstance the next call builds a new one from preferences.
     */
    public static MDHolidayCardCart getInstance() {
        if (instance == null) {
            synchronized (MDHolidayCardCart.class) {
                if (instance == null) {
                    instance = new MDHolidayCardCart(AppState.getApplication());
                }
            }
        }

        return instance;
    }

    /**
     * The cookie is read only when a cart id is stored, otherwise cartCookie keeps whatever it
     * held. Returns the id, or "" when none is stored, and also reloads the last edited template
     * id.
     */
    public String loadCartGuid() {

        String loaded = SecurePreferencesManager.getInstance().getString("HolidayCartGUID", "");
        if (!TextUtils.isEmpty(loaded)) {
            cartCookie = SecurePreferencesManager.getInstance().getString("cart_cookie", "");
        }
        cartGuid = loaded;

        loadLastEditTemplateId();

        return cartGuid;
    }

    /**
     * Keeps the new id and cookie both in memory and in secure preferences, so loadCartGuid finds
     * them after a restart.
     */
    public void saveCart(String cartString, String cookie) {
        cartGuid = cartString;
        cartCookie = cookie;

        SecurePreferencesManager.getInstance().putString("HolidayCartGUID", cartGuid);
        SecurePreferencesManager.getInstance().putString("cart_cookie", cartCookie);
    }

    /**
     * Clears the id in memory and removes the id, cookie, last address and last template from
     * preferences. The in-memory cookie, shipping map and card and photo lists are left as they
     * are. Because restoreShippingAddress keeps a non-empty map, an address already loaded is
     * still used.
     */
    public void clearCart() {
        cartGuid = "";
        SecurePreferencesManager.getInstance().remove("HolidayCartGUID");
        SecurePreferencesManager.getInstance().remove("cart_cookie");
        clearLastShippingAddress();
        clearLastEditTemplateId();
    }

    public String getCartGuid() {
        return cartGuid;
    }

    public String getCartCookie() {
        return cartCookie;
    }

    public String getLastEditTemplateId() {
        return lastEditTemplateId;
    }

    public void loadLastEditTemplateId() {
        // Returns "" when nothing is stored.
        lastEditTemplateId = SecurePreferencesManager.getInstance().getString("LastEditTemplateId", "");
    }

    public void clearLastEditTemplateId() {
        lastEditTemplateId = "";
        SecurePreferencesManager.getInstance().remove("LastEditTemplateId");
    }

    /**
     * Stores the id both in memory and in preferences. Every add or edit method calls this with
     * the card's title.
     */
    public void setLastEditTemplateId(String templateId) {
        lastEditTemplateId = templateId;
        SecurePreferencesManager.getInstance().putString("LastEditTemplateId", templateId);
    }

    /**
     * Kept in memory only and not saved anywhere.
     */
    public void setEditingGroupId(String groupId) {
        editingGroupId = groupId;
    }

    public String getEditingGroupId() {
        return editingGroupId;
    }

    /**
     * Convert to a Parcel, typically to pass in an Intent
     *
     * @param dest the Parcel in which the object should be written
     * @param flags additional flags about how the object should be written
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // write the version first
        dest.writeInt(1);
        // Field order must match the private Parcel constructor, after the version number it
        // skips.
        dest.writeString(cartGuid);
        dest.writeList(cardItems);
        dest.writeDouble(price);
        // A single boolean is written as a one-element array because the reader uses
        // readBooleanArray into an array of length 1.
        dest.writeBooleanArray(new boolean[]{dirty});
        dest.writeMap(shippingAddress);
        dest.writeBooleanArray(new boolean[]{giftCertAllowed});
    }

    public void setShippingLevel(int level) {
        shippingLevel = level;
    }

    public int getShippingLevel() {
        return shippingLevel;
    }

    /**
     * Stores a copy made by serializing the object and parsing it back, so later changes to the
     * caller's object do not reach requests. Null clears it, and a parse failure keeps the
     * previous value.
     */
    public void setRewardInfo(final JSONObject rewardInfo) {
        try {
            if (rewardInfo == null) {
                this.rewardInfo = null;
            } else this.rewardInfo = new JSONObject(rewardInfo.toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getRewardInfo() {
        return rewardInfo;
    }


    /**
     * The order ships to the address the deals cart saved last, read under MDCart's names as
     * MDCart saves it (as the stamp cart reads it). An address already in memory wins.
     */
    private void restoreShippingAddress() {
        // A non-empty map in memory wins. An empty or missing one is reloaded from preferences on
        // every call.
        if (shippingAddress != null && !shippingAddress.isEmpty()) {
            return;
        }
        shippingAddress = new HashMap<>();
        try {
            // Reads a JSON object string, using "{}" when nothing is saved. Keys with null values
            // are skipped and the rest are stored as strings. Bad JSON leaves the map empty or
            // partly filled.
            JSONObject stored = new JSONObject(SecurePreferencesManager.getInstance().getString("last_shipping_address", "{}"));
            for (java.util.Iterator<String> names = stored.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!stored.isNull(name)) {
                    shippingAddress.put(name, stored.getString(name));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The address the order ships to, or null when the deals cart saved none. */
    public ShippingAddress getShippingAddress() {
        // Returns null when no address is stored. Otherwise MDCart converts the map into a new
        // ShippingAddress.
        restoreShippingAddress();
        return shippingAddress.isEmpty() ? null : MDCart.toCartAddress(shippingAddress, new ShippingAddress());
    }

    /**
     * Removes only the saved preference and leaves the in-memory map as it is.
     */
    private void clearLastShippingAddress() {
        SecurePreferencesManager.getInstance().remove("last_shipping_address");
    }

    /**
     * Finds item from cart
     *
     * @param  cardTitle  code of holiday card
    
     */
    public CardItem findCardItem(String cardTitle) {
        // Returns the first item whose title equals cardTitle. A null cardTitle or item title
        // never matches. The try block lets an item removed during the loop count as null instead
        // of stopping the search.
        for (int i = 0; i < cardItems.size(); i++) {
            CardItem item = null;
            try {
                item = cardItems.get(i);
            }
            catch (Exception e){
                // check the null below
            }
            if ((item != null) && (item.getTitle() != null)) {
                if (item.getTitle().equals(cardTitle)) {
                    return item;
                }
            }

        }

        return null;
    }

    /**
     * Collects every item whose title matches, using TextUtils.equals so that a null title matches
     * a null argument. It always returns a new modifiable list, which is empty when nothing
     * matches.
     */
    public List<CardItem> findCardItems(String cardTitle){
        if (CollectionUtils.isEmpty(cardItems)) {
            return new ArrayList<>();
        } else {
            List<CardItem> res =  new ArrayList<>();
            for (int i = 0; i < cardItems.size(); i++) {
                CardItem cardItem = cardItems.get(i);
                if (cardItem != null && TextUtils.equals(cardItem.getTitle(), cardTitle)) {
                    res.add(cardItem);
                }
            }
            return res;
        }
    }

    /**
     * Also hands the bitmap to the shared deals cart, so both carts show the same preview.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
        cachedPreviewPath = null; // drop the cached preview path
        MDCart.getInstance().setPreviewBitmap(bitmap); // the deals order's picture
    }

    /**
     * Selects the card item with the given template id
     *
     * @param  pwCode  template id of the holiday card
     */
    public void selectCardItem(String pwCode) {
        // Finds the card by title. When no card has that title, selectedItem becomes null and
        // buildRequestParams will throw.
        selectedItem = findCardItem(pwCode);
    }

    public CardItem getSelectedItem() {
        return selectedItem;
    }

    public void setPrice(double p) {
        this.price = p;
    }


    /**
     * Copies the list under its lock and wraps the copy read-only. The CardItem objects are shared
     * with the cart, so changes to them still take effect.
     */
    public List<CardItem> getCardItems() {
        List ret;
        synchronized (cardItems) {
            ret = Collections.unmodifiableList(new ArrayList<CardItem>(cardItems));
        }
        return ret;
    }

    /**
     * Same snapshot behaviour as getCardItems, here for photos.
     */
    public List<PhotoItem> getPhotoItems() {
        List ret;
        synchronized (photoItems) {
            ret = Collections.unmodifiableList(new ArrayList<PhotoItem>(photoItems));
        }
        return ret;
    }


    /**
     * Clears only the static reference. Objects that still point to the old cart keep using it,
     * while the next getInstance builds a fresh cart from preferences with empty lists.
     */
    public void clearInstance() {
        instance = null;
    }


    //--------------------------------------------------------------------
    // CartItem mutators
    //--------------------------------------------------------------------

    public CardItem addCardItemFromPhoto(String title, String originImagePath, String imagePath, String previewPath, Photo result) {
        // Reuses the card with this title or creates one. The photo is matched by its original
        // path, and a new photo's id is the MD5 hex of that path, so the same path always gives
        // the same id and photo file name. Worked example: picking the same gallery file for two
        // designs links both cards to one PhotoItem.
        CardItem item = findCardItem(title);
        if (item == null) {
            item = new CardItem();
        }
        item.setTitle(title);

        PhotoItem photoItem = findPhotoItemByPath(originImagePath);

        if (photoItem == null) {
            photoItem = new PhotoItem();

            photoItem.itemId = Md5Utils.md5Hex(originImagePath);
            photoItem.uri = originImagePath;
            photoItem.uriFallback = imagePath;
            photoItem.source = result.from;
            photoItem.previewUri = previewPath;
            photoItem.width = result.width;
            photoItem.height = result.height;
            photoItem.photoTimestamp = result.timestamp;
            photoItem.fileSize = result.size;
            photoItem.md5 = result.checkSum;
            // The photo is added and saved in one step under the photo list's lock.
            synchronized (photoItems) {
                photoItems.add(photoItem);
                savePhotoItem(photoItem);
            }
        }

        // Linking, adding only if missing, saving and recording the template all happen under the
        // card list's lock, so a reader never sees a card linked but not yet saved.
        synchronized (cardItems) {
            item.setPhotoItem(photoItem);
            if (!cardItems.contains(item)) {
                cardItems.add(item);
            }

            saveCardItem(item);

            setLastEditTemplateId(title);

            return item;
        }
    }
    /**
     * Works like addCardItemFromPhoto, but the photo is matched by the Photo result's own id
     * rather than the path, and its source is always set to FreePrints. The last template is
     * recorded outside the card list's lock.
     */
    public CardItem addFreePrintsItem(String title, String originImagePath, String imagePath, String previewPath, Photo result) {
        CardItem item = findCardItem(title);
        if (item == null) {
            item = new CardItem();
        }
        item.setTitle(title);

        PhotoItem photoItem = findPhotoItemById(result.id);

        if (photoItem == null) {
            photoItem = new PhotoItem();

            photoItem.itemId = result.id;
            photoItem.uri = originImagePath;
            photoItem.uriFallback = imagePath;
            photoItem.source = Source.FreePrints;
            photoItem.previewUri = previewPath;
            photoItem.width = result.width;
            photoItem.height = result.height;
            photoItem.photoTimestamp = result.timestamp;
            photoItem.fileSize = result.size;
            photoItem.md5 = result.checkSum;
            synchronized (photoItems) {
                photoItems.add(photoItem);
                savePhotoItem(photoItem);
            }
        }

        synchronized (cardItems) {
            item.setPhotoItem(photoItem);
            if (!cardItems.contains(item)) {
                cardItems.add(item);
            }

            saveCardItem(item);
        }

        setLastEditTemplateId(title);

        return item;
    }

    /**
     * The protected setters do not save, so the single saveCardItem call below writes text, size
     * and color together.
     */
    public CardItem updateCardText(String title, String text, int fontSize, int fontColor) {

        CardItem item = findCardItem(title);
        if (item == null) {
            item = new CardItem();
        }
        item.setTitle(title);
        item.setText(text);
        item.setFontSize(fontSize);
        item.setFontColor(fontColor);

        synchronized (cardItems) {
            if (!cardItems.contains(item)) {
                cardItems.add(item);
            }

            saveCardItem(item);
        }

        setLastEditTemplateId(title);

        return item;
    }

    /**
     * The card is titled, added and saved only when the image decodes. It is saved with imagePath
     * as imageData so parseCardItem can decode it again. When decoding fails, the returned card
     * may be a new one with no title that is not in the cart, but the template id is still
     * recorded.
     */
    public CardItem addCardItemImage(String title, String imagePath) {
        CardItem item = findCardItem(title);
        if (item == null) {
            item = new CardItem();
        }

        Bitmap bitmap = LegacyUtils.decodeBitmapFromPath(imagePath);

        if (null != bitmap) {
            Logger.i("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
            item.setTitle(title);
            item.setBitmap(bitmap);


            synchronized (cardItems) {
                if (!cardItems.contains(item)) {
                    cardItems.add(item);
                }

                persistCardItem(item, imagePath);
            }
        }

        setLastEditTemplateId(title);

        return item;
    }

    /**
     * Does nothing for an unknown title or an image that fails to decode. Nothing is saved, so the
     * file keeps whatever imageData it already had.
     */
    public void updateCardImage(String title, String imagePath) {
        CardItem item = findCardItem(title);
        if (item == null) {
            return;
        }
        Bitmap bitmap = LegacyUtils.decodeBitmapFromPath(imagePath);

        if (null != bitmap) {
            Logger.i("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
            item.setBitmap(bitmap);
        }
    }

    /**
     * Saving with a null path writes the item's file without any imageData key.
     */
    public CardItem clearCardItemImage(String title) {
        CardItem item = findCardItem(title);
        if (item == null) {
            item = new CardItem();
        }

        item.setTitle(title);
        item.setBitmap(null);

        synchronized (cardItems) {
            if (!cardItems.contains(item)) {
                cardItems.add(item);
            }

            persistCardItem(item, null);
        }

        setLastEditTemplateId(title);

        return item;
    }

    /**
     * The die-cut id is stored in the inherited code field and sent as die_cut_id by toJson.
     */
    public CardItem setDieCutId(String title, String dieCutId) {
        CardItem item = findCardItem(title);
        if (item == null) {
            item = new CardItem();
        }
        item.setTitle(title);
        item.setCode(dieCutId);

        synchronized (cardItems) {
            if (!cardItems.contains(item)) {
                cardItems.add(item);
            }

            saveCardItem(item);
        }

        setLastEditTemplateId(title);

        return item;
    }

    /**
     * Returns false without changes when the vector already contains the item. Unlike the edit
     * methods, this adds the card without saving it.
     */
    public boolean addCardItem(CardItem item) {
        if (cardItems.contains(item)) {
            return false;
        }

        synchronized (cardItems) {
            return cardItems.add(item);
        }
    }

    /**
     * Adds the photo without saving it. Returns false when it is already in the list.
     */
    public boolean addPhotoItem(PhotoItem item) {
        if (photoItems.contains(item)) {
            return false;
        }

        synchronized (photoItems) {
            return photoItems.add(item);
        }
    }

    /**
     * Unlinks every card whose subtitle holds this photo's id, then removes the photo. The card
     * files and the photo's file are not rewritten or deleted. Any exception, such as a null photo
     * or id, makes it return false.
     */
    public boolean removePhotoItem(PhotoItem photoItem) {
        try {
            for (int i = 0; i < cardItems.size(); i++) {
                CardItem cardItem = cardItems.get(i);
                if (photoItem.itemId.equals(cardItem.getSubtitle())) {
                    cardItem.setPhotoItem(null);
                }
            }
            synchronized (photoItems) {
                photoItems.remove(photoItem);
                return true;
            }
        }catch (Throwable e){
            return false;
        }
    }

    /**
     * Null or empty ids return null at once. Otherwise it returns the first photo whose id
     * matches, treating items that vanish during the loop as null.
     */
    public PhotoItem findPhotoItemById(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        for (int i = 0; i < photoItems.size(); i++) {
            PhotoItem item = null;
            try {
                item = photoItems.get(i);
            }catch (Exception e){
                // check null below
            }
            if ((item != null) && (item.itemId != null)) {
                if (item.itemId.equals(itemId)) {
                    return item;
                }
            }

        }

        return null;
    }

    /**
     * Matches only the uri field, the original path, and never uriFallback.
     */
    public PhotoItem findPhotoItemByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        for (int i = 0; i < photoItems.size(); i++) {
            PhotoItem item = null;
            try {
                item = photoItems.get(i);
            }catch (Exception e){
                // check null below
            }
            if ((item != null) && (item.uri != null)) {
                if (item.uri.equals(path)) {
                    return item;
                }
            }

        }

        return null;
    }

    /**
     * True for a card whose design needs no photo, or whose linked photo is marked complete and
     * has a non-empty uploadTime. It is false for an unknown title or a card without a photo.
     * Lookups go through the singleton.
     */
    public boolean hasCompletedUpload(String cardTitle) {
        boolean uploaded = false;
        CardItem card = MDHolidayCardCart.getInstance().findCardItem(cardTitle);
        if (card != null) {
            if (card.isDesignFree()) {
                return true;
            }
            PhotoItem item = card.getPhotoItem();
            if (item != null) {
                if (item.uploadCompleted == true && item.uploadTime != null && item.uploadTime.length() > 0) {
                    return true;
                }
            }
        }
        return uploaded;
    }
    /**
     * When the id is already known, the existing object is returned and the JSON is not applied to
     * it. Otherwise only keys present and non-null are copied onto a new photo, which is then
     * added to the list. Any exception, or a failed add, gives null.
     */
    public PhotoItem parsePhotoItem(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        try {
            PhotoItem item = new PhotoItem();

            if (!(jsonObj.isNull("itemID"))) {
                item.itemId = jsonObj.getString("itemID");
                PhotoItem existing = findPhotoItemById(item.itemId);
                if(existing!=null) return existing;
            }
            if (!jsonObj.isNull("itemName")) {
                item.name = jsonObj.getString("itemName");
            }
            if (!jsonObj.isNull("CartIdx")) {
                item.cartIndex = jsonObj.getString("CartIdx");
            }
            if (!jsonObj.isNull("itemUploadTime")) {
                item.uploadTime = jsonObj.getString("itemUploadTime");
            }
            if (!jsonObj.isNull("selectPhotoTime")) {
                item.selectTime = jsonObj.getString("selectPhotoTime");
            }
            if (!jsonObj.isNull("timestampForDownload")) {
                item.timestampForDownload = Long.valueOf(jsonObj.getString("timestampForDownload"));
            }
            // Completion is kept only while the upload time, in yyyyMMddHHmmss, is at most 14 days
            // old. Whole days come from integer division, which truncates toward zero: 15 days ago
            // gives -15, below -14, so it resets to false, while 14.5 days ago gives -14 and the
            // stored flag is kept. A missing upload time gives false, and an unparsable one makes
            // the whole method return null.
            if (!jsonObj.isNull("uploadCompleted")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                if(item.uploadTime == null){
                    item.uploadCompleted = false;
                }else {
                    Date date = format.parse(item.uploadTime);
                    Date currentDate = new Date();
                    long mlsLong = date.getTime() - currentDate.getTime();
                    long sLong = mlsLong / (1000 * 60 * 60 * 24);
                    if (sLong < -14) { // uploaded more than 14 days ago
                        item.uploadCompleted = false;
                    } else {
                        item.uploadCompleted = Boolean.valueOf(jsonObj.getString("uploadCompleted"));
                    }
                }

            }
            // Accepts either an enum ordinal or a case-insensitive enum name. savePhotoItem writes
            // the name, so the ordinal parse fails and the name loop decides. When no name
            // matches, the constructor's Local stays.
            if (!jsonObj.isNull("kCartPhotoSource")) {
                String sourceString = jsonObj.getString("kCartPhotoSource");
                try {
                    item.source = Source.values()[Integer.parseInt(sourceString)];
                }catch(Exception ee){
                    try{
                        for(Source t: Source.values()){
                            if(t.name().compareToIgnoreCase(sourceString) == 0){
                                item.source = t;
                                break;
                            }
                        }
                    }catch(Exception e){
                        item.source = Source.Local;
                    }
                }
            }
            if (!jsonObj.isNull("uri")) {
                item.uri = jsonObj.getString("uri");
            }
            if (!jsonObj.isNull("uriFallBack")) {
                item.uriFallback = jsonObj.getString("uriFallBack");
            }
            if (!jsonObj.isNull("preview")) {
                item.previewUri = jsonObj.getString("preview");
            }
            // The size is set only when both width and height are present.
            if (!jsonObj.isNull("imageWidth") && !jsonObj.isNull("imageHeight")) {
                item.setImageSize(jsonObj.getInt("imageWidth"), jsonObj.getInt("imageHeight"));
            }
            if (!jsonObj.isNull("photoid")) {
                item.photoId = jsonObj.getString("photoid");
            }
            if (!jsonObj.isNull("fileNameFromServer")) {
                item.fileNameFromServer = jsonObj.getString("fileNameFromServer");
            }
            // Uses the same pattern savePhotoItem writes. A parse failure keeps the constructor's
            // current-time timestamp.
            if (!jsonObj.isNull("photoCreateTime")) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = format.parse((jsonObj.optString("photoCreateTime")));
                    if (date != null) {
                        item.photoTimestamp = date.getTime();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!jsonObj.isNull("file_size")) {
                item.fileSize = jsonObj.optString("file_size");
            }
            if (!jsonObj.isNull("md5")) {
                item.md5 = jsonObj.optString("md5");
            }

            // Returns null when the list already holds this exact object.
            if (addPhotoItem(item)) {
                return item;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Builds a card from a saved item file and adds it to the cart. It returns null for null
     * input, a parse error, or a card the list already contains. When the card names a photo, that
     * photo's own file is read and linked as well.
     */
    public CardItem parseCardItem(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        try {
            CardItem item = new CardItem();

            if (!jsonObj.isNull("editInfo")) {
                MDImageMeta meta = new MDImageMeta();
                JSONObject obj = jsonObj.optJSONObject("editInfo");

                // relativeZoom is required: getDouble throws when it is missing, and the whole
                // card is then rejected with null.
                meta.zoom = (float)obj.getDouble("relativeZoom");
                if(!obj.isNull("rotate")){
                    meta.rotation = (float)obj.getDouble("rotate");
                }
                if(!obj.isNull("grayed")){
                    if(obj.getBoolean("grayed")){
                        meta.filterEffect = MDImageMeta.FILTER_GRAYSCALE;
                    }else{
                        meta.filterEffect = MDImageMeta.FILTER_NONE;
                    }

                }
                if(!obj.isNull("relativeOffsetX")){
                    meta.offsetX = (float)obj.getDouble("relativeOffsetX");
                }
                if(!obj.isNull("relativeOffsetY")){
                    meta.offsetY = (float)obj.getDouble("relativeOffsetY");
                }
                if(!obj.isNull("flipped")){
                    meta.flipped = obj.getBoolean("flipped");
                }
                // Read after grayed, so an explicit filterEffect overrides the grayed flag when
                // both are present. persistCardItem writes only filterEffect.
                if(!obj.isNull("filterEffect")){
                    meta.filterEffect =  obj.getInt("filterEffect");
                }
                if (!obj.isNull("bdr")){
                    meta.borderWidth = (float) obj.getDouble("bdr");
                }

                item.editInfo = meta;
            }
            item.setQuantity(jsonObj.optInt("count"));
            item.setTitle(jsonObj.optString("templateId"));
            item.setCode(jsonObj.optString("dieCutId"));
            // optString and optInt give "" and 0 for missing keys. A missing font size or color
            // therefore becomes 0 rather than the defaults.
            item.text = jsonObj.optString("text");
            item.textX = jsonObj.optInt("x");
            item.textY = jsonObj.optInt("y");
            item.textWidth = jsonObj.optInt("w");
            // A photo id that was null when saved was left out of the file, so it comes back here
            // as "".
            item.setSubtitle(jsonObj.optString("photoItemId"));
            item.fontColor = jsonObj.optInt("fontColor");
            item.fontSize = jsonObj.optInt("fontSize");
            item.textChanged = jsonObj.optBoolean("isTextChanged", false);
            item.defaultTextForServer = jsonObj.optBoolean("isDefaultTextForServer", true);

            // The saved image path is decoded again. When the file is gone or cannot be decoded,
            // the card is kept without a bitmap.
            String imageDataUri = jsonObj.optString("imageData");
            if(!TextUtils.isEmpty(imageDataUri)) {
                Bitmap bitmap = LegacyUtils.decodeBitmapFromPath(imageDataUri);
                if (null != bitmap) {
                    Logger.i("TextRender", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                    item.bitmap = bitmap;
                }
            }

            // After the card is added, the linked photo's file is read. A file without a uri
            // unlinks the card, and otherwise parsePhotoItem loads the photo or reuses the one
            // already known.
            if (addCardItem(item)) {
                if(!TextUtils.isEmpty(item.getSubtitle())) {
                    JSONObject photo_obj = JsonFiles.readJson(getPslPath(AppState.getApplication(),item.getSubtitle()));
                    Source source = Source.Local;
                    if (!photo_obj.isNull("kCartPhotoSource")) {
                        String sourceString = photo_obj.getString("kCartPhotoSource");
                        try {
                            source = Source.values()[Integer.parseInt(sourceString)];
                        } catch (Exception ee) {
                            try {
                                for (Source t : Source.values()) {
                                    if (t.name().compareToIgnoreCase(sourceString) == 0) {
                                        source = t;
                                        break;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    if (photo_obj.isNull("uri")) {
                        item.setSubtitle(null);
                    } else {
                        parsePhotoItem(photo_obj);
                    }
                }
                return item;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Writes the photo to a file named after its itemId in the cart folder. It returns the write
     * result, or false on any exception, including a null cartIndex.
     */
    public boolean savePhotoItem(PhotoItem photoItem) {
        boolean save = false;
        try {
            JSONObject item = new JSONObject();

            item.put("itemID", photoItem.itemId);
            item.put("itemName", photoItem.name);
            // CartIdx is saved only when it is longer than one character, so "" and one-character
            // values are not written.
            if (photoItem.cartIndex.length() > 1) {
                item.put("CartIdx", photoItem.cartIndex);
            }
            item.put("itemUploadTime", photoItem.uploadTime);
            item.put("selectPhotoTime", photoItem.selectTime);
            item.put("timestampForUpload", String.valueOf(photoItem.timestampForUpload));
            item.put("timestampForDownload", String.valueOf(photoItem.timestampForDownload));
            item.put("uploadCompleted", String.valueOf(photoItem.uploadCompleted));
            // Formatted in the device's default locale with the same pattern parsePhotoItem reads
            // back.
            item.put("photoCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(photoItem.photoTimestamp));
            if (photoItem.fileSize != null) item.put("file_size", photoItem.fileSize);
            if (photoItem.md5 != null) item.put("md5", photoItem.md5);
            // The source is saved by enum name, with Local written for null.
            if (photoItem.source != null) {
                item.put("kCartPhotoSource", photoItem.source.name());
            } else {
                item.put("kCartPhotoSource", Source.Local.name());
            }
            item.put("uri", photoItem.uri);
            item.put("uriFallBack", photoItem.uriFallback);
            item.put("preview", photoItem.previewUri);
            item.put("imageWidth", photoItem.width);
            item.put("imageHeight", photoItem.height);
            item.put("photoid", photoItem.photoId);
            item.put("fileNameFromServer", photoItem.fileNameFromServer);

            save = JsonFiles.writeJson(getPslPath(application, photoItem.itemId), item);
        } catch (Exception e) {
        }

        return save;
    }

    /**
     * Passes no image path, and the file is rewritten whole, so it carries imageData only when a
     * path is passed.
     */
    public boolean saveCardItem(CardItem item) {
        return persistCardItem(item, null);
    }

    /**
     * Writes the card to a file named after its title, so two cards with the same title share one
     * file. It returns the write result, or false on any exception.
     */
    private boolean persistCardItem(CardItem item, String imagePath) {
        boolean save = false;
        try {
            JSONObject itemJson = new JSONObject();

            JSONObject obj  = new JSONObject();

            MDImageMeta meta = item.getEditInfo();
            if (meta != null) {
                obj.put("relativeZoom", meta.zoom);
                obj.put("rotate", meta.rotation);
                obj.put("relativeOffsetX", meta.offsetX);
                obj.put("relativeOffsetY", meta.offsetY);
                obj.put("flipped", meta.flipped);
                obj.put("filterEffect",meta.filterEffect);
                obj.put("bdr",meta.borderWidth);
                itemJson.put("editInfo", obj);
            }

            itemJson.put("count", item.getQuantity());
            itemJson.put("dieCutId", item.getCode());
            itemJson.put("templateId", item.getTitle());
            itemJson.put("text", item.text);
            itemJson.put("x", item.textX);
            itemJson.put("y", item.textY);
            itemJson.put("w", item.textWidth);
            itemJson.put("fontSize", item.fontSize);
            itemJson.put("fontColor", item.fontColor);
            itemJson.put("photoItemId", item.getSubtitle());
            itemJson.put("isTextChanged", item.textChanged);
            itemJson.put("isDefaultTextForServer", item.defaultTextForServer);
            // The imageData key is written only for a non-empty path, and parseCardItem decodes it
            // when it reads the file back.
            if (!TextUtils.isEmpty(imagePath)) {
                itemJson.put("imageData", imagePath);
            }

            save = JsonFiles.writeJson(getCslPath(application, item.getTitle()), itemJson);
        } catch (Exception e) {
        }

        return save;
    }


    //--------------------------------------------------------------------
    // Storage paths and utility methods
    //--------------------------------------------------------------------

    public String getCartDirectory(Context context) {
        // The base folder is the app's private "HolidayCardItems" path, and the fallbacks below
        // run only when that path is empty. The cart id is appended, so an empty id gives root
        // followed by "//" and every cart id has its own set of files.
        String result = "";
        String root = context.getFileStreamPath("HolidayCardItems").getPath();
        if(root == null || root.isEmpty()){
            String state = Environment.getExternalStorageState();
            if ((state != Environment.MEDIA_MOUNTED) && LegacyUtils.isTabletDevice()) {
                File rootFolder = context.getCacheDir();
                root = rootFolder.getPath();
            }else {
                File rootFolder = LegacyUtils.getCacheDirectory(context);
                root = rootFolder.getPath();
            }
        }

        result = root + "/" + cartGuid + "/";
        return result;
    }

    /**
     * Card files are named after the card title with a ".csl" ending.
     */
    public String getCslPath(Context context, String code) {
        return getCartDirectory(context) + code + ".csl";
    }

    /**
     * Photo files are named after the photo id with a ".psl" ending.
     */
    public String getPslPath(Context context, String itemid) {
        return getCartDirectory(context) + itemid + ".psl";
    }

    /**
     * Works on a snapshot of the photo list and changes the shared objects in memory only. No file
     * is rewritten.
     */
    public static void clearPhotoUploadState() {
        for (PhotoItem photo : MDHolidayCardCart.getInstance().getPhotoItems()) {
            photo.clearUploadState();
        }
    }
    /**
     * Clears the stored cart and resets photo upload states before the request, so a new cart
     * never reuses old server file names. The new id and cookie are saved only when the response
     * has a true "result", and the states are reset again before onSuccess.
     */
    public static void createCart(final CartCallback cartCallback) {
        MDHolidayCardCart.getInstance().clearCart();
        clearPhotoUploadState();

        FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
            @Override
            public void onSuccessResult(JSONObject obj) {
                if (obj != null && obj.optBoolean("result")) {
                    String cartGuid = obj.optString("cart_id");
                    String cookie = obj.optString("cart_cookie");
                    MDHolidayCardCart.getInstance().saveCart(cartGuid, cookie);
                    clearPhotoUploadState();

                    if (cartCallback != null) {
                        cartCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onErrorResult(JSONObject errorObj) {
                if (cartCallback != null) {
                    cartCallback.onFailure();
                }
            }
        });
    }

    /**
     * Null or empty input comes back unchanged. Trimming already removes outer whitespace,
     * including newlines, and each remaining newline becomes a backslash followed by n. For
     * example "  Hi\nThere \n" becomes "Hi\\nThere".
     */
    public static String formatText(String s) {
        if (TextUtils.isEmpty(s))
            return s;
        String text = s.trim();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        while (text.startsWith("\n")) {
            text = text.substring(1, text.length());
        }
        text = text.replace("\n", "\\n");
        return text;
    }

}
