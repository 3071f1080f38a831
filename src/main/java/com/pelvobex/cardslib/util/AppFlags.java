/*
 * Process-wide mutable settings, held as public static fields that any class can read or
 * overwrite.
 */
package com.pelvobex.cardslib.util;

public class AppFlags {
	public static boolean testMode = false;
	public static String deviceToken = null;
	public static boolean soundEnabled = true;
	public static boolean notificationsEnabled = true;
}
