/*
 * Sends the cart held by the MDSelfInkStampCart singleton to the print service for checkout. A
 * successful response becomes an OrderInfo stored in orderInfo, and the outcome is reported
 * through hooks that subclasses override. On success, onOrderLoaded runs before
 * onCheckoutResult(true, ""). On failure, onCheckoutResult(false, ...) runs, and onCheckoutError
 * is added only when no error body came back or the request could not be sent. reloadCheckout
 * repeats the request with both flags false.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.OrderInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class MDSelfInkWalletFragment extends MDBaseFragment {

    /**
     * Static, so one list is shared by every instance of every subclass, and onCreate empties it
     * each time one of them is created.
     */
    public static ArrayList<Object> retainedItems = new ArrayList<>();

    private AsyncTask<String, Void, JSONObject> loadTask;

    protected boolean loadFailed = false;
    protected OrderInfo orderInfo = new OrderInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps orderInfo and loadFailed across configuration changes, because
        // onCreate does not run again for the same retained instance.
        setRetainInstance(true);

        if (retainedItems != null) {
            retainedItems.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        try {
            if (loadTask != null) {
                // Cancelling with interruption stops a pending load from delivering into a view
                // that is being torn down; the null guard makes this a no-op when no task was ever
                // assigned.
                loadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public void requestCheckout(boolean showDialog, boolean shouldShowCashToast) {
        try {

            // The parameters are taken from the cart singleton at call time, so later cart edits
            // need another requestCheckout or reloadCheckout.
            HashMap<String, String> params = MDSelfInkStampCart.getInstance().buildCartParams();

            Logger.d("MockCheckout", params.toString());

            FreePrintsClient.getInstance().postAsyncEdit(params, new FreePrintsClient.ResponseCallback() {
                @Override
                public void onSuccessResult(JSONObject response) {
                    // Conversion and both hooks share one try. If conversion throws,
                    // applyOrderInfo and onOrderLoaded are skipped and orderInfo keeps its
                    // previous value, but the separate try below still reports true.
                    try {
                        orderInfo = OrderInfo.convertResponseToOrderInfo(response);
                        applyOrderInfo(response);
                        onOrderLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        onCheckoutResult(true, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResult(JSONObject errorResponse) {
                    String errorMsg = "";

                    try {
                        if (errorResponse != null) {
                            int error = errorResponse.optInt("error");
                            errorMsg = errorResponse.optString("message");
                            // Codes 10 and 15 finish the host activity when one is attached, and
                            // 15 first drops the stored cart through createCart(null). Code 11 and
                            // any other code take no extra action. Every non-null body then
                            // reaches onCheckoutResult(false, message), where message is "" when
                            // the body has no message key.
                            if (11 == error) {
                                // no extra handling for error 11
                            } else if (10 == error) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else if (15 == error) {
                                // reset the cart
                                MDSelfInkStampCart.createCart(null);

                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        } else {
                            // With no error body, the localized generic failure text is reported,
                            // then onCheckoutError runs. The return keeps the shared
                            // onCheckoutResult call below from firing a second time.
                            loadFailed = true;
                            onCheckoutResult(false, CountryLocale.getStringById(MyDealsResources.MyDealsStrings.requestFailed));
                            onCheckoutError();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        onCheckoutResult(false, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building params or starting the request throws synchronously; it is
            // reported the same way as a null error body.
            e.printStackTrace();
            try {
                loadFailed = true;
                onCheckoutResult(false, CountryLocale.getStringById(MyDealsResources.MyDealsStrings.requestFailed));
                onCheckoutError();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void reloadCheckout() {
        requestCheckout(false, false);
    }

    protected void onCheckoutResult(boolean result, String message) {
    }

    protected void onOrderLoaded(){

    }

    protected void onCheckoutError () {
        //do nothing.
    };

    /**
     * Runs the conversion again for its effects on the cart: the subtotal and the first item's id.
     * The OrderInfo it returns is not kept.
     */
    private void applyOrderInfo(JSONObject pOrderInfo) {
        OrderInfo.convertResponseToOrderInfo(pOrderInfo);
    }
}
