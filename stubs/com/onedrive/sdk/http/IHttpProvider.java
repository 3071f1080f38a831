// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the HTTP layer a client config hands out.
package com.onedrive.sdk.http;

public interface IHttpProvider {
}
