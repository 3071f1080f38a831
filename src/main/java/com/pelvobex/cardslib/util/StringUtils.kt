package com.pelvobex.cardslib.util

/**
 * Removes all whitespace in the string
 */
fun String.eliminateWhitespace(): String = this.replace("\\s".toRegex(), "")
