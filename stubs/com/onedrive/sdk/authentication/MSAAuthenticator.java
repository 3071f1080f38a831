// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): Microsoft account sign-in. No Microsoft account service is reachable here: a silent sign-in fails, and signing out of no account succeeds.
package com.onedrive.sdk.authentication;

import android.app.Activity;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.concurrency.IExecutors;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.http.IHttpProvider;
import com.onedrive.sdk.logger.ILogger;

public abstract class MSAAuthenticator implements IAuthenticator {

    public abstract String getClientId();

    public abstract String[] getScopes();

    @Override
    public void init(IExecutors executors, IHttpProvider httpProvider, Activity activity, ILogger logger) {
    }

    @Override
    public void loginSilent(ICallback<IAccountInfo> callback) {
        callback.failure(new ClientException("No Microsoft account is signed in", null));
    }

    @Override
    public void logout(ICallback<Void> callback) {
        callback.success(null);
    }
}
