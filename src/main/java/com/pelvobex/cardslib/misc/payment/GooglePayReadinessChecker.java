/*
 * Asks the Google Pay production environment whether the device can pay by card, and writes the
 * answer into PaymentManager's stored readiness flag. checkReadiness builds a Wallet payments
 * client and turns the JSON request from the static helpers into an IsReadyToPayRequest. It then
 * handles the answer asynchronously. The JSON request holds a base version object, one CARD method
 * with its auth methods and card networks, and a flag asking for an existing payment method. When
 * the task fails with an ApiException, the stored flag is left as it was.
 */
package com.pelvobex.cardslib.misc.payment;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayReadinessChecker {
    private Activity activity;
    public GooglePayReadinessChecker(Activity activity) {
        this.activity = activity;
    }
    /**
     * Each call makes a new payments client and a new request, so repeated calls are independent
     * and the last answer to arrive wins in the stored flag.
     */
    public void checkReadiness() {
        PaymentsClient paymentsClient =
                Wallet.getPaymentsClient(
                        activity,
                        new Wallet.WalletOptions.Builder()
                                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                                .build());

        IsReadyToPayRequest request =
                IsReadyToPayRequest.fromJson(buildPaymentDataRequest().toString());
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    // On success the boolean answer is passed on; a failure carrying an
                    // ApiException is caught below.
                    boolean result = task.getResult(ApiException.class);
                    handleReadiness(result);
                } catch (ApiException exception) {
                    // readiness stays unchanged when the check fails
                }
            }
        });
    }

    /**
     * The result is persisted through the static PaymentManager setter, so it is shared through
     * preferences rather than held on this object.
     */
    private void handleReadiness(boolean readiness) {
        PaymentManager.setReadyToGooglePay(readiness);
        PaymentManager.getLastPaymentType();
    }

    private static JSONArray getAllowedAuthMethods() {
        return new JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS");
    }

    private static JSONArray getAllowedCardNetworks() {
        return new JSONArray()
                .put("AMEX")
                .put("DISCOVER")
                .put("JCB")
                .put("MASTERCARD")
                .put("VISA");
    }

    /**
     * Builds the single CARD entry: both auth methods and five card networks go under parameters.
     * On a JSONException the object is returned with whatever keys were already set.
     */
    private static JSONObject buildCardPaymentMethod() {
        JSONObject cardPaymentMethod = new JSONObject();
        try {
            cardPaymentMethod.put("type", "CARD");
            cardPaymentMethod.put("parameters", new JSONObject()
                    .put("allowedAuthMethods", getAllowedAuthMethods())
                    .put("allowedCardNetworks", getAllowedCardNetworks())
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardPaymentMethod;
    }

    /**
     * Public and static, so the same request can be built without an Activity. The base object
     * supplies the version, and the card method and existing-method flag are added on top.
     */
    public static JSONObject buildPaymentDataRequest() {
        JSONObject request = buildBaseRequest();
        try {
            request.put("allowedPaymentMethods", new JSONArray().put(buildCardPaymentMethod()));
            request.put("existingPaymentMethodRequired", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Supplies the 2.0 API version pair that the request built above starts from.
     */
    private static JSONObject buildBaseRequest() {
        try {
            return new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
