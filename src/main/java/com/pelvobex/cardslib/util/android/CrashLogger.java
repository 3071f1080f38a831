/*
 * Writes tagged lines to the Firebase Crashlytics log, for example formatMessage("E/", "Foo",
 * "bad") gives "E/Foo: bad", and the Class overloads use the class's simple name as the tag.
 */
package com.pelvobex.cardslib.util.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashLogger {
	public static void logDebug(Class<?> cls, String logString) {
		logDebug(cls.getSimpleName(), logString);

	}

	public static void logDebug(String name, String logString) {
		FirebaseCrashlytics.getInstance().log(formatMessage("D/", name, logString));
	}

	public static void logError(Class<?> cls, String logString) {
		logError(cls.getSimpleName(), logString);
	}

	public static void logError(String name, String logString) {
		FirebaseCrashlytics.getInstance().log(formatMessage("E/", name, logString));
	}

	public static void logError(Class<?> cls, String logString, Throwable t) {
		logError(cls.getSimpleName(), logString, t);
	}

	/**
	 * The message is logged before recordException so it is already in the log attached to the
	 * recorded exception.
	 */
	public static void logError(String name, String logString, Throwable t) {
		FirebaseCrashlytics.getInstance().log(formatMessage("E/", name, logString));
		FirebaseCrashlytics.getInstance().recordException(t);
	}

	private static String formatMessage(String prefix, String name, String logString) {
		return prefix + name + ": " + logString;
	}
}
