package com.pelvobex.cardslib.screens.gifts.adatpers.model

/**
 * Enum class for defining gift product types
 */
enum class GiftType constructor(val typeId: Int, val typeName: String) {

    /**
     * The type of gift that we want a live banner to show
     */
    LIVE_BANNER(0, "LIVE_BANNER"),

    /**
     * The type of gift that matches "giftcard" as a string
     */
    GIFT_CARDS(1, "giftcard"),

    /**
     * The type of gift that matches "gift" as a string
     */
    GIFT_PC(2, "gift"),

    /**
     * The type of gift that matches "chocolate" as a string
     */
    CHOCOLATE(3, "chocolate"),

    /**
     * The type of gift that is invalid
     */
    UNKNOWN(-1, "UNKNOWN");

    companion object {

        /**
         * Finds the enum type whose type name matches the given string
         * @param typeName the type name to match an enum value to
         * @return Enum type or UNKNOWN if not found
         */
        fun fromTypeName(typeName: String): GiftType {
            // Matching is exact and case-sensitive against typeName, so "GiftCard" gives UNKNOWN.
            for (giftType in values()) {
                if (giftType.typeName == typeName) {
                    return giftType
                }
            }
            // The strings "LIVE_BANNER" and "UNKNOWN" also match their own constants.
            return UNKNOWN
        }
    }
}
