/*
 * Looks for a signed-in user in partner apps' content providers and turns what it finds into a
 * login or a new account in this app. loginFromProviders walks the authorities one at a time
 * through tryProvider. Outside debug mode, tryProvider first asks hasCustomerInfo for a customer
 * id, then reads the user_info row. In debug mode an autologin session key from that row feeds
 * loginWithSessionKey; otherwise an RSA-encrypted email is decrypted and passed to
 * checkAccountExists, which may go on to createAccount. A provider is queried only if
 * isPartnerProvider confirms its owning package, and successful logins store the user, post
 * UserLoggedInEvent on the bus and record analytics.
 */
package com.pelvobex.cardslib.screens.nux;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.user.ExistsResponse;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.pelvobex.cardslib.views.customviews.login.BaseFCUKLoginView;
import com.pelvobex.libcommons.crypto.RsaPrivateKeys;
import com.squareup.otto.Bus;

import java.io.InputStream;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentProviderLoginHelper {

    /**
     * Maps each authority to the value sent as the sender with an autologin session key; it is
     * read once, when the class loads.
     */
    private static final HashMap<String, String> authorityKeys = SincerelyApp.getInstance().getHeaders();
    /**
     * A snapshot of the keys in the map's key-set iteration order, which decides the order in
     * which providers are tried; tryProvider's recursion walks this list by index.
     */
    private static final ArrayList<String> authorityList = new ArrayList<>(authorityKeys.keySet());

    Bus mBus;

    AppPreferences appPreferences;

    SincerelyApiClient accountService;

    AnalyticsTracker mAnalyticsTracker;

    public ContentProviderLoginHelper() {
        // Fills mBus, appPreferences, accountService and mAnalyticsTracker, which every later
        // method relies on.
        ComponentHolder.getComponent().inject(this);
    }

    public void loginFromProviders() {
        tryProvider(0);
    }

    /**
     * Tries the provider at index and recurses to index + 1 only when this provider gave nothing
     * usable; any login attempt started here ends the walk.
     */
    private void tryProvider(int index) {
        if (authorityList.isEmpty()) {
            return;
        }
        // This check is also the stop signal: a nextIndex left at -2 makes the final call
        // tryProvider(-1), which returns here.
        if (index < 0 || index >= authorityList.size()) {
            return;
        }

        String authority = authorityList.get(index);
        // Stays -2 when the walk should stop and is set to index to move on. Example: at index 3,
        // a row with no email column sets it to 3, so provider 4 is tried next.
        int nextIndex = -2;

        // Outside debug mode, a customer id from the companion customerInfoProvider takes
        // priority; once that login starts, no other provider is read.
        if (!SincerelyApp.getInstance().isDebugMode()) {
            if (hasCustomerInfo(authority)) {
                return;
            }
        }

        Cursor cursor = null;

        try {
            Uri userInfoUri = Uri.parse(String.format("content://%s/user_info/0", authority));
            // The query runs only if the authority is owned by the package of the same name;
            // otherwise the cursor stays null and the else branch moves on.
            cursor = isPartnerProvider(authority, authority) ? SincerelyApp.getInstance().getContentResolver().query(userInfoUri, new String[]{null}, null, new String[]{}, null) : null;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                //if debuggable, try autologin
                if (SincerelyApp.getInstance().isDebugMode()) {
                    int sessionKeyIndex = cursor.getColumnIndex("autologin_sessionkey");
                    int countryIndex = cursor.getColumnIndex("country");

                    if (sessionKeyIndex >= 0) {
                        String autologinSessionkey = cursor.getString(sessionKeyIndex);
                        String country = null;

                        if (countryIndex >= 0) {
                            country = cursor.getString(countryIndex);
                        }

                        // A session key is used only when the country column is absent or empty,
                        // or equals UK ignoring case.
                        if (!TextUtils.isEmpty(autologinSessionkey) && (TextUtils.isEmpty(country) || "UK".equalsIgnoreCase(country))) {
                            loginWithSessionKey(authorityKeys.get(authority), autologinSessionkey);
                            return;
                        }
                    }
                    // In debug mode, a row without a usable session key falls through to the next
                    // provider.
                    nextIndex = index;
                } else {
                    int emailIndex = cursor.getColumnIndex("email");

                    if (emailIndex == -1) {
                        nextIndex = index;
                    } else {
                        String encryptedEmail = cursor.getString(emailIndex);
                        if (TextUtils.isEmpty(encryptedEmail)) {
                            nextIndex = index;
                        } else {
                            try {
                                // The column holds Base64 text of RSA ciphertext, decrypted with
                                // the private key bundled as a raw resource.
                                byte[] encrypted = Base64.decode(encryptedEmail, Base64.DEFAULT);
                                InputStream is = SincerelyApp.getInstance().getResources().openRawResource(AppResources.Raw.privateKey);
                                try {
                                    PrivateKey privateKey = RsaPrivateKeys.readPrivateKey(is);
                                    byte[] decryptedEmail = RsaPrivateKeys.decrypt(encrypted, privateKey);
                                    if (decryptedEmail != null) {
                                        String email = new String(decryptedEmail);
                                        if (!TextUtils.isEmpty(email)) {
                                            // Hands off to the asynchronous existence check and
                                            // ends the walk, whatever that check later returns.
                                            checkAccountExists(email);
                                            return;
                                        }
                                    }
                                } catch (Exception ex) {
                                    // A read or decrypt failure leaves nextIndex at -2, so no
                                    // later provider is tried.
                                    ex.printStackTrace();
                                } finally {
                                    try {
                                        is.close();
                                    } catch (Exception ignored) {
                                    }
                                }

                            } catch (SecurityException ex) {
                                // stop without trying the remaining providers
                            }
                        }
                    }
                }
            } else {
                nextIndex = index;
            }
        } catch (SecurityException ex) {
            // A provider that refuses access is skipped rather than ending the walk.
            nextIndex = index;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the finally block has closed the cursor, so at most one cursor is open at any
        // depth of the recursion.
        tryProvider(nextIndex + 1);
    }

    /**
     * Returns true only when a non-empty customer_base_id was read and loginByCustomerId was
     * started; false tells tryProvider to go on to user_info. The derived .customerInfoProvider
     * authority must belong to the package named by the plain partner authority.
     */
    private boolean hasCustomerInfo(String authority) {
        Uri customerInfoUri = Uri.parse(String.format("content://%s.customerInfoProvider/customer_info/0", authority));
        Cursor cursor = null;

        try {
            cursor = isPartnerProvider(customerInfoUri.getAuthority(), authority) ? SincerelyApp.getInstance().getContentResolver().query(customerInfoUri, new String[]{null}, null, new String[]{}, null) : null;
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("customer_base_id");
                if (index == -1) {
                    return false;
                }

                String customerId = cursor.getString(index);
                if (TextUtils.isEmpty(customerId)) {
                    return false;
                }

                try {
                    // A failure while starting the request is only printed, and true is still
                    // returned, so the walk still stops.
                    loginByCustomerId(customerId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Whether the authority is held by the partner app itself, the package the partner authority
     * is named after, and not by another installed app.
     */
    private boolean isPartnerProvider(String authority, String partnerPackage) {
        // resolveContentProvider returns null when no installed app declares the authority, and
        // that case counts as not a partner.
        ProviderInfo provider = SincerelyApp.getInstance().getPackageManager().resolveContentProvider(authority, 0);
        return provider != null && partnerPackage.equals(provider.packageName);
    }

    /**
     * sender is the authorityKeys value for the provider the key came from. On success the user is
     * stored before UserLoggedInEvent is posted, so listeners already see the stored user.
     */
    private void loginWithSessionKey(String sender, String key) {
        accountService.autoLogin(sender, key)
                .subscribe(new ErrorIgnoringSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        appPreferences.setUser(user);
                        mBus.post(new Payloads.UserLoggedInEvent());

                        // If building the properties fails, the event is still tracked, with null
                        // properties.
                        JSONObject source = null;

                        try {
                            source = new JSONObject();
                            source.put("Account Login", "Content Provider");
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log Account Login"));
                            source = null;
                        }

                        mAnalyticsTracker.trackAmplitudeEventWithProperties("Action: Logged In", source);
                        mAnalyticsTracker.trackUserProperties("User Properties Log In with Content Provider");

                        // Identity and registration tracking need a user; the store and the bus
                        // event above happen even when it is null.
                        if (user != null) {
                            mAnalyticsTracker.identifyUser(user);
                            mAnalyticsTracker.trackFacebookRegistration();
                            mAnalyticsTracker.trackAppsFlyerRegistration();
                        }
                    }
                });
    }

    /**
     * Only a missing account leads to creation. An existing account gets no login here, and the
     * provider walk has already stopped.
     */
    private void checkAccountExists(final String email) {
        accountService.checkIfUserExists(email)
                .subscribe(new ErrorIgnoringSubscriber<ExistsResponse>() {
                    @Override
                    public void onSuccess(ExistsResponse reponse) {
                        if (!reponse.exists()) {
                            // The account is created with an empty password.
                            createAccount(email, "");
                        }
                    }
                });
    }

    private void createAccount(String email, String password) {
        accountService.createUser(email, password)
                .subscribe(new ErrorIgnoringSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        finishAccountCreation(user);
                    }
                });
    }

    private void loginByCustomerId(String id) {
        accountService.autoLoginWithCustomerId(id).subscribe(new ErrorIgnoringSubscriber<User>() {
            @Override
            public void onSuccess(User user) {
                finishAccountCreation(user);
            }
        });
    }

    /**
     * The shared end of customer-id login and account creation. It stores the user even when null,
     * records the creation event and the autologin session key only for a non-null user, and
     * always posts UserLoggedInEvent last.
     */
    private void finishAccountCreation(User user) {
        appPreferences.setUser(user);

        if (user != null) {

            JSONObject source = null;

            try {
                source = new JSONObject();
                source.put("Account Creation", "Content Provider");
            } catch (JSONException ex) {
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Error creating json for Created Account - Content Provider"));
                source = null;
            }

            mAnalyticsTracker.trackAmplitudeEventWithProperties("Action: Created Account", source);

            BaseFCUKLoginView.setAutoLoginSessionKey(user);

            mAnalyticsTracker.trackUserProperties("User Properties User Creation Content Provider");
        }

        mBus.post(new Payloads.UserLoggedInEvent());
    }

}
