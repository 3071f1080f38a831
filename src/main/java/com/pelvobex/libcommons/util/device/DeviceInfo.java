package com.pelvobex.libcommons.util.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device for analytics: installed apps, notification state, country, dates as
 * "yyyy-MM-dd".
 */
public class DeviceInfo {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The device's country in lower case, with Great Britain as "uk". */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.US);
        return "gb".equals(country) ? "uk" : country;
    }

    /** A stable id of this device model and build. */
    public static String getDeviceId() {
        String hardware = Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(hardware.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(timeMillis));
    }

    public static String getCurrentDate() {
        return formatDate(currentTimeMillis());
    }

    /** The first install date of this app, or "" when unknown. */
    public static String getInstallDate(Context context) {
        try {
            return formatDate(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
