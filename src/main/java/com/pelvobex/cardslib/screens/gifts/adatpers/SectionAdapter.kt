/*
 * Builds and fills the gift screen's sections. addSections creates an optional live-banner binder
 * and one GiftSection for each known gift type, recording each binder's index by type.
 * bindSections later looks up those indexes to push data into each binder. Both calls need the
 * same nullness of free and the same item types, in that order.
 */
package com.pelvobex.cardslib.screens.gifts.adatpers

import com.pelvobex.cardslib.screens.gifts.adatpers.model.GiftType
import com.pelvobex.giftslib.api.model.GiftsItem
import com.pelvobex.lib.adapter.EnumAdapter
import com.pelvobex.lib.model.livebanner.Free

class SectionAdapter(private val listener: GiftActionListener? = null) : EnumAdapter<GiftType>() {

    // Binder index of each section, keyed by its gift type.
    private val sectionPositions: LinkedHashMap<GiftType, Int> = LinkedHashMap()

    fun addSections(free: Free?, giftItems: List<GiftsItem>) {
        // Clearing the map lets each call rebuild the index from scratch.
        sectionPositions.clear()

        if (null != free) {
            addBinder(LiveBannerAdapter(this))
            // Because the map is empty at this point, the banner takes index 0. For example, free
            // plus items A, UNKNOWN and B gives banner 0, A 1 and B 2.
            sectionPositions[GiftType.LIVE_BANNER] = sectionPositions.size
        }

        giftItems.forEach { item ->
            if (GiftType.fromTypeName(item.type) == GiftType.UNKNOWN) {
                return@forEach
            }
            sectionPositions[GiftType.fromTypeName(item.type)] = sectionPositions.size
            addBinder(GiftSection(this, item.type, listener))
        }

    }

    fun bindSections(free: Free?, giftItems: List<GiftsItem>) {
        if (null != free) {
            var pos = sectionPositions[GiftType.LIVE_BANNER]
            val section = getBinderAt(pos!!) as LiveBannerAdapter
            section.setBannerData(free)
        }
        giftItems.forEach { item ->
            if (GiftType.fromTypeName(item.type) == GiftType.UNKNOWN) {
                return@forEach
            }
            val pos = sectionPositions[GiftType.fromTypeName(item.type)]
            val section = getBinderAt(pos!!) as GiftSection
            section.bindGiftsItem(item, item.isShowViewAll, item.title)
        }
    }


}
