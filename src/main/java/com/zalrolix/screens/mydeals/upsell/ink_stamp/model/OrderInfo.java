/*
 * Models a checkout response. Gson fills OrderInfo and its nested ShippingMethod, OrderPrices and
 * OrderItem2 types directly from the response JSON by matching field names to keys, which is why
 * most fields use snake_case. convertResponseToOrderInfo is the entry point. Besides building the
 * object, it writes the original subtotal into the MDSelfInkStampCart singleton and links the
 * first order item's id to the matching cart card. Every type is Serializable with a fixed
 * serialVersionUID, so changing a UID stops previously serialized objects from loading.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 87891223343191L;


    /**
     * These field names are the JSON keys Gson looks for, so renaming one quietly leaves it at its
     * default value.
     */
    private boolean result;
    private int ts;
    private List<OrderItem2> items;
    private OrderPrices prices;
    /**
     * Gson fills this only from a key named exactly shippingMethods. The accessor names spell it
     * differently, and Gson does not use them.
     */
    private List<ShippingMethod> shippingMethods;

    public static OrderInfo convertResponseToOrderInfo(JSONObject jres) {
        // Uses a fresh Gson with default settings: keys absent from the JSON leave fields at 0,
        // false or null, and unknown keys are skipped.
        OrderInfo orderData = new Gson().fromJson(jres.toString(), OrderInfo.class);

        // Copies subtotalorg rather than subtotal. A response without a prices object makes
        // getPrices() return null, so this line throws NullPointerException before anything is
        // returned; the checkout fragment catches it.
        MDSelfInkStampCart.getInstance().setSubtotal(orderData.getPrices().getSubtotalorg());


        //  add design_id and item_id relations on the order.
        List<OrderItem2> orderItems = orderData.items;

        // Only the first item is linked. Example: items starting with design_id "7" and item_id
        // "42" set item id "42" on the cart card found for design "7", and later items are
        // ignored. An empty id on the first item skips the link, as does a design with no matching
        // card.
        if (orderItems != null && orderItems.size() > 0) {
            OrderItem2 firstItem = orderItems.get(0);

            if (firstItem != null && !TextUtils.isEmpty(firstItem.getDesign_id()) &&
                    !TextUtils.isEmpty(firstItem.getItem_id())) {
                MDSelfInkStampCart.CardItem resultItem = MDSelfInkStampCart.getInstance()
                        .findCardItem(firstItem.getDesign_id());
                if (resultItem != null) {
                    resultItem.setItemId(firstItem.getItem_id());
                }
            }

        }

        return orderData;

    }

    public void setResult(boolean result) {

        this.result = result;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setItems(List<OrderItem2> items) {
        this.items = items;
    }

    public void setPrices(OrderPrices prices) {
        this.prices = prices;
    }

    public boolean isResult() {
        return result;
    }

    public int getTs() {
        return ts;
    }

    public List<OrderItem2> getItems() {
        return items;
    }

    public OrderPrices getPrices() {
        return prices;
    }

    public List<ShippingMethod> getShippingMethodEntities() {
        return shippingMethods;
    }

    public void setShippingMethodEntities(List<ShippingMethod> shippingMethods) {
        this.shippingMethods = shippingMethods;
    }

    /**
     * One shipping option as the server sends it. est_business_days and amount stay strings
     * exactly as received. The accessors spelled "bussiness" still read and write the
     * est_business_days field, whose name is the key Gson uses.
     */
    public static class ShippingMethod implements Serializable {

        private static final long serialVersionUID = 445432543225L;

        private int id;
        private String caption;
        private int shipping_service_level;
        private String est_business_days;
        private String amount;
        private String caption_est_business_days;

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

        public void setShipping_service_level(int shippingServiceLevel) {
            this.shipping_service_level = shippingServiceLevel;
        }

        public String getEst_bussiness_days() {
            return est_business_days;
        }

        public void setEst_bussiness_days(String bussinessdays) {
            this.est_business_days = bussinessdays;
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

    /**
     * Gson parses numbers into the declared types, so a fractional JSON value in an int field such
     * as discount or shipping_discount makes parsing fail.
     */
    public static class OrderPrices implements Serializable {

        private static final long serialVersionUID = 4995776625L;

        private double total;
        private double shipping_amt;
        private int shipping_discount;
        private double sales_tax_rate;
        private double sales_tax;
        private double subtotal;
        /**
         * This is the value convertResponseToOrderInfo copies into the cart as its subtotal.
         */
        private double subtotalorg;
        private int tax_api;
        private int discount;
        private int tax_exempt;
        private int is_limits_exceeded;
        private int extra_shipping;
        private double total_without_tax;
        private String county;
        private String overlay_url;
        /**
         * Entries are untyped, so Gson yields maps, lists, strings, Doubles or Booleans for each
         * one.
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
     * getDesign_id and getItem_id, used above, are inherited from the base OrderItem. The edit infos
     * are filled from the text_edit_info and photo_edit_info keys.
     */
    public static class OrderItem2 extends com.zalrolix.screens.mydeals.upsell.base.orderitem.OrderItem implements Serializable {

        /**
         * Null when the response item carries no text edit, so callers must check it before
         * reading the font or text.
         */
        private TextEditInfo text_edit_info;

        public void setText_edit_info(TextEditInfo text_edit_info) {
            this.text_edit_info = text_edit_info;
        }

        public void setPhoto_edit_info(PhotoEditInfo photo_edit_info) {
            this.photo_edit_info = photo_edit_info;
        }

        private PhotoEditInfo photo_edit_info;

        public TextEditInfo getText_edit_info() {
            return text_edit_info;
        }

        public PhotoEditInfo getPhoto_edit_info() {
            return photo_edit_info;
        }


        /**
         * Changing this value makes previously serialized OrderItem2 objects fail to deserialize
         * with InvalidClassException.
         */
        private static final long serialVersionUID = 123456789L;

        /**
         * Text styling from the server: font_color is kept as the string sent, and font_size as an
         * int.
         */
        public static class TextEditInfo implements Serializable {

            private static final long serialVersionUID = 49954325L;

            private int font_size;
            private String font_color;
            private String txt;

            public void setFont_size(int font_size) {
                this.font_size = font_size;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public int getFont_size() {
                return font_size;
            }

            public String getFont_color() {
                return font_color;
            }

            public String getTxt() {
                return txt;
            }
        }

        /**
         * fileName is camelCase, unlike the other fields, so Gson reads it from a key spelled
         * fileName. photo_w and photo_h are ints and default to 0 when absent.
         */
        public static class PhotoEditInfo implements Serializable {

            private static final long serialVersionUID = 123L;

            private String fileName;
            private int photo_w;
            private int photo_h;


            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setPhoto_w(int photo_w) {
                this.photo_w = photo_w;
            }

            public void setPhoto_h(int photo_h) {
                this.photo_h = photo_h;
            }


            public String getFileName() {
                return fileName;
            }

            public int getPhoto_w() {
                return photo_w;
            }

            public int getPhoto_h() {
                return photo_h;
            }

        }

    }

}
