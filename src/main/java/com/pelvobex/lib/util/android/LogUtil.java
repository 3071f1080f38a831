/*
 * Formats log lines as a level prefix, a tag, ": " and the message, and hands each one to
 * Crashlytics.log. The Class overloads use the class's simple name as the tag, so
 * logWarning(Foo.class, "x") records "W/Foo: x". The overload that takes a Throwable also passes
 * the error to Crashlytics.logException, so the exception is recorded next to its message.
 */
package com.pelvobex.lib.util.android;

import com.crashlytics.android.Crashlytics;

/**
 * Encapsulates all logging methods, sending the messages to Crashlytics
 */
public class LogUtil
{

    private static final String DEBUG_PREFIX = "D/";
    private static final String WARNING_PREFIX = "W/";
    private static final String ERROR_PREFIX = "E/";

    public static void logDebug(Class<?> theClass, String theMessage)
    {
        String tag = theClass.getSimpleName();
        logDebug(tag, theMessage);
    }

    public static void logDebug(String tag, String message)
    {
        String debugMessage = makeLogMessage(DEBUG_PREFIX, tag, message);
        Crashlytics.log(debugMessage);
    }

    public static void logWarning(Class<?> theClass, String theMessage)
    {
        String tag = theClass.getSimpleName();
        logWarning(tag, theMessage);
    }

    public static void logWarning(String tag, String message)
    {
        String warningMessage = makeLogMessage(WARNING_PREFIX, tag, message);
        Crashlytics.log(warningMessage);
    }

    public static void logError(Class<?> theClass, String theMessage)
    {
        String tag = theClass.getSimpleName();
        logError(tag, theMessage);
    }

    public static void logError(String tag, String message)
    {
        String errorMessage = makeLogMessage(ERROR_PREFIX, tag, message);
        Crashlytics.log(errorMessage);
    }

    public static void logError(Class<?> theClass, String theMessage, Throwable theError)
    {
        String tag = theClass.getSimpleName();
        logError(tag, theMessage, theError);
    }

    public static void logError(String tag, String message, Throwable error)
    {
        String errorMessage = makeLogMessage(ERROR_PREFIX, tag, message);
        Crashlytics.log(errorMessage);
        // The message line is logged before the exception, so it is already in the log when the
        // exception is recorded.
        Crashlytics.logException(error);
    }

    private static String makeLogMessage(String thePreFix, String theClassTag, String theMessage)
    {
        return thePreFix + theClassTag + ": " + theMessage;
    }

}
