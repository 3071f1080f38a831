/*
 * Passes the two country checks through from CountryChecks, adding no logic of its own.
 */
package com.alnoro.wrenda.commonlibrary.region;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;

public class RegionConfig {

    public static boolean isUsa() {
        return CountryChecks.isUsa();
    }

    public static boolean isUk() {
        return CountryChecks.isUk();
    }
}
