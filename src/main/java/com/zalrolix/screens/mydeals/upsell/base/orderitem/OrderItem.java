/*
 * Mutable order line holding design, item, die-cut and category ids, a product name, count, amount
 * and a discount flag, each with a getter and setter named after the field. Subclasses fill the
 * protected fields directly, as ReturnAddressOrderItem does when building from JSON.
 */
package com.zalrolix.screens.mydeals.upsell.base.orderitem;

public class OrderItem {
    protected String design_id;
    protected int count;
    protected String product_name;

    protected String item_id;
    protected String die_cut_id;
    protected String category_id;
    protected boolean is_discount;

    /**
     * Return-address items fill this from the optional ra_amount value.
     */
    protected float amount;

    public String getDesign_id() {
        return design_id;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getDie_cut_id() {
        return die_cut_id;
    }

    public void setDie_cut_id(String die_cut_id) {
        this.die_cut_id = die_cut_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
    public boolean isIs_discount() {
        return is_discount;
    }

    public void setIs_discount(boolean is_discount) {
        this.is_discount = is_discount;
    }

    /**
     * Base items return false and ReturnAddressOrderItem returns true, so callers can tell the
     * kinds apart without instanceof.
     */
    public boolean isReturningAddressOrderItem() {
        return false;
    }
}
