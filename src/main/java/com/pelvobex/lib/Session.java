/*
 * Keeps the signed-in User as one Gson JSON string and parses a fresh copy on each read, so a
 * changed User must go back through setUser to persist. setProfile and setIsPushTokenRegistered
 * load the stored user or a blank one, change one part and save it again. The just-changed-login
 * flag is raised on login, account switch, profile save and logOff, and it is cleared only when a
 * caller passes false. Support email and contact checks read the stored app settings and fall back
 * to defaults when none exist. setMixpanelApi supplies the client that setProfile hands to
 * MixPanelUtil.
 */
package com.pelvobex.lib;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.thirdparty.MixPanelUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Controls the user session: user and profile data, login state, onboarding state and app settings.
 * Persists its state in shared preferences.
 *
 * Injected by Dagger.
 */
public class Session {
    private static final String POSTAGRAM_CARD = "postagram_card";
    private static final String USER = "user";
    private static final String UID = "UID";
    private static final String JUST_CHANGED_LOGIN_STATE = "just_changed_login_state";
    private static final String NUX_SEEN = "nux_seen";
    private static final String APP_SETTINGS = "app_settings";


    /**
     * Stays null until setMixpanelApi is called.
     */
    private MixpanelAPI mMixpanel;

    /**
     * The Gson argument is not stored; each method builds its own Gson.
     */
    @Inject
    public Session(Gson gson) { }

    public void setMixpanelApi(MixpanelAPI mixpanelApi) {
        mMixpanel = mixpanelApi;
    }

    public void setUid(final String uid) {
        SharedPrefs.putStringAsync(UID, uid);
    }

    public String getUid() {
        return SharedPrefs.getString(UID);
    }

    public boolean hasUid() {
        // A missing uid and an empty one both count as no uid, so resetNUX writing an empty string
        // makes this false.
        return !TextUtils.isEmpty(getUid());
    }

    public void setUser(User user) {
        // && binds tighter than ||. The flag is set when no stored id exists and the new user has
        // one. It is also set when a stored id differs, ignoring case, from the new one, and this
        // includes a new id of null. Example: stored "a" and new "A" sets nothing; stored "a" and
        // new "b" sets it. The user argument must not be null.
        if ((getUser() == null || getUser().getId() == null) && (user.getId() != null)
                || (getUser() != null &&  getUser().getId() != null) && !getUser().getId().equalsIgnoreCase(user.getId())) {
            setJustChangedLoginState(true);
        }

        HashMap<String, Object> parameters = new HashMap<>();
        // The whole user replaces the previous JSON under one key.
        parameters.put(USER, new Gson().toJson(user));
        SharedPrefs.putAll(parameters);
    }

    public void setProfile(Profile profile) {
        User user = getUser();
        if (user == null) {
            user = new User();
        }
        user.setProfile(profile);
        setUser(user);
        MixPanelUtil.updateProfile(mMixpanel, profile);
        // Set even when setUser above did not raise the flag, so every profile save counts as a
        // login change.
        setJustChangedLoginState(true);
    }

    public Profile getProfile() {
        User user = getUser();
        Profile profile = null;
        if (user != null) {
            profile = user.getProfile();
        }

        return profile;
    }

    public User getUser() {
        if (SharedPrefs.contains(USER)) {
            // Parsed anew on every call, so the check in setUser parses the stored JSON several
            // times.
            return new Gson().fromJson(SharedPrefs.getString(USER), User.class);
        }

        return null;
    }

    public void deletePostagramCard() {
        SharedPrefs.getEditor().remove(POSTAGRAM_CARD).commit();
    }

    public void deleteUID() {
        SharedPrefs.getEditor().remove(UID).commit();
    }

    public void logOff() {
        // Only the user is removed; the uid, the onboarding flag and the app settings stay.
        SharedPrefs.getEditor().remove(USER).commit();
        setJustChangedLoginState(true);
        CacheUtil.clearContacts();
    }

    public boolean isLoggedIn() {
        // A user saved with only a profile or a push flag and no id counts as logged out.
        return getUser() != null && getUser().getId() != null;
    }

