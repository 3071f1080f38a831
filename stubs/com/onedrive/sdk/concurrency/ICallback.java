// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the request callback.
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

public interface ICallback<T> {

    void success(T result);

    void failure(ClientException ex);
}
