package com.alnoro.wrenda.commonlibrary.tools;

/**
 * The colour and screen-size helpers of LegacyUtils under the name the photo menus use.
 */
public class UiUtils extends LegacyUtils {
}
