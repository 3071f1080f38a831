/*
 * Turns card, PayPal and Google Pay requests that arrive as Otto bus events into Braintree payment
 * nonces, and records which kind was used. The constructor registers on the bus and, for a
 * logged-in user, fetches a client token; the token response builds the BraintreeFragment. A click
 * that arrives before any fragment exists is parked in a pending slot and replayed when the token
 * arrives. Nonce, cancel and error callbacks from the fragment come back to this object and become
 * FirstSecond or ClearEvent posts. Static helpers keep the last payment type, the Google Pay flags
 * and the token in SharedPrefs, and share one GooglePayChecker across instances.
 */
package com.pelvobex.lib.misc.payment;

import android.os.Build;
import android.text.TextUtils;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.cardslib.activities.BaseDrawerActivity;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.misc.holder.ScreenModels.CardHolder;
import com.pelvobex.lib.misc.holder.ScreenModels.EnabledHolder;
import com.pelvobex.lib.misc.holder.ScreenModels.FirstSecond;
import com.pelvobex.lib.misc.holder.ScreenModels.NoticeState;
import com.pelvobex.lib.misc.holder.ScreenModels.ValueBox;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.EventWrappers.ClearEvent;
import com.pelvobex.lib.screens.checkout.models.PaymentCard;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.libcommons.network.responses.billing.BillingPaymentTokenResponse;

import javax.inject.Inject;

import rx.Subscriber;

public class BraintreePaymentHandler implements com.braintreepayments.api.interfaces.BraintreeCancelListener, com.braintreepayments.api.interfaces.BraintreeErrorListener, PaymentMethodNonceCreatedListener {

    /**
     * Filled by the component injection in the constructor; PaymentHandlerInjector can overwrite
     * these fields afterwards.
     */
    @Inject
    com.squareup.otto.Bus bus;
    @Inject
    com.pelvobex.lib.network.ApiClient networkApi;
    @Inject
    AppPrefs appConfig;
    @Inject
    DropInRequest dropInRequest;

    private BaseDrawerActivity activity;
    /**
     * Null until a token response arrives and BraintreeFragment.newInstance succeeds; the click
     * handlers treat null as the signal to park their request and fetch a token.
     */
    private BraintreeFragment braintreeFragment;
    private boolean googlePayReady;

    // Saved GooglePaymentRequest while no Token is retrieved
    private boolean googlePayPending = false;
    /**
     * Each pending flag is set and cleared together with its request, and the replay in
     * handleTokenResponse requires both to be present.
     */
    private GooglePaymentRequest pendingGooglePayRequest = null;
    // Saved PayPalRequest while no Token is retrieved
    private boolean payPalPending = false;
    private PayPalRequest pendingPayPalRequest = null;
    // Saved CardBuilder while no Token is retrieved
    private boolean cardPending = false;
    private CardBuilder pendingCardBuilder = null;
    /**
     * Static, so every handler shares the checker created by the latest constructor call, and the
     * static saveLastPaymentType can reach it.
     */
    private static GooglePayChecker googlePayChecker;

    public BraintreePaymentHandler(BaseDrawerActivity activity) {
        this.activity = activity;
        // Injection must run first: bus, networkApi, appConfig and dropInRequest stay null until
        // it does, and bus.register needs bus.
        GiftsManager.getInstance().getComponent().inject(this);
        bus.register(this);
        // Clears the stored device readiness before the asynchronous check answers, so a value
        // left from earlier is not read in the meantime.
        setReadyToGooglePay(false);
        startGooglePayCheck();
        // Without a login no token is requested: the stored token is removed, Braintree's Google
        // Pay flag is turned off and the last payment type becomes 1924.
        if (appConfig.isLoggedIn()) {
            requestClientToken();
        } else {
            setSnapiToken((String) null);
            setGooglePayEnabled(false);
            saveLastPaymentType(1924);
        }
    }

    public BraintreeFragment getBraintreeFragment() {
        return braintreeFragment;
    }

    /**
     * Drops all three parked requests; it runs after every token response, success or error, so a
     * parked request is replayed at most once.
     */
    private void resetPendingRequests() {
        googlePayPending = false;
        pendingGooglePayRequest = null;

        payPalPending = false;
        pendingPayPalRequest = null;

        cardPending = false;
        pendingCardBuilder = null;
    }

