/*
 * Keeps the logged-in user's credentials in memory and the session and hash tokens in
 * SecurePreferencesManager, through one shared, lazily created instance. saveLogin is the only
 * writer: it records the session id with AppState, builds the credentials, stores both tokens and
 * may refresh MyDeals. isLoggedIn and the getters for user name and CSRF key read only the
 * in-memory credentials. They therefore return false or null until saveLogin has run on this
 * instance, even when tokens are already stored.
 */
package com.zalrolix.preferences;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.zalrolix.LoginCredentials;

public class SessionManager {

    private static SessionManager instance;

    private SessionManager(){}

    private LoginCredentials credentials;

    private final String sessionKey = "login_session";

    private final String hashKey = "login_hash";

    public static SessionManager getInstance(){
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }


    public void saveLogin(String sessionId, String hashId, String userName, String password, String csrfKey) {

        AppState.setSourceName(sessionId);
        credentials = new LoginCredentials();
        credentials.userName=userName;
        credentials.csrfKey=csrfKey;
        credentials.password=password;

        SecurePreferencesManager.getInstance().putString(hashKey, hashId);

        SecurePreferencesManager.getInstance().putString(sessionKey,sessionId);
        
        // The refresh runs only after the session token is stored, and only for a non-empty
        // session id with a product type that has MyDeals enabled.
        if(!TextUtils.isEmpty(sessionId) && AppState.getProductType() != null && AppState.getProductType().isMyDealsEnabled()) {
            MyDealsManager.getInstance().refresh();
        }
    }

    public String getSessionToken() {
        return SecurePreferencesManager.getInstance().getString(sessionKey, null);
    }

    public String getHashToken() {
        return SecurePreferencesManager.getInstance().getString(hashKey, null);
    }

    public LoginCredentials getCredentials( ) {
         return credentials;
    }

    public boolean isLoggedIn() {
        return credentials != null;
    }

    public String getCsrfKey() {
        if ( credentials != null){
            return credentials.csrfKey;
        }
        return null;
    }

    public String getUserName() {
        return credentials != null ? credentials.userName : null;
    }

}
