@file:JvmName("AsciiUtils")

package com.pelvobex.cardslib.util.text

/**
 * Any Char outside 0..127 counts, so each half of a surrogate pair is non-ASCII on its own.
 */
fun isNonAscii(c: Char): Boolean {
    return !isAscii(c)
}

fun isAscii(c: Char): Boolean {
    return c.toInt() in 0..127
}

fun containsNonAscii(content: String): Boolean {
    return content.any { isNonAscii(it) }
}

/**
 * Returns a list of tuples representing the [startIndex, inclusiveEndIndex], once for every contiguous
 * series of non-ascii characters in [content].
 */
fun findNonAsciiRanges(content: String): List<IntArray> {
    val tuples = ArrayList<IntArray>()

    // -1 marks that no non-ASCII run is open.
    var rangeStart = -1
    var rangeEnd = -1

    content.forEachIndexed { index, c ->
        if (isNonAscii(c)) {
            if (rangeStart == -1) {
                rangeStart = index
            }
            rangeEnd = index
        } else { // Character is ascii
            if (rangeStart != -1) {
                // Close out range
                val range = intArrayOf(rangeStart, rangeEnd)
                tuples.add(range)
            }
            rangeStart = -1
            rangeEnd = -1
        }
    }

    // A run that reaches the end of the string meets no ASCII char to close it, so close it here.
    if (rangeStart != -1) {
        // Close out range
        val range = intArrayOf(rangeStart, rangeEnd)
        tuples.add(range)
    }

    return tuples
}

/**
 * Break a string into ranges of alternating ascii and non-ascii characters.
 *
 * The return format is: (startIndex, inclusiveEndIndex, isAscii [0 or 1])
 */
fun splitByAscii(content: String): List<IntArray> {
    val nonLatinRanges = findNonAsciiRanges(content)
    val contentLength = content.length

    val maps = ArrayList<IntArray>()
    var pos = 0
    nonLatinRanges.forEach {
        // Fill the ASCII gap before this run. For "ab€c", the run [2,2] gives [0,1,1], [2,2,0],
        // then [3,3,1] from the tail check below.
        if (it[0] != pos) {
            maps.add(intArrayOf(pos, it[0] - 1, 1))
        }
        maps.add(intArrayOf(it[0], it[1], 0))
        pos = it[1] + 1
    }

    // Trailing ASCII after the last run, or the whole string if it has no run. An empty string
    // yields an empty list.
    if (pos != contentLength) {
        maps.add(intArrayOf(pos, contentLength - 1, 1))
    }

    return maps
}
