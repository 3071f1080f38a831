/*
 * The companion object Card turns card customization actions into analytics calls on the
 * AnalyticsManager singleton and keeps no state of its own. Some methods send a JSONObject of
 * properties through logJsonEvent, some send only a screen name through logScreen, and some build
 * two parameter maps for logEventWithProperties. In those pairs the first map's keys use spaces
 * and the second map's keys use underscores. The numeric style and card type codes are turned into
 * readable labels before they are logged.
 */
package com.pelvobex.cardslib.util.analytics

import com.pelvobex.cardslib.model.Style
import com.pelvobex.cardslib.util.gc.GiftCardInfo
import com.pelvobex.giftslib.core.AppConfig
import org.json.JSONObject

class CardCustomizeAnalytics {

    companion object Card {

        fun trackDieCut(dieCut: Style) {
            // Type 1 maps to "None", 2 to "Rounded Corners" and 3 to "Deckle"; any other code
            // gives null.
            val name: String? = when (dieCut.dieCutType) {
                1 -> {
                    "None"
                }

                2 -> {
                    "Rounded Corners"
                }

                3 -> {
                    "Deckle"
                }

                else -> null
            }
            // Unknown die cut types are logged without properties
            val props: JSONObject? = if (name != null) JSONObject() else null
            // This runs only when props was created, so a null name never reaches put.
            props?.put("Die Cut", name)
            AnalyticsManager.getInstance().logJsonEvent("Action: Card Customize - Diecut", props)
        }

        fun trackCardType(cardType: Int, skipCardPack: Boolean = false) {
            // For example, 174 logs "Premium", and 999 logs both events without a card type.
            val cardTypeValue: String? = when (cardType) {
                503 -> {
                    "Standard"
                }

                174 -> {
                    "Premium"
                }

                636 -> {
                    if (!skipCardPack) {
                        "Card Pack"
                    } else {
                        // This return leaves trackCardType itself, so with skipCardPack set a 636
                        // card logs neither event.
                        return
                    }
                }

                else -> null
            }
            // Unknown card types are logged without properties
            val props: JSONObject? = if (cardTypeValue != null) JSONObject() else null
            props?.put("Card Type", cardTypeValue)
            AnalyticsManager.getInstance().logJsonEvent("Action: Card Customize - Card Type", props)
            // Both maps stay empty for unknown card types, but "Viewed: Select Card" is still
            // logged.
            val fbParams: MutableMap<String, Any?> = HashMap()
            val appsflyerParams: MutableMap<String, Any?> = HashMap()
            if (props != null) {
                // The label is read back from props instead of using cardTypeValue, so it is read
                // only in the branch where props exists.
                val cardTypeValueAppsFlyer: Any = props.opt("Card Type")
                fbParams["Card Type"] = cardTypeValueAppsFlyer
                appsflyerParams["Card_Type"] = cardTypeValueAppsFlyer
            }
            AnalyticsManager.getInstance().logEventWithProperties("Viewed: Select Card", "Viewed_Select_Card" , fbParams, appsflyerParams)
        }

        fun trackPhotoPicker() {
            val key = "Viewed: Photo Picker"
            AnalyticsManager.getInstance().logScreen(key)
        }

        fun trackOption() {
            val key = "Action: Card Customize - Option"
            AnalyticsManager.getInstance().logScreen(key)
        }

        fun trackCardFront(id: String) {
            val properties = JSONObject()
            properties.put("Sub-product ID", id)
            AnalyticsManager.getInstance().logJsonEvent("Viewed: Card Customize - Card Front", properties)
        }

        fun hideCardFront() {
            val key = "Viewed: Card Customize - Card Front"
            AnalyticsManager.getInstance().setUserId(key)
        }

        /**
         * Both calls use the same card back key; trackCardBack below makes only the logScreen
         * call.
         */
        fun resetCardBack() {
            val key = "Viewed: Card Customize - Card Back"
            AnalyticsManager.getInstance().setUserId(key)
            AnalyticsManager.getInstance().logScreen(key)
        }

        fun trackCardBack() {
            val key = "Viewed: Card Customize - Card Back"
            AnalyticsManager.getInstance().logScreen(key)
        }

        fun trackPremiumFolded(upgradeTaken: Boolean) {
            val key = "Viewed: Premium Folded Modal"
            // The flag is sent as "Y" or "N" under both key styles.
            val customTake = if (upgradeTaken) "Y" else "N"
            val fbParams: MutableMap<String, Any?> = HashMap()
            val appsflyerParams: MutableMap<String, Any?> = HashMap()
            fbParams["Upgrade Taken"] = customTake
            appsflyerParams["Upgrade_Taken"] = customTake
            AnalyticsManager.getInstance().logEventWithProperties(key, "Viewed_Premium_Folded_Modal" , fbParams, appsflyerParams)
        }

        fun trackGiftToCart(gcInfo: GiftCardInfo?) {
            // Nothing is logged unless AppConfig.isInkCards() is true and gcInfo is present; the
            // same map is passed for both parameter arguments.
            if (AppConfig.isInkCards() && gcInfo != null) {
                val price = gcInfo.price
                val productName = gcInfo.code
                val fbParams: MutableMap<String, Any?> = HashMap()
                fbParams["Gift"] = "Gift Card"
                fbParams["Product"] = productName
                fbParams["Price"] = price
                AnalyticsManager.getInstance().logEventWithProperties("Action: Gift to Cart", "Action_Gift_to_Cart" , fbParams, fbParams)
            }
        }
    }

}
