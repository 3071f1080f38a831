// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a signed-in client.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.authentication.IAuthenticator;

public interface IOneDriveClient {

    IAuthenticator getAuthenticator();

    IDriveRequestBuilder getDrive();
}
