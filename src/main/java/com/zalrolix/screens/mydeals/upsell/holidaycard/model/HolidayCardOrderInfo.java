/*
 * Holds a checkout reply as a Gson-mapped object: result flag, timestamp, order items, a nested
 * Prices block and shipping methods. Gson fills fields by name, so underscored field names follow
 * the server's JSON keys and the accessors play no part in parsing. convertResponseToOrderInfo is
 * the entry point: it maps the JSON, pushes the original subtotal into the cart singleton, copies
 * the server item id onto the matching cart item, and appends return-address entries to the item
 * list. The nested Prices and ShippingMethod classes are plain beans, and every class here is
 * Serializable.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.OrderItem;
import com.zalrolix.screens.mydeals.upsell.base.orderitem.ReturnAddressOrderItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class obj for order info
 * 
 */
public class HolidayCardOrderInfo implements Serializable {


    /**
     * Fixed value, so serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 87891223343191l;
    
    private boolean result;
    private int ts;
    /**
     * Gson fills this with plain OrderItem objects; convertResponseToOrderInfo then appends
     * ReturnAddressOrderItem entries, so the list can mix both types and can be longer than the
     * JSON "items" array.
     */
    private java.util.List<OrderItem> items;
    private Prices prices;
    /**
     * Gson fills this from a "shippingMethods" key by field name; the accessors below use the
     * different name ShippingMethodEntities.
     */
    private List<ShippingMethod> shippingMethods;


