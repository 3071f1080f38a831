package com.zalrolix.views.dialog.model;

import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;

/**
 * One product option of a picker dialog: title, subtitle, icon and the SKU it stands for.
 */
public class DialogItem {

    private String title;
    private String subtitle;
    private int iconRes;
    private MyDealsProductFactory.ProductSku sku;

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

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public MyDealsProductFactory.ProductSku getSku() {
        return sku;
    }

    public void setData(MyDealsProductFactory.ProductSku sku) {
        this.sku = sku;
    }
}
