/*
 * Shows an order summary for sending a gift product to one or more recipients, and places the
 * order. newInstance packs the inputs into the fragment arguments. getFragmentContentView unpacks
 * them and calls initView, which binds the views and fills the header, delivery section, recipient
 * rows, totals and payment row from mBillingInfo and the session user. Entering a card runs
 * through CardEntryActivity and onActivityResult into saveCardToServer, which updates the session
 * user and redraws the payment row. Picking a delivery date refetches pricing in
 * updateBillingInfo. The order button calls processOrder, which writes the chosen shipping into
 * mBillingInfo before submitting it.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.DeliveryDateAdapter;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.checkout.DeliveryInfo;
import com.pelvobex.lib.model.checkout.PaymentCard;
import com.pelvobex.lib.model.checkout.Price;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.GiftBillingInfoResponse;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;
import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.ui.CardEntryActivity;

import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;

/**
 * mApiClient, mSession, mBus, mGlider, mMarketingHandler and the progress and subscription helpers
 * are not declared here, so they are inherited from BaseFragment or one of its ancestors.
 */
public class GiftCheckoutFragment extends BaseFragment {

    //region Private Properties
    private static final String STATE_PAYMENT_CARD = "state_payment_card";
    private static final String STATE_DELIVERY_DATE = "state_delivery_date";
    private Button mBtnAddpayment;
    private Button mBtnOrderGift;
    private ImageView mPreviewImage;
    private TextView mItemTitle;
    private TextView mTxtArrivalDate;
    private TextView mTxtChangeDeliveryDate;
    private TextView mTxtShippingTitle;
    private LinearLayout mLayoutPayment;
    private LinearLayout mLayoutDeliveryDate;
    private LinearLayout mLayoutRecipientContainer;
    private FrameLayout mLayoutSpecialCode;
    private RelativeLayout mLayoutDiscount;
    private RelativeLayout mLayoutShippingTotal;
    private ViewAnimator mViewAnimatorDeliveryLayout;
    private TextView mTxtSubtotal;
    private TextView mTxtTax;
    private TextView mTxtShippingTotal;
    private TextView mTxtTotal;
    private TextView mTxtPaymentInfo;
    private TextView mTxtDiscount;
    private TextView mTxtRecipientAddress;
    private FrameLayout mLayoutShippingInfo;
    private DeliveryDateAdapter mDeliveryDateAdapter;

    /**
     * Unpacked from the arguments and then changed in place: initTotal, processOrder,
     * saveCardToServer and updateBillingInfo all write into it. The object sent by
     * processGiftOrder therefore carries the confirmed total, the billing data and the selected
     * shipping.
     */
    private GiftBillingInfoResponse mBillingInfo;
    private List<Contact> mRecipients;
    private List<DeliveryDate> mDeliveryOptions;
    /**
     * Chosen delivery date. It is null until initDeliveryDatesLayout fills in the default or the
     * date dialog's Done button sets it, and processOrder copies its shipping option id into the
     * billing info.
     */
    private DeliveryDate mDeliveryDate;
    /**
     * Holds the full details entered on the card entry screen; after a successful server save it
     * also carries the card preview.
     */
    private PaymentCard mCreditCard;
    /**
     * Set to true only after the server accepts a newly entered card. Together with hasVerifedCard
     * it decides whether the payment row and the order button are shown.
     */
    private boolean hasNewlyVerifiedCard = false;

    /**
     * Amounts are integers in whatever unit Price returns, and TextUtil.formatDollars turns them
     * into display text. mTotalAmount is derived in initTotal and never drops below 0.
     */
    private int mSubTotal = 0;
    private int mTaxTotal = 0;
    private int mShippingTotal = 0;
    private int mTotalAmount = 0;
    private int mDiscount = 0;

    private ProductDetail mProductDetail;
    private String mCardMessage;
    private String mPromoCode;
    /**
     * Read from the arguments. When it is false, onCreateAnimation replaces the fragment
     * transition with a zero-length animation.
     */
    protected Boolean mShouldAnimateTransition;
    private User mUser;
    //endregion

