/*
 * Writes the message at debug level through Logger, under the same logging switch.
 */
package com.alnoro.wrenda.commonlibrary.tools;

public class LogUtils {

    public static void log(String tag, String message) {
        Logger.d(tag, message);
    }
}
