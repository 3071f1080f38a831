/*
 * Fetches order pricing for an ink card and reports it to an InkBillingListener. Single cards go
 * through getBillingInfo, which sends a classic and a premium request in parallel, one for each
 * non-empty template name, and reports only once isBillingInfoReady finds the needed responses.
 * Pack orders go through getPackBillingInfo, which sends one request. Both paths clear the stored
 * responses, call onBillingStart, and on completion pass their request code to
 * billingInfoReceived, which picks the listener callback. setInkCard must run before any billing
 * call, because those calls read mInkCard.
 */
package com.pelvobex.android.ink.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.image.ImageUtils;

import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;

public class InkCardApiModule extends CardApiModule {

    private static final String TAG = "InkCardApiModule";

    /**
     * Receives onBillingStart, onBillingError and the result callbacks chosen in
     * billingInfoReceived; the constructor also passes it to setBaseBillingListener.
     */
    private InkBillingListener mInkBillingListener;
    /**
     * Premium quote from getBillingInfo, cleared at the start of every request; the pack path
     * never sets it, so pack results reach the listener with it null.
     */
    private BillingInfoResponse mPremiumBillingInfo;
    /**
     * Holds BILLING_TYPE_CLASSIC_PREMIUM or BILLING_TYPE_PACK after a request completes, and 0
     * before any has; it is handed to the listener with promo, date and return-address results.
     */
    private int mBillingType;
    /**
     * Set by setInkCard; the billing methods dereference it, so calling them first throws a
     * NullPointerException.
     */
    private InkCard mInkCard;

    public InkCardApiModule(Context context, InkBillingListener billingListener) {
        super(context);
        mInkBillingListener = billingListener;
        setBaseBillingListener(mInkBillingListener);
    }

    @Override
    public void changeReturnAddressEnabledState(final int returnAddressBehavior) {
        // Keeps the current contacts, promo and date; only the return-address behavior changes.
        // GET_BILLING_TYPE_RETURN_ADDRESS_INTENT ends in changeReturnAddressIncludeIntent.
        getBillingInfo(mContacts, mCurrentPromoCode, mCurrentlySelectedDate,
            GET_BILLING_TYPE_RETURN_ADDRESS_INTENT, returnAddressBehavior);
    }

    @Override
    public void applyPromo(final String promoCode, final int returnAddressBehavior) {
        // a pack quantity of -1 means the card is not ordered as a pack
        if (mInkCard.getPackQuantity() == -1) {
            // GET_BILLING_TYPE_PROMO ends in the listener's applyPromo.
            getBillingInfo(mContacts, promoCode, mCurrentlySelectedDate,
                GET_BILLING_TYPE_PROMO, returnAddressBehavior);
        } else {
            // Pack orders reuse the stored pack quantity, and the return-address behavior is not
            // sent on this path.
            getPackBillingInfo(mContacts, promoCode, mCurrentlySelectedDate,
                GET_BILLING_TYPE_PROMO, mInkCard.getPackQuantity());
        }
    }

    @Override
    public void changeDeliveryDate(final String dateString, final int returnAddressBehavior) {
        if (mInkCard.getPackQuantity() == -1) {
            // GET_BILLING_TYPE_DELIVERY_DATE ends in the listener's changeDeliveryDate.
            getBillingInfo(mContacts, mCurrentPromoCode, dateString,
                GET_BILLING_TYPE_DELIVERY_DATE, returnAddressBehavior);
        } else {
            getPackBillingInfo(mContacts, mCurrentPromoCode, dateString,
                GET_BILLING_TYPE_DELIVERY_DATE, mInkCard.getPackQuantity());
        }
    }

    @Override
    public void getInitialBillingInfo(List<Contact> contacts) {
        // Starts with an empty date. GET_BILLING_TYPE_INITIAL ends in goToOrderSummary with both
        // responses and the contacts.
        getBillingInfo(contacts, mCurrentPromoCode, "", GET_BILLING_TYPE_INITIAL,
            EXCLUDE_RETURN_ADDRESS_PARAM);
    }

