package com.peltavio.internal.manager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

/**
 * Stand-in for the peltavio onboarding SDK's Facebook login manager (not in the tree): holds the
 * Facebook SDK's managers, both null when the app has no Facebook SDK.
 */
public class FacebookManager {
    private final CallbackManager mCallbackManager;
    private final LoginManager mLoginManager;

    public FacebookManager(CallbackManager callbackManager, LoginManager loginManager) {
        mCallbackManager = callbackManager;
        mLoginManager = loginManager;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void reset() {
        if (mLoginManager != null) {
            mLoginManager.logOut();
        }
    }
}
