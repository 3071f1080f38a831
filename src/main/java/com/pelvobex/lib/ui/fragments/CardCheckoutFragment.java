package com.pelvobex.lib.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.PhotoModel;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.PaymentCard;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.network.model.response.CardProcessResponse;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.DisableableScrollView;
import com.pelvobex.lib.view.ordersummary.CheckoutBillingView;
import com.pelvobex.lib.view.ordersummary.CheckoutDeliveryDateView;
import com.pelvobex.lib.view.ordersummary.CheckoutOptionsView;
import com.pelvobex.lib.view.ordersummary.CheckoutRecipientsView;
import com.pelvobex.lib.view.ordersummary.CheckoutReturnAddressRowView;
import com.pelvobex.lib.view.ordersummary.DeliveryInfoView;
import com.squareup.otto.Subscribe;
import com.quavera.cardentry.models.Card;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public abstract class CardCheckoutFragment extends BaseFragment {

    protected static final int ZOOM_ICON_DIMEN = ResHelper.getDimenPixelSize(R.dimen.content_padding_4);
    protected static final int DEFAULT_BILLING_INFO_POSITION = 0;
    /**
     * Back-press states must differ from each other and from 0, which onBackPressed treats as
     * nothing to dismiss here.
     */
    protected static final int BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN = 570;

    /**
     * This must stay distinct from 727, the request code handled for the return-address result in
     * onActivityResult.
     */
    private static final int CREDIT_CARD_REQUEST_CODE = 217;
    private static final int BACK_PRESS_FUNCTION_LEAVE_DIALOG = 723;

    private static final String DEFAULT_BILLING_KEY = "default_billing";
    private static final String CONTACTS_KEY = "contacts";

    private View mViewRoot;
    protected DisableableScrollView mScrollView;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    protected RelativeLayout mRelativeLayoutRoot;
    protected RelativeLayout mRelativeLayoutPreviewContainer;
    protected RelativeLayout mRelativeLayoutPreviewCard;
    protected RelativeLayout mRelativeLayoutPreviewControls;
    protected RelativeLayout mRelativeLayoutCta;
    private FrameLayout mFrameLayoutBillingViewContainer;
    private FrameLayout mFrameLayoutReturnAddressViewContainer;
    private FrameLayout mFrameLayoutOptionsViewContainer;
    private FrameLayout mFrameLayoutRecipientsViewContainer;
    private CheckoutDeliveryDateView mCheckoutDeliveryDateView;
    protected TextView mTextViewCtaText;

    // In Fragment Views
    private DeliveryInfoView mDeliveryInfoView;
    protected CheckoutBillingView mCheckoutBillingView;
    protected CheckoutRecipientsView mCheckoutRecipientView;
    protected CheckoutReturnAddressRowView mCheckoutReturnAddressView;
    protected CheckoutOptionsView mCheckoutOptionsView;

    // Parcelables
    protected List<Contact> mContacts;
    protected BillingInfoResponse mDefaultBillingInfo;
    protected String mBackTextPhotoId;
    protected HashMap<Integer, PhotoModel> mPhotosMap = new HashMap<>();
    protected HashMap<Integer, PhotoModel> mFrontTextImageMap = new HashMap<>();

    /**
     * Subclasses build their arguments from this bundle. Both values are wrapped with Parceler and
     * read back in initBaseArguments.
     */
    protected static Bundle getBaseBundle(BillingInfoResponse defaultBillingResponse, List<Contact> contacts) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEFAULT_BILLING_KEY, Parcels.wrap(defaultBillingResponse));
        bundle.putParcelable(CONTACTS_KEY, Parcels.wrap(contacts));
        return bundle;
    }

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.order_summary);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mScrollView is set by the time the view exists. The listener is dropped here and a new
        // one is built and attached in the next onStart.
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        mScrollListener = null;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is cached, so a recreated view reuses the same children and the init
        // steps never run twice. The scroll listener built here is only attached in onStart.
        if (mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.layout_new_checkout, null);
            mScrollView = (DisableableScrollView) mViewRoot.findViewById(R.id.ScrollView_card_checkout);
            mRelativeLayoutRoot = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_root);
            mRelativeLayoutPreviewContainer = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_preview_container);
            mRelativeLayoutPreviewCard = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_preview_card);
            mRelativeLayoutPreviewControls = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_preview_controls);
            mRelativeLayoutCta = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_card_checkout_cta);
            mFrameLayoutBillingViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_billing_container);
            mFrameLayoutBillingViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_billing_container);
            mFrameLayoutReturnAddressViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_return_address_container);
            mFrameLayoutOptionsViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_options_container);
            mFrameLayoutRecipientsViewContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_checkout_recipients_container);
            mTextViewCtaText = (TextView) mViewRoot.findViewById(R.id.TextView_card_checkout_cta_text);
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    CardCheckoutFragment.this.onScrollChanged(mScrollView.getScrollY());
                }
            };
            // These run once, in this order. initBottomButton runs inside initOptionsView and
            // calls getSelectedBillingInfo(), so a subclass must be able to answer that before its
            // own initCardView() runs.
            initPreviewLayout();
            initBillingView();
            initReturnAddressView();
            initRecipientView();
            initOptionsView();
            initCardView();
        }
        return mViewRoot;
    }

    protected void onScrollChanged(float y) {
    }

    protected abstract void initCardView();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A card result is used only on RESULT_OK. The return-address result (727) is handled for
        // any result code.
        if (requestCode == CREDIT_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleCreditCardActivityResult(data);
            }
        } else if (requestCode == 727) {
            // Result from the return address screen
            handleReturnAddressFragmentActivityResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleCreditCardActivityResult(Intent data) {
        // A Card is saved only if the result carries one under this extra key.
        Card enterdCard = data.getParcelableExtra("com.haivo.cardentry.cardInfor");
        if (enterdCard != null) {
            saveCreditCardToServer(enterdCard);
        }
    }

    /**
     * A missing extra counts as not including the return address.
     */
    private void handleReturnAddressFragmentActivityResult(Intent data) {
        boolean shouldInclude = data.getBooleanExtra("include_return_address", false);
        // The same 162/229 choice, keyed on whether the return address is included, is passed with
        // the delivery-date and promo-code events.
        mBus.post(new SynergyBusClasses.UpdateReturnAddressEnabledEvent(shouldInclude ? 162 : 229));
    }

    private void initPreviewLayout() {
        float screenHeight = DeviceUtil.getScreenHeight(getContext());
        ViewGroup.LayoutParams layoutParams = mRelativeLayoutPreviewContainer.getLayoutParams();
        // The height is the screen height divided by the subclass coefficient. For example, 1920
        // px / 2.5 gives 768 px. The params object is changed in place before the view is laid
        // out.
        layoutParams.height = (int) (screenHeight / getPreviewScreenHeightCoefficient());
    }

    /**
     * This must be non-zero. Float division by zero gives Infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    protected abstract float getPreviewScreenHeightCoefficient();

    protected void initBottomButton() {
        // Set the bottom cta to do the proper functions
        if (getSelectedBillingInfo().getPrice().getTotal() == 0 || mCheckoutOptionsView.paymentHasBeenSet()) {
            // Process the order
            mTextViewCtaText.setText(ResHelper.getStringByResId(R.string.card_checkout_cta_process_order));
            mRelativeLayoutCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until a handler hides it. The billing update
                    // handler below is one that does.
                    showProgressDialog();
                    mBus.post(new SynergyBusClasses.OrderSummaryPurchaseButtonClicked());
                }
            });
        } else {
            // Set the payment info
            mTextViewCtaText.setText(ResHelper.getStringByResId(R.string.card_checkout_cta_payment_info));
            mRelativeLayoutCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.showPaymentDialog(CardCheckoutFragment.this, CREDIT_CARD_REQUEST_CODE);
                }
            });
        }
    }

    protected abstract void processOrder();

    private void saveCreditCardToServer(Card card) {
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_saving_credit_card_info));
        // PaymentCard is built only to get the card number, CVV and expiry in the form the API
        // takes.
        PaymentCard paymentcard = new PaymentCard(card.getCardNumber(), card.getExpirationMonth(), card.getExpirationYear(), card.getSecurityCode());
        Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse creditCardSaveResponse) {
                if (creditCardSaveResponse.isSuccess()) {
                    Billing savedBillingInfo = creditCardSaveResponse.getBilling();
                    mCheckoutOptionsView.initPaymentRow(savedBillingInfo.getCcType(), savedBillingInfo.getLastfour());
                    // This re-evaluates the CTA now that the payment row is set.
                    initBottomButton();
                } else {
                    DialogFactory.showDialog(getActivity(), R.string.shrug_emoji, R.string.please_verify_your_credit_card_information);
                }
                // The progress dialog is hidden on success, on a rejected card and in onError, so
                // every outcome dismisses it.
                hideProgressDialog();
            }
        };
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(CardCheckoutFragment.class, "Failed saving CreditCard", throwable);
                ExceptionHelper.showCorrectErrorDialog(getActivity(), throwable);
                hideProgressDialog();
            }
        };
        Subscription s =
                mApiClient.saveCreditCard(paymentcard.getCardNumber(), paymentcard.getCvv(), paymentcard.getExpiry())
                        .subscribe(onNext, onError);
        addSubscription(s);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are only received between onStart and onStop. Events posted while the
        // fragment is stopped are not delivered here.
        mBus.register(ottoBusHandler);
        if (mScrollView != null) {
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    CardCheckoutFragment.this.onScrollChanged(mScrollView.getScrollY());
                }
            };
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(ottoBusHandler);
    }

    public abstract void receivePhotoIds(CardApiModule.RetreivePhotosEvent event);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base arguments are read first, so initChildArguments can already use mDefaultBillingInfo
        // and mContacts.
        initBaseArguments();
        initChildArguments();
    }

    private void initBaseArguments() {
        Bundle bundle = getArguments();
        // The arguments must come from getBaseBundle, using the same two keys. Otherwise the
        // bundle or the unwrapped values are missing, and later code that dereferences
        // mDefaultBillingInfo fails.
        mDefaultBillingInfo = (BillingInfoResponse) Parcels.unwrap(bundle.getParcelable(DEFAULT_BILLING_KEY));
        mContacts = (List<Contact>) Parcels.unwrap(bundle.getParcelable(CONTACTS_KEY));
    }

    protected abstract void initChildArguments();

    private void initRecipientView() {
        mCheckoutRecipientView = new CheckoutRecipientsView(getContext());
        mCheckoutRecipientView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCheckoutRecipientView.setListener(new CheckoutRecipientsView.InfoClickListener() {
            @Override
            public void onInfoIconClicked() {
                mMarketingHandler.trackEvent("View: Flying Mailman");
                // The delivery info overlay is created and added to the root once. Later taps
                // reuse it.
                if (mDeliveryInfoView == null) {
                    mDeliveryInfoView = new DeliveryInfoView(getContext());
                    ((ViewGroup) mViewRoot).addView(mDeliveryInfoView);
                    mDeliveryInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the overlay fades it out over 200 ms, then sets it to GONE
                            // so it stops taking touches.
                            AnimationUtil.fadeOut(mDeliveryInfoView, 200, 0, new AnimationUtil.AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    mDeliveryInfoView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
                // This makes the next back press fade the overlay out instead of leaving the
                // screen.
                mBackPressFunction = BACK_PRESS_FUNCTION_LEAVE_DIALOG;
                mDeliveryInfoView.setVisibility(View.VISIBLE);
                AnimationUtil.fadeIn(mDeliveryInfoView, 200, 0, 0, null);
            }
        });
        // mDefaultBillingInfo must already be set from the arguments at this point.
        mCheckoutRecipientView.initRecipients(mContacts, mDefaultBillingInfo.getRecipients());
        mFrameLayoutRecipientsViewContainer.addView(mCheckoutRecipientView);
    }

    private void initOptionsView() {
        mCheckoutOptionsView = new CheckoutOptionsView(getContext());
        mCheckoutOptionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mDefaultBillingInfo.getBilling().hasBillinginfo()) {
            Billing billingInfo = mDefaultBillingInfo.getBilling();
            mCheckoutOptionsView.initPaymentRow(billingInfo.getCcType(), billingInfo.getLastfour());
        }
        // A card pack quantity of 0 shows the ASAP delivery text. Any other quantity shows the
        // standard text.
        if (mDefaultBillingInfo.getCardPackQuantity() == 0) {
            // ASAP Delivery
            mCheckoutOptionsView.setDeliveryDateRightTitleText(ResHelper.getStringByResId(R.string.card_checkout_delivery_row_asap_value));
        } else {
            mCheckoutOptionsView.setDeliveryDateRightTitleText(ResHelper.getStringByResId(R.string.card_checkout_delivery_row_standard_value));
        }
        mCheckoutOptionsView.setListener(checkoutOptionsCallback);
        mFrameLayoutOptionsViewContainer.addView(mCheckoutOptionsView);
        // If the price is $0, this should disappear here and the next button should be in the cta.
        mCheckoutOptionsView.hidePaymentRow(mDefaultBillingInfo.getTotalInDollar() == 0);

        // Initialized the next cta button.
        initBottomButton();
    }

    private void initBillingView() {
        mCheckoutBillingView = new CheckoutBillingView(getContext());
        mCheckoutBillingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCheckoutBillingView.initBillingInfo(mDefaultBillingInfo);
        mCheckoutBillingView.setVisibility(View.VISIBLE);
        mFrameLayoutBillingViewContainer.addView(mCheckoutBillingView);
    }

    private void initReturnAddressView() {
        mCheckoutReturnAddressView = new CheckoutReturnAddressRowView(getContext(), mDefaultBillingInfo);
        mCheckoutReturnAddressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCheckoutReturnAddressView.setListener(new CheckoutReturnAddressRowView.CheckoutReturnAddressViewCallback() {
            @Override
            public void onEditReturnAddressClicked() {
                // Contact countries come from the cache when present. Otherwise they are fetched
                // and cached, so the next tap skips the network.
                if (CacheUtil.hasContactCountries()) {
                    CacheUtil.getListOfContactCountries().subscribe(new Action1<List<Country>>() {
                        @Override
                        public void call(List<Country> countryList) {
                            mBus.post(new SynergyBusClasses.CheckoutReturnAddressRowViewEvent(countryList, mDefaultBillingInfo.getUserAddress(), CardCheckoutFragment.this, mDefaultBillingInfo.includesReturnAddress()));
                        }
                    });
                } else {
                    Subscriber<CountriesResponse> subscriber = new Subscriber<CountriesResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(CountriesResponse countriesResponse) {
                            CacheUtil.saveContactCountries(countriesResponse.getCountries());
                            mBus.post(new SynergyBusClasses.CheckoutReturnAddressRowViewEvent(countriesResponse.getCountries(), mDefaultBillingInfo.getUserAddress(), CardCheckoutFragment.this, mDefaultBillingInfo.includesReturnAddress()));
                        }
                    };
                    mApiClient.getCountries().subscribe(subscriber);
                }
            }
        });
        // The row is created and wired either way, but it is only shown when both the app settings
        // and this billing info support return addresses.
        if (mSession.getAppSettings().supportsReturnAddress() && mDefaultBillingInfo.supportsReturnAddress()) {
            mFrameLayoutReturnAddressViewContainer.addView(mCheckoutReturnAddressView);
        }
    }

    protected void trackRevenue(BillingInfoResponse billingInfoResponse, CardProcessResponse purchaseResponse) {
        // Revenue is tracked only for a positive total when the server response asks for it. For
        // example, a total of 5.99 with 3 recipients reports revenue 5.99 and 3 sent.
        if (billingInfoResponse.getPrice().getTotal() > 0 && purchaseResponse.getTrack().trackRevenue()) {
            double revenue = billingInfoResponse.getPrice().getTotal();
            int numSent = billingInfoResponse.getRecipients().size();
            mMarketingHandler.trackPostagramCardPurchase(getProductId(), revenue, numSent);
        }
    }

    protected abstract String getProductId();

    @Override
    protected String getScreenTrackingTag() {
        return "View: Checkout";
    }

    protected CheckoutDeliveryDateView createDeliveryDateDialog() {
        return new CheckoutDeliveryDateView(
                getContext(),
                getSelectedBillingInfo().getDeliveryDateDetails(), getSelectedBillingInfo().getDeliveryDates(),
                new CheckoutDeliveryDateView.CheckoutDeliveryDateListener() {
                    @Override
                    public void onDateSet(Date date) {
                        mMarketingHandler.trackEvent("Delivery Date Picker - Selected Date");
                        mMarketingHandler.trackEvent("Changed Delivery Date");
                        long epochTimeSet = date.getTime();
                        // A date before the epoch (negative millis) stands for ASAP delivery, not
                        // a real date.
                        if (epochTimeSet < 0) {
                            mCheckoutOptionsView.setDeliveryDateRightTitleText(ResHelper.getStringByResId(R.string.card_checkout_delivery_row_asap_value));
                        } else {
                            mCheckoutOptionsView.setDeliveryDateRightTitleText(DateUtil.formatDateForDeliveryDisplay(date));
                        }
                        mBus.post(new SynergyBusClasses.UpdateDeliveryDateBillingInfoEvent(date, mDefaultBillingInfo.includesReturnAddress() ? 162 : 229));
                    }

                    @Override
                    public void onCancel() {
                        mMarketingHandler.trackEvent("Delivery Date Picker - Canceled");
                    }
                }
        );
    }

    final Object ottoBusHandler = new Object() {
        @Subscribe
        public void onUpdateBillingInfo(SynergyBusClasses.UpdateBillingInfoEvent event) {
            updateBillingInfo(event.getBillingInfoResponses());
            // Update the recipient picture display.
            mCheckoutRecipientView.initRecipients(mContacts, event.getBillingInfoResponses().get(DEFAULT_BILLING_INFO_POSITION).getRecipients());
            hideProgressDialog();
        }
    };

    protected abstract void updateBillingInfo(List<BillingInfoResponse> billingInfoResponses);

    protected abstract BillingInfoResponse getSelectedBillingInfo();

    final CheckoutOptionsView.CheckoutOptionsCallback checkoutOptionsCallback = new CheckoutOptionsView.CheckoutOptionsCallback() {
        @Override
        public void onPromoCodeClicked() {
            mMarketingHandler.trackEvent("View: Promo Code");
            DialogFactory.makeDialogForTextInput(getActivity(), "", ResHelper.getStringByResId(R.string.card_promo_dialog_instruction), "", ResHelper.getStringByResId(android.R.string.ok), ResHelper.getStringByResId(android.R.string.cancel), new DialogFactory.TextInputDialogListener() {
                @Override
                public void onOkayClicked(String input) {
                    mBus.post(new SynergyBusClasses.CheckoutPromoCodeSubmittedEvent(input, mDefaultBillingInfo.includesReturnAddress() ? 162 : 229));
                }
            });
        }

        @Override
        public void onPaymentClicked() {
            DialogFactory.showPaymentDialog(CardCheckoutFragment.this, CREDIT_CARD_REQUEST_CODE);
        }

        @Override
        public void onDeliveryDate() {
            mMarketingHandler.trackEvent("View: Delivery Date Picker");
            // Might need to re-initialize this based on which one is selected.
            if (mCheckoutDeliveryDateView == null) {
                mCheckoutDeliveryDateView = createDeliveryDateDialog();
                ((ViewGroup) mViewRoot).addView(mCheckoutDeliveryDateView);
            }
            mCheckoutDeliveryDateView.setVisibility(View.VISIBLE);
            AnimationUtil.fadeIn(mCheckoutDeliveryDateView, 200, 0, 0, null);
            // Back now dismisses the date picker first.
            mBackPressFunction = BACK_PRESS_FUNCTION_LEAVE_DIALOG;
        }
    };

    @Override
    public boolean onBackPressed() {
        boolean isHandled = true;
        // Any value other than LEAVE_DIALOG, including BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN and 0,
        // falls through to the base class in this method.
        switch (mBackPressFunction) {
            // The delivery info and delivery date overlays share this state, so both are faded
            // out. Only an overlay that has been created is non-null.
            case BACK_PRESS_FUNCTION_LEAVE_DIALOG:
                if (mDeliveryInfoView != null) {
                    AnimationUtil.fadeOut(mDeliveryInfoView, 200, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            mDeliveryInfoView.setVisibility(View.GONE);
                        }
                    });
                }
                if (mCheckoutDeliveryDateView != null) {
                    AnimationUtil.fadeOut(mCheckoutDeliveryDateView, 200, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            mCheckoutDeliveryDateView.setVisibility(View.GONE);
                        }
                    });
                }
                // Resetting to 0 lets the next back press reach the base class.
                mBackPressFunction = 0;
                break;
            default:
                isHandled = super.onBackPressed();
                break;
        }
        return isHandled;
    }
}
