/*
 * Holds the details of one gift card (SKU, price text, phone, name, preview URL) and moves them
 * between Android components as a Parcelable. Instances come from a GiftCardCheckoutItem through
 * create, or are rebuilt from a Parcel by CREATOR. CREATOR reads back exactly the five constructor
 * values that writeToParcel writes. The mutable code property is not part of the parcel.
 */
package com.pelvobex.cardslib.util.gc

import android.os.Parcel
import android.os.Parcelable
import com.pelvobex.cardslib.screens.checkout.models.GiftCardCheckoutItem

data class GiftCardInfo(
        val sku: String?,
        val price: String?,
        val phone: String,
        val name: String,
        val previewUrl: String) : Parcelable {
    var code: String? = null

    /**
     * The write order here must match the read order in createFromParcel, because a Parcel is read
     * back by position. Reordering or adding a write on one side only shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku)
        parcel.writeString(price)
        parcel.writeString(phone)
        parcel.writeString(name)
        parcel.writeString(previewUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object Factory {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftCardInfo> = object : Parcelable.Creator<GiftCardInfo> {
            // The first two reads may be null, matching the nullable sku and price. The last three
            // use !! because they fill non-null parameters, so a null in those positions throws
            // here.
            override fun createFromParcel(parcel: Parcel): GiftCardInfo {
                return GiftCardInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<GiftCardInfo?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun create(giftCardCheckoutItem: GiftCardCheckoutItem): GiftCardInfo {
            return GiftCardInfo(
                    giftCardCheckoutItem.itemId,
                    giftCardCheckoutItem.priceText,
                    giftCardCheckoutItem.phone,
                    giftCardCheckoutItem.title,
                    giftCardCheckoutItem.thumbnailUrl)
        }
    }
}
