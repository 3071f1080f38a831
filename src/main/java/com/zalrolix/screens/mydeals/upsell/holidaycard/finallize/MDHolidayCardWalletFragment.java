/*
 * Posts the holiday card cart to the server and turns the asynchronous reply into the fragment's
 * order info, reporting back through three empty hook methods that subclasses override. On success
 * the reply is parsed into orderInfo, then onOrderLoaded and onCheckoutResult(true, "") run. On
 * error the server's error code decides whether to open the upload screen, refetch the price table
 * and close the activity, or detach the cart listener and close the activity, before reporting the
 * message. The fragment instance is retained across activity recreation, and the static
 * cachedItems list is emptied each time an instance is created.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Intent;
import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardUploadActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.upload.UploadQueue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class MDHolidayCardWalletFragment extends MDBaseFragment {

    /**
     * Static, so one list is shared by every instance of every subclass; it is emptied in each
     * onCreate, so its contents last only until the next instance is created.
     */
    public static ArrayList<Object> cachedItems = new ArrayList<>();
    protected boolean checkoutFailed = false;
    protected HolidayCardOrderInfo orderInfo = new HolidayCardOrderInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with orderInfo and checkoutFailed, alive when the host activity is
        // recreated, for example on rotation.
        setRetainInstance(true);
        if (null != cachedItems) {
            cachedItems.clear();
        }
    }

    public void loadCheckout(boolean toPay, boolean needsUpdate) {
        // If building the params or sending the request throws, the exception is only printed and
        // no hook runs.
        try {
            HashMap<String, String> params = MDHolidayCardCart.getInstance().buildRequestParams();
            Logger.d("MockCheckout", params.toString());
            FreePrintsClient.getInstance().postAsyncEdit(params, new FreePrintsClient.ResponseCallback() {
                @Override
                public void onSuccessResult(JSONObject response) {
                    // Parsing and the first hook share one try, so if parsing throws, orderInfo
                    // keeps its previous value and onOrderLoaded is skipped, yet the next block
                    // still reports success.
                    try {
                        orderInfo = HolidayCardOrderInfo.convertResponseToOrderInfo(response);
                        applyOrderInfo(response);
                        onOrderLoaded();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        onCheckoutResult(true, "");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onErrorResult(JSONObject response) {
                    String message = "";
                    try {
                        // A null response is the only path that sets checkoutFailed and calls
                        // onOrderFailed; the early return keeps onCheckoutResult from being called
                        // a second time below.
                        if (null == response) {
                            checkoutFailed = true;
                            onCheckoutResult(false, LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.checkout_error));
                            onOrderFailed();
                            return;
                        } else {
                            // optInt yields 0 when "error" is missing or not numeric, which
                            // matches none of the codes, so only the message is reported.
                            int errorCode = response.optInt("error");
                            message = response.optString("message", "");
                            if (11 == errorCode) {
                                openUploadScreen();
                            } else if (10 == errorCode) {
                                PriceTable.fetchPriceTable();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else if (15 == errorCode) {
                                MDHolidayCardCart.setListener((MDHolidayCardCart.Listener) null);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs for every non-null error response after any routing above, passing the
                    // server's "message" or "" when it is absent.
                    try {
                        onCheckoutResult(false, message);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reloadCheckout() {
        loadCheckout(false, false);
    }


    @SuppressWarnings("unused")
    private void applyOrderInfo(JSONObject response) {
        HolidayCardOrderInfo orderInfo = HolidayCardOrderInfo.convertResponseToOrderInfo(response);
    }

    /**
     * Returns without effect while detached. Photo upload state and the upload queue are reset
     * before launch, so the upload screen starts empty; the selected item's title goes in the
     * "templateID" extra.
     */
    private void openUploadScreen() {
        if (getActivity() == null) {
            return;
        }
        MDHolidayCardCart.clearPhotoUploadState();
        UploadQueue.getInstance().reset();
        Intent intent = new Intent();
        intent.setClass(getActivity(), MDHolidayCardUploadActivity.class);
        intent.putExtra("templateID", MDHolidayCardCart.getInstance().getSelectedItem().getTitle());
        startActivity(intent);
        // Must follow startActivity to apply the custom enter and exit animations to this
        // transition.
        getActivity().overridePendingTransition(MyDealsResources.Animations.enter, MyDealsResources.Animations.exit);
    }

    /**
     * No-op hooks. On success subclasses see onOrderLoaded before onCheckoutResult(true, "").
     */
    protected void onCheckoutResult(boolean success, String message) {
    }

    protected void onOrderLoaded() {
    }

    protected void onOrderFailed() {
    }

}
