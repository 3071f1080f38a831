/*
 * Holds the parsed result of an order confirmation on top of the shared response fields, and
 * checks whether its pca object carries a usable post-upsell product list. Every field is read
 * through a getter, and only aov has a setter, so aov is the one value that can change after
 * parsing.
 */
package com.pelvobex.libcommons.network.responses.billing.confirm;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Track;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmResponse extends DefaultResponse {

    String orderId;
    Track track;
    JSONObject pca;
    JSONArray mydeals;
    String fp_mydeals_ext_order_id;
    String order_confirm_my_deals_drawer_po;

    double aov;

    public String getOrderId() {
        return orderId;
    }

    public Track getTrack() {
        return track;
    }

    public JSONObject getPca() {
        return pca;
    }

    public JSONArray getMydeals() {
        return mydeals;
    }

    public String getFp_mydeals_ext_order_id() {
        return fp_mydeals_ext_order_id;
    }

    public String getOrder_confirm_my_deals_drawer_po() {
        return order_confirm_my_deals_drawer_po;
    }

    // Valid only when the post-upsell block carries a non-null product list.
    public boolean isPCAValidate() {
        // With no pca object there is nothing to check, so the result is false straight away.
        if (pca == null) return false;

        boolean isValid = false;
        JSONObject postUpsell = pca.optJSONObject("post_upsell");
        if (postUpsell != null) {
            // has() alone would accept "products": null, so isNull must also be false. An empty
            // array still passes: {"post_upsell":{"products":[]}} gives true, while
            // {"post_upsell":{"products":null}} gives false.
            isValid = postUpsell.has("products") && !postUpsell.isNull("products");
        }
        return isValid;
    }

    public double getAov() {
        return aov;
    }

    public void setAov(double aov) {
        this.aov = aov;
    }

}
