/*
 * Signs the user in with Google and keeps the resulting OAuth token and profile in a private
 * SharedPreferences file. It also builds a Drive client used to download files into local storage.
 * A lazily created singleton starts sign-in in getAccessTokenByCode(Fragment), whose
 * GoogleApiClient connection launches the sign-in intent from the fragment. The activity result
 * returns through handleGoogleSignInResult or handleGoogleSignAccount, which trade the server auth
 * code for tokens by one of two network paths chosen by isSA. getUserOAuthInfo reads the stored
 * values back and resyncs the static userToken and userId; the signout methods overwrite those
 * values and reset the cached Drive credential.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.EventTracker;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.network.HttpUtils;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google API provider: Google sign-in and Google Drive access
 */
public class GoogleAPIProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = GoogleAPIProvider.class.getSimpleName();

    /**
     * Created on the first getInstance call; the constructor then copies client settings from
     * AppManager into the static fields below.
     */
    private static GoogleAPIProvider instance;
    /**
     * Static and overwritten by init; used as the server-auth-code client id in sign-in options
     * and as client_id in the isSA token request.
     */
    public static String kGoogleClientId;
    protected static String kGoogleClientSecret;
    protected static final String kGoogleTokenURL = "https://accounts.google.com/o/oauth2/token";
    protected static final String kGoogleUserInfoURL = "https://www.googleapis.com/oauth2/v1/userinfo";
    /**
     * This default holds only until init runs, which the constructor always does.
     */
    public static String kGoogleRedirectURL = "http://localhost/google_redirect_url";

    /**
     * Name of the private SharedPreferences file holding every token and profile value saved by
     * saveOAuthToken and saveUserInfo.
     */
    public static final String kGooglePrefName = "google_account_pref";
    /**
     * kTokenDate and kCode are only preference keys, and kPicture is a key in the app-wide
     * Preferences; the rest are also read as field names from the token and userinfo JSON
     * responses.
     */
    public static final String kUserID = "id";
    public static final String kUserName = "name";
    public static final String kAccessToken = "access_token";
    public static final String kTokenType = "token_type";
    public static final String kRefreshToken = "refresh_token";
    public static final String kExpiresIn = "expires_in";
    public static final String kTokenDate = "token_date";
    public static final String kCode = "code";
    public static final String kPicture = "picture";

    /**
     * Held weakly, so every use checks get() for null. It is only updated when
     * getAccessTokenByCode receives a non-null fragment, so it can outlive the fragment it came
     * from.
     */
    private WeakReference<FragmentActivity> activity;
    private WeakReference<Fragment> kVariableFragment;
    /**
     * Built lazily by getGoogleDriveService; clearDriveServiceCredential nulls its client and
     * credential so the next call rebuilds them.
     */
    private GoogleDriveService googleDriveService;

    public String getLoginURL() {
        return "";
    }

    //
    // Data
    //
    protected static String userToken;
    /**
     * Returns the static value as last set by a token response or by getUserOAuthInfo; nothing is
     * reread from preferences here.
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * Static like userToken; set from the userinfo response and overwritten, possibly with null,
     * on every getUserOAuthInfo call.
     */
    protected static String userId;
    public String getUserId() {
        return userId;
    }

    //
    // Initialize
    //
    private GoogleAPIProvider() {
        // Reads settings from AppManager, so AppManager must be ready before the first getInstance
        // call; values passed to init earlier are replaced here.
        init(AppManager.getInstance().getSettings().getGoogleClientId(), AppManager.getInstance().getSettings().getGoogleClientSecret(), AppManager.getInstance().getSettings().getGoogleRedirectUrl());
    }

    /**
     * Static, so it can be called without an instance, but creating the singleton later overwrites
     * these values with the AppManager settings.
     */
    public static void init(String clientId, String clientSecret, String redirectUrl) {
        kGoogleClientId = clientId;
        kGoogleClientSecret = clientSecret;
        kGoogleRedirectURL = redirectUrl;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized GoogleAPIProvider getInstance() {
        if (instance == null) {
            instance = new GoogleAPIProvider();
        }
        return instance;
    }

    //
    // Authentication (oauth 2.0)
    //
    public static Scope[] getGoogleScopes() {
        // Photo-source names come from AppManager's cached JSON array, matched case-insensitively
        // by supportPhotoSource.
        final boolean kPicasaEnabled = supportPhotoSource("Picasa");
        // Drive access is enabled either by the isSA setting or by a "GoogleDrive" entry in the
        // cached source list.
        final boolean kGoogleDriveEnabled = AppManager.getInstance().getSettings().isSA() || supportPhotoSource("GoogleDrive");

        // Stays empty when the source list is present but names neither source, so sign-in then
        // requests only the extra scope added in getAccessTokenByCode.
        Scope[] scopeArray = new Scope[]{};
        if (kPicasaEnabled && kGoogleDriveEnabled) {
            scopeArray = new Scope[] {
                    new Scope("https://www.googleapis.com/auth/drive.readonly"),
                    new Scope("https://www.googleapis.com/auth/photoslibrary.readonly") };
        } else if (kPicasaEnabled) {
            scopeArray = new Scope[] {new Scope("https://www.googleapis.com/auth/photoslibrary.readonly")};
        } else if (kGoogleDriveEnabled){
            scopeArray = new Scope[] {new Scope("https://www.googleapis.com/auth/drive.readonly")};
        } else if (AppManager.getInstance().getCachedJson() == null || AppManager.getInstance().getCachedJson().length() == 0) {
            scopeArray = new Scope[]{new Scope("https://www.googleapis.com/auth/drive.readonly")};
        }
        return scopeArray;
    }

    /**
     * Returns false for a null list, and true on the first entry whose text equals sourceName
     * ignoring case.
     */
    private static boolean supportPhotoSource(String sourceName) {
        JSONArray arr = AppManager.getInstance().getCachedJson();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                String source = arr.optString(i);
                if (sourceName.equalsIgnoreCase(source)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Expiry is checked against the saved token_date text, which has second precision and is
     * parsed with the same pattern and locale used when it was written.
     */
    public boolean isTokenValid() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final Date currentDate = new Date(System.currentTimeMillis());
        try {
            // A null map, when no token is stored, throws on the get call below; the catch reports
            // that as false.
            HashMap infoMap = getUserOAuthInfo();
            String tokenDate = (String) infoMap.get(kTokenDate);
            if (TextUtils.isEmpty(tokenDate)) {
                return false;
            }
            // Stored in seconds and converted to milliseconds; for example, 3600 gives 3,600,000
            // ms, so the token is valid while less than an hour has passed since token_date. A
            // stored 0 makes the check fail at once.
            long expiresIn = ((Long) infoMap.get(kExpiresIn)) * 1000;
            Date savedTokenDate = sdf.parse(tokenDate);
            if ((currentDate.getTime() - savedTokenDate.getTime()) >= expiresIn) {
                return false;
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
            return false;
        }
        return true;
    }

    public boolean refreshToken() {
        HashMap infoMap = getUserOAuthInfo();
        if (infoMap != null) {
            String rtoken = (String) infoMap.get(kRefreshToken);
            if (TextUtils.isEmpty(rtoken)) {
                // No refresh request is made
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Synchronized, so concurrent callers check the token one at a time; returns true while the
     * stored token is valid, otherwise whatever refreshToken returns.
     */
    public synchronized boolean generateNewAccessToken() {
        if (isTokenValid()) {
            return true;
        } else {
            return refreshToken();
        }
    }

    /**
     * Rebuilt on every getAccessTokenByCode(Fragment) call, after the previous client is
     * disconnected.
     */
    private GoogleApiClient mGoogleApiClient;

    public void getAccessTokenByCode(Fragment kVariableFragment) {
        // A null fragment is still wrapped, so get() returns null and onConnected takes the
        // revoke-access branch instead of launching sign-in.
        this.kVariableFragment = new WeakReference<Fragment>(kVariableFragment);
        if (kVariableFragment != null) {
            activity  = new WeakReference<FragmentActivity>(kVariableFragment.getActivity());
        }
        try {
            // Requests email, a server auth code for the configured client id, an extra scope, and
            // the Drive or photo scopes chosen by getGoogleScopes.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                    requestEmail().
                    requestServerAuthCode(kGoogleClientId).
                    requestScopes(new Scope("https://www.googleapis.com/auth/appstate"),
                    getGoogleScopes()).
                    build();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            // Built on the application context rather than the fragment's activity, so the client
            // does not depend on that activity's lifetime.
            mGoogleApiClient = new GoogleApiClient.Builder(AppManager.getInstance().getContext())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "GoogleApiClient API client error." + e.getLocalizedMessage());
            return;
        }
        // Connection is asynchronous; the outcome arrives in onConnected or onConnectionFailed,
        // which read the activity and fragment stored above.
        mGoogleApiClient.connect();
    }

    /**
     * Request code passed to startActivityForResult in onConnected and checked by both result
     * handlers.
     */
    public static final int RC_SIGN_IN = 291;
    /**
     * Other request codes are ignored without calling the receiver. On success, the receiver is
     * notified later by the token exchange; any other outcome, including an exception, calls
     * loginFailed right away.
     */
    public void handleGoogleSignInResult(int requestCode, Intent data,final IGalleryReceiver receiver) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        // Unlike handleGoogleSignAccount, an empty auth code is still sent to the
                        // token exchange.
                        getAccessTokenByCode(acct.getServerAuthCode(), receiver);
                        return;
                    }
                }
                if (receiver != null) {
                    receiver.loginFailed();
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
                if (receiver != null) {
                    receiver.loginFailed();
                }
            }
        }
    }


    /**
     * Same as handleGoogleSignInResult but with no receiver: an empty auth code is skipped and
     * failures are only logged.
     */
    public void handleGoogleSignAccount(int requestCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    // Signed in successfully
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        String authCode = acct.getServerAuthCode();
                        if (!TextUtils.isEmpty(authCode)) {
                            getAccessTokenByCode(authCode, null);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * isSA chooses the direct form post to the token URL; otherwise the exchange goes through the
     * FPApiStores service, which receives only the redirect URL, grant type and code.
     */
    public void getAccessTokenByCode(final String code, final IGalleryReceiver receiver) {
        final boolean isSA = AppManager.getInstance().getSettings().isSA();
        if (isSA) {
            getAccessTokenByCodeSA(code, receiver);
            return;
        }
        RetrofitClient.subscribeRequest(RetrofitClient.createService(FPApiStores.class).getGoogleAccessToken(kGoogleRedirectURL, "authorization_code", code), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The token fields are expected nested under "jsonObj"; without that key the
                    // receiver gets loginFailed.
                    if (!jsonObject.isNull("jsonObj")) {
                        JSONObject responseJson = jsonObject.getJSONObject("jsonObj");
                        String tokenType = responseJson.optString(kTokenType);
                        // A missing expires_in becomes 0, which isTokenValid treats as already
                        // expired.
                        long interval = responseJson.optInt(kExpiresIn);
                        userToken = responseJson.optString(kAccessToken);
                        String refreshToken = responseJson.optString(kRefreshToken);
                        // The token is saved before the userinfo request, so a later userinfo
                        // failure still leaves a stored token but no user id, and getSignStatus
                        // stays false.
                        saveOAuthToken(kGooglePrefName, code, tokenType, userToken, refreshToken, interval);

                        // Get user info
                        RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(kGoogleUserInfoURL + "?alt=json&access_token=" + userToken ), new ApiCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject userInfo) {
                                // Success needs a non-null userinfo object and a save that does
                                // not throw; the login-success event is tracked before that save.
                                boolean success = false;
                                if (userInfo != null) {
                                    EventTracker.trackLoginSuccess("Google");

                                    if (userInfo != null) {
                                        try {
                                            userId = userInfo.optString(kUserID);
                                            String pictureUrl = userInfo.optString(kPicture);
                                            saveUserInfo(kGooglePrefName, userId, userInfo.optString(kUserName));
                                            // The picture URL goes to the app-wide Preferences,
                                            // not to the Google preference file.
                                            saveUserIcon(pictureUrl);
                                            success = true;
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                if (receiver != null) {
                                    if (success) {
                                        receiver.loginSuccess();
                                    } else {
                                        receiver.loginFailed();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (receiver != null) {
                                    receiver.loginFailed();
                                }
                                EventTracker.trackLoginFailure();
                            }

                            @Override
                            public void onFinish() {
                            }});
                    } else {
                        if (receiver != null) {
                            receiver.loginFailed();
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the token response is only printed; the receiver
                    // is not notified in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.e("restoreDeviceId",msg);
                if (receiver != null) {
                    receiver.loginFailed();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Two chained AsyncTasks run here: the first posts the form to the token URL and saves the
     * result, and the second, started from the first's onPostExecute, fetches userinfo with the
     * returned token.
     */
    public void getAccessTokenByCodeSA(final String code, final IGalleryReceiver receiver) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("alt", "json");
                data.put("client_id", kGoogleClientId);
                data.put("client_secret", kGoogleClientSecret);
                data.put("redirect_uri", kGoogleRedirectURL);
                data.put("grant_type", "authorization_code");
                data.put("approval_prompt", "force");
                data.put("access_type", "offline");
                data.put("prompt", "consent");
                data.put("code", code);
                JSONObject responseJson = null;
                // A null result means the request gave no JSON; it is logged and the task returns
                // null.
                responseJson = HttpUtils.postForm(kGoogleTokenURL, data);
                if (responseJson != null) {
                    try {
                        String tokenType = responseJson.optString(kTokenType);
                        long interval = responseJson.optInt(kExpiresIn);
                        userToken = responseJson.optString(kAccessToken);
                        String refreshToken = responseJson.optString(kRefreshToken);
                        saveOAuthToken(kGooglePrefName, code, tokenType, userToken, refreshToken, interval);

                        // This token becomes the access_token argument of onPostExecute below.
                        return userToken;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.d(TAG, "getAccessToken response json = null ");
                }
                return null;
            }

            @Override
            protected void onPostExecute(final String access_token) {
                super.onPostExecute(access_token);
                // Started from onPostExecute, so the userinfo request begins only after the token
                // exchange has finished.
                AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("alt", "json");
                        data.put("access_token", access_token);
                        // The token is passed in the query string of the userinfo URL, matching
                        // the non-isSA path.
                        JSONObject userInfoJson = HttpUtils.fetchJson(kGoogleUserInfoURL + "?alt=json&access_token=" + access_token);
                        if (userInfoJson != null) {
                            try {
                                userId = userInfoJson.optString(kUserID);
                                String pictureUrl = userInfoJson.optString(kPicture);
                                saveUserInfo(kGooglePrefName, userId, userInfoJson.optString(kUserName));
                                saveUserIcon(pictureUrl);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // Runs in onPostExecute, so receiver callbacks on this path come on the
                        // thread that AsyncTask delivers results to.
                        if (receiver != null) {
                            if (success) {
                                receiver.loginSuccess();
                            } else {
                                receiver.loginFailed();
                            }
                        }
                    }
                };
                task.execute();
            }
        };
        task.execute();
    }

    /**
     * Stored in the app-wide Preferences singleton under kPicture; passing null is how the signout
     * methods clear it.
     */
    private static void saveUserIcon(String pictureUrl) {
        Preferences.getInstance().putString(GoogleAPIProvider.kPicture, pictureUrl);
    }

    /**
     * Writes token and user data without any network call; token_date is set to now, so expireIn
     * counts from this call, not from when the token was issued.
     */
    public static void setUserInfoFromPrevious(
            String token, String tokenType, String refreshToken, long expireIn, String code, String userID, String userName) {
        saveOAuthToken(kGooglePrefName, code, tokenType, token, refreshToken, expireIn);
        saveUserInfo(kGooglePrefName, userID, userName);
    }

    /**
     * Also updates the static userToken and userId as a side effect, so each call resyncs them
     * with storage. Returns null when either is missing.
     */
    protected static HashMap getUserOAuthInfo() {
        SharedPreferences preferences = AppManager.getInstance().getContext().getSharedPreferences(kGooglePrefName, Context.MODE_PRIVATE);
        try {
            userToken = preferences.getString(kAccessToken, null);
            userId = preferences.getString(kUserID, null);
            if (userToken == null || userId == null) {
                Logger.warn("google_login", "No oauth token retrieved");
                return null;
            }
            return createGoogleTokenInfo(preferences);
        } catch (Exception e) {
            // Any exception while reading, such as a value stored under a different type, wipes
            // all token and user keys and clears both static fields.
            try {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(kAccessToken);
                editor.remove(kTokenType);
                editor.remove(kRefreshToken);
                editor.remove(kExpiresIn);
                editor.remove(kTokenDate);
                editor.remove(kCode);
                editor.remove(kUserID);
                editor.remove(kUserName);
                // commit writes synchronously, so the wiped state is on disk before null is
                // returned.
                editor.commit();
            } catch (Exception idxe) {
            }
            userToken = null;
            userId = null;
            return null;
        }
    }

    /**
     * Missing strings default to "" and expires_in to 0. The raw map holds a Long under kExpiresIn
     * and Strings elsewhere, which is why isTokenValid casts per key.
     */
    private static HashMap createGoogleTokenInfo(SharedPreferences prefs) {
        HashMap infoMap = new HashMap();
        infoMap.put(kAccessToken, prefs.getString(kAccessToken, ""));
        infoMap.put(kTokenType, prefs.getString(kTokenType, ""));
        infoMap.put(kRefreshToken, prefs.getString(kRefreshToken, ""));
        infoMap.put(kExpiresIn, prefs.getLong(kExpiresIn, 0));
        infoMap.put(kTokenDate, prefs.getString(kTokenDate, ""));
        infoMap.put(kCode, prefs.getString(kCode, ""));
        infoMap.put(kUserID, prefs.getString(kUserID, ""));
        infoMap.put(kUserName, prefs.getString(kUserName, ""));
        return infoMap;
    }

    /**
     * Always stamps token_date with the current time in the format isTokenValid parses. Passing
     * null for a string removes that key, since SharedPreferences treats a null putString as
     * remove.
     */
    private static void saveOAuthToken(String prefKey, String code, String tokenType, String accessToken, String refreshToken, long interval) {
        SharedPreferences.Editor editor = AppManager.getInstance().getContext().getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
        editor.putString(kAccessToken, accessToken);
        editor.putString(kTokenType, tokenType);
        // An empty or null refreshToken leaves the stored one in place, so the signout methods,
        // which pass null, keep any earlier refresh token.
        if (!TextUtils.isEmpty(refreshToken)) {
            editor.putString(kRefreshToken, refreshToken);
        }
        editor.putLong(kExpiresIn, interval);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date currentDate = new Date(System.currentTimeMillis());
        editor.putString(kTokenDate, sdf.format(currentDate));
        editor.putString(kCode, code);
        editor.commit();
    }

    /**
     * A null id or name removes the key, which makes getSignStatus false afterwards.
     */
    private static void saveUserInfo(String prefKey, String userID, String userName) {
        SharedPreferences.Editor editor = AppManager.getInstance().getContext().getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit();
        editor.putString(kUserID, userID);
        editor.putString(kUserName, userName);
        editor.commit();
    }

    /**
     * True only when both access token and user id are stored and readable; it also resyncs the
     * static userToken and userId.
     */
    public static boolean getSignStatus() {
        HashMap common = getUserOAuthInfo();
        return common != null;
    }

    /**
     * Only nulls the fields; getGoogleDriveService rebuilds them from the last signed-in account
     * on its next call.
     */
    public void clearDriveServiceCredential() {
        if (googleDriveService != null) {
            googleDriveService.mService = null;
            googleDriveService.mCredential = null;
        }
    }
    /**
     * Does nothing unless signed in. After clearing, it reconnects with the fragment from the last
     * sign-in if that fragment is still alive: a SelectPhotoFragment with a live activity gets the
     * sign-in screen again, and any other fragment leads onConnected to revoke access.
     */
    public static void signout() {
        if (getSignStatus()) {
            GoogleAPIProvider.getInstance().clearDriveServiceCredential();
            LegacyUtils.clearCache();
            GoogleAPIProvider.saveOAuthToken(kGooglePrefName, null, null, null, null, 0);
            GoogleAPIProvider.saveUserInfo(kGooglePrefName, null, null);
            GoogleAPIProvider.saveUserIcon(null);
            if (GoogleAPIProvider.getInstance().kVariableFragment != null && GoogleAPIProvider.getInstance().kVariableFragment.get() != null) {
                GoogleAPIProvider.getInstance().getAccessTokenByCode(GoogleAPIProvider.getInstance().kVariableFragment.get());
            }
        }


    }

    /**
     * Same clearing as signout(), but it always reconnects with the given fragment; a null
     * fragment or one that is not a SelectPhotoFragment ends in revoking access.
     */
    public static void signout(Fragment fragment) {
        if (getSignStatus()) {
            GoogleAPIProvider.getInstance().clearDriveServiceCredential();
            LegacyUtils.clearCache();
            GoogleAPIProvider.saveOAuthToken(kGooglePrefName, null, null, null, null, 0);
            GoogleAPIProvider.saveUserIcon(null);
            GoogleAPIProvider.saveUserInfo(kGooglePrefName, null, null);
            GoogleAPIProvider.getInstance().getAccessTokenByCode(fragment);
        }
    }

    /**
     * Clears the session like signout but starts no new connection, so no sign-in screen and no
     * revoke follow.
     */
    public static void resetLoginStatus() {
        if (getSignStatus()) {
            GoogleAPIProvider.getInstance().clearDriveServiceCredential();
            LegacyUtils.clearCache();
            HashMap common = getUserOAuthInfo();
            // Passes the stored refresh token back explicitly, so it survives along with the zero
            // expiry and fresh token_date.
            GoogleAPIProvider.saveOAuthToken(kGooglePrefName, null, null, null, common != null ? (String) common.get(kRefreshToken) : null, 0);
            GoogleAPIProvider.saveUserIcon(null);
            GoogleAPIProvider.saveUserInfo(kGooglePrefName, null, null);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.i(TAG, "API client connected.");
        AppManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.get() != null &&
                        kVariableFragment != null &&
                        kVariableFragment.get() != null &&
                        kVariableFragment.get() instanceof SelectPhotoFragment) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    if (kVariableFragment.get().isAdded()) {
                        kVariableFragment.get().startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                } else {
                    Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                            new ResultCallback<com.google.android.gms.common.api.Status>() {
                                @Override
                                public void onResult(com.google.android.gms.common.api.Status status) {
                                    if (status.isSuccess()) {
                                        Logger.d(TAG, "GoogleApiClient sign out sucess");

                                    } else {
                                        Logger.d(TAG, "GoogleApiClient sign out failed");
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.i(TAG, "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.i(TAG, "GoogleApiClient connection failed: " + connectionResult.toString());
        if (!connectionResult.hasResolution()) {
            // Show a localized error dialog.
            if (activity != null && activity.get() != null) {
                try {
                    GoogleApiAvailability.getInstance().getErrorDialog(activity.get(), connectionResult.getErrorCode(), 0).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        try {
            if (activity != null && activity.get() != null) {
                connectionResult.startResolutionForResult(activity.get(), 3);
            }
        } catch (IntentSender.SendIntentException e) {
            Logger.info(TAG, "Exception while starting resolution activity", e);
        }
    }

    /**
     * Inner, non-static class tied to the singleton; its public fields are filled by
     * createDriveServiceIfEmpty and nulled by clearDriveServiceCredential.
     */
    public class GoogleDriveService {
        public GoogleAccountCredential mCredential;
        public Drive mService;
        public void signout() {
            GoogleAPIProvider.signout();
        }

        /**
         * Returns false when not signed in or fileId is empty. mService must already be built,
         * since only IOException is caught here.
         */
        public boolean downloadFile(String fileId, String md5, String filePath) {
            if (!GoogleAPIProvider.getSignStatus()) {
                return false;
            }
            if (fileId != null && fileId.length() > 0) {
                FileOutputStream outputStream = null;
                File tempFile = null;
                try {
                    // Downloads into a temp file in the cache dir first, so filePath only ever
                    // receives a complete, verified file.
                    tempFile = File.createTempFile("gdrive-" , null,
                            AppManager.getInstance().getContext().getCacheDir());
                    outputStream = new FileOutputStream(tempFile);
                    mService.files().get(fileId)
                            .executeMediaAndDownloadTo(outputStream);

                    //if no md5 return yes directly
                    if (TextUtils.isEmpty(md5) && tempFile.renameTo(new File(filePath))) {
                        return true;
                    }
                    String md5FromFile = getMD5String(tempFile.getAbsolutePath());
                    if (md5FromFile.equals(md5) && tempFile.renameTo(new File(filePath))) {
                        return true;
                    }
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(outputStream);
                    // Runs on every exit; after a successful rename the temp path no longer
                    // exists, so only failed or unverified downloads are deleted.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            }
            return false;
        }
    }

    public interface GoogleDriveFetcherCallBack {
        void downloadFileContentCallBack(String filePath, Error theError);
    }

    /**
     * Returns "" when the file cannot be read or hashed, so a non-empty expected md5 never matches
     * after a read failure.
     */
    private String getMD5String(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            return Md5Utils.md5Stream(fis);
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return "";
    }

    /**
     * Synchronized and called each time a Drive client is needed; besides lazy creation it retries
     * building a missing credential or service.
     */
    public synchronized GoogleDriveService getGoogleDriveService() {
        if (googleDriveService == null) {
            googleDriveService = new GoogleDriveService();
        }
        createDriveServiceIfEmpty();
        return googleDriveService;
    }

    /**
     * The credential comes only from the last signed-in Google account, with Drive read-only
     * scope. With no such account both fields stay null and callers get a service whose mService
     * is null.
     */
    private void createDriveServiceIfEmpty() {
        if (googleDriveService.mCredential == null) {
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(AppManager.getInstance().getContext());
            if (googleAccount != null) {
                googleDriveService.mCredential = GoogleAccountCredential.usingOAuth2(
                        AppManager.getInstance().getContext(), Collections.singleton("https://www.googleapis.com/auth/drive.readonly"));
                googleDriveService.mCredential.setSelectedAccount(googleAccount.getAccount());
            }
        }
        // Built once per credential; it is rebuilt only after clearDriveServiceCredential nulls
        // it.
        if (googleDriveService.mService == null && googleDriveService.mCredential != null) {
            googleDriveService.mService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(), new GsonFactory(), googleDriveService.mCredential)
                    .build();
        }
    }
    /**
     * Any status other than ConnectionResult.SUCCESS, including ones a user could resolve, counts
     * as unavailable.
     */
    public static boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(AppManager.getInstance().getContext().getApplicationContext());
        return result == ConnectionResult.SUCCESS;
    }
}
