/*
 * Drives Braintree payments for one drawer activity. It fetches a client token from the server and
 * builds a BraintreeFragment from it. It then starts Google Pay, PayPal or card tokenization when
 * the matching event-bus event arrives. The three click handlers act only on payloads whose id
 * equals the identity hash of this manager's activity. If such a click arrives for a registered
 * user before any fragment exists, it is saved as a pending request and replayed once the token
 * fetch succeeds. Created nonces are posted back on the bus, and the payment type, token and
 * Google Pay flags are persisted through static preference helpers.
 */
package com.pelvobex.cardslib.misc.payment;

import android.os.Build;
import android.text.TextUtils;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ResponseSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.checkout.models.PaymentCard;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.network.responses.billing.BillingPaymentTokenResponse;

import java.util.List;

import javax.inject.Inject;

public class PaymentManager
        implements com.braintreepayments.api.interfaces.BraintreeCancelListener, com.braintreepayments.api.interfaces.BraintreeErrorListener, PaymentMethodNonceCreatedListener  {
    /**
     * Filled by the component's inject call in the constructor; PaymentManagerInjector can also
     * set it. The constructor reads it and the other injected fields right after injection.
     */
    @SuppressWarnings("unused")
    @Inject SincerelyApiClient api;
    @SuppressWarnings("unused") @Inject com.squareup.otto.Bus eventBus;
    @SuppressWarnings("unused") @Inject AppPreferences appConfig;
    /**
     * Null until a token fetch succeeds, and again after a detach or a failed creation. The click
     * handlers check for null here to decide whether to queue a request.
     */
    private BraintreeFragment braintreeFragment;
    private BaseDrawerActivity activity;
    /**
     * Holds the latest Braintree Google Pay readiness answer; it stays false until one arrives.
     */
    private boolean paymentReady;

    /**
     * Each pending flag is paired with the request below it. A queued click sets both together,
     * and a replay or reset clears both together.
     */
    private boolean googlePayPending = false;
    private GooglePaymentRequest googlePayRequest = null;

    private boolean payPalPending = false;
    private PayPalRequest payPalRequest = null;

    private boolean cardPending = false;
    private CardBuilder cardBuilder = null;

    private GooglePayReadinessChecker readinessChecker = null;


    /**
     * Injection must come first, because the bus registration and the appConfig check below read
     * injected fields. Unregistered users get no token fetch; instead the token is cleared, type
     * 1924 is stored and Google Pay is disabled.
     */
    public PaymentManager(BaseDrawerActivity activity) {
        this.activity = activity;
        SincerelyApp.getInstance().getComponent().inject(this);

        eventBus.register(this);

        checkGooglePayReadiness();

        if(appConfig.isUserRegistered()) {
            fetchClientToken();
        } else {
            storeSnapiToken(null);
            setLastPaymentType(1924);
            PaymentManager.setGooglePayEnabled(false);
        }

    }

    /**
     * Drops queued clicks of all three kinds. Every token fetch outcome calls this, so a queued
     * request is replayed at most once.
     */
    private void resetPendingPayment() {
        googlePayPending = false;
        googlePayRequest = null;

        payPalPending = false;
        payPalRequest = null;

        cardPending = false;
        cardBuilder = null;
    }

    public boolean getPaymentReady() {
        return paymentReady;
    }

    /**
     * Shows loading, then asks the server for a Braintree client token. On success,
     * createBraintreeFragment hides the loading indicator; each failure path hides it itself.
     */
    public void fetchClientToken() {
        activity.showLoading();
        api.loadPaymentToken().subscribe(new ResponseSubscriber<BillingPaymentTokenResponse>() {
            @Override
            public void onFailure(Throwable t) {
                // t can be null here. The crash report is then skipped, but the cleanup still runs
                // and the dialog shows the generic error message.
                if(t != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("BrainTree Crash", "InitBrainTreeToken onFailure");
                    Exception exception = new Exception(new Throwable("InitBrainTreeToken onFailure", t));
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                activity.hideLoading();
                resetPendingPayment();
                storeSnapiToken(null);
                setLastPaymentType(1924);
                Dialogs.showMessage(activity, ResourceHelper.getString(AppResources.Strings.errorTitle),
                        t != null && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : ResourceHelper.getString(AppResources.Strings.errorMessage));
                CrashLogger.logDebug("initBrainTreeToken", t != null && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : ResourceHelper.getString(AppResources.Strings.errorMessage));
            }

            @Override
            public void onSuccess(BillingPaymentTokenResponse billingPaymentTokenResponse) {
                if(billingPaymentTokenResponse.isSuccess()) {
                    storeSnapiToken(billingPaymentTokenResponse.getToken());
                    createBraintreeFragment(billingPaymentTokenResponse.getToken());

                    // At most one queued request is replayed, checked in the order Google Pay,
                    // card, PayPal. If fragment creation failed, the field is null and the queue
                    // is simply dropped by the reset below.
                    if(braintreeFragment!=null) {
                        if(googlePayPending && googlePayRequest!=null) {
                            com.braintreepayments.api.GooglePayment.requestPayment(braintreeFragment, googlePayRequest);
                            googlePayPending = false;
                            googlePayRequest = null;
                        }
                        else if(cardPending && cardBuilder!=null) {
                            com.braintreepayments.api.Card.tokenize(braintreeFragment, cardBuilder);
                            cardPending = false;
                            cardBuilder = null;
                        }
                        else if(payPalPending && payPalRequest!=null) {
                            com.braintreepayments.api.PayPal.requestBillingAgreement(braintreeFragment, payPalRequest);
                            payPalPending = false;
                            payPalRequest = null;
                        }
                    }

                    // Clears anything not replayed above. For example, if both a Google Pay and a
                    // PayPal click were queued, only Google Pay runs and PayPal is discarded here.
                    resetPendingPayment();

                } else {
                    if(billingPaymentTokenResponse!=null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("BrainTree Crash", "InitBrainTreeToken onSuccess billingPaymentTokenResponse.isSuccess() = false");
                        Exception exception = new Exception(new Throwable("InitBrainTreeToken onSuccess billingPaymentTokenResponse.isSuccess() = false getMessage() " + billingPaymentTokenResponse.getMessage() + " getReference() " + billingPaymentTokenResponse.getReference()));
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    resetPendingPayment();
                    storeSnapiToken(null);
                    setLastPaymentType(1924);

                    activity.hideLoading();
                    Dialogs.showMessage(activity, ResourceHelper.getString(AppResources.Strings.errorTitle), ResourceHelper.getString(AppResources.Strings.errorMessage));
                }
            }
        });
    }

    /**
     * Unregisters the listeners the old fragment reports, so it no longer calls back into this
     * manager. Any exception is printed and ignored so that detaching still goes on.
     */
    private void removeFragmentCallbacks() {
        try {
            if(braintreeFragment != null) {
                List<BraintreeListener> list = braintreeFragment.getListeners();
                if(list != null && !list.isEmpty()) {
                    for(int i=0; i<list.size(); i++) {
                        braintreeFragment.removeListener(list.get(i));
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From API 24, commitNow removes the fragment synchronously. Older versions commit and then
     * flush pending transactions. Either way the fragment is gone before a replacement is created.
     */
    private void detachBraintreeFragment() {
        removeFragmentCallbacks();
        if(braintreeFragment!=null) {
            if(Build.VERSION.SDK_INT>=24) {
                activity.getSupportFragmentManager().beginTransaction()
                        .remove(braintreeFragment)
                        .commitNow();
            } else {
                activity.getSupportFragmentManager().beginTransaction()
                        .remove(braintreeFragment)
                        .commit();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            braintreeFragment = null;
        }
    }

    /**
     * Replaces any existing fragment with one built from the token. This class receives its nonce,
     * cancel and error callbacks, and the fragment is asked about Google Pay readiness. If
     * newInstance throws InvalidArgumentException, the field stays null after the detach, so later
     * clicks from registered users queue again and refetch.
     */
    private void createBraintreeFragment(String brainTreeAuth) {
        activity.hideLoading();
        try {
            detachBraintreeFragment();
            braintreeFragment = BraintreeFragment.newInstance(activity, brainTreeAuth);
            braintreeFragment.addListener(this);
            observeGooglePayReadiness(braintreeFragment);
        } catch(InvalidArgumentException e) {
            CrashLogger.logDebug("initNonceCreatedListener", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * When Braintree answers, the answer is stored as the Google Pay enabled flag and the Wallet
     * readiness check is rerun. Subscribers are told through a Toggle payload, and paymentReady is
     * set to the same value.
     */
    private void observeGooglePayReadiness(BraintreeFragment fragment) {
        com.braintreepayments.api.GooglePayment.isReadyToPay(fragment, new BraintreeResponseListener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                setGooglePayEnabled(aBoolean);
                if(readinessChecker!=null) {
                    readinessChecker.checkReadiness();
                } else {
                    checkGooglePayReadiness();
                }
                eventBus.post(new Payloads.Toggle(aBoolean));
                paymentReady = aBoolean;
            }
        });
    }
    @SuppressWarnings("unused")
    private void checkGooglePayReadiness() {
        new GooglePayReadinessChecker(activity).checkReadiness();
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void GetNonceFromCreditCard(Payloads.CardSelection payload){
        if(payload != null && activity != null && payload.getIndex() == System.identityHashCode(activity)) { //hashCode is used for distinction between activities
            PaymentCard cardData = payload.getCard();

            CardBuilder cardBuilder = new CardBuilder()
                    .cardNumber(cardData.getCardNumber())
                    .expirationMonth(cardData.getExpirationMonth(true))
                    .expirationYear(cardData.getExpirationYear())
                    .cvv(cardData.getCvv());

            // With no fragment and a registered user, the card is queued and a token fetch is
            // started; the fetch's success handler then tokenizes it.
            if(braintreeFragment==null && appConfig.isUserRegistered()) {
                cardPending = true;
                PaymentManager.this.cardBuilder = cardBuilder;
                fetchClientToken();
            } else {
                com.braintreepayments.api.Card.tokenize(braintreeFragment, cardBuilder);
                cardPending = false;
                PaymentManager.this.cardBuilder = null;
            }
        }
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void onPayPalClickedEvent(Payloads.IdHolder ih) {
        if(ih != null && activity != null && ih.getId() == System.identityHashCode(activity)) { //hashCode is used for distinction between activities
            PayPalRequest req;
            // The PayPal locale is GB for the FCUK brand and US for every other brand.
            if(AppInfoHolder.getInstance().getAppInfo().getBrand()== AppInfo.Brand.FCUK) {
                req = new PayPalRequest().localeCode("GB");
            } else {
                req = new PayPalRequest().localeCode("US");
            }
            if(braintreeFragment == null  && appConfig.isUserRegistered()){
                payPalPending = true;
                payPalRequest = req;
                fetchClientToken();
            } else {
                com.braintreepayments.api.PayPal.requestBillingAgreement(braintreeFragment, req);
                payPalPending = false;
                payPalRequest = null;
            }
        }
    }

    @SuppressWarnings("unused")
    @com.squareup.otto.Subscribe
    public void onGooglePayClickedEvent(Payloads.NameCount nc) {
        if(nc != null && activity != null && nc.getCount() == System.identityHashCode(activity)) { //hashCode is used for distinction between activities
            GooglePaymentRequest req;
            // The status is always final. The currency is GBP for the FCUK brand and USD
            // otherwise, so a name of 12.50 becomes a final 12.50 GBP or USD total.
            if(AppInfoHolder.getInstance().getAppInfo().getBrand()== AppInfo.Brand.FCUK) {
                req = new GooglePaymentRequest()
                    .transactionInfo(TransactionInfo.newBuilder()
                            .setTotalPrice(nc.getName())
                            .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                            .setCurrencyCode("GBP").build());
            } else {
                req = new GooglePaymentRequest()
                    .transactionInfo(TransactionInfo.newBuilder()
                            .setTotalPrice(nc.getName())
                            .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                            .setCurrencyCode("USD").build());
            }
            if(braintreeFragment == null  && appConfig.isUserRegistered()){
                googlePayPending = true;
                googlePayRequest = req;
                fetchClientToken();
            } else {
                com.braintreepayments.api.GooglePayment.requestPayment(braintreeFragment, req);
                googlePayPending = false;
                googlePayRequest = null;
            }
        }
    }

    /**
     * The nonce's type label decides which payment type code is stored, ignoring case. Any label
     * other than Google Pay or PayPal counts as a card.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Example: a label of PAYPAL matches the second test and stores 5964, while a label of
        // Visa falls through and stores 4839.
        String type = paymentMethodNonce.getTypeLabel();
        if(type.equalsIgnoreCase("Google pay")) {
            setLastPaymentType(3231);
        } else if(type.equalsIgnoreCase("PayPal")) {
            setLastPaymentType(5964);
        } else {
            setLastPaymentType(4839);
        }
        // Subscribers read the nonce as the pair's second value.
        eventBus.post(new Payloads.LabelPair(paymentMethodNonce.getDescription(), paymentMethodNonce.getNonce()));
    }


    @Override
    public void onCancel(int requestCode) {
        activity.hideLoading();
    }

    @Override
    public void onError(Exception error) {
        if(error != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("BrainTree Crash", "BrainTreeFragment onError");
            Exception exception = new Exception(new Throwable("BrainTreeFragment onError error.getMessage() " + error.getMessage(), error));
            FirebaseCrashlytics.getInstance().recordException(exception);
            CrashLogger.logDebug("BrainTree onError", error.getMessage());
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("BrainTree Crash", "BrainTreeFragment onError");
            Exception exception = new Exception(new Throwable("BrainTreeFragment onError"));
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        activity.hideLoading();
        Dialogs.showErrorMessage(activity, error != null ? error.getMessage() : " BrainTreeFragment onError = null ");
    }

    @SuppressWarnings("UnusedParameters")
    @com.squareup.otto.Subscribe
    public void onInitBrainTreeTokenEvent(Payloads.BrainTreeTokenRequest event) {
        fetchClientToken();
    }

    /**
     * Stores a payment type code: 3231 Google Pay, 4839 card, 5964 PayPal, or 1924 for none.
     */
    public static void setLastPaymentType(int paymentTypeId) {
        PrefsHelper.putIntSync("last_payment_type", paymentTypeId);
    }

    public static int getLastPaymentType() {
        // A stored -1 is reported as 1924, so callers get the none code for it.
        int paymentTypeId = PrefsHelper.getInt("last_payment_type");
        if(paymentTypeId == -1) {
            // 1924 marks that no known payment type was chosen
            paymentTypeId = 1924;
        }
        return paymentTypeId;
    }

    /**
     * Reads the raw preference. Any type other than the three above, including 1924, gives an
     * empty string.
     */
    public static String getLastPaymentTypeName() {
        String name = "";
        int id = PrefsHelper.getInt("last_payment_type");
        // Example: after a PayPal nonce stores 5964, this returns paypal; after a failed token
        // fetch stores 1924, it returns the empty string.
        switch (id) {
            case 5964:
                name = "paypal";
                break;
            case 3231:
                name = "google_pay";
                break;
            case 4839:
                name = "credit_card";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * No sentinel substitution here; only the three payment types count as known.
     */
    public static boolean hasKnownPaymentType() {
        int id = PrefsHelper.getInt("last_payment_type");
        return id == 5964 || id == 3231 || id == 4839;
    }

    /**
     * A null or empty token removes the key instead of storing an empty string; the failure paths
     * above rely on this to clear the token.
     */
    public static void storeSnapiToken(String token) {
        if(TextUtils.isEmpty(token)) {
            PrefsHelper.remove("snapi_token");
        } else {
            PrefsHelper.putStringCommit("snapi_token", token);
        }
    }

    public static String getSnapiToken() {
        return PrefsHelper.getString("snapi_token");
    }

    /**
     * Written by GooglePayReadinessChecker from the Wallet answer; the read below gives false
     * until a value is written.
     */
    public static void setReadyToGooglePay(boolean ready) {
        PrefsHelper.putBooleanSync("ready_to_google_pay", ready);
    }

    public static boolean isReadyToGooglePay() {
        return PrefsHelper.getBoolean("ready_to_google_pay", false);
    }

    /**
     * Written from Braintree's readiness answer, and set false for unregistered users in the
     * constructor; the read below gives false until a value is written.
     */
    public static void setGooglePayEnabled(boolean enabled) {
        PrefsHelper.putBooleanSync("google_pay_enabled", enabled);
    }

    public static boolean isGooglePayEnabled() {
        return PrefsHelper.getBoolean("google_pay_enabled", false);
    }
}
