@file:JvmName("ColorUtils")

package com.pelvobex.cardslib.util.text

import android.graphics.Color

fun toHexString(color: Int, stripOpacity: Boolean): String {
    var colorStr = Integer.toHexString(color).padStart(8, '0')
    // Integer.toHexString drops leading zeros, so the value is padded to 8 digits and the first
    // two digits are always the alpha byte to strip.
    if (stripOpacity && colorStr.length == 8) {
        colorStr = colorStr.substring(2)
    }
    return "#$colorStr"
}

fun parseColor(colorStr: String?): Int {
    var color = Color.BLACK
    if (colorStr != null) {
        val parseAsHexString = colorStr.startsWith("#")
        try {
            // Without "#" the string is read as a decimal int. Any parse failure leaves black.
            color = if (parseAsHexString) Color.parseColor(colorStr) else Integer.parseInt(colorStr)
        } catch (ignore: Exception) {
        }
    }
    return color
}
