/*
 * Gathers a card's front, inner and back photos plus its back and inner text images, uploads the
 * local ones through cardApi, and calls callback.onReady once isComplete finds the expected number
 * of slots filled. The constructor creates empty collections and injects dependencies before
 * appConfig is read. The setters and text uploads fill position-keyed maps either at once (empty
 * path, preview URL or the "no_image_key" sentinel) or when an upload succeeds. retryUploads
 * replays all of them from the inputs they stored. Subclasses supply the slot counts and the
 * submit and change hooks; promo codes and favorite logging go through the same cardApi.
 */
package com.pelvobex.cardslib.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.ApiConfig;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.model.FavoritesData;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.network.responses.misc.CreditsResponse;
import com.pelvobex.cardslib.network.responses.misc.ProfileResponse;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;
import com.pelvobex.libcommons.model.PhotoRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import rx.Subscription;

public abstract class CardEditorBase {
    /**
     * Position to record for front slots; isComplete compares its size with frontCount, so each
     * position has to be put exactly once per setFrontImages call.
     */
    protected HashMap<Integer, PhotoRecord> frontPhotos;
    protected GiftCardInfo giftCardInfo;
    protected SincerelyApiClient cardApi;
    /**
     * Package-private so CardEditorInjector can assign it; the constructor reads it right after
     * injection.
     */
    AppPreferences appConfig;
    protected AnalyticsTracker analytics;

    com.squareup.otto.Bus bus;

    /**
     * Last paths given to setFrontImages, kept so retryUploads can replay them; starts as an empty
     * array, so a retry before any call uploads nothing.
     */
    private String[] frontImageKeysCopy;

    protected List<Integer> frontSnapiIds;

    protected List<String> frontImageUrls;
    protected List<Integer> innerSnapiIds;
    protected List<String> innerImageUrls;
    protected CardCallback callback;
    protected rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Expected front slot count for isComplete; this class only sets it to 0.
     */
    protected int frontCount;
    protected Context context;
    protected String userId;
    protected String recipientId;
    protected String ownerId;
    /**
     * Incremented by retryUploads and zeroed by resetState; at 6 uploadBackText stops showing
     * failure messages and isRetryLimitReached turns true.
     */
    protected int retryCount;
    protected boolean backTextUploaded;
    protected String[] backImageKeys;
    protected HashMap<Integer, PhotoRecord> backPhotos;
    protected HashMap<Integer, PhotoRecord> miscPhotos;
    protected HashMap<Integer, String> captions;
    protected HashMap<String, String> textMap;
    protected HashMap<String, PhotoRecord> textPhotos;
    protected boolean innerTextUploaded;
    protected String[] innerImageKeys;
    protected HashMap<Integer, PhotoRecord> innerPhotos;
    protected String backTextPath;
    /**
     * Written by the success handlers of both the back text and inner text uploads, so it holds
     * the id from whichever finished last.
     */
    protected String uploadedImageId;
    protected String innerTextImageId;
    protected List<Contact> contacts;
    protected BillingInfoResponse billingInfo;
    protected int innerCount;
    protected String innerTextPath;
    private String[] innerImageKeysCopy;

