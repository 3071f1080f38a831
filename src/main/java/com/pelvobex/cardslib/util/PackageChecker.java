/*
 * Reports whether particular apps are installed by asking the PackageManager for each package's
 * info. A successful lookup means installed, and NameNotFoundException means absent. Two of the
 * package names come from private helper methods; one is written inline.
 */
package com.pelvobex.cardslib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {

	/**
	 * Is the fptiles ww app installed?
	 */
	public static boolean isFptilesWwInstalled(Context context) {
		String packageName = "com.zalrolix.fptiles.ww";
		try {
			// Flags of 0 request only basic info; the returned object is discarded because only
			// the lookup's success matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Is the wrendauk app installed?
	 */
	public static boolean isWrendaukInstalled(Context context) {
		String packageName = wrendaukPackageName();
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Is the fpuk app installed?
	 */
	public static boolean isFpukInstalled(Context context) {
		String packageName = fpukPackageName();
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String wrendaukPackageName() {
		return "com.zalrolix.wrendauk";
	}
	private static String fpukPackageName() {
		return "com.zalrolix.fpuk";
	}
}
