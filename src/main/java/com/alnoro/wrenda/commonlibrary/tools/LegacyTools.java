package com.alnoro.wrenda.commonlibrary.tools;

/**
 * The application-context helpers (no Context argument) of LegacyUtils under the name the
 * template and network code uses.
 */
public class LegacyTools extends LegacyUtils {
}