    //region Constants
    private static final int MY_ENTRY_REQUEST_CODE = 12345;
    /**
     * newInstance writes these keys and getFragmentContentView reads them back, so a key changed
     * in one place must be changed in the other.
     */
    protected static final String BILLING_INFO_BUNDLE_KEY = "billing_info";
    protected static final String PRODUCT_DETAIL_BUNDLE_KEY = "product_detail";
    protected static final String RECIPIENT_BUNDLE_KEY = "recipient_info";
    protected static final String PROMO_CODE_BUNDLE_KEY = "promo_code";
    protected static final String CARD_MESSAGE_BUNDLE_KEY = "card_message";
    protected static final String SHOULD_ANIMATE_BUNDLE_KEY = "should_animate";
    //endregion

    public static GiftCheckoutFragment newInstance(
            GiftBillingInfoResponse billingInfoResponse,
            ProductDetail productDetail, List<Contact> selectedContacts, String cardMessage,
            String promoCode, Boolean shouldAnimateTransition) {
        // Parcels.wrap lets model objects that are not Parcelable themselves travel in the
        // arguments bundle, which the framework keeps when it recreates the fragment.
        GiftCheckoutFragment f = new GiftCheckoutFragment();
        Bundle args = new Bundle();

        args.putParcelable(BILLING_INFO_BUNDLE_KEY, Parcels.wrap(billingInfoResponse));
        args.putParcelable(PRODUCT_DETAIL_BUNDLE_KEY, Parcels.wrap(productDetail));
        args.putParcelable(RECIPIENT_BUNDLE_KEY, Parcels.wrap(selectedContacts));
        args.putString(CARD_MESSAGE_BUNDLE_KEY, cardMessage);
        args.putString(PROMO_CODE_BUNDLE_KEY, promoCode);
        args.putBoolean(SHOULD_ANIMATE_BUNDLE_KEY, shouldAnimateTransition);
        f.setArguments(args);
        return f;
    }

