/*
 * Attempts a silent login by reading a session key from a partner app's content provider, then
 * signs in through the API client and broadcasts the result. The authorities to try come from a
 * map of provider authority to client id, fetched once at class load. tryAutoLogin walks that list
 * by index and moves to the next authority whenever a provider is missing, belongs to another
 * package, has no usable row or reports another country. The first usable key stops the walk and
 * starts an asynchronous autoLogin, whose user is saved to prefs, posted as bus events and
 * reported to analytics. loadClientId separately copies a client id from one fixed authority into
 * prefs.
 */
package com.pelvobex.lib.screens.nux;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscriber;

public class ContentProviderLogin {

    @Inject AppPrefs appState;
    @Inject Bus eventBus;
    @Inject MarketingHandler analytics;
    @Inject ApiClient apiClient;

    /**
     * The authority list below takes the returned map's key iteration order, and that order is the
     * order in which providers are tried.
     */
    private static final HashMap<String, String> providerClientIds = GiftsManager.getInstance().getRequestParams();
    private static final ArrayList<String> providerAuthorities = new ArrayList<>(providerClientIds.keySet());

    public ContentProviderLogin() {
        AppBootstrap.getInjector().inject(this);
    }

    public void tryAutoLogin() {
        loginFromProvider(0);
    }

    /**
     * Each failed attempt recurses with index + 1, so the depth is at most the number of
     * authorities; the index one past the last entry ends the walk without a login.
     */
    private void loginFromProvider(int index) {
        if (providerAuthorities.isEmpty()) {
            return;
        }
        if (index < 0 || index >= providerAuthorities.size()) {
            return;
        }
        String authority = providerAuthorities.get(index);
        Uri uri = Uri.parse(String.format("content://%s/user_info/0", authority));
        Cursor c = null;
        try {
            // The provider is queried only when the authority resolves to a provider owned by the
            // package of the same name; otherwise the cursor stays null and the walk moves on.
            c = isPartnerProvider(authority) ? GiftsManager.getInstance().getApplication().getContentResolver().query(uri, new String[] { null }, null, new String[] {}, null) : null;
            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    int keyIndex = c.getColumnIndex("autologin_sessionkey");
                    int countryIndex = c.getColumnIndex("country");
                    String key = null;
                    String country = null;
                    if (keyIndex >= 0) {
                        key = c.getString(keyIndex);
                        if (countryIndex >= 0) {
                            country = c.getString(countryIndex);
                        }
                        // A non-empty key is accepted when the country column is absent, empty or
                        // equal to US ignoring case; for example, "us" passes, while "CA" falls
                        // through to the next authority.
                        if (!TextUtils.isEmpty(key) && (TextUtils.isEmpty(country) || "US".equalsIgnoreCase(country))) {
                            String prodID = providerClientIds.get(authority);
                            loginWithSessionKey(prodID, key);
                            // Returning ends the walk, and the finally block still closes the
                            // cursor first.
                            return;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception from the resolver or the cursor is printed and treated like a missing
            // row, so the next authority is still tried.
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        // Haven't logged in yet, try next provider
        loginFromProvider(index + 1);
    }

    /**
     * Whether the authority is held by the partner app itself, the package the authority is named
     * after, and not by another installed app.
     */
    private boolean isPartnerProvider(String authority) {
        ProviderInfo provider = GiftsManager.getInstance().getApplication().getPackageManager().resolveContentProvider(authority, 0);
        return provider != null && authority.equals(provider.packageName);
    }

    private void loginWithSessionKey(final String clientId, String sessionKey) {
        // Login completes asynchronously, after tryAutoLogin has returned; the completion and
        // error callbacks are empty, so only a delivered result has any effect.
        apiClient.autoLogin(clientId, sessionKey).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object result) {
                User user = (User) result;
                // Steps run in this order: save the user, open the panel, post a loading state
                // only for isFgExperience users, then post the skip-nux flag and send the
                // analytics.
                appState.saveUser(user);
                eventBus.post(new ScreenModels.OpenPanel());
                if (user.isFgExperience()) {
                    eventBus.post(new ScreenModels.LoadingState());
                }
                eventBus.post(new EventWrappers.BooleanFlag(user.isSkipNux()));

                // Analytics
                Map<String, Object> props = new HashMap<>();
                Map<String, Object> tags = new HashMap<>();
                props.put("Account Login", "PartnerApp");
                tags.put("Account_Login", "PartnerApp");
                analytics.trackEvent("Action: Logged In", "Action_Logged_In", props, tags);

                String reason = "User Properties Log In with Content Provider";
                analytics.updateUserProperties(reason);
                if (user != null) {
                    analytics.identifyUser(user);
                    analytics.initFacebook();
                }
            }
        });
    }

    /**
     * Reads client_id from the first row of one fixed authority's user_info provider and stores it
     * as the device id only when it is non-empty; failures are printed and otherwise ignored.
     */
    public void loadClientId() {
        Uri uri = Uri.parse(String.format("content://%s/user_info/0", "com.alnoro.freeprints"));
        Cursor c = null;
        try {
            c = isPartnerProvider(uri.getAuthority()) ? GiftsManager.getInstance().getApplication().getContentResolver().query(uri, new String[]{null}, null, new String[]{}, null) : null;
            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    int clientIndex = c.getColumnIndex("client_id");
                    String clientId = null;
                    if (clientIndex >= 0) {
                        clientId = c.getString(clientIndex);
                        if (!TextUtils.isEmpty(clientId)) {
                            appState.setFpDeviceId(clientId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