    /**
     * Starts a new token request on each call; several clicks made before the first response each
     * start their own request.
     */
    public void requestClientToken() {
        networkApi.getBillingPaymentToken().subscribe(new Subscriber() {
            @Override
            public void onNext(Object billingPaymentTokenResponse) {
                handleTokenResponse((BillingPaymentTokenResponse) billingPaymentTokenResponse);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed token fetch discards whatever click was parked, so the user has to
                // click again.
                resetPendingRequests();
                Logger.logDebug("initBrainTreeToken", e.getMessage());
            }

            private void handleTokenResponse(BillingPaymentTokenResponse response) {
                // The fragment must exist before the replay below, and dropInRequest receives the
                // same token for drop-in flows.
                initBraintreeFragment(response.getToken());
                setSnapiToken(response.getToken());
                bus.post(new EventWrappers.RefreshEvent());
                dropInRequest.clientToken(response.getToken());
                dropInRequest.collectDeviceData(true);
                // Send the request that was waiting for the token
                if (braintreeFragment != null) {
                    // Only one parked request is replayed, checked in the order Google Pay, card,
                    // PayPal; if several were parked, the reset below drops the rest.
                    if (googlePayPending && pendingGooglePayRequest != null) {
                        GooglePayment.requestPayment(braintreeFragment, pendingGooglePayRequest);
                        googlePayPending = false;
                        pendingGooglePayRequest = null;
                    } else
                    if (cardPending && pendingCardBuilder != null) {
                        com.braintreepayments.api.Card.tokenize(braintreeFragment, pendingCardBuilder);
                        cardPending = false;
                        pendingCardBuilder = null;
                    } else
                    if (payPalPending && pendingPayPalRequest != null) {
                        com.braintreepayments.api.PayPal.requestBillingAgreement(braintreeFragment, pendingPayPalRequest);
                        payPalPending = false;
                        pendingPayPalRequest = null;
                    }
                }
                // Also clears the slots when the fragment could not be built, so a failed
                // newInstance leaves nothing waiting.
                resetPendingRequests();
            }
        });
    }