    public CardEditorBase(Context context) {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        frontPhotos = new HashMap<>();
        frontSnapiIds = new ArrayList<>();
        frontImageUrls = new ArrayList<>();
        innerSnapiIds = new ArrayList<>();
        innerImageUrls = new ArrayList<>();
        frontCount = 0;
        userId = "";
        recipientId = "";
        ownerId = "";
        retryCount = 0;
        backTextUploaded = false;
        backPhotos = new HashMap<>();
        miscPhotos = new HashMap<>();
        captions = new HashMap<>();
        textMap = new HashMap<>();
        textPhotos = new HashMap<>();
        innerTextUploaded = false;
        innerPhotos = new HashMap<>();
        innerCount = 0;
        this.frontImageKeysCopy = new String[0];
        this.backImageKeys = new String[0];
        this.innerImageKeys = new String[0];
        this.innerImageKeysCopy = new String[0];

        this.context = context;
        // Injection has to happen before the next line, because appConfig stays null until it
        // runs.
        ComponentHolder.getComponent().inject(this);
        // A stored promo code becomes the initial userId; otherwise userId stays "".
        if (appConfig.hasPromoCode()) {
            userId = appConfig.getPromoCode();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void showConfirmation(final Activity activity, String text) {
        // Skips the dialog when there is no activity or it is finishing.
        if (activity != null && !activity.isFinishing()) {
            Dialogs.OkayClickListener clickListen = new Dialogs.OkayClickListener() {
                @Override
                public void onOkayClicked(String promoCode) {
                    // The text entered in the dialog is passed on as the promo code.
                    showCreditCount(activity, promoCode);
                }
            };
            Dialogs.createInputDialog(activity, text, ResourceHelper.getString(R.string.promo_code_title), "",
                    ResourceHelper.getString(android.R.string.ok), ResourceHelper.getString(android.R.string.cancel), clickListen);
        }
    }

    /**
     * Applies the promo through cardApi; on success the promo_credits_message format gets the
     * returned credit count, on failure the error text is shown and also passed to callback, so
     * setCallback must have been called first.
     */
    public void showCreditCount(final Activity activity, String promoCode) {
        cardApi.applyPromo(promoCode).subscribe(new ResponseSubscriber<CreditsResponse>() {
            @Override
            public void onSuccess(CreditsResponse response) {
                String display = ResourceHelper.getString(R.string.promo_credits_message);
                Dialogs.showMessage(activity, "", String.format(display, response.getCreditCount()));
            }

            @Override public void onFailure(Throwable throwable) {
                Dialogs.showMessage(activity, "", throwable.getMessage());
                callback.onFailure(throwable);
            }
        });
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void submitCardToContacts(List<Contact> contacts, int productId, String message,
                                     String packMessage, boolean isSubscription) {
        // A null or empty list keeps the stored contacts, as in CardOrderManager.
        if (contacts != null && !contacts.isEmpty()) {
            this.contacts = contacts;
        }
        // For a subscription, recipientId and ownerId are sent as null; the fixed 586 fills the
        // discountPercent parameter.
        onCardSubmitted(this.contacts, userId, (isSubscription ? null : recipientId),
                (isSubscription ? null : ownerId), 586, productId, message, packMessage);
    }

    public void submitCardAt(int pageNumber, String sustainability, String discount) {
        // Passes sustainability and discount in the recipientId and ownerId positions and
        // pageNumber as productId, with no text entry name or subject.
        onCardSubmitted(contacts, userId, sustainability, discount, 586, pageNumber, null, null);
    }

    public void logFavorite(final String productId, String subproductId, final String categoryName) {
        cardApi.removeCardFavorite(productId, subproductId).subscribe(new ResponseSubscriber<FavoritesData>() {
            @Override
            public void onSuccess(FavoritesData favoritesData) {
                JSONObject properties = new JSONObject();
                try {
                    String productCategory = categoryName;
                    // Without a category from the caller, it searches the "favorites" list for
                    // content whose subproductId equals productId; the last match wins, and the
                    // category stays empty if nothing matches.
                    if (productCategory == null || productCategory.isEmpty()) {
                        for (FavoritesData.SavedSubProduct subProduct : favoritesData.savedSubproducts) {
                            if (Objects.equals(subProduct.listName(), "favorites")) {
                                for (FavoritesData.Content content : subProduct.getContents()) {
                                    if (Objects.equals(content.subproductId(), productId)) {
                                        productCategory = content.categoryName();
                                    }
                                }
                            }
                        }
                    }
                    properties.put("Category", productCategory);
                    properties.put("Product ID", productId);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Favorite Prop"));
                    properties = null;
                }
                analytics.trackAmplitudeEventWithProperties("Action: Favorited Item", properties);
            }
        });
    }

    public void logUnfavorite(final String productId, String subproductId, final String categoryName) {
        cardApi.addCardFavorite(productId, subproductId).subscribe(new ResponseSubscriber<FavoritesData>() {
            @Override
            public void onSuccess(FavoritesData favoritesData) {
                JSONObject properties = new JSONObject();
                try {
                    String productCategory = categoryName;
                    // Same category lookup as in logFavorite; only the event name differs.
                    if (productCategory == null || productCategory.isEmpty()) {
                        for (FavoritesData.SavedSubProduct subProduct : favoritesData.savedSubproducts) {
                            if (Objects.equals(subProduct.listName(), "favorites")) {
                                for (FavoritesData.Content content : subProduct.getContents()) {
                                    if (Objects.equals(content.subproductId(), productId)) {
                                        productCategory = content.categoryName();
                                    }
                                }
                            }
                        }
                    }
                    properties.put("Category", productCategory);
                    properties.put("Product ID", productId);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Favorite Prop"));
                    properties = null;
                }
                analytics.trackAmplitudeEventWithProperties("Action: Unfavorited Item", properties);
            }
        });
    }

    public void setFrontImages(String[] photoPaths, List<Integer> frontSnaps,
                               List<String> photoUrl) {
        this.frontImageKeysCopy = photoPaths;
        this.frontSnapiIds = frontSnaps;
        this.frontImageUrls = photoUrl;
        // A new map restarts the count for isComplete; uploads still running from an earlier call
        // write into the map they were given, not this one.
        frontPhotos = new HashMap<>();
        if (frontImageKeysCopy != null) {
            for (int i = 0; i < frontImageKeysCopy.length; i++) {
                // A non-empty path that does not start with the preview URL (for example a local
                // file path) is uploaded; an empty path or a preview URL reuses the id and URL at
                // the same index, so both lists must be at least as long as photoPaths.
                if (!TextUtils.isEmpty(photoPaths[i]) && !photoPaths[i].startsWith(ApiConfig.getPhotoPreviewUrl())) {
                    uploadPhoto(i, photoPaths[i], frontPhotos);
                } else {
                    PhotoRecord photoRecord = new PhotoRecord();
                    photoRecord.setPosition(i);
                    photoRecord.setPhoto(null);
                    // Needs a non-null entry at index i.
                    photoRecord.setSnapiId(frontSnaps.get(i).toString());
                    photoRecord.setPhotoUrl(photoUrl.get(i));
                    frontPhotos.put(i, photoRecord);
                    // Slots filled here bypass the upload callback, so readiness is checked right
                    // away.
                    if (isComplete()) {
                        callback.onReady();
                    }
                }
            }
        }
    }

    public void setInnerImages(String[] photoPaths, List<Integer> innerSnaps,
                               List<String> photoUrl) {
        this.innerImageKeysCopy = photoPaths;
        this.innerSnapiIds = innerSnaps;
        this.innerImageUrls = photoUrl;
        innerPhotos = new HashMap<>();
        // A null or empty array leaves innerPhotos empty.
        if (this.innerImageKeysCopy != null && this.innerImageKeysCopy.length > 0) {
            for (int i = 0; i < this.innerImageKeysCopy.length; i++) {
                if (!TextUtils.isEmpty(photoPaths[i]) && !photoPaths[i].startsWith(ApiConfig.getPhotoPreviewUrl())) {
                    uploadPhoto(i, photoPaths[i], innerPhotos);
                } else {
                    PhotoRecord photoRecord = new PhotoRecord();
                    photoRecord.setPosition(i);
                    photoRecord.setPhoto(null);
                    // A null or empty id or URL list stores null instead of reading from it.
                    photoRecord.setSnapiId((innerSnaps != null && innerSnaps.size() > 0) ? innerSnaps.get(i).toString() : null);
                    photoRecord.setPhotoUrl((photoUrl != null && photoUrl.size() > 0) ? photoUrl.get(i) : null);
                    innerPhotos.put(i, photoRecord);
                    if (isComplete()) {
                        callback.onReady();
                    }
                }
            }
        }
    }

    public void setCaptions(List<String> captions) {
        // List index becomes the key; a null list leaves an empty map.
        this.captions = new HashMap<>();
        if (captions != null) {
            for (int i = 0; i < captions.size(); i++) {
                this.captions.put(i, captions.get(i));
            }
        }
    }

    public void setBackImages(String[] photos) {
        this.backImageKeys = photos;
        this.backPhotos = new HashMap<>();
        if (this.backImageKeys != null) {
            for (int i = 0; i < photos.length; i++) {
                // Entries must be non-null; the sentinel match ignores case, and such a slot is
                // stored with the sentinel as its photo and no id, without a readiness check.
                if (!photos[i].equalsIgnoreCase("no_image_key")) {
                    uploadPhoto(i, photos[i], backPhotos);
                } else {
                    PhotoRecord photoRecord = new PhotoRecord();
                    photoRecord.setPosition(i);
                    photoRecord.setPhoto(photos[i]);
                    photoRecord.setSnapiId(null);
                    backPhotos.put(i, photoRecord);
                }
            }
        }
    }

    protected void setCallback(CardCallback callback) {
        this.callback = callback;
    }

    protected void uploadPhoto(final int position, final String path, final HashMap<Integer, PhotoRecord> photoMap) {
        // The record is built up front and put into photoMap only once its slot is settled, so a
        // failed upload leaves the slot missing and isComplete false until a retry.
        final PhotoRecord photoRecord = new PhotoRecord();
        photoRecord.setPosition(position);
        photoRecord.setPhoto(path);
        ResponseSubscriber<ProfileResponse> subscriber = new ResponseSubscriber<ProfileResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                instance.setCustomKey("Network Request Crash", "CardApiModule uploadPhoto onFailure Crash");
                instance.setCustomKey("position", position);
                instance.setCustomKey("path", path);
                Exception exception = new Exception(new Throwable("CardApiModule uploadPhoto onFailure Crash", throwable));
                FirebaseCrashlytics.getInstance().recordException(exception);
                // Requires callback to be set; only the message is passed on, and the slot stays
                // missing.
                callback.onMessage(throwable.getMessage());
            }

            @Override
            public void onSuccess(ProfileResponse response) {
                photoRecord.setSnapiId(response.getId());
                photoRecord.setPhotoUrl(response.getUrl());
                photoMap.put(position, photoRecord);
                if (isComplete()) {
                    callback.onReady();
                }
            }
        };
        // An empty path fills the slot at once with no id and no readiness check.
        if (TextUtils.isEmpty(path)) {
            photoRecord.setSnapiId(null);
            photoMap.put(position, photoRecord);
        } else {
            Subscription uploadSubscription = cardApi.uploadPhoto(context, path).subscribe(subscriber);
            // Tracked so retryUploads and resetState can cancel it.
            subscriptions.add(uploadSubscription);
        }
    }

    protected void setBillingInfo(BillingInfoResponse billingInfoResponse, String promoCode) {
        billingInfo = billingInfoResponse;
        // Mutates the response passed in, which must be non-null.
        billingInfo.setPromoCode(promoCode);
    }

    public HashMap<Integer, PhotoRecord> getFrontPhotos() {
        return frontPhotos;
    }

    public HashMap<Integer, PhotoRecord> getInnerPhotos() {
        return innerPhotos;
    }

    public HashMap<Integer, PhotoRecord> getBackPhotos() {
        return backPhotos;
    }

    public HashMap<Integer, PhotoRecord> getMiscPhotos() {
        return miscPhotos;
    }

    public boolean isComplete() {
        // For the FCUK brand the inner photo count must also match. Example: frontCount 2 with 2
        // front photos, back text done and 1 back photo where getBackImageCount returns 1 gives
        // true for other brands. innerTextUploaded is not read here.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            return (frontPhotos.size() == frontCount) && (innerPhotos.size() == innerCount)
                    && backTextUploaded && backPhotos.size() == getBackImageCount();
        }
        return (frontPhotos.size() == frontCount) && backTextUploaded &&
                backPhotos.size() == getBackImageCount();
    }

