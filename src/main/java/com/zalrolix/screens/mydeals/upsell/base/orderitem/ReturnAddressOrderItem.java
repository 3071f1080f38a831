/*
 * Builds a return-address order line from an order JSON: design id, amount, price and discount
 * flag come from the top level, and names and category from the nested "RA" object. The result is
 * null when "RA" is absent.
 */
package com.zalrolix.screens.mydeals.upsell.base.orderitem;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import org.json.JSONObject;

public class ReturnAddressOrderItem extends OrderItem{
    @Expose(serialize = false, deserialize = false)
    protected float price;

    @Override
    public boolean isReturningAddressOrderItem() {
        return true;
    }

    public static ReturnAddressOrderItem fromJson(JSONObject json){
        JSONObject raJson = json.optJSONObject("RA");
        if(raJson != null){
            ReturnAddressOrderItem item = new ReturnAddressOrderItem();

            if(json.optString("ra_design_id") != null){
                item.design_id =  json.optString("ra_design_id");
            }

            // Count is fixed at 1, and item and die-cut ids are set to empty strings.
            item.count = 1;

            if (!TextUtils.isEmpty(raJson.optString("product_name"))) {
                item.product_name = raJson.optString("product_name");
            }
            // ra_name wins over product_name when both are non-empty, because it is assigned
            // second.
            if (!TextUtils.isEmpty(raJson.optString("ra_name"))) {
                item.product_name = raJson.optString("ra_name");
            }

            item.item_id = "";
            item.die_cut_id = "";
            if(raJson.optString("category_id") != null){
                item.category_id = raJson.optString("category_id");
            }

            // Set only when the key exists; a value that is not numeric becomes NaN through
            // optDouble.
            if(json.opt("ra_amount") != null){
                item.amount = (float) json.optDouble("ra_amount");
            }

            if(json.opt("ra_price") != null){
                item.price = (float) json.optDouble("ra_price");
            }
            item.setIs_discount(LegacyUtils.optBooleanValue(json, "is_ra_discounut", false));
            return  item;
        }
        return null;
    }
}
