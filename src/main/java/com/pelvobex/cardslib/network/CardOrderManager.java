/*
 * Turns an edited card into a loaded billing quote and hands each result to an OrderCallback.
 * loadCardModel brings card content in. A new card has its photos cropped and its message
 * snapshots saved to cache asynchronously, while a restored card reuses stored paths; either way
 * the inherited photo collections are filled and the model is persisted. The editor hooks lead
 * into submitOrder for card packs, submitOrderWithInfo for single cards, or submitMydealsOrder
 * when a MyDeals upsell is active. Each of these paths clears billingInfo, asks cardApi for
 * billing and stores the response. onPositionSelected then uses the hook's event code to pick
 * which callback method receives the result.
 */
package com.pelvobex.cardslib.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.network.responses.billing.NoInventoryMessage;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.checkout.TemplateSelector;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.screens.gifts.CustomizedItem;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.GiftModelMapper;
import com.pelvobex.cardslib.util.CardCache;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.lib.model.cart.md.Mydeals;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;
import com.pelvobex.libcommons.model.PhotoRecord;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;

import org.json.simple.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Reads and writes fields that are not declared here (contacts, userId, recipientId, ownerId,
 * billingInfo, giftCardInfo, the photo collections and their counts) directly, so calls into this
 * class and its base share that state.
 */
public class CardOrderManager extends CardEditorBase {
    private OrderCallback orderCallback;
    private InkCardModel cardModel;
    /**
     * Set to 741 or 483 after a billing load succeeds, and passed to the callback as its "next"
     * argument. The assignment comes after onPositionSelected, so the callback receives the value
     * left by the previous successful load, or 0 before any load.
     */
    private int pendingAction;

    public CardOrderManager(Context context, OrderCallback callback) {
        super(context);
        // Component injection runs before any other work in this instance, so injected members are
        // in place before the constructor continues.
        SincerelyApp.getInstance().getComponent().inject(this);
        this.orderCallback = callback;
        setCallback(callback);
        // Empties the shared gift cart, so each new manager starts with no leftover cart items.
        GiftCartManager.getInstance().clearAll();
    }

    public InkCardModel getCardModel() {
        return cardModel;
    }

    /**
     * The stricter folded check applies only when the brand is not POSTAGRAM and a folded template
     * is selected. In every other case, including no template at all, the base rule decides.
     */
    @Override
    public boolean isComplete() {
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.POSTAGRAM) {
            return super.isComplete();
        }

        if (cardModel.getSelectedTemplate() == null) return super.isComplete();

        if (cardModel.getSelectedTemplate().isFolded()) {
            // A folded card is complete only when four counts match: front photos equal
            // frontCount, inner photos equal innerCount, the back text is uploaded, and back
            // photos equal getBackImageCount(). Any count left short keeps the card incomplete.
            return frontPhotos.size() == frontCount && innerPhotos.size() == innerCount && backTextUploaded && backPhotos.size() == getBackImageCount();
        }


