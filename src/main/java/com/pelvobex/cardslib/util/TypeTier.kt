package com.pelvobex.cardslib.util

/**
 * Return the tier corresponding to the card type
 */
fun String.type2Tier(): Int? {
    // Mirrors catalog tiers; other strings, like premium_folded, return null.
    return when (this) {
        "classic" -> 503
        "premium" -> 174
        "pack" -> 636
        else -> null
    }
}
