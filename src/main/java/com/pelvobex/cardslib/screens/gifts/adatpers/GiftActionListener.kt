package com.pelvobex.cardslib.screens.gifts.adatpers

import com.pelvobex.cardslib.screens.gifts.adatpers.model.GiftType
import com.pelvobex.lib.model.home.ProductDetailed

/**
 * Interface definition to listen for actions on gift rows
 */
interface GiftActionListener {

    /**
     * Callback action that tells the listener that the gift rows have been cleared
     */
    fun onCleared()

    /**
     * Callback action that tells the listener to process a [ProductDetailed] object
     * @param type the type of gift that was clicked
     * @param data the selected product
     * @see ProductDetailed
     * @see GiftType
     */
    fun onProductSelected(type: GiftType, data: ProductDetailed?)
}