    /**
     * Pack counterpart of getInitialBillingInfo with an empty date and GET_BILLING_TYPE_INITIAL,
     * so goToOrderSummary gets the pack quote as the default and null as the premium.
     */
    public void getInitialPackBillingInfo(List<Contact> contacts, int cardPackQuantity) {
        getPackBillingInfo(contacts, mCurrentPromoCode, "",
            GET_BILLING_TYPE_INITIAL, cardPackQuantity);
    }

    /**
     * @return whether the card updates an existing order
     */
    @Override
    public boolean isUpdateOrderMessage() {
        return mInkCard.isUpdateOrder();
    }

    /**
     * The quantity is stored on the card first, so later applyPromo and changeDeliveryDate calls
     * take the pack path with it; the result arrives through updatePackQuantity.
     */
    public void updatePackBillingInfo(int cardPackQuantity) {
        mInkCard.setPackQuantity(cardPackQuantity);
        getPackBillingInfo(mContacts, mCurrentPromoCode, mCurrentlySelectedDate,
            GET_BILLING_TYPE_PACK_QUANTITY, cardPackQuantity);
    }

    public void getPackBillingInfo(List<Contact> contacts,
                                   String promoCode,
                                   final String dateString,
                                   final int getBillingType,
                                   int packQuantity) {

        // Clearing both responses keeps a quote from an earlier request from being reported with
        // this one.
        mDefaultBillingInfo = null;
        mPremiumBillingInfo = null;

        // TextUtils.isEmpty is true for null or empty, so a missing code keeps the current one:
        // with mCurrentPromoCode "SAVE", applyPromo with an empty code still prices with "SAVE".
        // getBillingInfo has no such fallback.
        final String promoCodeForPack = TextUtils.isEmpty(promoCode) ? mCurrentPromoCode : promoCode;

        mContacts = contacts;
        mInkBillingListener.onBillingStart();

        Observer<BillingInfoResponse> packObserver = new Observer<BillingInfoResponse>() {
            @Override
            public void onCompleted() {
                // One request feeds this observer, so completion reports at once, without the
                // isBillingInfoReady check that getBillingInfo needs.
                billingInfoReceived(getBillingType);
                mCurrentPromoCode = promoCodeForPack;
                mCurrentlySelectedDate = dateString;
                mBillingType = BILLING_TYPE_PACK;
            }

            @Override
            public void onError(Throwable e) {
                mInkBillingListener.onBillingError(e);
            }

            @Override
            public void onNext(BillingInfoResponse billingInfoResponse) {
                // The pack quote becomes the default response, tagged with the pack template and
                // quantity, and goes on to onDefaultBillingInfoNext with the effective promo code.
                mDefaultBillingInfo = billingInfoResponse;
                billingInfoResponse.setTemplate(mInkCard.getPackTemplateName());
                billingInfoResponse.setCardPackQuantity(packQuantity);
                onDefaultBillingInfoNext(billingInfoResponse, promoCodeForPack);
            }
        };

        mApiClient.getInkBillingInfo(mInkCard, contacts, mInkCard.getPackTemplateName(),
            dateString, promoCodeForPack, Integer.toString(packQuantity),
            "", 229)
            .subscribe(packObserver);
    }

    @Override
    protected int getFrontTextsQuantity() {
        return mInkCard.getProductDetail().getFrontTextAppearances().size();
    }

