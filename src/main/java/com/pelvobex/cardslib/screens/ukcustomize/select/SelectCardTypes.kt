/*
 * Four card type strings, held as companion vals so callers need no instance.
 */
package com.pelvobex.cardslib.screens.ukcustomize.select

class SelectCardTypes {
    companion object {
        val classicType = "classic"
        val premiumFlatType = "premium_flat"
        val premiumFoldedType = "premium_folded"
        val packType = "pack"
    }
}
