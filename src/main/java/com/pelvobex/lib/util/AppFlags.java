/*
 * Holds global mutable static switches; feature and analytics default on.
 */
package com.pelvobex.lib.util;

public class AppFlags {
    public static boolean featureEnabled = true;
    public static boolean analyticsEnabled = true;
    public static boolean testMode;
    public static String overrideUrl;
}
