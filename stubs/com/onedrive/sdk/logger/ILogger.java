// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the SDK logger.
package com.onedrive.sdk.logger;

public interface ILogger {

    void setLoggingLevel(LoggerLevel level);
}