        return super.isComplete();
    }

    /**
     * Event code 974 makes onPositionSelected call onOrderUpdated. Single cards go through
     * onCardSubmitted, and card packs go through submitOrder using the model's pack quantity.
     */
    @Override
    public void onCardPositionChanged(int position, String deliveryEstimate, String packageType) {
       if(!cardModel.isCardPack()){
           onCardSubmitted(contacts, userId, recipientId, ownerId, 974, position, deliveryEstimate, packageType);
       }
        else {
           submitOrder(contacts, userId, recipientId, 974, cardModel.getPackQuantity(), position, deliveryEstimate, packageType);
       }
    }
    /**
     * An empty senderId picks code 586, which leads to onBillingSenderLoaded. Any other senderId
     * picks 867, which leads to onBillingSenderAndContactsLoaded. For example, senderId "" gives
     * 586.
     */
    @Override
    public void onImageAdded (String senderId, int position, String deliveryEstimate, String packageType){
        if(!cardModel.isCardPack()){
            onCardSubmitted(contacts, senderId, recipientId, ownerId, TextUtils.isEmpty(senderId) ? 586 : 867, position, deliveryEstimate, packageType);
        }
        else {
            submitOrder(contacts, senderId, recipientId, TextUtils.isEmpty(senderId) ? 586 : 867, cardModel.getPackQuantity(), position, deliveryEstimate, packageType);
        }
    }
    /**
     * For a pack, ownerId is stored on the field first, because submitOrder has no ownerId
     * parameter and sends the field value instead.
     */
    @Override
    public void onCardDetailsChanged(String senderId, String ownerId, int positionId, String deliveryEstimate, String packageType) {
        if(!cardModel.isCardPack()){
            onCardSubmitted(contacts, userId,  senderId, ownerId , 102, positionId , deliveryEstimate, packageType);
        }
        else {
            this.ownerId = ownerId;
            submitOrder(contacts, userId,  senderId , 102 , cardModel.getPackQuantity(), positionId, deliveryEstimate, packageType);
        }

    }
    /**
     * Code 110 routes the result to onExistingOrderBillingLoaded, which also receives the card
     * model, contacts and gift card info.
     */
    @Override
    public void onContactsAndGiftChanged(List<Contact> contacts, GiftCardInfo giftCardInfoNew, boolean isFolded) {
        // With no card model loaded, only an active upsell is handled here, and it returns at once
        // through the MyDeals path.
        if (cardModel == null) {
            if (DealsFacade.getInstance().isUpsellActive()) {
                onCardSubmitted(contacts, userId, "", "", 110, 717, "", "");
                return;
            }
        }
        if (!cardModel.isCardPack()) {
            boolean showReturnAddress = PrefsHelper.getBoolean("show_return_address", false);
            // The stored show_return_address preference picks the second event code sent with the
            // billing request: 162 when it is true, 229 when it is false or unset.
            int cardModelPlaceHolder = showReturnAddress ? 162 : 229;
            submitOrderWithInfo(contacts, userId, "", "", 110, cardModelPlaceHolder, giftCardInfoNew, isFolded);
        }
         else {
            // The gift card SKU and price go into the last two parameter slots, and each becomes
            // "" when no gift card info is given.
            submitOrder(contacts, userId, "", 110,  cardModel.getPackQuantity(), 229, giftCardInfoNew == null ? "" : giftCardInfoNew.getSku(), giftCardInfoNew != null ? giftCardInfoNew.getPrice() : "");
        }
    }
    /**
     * When isAddSenderAcct is true, a single card is sent with null recipient and owner ids. When
     * it is false, the stored ids are sent.
     */
    @Override
    public void submitCardToContacts(List<Contact> contacts, int eventCode, String deliveryEstimate, String packageType, boolean isAddSenderAcct){
        // An empty or null list keeps the contacts already stored rather than clearing them.
        if (!CollectionUtils2.isEmpty(contacts)){
            this.contacts = contacts;
        }
        if(!cardModel.isCardPack()){
            onCardSubmitted(this.contacts, userId, isAddSenderAcct ? null : recipientId, !isAddSenderAcct ? ownerId : null , 586, eventCode, deliveryEstimate, packageType);
        }
        else{
            // The pack quantity is read from the last loaded billingInfo, so this branch needs a
            // billing response still in place from an earlier load.
            submitOrder(this.contacts, userId, recipientId, 586, billingInfo.getCardPackQuantity(), eventCode, deliveryEstimate, packageType);
        }

    }

    public boolean isUpdateOrder() {
        return cardModel.isUpdateOrder();
    }

    /**
     * The new quantity is stored on the model before the request, and code 61 routes the result to
     * onPackQuantityBillingLoaded.
     */
    public void updatePackQuantity(int quantity,int eventCode ,String deliveryEstimate, String packageType) {
        cardModel.setPackQuantity(quantity);
        submitOrder(contacts, userId, recipientId, 61, quantity, eventCode, deliveryEstimate, packageType);
    }

    /**
     * Billing request for card packs. billingInfo is cleared first, so the completion check only
     * sees a response from this request. onNext stores the response, stamps it with the template
     * title and pack quantity, then passes it to setBillingInfo. onCompleted then dispatches by
     * eventCode if a response arrived, or calls onFinished if none did. An empty userId falls back
     * to the stored one.
     */
    public void submitOrder(List<Contact> contactsIn, String userId, String recipientId, int eventCode, int numOfSelectedPack, int eventCode2, String deliveryEstimate, String packageType) {
        billingInfo = null;
        final String finalUserId = TextUtils.isEmpty(userId) ? this.userId : userId;
        contacts = contactsIn;
        // The callback's onSuccess fires as soon as the request is set up, before any billing
        // result exists.
        orderCallback.onSuccess();
        rx.functions.Action0 onCompleted = () -> {
            if (hasBillingResponse()) {
                onPositionSelected(eventCode);
                CardOrderManager.this.userId = finalUserId;
                CardOrderManager.this.recipientId = recipientId;
                CardOrderManager.this.pendingAction = 741;
            } else {
                orderCallback.onFinished();
            }
        };
        // Errors go straight to the callback, and onCompleted is then not called, so no dispatch
        // happens.
        rx.functions.Action1<Throwable> onError = e -> orderCallback.onFailure(e);
        rx.functions.Action1<BillingInfoResponse> onNext = response -> {
            billingInfo = response;
            // The template's title (the summary line's name) and pack quantity are set on the
            // response before setBillingInfo consumes it.
            response.setTemplate(cardModel.getSelectedTemplate().getTitle());
            response.setCardPackQuantity(numOfSelectedPack);
            setBillingInfo(response, finalUserId);
        };
        // The request uses the stored contacts and ownerId, empty SKU and price, and the fixed
        // event code 162.
        cardApi.loadInkCartBillingInfo(contacts, "", "", recipientId, userId, ownerId, 162).subscribe(onNext, onError, onCompleted);
    }


    /**
     * The back image count is the number of front text appearances on the product detail, and
     * isComplete compares backPhotos against it.
     */
    @Override
    protected int getBackImageCount() {
        return cardModel.getProductDetail().getFrontTextAppearances().size();
    }

    /**
     * Moves the last payment type between fixed codes. With billing info present, 1924 becomes
     * 4839. Without it, 1924 becomes 3231 only when Google Pay is both enabled and ready.
     * Otherwise 4839 or 9483 go back to 1924. Any other value is left as it is.
     */
    private void updateBillingState(BillingInfoResponse result) {
        if (result != null && result.getBilling() != null && result.getBilling().hasBillinginfo()) {  // if response has billing info
            if (PaymentManager.getLastPaymentType() == 1924)
                PaymentManager.setLastPaymentType(4839);
        } else if (PaymentManager.getLastPaymentType() == 1924 && PaymentManager.isGooglePayEnabled() && PaymentManager.isReadyToGooglePay())
            PaymentManager.setLastPaymentType(3231);
        else if (PaymentManager.getLastPaymentType() == 4839 || PaymentManager.getLastPaymentType() == 9483)
            PaymentManager.setLastPaymentType(1924);
    }

    /**
     * Wraps deliveryEstimate and packageType as the first two GiftCardInfo fields, with the other
     * three empty, and always sends folded as false.
     */
    @Deprecated
    @Override
    public void onCardSubmitted(final List<Contact> contacts, final String userId, final String recipientId,
                                final String ownerId, int eventCode, int eventCode2, String deliveryEstimate, String packageType) {
        submitOrderWithInfo(contacts, userId, recipientId, ownerId, eventCode, eventCode2, new GiftCardInfo(deliveryEstimate, packageType,"", "", ""), false);
    }

    /**
     * Billing request for single cards. It stores contacts and gift info and clears billingInfo,
     * then diverts to MyDeals when an upsell is active. For INK with gift info, the SKU and the
     * price in cents are sent; otherwise both are null. A folded classic template first adds a
     * customized cart item and only then loads billing. On success the subscriber stores the ids
     * and pendingAction 483 once a response is held.
     */
    public void submitOrderWithInfo(final List<Contact> contacts, final String userId, final String recipientId,
                                    final String ownerId, int eventCode, int eventCode2, GiftCardInfo giftCardInfo, boolean folded) {
        this.contacts = contacts;
        this.giftCardInfo = giftCardInfo;
        orderCallback.onSuccess();
        billingInfo = null;
        // MyDeals upsell orders are billed through a separate request
        if (DealsFacade.getInstance().isUpsellActive()) {
            submitMydealsOrder(contacts, userId, recipientId, eventCode);
            return;
        }
        final String skuFinal;
        final String priceFinal;
        // The success handler updates the payment type state, hands the result to setBillingInfo,
        // and then checks hasBillingResponse. The check therefore depends on setBillingInfo
        // leaving billingInfo set.
        Observer<BillingInfoResponse> subscriber = new ErrorIgnoringSubscriber<BillingInfoResponse>() {
            @Override
            public void onFailure(Throwable e) {

                orderCallback.onFailure(e);
            }

            @Override
            public void onSuccess(BillingInfoResponse result) {
                updateBillingState(result);
                setBillingInfo(result, userId);

                if (hasBillingResponse()) {
                    onPositionSelected(eventCode);
                    // The no-inventory dialog is shown only after the callback has been
                    // dispatched.
                    showNoInventoryMessage(result);
                    CardOrderManager.this.userId = userId;
                    CardOrderManager.this.recipientId = recipientId;
                    CardOrderManager.this.ownerId = ownerId;
                    CardOrderManager.this.pendingAction = 483;

                } else {
                    orderCallback.onFinished();
                }
            }
        };


        if ( AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK  && this.giftCardInfo != null) {
            String price = giftCardInfo.getPrice();
            skuFinal = giftCardInfo.getSku();
            priceFinal = StringUtil.centsFromString(price);

        } else {
            skuFinal = null;
            priceFinal = null;
        }

        // Only a folded card whose template type is exactly "classic" goes through the cart-item
        // step.
        if (folded && cardModel.getSelectedTemplate().getType().equals("classic")) {
            TemplateSelector.setFoldedFlag(true);
            TemplateSelector.applyPremium(cardModel);
            CustomizedItem giftModel = GiftModelMapper.toGiftModel(cardModel);
            giftModel.setMessagePhotoId(getUploadedImageId());

            // ArrayList.add(index, value) throws when index is larger than the current size.
            // Records must therefore be visited so that each position is at most the number
            // already added. Positions 0, 1, 2 in that order work; a record at position 2 visited
            // first throws.
            List<String> frontImgList = new ArrayList<>();
            for (int i = 0; i < backPhotos.size(); i++) {
                String backImageID = backPhotos.get(i).getSnapiId();
                int position = backPhotos.get(i).getPosition();
                frontImgList.add(position, backImageID);

            }
            giftModel.setFrontMessagesPhotoIds(frontImgList);

            List<String> frontPhotoIds = new ArrayList<>();
            for (int i = 0; i < frontPhotos.size(); i++) {
                String frontImageID = frontPhotos.get(i).getSnapiId();
                int position = frontPhotos.get(i).getPosition();
                frontPhotoIds.add(position, frontImageID);
            }
            giftModel.setFrontImagesPhotoIds(frontPhotoIds);


            List<String> innerPhotoIds = new ArrayList<>();
            for (int i = 0; i < innerPhotos.size(); i++) {
                PhotoRecord record = innerPhotos.get(i);
                // Null inner records are skipped, so a null slot adds no id. A later record must
                // still have a position no larger than the ids already added.
                if(record != null) {
                    String innerImageID = record.getSnapiId();
                    int position = record.getPosition();
                    innerPhotoIds.add(position, innerImageID);
                }

            }
            giftModel.setInnerImagesPhotoIds(innerPhotoIds);


            List<String> captionIds = new ArrayList<>();
            for (int i = 0; i < captions.size(); i++) {
                captionIds.add(captions.get(i));
            }
            giftModel.setInnerMessagesPhotoIds(captionIds);


            // The cart item takes the store id from the shared gift cart before it is posted.
            giftModel.setItemId(GiftCartManager.getInstance().getStoreId());
            cardApi.addCartItem(giftModel).subscribe(new ErrorIgnoringSubscriber<AddCartResponse>() {
                @Override
                public void onSuccess(AddCartResponse response) {
                    // Billing is requested only after the cart item is accepted. The bus event
                    // with code 174 is posted first, and the billing result then goes to the same
                    // subscriber as the plain path.
                    bus.post(new Events.CodeChanged(174));
                    cardApi.loadInkCartBillingInfo(contacts, skuFinal, priceFinal, recipientId, userId, ownerId, eventCode2).subscribe(subscriber);
                }
            });
        } else {
            cardApi.loadInkCartBillingInfo(contacts, skuFinal, priceFinal, recipientId, userId, ownerId, eventCode2).subscribe(subscriber);
        }
    }

    /**
     * MyDeals billing path. The first contact is applied to the checkout flow. The deals cart JSON
     * is reparsed and attached, and then billing is loaded from the preview fallback URL together
     * with the session, client, contact ids and source tag. On success, the response is adjusted
     * with the MyDeals figures and dispatched without a null check on billingInfo.
     */
    private void submitMydealsOrder(List<Contact> contacts, final String userId, final String recipientId, final int eventCode) {

        ErrorIgnoringSubscriber<BillingInfoResponse> subscriber = new ErrorIgnoringSubscriber<BillingInfoResponse>() {
            @Override
            public void onFailure(Throwable e) {
                // A refused MyDeals load keeps the deals, so the screen before goes on with them.
                orderCallback.onFailure(e);
            }

            @Override
            public void onSuccess(BillingInfoResponse result) {
                updateBillingState(result);
                // The adjusted response is stored directly in billingInfo rather than passed
                // through setBillingInfo.
                billingInfo = applyMydeals(result);
                onPositionSelected(eventCode);
                CardOrderManager.this.userId = userId;
                CardOrderManager.this.recipientId = recipientId;
                CardOrderManager.this.pendingAction = 483;
            }

            // A response with no MyDeals block is returned unchanged. Otherwise subtotal, total
            // and shipping are replaced by the MyDeals figures, each passed through
            // multiplyToCents with a factor of 100.0.
            private BillingInfoResponse applyMydeals(BillingInfoResponse r) {
                Mydeals mydeals = r.getMydeals();

                if (mydeals == null) {
                    return r;
                }

                r.getPrice().setSubtotal(StringUtil.multiplyToCents(mydeals.getSubtotal(), 100.0));
                r.getPrice().setTotal(StringUtil.multiplyToCents(mydeals.getTotal(), 100.0));
                r.getPrice().setShipping(StringUtil.multiplyToCents(mydeals.getShipping(), 100.0));

                // Every recipient gets the MyDeals shipping text as its delivery estimate. A null
                // or empty recipient list is skipped.
                List<Recipient> recipients = r.getRecipients();
                if (!CollectionUtils2.isEmpty(recipients)) {
                    for (int i = 0; i < recipients.size(); i++) {
                        Recipient rp = recipients.get(i);
                        rp.setDeliveryEstimate(mydeals.getShippingText());
                    }
                }
                return r;
            }
        };


        try {
            // contacts.get(0) throws on an empty list, and the catch below handles that like any
            // other setup error.
            CheckoutFlow.getInstance().applyContact(contacts.get(0));
            org.json.simple.JSONObject jsonObject = (org.json.simple.JSONObject) new JSONParser().parse(DealsFacade.getInstance().getCartJson().toString());
            CheckoutFlow.getInstance().attachCartData(jsonObject);

            String url = appConfig.getPreviewFallbackUrl();
            String cartJson = jsonObject.toJSONString();
            String sessionId = DealsFacade.getInstance().getSessionId();
            String clientId = AppState.getClientId();
            String contactIds = CheckoutFlow.getInstance().getContactIds();
            String sourceTag = DealsFacade.getInstance().getSourceTag();
            String platform = "Android";
            String source = "Android";

            // The raw Observer cast lets the typed subscriber accept whatever the MyDeals call
            // emits.
            cardApi.loadMyDealsBillingInfo(url, cartJson, sessionId, clientId, contactIds, sourceTag, platform, source).subscribe((Observer) subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            CheckoutFlow.getInstance().reset();

            orderCallback.onFailure(e);
        }
    }


    /**
     * billingInfo is cleared at the start of each submit, so this reports whether the current
     * request produced a stored response.
     */
    private boolean hasBillingResponse() {
        return billingInfo != null;
    }


    /**
     * Installs a card model and rebuilds the photo state from it. frontCount is taken from the
     * product photo count, and innerCount only for folded templates. A new card is cropped and
     * cached asynchronously. A restored card reuses its stored paths and captions straight away.
     */
    public void loadCardModel(InkCardModel cardModel) {
        this.cardModel = cardModel;
        frontCount = cardModel.getNumberOfPhotosForProduct();
        // Clearing comes before any preparation, so results from a previous card cannot count
        // toward completeness.
        clearSelections();
        boolean isFolded = cardModel.getSelectedTemplate() != null && cardModel.getSelectedTemplate().isFolded();
        if (isFolded) {
            List<ImageAppearance> innerImages = cardModel.getProductDetail().getInnerImageAppearances();
            // A missing inner appearance list counts as zero inner photos.
            innerCount = innerImages != null ? innerImages.size() : 0;
        }
        if (!cardModel.isCardRestored()) {
            prepareFrontImages(cardModel);
            if (isFolded) {
                prepareInnerImages(cardModel);
            }
        } else { //restored flow
            // A restored card already has cropped and snapshot paths, so these go straight to the
            // ready handlers with no new image work.
            onFrontPhotosReady(cardModel.getCroppedPhotoPaths(), cardModel.getCardFrontMessageSnapshotPaths(), cardModel.getCardBackMessageSnapshotPath());
            if (isFolded) {
                onInnerPhotosReady(cardModel.getCroppedInnerPhotoPaths(), cardModel.getCardInnerImageMessageSnapshotPaths(), cardModel.getCardInnerMessageSnapshotPath());
                setCaptions(cardModel.getInnerPhotoMessages());
            }
        }

    }

    private void clearSelections() {
        frontPhotos.clear();
        backTextUploaded = false;
        backPhotos.clear();
        innerPhotos.clear();
    }

    public void setCardModel(InkCardModel cardModel) {
        this.cardModel = cardModel;
    }

    /**
     * Stores the prepared front paths on the model. Front images are set only when the product has
     * photo locations, and back images are always set from the snapshot paths. The model is
     * persisted last, after the back text upload call.
     */
    private void onFrontPhotosReady(String[] photoKeys, String[] snapshotKeys, String key) {
        cardModel.setCroppedPhotoPaths(photoKeys);
        cardModel.setCardFrontMessageSnapshotPaths(snapshotKeys);
        cardModel.setCardBackMessageSnapshotPath(key);
        if (cardModel.getProductDetail().hasPhotoLocations()) {
            setFrontImages(photoKeys, cardModel.getFrontPhotoIds(), cardModel.getPhotoPaths());
        }
        setBackImages(snapshotKeys);
        // Back text is uploaded only when there is a back message or a signature; without either
        // the card goes on with no message image (a null path counts as uploaded).
        if (!TextUtils.isEmpty(cardModel.getBackMessage()) || cardModel.isHasSignature()) {
            uploadBackText(key);
        } else {
            uploadBackText(null);
        }
        saveCardModel(cardModel);
    }

    /**
     * Inner images are set only when the product has folded photo locations. The inner text upload
     * and the persistence always run.
     */
    private void onInnerPhotosReady(String[] photoKeys, String[] snapshotKeys, String key) {
        cardModel.setCroppedInnerPhotoPaths(photoKeys);
        cardModel.setCardInnerImageMessageSnapshotPaths(snapshotKeys);
        if (cardModel.getProductDetail().hasFoldedPhotoLocations())
            setInnerImages(photoKeys, cardModel.getInnerPhotoIds(), cardModel.getInnerPhotoPaths());
        uploadInnerText(key);
        saveCardModel(cardModel);
    }


    /**
     * Crops front photos and saves message snapshots to cache in parallel. Three readiness flags
     * are tracked: textReady when every cropped path is filled, cardImageReady when every front
     * snapshot path is filled, and innerReady when the back message snapshot is saved. Each
     * completion checks isAllReady before calling onFrontPhotosReady with the shared arrays.
     */
    private void prepareFrontImages(final InkCardModel cardModel) {
        final InkProduct inkProduct = cardModel.getProductDetail();
        final ImageReadiness imageReadiness = new ImageReadiness();

        final int photoCount = inkProduct.getImageAppearances() == null ? 0 : inkProduct.getImageAppearances().size();
        final String[] croppedPaths = new String[photoCount];
        final Bitmap[] croppedPhotos = new Bitmap[photoCount];
        final Bitmap[] snapshots = cardModel.getCardFrontMessageSnapshots();
        // Null entries mark work not yet finished. ImageUtils.allNonNull on these arrays is the
        // completion test, so each slot must end up non-null.
        final String[] b_snapshotPaths = new String[snapshots.length];
        final String[] snapshotPath = new String[1];
        if (photoCount > 0) {
            ImageUtils.processBatch(context, cardModel.getCardFrontPhotos(), cardModel.getPhotoPositions(), inkProduct.getImageAppearances(), cardModel.getCardViewScale(), new ImageUtils.ImageCallback() {
                @Override
                public void onPathReady(int position, String path) {
                    // A null cropped path falls back to the original photo path at the same
                    // position, so that slot still counts as filled.
                    croppedPaths[position] = (path == null) ? cardModel.getPhotoPaths().get(position) : path;
                    boolean imagesFilled = ImageUtils.allNonNull(croppedPaths);
                    if (imagesFilled) {
                        imageReadiness.textReady = true;
                        if (imageReadiness.isAllReady())
                            onFrontPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                    }
                }

                @Override
                public void onBitmapReady(int position, Bitmap croppedBitmap) {
                    // The cropped bitmaps go onto the model only once every slot is filled, and
                    // falls back to the uncropped photo when cropping returns null.
                    croppedPhotos[position] = (croppedBitmap == null) ? cardModel.getCardFrontPhotos().get(position) : croppedBitmap;
                    boolean imagesFilled = ImageUtils.allNonNull(croppedPhotos);
                    if (imagesFilled)
                        cardModel.setCroppedPhotos(croppedPhotos);
                }

            }, cardModel.getPhotoPaths());

        }


        // A product with no photos never gets an onPathReady call, so text readiness is set here
        // instead.
        if (cardModel.getNumberOfPhotosForProduct() == 0) {
            imageReadiness.textReady = true;
        }


        // With no snapshots, the loop below never runs, so the flag has to be set up front.
        if (snapshots.length == 0) {
            imageReadiness.cardImageReady = true;
        }
        for (int i = 0; i < snapshots.length; i++) {
            final Bitmap bitmap = snapshots[i];
            final int finalI = i;
            if(bitmap != null){
                FileUtil.saveBitmapToCache(context, bitmap, Bitmap.CompressFormat.PNG, 100).subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSaved((String)o);
                    }

                    public void onSaved(String filePath) {
                        b_snapshotPaths[finalI] = filePath;
                        boolean imagesFinished = ImageUtils.allNonNull(b_snapshotPaths);
                        if (imagesFinished) {
                            imageReadiness.cardImageReady = true;
                            if (imageReadiness.isAllReady())
                                onFrontPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                        }
                    }
                });
            }
            else {
                // A null snapshot is filled with the placeholder key at once, so allNonNull can
                // still pass once the saved slots arrive.
                b_snapshotPaths[i] = "no_image_key";
                boolean imagesFinished = ImageUtils.allNonNull(b_snapshotPaths);
                if(imagesFinished) {
                    imageReadiness.cardImageReady = true;
                    if (imageReadiness.isAllReady())
                        onFrontPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                }
            }
        }

        // The back message snapshot is the only step that sets innerReady in the front flow. When
        // it is missing, the placeholder key is used and readiness is checked straight away.
        if (cardModel.getCardBackMessageSnapshot() != null) {

            FileUtil.saveBitmapToCache(context, cardModel.getCardBackMessageSnapshot(), Bitmap.CompressFormat.PNG, 100).subscribe(new rx.Subscriber() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    onSaved((String)o);
                }

                public void onSaved(String filePath) {
                    snapshotPath[0] = filePath;
                    imageReadiness.innerReady = true;
                    if (imageReadiness.isAllReady())
                        onFrontPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                }
            });
        } else {
            snapshotPath[0] = "no_image_key";
            imageReadiness.innerReady = true;
            if (imageReadiness.isAllReady())
                onFrontPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
        }
    }

    /**
     * Mirrors the front flow for inner photos and inner message snapshots, calling
     * onInnerPhotosReady. No message bitmap is saved here: the single path always ends as the
     * placeholder key, and innerReady is set only after the snapshot loop.
     */
    private void prepareInnerImages(final InkCardModel cardModel) {
        final InkProduct inkProduct = cardModel.getProductDetail();
        final ImageReadiness imageReadiness = new ImageReadiness();

        final int photoCount = inkProduct.getInnerImageAppearances() == null ? 0 : inkProduct.getInnerImageAppearances().size();
        final String[] croppedPaths = new String[photoCount];
        final Bitmap[] croppedPhotos = new Bitmap[photoCount];
        final Bitmap[] snapshots = cardModel.getCardInnerMessageSnapshots();
        final String[] b_snapshotPaths = new String[snapshots.length];
        final String[] snapshotPath = new String[1];
        if (photoCount > 0) {

            // A single empty or null inner photo path counts as already done. It stores a null
            // record at position 0 instead of cropping.
            if (cardModel.getInnerPhotoPaths().size() == 1 && (cardModel.getInnerPhotoPaths().get(0) == null || cardModel.getInnerPhotoPaths().get(0).isEmpty())) {
                imageReadiness.textReady = true;
                innerPhotos.put(0, null);

            } else {
                ImageUtils.processBatch(context, cardModel.getInnerFrontPhotos(), cardModel.getInnerPhotoPositions(), inkProduct.getInnerImageAppearances(), cardModel.getCardViewScale(), new ImageUtils.ImageCallback() {
                    @Override
                    public void onPathReady(int position, String path) {
                        croppedPaths[position] = (path == null) ? cardModel.getInnerPhotoPaths().get(position) : path;
                        boolean imagesFilled = ImageUtils.allNonNull(croppedPaths);
                        if (imagesFilled) {
                            imageReadiness.textReady = true;
                            if (imageReadiness.isAllReady())
                                onInnerPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                        }
                    }

                    @Override
                    public void onBitmapReady(int position, Bitmap croppedBitmap) {
                        croppedPhotos[position] = (croppedBitmap == null) ? cardModel.getInnerFrontPhotos().get(position) : croppedBitmap;
                        boolean imagesFilled = ImageUtils.allNonNull(croppedPhotos);
                        if (imagesFilled)
                            cardModel.setCroppedInnerPhotos(croppedPhotos);
                    }

                }, cardModel.getInnerPhotoPaths());
            }

        } else {
            // With no inner appearances there is nothing to crop, so text readiness is set
            // immediately.
            imageReadiness.textReady = true;
        }


        if (snapshots.length == 0) {
            imageReadiness.cardImageReady = true;
        }
        for (int i = 0; i < snapshots.length; i++) {
            final Bitmap bitmap = snapshots[i];
            final int finalI = i;
            if(bitmap != null){
                FileUtil.saveBitmapToCache(context, bitmap, Bitmap.CompressFormat.PNG, 100).subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSaved((String)o);
                    }

                    public void onSaved(String filePath) {
                        b_snapshotPaths[finalI] = filePath;
                        boolean imagesFinished = ImageUtils.allNonNull(b_snapshotPaths);
                        if (imagesFinished) {
                            imageReadiness.cardImageReady = true;
                            if (imageReadiness.isAllReady())
                                onInnerPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                        }
                    }
                });
            }
            else {
                b_snapshotPaths[i] = "no_image_key";
                boolean imagesFinished = ImageUtils.allNonNull(b_snapshotPaths);
                if(imagesFinished) {
                    imageReadiness.cardImageReady = true;
                    if (imageReadiness.isAllReady())
                        onInnerPhotosReady(croppedPaths, b_snapshotPaths, snapshotPath[0]);
                }
            }

        }

        // These two assignments come after the loop, so readiness checks made inside the loop run
        // before innerReady is set.
        snapshotPath[0] = "no_image_key";
        imageReadiness.innerReady = true;
    }


    /**
     * Persists the card model through CardCache, and is called after each ready handler.
     */
    private void saveCardModel(InkCardModel cardModel) {
        CardCache.persistSnapshot(cardModel);
    }


    /**
     * A null result or one without a no-inventory message does nothing. Otherwise the gift cart
     * item id is cleared and the message subject and body are shown in a dialog.
     */
    private void showNoInventoryMessage(BillingInfoResponse result) {
        if (result == null || result.getNoInventoryMessage() == null) {
            return;
        }
        NoInventoryMessage message = result.getNoInventoryMessage();
        GiftCartManager.getInstance().clearItemId();
        Dialogs.showMessage(context, message.getSubject(), message.getMessage());
    }

    /**
     * Maps the event code passed by the submit paths to one callback: 974 to onOrderUpdated, 110
     * to onExistingOrderBillingLoaded, 61 to onPackQuantityBillingLoaded, 586 to
     * onBillingSenderLoaded, 867 to onBillingSenderAndContactsLoaded, and 102 to
     * onCardDetailsBillingLoaded. Any other code calls nothing.
     */
    @Override
    protected void onPositionSelected(int pos) {
        switch (pos) {
            case 974:
                orderCallback.onOrderUpdated(billingInfo, null, pendingAction);
                break;
            case 110:
                orderCallback.onExistingOrderBillingLoaded(billingInfo, cardModel, contacts, giftCardInfo);
                break;
            case 61:
                orderCallback.onPackQuantityBillingLoaded(billingInfo,null);
                break;
            case 586:
                orderCallback.onBillingSenderLoaded(billingInfo, pendingAction);
                break;
            case 867:
                orderCallback.onBillingSenderAndContactsLoaded(billingInfo,null, pendingAction);
                break;
            case 102:
                orderCallback.onCardDetailsBillingLoaded(billingInfo,null, pendingAction);
                break;

    }
    }

    /**
     * Result receivers chosen by onPositionSelected. Where an address verification argument
     * exists, this class always passes null, and "next" carries pendingAction.
     */
    public interface OrderCallback extends CardCallback {

        void onCardDetailsBillingLoaded(BillingInfoResponse billingInfo, BillingInfoResponse addressVerificationResponse, int next);

        void onExistingOrderBillingLoaded(BillingInfoResponse billingInfo, InkCardModel cardModel, List<Contact> contacts, GiftCardInfo giftCardInfo);

        void onOrderUpdated(BillingInfoResponse billingInfo,BillingInfoResponse addressVerificationResponse, int next);

        void onBillingSenderAndContactsLoaded(BillingInfoResponse billingInfo, BillingInfoResponse addressVerificationResponse, int next);

        void onPackQuantityBillingLoaded(BillingInfoResponse billingInfo, BillingInfoResponse addressVerificationResponse);

        void onBillingSenderLoaded(BillingInfoResponse billingInfo, int next);
    }

}