    public void retryUploads() {
        retryCount++;
        // An unsubscribed CompositeSubscription unsubscribes anything added later, so a fresh one
        // is created after cancelling.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        // Replays back text, front, back, inner photos, then inner text, each from the inputs
        // stored by the previous call.
        uploadBackText(backTextPath);
        setFrontImages(frontImageKeysCopy, frontSnapiIds, frontImageUrls);
        setBackImages(backImageKeys);
        setInnerImages(innerImageKeysCopy, innerSnapiIds, innerImageUrls);
        uploadInnerText(innerTextPath);
    }

    protected void uploadBackText(String path) {
        // Stored so retryUploads can resend it.
        this.backTextPath = path;
        ResponseSubscriber<ProfileResponse> subscriber = new ResponseSubscriber<ProfileResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                instance.setCustomKey("Network Request Crash", "CardApiModule uploadBackTextImage onFailure Crash");
                instance.setCustomKey("backTextBitmapPath", path);
                Exception exception = new Exception(new Throwable("CardApiModule uploadBackTextImage onFailure Crash", throwable));
                FirebaseCrashlytics.getInstance().recordException(exception);
                backTextUploaded = false;
                // no error message once the retry count reaches the limit
                if (retryCount != 6) {
                    callback.onMessage(throwable.getMessage());
                }
                CrashLogger.logError("CardApiModule", throwable.getMessage());
            }

