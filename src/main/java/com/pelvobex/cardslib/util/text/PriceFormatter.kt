/*
 * Turns integer amounts in minor units (pence or cents) into display strings, using Locale.UK or
 * Locale.US currency formats. The region-aware methods read the app brand from AppInfoHolder: the
 * FCUK brand gets pound formatting and any other brand gets dollar formatting. Small amounts get a
 * customary suffix form instead of a currency symbol.
 */
package com.pelvobex.cardslib.util.text

import com.pelvobex.cardslib.application.AppInfo
import com.pelvobex.cardslib.application.AppInfoHolder
import java.text.NumberFormat
import java.util.Locale

class PriceFormatter {
    companion object formatter {

        @JvmStatic
        fun formatPence(pence: Int): String {
            return formatPence(pence, false)
        }

        fun formatPence(pence: Int, format: Boolean): String {
            val absPence = Math.abs(pence)
            // Only magnitudes from 1 to 99 take the "p" branch, for both signs. For example, 45
            // gives "45p" and -45 gives "-45p", while 0 and 150 go through the UK currency format
            // and give "£0.00" and "£1.50".
            if (1 > absPence || 100 <= absPence) {
                val currencyFormat = NumberFormat.getCurrencyInstance(Locale.UK)
                currencyFormat.isGroupingUsed = format
                return currencyFormat.format(pence / 100f)
            } else { // Customary Treatment
                return pence.toString() + "p"
            }
        }

        @JvmStatic
        fun formatDollars(cents: Int, format: Boolean): String {
            val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US)
            currencyFormatter.isGroupingUsed = format
            return currencyFormatter.format(cents / 100f)
        }

        /**
         * This delegates to formatForRegion, not to the Locale.US overload, so the result depends
         * on the brand. For the FCUK brand it produces pence or pound text.
         */
        fun formatDollars(cents: Int): String {
            return formatForRegion(cents, false)
        }

        fun formatCents(cents: Int): String {
            // Every value below 100 takes this branch, including zero and negatives. So 0 gives
            // "0¢" and -250 gives "-250¢", while 250 gives "$2.50".
            if (cents < 100) {
                return cents.toString() + "¢"
            }
            return formatDollars(cents, false)
        }

        /**
         * @param monetaryAmount The amount to format
         * @param format Whether to add thousands separator
         * @return Formatted string
         */
        fun formatForRegion(monetaryAmount: Int, format: Boolean): String {
            val info = AppInfoHolder.getInstance().appInfo
            return if (info.brand === AppInfo.Brand.FCUK) {
                formatPence(monetaryAmount, format)
            } else {
                formatDollars(monetaryAmount, format)
            }
        }

        /***
         * Formats a monetary amount in the currency of the app's brand, without grouping.
         */
        fun formatMoney(money: Number): String {
            val formatter: NumberFormat
            val info = AppInfoHolder.getInstance().appInfo

            if (info.brand === AppInfo.Brand.FCUK) {
                formatter = NumberFormat.getCurrencyInstance(Locale.UK)
            } else {
                formatter = NumberFormat.getCurrencyInstance(Locale.US)
            }

            formatter.isGroupingUsed = false

            // The value is formatted as whole currency units, not minor units. For example, 150
            // gives "$150.00" for a non-FCUK brand.
            return formatter.format(money)
        }

        fun formatMoney(money: String): String {
            var moneyInt: Int

            try {
                moneyInt = Integer.parseInt(money)
            } catch (e: Exception) {
                // If the text is not a plain integer, it is returned unchanged. For example,
                // "12.5" or "" comes back exactly as passed.
                return money
            }

            return formatMoney(moneyInt)
        }
    }
}
