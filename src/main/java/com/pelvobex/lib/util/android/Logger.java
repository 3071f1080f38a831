/*
 * Writes debug and error lines to the Crashlytics log, formatted as a level prefix, the tag, a
 * colon and the message. The Class overloads use the class simple name as the tag.
 */
package com.pelvobex.lib.util.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Logger {

    public static void logDebug(Class<?> clazz, String message) {
        logDebug(clazz.getSimpleName(), message);
    }

    public static void logDebug(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(formatMessage("D/", tag, message));
    }

    public static void logError(Class<?> clazz, String message) {
        logError(clazz.getSimpleName(), message);
    }

    public static void logError(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(formatMessage("E/", tag, message));
    }

    public static void logError(Class<?> clazz, String message, Throwable throwable) {
        logError(clazz.getSimpleName(), message, throwable);
    }

    /**
     * Besides the log line, the throwable is recorded as a non-fatal exception.
     */
    public static void logError(String tag, String message, Throwable throwable) {
        FirebaseCrashlytics.getInstance().log(formatMessage("E/", tag, message));
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * For example "E/", "Foo" and "bad" give "E/Foo: bad".
     */
    private static String formatMessage(String header, String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(header).append(tag).append(": ").append(message);
        return sb.toString();
    }
}
