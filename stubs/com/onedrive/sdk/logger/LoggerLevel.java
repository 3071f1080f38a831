// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): log levels.
package com.onedrive.sdk.logger;

public enum LoggerLevel {
    Error,
    Debug
}