    public void setJustChangedLoginState(boolean state) {
        SharedPrefs.putBoolean(JUST_CHANGED_LOGIN_STATE, state);
    }

    public boolean hasJustChangedLoginState() {
        return SharedPrefs.getBoolean(JUST_CHANGED_LOGIN_STATE, false);
    }

    public boolean isNUXSeen() {
        return SharedPrefs.getBoolean(NUX_SEEN, false);
    }

    public void hasSeenNUX() {
        SharedPrefs.putBoolean(NUX_SEEN, true);
    }

    public void resetNUX() {
        SharedPrefs.putBoolean(NUX_SEEN, false);
        // Blanking the uid makes hasUid return false after a reset.
        setUid("");
    }

    public void deleteAppSettings() {
        SharedPrefs.getEditor().remove(APP_SETTINGS).commit();
    }

    public void setAppSettings(AppSettings appSettings) {
        // The old value is removed with a blocking commit before the new one is written through
        // putStringAsync.
        deleteAppSettings();
        SharedPrefs.putStringAsync(APP_SETTINGS, new Gson().toJson(appSettings));
    }

    public AppSettings getAppSettings() {
        return new Gson().fromJson(SharedPrefs.getString(APP_SETTINGS), AppSettings.class );
    }

    public void setIsPushTokenRegistered(Boolean isPushTokenRegistered) {
        User user = getUser();
        if (user == null) {
            user = new User();
        }

        user.setIsPushTokenRegistered(isPushTokenRegistered);
        setUser(user);
    }

    public String getUserName() {
        String name = "";
        Profile temp = getProfile();
        if(temp != null) {
            name = temp.getName();
        }
        return name;
    }

    public void emailSupport(Activity activity, String orderId, String printId) {
        StringBuilder subjectBuilder = new StringBuilder();
        subjectBuilder.append(ResHelper.getStringByResId(R.string.support_email_subject,
                    SincerelyApplication.getInstance().getAppProductName(),
                    AppUtil.getVersionName(activity)));

        User tempUser = getUser();
        if (tempUser != null && tempUser.getId() != null) {
            subjectBuilder.append(" ")
                    .append(ResHelper.getStringByResId(R.string.user_x, tempUser.getId()));
        }

        if (!TextUtils.isEmpty(orderId)) {
            if (!TextUtils.isEmpty(printId)) {
                subjectBuilder.append(String.format(", OrderId: %s, RecipientId: %s)", orderId, printId));
            } else  {
                subjectBuilder.append(String.format(", OrderId: %s)", orderId));
            }
        } else {
            // Every branch ends the subject with a closing parenthesis. Example: order "A1" and
            // print "P2" append ", OrderId: A1, RecipientId: P2)". A print id without an order id
            // is dropped.
            subjectBuilder.append(")");
        }
        AppSettings appSettings = getAppSettings();
        String supportEmail = "";
        if (appSettings != null) {
            supportEmail =  appSettings.getSupportEmail();
        }
        // Falls back to the bundled address when no settings are stored or their address is empty.
        if (TextUtils.isEmpty(supportEmail)) {
            supportEmail = ResHelper.getStringByResId(R.string.sincerely_support_email);
        }
        LogUtil.logDebug(IntentHelper.class, "FeedBack gets clicked, supportEmail:" + supportEmail);
        IntentHelper.openEmail(activity, subjectBuilder.toString(), supportEmail);
    }

    public boolean isContactSupportedByApp(Contact contact) {
        boolean isSupported = true;
        // With no stored settings, both kinds of address are allowed.
        boolean allowInternationalAddresses = true;
        boolean allowMilitaryAddresses = true;

        AppSettings appSettings = getAppSettings();
        if (appSettings != null) {
            allowInternationalAddresses = appSettings.isAllowInternationalAddresses();
            allowMilitaryAddresses = appSettings.isAllowMilitaryAddresses();
        }

        // Military is checked first, so a contact flagged both military and international follows
        // only the military setting. Domestic non-military contacts are always supported.
        if (!contact.isMilitary()) {
            if (contact.isInternational()) {
                isSupported = allowInternationalAddresses;
            }
        } else {
            isSupported = allowMilitaryAddresses;
        }
        return isSupported;
    }
}
