package com.zalrolix.views.dialog.model;

import com.zalrolix.screens.mydeals.OptionItem;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;

/**
 * One product option of a picker dialog: title, subtitle, icon and the SKU it stands for.
 */
public class DialogItem extends OptionItem {

    private int iconRes;
    private MyDealsProductFactory.ProductSku sku;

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
