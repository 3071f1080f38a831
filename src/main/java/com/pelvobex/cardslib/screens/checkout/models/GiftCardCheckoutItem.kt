/*
 * Represents one gift card as a row in the checkout cart that can be passed between Android
 * components as a Parcel. writeToParcel writes the five constructor strings in a fixed order, and
 * CREATOR reads them back in that same order. fromGiftCardInfo builds an item from a GiftCardInfo.
 */
package com.pelvobex.cardslib.screens.checkout.models

import android.os.Parcel
import android.os.Parcelable
import com.pelvobex.cardslib.screens.gifts.cart.CartRow
import com.pelvobex.cardslib.util.gc.GiftCardInfo

data class GiftCardCheckoutItem(
    override val itemId: String,
    val phone: String,
    override val thumbnailUrl: String,
    val rawTitle: String,
    override val priceText: String
) : CartRow, Parcelable {

    override val quantity: Int
        get() = 1

    /**
     * Wraps the raw name, so a rawTitle of "Red" shows as "Gift Card (Red)".
     */
    override val title: String
        get() = "Gift Card ($rawTitle)"

    override val isHighlighted: Boolean
        get() = true

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "GiftCardCheckoutItem(id=$itemId, phone=$phone, previewUrl=$thumbnailUrl, title=$rawTitle, price=$priceText)"
    }

    /**
     * The write order must match the constructor argument order used in createFromParcel, or
     * values end up in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(itemId)
            writeString(phone)
            writeString(thumbnailUrl)
            writeString(rawTitle)
            writeString(priceText)
        }
    }

    companion object CREATOR : Parcelable.Creator<GiftCardCheckoutItem> {
        /**
         * Each readString is asserted non-null, so a parcel with a null string throws instead of
         * producing an item.
         */
        override fun createFromParcel(parcel: Parcel): GiftCardCheckoutItem {
            return with(parcel) {
                GiftCardCheckoutItem(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<GiftCardCheckoutItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Throws if sku or price is null, because both are asserted non-null.
         */
        fun fromGiftCardInfo(giftCardInfo: GiftCardInfo): GiftCardCheckoutItem {
            return GiftCardCheckoutItem(
                giftCardInfo.sku!!,
                giftCardInfo.phone,
                giftCardInfo.previewUrl,
                giftCardInfo.name,
                giftCardInfo.price!!
            )
        }
    }
}
