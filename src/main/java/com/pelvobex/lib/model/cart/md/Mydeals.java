/*
 * Holds a cart summary: subtotal, shipping, tax and total, plus subtotal and shipping figures
 * labelled without code, promo type and description, a shipping name and text, an item count, a
 * result flag, a ts int, a ShippingTime and a list of Item. Gson fills the fields by their
 * @SerializedName keys. @Parcel together with package-private fields lets Mydeals$$Parcelable, in
 * the same package, copy them directly. The accessors only store and return values; no value is
 * derived from another.
 */
package com.pelvobex.lib.model.cart.md;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Mydeals {

    @SerializedName("shipping_name")
    @Expose
    String shippingName;

    /**
     * Unlike the other keys, this one is camelCase, so it must match the JSON payload letter for
     * letter.
     */
    @SerializedName("promoType")
    @Expose
    String promoType;

    @SerializedName("tax")
    @Expose
    double tax;

    @SerializedName("promo_description")
    @Expose
    String promoDescription;

    /**
     * A separate count taken from the JSON; nothing here keeps it equal to the size of items.
     */
    @SerializedName("items_count")
    @Expose
    int itemsCount;

    @SerializedName("result")
    @Expose
    boolean result;

    /**
     * Kept exactly as given, like subtotal; the class does no arithmetic between these figures and
     * total.
     */
    @SerializedName("subtotal_without_code")
    @Expose
    double subtotalWithoutCode;

    @SerializedName("total")
    @Expose
    double total;

    @SerializedName("shipping")
    @Expose
    double shipping;

    @SerializedName("subtotal")
    @Expose
    double subtotal;

    @SerializedName("shipping_text")
    @Expose
    String shippingText;

    @SerializedName("shipping_without_code")
    @Expose
    double shippingWithoutCode;

    @SerializedName("ts")
    @Expose
    int ts;

    @SerializedName("shipping_time")
    @Expose
    ShippingTime shippingTime;

    /**
     * Null until set. Mydeals$$Parcelable writes null as -1 and reads it back as null, not as an
     * empty list.
     */
    @SerializedName("items")
    @Expose
    List<Item> items = null;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public double getSubtotalWithoutCode() {
        return subtotalWithoutCode;
    }

    public void setSubtotalWithoutCode(double subtotalWithoutCode) {
        this.subtotalWithoutCode = subtotalWithoutCode;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getShippingWithoutCode() {
        return shippingWithoutCode;
    }

    public void setShippingWithoutCode(double shippingWithoutCode) {
        this.shippingWithoutCode = shippingWithoutCode;
    }

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this object.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Keeps the given reference, so the same list is then shared with the caller.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getShippingText() {
        return shippingText;
    }

    public void setShippingText(String shippingText) {
        this.shippingText = shippingText;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public ShippingTime getShippingTime() {
        return shippingTime;
    }

    public void setShippingTime(ShippingTime shippingTime) {
        this.shippingTime = shippingTime;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public void setPromoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }
}
