/*
 * Each method checks AppState.isLoggingEnabled on every call, so turning logging on or off takes
 * effect at the next call. Each one hands tag and message to android.util.Log at a fixed level: d
 * and i give debug and info, trace gives verbose, warn gives warning, and e and error give error.
 * info and error also pass a throwable for its stack trace. String.valueOf turns a null message
 * into the text "null" before it reaches Log.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.util.Log;

import com.alnoro.wrenda.commonlibrary.data.AppState;

/**
 * Log front end shared by every module. Nothing is written while AppState has logging turned off.
 */
public class Logger {

    public static void d(String tag, String message) {
        if (AppState.isLoggingEnabled()) Log.d(tag, String.valueOf(message));
    }

    public static void trace(String tag, String message) {
        if (AppState.isLoggingEnabled()) Log.v(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (AppState.isLoggingEnabled()) Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (AppState.isLoggingEnabled()) Log.i(tag, String.valueOf(message), throwable);
    }

    public static void warn(String tag, String message) {
        if (AppState.isLoggingEnabled()) Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (AppState.isLoggingEnabled()) Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        // With no message, the throwable's own toString becomes the message, and its stack trace
        // follows.
        if (AppState.isLoggingEnabled()) Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (AppState.isLoggingEnabled()) Log.e(tag, String.valueOf(message), throwable);
    }

    /** A failure that should never happen: logged at the highest level. */
    public static void f(String tag, String message) {
        if (AppState.isLoggingEnabled()) Log.wtf(tag, String.valueOf(message));
    }
}
