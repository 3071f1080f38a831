package com.pelvobex.cardslib.screens.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.GiftCardCheckoutItem;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.GiftBrowseFragment;
import com.pelvobex.cardslib.screens.gifts.cart.CartItemAdapter;
import com.pelvobex.cardslib.screens.gifts.cart.CartItemRow;
import com.pelvobex.cardslib.screens.gifts.cart.CartRow;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.overrideviews.DisableableScrollView;
import com.pelvobex.lib.model.cart.CartItemTypes;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;
import com.pelvobex.libcommons.model.PhotoRecord;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import rx.Observer;

public abstract class CardCheckoutFragment extends BaseFragment {

    /**
     * Back-press states must differ from each other and from 0, which onBackPressed treats as
     * nothing to dismiss here.
     */
    protected static final int BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN = 570;

    /**
     * Request codes: 100 the payment options sheet, 217 the card entry dialog, 756 the return
     * address screen, 255 a gift added from the gift browser, 1123 a custom message edited.
     */
    private static final int PAYMENT_OPTIONS_REQUEST_CODE = 100;
    private static final int CREDIT_CARD_REQUEST_CODE = 217;
    private static final int RETURN_ADDRESS_REQUEST_CODE = 756;
    private static final int GIFT_REQUEST_CODE = 255;
    private static final int BACK_PRESS_FUNCTION_LEAVE_DIALOG = 723;

    private static final String DEFAULT_BILLING_KEY = "default_billing";
    private static final String CONTACTS_KEY = "contacts";
    private static final String OUTBOX_KEY = "outbox_was_visible";
    private static final String GIFT_CARD_KEY = "gift_card_info";

    private View mViewRoot;
    protected DisableableScrollView scrollView;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    protected RelativeLayout rootLayout;
    protected RelativeLayout productContainer;
    protected RelativeLayout mRelativeLayoutPreviewCard;
    protected RelativeLayout footerLayout;
    protected RelativeLayout mRelativeLayoutCta;
    protected FrameLayout billingFrame;
    protected FrameLayout returnAddressContainer;
    private FrameLayout mFrameLayoutOptionsViewContainer;
    private FrameLayout mFrameLayoutRecipientsViewContainer;
    private CheckoutDeliveryDateView mCheckoutDeliveryDateView;
    private CartItemAdapter giftAdapter;
    protected TextView mTextViewCtaText;

    // In Fragment Views
    private DeliveryInfoView mDeliveryInfoView;
    protected CheckoutRecipientsView recipientsView;
    protected CheckoutReturnAddressRowView returnAddressRowView;
    protected CheckoutOptionsView optionsView;
    protected CheckoutBillingView billingView;
    protected BaseCheckoutCardView cardView;
    protected ImageView closeButton;
    protected ImageView borderImage;
    protected RelativeLayout blurOverlay;

    // Card preview placement
    protected float productCardX;
    protected float productCardY;
    protected float closeButtonX;
    protected float closeButtonY;
    protected float photoOffset;
    protected boolean fullscreenExpanded;

    // Parcelables
    protected List<Contact> contacts;
    protected BillingInfoResponse billingInfo;
    protected InkCardModel inkCardModel;
    protected boolean outboxWasVisible;
    protected GiftCardInfo giftCardInfo;
    protected CheckoutViewModel checkoutViewModel = new CheckoutViewModel();

    // The card's photos and message, from the last snapshot
    protected String message;
    protected HashMap<Integer, PhotoRecord> frontPhotos = new HashMap<>();
    protected HashMap<Integer, PhotoRecord> innerPhotos = new HashMap<>();
    // The last snapshot whole: its records go with a card item put in the cart
    protected CardEditorBase.ImageSnapshot uploadRecords;

    protected String paymentToken;