    public HolidayCardOrderInfo() {

    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setItems(java.util.List<OrderItem> items) {
        this.items = items;
    }

    public void setPrices(Prices prices) {
        this.prices = prices;
    }

    public boolean isResult() {
        return result;
    }

    public int getTs() {
        return ts;
    }

    public java.util.List<OrderItem> getItems() {
        return items;
    }

    public Prices getPrices() {
        return prices;
    }

    public java.util.List<ShippingMethod> getShippingMethodEntities() {
        return shippingMethods;
    }

    public void setShippingMethodEntities(java.util.List<ShippingMethod> shippingMethods) {
        this.shippingMethods = shippingMethods;
    }

    /**
     * Keys missing from the JSON leave Gson defaults of null, 0 or false. Example:
     * {"prices":{"subtotalorg":24.99},"items":[{"design_id":"d1","item_id":"i9","count":2},{"RA":{}}]}
     * sets the cart price to 24.99 and gives cart item d1 the id i9. If
     * ReturnAddressOrderItem.fromJson returns an item for the second entry, it gets count 2 and is
     * appended, so items ends with three entries: two from Gson and one added.
     */
    public static HolidayCardOrderInfo convertResponseToOrderInfo(JSONObject response) {
        Gson gson = new Gson();
        String json = response.toString();
        HolidayCardOrderInfo tmp = gson.fromJson(json, HolidayCardOrderInfo.class);
        // Reads the "prices" block, so a reply without one cannot get past this line.
        MDHolidayCardCart.getInstance().setPrice(tmp.getPrices().getSubtotalorg());
        // Only the first entry is matched to a cart item, and only when both design_id and item_id
        // are non-empty; nothing changes when no cart item has that design id. The return-address
        // scan below also runs only when Gson produced a non-empty list.
        if (null != tmp.items && tmp.items.size() > 0) {
            OrderItem item = tmp.items.get(0);
            if (null != item && !TextUtils.isEmpty(item.getDesign_id()) && !TextUtils.isEmpty(item.getItem_id())) {
                MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().findCardItem(item.getDesign_id());
                if (null != cardItem)
                {
                    cardItem.setItemId(item.getItem_id());
                }
            }
            // Rescans the raw JSON because Gson parsed every entry as a plain OrderItem. Entries
            // carrying "RA" are parsed again as ReturnAddressOrderItem and appended after the Gson
            // entries.
            JSONArray items = response.optJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    try {
                        // A non-object entry makes this cast throw; the catch lets the remaining
                        // entries still be scanned.
                        JSONObject obj = (JSONObject) items.get(i);
                        if (obj.opt("RA") != null) {
                            ReturnAddressOrderItem raItem = ReturnAddressOrderItem.fromJson(obj);
                            if (null != raItem) {
                                // The count comes from the first parsed item, not from the
                                // return-address entry's own JSON.
                                raItem.setCount(item.getCount());
                                tmp.items.add(raItem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * Mirrors the reply's "prices" object. Of its fields only subtotalorg is read in this class,
     * to set the cart price; the rest serve callers. Amounts are doubles while the flags and some
     * amounts are ints.
     */
    public static class Prices implements Serializable {
        private static final long serialVersionUID = 4995776625L;
        private double total;
        private double shipping_amt;
        private int shipping_discount;
        private double sales_tax_rate;
        private double sales_tax;
        private double subtotal;
        private int tax_api;
        private int discount;
        private int tax_exempt;
        private int is_limits_exceeded;
        private int extra_shipping;
        private double total_without_tax;
        private String county;
        private double subtotalorg;
        private String overlay_url;
        /**
         * With Object as the element type, Gson fills entries with its generic maps, lists,
         * strings, numbers and booleans.
         */
        private List<Object> promo_info;

        public void setTotal(double total) {
            this.total = total;
        }

        public void setShipping_amt(double shipping_amt) {
            this.shipping_amt = shipping_amt;
        }

        public void setShipping_discount(int shipping_discount) {
            this.shipping_discount = shipping_discount;
        }

        public void setSales_tax_rate(double sales_tax_rate) {
            this.sales_tax_rate = sales_tax_rate;
        }

        public void setSales_tax(double sales_tax) {
            this.sales_tax = sales_tax;
        }

        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public void setTax_api(int tax_api) {
            this.tax_api = tax_api;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setTax_exempt(int tax_exempt) {
            this.tax_exempt = tax_exempt;
        }

        public void setIs_limits_exceeded(int is_limits_exceeded) {
            this.is_limits_exceeded = is_limits_exceeded;
        }

        public void setExtra_shipping(int extra_shipping) {
            this.extra_shipping = extra_shipping;
        }

        public void setTotal_without_tax(double total_without_tax) {
            this.total_without_tax = total_without_tax;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public double getTotal() {
            return total;
        }

        public double getShipping_amt() {
            return shipping_amt;
        }

        public int getShipping_discount() {
            return shipping_discount;
        }

        public double getSales_tax_rate() {
            return sales_tax_rate;
        }

        public double getSales_tax() {
            return sales_tax;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public int getTax_api() {
            return tax_api;
        }

        public int getDiscount() {
            return discount;
        }

        public int getTax_exempt() {
            return tax_exempt;
        }

        public int getIs_limits_exceeded() {
            return is_limits_exceeded;
        }

        public int getExtra_shipping() {
            return extra_shipping;
        }

        public double getTotal_without_tax() {
            return total_without_tax;
        }

        public String getCounty() {
            return county;
        }

        public double getSubtotalorg() {
            return subtotalorg;
        }

        public void setSubtotalorg(double subtotalorg) {
            this.subtotalorg = subtotalorg;
        }

        public String getOverlay_url() {
            return overlay_url;
        }

        public void setOverlay_url(String overlay_url) {
            this.overlay_url = overlay_url;
        }

        public List<Object> getPromo_info() {
            return promo_info;
        }

        public void setPromo_info(List<Object> promo_info) {
            this.promo_info = promo_info;
        }
    }

    /**
     * One shipping option as sent by the server, with amount and delivery estimates kept as
     * strings. The estimate accessors are spelled "bussiness", but Gson maps the field by its own
     * name, est_business_days.
     */
    public static class ShippingMethod implements Serializable {
        private static final long serialVersionUID = 445432543225l;
        private String est_business_days;
        private String amount;
        private String caption_est_business_days;
        private String caption;
        private int shipping_service_level;
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public int getShipping_service_level() {
            return shipping_service_level;
        }

        public void setShipping_service_level(int shipping_service_level) {
            this.shipping_service_level = shipping_service_level;
        }

        public String getEst_bussiness_days() {
            return est_business_days;
        }

        public void setEst_bussiness_days(String est_business_days) {
            this.est_business_days = est_business_days;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCaption_est_business_days() {
            return caption_est_business_days;
        }

        public void setCaption_est_business_days(String caption_est_business_days) {
            this.caption_est_business_days = caption_est_business_days;
        }
    }
}
