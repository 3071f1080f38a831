/*
 * Login action that carries optional login settings parsed from a nested JSON object in params.
 */
package com.peltavio.internal.model.action;

import androidx.annotation.Nullable;

import com.peltavio.internal.model.FacebookLoginInfo;

import org.json.JSONObject;

/**
 * Login with facebook action
 */
public class LoginWithFacebookAction extends Action {
    static final String FACEBOOK_LOGIN_INFO_KEY = "facebookLoginInfo";

    FacebookLoginInfo facebookLoginInfo;

    public LoginWithFacebookAction(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public ActionType getType() {
        return ActionType.LoginWithFacebook;
    }

    @Override
    public void applyParams(JSONObject params) {
        // When the nested object is absent the field stays null, which is why the getter is
        // Nullable; when present, fromJson fills defaults for any missing keys.
        JSONObject facebookLoginInfoJson = params.optJSONObject(FACEBOOK_LOGIN_INFO_KEY);
        if (facebookLoginInfoJson != null) {
            this.facebookLoginInfo = FacebookLoginInfo.fromJson(facebookLoginInfoJson);
        }
    }

    @Nullable
    public FacebookLoginInfo getFacebookLoginInfo() {
        return facebookLoginInfo;
    }
}
