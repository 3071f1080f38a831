/*
 * Routes the user from a confirmed order either straight back to the caller, onto the event bus,
 * or through the deals and upsell screens, and reports the result through one registered
 * CheckoutCallback. It is a lazily created process-wide singleton: the order response, callback,
 * shipping address, contact ids, PCA values and last cart item id are shared state, written by
 * setters and read by later steps. startOrder begins the main path and hands off to processOrder,
 * which picks startPcaFlow, startSecondaryFlow or launchOrderFlow from the response. Each of these
 * installs an UpsellRelay listener. Visibility changes call syncCart, which merges cart data,
 * posts it and fires onReady. Choices end in notifyOrderComplete. setCallback must be called
 * before a flow starts for its events to reach anyone.
 */
package com.pelvobex.cardslib.screens;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.Address;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.payload.Payloads.NameJson;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CheckoutFlow {

    private static CheckoutFlow instance;

    public interface CheckoutCallback {
        void onReady();
        void onOrderComplete(String orderId);
    }

    /**
     * The order whose id notifyOrderComplete reports; each flow stores it before its listener can
     * fire, and reset clears it.
     */
    private OrderConfirmResponse orderResponse;
    /**
     * There is only one receiver: setCallback replaces any earlier one, and with none set,
     * notifyReady and notifyOrderComplete do nothing.
     */
    private CheckoutCallback callback;
    @Inject SincerelyApiClient cartApi;
    @Inject Bus bus;
    @Inject AppPreferences app;
    private Address shippingAddress;
    private String contactId;
    /**
     * The string form of a one-element array built by applyContact, so contact id 42 is stored as
     * "[42]".
     */
    private String contactIds;
    /**
     * Package-visible; each successful syncCart response sets it, and reset sets it to an empty
     * string rather than null.
     */
    String itemId;
    private String pcaCode;
    private String pcaSource;
    /**
     * startPayment and processOrder pass pcaEmail and pcaPhone to buildPcaList as its productName
     * and previewUrl, so an empty pcaPhone yields a null item list.
     */
    private String pcaEmail;
    private String pcaPhone;
    // What the upload of the upsell order's preview (getCartToken) gave back; its URL is the pcaCode
    private String photoId;

    private CheckoutFlow() {
        // Injection runs in the constructor, so the API client, bus and preferences are set before
        // getInstance returns the object to anyone.
        ComponentHolder.getComponent().inject(this);
    }

    /**
     * Creates the instance on the first call; every later call, including the
     * CheckoutFlow.getInstance() calls inside the listeners below, gets that same object.
     */
    public static CheckoutFlow getInstance() {
        if (instance == null) {
            instance = new CheckoutFlow();
        }
        return instance;
    }

    public void setCallback(CheckoutCallback callback) {
        this.callback = callback;
    }

    public String getContactIds() {
        return this.contactIds;
    }

    public void setOrderResponse(OrderConfirmResponse orderResponse) {
        this.orderResponse = orderResponse;
    }

    /**
     * The deals screen opens directly only when the facade is ready and has upsell items.
     * Otherwise the loading screen receives the listener itself instead of it being set on
     * UpsellRelay.
     */
    public final void openCheckout(Activity activity, UpsellRelay.Listener listener) {
        if (DealsFacade.getInstance().isReady() && DealsFacade.getInstance().hasUpsellItems()) {
            UpsellRelay.setListener(listener);
            DealsFacade.getInstance().openDeals(activity);
        } else {
            DealsFacade.getInstance().launchLoadingScreen(activity, listener, null);
        }
    }

    /**
     * The facade cart is replaced with the single PCA item, or with null, before the listener is
     * set and the upsell screen opens.
     */
    public final void startPayment(Activity activity, UpsellRelay.Listener listener) {
        DealsFacade.getInstance().replaceCartItems(buildPcaList(this.pcaEmail, this.pcaPhone));
        UpsellRelay.setListener(listener);
        DealsFacade.getInstance().openUpsell(activity);
    }

    /**
     * startPcaFlow uses this for its second stage. Here onChoice finishes the given activity
     * before reporting completion, while launchOrderFlow's onChoice leaves it open.
     */
    private final void launchWithDefaultCallbacks(final Activity activity) {
        CheckoutFlow.getInstance().startPayment(activity, new UpsellRelay.Listener() {
            @Override
            public void onFragmentRequested(UpsellRelay.UpsellSource source, UpsellRelay.UpsellChoice choice) {
                CheckoutFlow.getInstance().notifyOrderComplete();
            }
            @Override
            public void onChoice(FragmentActivity fragment) {
                fragment.finish();
                CheckoutFlow.getInstance().notifyOrderComplete();
            }
            @Override
            public void onVisibilityChanged(boolean visible) {
                CheckoutFlow.this.syncCart();
            }
            @Override
            public void onProductSelected(UpsellProductType productType, MyDealsOrigin origin, boolean selected, UpsellEntryPoint entryPoint) {}
        });
    }

    public final void launchOrderFlow(final Activity activity, OrderConfirmResponse response) {
        // The response is stored first, so any listener event below reports this order's id.
        setOrderResponse(response);
        CheckoutFlow.getInstance().startPayment(activity, new UpsellRelay.Listener() {
            @Override
            public void onFragmentRequested(UpsellRelay.UpsellSource source, UpsellRelay.UpsellChoice choice) {
                CheckoutFlow.getInstance().notifyOrderComplete();
            }
            @Override
            public void onChoice(FragmentActivity fragment) {
                CheckoutFlow.getInstance().notifyOrderComplete();
            }
            @Override
            public void onVisibilityChanged(boolean visible) {
                CheckoutFlow.this.syncCart();
            }
            @Override
            public void onProductSelected(UpsellProductType productType, MyDealsOrigin origin, boolean selected, UpsellEntryPoint entryPoint) {}
        });
    }

    public final void openCheckoutWithItems(Activity activity, JSONObject items, UpsellRelay.Listener listener) {
        UpsellRelay.setListener(listener);
        DealsFacade.getInstance().openDealsWithData(activity, items);
    }

    public final void startPcaFlow(final Activity activity, OrderConfirmResponse response) {
        setOrderResponse(response);
        // The response's PCA JSON seeds the deals screen. A fragment request or a choice then
        // moves on to the upsell stage while upsell items remain, and otherwise completes the
        // order.
        openCheckoutWithItems(activity, response.getPca(), new UpsellRelay.Listener() {
            @Override
            public void onFragmentRequested(UpsellRelay.UpsellSource source, UpsellRelay.UpsellChoice choice) {
                if (DealsFacade.getInstance().hasUpsellItems()) {
                    CheckoutFlow.this.launchWithDefaultCallbacks(activity);
                } else {
                    CheckoutFlow.this.notifyOrderComplete();
                }
            }
            @Override
            public void onChoice(FragmentActivity fragment) {
                if (DealsFacade.getInstance().hasUpsellItems()) {
                    CheckoutFlow.this.launchWithDefaultCallbacks(activity);
                } else {
                    CheckoutFlow.this.notifyOrderComplete();
                }
            }
            @Override
            public void onVisibilityChanged(boolean visible) {
                CheckoutFlow.this.syncCart();
            }
            @Override
            public void onProductSelected(UpsellProductType productType, MyDealsOrigin origin, boolean selected, UpsellEntryPoint entryPoint) {}
        });
    }

    public void syncCart() {
        try {
            // The facade's org.json cart is reparsed into a json-simple object, because
            // attachCartData and the request body use json-simple. On a ParseException the error
            // is only printed, no request is sent and no callback fires.
            org.json.simple.JSONObject cart = (org.json.simple.JSONObject) new JSONParser().parse(DealsFacade.getInstance().getCartJson().toString());
            CheckoutFlow.getInstance().attachCartData(cart);
            this.cartApi.addCartItemByProduct(cart.toJSONString(), "mydeals").map(ResponseTransformers.checkSuccess()).compose(ResponseTransformers.asyncTransformer()).subscribe(new ErrorIgnoringSubscriber<AddCartResponse>() {
                @Override
                public void onSuccess(AddCartResponse response) {
                    // The item id is stored before notifyReady, so onReady handlers can already
                    // read it through getItemId.
                    CheckoutFlow.this.itemId = response.getItemId();
                    CheckoutFlow.getInstance().notifyReady();
                }
                @Override
                public void onFailure(Throwable t) {
                    // Uses the application context, because no activity is held here.
                    Dialogs.showErrorMessage(SincerelyApp.getInstance(), t.getMessage());
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public final void startSecondaryFlow(final Activity activity, OrderConfirmResponse response) {
        // Without an active upsell it returns at once, without even storing the response.
        if (!DealsFacade.getInstance().isUpsellActive()) {
            return;
        }
        setOrderResponse(response);
        // The listener is set before the cart is cleared and My Deals opens, so events from the
        // newly opened screen go to it.
        UpsellRelay.setListener(new UpsellRelay.Listener() {
            @Override
            public void onFragmentRequested(UpsellRelay.UpsellSource source, UpsellRelay.UpsellChoice choice) {
                CheckoutFlow.getInstance().notifyOrderComplete();
            }
            @Override
            public void onChoice(FragmentActivity fragment) {
                fragment.finish();
                CheckoutFlow.getInstance().notifyOrderComplete();
            }
            @Override
            public void onVisibilityChanged(boolean visible) {
                CheckoutFlow.this.syncCart();
            }
            @Override
            public void onProductSelected(UpsellProductType productType, MyDealsOrigin origin, boolean selected, UpsellEntryPoint entryPoint) {}
        });
        DealsFacade.getInstance().clearCart();
        DealsFacade.getInstance().openMyDeals(activity);
    }

    public final void notifyReady() {
        if (this.callback != null) {
            this.callback.onReady();
        }
    }

    /**
     * Returns null, not an empty list, when previewUrl is null or empty. Otherwise it returns one
     * item whose itemId is productName and whose imagePath is previewUrl.
     */
    public static ArrayList<DealsFacade.CartItemData> buildPcaList(String productName, String previewUrl) {
        if (TextUtils.isEmpty(previewUrl)) {
            return null;
        }
        ArrayList<DealsFacade.CartItemData> list = new ArrayList();
        DealsFacade.CartItemData item = new DealsFacade.CartItemData();
        item.itemId = productName;
        item.imagePath = previewUrl;
        list.add(item);
        return list;
    }

    public void setPcaEmail(String email) {
        this.pcaEmail = email;
    }

    public void setPcaPhone(String phone) {
        this.pcaPhone = phone;
    }

    public final void notifyOrderComplete() {
        // A missing response gives an empty id, but a response whose id is null passes null on to
        // the callback.
        String orderId = this.orderResponse == null ? "" : this.orderResponse.getOrderId();
        if (this.callback != null) {
            this.callback.onOrderComplete(orderId);
        }
    }

    /**
     * Mutates the given cart in place, and leaves it untouched unless the upsell is active and the
     * facade cart has an items key.
     */
    public void attachCartData(org.json.simple.JSONObject cart) {
        if (!DealsFacade.getInstance().isUpsellActive()) {
            return;
        }
        JSONObject cartJson = DealsFacade.getInstance().getCartJson();
        if (cartJson != null && cartJson.has("items") && cartJson.optString("items") != null) {
            String itemsJson = cartJson.optJSONArray("items").toString();
            String upsellJson = DealsFacade.getInstance().getUpsellTypes().toString();
            // Both arrays are reparsed from strings into json-simple types, and a parse failure
            // leaves that array null.
            JSONArray cartItemsArray = null;
            JSONArray pcuOrderArray = null;
            try {
                cartItemsArray = (JSONArray) new JSONParser().parse(itemsJson);
                pcuOrderArray = (JSONArray) new JSONParser().parse(upsellJson);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the items array decides whether fields are added, so if just the upsell types
            // failed to parse, pcu_order is written as null.
            if (cartItemsArray != null) {
                cart.put("cartVersion", DealsFacade.getInstance().getCartKey());
                cart.put("cartID", DealsFacade.getInstance().getCartId());
                cart.put("items", cartItemsArray);
                cart.put("source", DealsFacade.getInstance().getSourceTag());
                cart.put("pcu_order", pcuOrderArray);
                cart.put("promoCode", "");
                cart.put("promoOverlayLoggingInfo", new org.json.simple.JSONObject());
                cart.put("os", getDeviceInfo());
                cart.put("is_view_select_photo_overlay", MDCart.getInstance().isOverlayShown());
                cart.put("aos_before", MDCart.getInstance().getInitialSelectCount());
                cart.put("force_fp_photo_fill", MDCart.getInstance().isForceFpPhotoFill());
            }
        }
    }

    public static String getDeviceInfo() {
        // For example, SDK 33 with manufacturer M, model X and device Y gives "Android:33,M:X:Y".
        return "Android:" + Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.DEVICE;
    }

    public void reloadCart() {
        if (!DealsFacade.getInstance().isUpsellActive()) {
            return;
        }
        DealsFacade.getInstance().clearUpsell();
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setShippingAddress(Address address) {
        this.shippingAddress = address;
    }

    public Address getShippingAddress() {
        return this.shippingAddress;
    }

    /**
     * A null contact changes nothing. Otherwise the address is stored and pushed to the facade,
     * contactIds is replaced with only this contact's id, and toShippingAddress also sets
     * contactId.
     */
    public void applyContact(Contact contact) {
        if (contact == null) {
            return;
        }
        setShippingAddress(toShippingAddress(contact));
        DealsFacade.getInstance().updateShippingAddress(getShippingAddress());
        this.contactIds = Arrays.toString(new String[]{contact.getId()});
    }

    /**
     * The contact's name is split at its last space into first and last name; a name of one word
     * is both. Also records the contact id in contactId as a side effect.
     */
    public Address toShippingAddress(Contact contact) {
        Address address = new Address();
        String name = contact.getName() == null ? "" : contact.getName().trim();
        // After trimming, "Ann Marie Lee" gives firstName "Ann Marie" and lastName "Lee", and an
        // empty name gives "" for both.
        address.firstName = name.lastIndexOf(' ') > 0 ? name.substring(0, name.lastIndexOf(' ')) : name;
        address.lastName = name.substring(name.lastIndexOf(' ') + 1);
        address.zipCode = contact.getPostalcode();
        address.city = contact.getCity();
        address.address1 = contact.getStreet1();
        address.state = contact.getState();
        address.country = contact.getCountry();
        this.contactId = contact.getId();
        return address;
    }

    /**
     * Clears only the item id, the address and the order response; the callback, contact ids and
     * PCA values stay as they were.
     */
    public void reset() {
        this.itemId = "";
        this.shippingAddress = null;
        setOrderResponse(null);
        DealsFacade.getInstance().resetAll();
    }

    /**
     * With the upsell active, this ends the deals (their cart and mode) and finishes the activity,
     * so the home it hands the order to shows the order, and does not update last_order_date.
     * Otherwise the new timestamp is written after the previous one was read, so the comparison
     * uses the earlier order. A first order, or no stored date (-1), always goes to processOrder.
     */
    public void startOrder(Activity activity, OrderConfirmResponse response) {
        // The user profile is dereferenced without checks, so it must already be loaded.
        boolean isFirstOrder = this.app.getUser().getProfile().getOrderCount() == 0;
        long mLastOrderDate = PrefsHelper.getLong("last_order_date");
        if (!DealsFacade.getInstance().isUpsellActive()) {
            PrefsHelper.putLongSync("last_order_date", System.currentTimeMillis());
            if (isFirstOrder || mLastOrderDate == -1) {
                processOrder(activity, response);
            } else if (isRecentOrder((System.currentTimeMillis() - mLastOrderDate) / 1000)) {
                this.bus.post(new NameJson(response.getOrderId(), response.getPca()));
            } else {
                processOrder(activity, response);
            }
            return;
        }
        DealsFacade.getInstance().resetAll();
        finishActivity(activity, response);
    }

    // 43200 seconds = 12 hours
    private boolean isRecentOrder(long mSecondsSinceOrder) {
        // The time limit applies only while the disable_pca_12_hours_limit preference is false,
        // which is its default, and the upsell is inactive.
        return !PrefsHelper.getBoolean("disable_pca_12_hours_limit", false) && mSecondsSinceOrder < 43200 && !DealsFacade.getInstance().isUpsellActive();
    }

    private void processOrder(Activity activity, OrderConfirmResponse response) {
        // A PCA-validated response takes precedence over the deals list. With no deals, meaning
        // null or zero length, the activity simply finishes and completion is reported.
        if (response.isPCAValidate()) {
            DealsFacade.getInstance().replaceCartItems(buildPcaList(this.pcaEmail, this.pcaPhone));
            DealsFacade.getInstance().setUpsellList(response.getMydeals());
            CheckoutFlow.getInstance().startPcaFlow(activity, response);
        } else if (response.getMydeals() == null || response.getMydeals().length() == 0) {
            finishActivity(activity, response);
        } else {
            DealsFacade.getInstance().setUpsellList(response.getMydeals());
            if (DealsFacade.getInstance().isUpsellActive()) {
                CheckoutFlow.getInstance().startSecondaryFlow(activity, response);
            } else {
                CheckoutFlow.getInstance().launchOrderFlow(activity, response);
            }
        }
    }

    private void finishActivity(Activity activity, OrderConfirmResponse response) {
        // A null activity, or one that is already finishing, skips everything, including the
        // response update and the completion callback, so a second call for the same activity
        // reports nothing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            setOrderResponse(response);
            notifyOrderComplete();
        }
    }

    public void setPcaCode(String pcaCode) {
        this.pcaCode = pcaCode;
    }

    public void setPcaSource(String pcaSource) {
        this.pcaSource = pcaSource;
    }

    public String getCartToken() {
        return DealsFacade.getInstance().getCartName();
    }

    public String getPcaCode() {
        return this.pcaCode;
    }

    public String getItemId() {
        return this.itemId;
    }
}