    //region Lifecycle Methods
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The card is saved only when one exists, and only as its preview: its number and security
        // code stay out of the saved state. The delivery date is written unconditionally.
        if (mCreditCard != null) {
            outState.putParcelable(STATE_PAYMENT_CARD, Parcels.wrap(mCreditCard.getCardPreview()));
        }
        outState.putParcelable(STATE_DELIVERY_DATE, Parcels.wrap(mDeliveryDate));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Hides the soft keyboard each time the fragment resumes, using the special-code layout as
        // the view to act on.
        DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), mLayoutSpecialCode);
        super.onResume();
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Checkout";
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the card entry request is handled here. A result other than RESULT_OK, or a missing
        // card extra, leaves all state untouched, and any other request code goes to the
        // superclass.
        if (requestCode == MY_ENTRY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The extra key must match the one the card entry activity writes its result
                // under.
                Card enterdCard = (Card) data.getParcelableExtra("com.haivo.cardentry.cardInfor");
                if (enterdCard != null) {
                    processCreditCard(enterdCard);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //region Public Events
    public static final class OnSpecialCodeClicked {
    }
    //endregion

    //region Private Methods
    private void processOrder() {
        // Before submitting, the delivery choice is copied into the billing info. A chosen date
        // supplies both its shipping option id and the date itself. With no date and no delivery
        // options, the default shipping option is selected. With options available but no date
        // chosen, neither field is set here.
        if (mDeliveryDate != null) {
            mBillingInfo.setSelectedShippingOptionId(mDeliveryDate.getShippingOptionId());
            mBillingInfo.setSelectedDeliveryDate(mDeliveryDate);
        } else if (!mBillingInfo.hasDeliveryOptions()) {
            mBillingInfo.selectDefaultShippingOptionId();
        }

        // The progress dialog stays up until onCompleted or onError hides it.
        showProgressDialog(ResHelper.getStringByResId(R.string.gifting));

        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                LogUtil.logError(GiftCheckoutFragment.class,
                        "Failed processing GiftOrder", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(DefaultResponse response) {
                // Runs for the server's reply before onCompleted: revenue is tracked first, then
                // launchPostCheckOut posts the success event.
                trackRevenue();
                launchPostCheckOut();
            }
        };

        // Sends the billing info as changed above, together with the product, recipients, card
        // message and promo code. The subscription is registered through the inherited
        // addSubscription.
        Subscription subscription = mApiClient.processGiftOrder(
                mBillingInfo, mProductDetail,
                mRecipients, mCardMessage, mPromoCode)
                .subscribe(observer);
        addSubscription(subscription);
    }

    /**
     * Binds every view first, because the init calls at the end write into these fields.
     */
    private void initView(LayoutInflater layoutInflater, ViewGroup viewGroup, View view) {
        mLayoutRecipientContainer = (LinearLayout) view.findViewById(R.id.Layout_recipients_container);
        mPreviewImage = (ImageView) view.findViewById(R.id.ImageView_giftPreview);
        mItemTitle = (TextView) view.findViewById(R.id.TextView_giftTitle);
        mBtnAddpayment = (Button) view.findViewById(R.id.Button_addPaymentInfo);
        mBtnOrderGift = (Button) view.findViewById(R.id.Button_orderGift);
        mTxtArrivalDate = (TextView) view.findViewById(R.id.TextView_arrivalDate);
        mTxtChangeDeliveryDate = (TextView) view.findViewById(R.id.TextView__changeDeliveryDate);
        mTxtRecipientAddress = (TextView) view.findViewById(R.id.TextView_recipientAddress);
        mViewAnimatorDeliveryLayout = (ViewAnimator) view.findViewById(R.id.ViewAnimator_deliveryLayout);
        mTxtShippingTitle = (TextView) view.findViewById(R.id.TextView_shippingTitle);
        mTxtSubtotal = (TextView) view.findViewById(R.id.TextView_subtotalAmount);
        mTxtTax = (TextView) view.findViewById(R.id.TextView_taxAmount);
        mTxtShippingTotal = (TextView) view.findViewById(R.id.TextView_shippingTotalAmount);
        mLayoutShippingTotal = (RelativeLayout) view.findViewById(R.id.Layout_shippingTotal);
        mTxtTotal = (TextView) view.findViewById(R.id.TextView_totalAmount);
        mLayoutShippingInfo = (FrameLayout) view.findViewById(R.id.FrameLayout_shippingInfo);
        mLayoutSpecialCode = (FrameLayout) view.findViewById(R.id.Layout_specialCode);
        mTxtDiscount = (TextView) view.findViewById(R.id.TextView_promotAmount);
        mLayoutDiscount = (RelativeLayout) view.findViewById(R.id.Layout_discount);
        mLayoutPayment = (LinearLayout) view.findViewById(R.id.Layout_payment);
        mTxtPaymentInfo = (TextView) view.findViewById(R.id.TextView_paymentInfo);
        mLayoutDeliveryDate = (LinearLayout) view.findViewById(R.id.Layout_deliveryDates);

        mBtnOrderGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processOrder();
            }
        });

        // The user must be read before initButtons, initTotal and initPaymentInfo run, since all
        // three consult mUser.
        mUser = mSession.getUser();

        // initDeliveryDatesLayout runs here, so the default delivery date is in place before the
        // order button can be pressed.
        initHeader();
        initButtons();
        initDeliveryDatesLayout();
        initRecipientLayout(layoutInflater, viewGroup);
        initTotal();
        initPaymentInfo();
    }

    private void initTotal() {
        // When the price is null, the three amounts keep their previous values, which are 0 on
        // first setup.
        Price price = mBillingInfo.getPrice();
        if (price != null) {
            mSubTotal = price.getBasePrice();
            mTaxTotal = price.getTax();
            mShippingTotal = price.getShipping();
        }

        if (mUser != null) {
            // The discount comes from the session user, not from the promo code, and is left
            // unchanged when there is no user.
            int discountReceived = mUser.getDiscount();
            mDiscount = discountReceived;
        }

        // Example: subtotal 2500, tax 200, shipping 500 and discount 300 give 2900. Subtotal 2500
        // with no tax or shipping and a discount of 4000 gives -1500, which is clamped to 0.
        mTotalAmount = mSubTotal + mTaxTotal - mDiscount + mShippingTotal;
        if (mTotalAmount < 0) {
            mTotalAmount = 0;
        }
        // Stores the same total that is displayed into the billing info, so processGiftOrder
        // submits the amount the user saw.
        mBillingInfo.setTotalConfirm(mTotalAmount);

        String subtotal = TextUtil.formatDollars(mSubTotal);
        String taxtotal = TextUtil.formatDollars(mTaxTotal);
        String shippingTotal = TextUtil.formatDollars(mShippingTotal);
        String totalAmount = TextUtil.formatDollars(mTotalAmount);
        // The discount is shown with a leading minus because the row lists an amount that is
        // subtracted.
        String discount = "-" + TextUtil.formatDollars(mDiscount);

        mTxtSubtotal.setText(subtotal);
        mTxtTax.setText(taxtotal);
        mTxtTotal.setText(totalAmount);
        // The shipping and discount rows appear only for amounts above zero; otherwise they are
        // removed from the layout with GONE.
        if (mShippingTotal > 0) {
            mLayoutShippingTotal.setVisibility(View.VISIBLE);
            mTxtShippingTotal.setText(shippingTotal);
        } else {
            mLayoutShippingTotal.setVisibility(View.GONE);
        }
        if (mDiscount > 0) {
            mLayoutDiscount.setVisibility(View.VISIBLE);
            mTxtDiscount.setText(discount);
        } else {
            mLayoutDiscount.setVisibility(View.GONE);
        }

        // A tap only posts OnSpecialCodeClicked on the bus; this fragment takes no further action
        // on it.
        mLayoutSpecialCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logDebug(GiftCheckoutFragment.class,
                        "SpecialCode layout gets clicked");
                mBus.post(new OnSpecialCodeClicked());
            }
        });
    }

    /**
     * Inflates one address row per recipient from the same layout. The first row hides its
     * divider. Its label is set to the singular recipient text only when there is exactly one
     * recipient, so with several recipients it keeps the layout's own text. Nothing is added when
     * the list is null or empty.
     */
    private void initRecipientLayout(LayoutInflater inflater, ViewGroup view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mRecipients != null && !mRecipients.isEmpty()) {
            Contact firstRecipient = mRecipients.get(0);
            RelativeLayout firstRecipientView = (RelativeLayout) inflater.inflate(
                    R.layout.layout_recipient_address, view, false);
            TextView txtFirstRecipientAddress = ((TextView) firstRecipientView
                    .findViewById(R.id.TextView_recipientAddress));

            txtFirstRecipientAddress.setText(firstRecipient.getFullAddressWithNameFormated());
            TextView firstRecipientLabel = ((TextView) firstRecipientView
                    .findViewById(R.id.TextView_recipient));
            View firstRecipientDivider = firstRecipientView
                    .findViewById(R.id.View_recipient_divider);
            firstRecipientDivider.setVisibility(View.GONE);

            if (mRecipients.size() == 1) {
                firstRecipientLabel.setText(ResHelper.getStringByResId(R.string.recipient));
            }
            // The int argument of addView is the child index, not a width. MATCH_PARENT equals -1,
            // which addView treats as "append at the end", so rows keep the order of the list.
            mLayoutRecipientContainer.addView(firstRecipientView, FrameLayout
                    .LayoutParams.MATCH_PARENT, params);

            // Starts at 1 because the first recipient was handled above.
            for (int i = 1; i < mRecipients.size(); i++) {

                Contact anotherRecipient = mRecipients.get(i);
                RelativeLayout anotherRecipientView = (RelativeLayout) inflater.inflate(
                        R.layout.layout_recipient_address, view, false);

                TextView txtAnotherRecipientAddress = ((TextView) anotherRecipientView
                        .findViewById(R.id.TextView_recipientAddress));
                txtAnotherRecipientAddress.setText(anotherRecipient.getFullAddressWithNameFormated());

                TextView another = ((TextView) anotherRecipientView.findViewById(R.id
                        .TextView_recipient));
                // INVISIBLE rather than GONE keeps the label's space in the layout for the
                // following rows, while only the first row shows the label.
                another.setVisibility(View.INVISIBLE);
                mLayoutRecipientContainer.addView(anotherRecipientView, FrameLayout
                        .LayoutParams.MATCH_PARENT, params);
            }
        }
    }

    /**
     * Runs at setup and again after each billing refresh, creating a new adapter each time. Child
     * 0 of the animator is the selectable-date row and child 1 is the fixed shipping row. An
     * existing mDeliveryDate is kept, and the default is used only when it is null, so a date the
     * user picked survives the refresh.
     */
    private void initDeliveryDatesLayout() {
        mDeliveryDateAdapter = new DeliveryDateAdapter();
        mDeliveryOptions = mBillingInfo.getDeliveryDates();

        if (mBillingInfo.hasDeliveryOptions()) {
            mViewAnimatorDeliveryLayout.setDisplayedChild(0);

            if (mDeliveryDate == null) {
                mDeliveryDate = mBillingInfo.getDefaultDeliveryDate();
            }
            // The date row becomes clickable only once a date is available to show and preselect.
            if (mDeliveryDate != null) {
                String date = DateUtil.getDayAndMonth(mDeliveryDate.getDate());
                String arrivalDate = ResHelper.getStringByResId(R.string.arrives_on, date);
                mTxtArrivalDate.setText(arrivalDate);

                mDeliveryDateAdapter.setList(mBillingInfo.getDeliveryDates());
                mDeliveryDateAdapter.setBasePrice(mBillingInfo.getBaseShippingPrice());
                mLayoutDeliveryDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.logDebug(GiftCheckoutFragment.class,
                                "DeliveryDate gets clicked");
                        showDateSelectionDialog();
                    }
                });
            }
        } else {
            mViewAnimatorDeliveryLayout.setDisplayedChild(1);

            // Relies on getDeliveryDates holding at least one entry when there are no delivery
            // options; the first entry's day of week becomes the shipping title.
            mTxtShippingTitle.setText(mDeliveryOptions.get(0).getDayOfWeek());
            mLayoutShippingInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeliveryDetailsDialog();
                }
            });
        }
    }

    /**
     * Builds the date picker on the adapter filled in initDeliveryDatesLayout. The spinner is
     * preselected at the current date's position, which indexOf finds through DeliveryDate
     * equality.
     */
    private void showDateSelectionDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_delivery_dates, null, false);

        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.Spinner_delivery_date);
        spinner.setAdapter(mDeliveryDateAdapter);
        spinner.setSelection(mBillingInfo.getDeliveryDates().indexOf(mDeliveryDate));

        TextView deliveryDetails = (TextView) dialogView.findViewById(R.id.TextView_delivery_details);
        deliveryDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logDebug(GiftCheckoutFragment.class, "Delivery details clicked.");
                showDeliveryDetailsDialog();
            }
        });

        DialogInterface.OnClickListener onDoneClicked = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The spinner's position is read only when Done is pressed. Dismissing the dialog
                // any other way leaves the date and prices unchanged. updateBillingInfo then
                // fetches prices for the new date.
                mDeliveryDate =
                        mDeliveryDateAdapter.getItem(spinner.getSelectedItemPosition());
                updateBillingInfo();
            }
        };

        new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setTitle(R.string.select_gift_arrival_date)
                .setPositiveButton(R.string.done, onDoneClicked)
                .show();
    }

    /**
     * Joins each entry's title and text, separated by blank lines; trim drops the trailing
     * newlines after the last entry.
     */
    private void showDeliveryDetailsDialog() {
        StringBuilder sb = new StringBuilder();
        for (DeliveryInfo info : mBillingInfo.getDeliveryDateInfo()) {
            sb.append(info.getTitle()).append("\n")
                    .append(info.getText()).append("\n\n");
        }
        DialogFactory.showDialog(getActivity(),
                ResHelper.getStringByResId(R.string.delivery_details),
                sb.toString().trim());
    }

    /**
     * Starts with the payment row hidden and reveals it only when a verified card exists. The
     * button and the row both open the card entry screen, so a saved card can be replaced. Runs at
     * setup and again after each successful card save.
     */
    private void initPaymentInfo() {
        mLayoutPayment.setVisibility(View.GONE);
        mBtnAddpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logDebug(GiftCheckoutFragment.class,
                        "AddPaymentButton gets clicked");
                showEnterPaymentDialog();
            }
        });

        mLayoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logDebug(GiftCheckoutFragment.class,
                        "PaymentLayout gets clicked");
                showEnterPaymentDialog();
            }
        });

        if (hasNewlyVerifiedCard || hasVerifedCard()) {
            mLayoutPayment.setVisibility(View.VISIBLE);
            // Shows the card type and last four digits stored on the session user.
            mTxtPaymentInfo.setText(ResHelper.getStringByResId(R.string.card_ending_in,
                    mUser.getCcType(), mUser.getLastfour()));
            initButtons();
        }
    }

    /**
     * Treats a card as verified when the session user has non-empty last-four digits.
     */
    private boolean hasVerifedCard(){
        return mUser != null && !TextUtils.isEmpty(mUser.getLastfour());
    }

    private void showEnterPaymentDialog() {
        final Intent scanIntent = new Intent(getActivity(), CardEntryActivity.class);
        // Asks the entry screen to require expiry and CVV but not a postal code; each extra key
        // must match what the entry activity reads.
        scanIntent.putExtra("com.haivo.cardentry.requireExpiry", true);
        scanIntent.putExtra("com.haivo.cardentry.requireCVV", true);
        scanIntent.putExtra("com.haivo.cardentry.requirePostalCode", false);
        startActivityForResult(scanIntent, MY_ENTRY_REQUEST_CODE);
    }

    /**
     * Keeps the entered card in mCreditCard before the save request, because the success handler
     * writes the preview into that same object.
     */
    private void processCreditCard(Card card) {
        mCreditCard = new PaymentCard(
                card.getCardNumber(),
                card.getExpiryMonth(),
                card.getExpiryYear(),
                card.getCvv()
        );
        saveCardToServer(mCreditCard);
    }

    /**
     * Sends the card number, CVV and expiry to the server. On success, the last four digits, card
     * type and has-billing flag are copied onto the session user, which is stored back. The
     * billing also goes into mBillingInfo, and the payment row is redrawn. A response that is not
     * successful shows a dialog asking the user to check the card, and a thrown error shows the
     * error dialog. The progress dialog is hidden on every one of these paths.
     */
    private void saveCardToServer(PaymentCard card) {
        showProgressDialog();

        Action1<CreditCardSaveResponse> onNext = new Action1<CreditCardSaveResponse>() {
            @Override
            public void call(CreditCardSaveResponse response) {
                if (response.isSuccess()) {
                    Billing billing = response.getBilling();
                    User user = mSession.getUser();
                    user.setLastfour(billing.getLastfour());
                    user.setCcType(billing.getCcType());
                    user.setHasBillinginfo(billing.hasBillinginfo());
                    mSession.setUser(user);
                    mUser = user;

                    // This preview is what onSaveInstanceState writes for the card.
                    mCreditCard.setCardPreview(billing);
                    mBillingInfo.setBilling(billing);
                    // Set before initPaymentInfo so that it, and the initButtons call inside it,
                    // switch to the order state.
                    hasNewlyVerifiedCard = true;
                    initPaymentInfo();
                } else {
                    DialogFactory.showDialog(getActivity(), R.string.shrug_emoji, R.string
                            .please_verify_your_credit_card_information);
                }
                hideProgressDialog();
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LogUtil.logError(GiftCheckoutFragment.class,
                        "Failed saving CreditCard", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
                hideProgressDialog();
            }
        };

        Subscription subscription = mApiClient.saveCreditCard(
                card.getCardNumber(),
                card.getCvv(),
                card.getExpiry())
                .subscribe(onNext, onError);
        addSubscription(subscription);
    }

    /**
     * Only moves from the add-payment state to the order state; no branch here brings the
     * add-payment button back.
     */
    private void initButtons() {
        if (hasNewlyVerifiedCard || hasVerifedCard()) {
            mBtnAddpayment.setVisibility(View.GONE);
            mBtnOrderGift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the product thumbnail through mGlider and sets the name; the header stays as inflated
     * when there is no product.
     */
    private void initHeader() {
        if (mProductDetail != null) {
            String previewURL = mProductDetail.getThumbUrl();
            String itemTitle = mProductDetail.getName();

            mGlider.load(previewURL).into(mPreviewImage);
            mItemTitle.setText(itemTitle);
        }
    }

    /**
     * Reports only positive totals, converting the integer total to a double without changing its
     * unit.
     */
    private void trackRevenue() {
        if (mTotalAmount > 0) {
            double amount = Double.valueOf(mTotalAmount);
            mMarketingHandler.trackGiftPurchase(getContext(), amount);
        }
    }

    /**
     * Asks the server for billing info for the chosen product, recipients, promo code and delivery
     * date. Only the returned price is copied into mBillingInfo, and the delivery section and
     * totals are then redrawn from it. mDeliveryDate must be set before the call; the Done handler
     * sets it just before calling.
     */
    protected void updateBillingInfo() {
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_saving_credit_card_info));
        Action1<GiftBillingInfoResponse> onNext = new Action1<GiftBillingInfoResponse>() {
            @Override
            public void call(GiftBillingInfoResponse response) {
                LogUtil.logDebug(GiftCheckoutFragment.class, "Got billing info"
                        + response);
                hideProgressDialog();

                mBillingInfo.setPrice(response.getPrice());
                // The delivery section is redrawn before the totals. initTotal recomputes every
                // amount from the new price and writes the new confirmed total into the billing
                // info.
                initDeliveryDatesLayout();
                initTotal();
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                hideProgressDialog();
                LogUtil.logError(GiftCheckoutFragment.class,
                        "Failed getting GiftBillingInfo", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }
        };

        Date deliveryDate = mDeliveryDate.getDate();
        Subscription subscription = mApiClient.getGiftBillingInfo(mProductDetail,
                mRecipients, mPromoCode, deliveryDate)
                .subscribe(onNext, onError);
        addSubscription(subscription);
    }

    /**
     * When animation is turned off, an empty Animation with zero duration makes the fragment
     * appear and leave at once; otherwise the default transition from the superclass is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if(!mShouldAnimateTransition){
            animation = new Animation() {
                // do nothing
            };
            animation.setDuration(0);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return animation;
    }
    //endregion

    //region Super methods
    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_gift_checkout, container, false);

        // The arguments must be unpacked before initView, because every init method reads
        // mBillingInfo, mProductDetail or mRecipients.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBillingInfo = Parcels.unwrap(bundle.getParcelable(BILLING_INFO_BUNDLE_KEY));
            mProductDetail = Parcels.unwrap(bundle.getParcelable(PRODUCT_DETAIL_BUNDLE_KEY));
            mRecipients = Parcels.unwrap(bundle.getParcelable(RECIPIENT_BUNDLE_KEY));
            mCardMessage = bundle.getString(CARD_MESSAGE_BUNDLE_KEY);
            mPromoCode = bundle.getString(PROMO_CODE_BUNDLE_KEY);
            mShouldAnimateTransition = bundle.getBoolean(SHOULD_ANIMATE_BUNDLE_KEY);
        }

        initView(inflater, container, view);

        return view;
    }

    @Override
    protected String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.order_summary);
    }
    //endregion

    //region Protected Methods
    protected void launchPostCheckOut() {
        // Posts the purchase success event on the bus after the order succeeds; being protected,
        // it can be overridden by subclasses to react differently.
        mBus.post(new SynergyBusClasses.CardPurchaseSuccessfulEvent(0));
    }
    //endregion
}
