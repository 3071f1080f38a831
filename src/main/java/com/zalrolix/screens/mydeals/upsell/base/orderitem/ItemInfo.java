/*
 * Mutable description of a purchased item: title, subtitle, code and quantity with getters and
 * setters, plus a price.
 */
package com.zalrolix.screens.mydeals.upsell.base.orderitem;

public class ItemInfo {
    protected String title;
    protected String subtitle;
    protected String code;
    protected int quantity;

    /**
     * Starts at 0 and has no accessor here, so only this package or subclasses read or set it.
     */
    protected double price = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
