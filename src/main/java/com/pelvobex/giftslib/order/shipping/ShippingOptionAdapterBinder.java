/*
 * Static setters that assign ShippingOptionAdapter's protected bus and labelView fields from
 * outside the class, within its package.
 */
package com.pelvobex.giftslib.order.shipping;

import com.pelvobex.lib.di.ImageLoader;
import com.squareup.otto.Bus;

public final class ShippingOptionAdapterBinder {

    public static void setModel(ShippingOptionAdapter view, ImageLoader labelView) {
        view.labelView = labelView;
    }

    public static void setBus(ShippingOptionAdapter view, Bus bus) {
        view.bus = bus;
    }
}
