/*
 * An Item subtype that Parceler can carry through SavedItem$$Parcelable. It can be built empty or
 * copied from a cart Item with the saved-for-later flag set.
 */
package com.pelvobex.lib.model.cart;

import org.parceler.Parcel;

@Parcel
public class SavedItem extends Item {

    public SavedItem() {

    }

    /**
     * Copies only the listed Item values. mydeals, message params, media areas and the gifting
     * values are not copied here, and list values are passed to the setters as the getters return
     * them.
     */
    public SavedItem(Item item) {
        this.setItemId(item.getItemId());
        this.setSavedForLaterItem(true);
        this.setTitle(item.getTitle());
        this.setThumbnailUrl(item.getThumbnailUrl());
        this.setBaseMsrp(item.getBaseMsrp());
        this.setPrice(item.getPrice());
        this.setPricePerUnit(item.getPricePerUnit());
        this.setDiscountAmount(item.getDiscountAmount());
        this.setQuantity(item.getQuantity());
        this.setProductId(item.getProductId());
        this.setProductType(item.getProductType());
        this.setConfigurationId(item.getConfigurationId());
        this.setPersonalizations(item.getPersonalizations());
        this.setSelectedConfigurations(item.getSelectedConfigurations());
        this.setFavorite(item.isFavorite());
    }
}
