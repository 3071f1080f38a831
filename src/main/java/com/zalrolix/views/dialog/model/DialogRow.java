package com.zalrolix.views.dialog.model;

import com.zalrolix.screens.mydeals.OptionItem;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;

/**
 * One size option of a size list: the size as title, the price as subtitle, a swatch and an icon,
 * and the SKU it stands for.
 */
public class DialogRow extends OptionItem {

    private int iconRes;
    private int backgroundRes;
    private MyDealsProductFactory.ProductSku sku;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setLabelRes(int labelRes) {
        this.backgroundRes = labelRes;
    }

    public MyDealsProductFactory.ProductSku getSku() {
        return sku;
    }

    public void setSku(MyDealsProductFactory.ProductSku sku) {
        this.sku = sku;
    }
}
