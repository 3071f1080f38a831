package com.peltavio.internal.utils;

import android.content.Context;

/**
 * Elapsed-time helpers for the SDK's timing logs.
 */
public class TimeUtils {

    /**
     * The clock needs no setup; kept for the SDK's start-up call.
     */
    public static void init(Context context) {
    }

    /**
     * @return the seconds from startMillis to now, e.g. 1.5 for a start 1500 ms ago
     */
    public static double secondsSince(long startMillis) {
        return (System.currentTimeMillis() - startMillis) / 1000d;
    }
}