    @Override
    public void getBillingInfo(List<Contact> contacts, final String promoCode,
                               final String dateString, final int getBillingType,
                               int returnAddressBehavior) {
        mContacts = contacts;
        mInkBillingListener.onBillingStart();
        final String classicTemplateName = mInkCard.getClassicTemplateName();
        final String premiumTemplateName = mInkCard.getPremiumTemplateName();
        // Both responses are cleared so that the readiness check waits for the answers to this
        // request.
        mPremiumBillingInfo = null;
        mDefaultBillingInfo = null;

        //premium
        Observer<BillingInfoResponse> premiumObserver = new Observer<BillingInfoResponse>() {
            @Override
            public void onCompleted() {
                // Both observers run this check, so with two templates whichever completes second
                // reports. For example, classic completes first while premium is still null, so
                // nothing is reported; then premium completes and the listener gets both quotes.
                if (isBillingInfoReady()) {
                    billingInfoReceived(getBillingType);
                    mCurrentPromoCode = promoCode;
                    mCurrentlySelectedDate = dateString;
                    mBillingType = BILLING_TYPE_CLASSIC_PREMIUM;
                }
            }

            @Override
            public void onError(Throwable e) {
                mInkBillingListener.onBillingError(e);
            }

            @Override
            public void onNext(BillingInfoResponse billingInfoResponse) {
                // The response is stored before completion so that the readiness check in either
                // observer sees it; it is tagged with the premium template and the promo code that
                // priced it.
                mPremiumBillingInfo = billingInfoResponse;
                mPremiumBillingInfo.setTemplate(premiumTemplateName);
                mPremiumBillingInfo.setPromoCode(promoCode);
            }
        };

        //default
        Observer<BillingInfoResponse> classicObserver = new Observer<BillingInfoResponse>() {
            @Override
            public void onCompleted() {
                if (isBillingInfoReady()) {
                    billingInfoReceived(getBillingType);
                    mCurrentPromoCode = promoCode;
                    mCurrentlySelectedDate = dateString;
                    mBillingType = BILLING_TYPE_CLASSIC_PREMIUM;
                }
            }

            @Override
            public void onError(Throwable e) {
                mInkBillingListener.onBillingError(e);
            }

            @Override
            public void onNext(BillingInfoResponse billingInfoResponse) {
                // The classic response is handed to onDefaultBillingInfoNext rather than assigned
                // here; the readiness check then reads mDefaultBillingInfo.
                billingInfoResponse.setTemplate(classicTemplateName);
                onDefaultBillingInfoNext(billingInfoResponse, promoCode);
            }
        };

        // A request goes out only for a non-empty template name; if both names are empty, nothing
        // is sent and only onBillingStart reaches the listener.
        if (!TextUtils.isEmpty(classicTemplateName)) {
            mApiClient.getInkBillingInfo(mInkCard, contacts, classicTemplateName,
                dateString, promoCode, "", "", returnAddressBehavior)
                .subscribe(classicObserver);
        }

        if (!TextUtils.isEmpty(premiumTemplateName)) {
            mApiClient.getInkBillingInfo(mInkCard, contacts, premiumTemplateName,
                dateString, promoCode, "", "", returnAddressBehavior)
                .subscribe(premiumObserver);
        }
    }

    private boolean isBillingInfoReady() {
        boolean isReady;
        // With exactly one template either response is enough; any other count, including 0, needs
        // both.
        if (mInkCard.getProductDetail().getTemplateCount() == 1) {
            isReady = mDefaultBillingInfo != null || mPremiumBillingInfo != null;
        } else {
            isReady = mDefaultBillingInfo != null && mPremiumBillingInfo != null;
        }
        return isReady;
    }

    public void setInkCard(InkCard inkCard) {
        mInkCard = inkCard;
        mNumberOfPhotos = inkCard.getNumberOfPhotosForProduct();
        if (mInkCard.getProductDetail().hasPhotoLocations()) {
            final Bitmap[] croppedBitmapArray = new Bitmap[mNumberOfPhotos];
            processPhotos(mInkCard.getPhotos(), mInkCard.getPhotoPositions(),
                mInkCard.getProductDetail().getImageAppearances(),
                croppedBitmapArray, new Action0() {
                    @Override
                    public void call() {
                        // Upload and setCroppedPhotos wait until every slot of the array holds a
                        // bitmap.
                        if (isBitmapArrayFull(croppedBitmapArray)) {
                            uploadPhotosToSnapi(croppedBitmapArray);
                            mInkCard.setCroppedPhotos(croppedBitmapArray);
                        }
                    }
                });
        }
        uploadBackTextImage(mInkCard.getCardBackMessageSnapshot());

        uploadFrontMessageBitmaps(mInkCard.getCardFrontMessageSnapshots());
        saveFrontSnapShot(inkCard);

    }

