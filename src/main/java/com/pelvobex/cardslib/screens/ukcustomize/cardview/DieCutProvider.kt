/*
 * Declares one method that returns an integer die-cut type, or null.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview

interface DieCutProvider {

    fun getDieCutType(): Int?

}
