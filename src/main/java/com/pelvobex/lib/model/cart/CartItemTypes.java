/*
 * Maps cart item_type strings to constants; isPcGifts compares case-sensitively against PC_GIFTS
 * and returns false for a null itemType.
 */
package com.pelvobex.lib.model.cart;

/**
 * The item_type values of cart items.
 */
public enum CartItemTypes {

    PC_GIFTS("pc_gifts");

    private final String typeName;

    CartItemTypes(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public static boolean isPcGifts(String itemType) {
        return PC_GIFTS.typeName.equals(itemType);
    }
}
