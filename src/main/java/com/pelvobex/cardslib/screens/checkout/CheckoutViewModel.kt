/*
 * Holds checkout screen state: the gift item rows, the gift card info and the chosen delivery
 * date, each as LiveData, plus a loading flag and several plain flags. Template changes go through
 * TemplateSelector, which rewrites the shared inkCardModel, so that model must be assigned before
 * any template method or the isClassic and isFolded getters are used. switchToFlat parks the last
 * gift row in PendingGiftHolder and empties the list. getCheckoutItem later reapplies a premium
 * template and takes that parked row, which it can hand out only once.
 */
package com.pelvobex.cardslib.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvobex.cardslib.model.InkCardModel
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate
import com.pelvobex.cardslib.screens.checkout.models.GiftCardCheckoutItem
import com.pelvobex.cardslib.screens.gifts.cart.CartRow
import com.pelvobex.cardslib.util.gc.GiftCardInfo
import com.pelvobex.lib.model.cart.Option

class CheckoutViewModel : ViewModel() {
    /**
     * lateinit: reading it before the screen assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inkCardModel: InkCardModel
    /**
     * True only while clearGiftCard runs, so observers that LiveData notifies synchronously during
     * that clear can tell it apart from other updates.
     */
    private var clearingGiftCard: Boolean = false
    /**
     * Fold state captured by switchToFlat; it is separate from TemplateSelector's own folded flag.
     */
    private var folded: Boolean = false
    private val loadingState = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingState
    private val giftItems = MutableLiveData<MutableList<CartRow>>()
    private val giftItemsLive: LiveData<MutableList<CartRow>> = giftItems
    private val giftCardInfoState = MutableLiveData<GiftCardInfo>()
    private val giftCardInfoLive: LiveData<GiftCardInfo> = giftCardInfoState
    private var giftCardSelected: Boolean = true
    private val deliveryDateState = MutableLiveData<DeliveryDate>()
    private val deliveryDateLive: LiveData<DeliveryDate> = deliveryDateState
    private var editable: Boolean = true

    fun getGiftItems(): LiveData<MutableList<CartRow>> {
        return giftItemsLive
    }

    fun getGiftCardInfo(): LiveData<GiftCardInfo> {
        return giftCardInfoLive
    }

    fun isGiftCardSelected(): Boolean {
        return giftCardSelected
    }

    fun getDeliveryDate(): LiveData<DeliveryDate> {
        return deliveryDateLive
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun isEditable(): Boolean {
        return editable
    }

    fun isClearingGiftCard(): Boolean {
        return clearingGiftCard
    }

    /**
     * Keeps only the first highlighted row of the current list, places it first and appends
     * giftList. Example: current [H, A] with giftList [B, C] gives [H, B, C]. Loading becomes true
     * when any row is not highlighted, so [H] alone with an empty giftList gives false.
     */
    fun setGiftItems(giftList: List<CartRow>) {
        val currentItems = giftItems.value ?: mutableListOf()
        val highlightedItem = currentItems.firstOrNull { it.isHighlighted }
        currentItems.clear()

        if (highlightedItem != null) {
            currentItems.add(highlightedItem)
        }

        currentItems.addAll(giftList)

        // The same list instance is posted again; setValue still notifies observers even though
        // the reference is unchanged.
        giftItems.value = currentItems
        loadingState.value = hasUnselectedItem()
    }

    private fun hasUnselectedItem(): Boolean {
        val items = giftItems.value ?: mutableListOf()
        return items.any { !it.isHighlighted }
    }

    fun setGiftCardInfo(giftCardInfo: GiftCardInfo?) {
        setGiftCardInfoSelected(giftCardInfo, true)
    }

    fun setGiftCardInfoSelected(giftCardInfo: GiftCardInfo?, selected: Boolean) {
        giftCardSelected = selected
        giftCardInfoState.value = giftCardInfo
    }

    /**
     * Every highlighted row is removed, and the gift card row is put at index 0 only when gift
     * card info is set. Example: [H, A] with info set gives [G, A], and without info gives [A].
     */
    fun addGiftCardToItems() {
        val giftCardInfo = giftCardInfoState.value

        val items = giftItems.value ?: mutableListOf()
        items.removeAll { it.isHighlighted }

        if (giftCardInfo != null) {
            items.add(0, GiftCardCheckoutItem.fromGiftCardInfo(giftCardInfo))
        }

        giftItems.value = items
    }

    fun findGiftCardItem(): GiftCardCheckoutItem? {
        // Returns null when the list was never set or holds no gift card row.
        return giftItems.value?.firstOrNull { it is GiftCardCheckoutItem }
                ?.takeIf { it is GiftCardCheckoutItem }
                ?.let { it as GiftCardCheckoutItem }
    }

    fun clearGiftCardInfo() {
        // Clearing the info also resets the selection flag to true.
        setGiftCardInfoSelected(null, true)
    }

    fun setDeliveryDate(deliveryDate: DeliveryDate) {
        deliveryDateState.value = deliveryDate
    }

    fun getCheckoutItem(classic: Boolean): CartRow? {
        // Classic always takes the non-folded template; otherwise the folded flag captured in
        // switchToFlat decides.
        val folded: Boolean = if (classic) false else this.folded
        // applyTemplate picks premiumFoldedTemplate when folded is true and premiumTemplate
        // otherwise.
        TemplateSelector.applyTemplate(inkCardModel, folded)

        // Now take it
        return PendingGiftHolder.takePendingItem()
    }

    fun clearGiftItems() {
        PendingGiftHolder.clearPendingItem()
    }

    fun switchToFlat() {
        // Order matters: folded is read before applyClassic replaces selectedTemplate, and the
        // last item is parked before the list is emptied so getCheckoutItem can recover it.
        folded = inkCardModel.selectedTemplate.isFolded

        TemplateSelector.applyClassic(inkCardModel)

        val item = this.lastGiftItem

        PendingGiftHolder.setPendingItem(item)

        // And now we clear
        giftItems.value = mutableListOf()
    }

    fun applyPremiumFlatTemplate() {
        TemplateSelector.applyPremiumFlat(inkCardModel)
    }

    fun switchToFolded() {
        TemplateSelector.applyTemplate(inkCardModel, true)
    }

    /**
     * The shipping option of the chosen delivery date; null while no date is chosen.
     */
    fun getShippingOption(): Option? {
        return DeliveryDate.transform(deliveryDateState.value)
    }

    val lastGiftItem: CartRow?
        get() = giftItems.value?.lastOrNull()

    fun clearGiftCard() {
        // The flag is set before the clear and reset right after it, so it is true only during
        // that one update.
        clearingGiftCard = true
        clearGiftCardInfo()
        clearingGiftCard = false
    }

    val isNotClassic: Boolean
        get() = !inkCardModel.selectedTemplate.isClassic

    val isFolded: Boolean
        get() = inkCardModel.selectedTemplate.isFolded

    val isClassic: Boolean
        get() = inkCardModel.selectedTemplate.isClassic
}
