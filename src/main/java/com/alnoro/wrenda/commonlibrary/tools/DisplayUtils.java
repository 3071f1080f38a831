package com.alnoro.wrenda.commonlibrary.tools;

/**
 * The screen and text helpers under the name the deals screens use; see LegacyUtils.
 */
public class DisplayUtils extends LegacyUtils {
}
