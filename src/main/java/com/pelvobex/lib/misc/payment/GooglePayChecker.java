/*
 * Asks Google Pay, in the production environment, whether this device can pay by card, and stores
 * the answer through BraintreePaymentHandler.setReadyToGooglePay. Each call to checkIsReadyToPay
 * builds a fresh PaymentsClient and a fresh request from the Google Pay API 2.0 JSON assembled by
 * the static builders below. The answer arrives asynchronously in the completion listener.
 */
package com.pelvobex.lib.misc.payment;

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

public class GooglePayChecker {

    private Activity activity;

    public GooglePayChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Safe to call repeatedly; BraintreePaymentHandler runs it after construction, after
     * Braintree's own readiness check and from saveLastPaymentType.
     */
    public void checkIsReadyToPay() {

        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();

        PaymentsClient walletClient =
                Wallet.getPaymentsClient(activity, walletOptions);

        JSONObject isReadyToPayJson = buildPaymentsRequest();
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());

        Task<Boolean> task = walletClient.isReadyToPay(request);
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    // If the task failed with ApiException, the empty catch leaves the stored
                    // readiness at its previous value, which is false right after a handler is
                    // constructed.
                    boolean result = task.getResult(ApiException.class);
                    updateReadyState(result);
                } catch (ApiException e) {
                }
            }
        });
    }

    private void updateReadyState(boolean result) {
        // Stored for isReadyToGooglePay readers; a true result also triggers a read of the last
        // payment type.
        BraintreePaymentHandler.setReadyToGooglePay(result);
        if (result) {
            BraintreePaymentHandler.getLastPaymentType();
        }
    }

    /**
     * Card networks accepted for Google Pay.
     */
    private static JSONArray buildCardNetworks() {
        // The five networks the card method accepts.
        return new JSONArray()
                .put("AMEX")
                .put("DISCOVER")
                .put("JCB")
                .put("MASTERCARD")
                .put("VISA");
    }

    /**
     * Describes the CARD payment method.
     */
    private static JSONObject buildCardPaymentMethod() {
        JSONObject cardPaymentMethod = new JSONObject();
        try {
            cardPaymentMethod
                    .put("type", "CARD");

            // Both arrays go into the parameters object of the CARD method, as the Google Pay
            // request format lays out.
            JSONObject parameters = new JSONObject()
                    .put("allowedAuthMethods", buildAuthMethods())
                    .put("allowedCardNetworks", buildCardNetworks());

            cardPaymentMethod.put("parameters", parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cardPaymentMethod;
    }

    /**
     * Authentication methods accepted for cards.
     */
    private static JSONArray buildAuthMethods() {
        return new JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS");
    }

    /**
     * Builds the JSON for an IsReadyToPayRequest.
     */
    public static JSONObject buildPaymentsRequest() {
        // The result has the shape {apiVersion: 2, apiVersionMinor: 0, allowedPaymentMethods:
        // [card method], existingPaymentMethodRequired: true}.
        JSONObject baseRequest = buildBaseRequest();
        try {
            baseRequest.put("allowedPaymentMethods", new JSONArray()
                    .put(buildCardPaymentMethod()));
            baseRequest.put("existingPaymentMethodRequired", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseRequest;
    }

    private static JSONObject buildBaseRequest() {
        try {
            // The version fields at the root of the request.
            return new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
