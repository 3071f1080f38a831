package com.peltavio.internal.utils.log;

import androidx.annotation.Nullable;
import android.util.Log;

import java.util.Locale;

/**
 * Simple logger that uses {@link android.util.Log} under the hood
 *
 */
public class PrimerLog {
    /**
     * Log priorities rise from VERBOSE to ERROR, and a message is written only when its priority
     * is at least this value. Example: with WARN, d and i are dropped while w and e still log.
     */
    private static int LOG_LEVEL = Log.VERBOSE;

    /**
     * Sets the log priority level, one of {@link Log#VERBOSE}, {@link Log#DEBUG}
     * {@link Log#INFO}, {@link Log#WARN}, {@link Log#ERROR}.
     *
     * See {@link Log} javadoc for a description of each priority level.
     *
     * @param level the minimum level to log. {@link Log#VERBOSE} logs all messages
     *              with the highest level, {@link Log#ERROR}, only errors will be logged
     */
    public static void setMinPriorityLevel(int level) {
        LOG_LEVEL = level;
    }

    public static void d(String message) {
        if(LOG_LEVEL <= Log.DEBUG) {
            // The tag comes from a method name in the current stack trace, not from the caller.
            d(Thread.currentThread().getStackTrace()[2].getMethodName(), message);
        }
    }

    public static void d(String tag, String message) {
        if(LOG_LEVEL <= Log.DEBUG) {
            Log.d(getTag(tag), message);
        }
    }

    public static void d(String tag, String message, Object... args) {
        if(LOG_LEVEL <= Log.DEBUG) {
            // Formatting happens only after the level check, so suppressed messages cost nothing.
            // Locale.US keeps number formatting the same on every device.
            Log.d(getTag(tag), String.format(Locale.US, message, args));
        }
    }

    public static void i(String tag, String message) {
        if(LOG_LEVEL <= Log.INFO) {
            Log.i(getTag(tag), message);
        }
    }

    public static void i(String tag, String message, Object... args) {
        if(LOG_LEVEL <= Log.INFO) {
            Log.i(getTag(tag), String.format(Locale.US, message, args));
        }
    }

    public static void e(String tag, String message) {
        if(LOG_LEVEL <= Log.ERROR) {
            Log.e(getTag(tag), message);
        }
    }

    public static void e(String tag, String message, Object... args) {
        if(LOG_LEVEL <= Log.ERROR) {
            Log.e(getTag(tag), String.format(Locale.US, message, args));
        }
    }

    public static void e(String tag, String message, Throwable t) {
        if(LOG_LEVEL <= Log.ERROR) {
            Log.e(getTag(tag), message, t);
        }
    }

    /**
     * The Throwable comes before the message so it cannot be taken for one of the format
     * arguments.
     */
    public static void e(String tag, Throwable t, String message, Object... args) {
        if(LOG_LEVEL <= Log.ERROR) {
            Log.e(getTag(tag), String.format(Locale.US, message, args), t);
        }
    }

    public static void w(String tag, String message) {
        if(LOG_LEVEL <= Log.WARN) {
            Log.w(getTag(tag), message);
        }
    }

    public static void w(String tag, String message, Object... args) {
        if(LOG_LEVEL <= Log.WARN) {
            Log.w(getTag(tag), String.format(Locale.US, message, args));
        }
    }

    static String getTag(@Nullable String baseTag) {
        // Appends the current thread id. Example: tag "Foo" on thread 12 becomes "Foo: 12", and a
        // null tag becomes ": 12".
        final String threadId = Thread.currentThread().getId() + "";
        return (baseTag == null ? "" : baseTag) + ": " + threadId;
    }
}
