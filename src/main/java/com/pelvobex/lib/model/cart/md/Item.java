/*
 * Describes one line of a cart deal: captions, template and product type ids, price, amount and
 * quantity, flags held as ints, and a sort index. Gson maps it from snake_case JSON keys through
 * @SerializedName. @Parcel together with package-private fields lets Item$$Parcelable, in the same
 * package, read and write the fields without accessors. The getters and setters only store and
 * return values; nothing is computed or checked.
 */
package com.pelvobex.lib.model.cart.md;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Item {

    /**
     * Amount and price are separate doubles taken from the JSON; nothing here ties either one to
     * qty.
     */
    @SerializedName("amount")
    @Expose
    double amount;

    /**
     * Kept as an int rather than a boolean, and getIsCancelled returns the raw number, so callers
     * decide which values count. isFree works the same way.
     */
    @SerializedName("is_cancelled")
    @Expose
    int isCancelled;

    @SerializedName("voucher")
    @Expose
    int voucher;

    /**
     * Like every String field here, this stays null when unset, and Parcel.writeString carries
     * that null through to read.
     */
    @SerializedName("caption")
    @Expose
    String caption;

    @SerializedName("fullcaption")
    @Expose
    String fullcaption;

    @SerializedName("product_type_id")
    @Expose
    String productTypeId;

    @SerializedName("template_caption")
    @Expose
    String templateCaption;

    @SerializedName("is_free")
    @Expose
    int isFree;

    @SerializedName("template_name")
    @Expose
    String templateName;

    @SerializedName("price")
    @Expose
    double price;

    @SerializedName("qty")
    @Expose
    int qty;

    @SerializedName("pricing_multi_entry_id")
    @Expose
    String pricingMultiEntryId;

    @SerializedName("finish")
    @Expose
    String finish;

    @SerializedName("abbr")
    @Expose
    String abbr;

    /**
     * Stored and parceled as given; this class never sorts by it.
     */
    @SerializedName("item_sort_index")
    @Expose
    int itemSortIndex;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFullcaption() {
        return fullcaption;
    }

    public void setFullcaption(String fullcaption) {
        this.fullcaption = fullcaption;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns the raw int flag, not a boolean.
     */
    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getPricingMultiEntryId() {
        return pricingMultiEntryId;
    }

    public void setPricingMultiEntryId(String pricingMultiEntryId) {
        this.pricingMultiEntryId = pricingMultiEntryId;
    }

    public int getVoucher() {
        return voucher;
    }

    public void setVoucher(int voucher) {
        this.voucher = voucher;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateCaption() {
        return templateCaption;
    }

    public void setTemplateCaption(String templateCaption) {
        this.templateCaption = templateCaption;
    }

    public int getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(int isCancelled) {
        this.isCancelled = isCancelled;
    }

    public int getItemSortIndex() {
        return itemSortIndex;
    }

    public void setItemSortIndex(int itemSortIndex) {
        this.itemSortIndex = itemSortIndex;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }
}