    /**
     * Subclasses build their arguments from this bundle. The billing info and contacts are
     * wrapped with Parceler and read back in initBaseArguments.
     */
    protected static Bundle buildArguments(BillingInfoResponse defaultBillingResponse, List<Contact> contacts, boolean outboxWasVisible, GiftCardInfo giftCardInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEFAULT_BILLING_KEY, Parcels.wrap(defaultBillingResponse));
        bundle.putParcelable(CONTACTS_KEY, Parcels.wrap(contacts));
        bundle.putBoolean(OUTBOX_KEY, outboxWasVisible);
        bundle.putParcelable(GIFT_CARD_KEY, giftCardInfo);
        return bundle;
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.order_summary);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // scrollView is set by the time the view exists. The listener is dropped here and a new
        // one is built and attached in the next onStart.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        mScrollListener = null;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is cached, so a recreated view reuses the same children and the init
        // steps never run twice. The scroll listener is only attached in onStart.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.layout_new_checkout, null);
            scrollView = (DisableableScrollView) mViewRoot.findViewById(R.id.ScrollView_card_checkout);
            rootLayout = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_root);
            productContainer = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_preview_container);
            mRelativeLayoutPreviewCard = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_preview_card);
            borderImage = (ImageView) mViewRoot.findViewById(R.id.border_image_view);
            closeButton = (ImageView) mViewRoot.findViewById(R.id.close_button);
            footerLayout = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_preview_controls);
            mRelativeLayoutCta = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_cta);
            billingFrame = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_billing_container);
            returnAddressContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_return_address_container);
            mFrameLayoutOptionsViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_options_container);
            mFrameLayoutRecipientsViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_recipients_container);
            mTextViewCtaText = (TextView) mViewRoot.findViewById(R.id.TextView_card_checkout_cta_text);
            photoOffset = DeviceUtils.dipToPx(getContext(), 6);
            // These run once, in this order. updateCtaState runs inside initOptionsView and calls
            // getBillingInfo(), so a subclass must be able to answer that before setupAdapters.
            // The return address row comes last, as a subclass's hasReturnAddressRow may read
            // what its setupAdapters built.
            initPreviewLayout();
            initBillingView();
            initGiftList();
            initRecipientView();
            initOptionsView();
            setupAdapters();
            setupReturnAddressRow();
        }
        return mViewRoot;
    }

    /**
     * The scroll offset moves the card preview with the content.
     */
    protected void onToolbarOffset(float offset) {
    }

    protected abstract void setupViews();

    protected abstract void setupAdapters();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CREDIT_CARD_REQUEST_CODE) {
            // The card entry dialog posts the card itself; only the progress shows here.
            if (resultCode == Activity.RESULT_OK) {
                showProgressDialog();
            }
        } else if (requestCode == RETURN_ADDRESS_REQUEST_CODE) {
            // Result from the return address screen, handled for any result code.
            handleIncludeReturnAddress(data);
        } else if (requestCode == PAYMENT_OPTIONS_REQUEST_CODE) {
            onPaymentOptionSelected(resultCode);
        } else if (requestCode == GIFT_REQUEST_CODE && data.hasExtra("ACTIVITY_RESULT_GIFT_CARD_CHECKOUT_ITEM")) {
            // The gift card chosen in the gift browser goes in the card, and the billing is asked
            // for again with it once this screen is back.
            giftCardInfo = data.getParcelableExtra("ACTIVITY_RESULT_GIFT_CARD_CHECKOUT_ITEM");
            postOnResumed(() -> {
                showGiftCardCheckout();
                sendGiftCardEvent(true);
            });
        } else if (requestCode == GIFT_REQUEST_CODE && data.getBooleanExtra("ADD_GIFT_RESULT", false)) {
            // A gift the gift browser put in the cart: the billing is asked for again with it once
            // this screen is back.
            postOnResumed(() -> sendGiftCardEvent(true));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 100 Google Pay, 101 PayPal, 102 a card typed in. The nonce comes back on the bus.
     */
    private void onPaymentOptionSelected(int option) {
        switch (option) {
            case 100:
                showProgressDialog();
                mBus.post(new Payloads.NameCount(String.valueOf(getBillingInfo().getTotalInDollar()), System.identityHashCode(getActivity())));
                break;
            case 101:
                showProgressDialog();
                mBus.post(new Payloads.IdHolder(System.identityHashCode(getActivity())));
                break;
            default:
                Dialogs.showAddCardDialog(this, CREDIT_CARD_REQUEST_CODE);
                break;
        }
    }

    /**
     * A missing extra counts as not including the return address.
     */
    protected void handleIncludeReturnAddress(Intent data) {
        boolean shouldInclude = data != null && data.getBooleanExtra("include_return_address", false);
        // The same 162/229 choice, keyed on whether the return address is included, is passed with
        // the delivery-date and promo-code events.
        mBus.post(new Payloads.IdNoteEntry(shouldInclude ? 162 : 229, null, null));
    }

    private void initPreviewLayout() {
        float screenHeight = DeviceUtils.getVisibleScreenHeight();
        ViewGroup.LayoutParams layoutParams = productContainer.getLayoutParams();
        // The preview is as high as a third of the card drawn at the subclass width ratio of the
        // screen. The params object is changed in place before the view is laid out.
        layoutParams.height = (int) (screenHeight / getCardWidthRatio());
    }

    /**
     * This must be non-zero. Float division by zero gives Infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    protected abstract float getCardWidthRatio();

    protected void updateCtaState() {
        // Set the bottom cta to do the proper functions
        if (getBillingInfo().getTotalInDollar() == 0 || paymentToken != null || PaymentManager.hasKnownPaymentType()) {
            // Process the order
            mTextViewCtaText.setText(ResourceHelper.getString(R.string.card_checkout_cta_process_order));
            mRelativeLayoutCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processOrder();
                }
            });
        } else {
            // Set the payment info
            mTextViewCtaText.setText(ResourceHelper.getString(R.string.card_checkout_cta_payment_info));
            mRelativeLayoutCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest logs in or signs up first, and comes back here to pay (BaseDrawerActivity's LaunchLoginEvent).
                    if (mSession.isUserRegistered()) {
                        showPaymentOptions();
                    } else {
                        mBus.post(new Payloads.LaunchLoginEvent());
                    }
                }
            });
        }
    }

    private void showPaymentOptions() {
        PaymentOptionDialogFragment.newInstance(this, PaymentManager.isGooglePayEnabled()).show(getFragmentManager(), null);
    }

    /**
     * Sends the order with the recipients of the billing info, its preferred gateway and the
     * payment nonce (which CheckoutHelper hands on as the order's gateway and nonce); the progress
     * dialog stays up until the order is confirmed or refused.
     */
    protected void processOrder() {
        List<String> recipientIds = new ArrayList<>();
        for (Recipient recipient : getBillingInfo().getRecipients()) {
            recipientIds.add(String.valueOf(recipient.getId()));
        }
        // the gift card the checkout lists goes with the order, its value in cents as the billing had it
        GiftCardInfo gift = giftCardInfo != null && !TextUtils.isEmpty(giftCardInfo.getName()) ? giftCardInfo : null;
        showProgressDialog();
        CheckoutHelper.getInstance().submitCheckout(this, mApiClient, new Observer<OrderConfirmResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                CrashLogger.logError(CardCheckoutFragment.class, "Failed placing the order", throwable);
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }

            @Override
            public void onNext(OrderConfirmResponse response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    CheckoutFlow.getInstance().startOrder(getActivity(), response);
                } else {
                    Dialogs.showErrorMessage(getActivity(), response.getMessage());
                }
            }
        }, getBillingInfo(), recipientIds, null, null, null, getBillingInfo().getPreferredGateway(), paymentToken,
                gift == null ? null : gift.getSku(), gift == null ? null : StringUtil.centsFromString(gift.getPrice()), gift == null ? null : gift.getPhone(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are only received between onStart and onStop. Events posted while the
        // fragment is stopped are not delivered here.
        mBus.register(ottoBusHandler);
        // The host answers with the card's uploaded photos and message (receivePhotoIds), which
        // the card items put in the cart carry.
        mBus.post(new Payloads.PhotosLoadedEvent());
        if (scrollView != null) {
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onToolbarOffset(scrollView.getScrollY());
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(ottoBusHandler);
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        }
    }

    public abstract void receivePhotoIds(CardEditorBase.ImageSnapshot snapshot);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base arguments are read first, so setupViews can already use billingInfo and contacts.
        initBaseArguments();
        setupViews();
        if (inkCardModel != null) {
            checkoutViewModel.setInkCardModel(inkCardModel);
        }
    }

    private void initBaseArguments() {
        Bundle bundle = getArguments();
        // The arguments must come from buildArguments, using the same keys. Otherwise the
        // bundle or the unwrapped values are missing, and later code that dereferences
        // billingInfo fails.
        billingInfo = (BillingInfoResponse) Parcels.unwrap(bundle.getParcelable(DEFAULT_BILLING_KEY));
        contacts = (List<Contact>) Parcels.unwrap(bundle.getParcelable(CONTACTS_KEY));
        outboxWasVisible = bundle.getBoolean(OUTBOX_KEY);
        giftCardInfo = bundle.getParcelable(GIFT_CARD_KEY);
    }

    private void initRecipientView() {
        recipientsView = new CheckoutRecipientsView(getContext(), false);
        recipientsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recipientsView.setListener(new CheckoutRecipientsView.RecipientsListener() {
            @Override
            public void onContactClick(Contact contact) {
                mBus.post(new Payloads.ContactHolder(contact));
            }

            @Override
            public void onAddClick() {
                showDeliveryInfo();
            }

            @Override
            public void onContactsSelected(List<Contact> selected) {
                mBus.post(new Payloads.ContactsFragmentArgs(selected, -1, CardCheckoutFragment.this));
            }

            @Override
            public void onContactsSelectedWithMode(List<Contact> selected, int mode) {
                // the activity opens the screen that changes the recipient's address (Payloads.ContactsFragmentArgs)
                mBus.post(new Payloads.ContactsFragmentArgs(selected, mode, CardCheckoutFragment.this));
            }
        });
        // billingInfo must already be set from the arguments at this point.
        updateRecipients(getBillingInfo());
        mFrameLayoutRecipientsViewContainer.addView(recipientsView);
    }

    private void showDeliveryInfo() {
        mMarketingHandler.trackEvent("View: Flying Mailman");
        // The delivery info overlay is created and added to the root once. Later taps reuse it.
        if (mDeliveryInfoView == null) {
            mDeliveryInfoView = new DeliveryInfoView(getContext());
            ((ViewGroup) mViewRoot).addView(mDeliveryInfoView);
            mDeliveryInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeliveryInfoView.setVisibility(View.GONE);
                    mBackPressFunction = 0;
                }
            });
        }
        // This makes the next back press hide the overlay instead of leaving the screen.
        mBackPressFunction = BACK_PRESS_FUNCTION_LEAVE_DIALOG;
        mDeliveryInfoView.setVisibility(View.VISIBLE);
    }

    private void initOptionsView() {
        optionsView = new CheckoutOptionsView(getContext());
        optionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A card pack quantity of 0 shows the ASAP delivery text. Any other quantity shows the
        // standard text.
        if (getBillingInfo().getCardPackQuantity() == 0) {
            // ASAP Delivery
            optionsView.setDeliveryDateRightTitleText(ResourceHelper.getString(R.string.card_checkout_delivery_row_asap_value));
        } else {
            optionsView.setDeliveryDateRightTitleText(ResourceHelper.getString(R.string.card_checkout_delivery_row_standard_value));
        }
        optionsView.setGiftCardHidden(!hasGiftCard());
        optionsView.setListener(checkoutOptionsCallback);
        // The card kept for the account, which "Place order" charges, is named on the payment row.
        Billing billing = getBillingInfo().getBilling();
        if (billing != null && billing.hasBillinginfo()) {
            optionsView.showSecondRow(ResourceHelper.getString(R.string.card_ending_in, billing.getCcType(), billing.getLastfour()));
        }
        mFrameLayoutOptionsViewContainer.addView(optionsView);

        // Initialized the next cta button.
        updateCtaState();
    }

    private void initBillingView() {
        billingView = new CheckoutBillingView(getContext());
        billingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        billingView.updateBillingInfo(getBillingInfo());
        billingFrame.addView(billingView);
    }

    /**
     * The gift card and the gifts that go with the card, a row each above the prices.
     */
    private void initGiftList() {
        giftAdapter = new CartItemAdapter(row -> { });
        ((RecyclerView) mViewRoot.findViewById(R.id.RecyclerView_checkout_gift_items)).setAdapter(giftAdapter);
        updateGiftList();
    }

    /**
     * The gift card first, then the cart's gifts, as the billing charges them.
     */
    private void updateGiftList() {
        List<CartRow> rows = new ArrayList<>();
        // the orders sent without a gift card hand on an info with no brand (CardOrderManager.onCardSubmitted)
        if (giftCardInfo != null && !TextUtils.isEmpty(giftCardInfo.getName())) {
            rows.add(GiftCardCheckoutItem.CREATOR.fromGiftCardInfo(giftCardInfo));
        }
        if (getBillingInfo().hasGift()) {
            for (Item item : getBillingInfo().getItems()) {
                if (CartItemTypes.isPcGifts(item.getItemType())) {
                    rows.add(new CartItemRow(item));
                }
            }
        }
        giftAdapter.setItems(rows);
    }

    /**
     * Upsell checkouts show no card preview; the overlay it would sit on covers the screen and holds the subclass's picture.
     */
    protected void setupBlurOverlay() {
        blurOverlay = new RelativeLayout(getActivity());
        blurOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(blurOverlay);
    }

    /**
     * Lays the card preview out again for new photos, once the card has its size.
     */
    protected void refreshPhotoIds() {
        if (cardView != null && cardView.getWidth() != 0) {
            setupCheckoutPreview();
        }
    }

    /**
     * The billing is asked for again with the chosen delivery date, ASAP while none is chosen.
     */
    protected void sendDeliveryEvent() {
        DeliveryDate date = checkoutViewModel.getDeliveryDate().getValue();
        String isoDate = date == null || date.getDate().getTime() < 0 ? "0000-00-00" : DateUtil.formatIsoDate(date.getDate());
        mBus.post(new Payloads.IndexedEntry(isoDate, date == null ? 0 : date.getShippingOptionId(), getBillingInfo().includesReturnAddress() ? 162 : 229, "", ""));
    }

    /**
     * The billing is asked for again for the cart as it now stands (the card folded or flat,
     * with the gift card), and comes back to this screen.
     */
    protected void sendGiftCardEvent(boolean folded) {
        mBus.post(new Payloads.UserProfile(getBillingInfo().includesReturnAddress() ? 162 : 229,
                giftCardInfo == null ? null : giftCardInfo.getPrice(), giftCardInfo == null ? null : giftCardInfo.getSku()));
    }

    protected void setupReturnAddressRow() {
        returnAddressRowView = new CheckoutReturnAddressRowView(getContext(), getBillingInfo());
        returnAddressRowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        returnAddressRowView.setListener(new CheckoutReturnAddressRowView.AddressClickListener() {
            @Override
            public void onAddressSelected() {
                openReturnAddress();
            }
        });
        // The row is created and wired either way, but it is only shown when both the app settings
        // and this billing info support return addresses.
        if (hasReturnAddressRow()) {
            returnAddressContainer.addView(returnAddressRowView);
        }
    }

    protected boolean hasReturnAddressRow() {
        return mSession.getAppSettings().supportsReturnAddress() && getBillingInfo().supportsReturnAddress();
    }

    protected void openReturnAddress() {
        mBus.post(new Payloads.ContactSelection(getBillingInfo().getUserAddress(), contacts, this, getBillingInfo().includesReturnAddress()));
    }

    protected BillingInfoResponse getBillingInfo() {
        return billingInfo;
    }

    protected abstract void setRecipientList(List<BillingInfoResponse> billingInfoResponses);

    protected void updateRecipients(BillingInfoResponse billingInfoResponse) {
        recipientsView.setRecipients(contacts, billingInfoResponse.getRecipients());
    }

    /**
     * The keys of the card's custom messages, one for each recipient who has one.
     */
    protected ArrayList<String> getCustomMessageKeys() {
        return inkCardModel == null ? new ArrayList<String>() : new ArrayList<>(inkCardModel.getCustomMessages().keySet());
    }

    protected abstract String getProductType();

    protected abstract String getCouponCode();

    protected abstract boolean isGiftOrder();

    protected abstract boolean hasGiftCard();

    protected abstract void setCheckoutEnabled(boolean enabled);

    protected abstract void setDeliveryDateEnabled(boolean enabled);

    protected abstract void animateProductCard(boolean folded);

    protected abstract void onCardLayoutReady();

    protected abstract void onFullscreenExit();

    protected abstract void showGiftCardCheckout();

    public abstract void showDiecutPreview();

    /**
     * The card preview is laid out; the card's place and the close button follow it.
     */
    protected void setupCheckoutPreview() {
        positionCloseButton();
        onCardLayoutReady();
    }

    protected void positionCloseButton() {
        if (closeButton == null || cardView == null) {
            return;
        }
        closeButtonX = productCardX - closeButton.getWidth() / 2f;
        closeButtonY = productCardY - closeButton.getHeight() / 2f;
        closeButton.setTranslationX(closeButtonX);
        closeButton.setTranslationY(closeButtonY);
    }

    /**
     * True while the delivery choice can be made on this screen.
     */
    protected boolean observeDeliveryState() {
        return getBillingInfo().hasDeliveryDates();
    }

    protected abstract CheckoutDeliveryDateView createDeliveryDateView();

    final Object ottoBusHandler = new Object() {
        @Subscribe
        public void onUpdateBillingInfo(Payloads.CardList event) {
            billingInfo = event.getCards().get(0);
            setRecipientList(event.getCards());
            updateGiftList();
            // Update the recipient picture display.
            updateRecipients(event.getCards().get(0));
            hideProgressDialog();
        }

        @Subscribe
        public void onLoggedInWithinCheckout(Payloads.UserHolder event) {
            // The guest's billing is asked for again for the account now logged in.
            sendGiftCardEvent(true);
        }

        @Subscribe
        public void onThirdPartyTokenProcessed(Payloads.LabelPair pair) {
            hideProgressDialog();
            paymentToken = pair.getSecond();
            // The card entered is named on the payment row and kept on the account, as on Account's row.
            optionsView.showSecondRow(pair.getFirst());
            if (PaymentManager.getLastPaymentType() == 4839) {
                mApiClient.saveCreditCard(paymentToken).subscribe(saved -> mApiClient.refreshUserInfo(null), error -> { });
            }
            updateCtaState();
        }

    };

    final CheckoutOptionsView.OptionsListener checkoutOptionsCallback = new CheckoutOptionsView.OptionsListener() {
        @Override
        public void onFirstRowClick() {
            mMarketingHandler.trackEvent("View: Promo Code");
            Dialogs.createInputDialog(getActivity(), "", ResourceHelper.getString(R.string.card_promo_dialog_instruction), "", ResourceHelper.getString(android.R.string.ok), ResourceHelper.getString(android.R.string.cancel), new Dialogs.OkayClickListener() {
                @Override
                public void onOkayClicked(String input) {
                    showProgressDialog();
                    mBus.post(new Payloads.IndexedNote(input, getBillingInfo().includesReturnAddress() ? 162 : 229, "", null));
                }
            });
        }

        @Override
        public void onSecondRowClick() {
            showPaymentOptions();
        }

        @Override
        public void onDeliveryDateClick() {
            mMarketingHandler.trackEvent("View: Delivery Date Picker");
            // Might need to re-initialize this based on which one is selected.
            if (mCheckoutDeliveryDateView == null) {
                mCheckoutDeliveryDateView = createDeliveryDateView();
                ((ViewGroup) mViewRoot).addView(mCheckoutDeliveryDateView);
            }
            mCheckoutDeliveryDateView.setVisibility(View.VISIBLE);
            // Back now dismisses the date picker first.
            mBackPressFunction = BACK_PRESS_FUNCTION_LEAVE_DIALOG;
        }

        @Override
        public void onDeliveryArrowClick() {
            onDeliveryDateClick();
        }

        @Override
        public void onGiftCardClick() {
            // The gift browser hands the gift card or gift chosen back here (GiftBrowseFragment, 255).
            GiftBrowseFragment giftBrowser = GiftBrowseFragment.newInstance(false);
            giftBrowser.setTargetFragment(CardCheckoutFragment.this, GIFT_REQUEST_CODE);
            FragmentNavigation.replaceFragment(getParentFragmentManager(), giftBrowser);
        }
    };

    @Override
    public boolean onBackPressed() {
        boolean isHandled = true;
        switch (mBackPressFunction) {
            // The delivery info and delivery date overlays share this state, so both are hidden.
            // Only an overlay that has been created is non-null.
            case BACK_PRESS_FUNCTION_LEAVE_DIALOG:
                if (mDeliveryInfoView != null) {
                    mDeliveryInfoView.setVisibility(View.GONE);
                }
                if (mCheckoutDeliveryDateView != null) {
                    mCheckoutDeliveryDateView.setVisibility(View.GONE);
                }
                // Resetting to 0 lets the next back press reach the base class.
                mBackPressFunction = 0;
                break;
            case BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN:
                onFullscreenExit();
                break;
            default:
                isHandled = super.onBackPressed();
                break;
        }
        return isHandled;
    }
}
