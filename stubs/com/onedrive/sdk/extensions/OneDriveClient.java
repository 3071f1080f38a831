// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): client creation. Building a client needs the OneDrive service, which this build cannot reach, so it reports a failure.
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient {

    public static class Builder {

        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        public void loginAndBuildClient(Activity activity, ICallback<IOneDriveClient> callback) {
            callback.failure(new ClientException("The OneDrive service is not available", null));
        }
    }
}
