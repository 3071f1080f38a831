/*
 * Plain mutable bean holding the title, subtitle, index and product SKU type of one option, with
 * no checks on any value.
 */
package com.zalrolix.screens.mydeals;

import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;

public class OptionItem {
    private String title;
    private String subtitle;
    private int index;
    /**
     * Product SKU the option stands for; it stays null until setType is called.
     */
    private MyDealsProductFactory.ProductSku type;

    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIndex() {
        return this.index;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public MyDealsProductFactory.ProductSku getType() {
        return this.type;
    }
    public void setType(MyDealsProductFactory.ProductSku type) {
        this.type = type;
    }
}
