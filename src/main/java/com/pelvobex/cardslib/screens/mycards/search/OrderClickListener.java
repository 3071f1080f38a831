/*
 * Callback for a tapped order, with its adapter position.
 */
package com.pelvobex.cardslib.screens.mycards.search;

import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;

public interface OrderClickListener {
    void onOrderClicked(PastOrder pastOrder, int position);
}
