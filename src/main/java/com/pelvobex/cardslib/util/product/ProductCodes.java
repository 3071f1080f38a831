/*
 * Maps a product id, ignoring case, to a fixed integer product code and returns -1 for any id not
 * listed. Several ids, such as landscape and portrait variants, share one code.
 */
package com.pelvobex.cardslib.util.product;

public class ProductCodes {
    public static int getProductCode(String productId) {
        // For example, ink_uk_flat_portrait and INK_UK_FLAT_LANDSCAPE both return 1002, and a null
        // productId throws NullPointerException.
        if (productId.equalsIgnoreCase("ink_classic")){
            return 503;
        } else if (productId.equalsIgnoreCase("ink_premium_landscape") ||
                productId.equalsIgnoreCase("ink_premium_portrait")) {
            return 174;
        } else if (productId.equalsIgnoreCase("ink_pack")) {
            return 636;
        } else if (productId.equalsIgnoreCase("postagram")) {
            return 993;
        } else if (productId.equalsIgnoreCase("ink_uk_classic")) {
            return 1001;
        } else if (productId.equalsIgnoreCase("ink_uk_flat_landscape") ||
                productId.equalsIgnoreCase("ink_uk_flat_portrait")) {
            return 1002;
        } else if (productId.equalsIgnoreCase("ink_uk_pack")) {
            return 1003;
        } else if (productId.equalsIgnoreCase("ink_folded_portrait") ||
                productId.equalsIgnoreCase("ink_folded_landscape")) {
            return 345;
        } else if (productId.equalsIgnoreCase("ink_uk_folded_landscape") ||
                productId.equalsIgnoreCase("ink_uk_folded_portrait")) {
            return 578;
        } else {
            return -1;
        }
    }
}
