/*
 * A full-screen dialog with no dim and a transparent background that offers an upgrade. Both
 * actions report to clickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then dismiss.
 * Callers fill the price with setUpgradeDiffText and show a badge with updateBadges, which only
 * make views visible or set text. Views are bound in init, so these methods can be called right
 * after construction.
 */
package com.pelvobex.cardslib.views

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardModel
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardTypes
import com.pelvobex.cardslib.util.GiftCardCache
import com.pelvobex.cardslib.util.android.Dialogs
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.display.DeviceUtils
import com.pelvobex.cardslib.util.text.PriceFormatter

class PremiumUpgradeDialog(context: Context) : Dialog(context) {
    private lateinit var priceText: TextView
    private lateinit var upgradeButton: Button
    private lateinit var noThanksText: TextView
    private lateinit var bestValueBadge: ImageView
    private lateinit var mostPopularBadge: ImageView
    private lateinit var lastPurchaseBadge: ImageView
    var clickListener: OnClickListener? = null

    init {
        setContentView(R.layout.dialog_premium_upgrade)
        val params = WindowManager.LayoutParams()
        // The current window attributes are copied first, so only the size is overridden to match
        // the app screen.
        params.copyFrom(window?.attributes)
        params.width = DeviceUtils.getAppScreenWidth().toInt()
        params.height = DeviceUtils.getAppScreenHeight().toInt()
        window?.attributes = params
        window?.setDimAmount(0.0f)
        window?.setBackgroundDrawableResource(R.color.transparent)

        priceText = findViewById(R.id.tvPrice)
        upgradeButton = findViewById(R.id.btnUpgrade)
        noThanksText = findViewById(R.id.tvNoThanks)

        bestValueBadge = findViewById(R.id.ivBestValue)
        mostPopularBadge = findViewById(R.id.ivMostPopular)
        lastPurchaseBadge = findViewById(R.id.ivLastPurchase)

        upgradeButton.setOnClickListener {
            // The cached gift cards are cleared before the alert appears, and the positive result
            // is reported only from the alert's button.
            if (GiftCardCache.hasGiftCards()) {
                GiftCardCache.clear()

                Dialogs.showAlertWithListener(this.context, "Gift Cards",
                    ResourceHelper.getString(R.string.gift_card_upgrade_warning),
                    OnClickListener { _, _ ->
                        clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
                        dismiss()
                    }, false)
            } else {
                // With no cached gift cards, the upgrade is reported right away.
                clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
                dismiss()
            }
        }

        noThanksText.setOnClickListener {
            clickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            dismiss()
        }
    }

    fun setUpgradeDiffText(formattedDiffText: CharSequence, pricePence: Int) {
        priceText.text = formattedDiffText
        // The button label is built from the pricePence amount formatted by formatDollars,
        // separately from formattedDiffText.
        val upgradeButtonTextFormat = ResourceHelper.getString(
            R.string.upgrade_for_price, PriceFormatter.formatter.formatDollars(pricePence))
        upgradeButton.text = String.format(upgradeButtonTextFormat)
    }

    fun updateBadges(cardType: String?, card: SelectCardModel?) {
        // A premium folded card type shows only the last purchase badge and ignores the card's
        // template badge.
        if (cardType != null && cardType == SelectCardTypes.premiumFoldedType) {
            lastPurchaseBadge.visibility = View.VISIBLE
        } else {
            // The template badge text is compared without regard to case against the start of each
            // localized string, and most popular is checked first. Badges are only ever turned on
            // here.
            val badgeType = card?.template?.badge
            val mostPopularKey = ResourceHelper.getString(R.string.ink_most_popular).lowercase()
            val bestValueBadgeKey = ResourceHelper.getString(R.string.best_value).lowercase()
            if (badgeType != null && badgeType.lowercase().startsWith(mostPopularKey)) {
                mostPopularBadge.visibility = View.VISIBLE
            } else if (badgeType != null && badgeType.lowercase().startsWith(bestValueBadgeKey)) {
                bestValueBadge.visibility = View.VISIBLE
            }
        }
    }
}
