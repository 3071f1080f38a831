// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the error a failed request reports.
package com.onedrive.sdk.core;

public class ClientException extends RuntimeException {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