    /**
     * Builds the fragment from the token and registers this handler for nonce, cancel and error
     * callbacks; on InvalidArgumentException the braintreeFragment field keeps its previous value.
     */
    private void initBraintreeFragment(String token) {
        try {
            braintreeFragment = BraintreeFragment.newInstance(activity, token);
            braintreeFragment.addListener(this);
            checkGooglePayReadiness(braintreeFragment);
        } catch (InvalidArgumentException e) {
            Logger.logDebug("initNonceCreatedListener", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks Braintree whether Google Pay can be used with this fragment, stores the answer as
     * google_pay_enabled, reruns the device-level wallet check and posts the answer as an
     * EnabledHolder.
     */
    private void checkGooglePayReadiness(BraintreeFragment braintreeFragment) {
        GooglePayment.isReadyToPay(braintreeFragment, new BraintreeResponseListener<Boolean>() {
            @Override
            public void onResponse(Boolean googlePayReady) {
                setGooglePayEnabled(googlePayReady);
                BraintreePaymentHandler.this.googlePayReady = googlePayReady;
                if (googlePayChecker != null) {
                    googlePayChecker.checkIsReadyToPay();
                }
                bus.post(new EnabledHolder(googlePayReady));
            }
        });
    }

    /**
     * Replaces the shared checker with one bound to this activity and starts the device-level
     * query, whose answer lands in ready_to_google_pay.
     */
    private void startGooglePayCheck() {
        googlePayChecker = new GooglePayChecker(activity);
        googlePayChecker.checkIsReadyToPay();
    }

    /**
     * Otto calls this for each CardHolder post; the card fields are copied into a CardBuilder,
     * which is tokenized or parked by the rule below.
     */
    @com.squareup.otto.Subscribe
    public void GetNonceFromCreditCard(CardHolder holder) {
        PaymentCard card = holder.getCard();
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(card.getCardNumber())
                .expirationMonth(card.getExpirationMonth(true))
                .expirationYear(card.getExpirationYear())
                .cvv(card.getCvv())
                .validate(false);

        // All three click handlers follow the same rule: with no fragment and a logged-in user the
        // request waits for requestClientToken; otherwise it goes straight to the current fragment
        // and any parked request of the same kind is cleared.
        if (braintreeFragment==null && appConfig.isLoggedIn()) {
            cardPending = true;
            pendingCardBuilder = cardBuilder;
            requestClientToken();
        } else {
            com.braintreepayments.api.Card.tokenize(braintreeFragment, cardBuilder);
            cardPending = false;
            pendingCardBuilder = null;
        }
    }

    @com.squareup.otto.Subscribe
    public void onPayPalClickedEvent(NoticeState holder) {

        // The NoticeState payload is not read; each click sends a billing agreement request with a
        // fixed US locale and display name.
        PayPalRequest request = new PayPalRequest()
                .localeCode("US")
                .displayName("Example Shop");

        if (braintreeFragment==null && appConfig.isLoggedIn()) {
            payPalPending = true;
            pendingPayPalRequest = request;
            requestClientToken();
        } else {
            com.braintreepayments.api.PayPal.requestBillingAgreement(braintreeFragment, request);
            payPalPending = false;
            pendingPayPalRequest = null;
        }
    }

    @com.squareup.otto.Subscribe
    public void onGooglePayClickedEvent(ValueBox holder) {

        // The holder's value becomes the final total price, in US dollars.
        GooglePaymentRequest request = new GooglePaymentRequest()
                .transactionInfo(TransactionInfo.newBuilder()
                        .setTotalPrice(holder.getValue())
                        .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                        .setCurrencyCode("USD")
                        .build());

        if (braintreeFragment==null && appConfig.isLoggedIn()) {
            googlePayPending = true;
            pendingGooglePayRequest = request;
            requestClientToken();
        } else {
            GooglePayment.requestPayment(braintreeFragment, request);
            googlePayPending = false;
            pendingGooglePayRequest = null;
        }

    }

    /**
     * Braintree calls this when a tokenize flow succeeds; the nonce's type label, compared
     * case-insensitively, picks the code saved as the last payment type.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        String type = paymentMethodNonce.getTypeLabel();
        if (type.equalsIgnoreCase("Google pay")) {
            saveLastPaymentType(3231);
        } else if (type.equalsIgnoreCase("PayPal")) {
            saveLastPaymentType(5964);
        } else {
            // Any label other than the two above is saved as the card code.
            saveLastPaymentType(4839);
        }
        // Subscribers receive the nonce and its description as a FirstSecond pair.
        bus.post(new FirstSecond(paymentMethodNonce.getNonce(), paymentMethodNonce.getDescription()));
    }

    @Override
    public void onCancel(int i) {
        activity.hideLoading();
    }

    /**
     * Any Braintree error hides loading, shows the message in a dialog and posts ClearEvent.
     */
    @Override
    public void onError(Exception e) {
        Logger.logDebug("BrainTree onError", e.getMessage());
        activity.hideLoading();
        DialogUtils.showErrorMessage(activity, e.getMessage());
        bus.post(new ClearEvent());
    }

    // Payment types: 3231 Google Pay, 4839 card, 5964 PayPal, 1924 none
    public static void saveLastPaymentType(int type) {
        // Written synchronously so getLastPaymentType sees the new code at once. Then, when a
        // checker exists and the prefs hold an entry under the Build.USER key, the Google Pay
        // readiness query reruns.
        SharedPrefs.putIntSync("last_payment_type", type);
        if (googlePayChecker!=null && SharedPrefs.contains(Build.USER)) {
            googlePayChecker.checkIsReadyToPay();
        }
    }
    /**
     * ready_to_google_pay holds the device-level answer from GooglePayChecker, while
     * google_pay_enabled holds Braintree's answer; both read as false until written.
     */
    public static void setReadyToGooglePay(boolean state) {
        SharedPrefs.putBoolean("ready_to_google_pay", state);
    }
    public static void setGooglePayEnabled(boolean enabled) {
        SharedPrefs.putBoolean("google_pay_enabled", enabled);
    }
    public static boolean isReadyToGooglePay() {
        return SharedPrefs.getBoolean("ready_to_google_pay", false);
    }
    public static boolean isGooglePayEnabled() {
        return SharedPrefs.getBoolean("google_pay_enabled", false);
    }
    public static int getLastPaymentType() {
        // A stored -1 is reported as 1924; any other stored value is returned unchanged.
        int type = SharedPrefs.getInt("last_payment_type");
        if (type==-1) return 1924;
        else return type;
    }
    public static String getLastPaymentTypeName() {
        // Reads the raw stored value, so 1924, -1 and unknown codes all take the default branch.
        int type = SharedPrefs.getInt("last_payment_type");
        switch (type) {
            case 5964:
                return "paypal";
            case 4839:
                return "credit_card";
            case 3231:
                return "google_pay";
                default:
                return "";
        }
    }
    public static boolean hasLastPaymentType() {
        int type = SharedPrefs.getInt("last_payment_type");
        // True only for the three payment codes; 1924, -1 and any other value give false.
        return type == 3231
                || type == 4839
                || type == 5964;
    }
    public static void setSnapiToken(String snapiToken) {
        // Null or empty input removes the stored token instead of writing it, which is how the
        // logged-out constructor path clears it.
        if (TextUtils.isEmpty(snapiToken)) {
            SharedPrefs.removeSync("snapi_token");
        } else SharedPrefs.putStringCommitAlt("snapi_token", snapiToken);
    }

}
