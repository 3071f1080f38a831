/*
 * Flattens a card order into a CustomizedItem for the gifts API. The InkCardModel overload copies
 * product, style, template, quantity and text styling. The CardOrderManager overload builds on it,
 * then adds the uploaded photo id and four id lists taken from the order's photo and caption maps.
 * Both create a fresh item on each call and change nothing else.
 */
package com.pelvobex.cardslib.screens.gifts

import com.pelvobex.cardslib.model.InkCardModel
import com.pelvobex.cardslib.network.CardOrderManager
import com.pelvobex.cardslib.util.text.toHexString
import com.pelvobex.libcommons.model.CustomMessage

class GiftModelMapper {

    companion object Converter2 {
        @JvmStatic
        fun toGiftModel(inkCardApiModule: CardOrderManager): CustomizedItem {
            val inkCard = inkCardApiModule.cardModel
            val itemPlaceholder = toGiftModel(inkCard)
            itemPlaceholder.setMessagePhotoId(inkCardApiModule.uploadedImageId)

            val photoTextIdList: MutableList<String?> = ArrayList<String?>()
            for (entry in inkCardApiModule.backPhotos.entries) {
                // add(index, value) inserts, so each position must be no larger than the list's
                // current size when its entry is reached: positions 0 then 1 give [id0, id1], but
                // meeting position 1 first on an empty list throws IndexOutOfBoundsException.
                photoTextIdList.add(entry.value.position, entry.value.snapiId)
            }
            itemPlaceholder.setFrontMessagesPhotoIds(photoTextIdList)

            val imageIdList: MutableList<String?> = ArrayList<String?>()
            for (entry in inkCardApiModule.frontPhotos.entries) {
                imageIdList.add(entry.value.position, entry.value.snapiId)
            }
            itemPlaceholder.setFrontImagesPhotoIds(imageIdList)

            val insideImageIdList: MutableList<String?> = ArrayList<String?>()
            for (entry in inkCardApiModule.innerPhotos.entries) {
                // A null record is a card with no inner photo (prepareInnerImages): it has no id.
                entry.value?.let { insideImageIdList.add(it.position, it.snapiId) }
            }
            itemPlaceholder.setInnerImagesPhotoIds(insideImageIdList)

            val insideMessageIdList: MutableList<String?> = ArrayList<String?>()
            for (entry in inkCardApiModule.captions.entries) {
                // Keys are ignored, and captions are appended in the map's iteration order.
                insideMessageIdList.add(entry.value)
            }
            itemPlaceholder.setInnerMessagesPhotoIds(insideMessageIdList)

            return itemPlaceholder
        }

        @JvmStatic
        fun toGiftModel(inkCard: InkCardModel): CustomizedItem {
            val item = CustomizedItem()
            item.setItemType("cards")
            item.setItemId(inkCard.cardItemId)
            item.setSubproductId(inkCard.productId)
            // When productDetail is null, the literal text "[null]" is sent as the category.
            item.setCategoryId(if (inkCard.productDetail != null) inkCard.productDetail!!.subProductCategoryId else "[null]")
            item.setStyleId(inkCard.getStyle().id)
            item.setTemplate(inkCard.getSelectedTemplate().name)

            // A pack quantity of -1 leaves the quantity unset on the item.
            if (inkCard.packQuantity != -1) item.setQuantity(inkCard.packQuantity)

            item.setCustomizationDiecutId(inkCard.dieCutId)
            item.setLayerColors(emptyList())

            item.setMessage(inkCard.getBackMessage())
            item.setMessageFontName(inkCard.getMessageFontName())
            item.setMessageFontSize(inkCard.getMessageFontSize().toString())
            item.setMessageFontColor(toHexString(inkCard.getMessageFontColor(), true))

            item.setFrontMessages(inkCard.frontMessages as MutableList<String?>?)
            val frontMessagesFontColors = ArrayList<String?>()
            val frontMessagesFontNames = ArrayList<String?>()

            // Both lists get exactly one entry per text config, so index i in each still refers to
            // config i; a missing color stays null and a missing font becomes an empty name.
            for (textConfig in inkCard.frontTextConfigs) {
                if (textConfig.color == null) {
                    frontMessagesFontColors.add(null)
                } else {
                    frontMessagesFontColors.add(toHexString(textConfig.color, true))
                }
                if (textConfig.fontPath == null) {
                    frontMessagesFontNames.add("")
                } else {
                    var frontFontName: String = textConfig.fontPath!!
                    // Font paths become bare file names: "fonts/Lato.ttf" becomes "Lato.ttf", and
                    // "fonts/Lato" becomes "Lato.otf" once the default extension is added.
                    if (frontFontName.startsWith("fonts/")) frontFontName =
                        frontFontName.substring(6)
                    if (!frontFontName.endsWith(".otf") && !frontFontName.endsWith(".ttf")) {
                        frontFontName += ".otf"
                    }
                    frontMessagesFontNames.add(frontFontName)
                }
            }
            // Front font sizes, along with the inner font colors and sizes below, are always sent
            // as empty lists.
            item.setFrontMessagesFontSizes(ArrayList())
            item.setFrontMessagesFontNames(frontMessagesFontNames)
            item.setFrontMessagesFontColors(frontMessagesFontColors)

            item.setInnerMessagesFontColors(ArrayList())
            item.setInnerMessagesFontSizes(ArrayList())
            item.setInnerMessages(inkCard.innerPhotoMessages as MutableList<String?>?)

            var customMessages: List<CustomMessage>? = inkCard.customMessageList
            // Null and empty both become emptyList, so the setter never receives null.
            if (customMessages == null || customMessages.isEmpty()) customMessages =
                emptyList()

            item.setCustomMessages(customMessages)
            return item
        }
    }
}
