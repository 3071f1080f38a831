/*
 * Uploads a card's images through the injected ApiClient and tracks when every upload has
 * finished: the main photos, the front-text images and one back message image. Results collect in
 * mPhotosMap, mFrontTextMap, mBackMessageImageUploadId and the mBackTextHasBeenUploaded flag.
 * Every upload completion calls areAllPhotosLoaded, and the completion that makes it true fires
 * onUploadsFinished on the listener. setBaseBillingListener and setNumberOfPhotos must be called
 * before uploads start, since the callbacks use both. retryPhotoUpload cancels pending work and
 * resends the stored bitmaps. The class also validates credit redemption promo codes through a
 * dialog and crops photos into an array.
 */
package com.pelvobex.lib.network.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.PhotoModel;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.network.model.response.PhotoUploadResponse;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.graphics.ImageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base module for the billing flow of a card: photo uploads, promo codes and billing info requests.
 */
public abstract class CardApiModule {
    private static final String TAG = "CardApiModule";
    /**
     * Request types for getting billing info.
     */
    public static final int GET_BILLING_TYPE_INITIAL = 110;
    public static final int GET_BILLING_TYPE_DELIVERY_DATE = 102;
    public static final int GET_BILLING_TYPE_PROMO = 867;
    public static final int GET_BILLING_TYPE_RETURN_ADDRESS_INTENT = 974;
    /**
     * Return address parameter values.
     */
    public static final int TRUE_RETURN_ADDRESS_PARAM = 162;
    public static final int FALSE_RETURN_ADDRESS_PARAM = 229;
    public static final int EXCLUDE_RETURN_ADDRESS_PARAM = 717;
    /**
     * Holds every upload subscription so they can be cancelled together. It is replaced after
     * unsubscribe because an unsubscribed CompositeSubscription immediately unsubscribes anything
     * added to it later.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    @Inject
    protected ApiClient mApiClient;
    protected BillingInfoResponse mDefaultBillingInfo;
    protected Context mContext;
    protected List<Contact> mContacts;
    protected String mBackMessageImageUploadId;
    /**
     * This is the expected number of main photo entries. areAllPhotosLoaded compares the size of
     * mPhotosMap against it, so it should equal the length of the array given to
     * uploadPhotosToSnapi.
     */
    protected int mNumberOfPhotos = 0;
    protected boolean mBackTextHasBeenUploaded = false;
    private BaseBillingListener mBaseBillingListener;
    /**
     * Keyed by index into the uploaded array. A fresh map replaces it on each uploadPhotosToSnapi
     * call.
     */
    private HashMap<Integer, PhotoModel> mPhotosMap = new HashMap<>();
    protected List<Bitmap> mFrontTextUploadBitmaps = new ArrayList<>();
    protected HashMap<Integer, PhotoModel> mFrontTextMap = new HashMap<>();
    protected String mCurrentPromoCode = "";
    protected String mCurrentlySelectedDate = "";
    /**
     * Kept so the uploads can be retried.
     */
    private Bitmap[] mPhotosToUpload;
    protected Bitmap mBackMessageUploadBitmap;
    /**
     * Number of upload photo retry attempts
     */
    protected int mRetryAttempts = 0;
    private static final int RETRY_UPLOAD_THRESHOLD = 6;

