/*
 * Purchase logs "Action: Gift Purchased" after checkout, and only for the INK brand when both the
 * billing and confirmation responses are present. trackGiftCardPurchase reports a gift card
 * identified by the response's brand id. trackGiftPurchase reports the first cart item that
 * CartItemTypes counts as a gift. Both build one map with the same keys and pass it for both
 * parameter arguments.
 */
package com.pelvobex.cardslib.util.analytics

import android.text.TextUtils
import com.pelvobex.cardslib.application.AppInfo
import com.pelvobex.cardslib.application.AppInfoHolder
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse
import com.pelvobex.giftslib.core.AppConfig
import com.pelvobex.lib.model.cart.CartItemTypes
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse

class OrderAnalytics {

    companion object Purchase {

        fun trackGiftCardPurchase(response: BillingInfoResponse?, orderConfirm: OrderConfirmResponse?) {
            if (AppInfoHolder.getInstance().appInfo.brand != AppInfo.Brand.INK) return
            if (response == null || orderConfirm == null) return
            // A null or empty brand id means there is no gift card in this order, so nothing is
            // logged.
            if (TextUtils.isEmpty(response.giftcard_brand_id)) return
            // A zero total is replaced by 1.0 before dividing by 100, so 1250 gives 12.5 and 0
            // gives 0.01.
            val value: Double = if (response.price.total.toDouble() == 0.0) 1.0 else response.price.total.toDouble()
            val price = value / 100
            val productIdGiftCard: String = response.giftcard_brand_id
            val brand: String = response.getGiftcardBrand()
            val orderId: String = orderConfirm.getOrderId()
            val fbParams: MutableMap<String, Any> = HashMap()
            fbParams["Gift"] = "Gift Card"
            fbParams["Product"] = productIdGiftCard
            fbParams["Product Name"] = brand
            fbParams["Order"] = orderId
            fbParams["Price"] = price
            AnalyticsManager.getInstance().logEventWithProperties("Action: Gift Purchased", "Action_Gift_Purchased", fbParams, fbParams)
        }

        fun trackGiftPurchase(response: BillingInfoResponse?, orderConfirm: OrderConfirmResponse?) {
            if (AppInfoHolder.getInstance().appInfo.brand != AppInfo.Brand.INK) return
            if (response == null || orderConfirm == null) return
            // Only the first matching item is reported; if no item matches, nothing is logged.
            val giftItem = response.items.firstOrNull { CartItemTypes.isPcGifts(it.itemType) }
            if (giftItem != null) {
                // This uses the same zero-to-1.0 substitution and division by 100 as in
                // trackGiftCardPurchase.
                val value: Double = if (response.price.total.toDouble() == 0.0) 1.0 else response.price.total.toDouble()
                val price = value / 100
                val productIdGiftItem: String = giftItem.productId
                val orderId: String = orderConfirm.getOrderId()
                val productName = giftItem.title
                // Gift holds the gifts library's safe text, or an empty string when there is
                // none.
                val brand = if (AppConfig.getSafeText() != null) AppConfig.getSafeText().text else ""
                val fbParams: MutableMap<String, Any> = HashMap()
                fbParams["Gift"] = brand
                fbParams["Product"] = productIdGiftItem
                fbParams["Product Name"] = productName
                fbParams["Order"] = orderId!!
                fbParams["Price"] = price
                AnalyticsManager.getInstance().logEventWithProperties("Action: Gift Purchased", "Action_Gift_Purchased" , fbParams, fbParams)
            }
        }
    }
}
