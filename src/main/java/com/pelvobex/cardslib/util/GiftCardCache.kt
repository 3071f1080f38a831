package com.pelvobex.cardslib.util

import com.pelvobex.cardslib.screens.gifts.GiftCartManager
import com.pelvobex.cardslib.util.gc.GiftCardInfo

/**
 * Caches the gift cards selected per recipient for the active card
 */
object GiftCardCache {
    // Card ID used to check whether the cache belongs to the current card
    private var activeCardId: String? = null

    // [recipient, Gift Card Info]
    private val giftCards = HashMap<String, GiftCardInfo>()

    /**
     * Always clears, even when cardId matches the current one, and also deletes the cart item.
     */
    fun setActiveCardId(cardId: String) {
        activeCardId = cardId
        clear()

        GiftCartManager.getInstance().deleteItem()
    }

    /**
     * Returns false until setActiveCardId has run.
     */
    fun isActiveCard(cardId: String): Boolean = activeCardId == cardId

    fun clear() = giftCards.clear()

    fun putGiftCard(recipient: String, giftCard: GiftCardInfo) {
        // Selecting again for a recipient replaces the earlier gift card.
        giftCards.put(recipient, giftCard)
    }

    fun getGiftCard(recipient: String): GiftCardInfo? = giftCards[recipient]

    /**
     * Return true when the recipient contact does not have a gift card selected
     * while other recipients do
     */
    fun isMissingGiftCard(contactId: String): Boolean = giftCards[contactId] == null && giftCards.isNotEmpty()

    fun hasGiftCards(): Boolean = giftCards.isNotEmpty()
}