    /**
     * Injection fills mApiClient here, so the new instance can make API calls as soon as it is
     * built.
     */
    public CardApiModule(Context context) {
        mContext = context;
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    protected abstract void billingInfoReceived(int type);

    public abstract void changeDeliveryDate(String passedInDate, int type);

    public abstract void applyPromo(String promoCode, int typeOfRequest);

    public abstract void changeReturnAddressEnabledState(int extraParamsParam);

    public abstract void getInitialBillingInfo(List<Contact> contacts);

    public abstract void getBillingInfo(final List<Contact> contacts, final String promo, final String
            date, final int getBillingType, final int extraComputeTotalParameter);

    /**
     * @return true if we have to follow the update order message path
     */
    public abstract boolean isUpdateOrderMessage();

    /**
     * @return the number of images uploaded for the front text of a card.
     */
    protected abstract int getFrontTextsQuantity();

    public void setCurrentPromoCode(String promoCode) {
        mCurrentPromoCode = promoCode;
    }

    /**
     * @param activity Since we display a dialog, enterpriseClient parent activity is needed
     */
    public void showCreditRedemptionPromoDialog(final Activity activity, String promoCode) {

        DialogFactory.makeDialogForTextInput(activity, promoCode, ResHelper.getStringByResId(R.string
                        .card_promo_dialog_instruction), "", ResHelper.getStringByResId(android.R.string.ok),
                ResHelper.getStringByResId(android.R.string.cancel), new
                        DialogFactory.TextInputDialogListener() {
                    @Override
                    public void onOkayClicked(String input) {
                        // Only the OK button is handled here, and the entered text goes straight
                        // to validation.
                        validateCreditRedemptionPromoCode(activity, input);
                    }
                });
    }

    /**
     * @param activity Since we display a dialog, enterpriseClient parent activity is needed
     */
    public void validateCreditRedemptionPromoCode(final Activity activity, String
            promoCode) {
        mApiClient.applyPromoCode(promoCode)
                .subscribe(new Subscriber<PromoCodeResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure both shows the throwable message and reaches the listener, so
                        // the listener must already be set.
                        DialogFactory.showDialog(activity, "", throwable.getMessage());
                        mBaseBillingListener.onBillingError(throwable);
                    }

                    @Override
                    public void onNext(PromoCodeResponse promoCodeResponse) {
                        // An unsuccessful response without an error shows nothing. On success, the
                        // credit count is filled into the format string.
                        if (promoCodeResponse.isSuccess()) {
                            String dialogMessage = ResHelper.getStringByResId(R.string
                                    .credit_redemption_promo_message);

                            DialogFactory.showDialog(activity, "", String.format(dialogMessage,
                                    promoCodeResponse.getCreditCount()));
                        }
                    }
                });
    }

    /**
     * retryPhotoUpload reads the array stored here, so this must run before any retry.
     */
    public void uploadPhotosToSnapi(Bitmap[] bitmaps) {
        mPhotosToUpload = bitmaps;
        // The map is reset so a retry starts from scratch.
        mPhotosMap = new HashMap<>();
        // individual bitmaps may be null
        for (int i = 0; i < bitmaps.length; i++) {
            uploadPhoto(i, bitmaps[i], mPhotosMap);
        }
    }

    /*
        Uploads photos to Snapi and adds them to the front text map
     */
    public void uploadFrontMessageBitmaps(List<Bitmap> imageBitmaps) {
        // Both the list and the map are replaced, so a retry rebuilds the front text entries from
        // the same bitmaps.
        mFrontTextUploadBitmaps = imageBitmaps;
        mFrontTextMap = new HashMap<>();
        for (int i = 0; i < imageBitmaps.size(); i++) {
            uploadPhoto(i, imageBitmaps.get(i), mFrontTextMap);
        }
    }

    /**
     * Returns true for an empty array. A slot that no crop has filled stays null and makes this
     * false.
     */
    protected static boolean isBitmapArrayFull(Bitmap[] bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param baseBillingListener whatever API class that ends up actually calling this class.
     */
    protected void setBaseBillingListener(BaseBillingListener baseBillingListener) {
        mBaseBillingListener = baseBillingListener;
    }

    /**
     * Each call makes its own PhotoModel and subscriber. The entry is stored under position only
     * after a successful response, or at once when the bitmap is null.
     */
    protected void uploadPhoto(final int position, Bitmap bitmap, final HashMap<Integer, PhotoModel> photoMap) {
        final PhotoModel photoModel = new PhotoModel();
        photoModel.setPosition(position);
        photoModel.setPhoto(bitmap);

        Subscriber<PhotoUploadResponse> subscriber = new Subscriber<PhotoUploadResponse>() {
            @Override
            public void onCompleted() {
                // Each completed upload rechecks all three groups, so whichever upload finishes
                // last triggers onUploadsFinished.
                if (areAllPhotosLoaded()) {
                    mBaseBillingListener.onUploadsFinished();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // No error callback once the retry threshold has been hit.
                if (mRetryAttempts != RETRY_UPLOAD_THRESHOLD) {
                    // With RETRY_UPLOAD_THRESHOLD at 6, errors are silent while mRetryAttempts is
                    // exactly 6.
                    mBaseBillingListener.onPhotoUploadError(throwable
                            .getMessage());
                }
            }

            @Override
            public void onNext(PhotoUploadResponse photoUploadResponse) {
                photoModel.setSnapiId(photoUploadResponse.getId());
                photoModel.setPhotoUrl((photoUploadResponse.getUrl()));
                // A failed upload adds no entry, so the map stays short and areAllPhotosLoaded
                // stays false until a retry.
                photoMap.put(position, photoModel);
            }
        };
        // A null bitmap gets an entry with a null id and no request. Nothing completes for it, so
        // the finish check runs only from the other uploads.
        if (bitmap == null) {
            photoModel.setSnapiId(null);
            photoMap.put(position, photoModel);
        } else {
            Subscription subscription = mApiClient.uploadPhotoWithBitmap(mContext, bitmap).subscribe(subscriber);
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Stamps the promo code onto the stored default response, so the response must be non-null.
     */
    protected void onDefaultBillingInfoNext(BillingInfoResponse response, String promoCode) {
        mDefaultBillingInfo = response;
        mDefaultBillingInfo.setPromoCode(promoCode);
    }

    public HashMap<Integer, PhotoModel> getPhotosMap() {
        return mPhotosMap;
    }

    public HashMap<Integer, PhotoModel> getFrontTextMap() {
        return mFrontTextMap;
    }

    public void setNumberOfPhotos(int numberOfPhotos) {
        mNumberOfPhotos = numberOfPhotos;
    }

    /**
     * For example, with mNumberOfPhotos 3 and getFrontTextsQuantity returning 2, this is true only
     * when mPhotosMap has 3 entries, mFrontTextMap has 2 and the back image flag is set.
     */
    public boolean areAllPhotosLoaded() {
        return (mPhotosMap.size() == mNumberOfPhotos && mBackTextHasBeenUploaded)
                && mFrontTextMap.size() == getFrontTextsQuantity();
    }

    protected void processPhotos(List<Bitmap> photoList, List<float[]> positions, List<ImageAppearance>
            appearances, final Bitmap[] croppedBitmaps, Action0 onCrop) {
        // The three lists are read by the same index. appearances and positions must therefore be
        // at least as long as photoList, and croppedBitmaps needs a slot for each photo.
        for (int x = 0; x < photoList.size(); x++) {
            cropBitmap(photoList.get(x), appearances.get(x), positions.get(x), croppedBitmaps,
                    x, onCrop);
        }
    }

    private void cropBitmap(Bitmap bitmap, ImageAppearance desiredImageRatioDpi, float[]
            peripheralData, final Bitmap[] mCroppedBitmaps, final int position, Action0 onCrop) {

        // A failed crop is only logged, and its array slot keeps its previous value. onCrop runs
        // on completion only, so a failure never calls it.
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(TAG, throwable.getMessage());
            }
        };

        Action1<Bitmap> onNext = new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                mCroppedBitmaps[position] = bitmap;
            }
        };
        // Height is passed before width. onCrop fires after each crop completes, so it runs once
        // per successful photo.
        ImageUtils.processCardImages(mContext, bitmap, desiredImageRatioDpi.getHeight(),
                desiredImageRatioDpi.getWidth(), peripheralData, "card_photo").subscribe(onNext, onError, onCrop);
    }

    public void retryPhotoUpload() {
        // The count is raised before the uploads restart, so the error callbacks of this attempt
        // see the new count.
        mRetryAttempts++;

        // Unsubscribe everything and start a fresh set of subscriptions.
        if (!mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
            mSubscriptions = new CompositeSubscription();
        }
        // Cleared so areAllPhotosLoaded waits for the back image again. A null back image sets the
        // flag back to true at once.
        mBackTextHasBeenUploaded = false;
        uploadBackTextImage(mBackMessageUploadBitmap);
        // Resends the arrays stored by the earlier upload calls.
        uploadPhotosToSnapi(mPhotosToUpload);
        uploadFrontMessageBitmaps(mFrontTextUploadBitmaps);
    }

    /**
     * Cancels pending uploads and resets the retry counter.
     */
    public void resetRetryAttempts() {
        if (!mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
            mSubscriptions = new CompositeSubscription();
        }
        mRetryAttempts = 0;
    }

    /**
     * Uploads the back message image; failures are reported so the upload can be retried.
     */
    protected void uploadBackTextImage(Bitmap messageImageImage) {
        mBackMessageUploadBitmap = messageImageImage;
        Subscriber<PhotoUploadResponse> subscriber = new Subscriber<PhotoUploadResponse>() {
            @Override
            public void onCompleted() {
                // The flag is set on completion, not in onNext, so the back image counts only once
                // its stream has ended.
                mBackTextHasBeenUploaded = true;
                if (areAllPhotosLoaded()) {
                    mBaseBillingListener.onUploadsFinished();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Cleared on failure so that a partial upload never counts as done.
                mBackTextHasBeenUploaded = false;
                if (mRetryAttempts != RETRY_UPLOAD_THRESHOLD) {
                    mBaseBillingListener.onPhotoUploadError(throwable
                            .getMessage());
                }
                LogUtil.logError(TAG, throwable.getMessage());
            }

            @Override
            public void onNext(PhotoUploadResponse photoUploadResponse) {
                mBackMessageImageUploadId = photoUploadResponse.getId();
            }
        };
        // No back message image, so there is nothing to upload.
        if (messageImageImage == null) {
            mBackMessageImageUploadId = null;
            // Mark the back text as done so the remaining uploads can complete.
            mBackTextHasBeenUploaded = true;
        } else {
            Subscription subscription = mApiClient.uploadPhotoWithBitmap(mContext, messageImageImage).subscribe(subscriber);
            mSubscriptions.add(subscription);
        }
    }


    /**
     * @return the upload id of the back message image
     */
    public String getMainMessageImageUploadId() {
        return mBackMessageImageUploadId;
    }

    /**
     * Becomes true once retryPhotoUpload has run six times since the counter was last reset by
     * resetRetryAttempts.
     */
    public boolean isRetryThresholdReached() {
        return mRetryAttempts >= RETRY_UPLOAD_THRESHOLD;
    }

    public static class UpdateDeliveryDateBillingInfo {
        private Date mDate;

        public UpdateDeliveryDateBillingInfo(Date date) {
            mDate = date;
        }

        public Date getDate() {
            return mDate;
        }
    }

    /**
     * Bundles the three upload results that match getPhotosMap, getFrontTextMap and
     * getMainMessageImageUploadId. The maps are stored by reference, so later writes to them show
     * through.
     */
    public static class RetreivePhotosEvent {
        private HashMap<Integer, PhotoModel> mPhotosMap = new HashMap<>();
        private HashMap<Integer, PhotoModel> mFrontTextImageMap = new HashMap<>();
        private String mBackTextPhotoId;

        public RetreivePhotosEvent(HashMap<Integer, PhotoModel> photosMap, HashMap<Integer, PhotoModel>
                frontTextPhotoMap, String backTextId) {
            mPhotosMap = photosMap;
            mFrontTextImageMap = frontTextPhotoMap;
            mBackTextPhotoId = backTextId;
        }

        public HashMap<Integer, PhotoModel> getFrontTextImageMap() {
            return mFrontTextImageMap;
        }

        public String getBackTextPhotoId() {
            return mBackTextPhotoId;
        }

        public HashMap<Integer, PhotoModel> getPhotosMap() {
            return mPhotosMap;
        }
    }

    /**
     * Of these callbacks, this class itself calls only onBillingError, onPhotoUploadError and
     * onUploadsFinished.
     */
    public interface BaseBillingListener {
        void onBillingError(Throwable throwable);

        void onPromoFailed(String message);

        void onPhotoUploadError(String message);

        void onUploadsFinished();

        void onBillingStart();

        void onRetryFailed(Throwable throwable);
    }
}
