/*
 * Reads the app's own version name and code from the package manager and joins them into a display
 * label. The two prefix checks compare an id, ignoring case, against the device id or country code
 * that GiftsManager supplies.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelvobex.giftslib.GiftsManager;

public class AppVersionUtils {

	/**
	 * Get the app's version name from the manifest.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError(AppVersionUtils.class, "Failed getting version name", e);
		}
		return null;
	}

	/**
	 * Get the app's version code from the manifest.
	 */
	private static String getVersionCode(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Before Android P the int versionCode field is read; from P on, getLongVersionCode is
			// used, which also carries the major version bits.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				return String.valueOf(pinfo.versionCode);
			} else {
				return String.valueOf(pinfo.getLongVersionCode());
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError(AppVersionUtils.class, "Failed getting version name", e);
		}
		return null;
	}

	public static String getVersionLabel(Context context){

		// With name "1.2.3" and code 45 the label becomes "1.2.3 (45)".
		String versionLabel = TextUtils.concat("(", getVersionCode(context),")").toString();

		return TextUtils.concat(getVersionName(context), " ", versionLabel).toString();

	}

	/**
	 * An empty or null id gives false; the device id itself must be non-null, since toLowerCase is
	 * called on it.
	 */
	public static boolean startsWithKeyPrefix(String defaultMessageRequestID) {
		String prefix = GiftsManager.getInstance()
				.getDeviceId()
				.toLowerCase();

		return !TextUtils.isEmpty(defaultMessageRequestID)
				&& defaultMessageRequestID.toLowerCase().startsWith(prefix);
	}

	/**
	 * Same rule as startsWithKeyPrefix, but with the country code as the prefix, so "us" matches
	 * "US-123".
	 */
	public static boolean startsWithSecondaryPrefix(String defaultMessageRequestID) {

		String prefix = GiftsManager.getInstance()
				.getCountryCode()
				.toLowerCase();

		return !TextUtils.isEmpty(defaultMessageRequestID)
				&& defaultMessageRequestID.toLowerCase().startsWith(prefix);
	}

}
