/*
 * Maps numeric product id strings to ProductType constants and answers category questions about a
 * product, by id or by type. Each String overload resolves its id with getProductType and passes
 * the result to the matching type overload. isNotMugOrPillow reads the static productId field, so
 * when that field is null it resolves to UNDEFINE and returns true.
 */
package com.pelvobex.lib.util;

import android.text.TextUtils;

public class ProductHelper {
    private static String productId;

    public static String getProductId() {
        return productId;
    }

    /**
     * Returns false for MUG, PILLOW and their _PC variants; any other type, including UNDEFINE,
     * gives true.
     */
    public static boolean isNotMugOrPillow() {
        ProductType type = ProductType.getProductType(getProductId());
        return !(type == ProductType.MUG || type == ProductType.PILLOW || type == ProductType.MUG_PC
                || type == ProductType.PILLOW_PC);
    }

    /**
     * Each _PC id is its base id with "00" appended, e.g. MUG "350" and MUG_PC "35000".
     */
    public enum ProductType {
        UNDEFINE("0"),
        BLANKET("349"),
        BLANKET_PC("34900"),
        MUG("350"),
        MUG_PC("35000"),
        PILLOW("351"),
        PILLOW_PC("35100"),
        CANVAS("353"),
        MAGNET("354"),
        POPSOCKET("355"),
        POPSOCKET_PC("35500"),
        ORNAMENT("357"),
        MOUSE_PAD("359"),
        MASK("360"),
        MASK_PC("36000"),
        SOCK("361"),
        SOCK_PC("36100"),
        WOODEN_HEART("362"),
        STICKER("363");

        private String value;

        ProductType(String value) {
            this.value = value;
        }

        public String getId() {
            return value;
        }

        /**
         * Null or empty input returns UNDEFINE before the scan; otherwise the first constant whose
         * id equals the string exactly wins, with no trimming, so " 350" gives UNDEFINE.
         */
        public static ProductType convertIdToType (String id)
        {
            if(TextUtils.isEmpty(id)) {
                return UNDEFINE;
            }
            for(ProductType p : ProductType.values()){
                if(p.getId().equals(id)){
                    return p;
                }
            }
            return UNDEFINE;
        }

        /**
         * True for any known id other than "0", since "0" itself maps to UNDEFINE.
         */
        public static boolean isMonthlyFreeProduct(String id) {
            return convertIdToType(id) != ProductType.UNDEFINE;
        }

        public static boolean isPcProduct(String productId) {
            return isPcProduct(getProductType(productId));
        }

        public static boolean isMugProduct(String productId) {
            return isMugProduct(getProductType(productId));
        }

        /**
         * Only MUG counts; MUG_PC gives false here.
         */
        private static boolean isMugProduct(ProductType type) { return type == MUG; }

        public static boolean isOrnamentProduct(ProductType type) { return type == ORNAMENT; }

        public static boolean isMousePadProduct(ProductType type) { return type == MOUSE_PAD; }

        public static boolean isVariantDecidedByProduct(String productId) {
            return isVariantDecidedByProduct(getProductType(productId));
        }
        /**
         * True for MUG, ORNAMENT and MOUSE_PAD alone; their _PC variants, where they exist, give
         * false.
         */
        public static boolean isVariantDecidedByProduct(ProductType productType) {
            return isMugProduct(productType) || isOrnamentProduct(productType) || isMousePadProduct(productType);
        }

        /**
         * Same scan as convertIdToType without the empty check; a null id matches nothing, because
         * String.equals(null) is false, so it also ends in UNDEFINE.
         */
        public static ProductType getProductType(String id) {

            for (ProductType type : ProductType.values()) {
                if (type.getId().equals(id)) {
                    return type;
                }
            }
            return UNDEFINE;
        }

        public static boolean isPcProduct(ProductType type) {
            return type.isPcProduct();
        }

        public static boolean isCommonMonthlyGift(String productId) {
            return isCommonMonthlyGift(getProductType(productId));
        }

        /**
         * STICKER is the one type accepted here that hasCarousel rejects.
         */
        public static boolean isCommonMonthlyGift(ProductType type) {
            return type == MASK ||
                    type == BLANKET ||
                    type == CANVAS ||
                    type == SOCK ||
                    type == WOODEN_HEART ||
                    type == STICKER;
        }

        public static boolean hasCarousel(String productId) {
            return hasCarousel(getProductType(productId));
        }


        public static boolean hasCarousel(ProductType type) {
            return type == MASK ||
                    type == BLANKET ||
                    type == CANVAS ||
                    type == SOCK ||
                    type == WOODEN_HEART;
        }

        /**
         * Counts PILLOW_PC, BLANKET_PC, MUG_PC and MASK_PC; the remaining _PC constants give
         * false.
         */
        private boolean isPcProduct() {
            return (this == PILLOW_PC || this == BLANKET_PC || this == MUG_PC || this == MASK_PC);
        }

    }
}