    /**
     * Writes the front snapshot bitmap in the background. On success the returned path is stored
     * on the card and mInkCard is cached; on failure the message is only logged. The method saves
     * mInkCard rather than its argument; these are the same object when setInkCard is the caller.
     */
    private void saveFrontSnapShot(final InkCard inkCard) {
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError(TAG, e.getMessage());
            }

            @Override
            public void onNext(String s) {
                inkCard.setCardFrontSnapshotPath(s);
                CacheUtil.saveCard(mInkCard);
            }
        };
        ImageUtils.saveBitmapAsync(mContext, inkCard.getCardFrontSnapshot(),
            null).subscribe(subscriber);
    }

    @Override
    protected void billingInfoReceived(int getBillingType) {
        // Routes a finished request by its code. Promo, date and return-address results pass both
        // quotes and mBillingType, the initial result adds the card and contacts, and a
        // pack-quantity result gets only the default quote. A code not listed here reaches no
        // callback.
        switch (getBillingType) {
            case GET_BILLING_TYPE_PROMO:

                mInkBillingListener.applyPromo(mDefaultBillingInfo,
                        mPremiumBillingInfo, mBillingType);

                break;

            case GET_BILLING_TYPE_DELIVERY_DATE:

                mInkBillingListener.changeDeliveryDate(mDefaultBillingInfo,
                        mPremiumBillingInfo, mBillingType);

                break;

            case GET_BILLING_TYPE_RETURN_ADDRESS_INTENT:

                mInkBillingListener.changeReturnAddressIncludeIntent(mDefaultBillingInfo,
                        mPremiumBillingInfo, mBillingType);

                break;

            case GET_BILLING_TYPE_INITIAL:

                mInkBillingListener.goToOrderSummary(mDefaultBillingInfo, mPremiumBillingInfo,
                        mInkCard, mContacts);

                break;

            case GET_BILLING_TYPE_PACK_QUANTITY:
                mInkBillingListener.updatePackQuantity(mDefaultBillingInfo);
                break;
        }
    }

    /**
     * Result callbacks chosen by billingInfoReceived; onBillingStart and onBillingError come from
     * BaseBillingListener.
     */
    public interface InkBillingListener extends BaseBillingListener {
        void applyPromo(BillingInfoResponse billingInfo, BillingInfoResponse mPremiumInfo,
                        int billingType);

        void changeDeliveryDate(BillingInfoResponse billingInfo, BillingInfoResponse mPremiumInfo,
                                int billingType);

        void changeReturnAddressIncludeIntent(BillingInfoResponse billingInfo,
                                              BillingInfoResponse mPremiumInfo, int billingType);

        void goToOrderSummary(BillingInfoResponse defaultBillingInfo,
                              BillingInfoResponse premiumBillingInfo,
                              InkCard inkCard, List<Contact> contacts);

        void updatePackQuantity(BillingInfoResponse billingInfoResponse);
    }

    /**
     * Values of mBillingType that tell the listener whether a result came from the classic/premium
     * path or the pack path.
     */
    public static final int BILLING_TYPE_CLASSIC_PREMIUM = 483;
    public static final int BILLING_TYPE_PACK = 741;
    /**
     * A request code for billingInfoReceived. It must differ from the other GET_BILLING_TYPE codes,
     * or that case would take over.
     */
    public static final int GET_BILLING_TYPE_PACK_QUANTITY = 61;
}
