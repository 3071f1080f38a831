package com.peltavio.internal.utils;

import android.content.Context;

import com.peltavio.internal.utils.log.PrimerLog;

/**
 * Stand-in for the peltavio onboarding SDK's crash reporting service (not in the tree): logs the
 * error on the device.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Context context, String token, Throwable throwable) {
        PrimerLog.e(TAG, "Primer SDK error", throwable);
    }
}
