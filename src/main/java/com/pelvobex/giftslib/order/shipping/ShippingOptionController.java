/*
 * Wraps one ShippingOptionAdapter as the only binder of an enum-keyed list adapter and passes it
 * each new option list with the id to highlight.
 */
package com.pelvobex.giftslib.order.shipping;

import com.pelvobex.lib.adapter.EnumAdapter;
import com.pelvobex.lib.model.cart.Option;

import java.util.List;

public class ShippingOptionController extends EnumAdapter<ShippingOptionController.ViewType> {

    //region ViewType

    public enum ViewType {
        SHIPPING_OPTION_VIEW
    }

    //endregion

    //region Constructor

    public ShippingOptionController() {
        super();
        addBinders(
                new ShippingOptionAdapter(this)
        );
    }

    //endregion

    //region Methods

    public void showOptions(String selectedOption, List<Option> options) {
        // A null or empty list goes to clear(), which removes the old rows and resets the
        // selection, instead of to setOptions.
        if (options != null && options.size() > 0) {
            ((ShippingOptionAdapter) getBinderByKey(ViewType.SHIPPING_OPTION_VIEW)).setOptions(selectedOption, options);
        } else {
            ((ShippingOptionAdapter) getBinderByKey(ViewType.SHIPPING_OPTION_VIEW)).clear();
        }
    }

    //endregion
}