            @Override
            public void onSuccess(ProfileResponse response) {
                uploadedImageId = response.getId();
                backTextUploaded = true;
                if (isComplete()) {
                    callback.onReady();
                }
            }
        };
        // A null path or the sentinel (any case) means there is no back text image: it counts as
        // uploaded with no id.
        if (backTextPath == null || backTextPath.equalsIgnoreCase("no_image_key")) {
            uploadedImageId = null;
            backTextUploaded = true;
            if (isComplete()) {
                callback.onReady();
            }
        } else {
            // Not added to subscriptions, so retryUploads and resetState do not cancel it.
            cardApi.uploadPhoto(context, path).subscribe(subscriber);
        }
    }

    public abstract void onImageAdded(String validation, int position, String path, String extra);

    public abstract void onCardDetailsChanged(String message, String gift, int selectedIndex,
                                              String immediate,
                                              String sustainability);

    protected abstract void onPositionSelected(int selectedIndex);

    public abstract void onContactsAndGiftChanged(List<Contact> contacts, GiftCardInfo giftCardInfo,
                                                  boolean giftApplied);

    public abstract void onCardSubmitted(List<Contact> contacts, String gift, String recipientId,
                                         String ownerId, int discountPercent, int productId,
                                         String selectedTextEntryName, String subject);

    public abstract void onCardPositionChanged(int position, String positionName,
                                               String locationId);

    /**
     * Number of back slots isComplete waits for.
     */
    protected abstract int getBackImageCount();

    public HashMap<Integer, String> getCaptions() {
        return captions;
    }

    protected void uploadInnerText(String path) {
        this.innerTextPath = path;
        ResponseSubscriber<ProfileResponse> subscriber = new ResponseSubscriber<ProfileResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                instance.setCustomKey("Network Request Crash", "CardApiModule uploadInnerTextImage onFailure Crash");
                instance.setCustomKey("innerTextBitmapPath", path);
                Exception exception = new Exception(new Throwable("CardApiModule uploadInnerTextImage onFailure Crash", throwable));
                FirebaseCrashlytics.getInstance().recordException(exception);
                innerTextUploaded = false;
                callback.onMessage(throwable.getMessage());
                CrashLogger.logError("CardApiModule", throwable.getMessage());
            }

            @Override
            public void onSuccess(ProfileResponse response) {
                uploadedImageId = response.getId();
                innerTextUploaded = true;
                if (isComplete()) {
                    callback.onReady();
                }
            }
        };
        // A null path is turned into the sentinel, so a retry resends the sentinel.
        if (innerTextPath == null) innerTextPath = "no_image_key";
        if (innerTextPath.equalsIgnoreCase("no_image_key")) {
            // Only this branch touches innerTextImageId; a successful upload writes
            // uploadedImageId instead.
            innerTextImageId = null;
            innerTextUploaded = true;
            if (isComplete()) {
                callback.onReady();
            }
        } else {
            // Like the back text upload, this subscription is not tracked.
            cardApi.uploadPhoto(context, path).subscribe(subscriber);
        }
    }

    public String getUploadedImageId() {
        return uploadedImageId;
    }

    public boolean isRetryLimitReached() {
        // True from the sixth retryUploads call on, until resetState.
        return retryCount >= 6;
    }

    /**
     * Cancels tracked uploads and zeroes the retry count; photo maps, captions and text flags keep
     * their values.
     */
    public void resetState() {
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        retryCount = 0;
    }

    /**
     * Three independent flags; isAllReady is true only when all three are set.
     */
    public static final class ImageReadiness {
        public boolean textReady;
        public boolean innerReady;
        public boolean cardImageReady;

        public boolean isAllReady() {
            return textReady && innerReady && cardImageReady;
        }
    }

    /**
     * In this class onReady fires after a readiness check passes, onMessage reports upload errors
     * and onFailure reports a failed promo; onSuccess and onFinished are not called here.
     */
    protected interface CardCallback {
        void onReady();

        void onMessage(String message);

        void onFailure(Throwable e);

        void onSuccess();

        void onFinished();
    }

    public static class ImageSnapshot {
        private HashMap<Integer, PhotoRecord> frontPhotos = new HashMap<>();
        private HashMap<Integer, PhotoRecord> innerPhotos = new HashMap<>();
        private HashMap<Integer, PhotoRecord> backPhotos;
        private HashMap<Integer, PhotoRecord> miscPhotos;
        private HashMap<Integer, String> captions;
        private String message;

        /**
         * Stores the given maps and message as they are, replacing the empty maps set in the field
         * initializers.
         */
        public ImageSnapshot(HashMap<Integer, PhotoRecord> frontPhotos, HashMap<Integer, PhotoRecord> innerPhotos,
                             HashMap<Integer, PhotoRecord> backPhotos, HashMap<Integer, PhotoRecord> miscPhotos,
                             HashMap<Integer, String> captions, String message) {
            this.frontPhotos = frontPhotos;
            this.innerPhotos = innerPhotos;
            this.message = message;
            this.backPhotos = backPhotos;
            this.miscPhotos = miscPhotos;
            this.captions = captions;
        }

        public HashMap<Integer, PhotoRecord> getInnerPhotos() {
            return innerPhotos;
        }

        public String getMessage() {
            return message;
        }

        public HashMap<Integer, PhotoRecord> getFrontPhotos() {
            return frontPhotos;
        }

        public HashMap<Integer, PhotoRecord> getBackPhotos() {
            return backPhotos;
        }

        public HashMap<Integer, PhotoRecord> getMiscPhotos() {
            return miscPhotos;
        }

        public HashMap<Integer, String> getCaptions() {
            return captions;
        }
    }
}
