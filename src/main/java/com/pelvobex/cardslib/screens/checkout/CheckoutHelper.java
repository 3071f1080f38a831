/*
 * Sends a cart or single-card checkout order after collecting Braintree device data, which travels
 * on as the nonce. Each public entry point builds a BraintreeFragment from the PaymentManager
 * token and asks DataCollector for device data. It then forwards its arguments and that result to
 * a private sender, or sends at once with a null nonce if the fragment cannot be created. Each
 * sender checks DealsFacade: with an upsell active it goes through sendPaymentRequest to
 * processMyDealsOrder, otherwise to the client's own order call. No state is kept between calls.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.zalrolix.DealsFacade;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import rx.Observer;

public class CheckoutHelper {

    /**
     * The one shared instance lives in InstanceHolder, which the JVM initializes on first access
     * here, so creation is lazy and happens once even across threads.
     */
    public static CheckoutHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * On success the order goes out from the DataCollector listener, so it is sent asynchronously
     * once device data arrives. On InvalidArgumentException it is sent synchronously with a null
     * nonce. Every other argument is passed through unchanged.
     */
    public void submitCheckout(Fragment fragment, final SincerelyApiClient client, final Observer<OrderConfirmResponse> confirmObserver, final BillingInfoResponse infoResponse, final List<String> items, final String newCustomerId, final String title,
                               final String trackingId, final String body, final String messageType, final String button, final String transactionId,
                               final String paymentToken, final String deviceFingerprint) {

        BraintreeFragment braintreeFragment;
        try {
            braintreeFragment = BraintreeFragment.newInstance(fragment, PaymentManager.getSnapiToken());
            DataCollector.collectDeviceData(braintreeFragment, "YOUR_MERCHANT_ID", new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String nonce) {

                    // The callback parameter is named nonce but carries the collected device data,
                    // which sendCheckout receives in its nonce slot.
                    sendCheckout(client, confirmObserver, infoResponse, items, newCustomerId, title,
                            trackingId, body, messageType, button, transactionId, paymentToken, nonce, deviceFingerprint);
                }
            });
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            // Without a fragment no device data can be collected, so the order still goes out,
            // with null where the device data would be.
            sendCheckout(client, confirmObserver, infoResponse, items, newCustomerId, title,
                    trackingId, body, messageType, button, transactionId, paymentToken, null, deviceFingerprint);
        }
    }

    private void sendCheckout(final SincerelyApiClient client, final Observer<OrderConfirmResponse> confirmObserver,
                               BillingInfoResponse infoResponse, List<String> items,
                               String newCustomerId, String title, String trackingId,
                               String body, String messageType, String button,
                               String transactionId, String paymentToken,
                               String nonce, String deviceFingerprint) {

        // Upsell state picks the backend route. newCustomerId, title, transactionId, paymentToken
        // and deviceFingerprint reach only placeCartOrder; the deals route never receives them.
        if (DealsFacade.getInstance().isUpsellActive()) {
            // Arguments fill sendPaymentRequest's slots by position: trackingId becomes cardTitle,
            // messageType becomes credits and body becomes button.
            sendPaymentRequest(client, infoResponse, confirmObserver, items, trackingId, messageType, body, nonce);
        } else {
            // placeCartOrder is handed the observer itself, unlike the card path, which subscribes
            // the observer to a returned Observable.
            client.placeCartOrder(body, items, nonce, confirmObserver, infoResponse, newCustomerId, title, button, transactionId,
                    paymentToken, trackingId, deviceFingerprint, messageType);
        }
    }

    /**
     * Same device-data-then-send sequence as submitCheckout, for a single card order; the catch
     * path falls back to a null nonce without logging.
     */
    public void submitCardCheckout(Fragment fragment, final SincerelyApiClient client, final BillingInfoResponse infoResponse, final Observer<OrderConfirmResponse> confirmObserver,
                                   final InkCardModel model, final List<String> items, final String sender,
                                   final List<String> senderAddr, final List<String> recipient, final String subject,
                                   final String shipping, final String location, final String occasion, final String userId,
                                   final String messageType, final String button, final String coupon,
                                   final List<String> thumbnails, final List<String> presets, final List<String> stickers,
                                   final String customerId, final String credits, final String shareId, final String template) {
        BraintreeFragment dropInFragment;
        try {
            dropInFragment = BraintreeFragment.newInstance(fragment, PaymentManager.getSnapiToken());
            DataCollector.collectDeviceData(dropInFragment, "YOUR_MERCHANT_ID", new BraintreeResponseListener<String>() {
                @Override
                public void onResponse(String nonce) {

                    sendCardCheckout(client, infoResponse, confirmObserver, model, items, sender, senderAddr, recipient, subject,
                            shipping, location, occasion, userId, messageType, button, coupon,
                            thumbnails, presets, stickers, customerId, credits, shareId, template, nonce);
                }
            });
        } catch (InvalidArgumentException e) {
            sendCardCheckout(client, infoResponse, confirmObserver, model, items, sender, senderAddr, recipient, subject,
                    shipping, location, occasion, userId, messageType, button, coupon,
                    thumbnails, presets, stickers, customerId, credits, shareId, template, null);
        }
    }

    private void sendCardCheckout(final SincerelyApiClient client, final BillingInfoResponse infoResponse, final Observer<OrderConfirmResponse> confirmObserver,
                                  final InkCardModel model, final List<String> items, final String sender,
                                  final List<String> senderAddr, final List<String> recipient, final String subject,
                                  final String shipping, final String location, final String occasion, final String userId,
                                  final String messageType, final String button, final String coupon,
                                  final List<String> thumbnails, final List<String> presets, final List<String> stickers,
                                  final String customerId, final String credits, final String shareId, final String template, String nonce) {

        if (DealsFacade.getInstance().isUpsellActive()) {
            // Here messageType fills cardTitle and shareId fills credits, so an empty shareId
            // makes the bond fall back to the transaction hash. None of the card layout fields are
            // sent on this route.
            sendPaymentRequest(client, infoResponse, confirmObserver, items, messageType, shareId, button, nonce);
        } else {
            // This route never receives the collected nonce; the order result flows to
            // confirmObserver once the returned Observable is subscribed.
            client.processUkFoldedCardOrder(infoResponse, model, items, sender, senderAddr, recipient, subject, shipping, location, occasion,
                    userId, messageType, button, coupon, thumbnails, presets, stickers, customerId, credits, shareId, template)
                    .subscribe(confirmObserver);
        }
    }

    /**
     * Builds the deals order from session and client ids, numeric item ids, the price total, the
     * re-parsed cart JSON and the last payment type name. It then subscribes the observer to
     * processMyDealsOrder.
     */
    private final void sendPaymentRequest(final SincerelyApiClient client, final BillingInfoResponse infoResponse, final Observer<OrderConfirmResponse> confirmObserver,
                                          List<String> items, String cardTitle, String credits, String button, String nonce) {

        String email = DealsFacade.getInstance().getSessionId();
        String password = AppState.getClientId();
        List<Integer> itemList = new ArrayList<Integer>();

        // Every item must be a decimal integer string, for example "42" becomes 42;
        // Integer.valueOf throws NumberFormatException on anything else, and nothing here catches
        // it.
        for (String item: items) {
            itemList.add(Integer.valueOf(item));
        }

        String total = String.valueOf(infoResponse.getPrice().getTotal());
        JSONObject cartObject = null;
        try {
            // The cart is turned into text and parsed back with json-simple so it can be handed on
            // as a JSONObject and serialized with toJSONString.
            cartObject = (JSONObject) new JSONParser().parse(DealsFacade.getInstance().getCartJson().toString());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // CheckoutFlow receives the same parsed object that is serialized just below.
        CheckoutFlow.getInstance().attachCartData(cartObject);


        String cartJson = cartObject.toJSONString();
        // Falls back to the transaction hash when no value was supplied
        String bond = TextUtils.isEmpty(credits) ? infoResponse.getTransactionHash() : credits;
        String nonceType = PaymentManager.getLastPaymentTypeName();
        String webpageId = DealsFacade.getInstance().getSourceTag();
        String device = "Android";
        String serverId = "Android";

        client.processMyDealsOrder(email, password, CheckoutFlow.getInstance().getPcaCode(), cartJson,
                itemList, total, bond, button, nonceType, webpageId, device, serverId, cardTitle, nonce)
                .subscribe(confirmObserver);

    }

    private static final class InstanceHolder {
        private static final CheckoutHelper INSTANCE = new CheckoutHelper();
    }
}
