/*
 * Shared base for upsell screens. It holds the state that subclasses fill in (launch origin,
 * payment method, product, progress dialog, upload request flag and order details) and offers two
 * ways back to the My Deals list. Both return paths dismiss any progress dialog and launch
 * MyDealsListActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing
 * instance in the task. The two paths differ in how they set the PCU-pending flag and in whether
 * they clear the cart.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.payment.PaymentMethod;

import org.json.JSONObject;

abstract public class MDBaseUpsellActivity extends BaseScreenActivity {

    protected boolean fromMyDeals = false;
    protected PaymentMethod paymentType = PaymentMethod.CREDIT_CARD;
    protected UpsellProductType product = UpsellProductType.NORMAL_PRINT;
    protected ProgressDialog progressDialog = null;
    /**
     * Controls the shipping-upsell branch of uploadAndCheckout in MDBaseCheckoutActivity; starts
     * false.
     */
    protected boolean uploadRequested = false;

    /**
     * Sent on as a string to the upload progress screen, or as an empty string when null.
     */
    protected JSONObject orderInfo;

    protected static String resultKey = "result";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Marks PCU as pending and empties the cart before leaving, unlike returnToMyDeals, which
     * keeps the cart and takes the pending flag from its argument.
     */
    public final void finishToMyDealsList() {
        UpsellManager.getInstance().setPcuPending(true);
        UpsellManager.getInstance().clearCart();
        dismissProgress();
        Intent intent1 = new Intent(this, MyDealsListActivity.class);
        intent1.putExtra("INTENT_PARAM_PRODUCT", product);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        overridePendingTransition(R.anim.back_enter, R.anim.common_exit);
    }

    public final void returnToMyDeals(boolean hasPurchasableOffers) {
        UpsellManager.getInstance().setPcuPending(hasPurchasableOffers);
        dismissProgress();
        Intent intent = new Intent(this, MyDealsListActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.back_enter, R.anim.common_exit);
    }

    /**
     * Dismisses the dialog only if it is showing, then drops the reference so a second call does
     * nothing; any Throwable from dismissing is ignored.
     */
    protected void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable e) {

        }
    }
}
