/*
 * Keeps the app's user and session state, mostly as keyed values in PrefsHelper storage, plus a
 * few flags held only in this instance's fields. The signed-in User is cached in currentUser and
 * saved as Gson JSON under "user". getUser prefers the cache and otherwise parses the stored JSON
 * anew, so edits to a returned copy persist only when passed back through setUser. The session id
 * is read from "UID", then "session_token", and changes to it are mirrored into the gifts
 * library's AppConfig. Most other members are one-key getters, setters and removers.
 */
package com.pelvobex.cardslib.application;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrolix.fplib.AppFlags;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.model.Profile;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.libcommons.util.device.DeviceInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AppPreferences {

    /**
     * In-memory copy of the user: setUser sets it, logout clears it, and getUser returns it ahead
     * of the stored JSON.
     */
    private User currentUser;
    /**
     * Snapshot taken in the constructor. Later setUid calls don't change it, so hasNoSession
     * reports whether a session existed when this object was built.
     */
    private boolean noSession = false;
    /**
     * Held only in memory, so these flags start false for each new instance and are never written
     * to storage.
     */
    private boolean deeplinkHandled = false;
    private boolean branchHandled = false;
    /**
     * Memory only; clearSessionState resets previewUrl but leaves previewFallbackUrl set.
     */
    private String previewUrl = null;
    private String previewFallbackUrl = null;

    /**
     * Static, so every instance shares it for the life of the process; only incrementOrderCount
     * sets it, and no member of this class sets it back to false.
     */
    private static boolean firstOrderPlaced;

    private boolean pendingCheck = false;

    /**
     * Reads the stored session once for noSession, moves the last-seen date forward to now, and
     * hands the session id to AppConfig so library requests start with it.
     */
    public AppPreferences(Gson gson) {
        this.noSession = TextUtils.isEmpty(getSessionId());

        setLastSeenDate(DeviceInfo.currentTimeMillis());
        AppConfig.setSessionId(getSessionId());
    }

    public void setLastSignatureLocation(String location) {
        PrefsHelper.putStringAsync("last_signature_location", location);
    }

    /**
     * A null from storage becomes "", so callers can use string methods on the result.
     */
    public String getLastSignatureLocation() {
        String location = PrefsHelper.getString("last_signature_location");
        return location == null ? "" : location;
    }

    /**
     * Writes AppConfig and storage together so the library and getSessionId agree on the current
     * id.
     */
    public void setUid(String newUid) {
        AppConfig.setSessionId(newUid);
        PrefsHelper.putStringAsync("UID", newUid);
    }

    /**
     * Prefers "UID" over "session_token", and an empty value counts as absent. A stored "" under
     * UID therefore falls through to the token, and null comes back when neither key has text.
     */
    public String getSessionId() {
        if (!TextUtils.isEmpty(PrefsHelper.getString("UID"))) {
            return PrefsHelper.getString("UID");
        } else if (!TextUtils.isEmpty(PrefsHelper.getString("session_token"))) {
            return PrefsHelper.getString("session_token");
        }
        return null;
    }

    public boolean isSessionActive() {
        return !TextUtils.isEmpty(getSessionId());
    }

    /**
     * Write-once: once the key exists, later calls are ignored, so the first order's date survives
     * repeated orders.
     */
    public void setFirstOrderDate(long date) {
        if (!PrefsHelper.contains("first_order_date")) {
            PrefsHelper.putLongSync("first_order_date", date);
        }
    }

    /**
     * -1 means no first order date was ever stored.
     */
    public long getFirstOrderDate() {
        if (PrefsHelper.contains("first_order_date")) {
            return PrefsHelper.getLong("first_order_date");
        } else {
            return -1;
        }
    }

    /**
     * Only moves forward: with 5000 stored, a call with 4000 is ignored and one with 6000 is
     * written. When no value is stored, any date is accepted.
     */
    public void setLastSeenDate(long date) {
        if (!PrefsHelper.contains("last_seen_date") || (date > getLastSeenDate())) {
            PrefsHelper.putLongAsync("last_seen_date", date);
        }
    }

    /**
     * With nothing stored it reports the current time rather than a sentinel.
     */
    public long getLastSeenDate() {
        if (PrefsHelper.contains("last_seen_date")) {
            return PrefsHelper.getLong("last_seen_date");
        } else {
            return DeviceInfo.currentTimeMillis();
        }
    }

    /**
     * Caches the user, clears the logged-out return address and saves the user as JSON. It enables
     * AppFlags only for a user with an id, the same test isUserRegistered uses.
     */
    public void setUser(User user) {
        currentUser = user;
        // Writing null still stores Gson's JSON for null, so the key stays present and
        // getLoggedOutReturnAddress parses it back to null.
        setLoggedOutReturnAddress(null);

        HashMap<String, Object> updates = new HashMap<>();
        updates.put("user", new Gson().toJson(user));
        PrefsHelper.putAll(updates);
        AppFlags.setEnabled((getUser() != null) && (getUser().getId() != null));
    }

    public Profile getProfile() {
        User user = getUser();
        if (user != null) {
            return user.getProfile();
        }
        return null;
    }

    /**
     * firstOrderPlaced is checked against the cached user before the increment, so a user held
     * only in storage never sets it. Example: a cached count of 0 sets the flag, the profile goes
     * to 1, and setUser stores and caches the user, which also clears the logged-out return
     * address.
     */
    public void incrementOrderCount() {
        if ((currentUser != null) && (currentUser.getProfile() != null) && (currentUser.getProfile().getOrderCount() == 0)) {
            firstOrderPlaced = true;
        }

        User user = getUser();
        if (user != null) {
            Profile profileObj = user.getProfile();
            if (profileObj != null) {
                profileObj.incrementOrderCount();
                user.setProfile(profileObj);
                setUser(user);
            }
        }
    }

    /**
     * Without a cached user, each call parses the stored JSON again and returns a new object; the
     * parsed user is not cached.
     */
    public User getUser() {
        if (currentUser != null) {
            return currentUser;
        } else if (PrefsHelper.contains("user")) {
            return new Gson().fromJson(PrefsHelper.getString("user"), User.class);
        }
        return null;
    }

    public void setLoggedOutReturnAddress(Contact contact) {
        PrefsHelper.putStringAsync("logged_out_return_address", new Gson().toJson(contact));
    }

    /**
     * Returns null when the key is absent or holds JSON null.
     */
    public Contact getLoggedOutReturnAddress() {
        if (PrefsHelper.contains("logged_out_return_address")) {
            return new Gson().fromJson(PrefsHelper.getString("logged_out_return_address"), Contact.class);
        }
        return null;
    }

    /**
     * Order matters here. The "user" key is removed with a committed edit and currentUser is
     * cleared afterwards; getUser returns the cached user first and would otherwise still report a
     * signed-in user. Payment state, the return address, AppFlags and cached contacts are reset
     * too, while the "UID" and "session_token" keys are left in place.
     */
    public void logout() {
        SharedPreferences.Editor editor = PrefsHelper.getEditor();
        PaymentManager.setLastPaymentType(1924);
        PaymentManager.storeSnapiToken(null);
        setLoggedOutReturnAddress(null);
        editor.remove("user").commit();
        currentUser = null;
        AppFlags.setEnabled(false);
        CacheStore.clearCachedContacts();
    }

    /**
     * Clears every key in this preference store, including the session id, but leaves currentUser
     * and the other in-memory fields unchanged.
     */
    public void clearAllPrefs() {
        SharedPreferences.Editor editor = PrefsHelper.getEditor();

        if (editor != null) {
            editor.clear().commit();
        }
    }

    public boolean isUserRegistered() {
        return (getUser() != null) && (getUser().getId() != null);
    }

    /**
     * True only when a user with a prize stake exists and the stake's result is true.
     */
    public boolean hasWonPrize() {
        return (getUser() != null) && (getUser().getPrizeStake() != null) && getUser().getPrizeStake().getResult();
    }

    /**
     * Unlike the install getters below, this returns drawerUrl as stored, which can be null.
     */
    public String getPrizeDrawerUrl() {
        return ((getUser() == null) || (getUser().getPrizeStake() == null) || (getUser().getPrizeStake().getInfo() == null)) ? "" : getUser().getPrizeStake().getInfo().drawerUrl;
    }

    /**
     * Each install getter yields "" for a missing user, stake, info or value, so none of them
     * returns null.
     */
    public String getInstallFp() {
        String value = ((getUser() == null) || (getUser().getPrizeStake() == null) || (getUser().getPrizeStake().getInfo() == null)) ? "" : getUser().getPrizeStake().getInfo().installFp;
        return value == null ? "" : value;
    }

    public String getInstallPb() {
        String value = ((getUser() == null) || (getUser().getPrizeStake() == null) || (getUser().getPrizeStake().getInfo() == null)) ? "" : getUser().getPrizeStake().getInfo().installPb;
        return value == null ? "" : value;
    }

    public String getInstallPt() {
        String value = ((getUser() == null) || (getUser().getPrizeStake() == null) || (getUser().getPrizeStake().getInfo() == null)) ? "" : getUser().getPrizeStake().getInfo().installPt;
        return value == null ? "" : value;
    }

    public String getInstallSc() {
        String value = ((getUser() == null) || (getUser().getPrizeStake() == null) || (getUser().getPrizeStake().getInfo() == null)) ? "" : getUser().getPrizeStake().getInfo().installSc;
        return value == null ? "" : value;
    }

    /**
     * All four install values must be exactly "1"; a missing user makes each of them "" and the
     * result false.
     */
    public boolean isInstallComplete() {
        try {
            return (getInstallFp().equals("1") && getInstallPb().equals("1") && getInstallPt().equals("1") && getInstallSc().equals("1"));
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isNuxSeen() {
        return PrefsHelper.getBoolean("nux_seen", false);
    }

    public void markNuxSeen() {
        PrefsHelper.putBooleanSync("nux_seen", true);
    }

    /**
     * The run flag and the stored URI use separate keys, so clearing the URI leaves the run flag
     * as it is; the same holds for the Facebook pair.
     */
    public boolean isAppsflyerDeeplinkRun() {
        return PrefsHelper.getBoolean("appsflyer_deeplink_run", false);
    }

    public void setAppsflyerDeeplink(String uri) {
        PrefsHelper.putStringSync("appsflyer_deeplink", uri);
    }

    public String getAppsflyerDeeplink() {
        return PrefsHelper.getString("appsflyer_deeplink");
    }

    public void clearAppsflyerDeeplink() {
        PrefsHelper.removeAsync("appsflyer_deeplink");
    }

    public void setAppsflyerDeeplinkRun(boolean isRun) {
        PrefsHelper.putBooleanSync("appsflyer_deeplink_run", isRun);
    }

    public boolean isFacebookDeeplinkRun() {
        return PrefsHelper.getBoolean("facebook_deeplink_run", false);
    }

    public void setFacebookDeeplinkRun(boolean isRun) {
        PrefsHelper.putBooleanSync("facebook_deeplink_run", isRun);
    }

    public void setFacebookDeeplink(String uri) {
        PrefsHelper.putStringSync("facebook_deeplink", uri);
    }

    public String getFacebookDeeplink() {
        return PrefsHelper.getString("facebook_deeplink");
    }

    public void clearFacebookDeeplink() {
        PrefsHelper.removeAsync("facebook_deeplink");
    }

    public boolean isPremiumTierInfoSeen() {
        return PrefsHelper.getBoolean("premium_tier_info_seen", false);
    }

    public void markPremiumTierInfoSeen() {
        PrefsHelper.putBooleanSync("premium_tier_info_seen", true);
    }

    public boolean isAutoLoginDone() {
        return PrefsHelper.getBoolean("auto_login_done", false);
    }

    public void markAutoLoginDone() {
        PrefsHelper.putBooleanSync("auto_login_done", true);
    }

    public int getSelectedCardType() {
        return PrefsHelper.getInt("selected_card_type");
    }

    public void setSelectedCardType(int type) {
        PrefsHelper.putIntAsync("selected_card_type", type);
    }

    public int getSelectedCardTypeNone() {
        return PrefsHelper.getInt("selected_card_type_none");
    }

    public void setSelectedCardTypeNone(int type) {
        PrefsHelper.putIntAsync("selected_card_type_none", type);
    }

    public boolean isUserSelectedCardType() {
        return PrefsHelper.getBoolean("user_selected_card_type", false);
    }

    public void setUserSelectedCardType(boolean selected) {
        PrefsHelper.putBooleanSync("user_selected_card_type", selected);
    }

    public boolean isDeeplinkSelectedCardType() {
        return PrefsHelper.getBoolean("deeplink_selected_card_type", false);
    }

    public void setDeeplinkSelectedCardType(boolean selected) {
        PrefsHelper.putBooleanSync("deeplink_selected_card_type", selected);
    }

    public void setDeeplinkDeferred(String uri) {
        PrefsHelper.putStringSync("deeplink_deferred", uri);
    }

    public String getDeeplinkDeferred() {
        return PrefsHelper.getString("deeplink_deferred");
    }

    public void clearDeeplinkDeferred() {
        PrefsHelper.removeAsync("deeplink_deferred");
    }

    public void setNuxFragmentVisible(boolean isAway) {
        PrefsHelper.putBooleanSync("nux_fragment_visible", isAway);
    }

    public boolean isNuxFragmentVisible() {
        return PrefsHelper.getBoolean("nux_fragment_visible", false);
    }

    /**
     * Removes the key with a committed edit, so the old value is gone before setAppSettings writes
     * the new JSON.
     */
    public void clearAppSettings() {
        PrefsHelper.getEditor().remove("app_settings").commit();
    }

    public void setAppSettings(AppSettings appSettings) {
        clearAppSettings();
        PrefsHelper.putStringAsync("app_settings", new Gson().toJson(appSettings));
    }

    /**
     * Can return null, since Gson returns null for null input; sendFeedback checks for that case.
     */
    public AppSettings getAppSettings() {
        return new Gson().fromJson(PrefsHelper.getString("app_settings"), AppSettings.class);
    }

    public void setUtm(String utm) {
        PrefsHelper.putStringAsync("utm", utm);
    }

    public void setUtmCampaign(String utmCampaign) {
        PrefsHelper.putStringAsync("utm_campaign", utmCampaign);
    }

    public String getUtmCampaign() {
        return PrefsHelper.getString("utm_campaign");
    }

    public String getBranchPartner() {
        return PrefsHelper.getString("branch_partner");
    }

    /**
     * Returns the stored UTM only while it has not expired. With utm_expiry at 10000 and the clock
     * at 12000 ms, the current time is after the expiry and "" comes back. An expiry of -1 or an
     * empty UTM also gives "".
     */
    public String getValidUtm() {
        if ((PrefsHelper.getLong("utm_expiry") != -1) && !TextUtils.isEmpty(PrefsHelper.getString("utm"))) {
            Calendar cal = Calendar.getInstance();
            Date currentTime = cal.getTime();
            cal.setTimeInMillis(PrefsHelper.getLong("utm_expiry"));
            Date expiryTime = cal.getTime();
            return currentTime.after(expiryTime) ? "" : PrefsHelper.getString("utm");
        } else {
            return "";
        }
    }

    /**
     * Removes the UTM value, its campaign, its expiry and the related source and partner keys in
     * one call, so getValidUtm, getUtmCampaign and getBranchPartner all lose their values
     * together.
     */
    public void clearUtm() {
        PrefsHelper.removeAsync("utm");
        PrefsHelper.removeAsync("utm_campaign");
        PrefsHelper.removeAsync("utm_expiry");
        PrefsHelper.removeAsync("utm_from");
        PrefsHelper.removeAsync("branch_partner");
    }

    public void setPromoCode(String promoCode) {
        PrefsHelper.putStringAsync("promo_code", promoCode);
    }

    /**
     * Checks only that the key exists, so a stored empty string still counts as a promo code.
     */
    public boolean hasPromoCode() {
        return PrefsHelper.contains("promo_code");
    }

    public String getPromoCode() {
        return PrefsHelper.getString("promo_code");
    }

    public void setPromoCodeDialogShown(boolean promoCodeDialogIsShown) {
        PrefsHelper.putBooleanSync("promo_code_dialog_is_shown", promoCodeDialogIsShown);
    }

    /**
     * Defaults to true, so before any write the dialog counts as already shown.
     */
    public boolean isPromoCodeDialogShown() {
        return PrefsHelper.getBoolean("promo_code_dialog_is_shown", true);
    }

    public void setMonthlyCardCode(String monthlyCardCode) {
        PrefsHelper.putStringAsync("monthly_card_code", monthlyCardCode);
    }

    public void setMonthlyFreeCount(String monthlyFreeCount) {
        PrefsHelper.putStringAsync("monthly_free_count", monthlyFreeCount);
    }

    public String getMonthlyFreeCount() {
        return PrefsHelper.getString("monthly_free_count");
    }

    public String getMonthlyCardCode() {
        return PrefsHelper.getString("monthly_card_code");
    }

    public void setMonthlyCardValue(int cardValue) {
        PrefsHelper.putIntAsync("monthly_card_value", cardValue);
    }

    public int getMonthlyCardValue() {
        return PrefsHelper.getInt("monthly_card_value");
    }

    /**
     * Removes only the card code and value; the monthly free count stays stored.
     */
    public void clearMonthlyCard() {
        PrefsHelper.removeAsync("monthly_card_code");
        PrefsHelper.removeAsync("monthly_card_value");
    }

    public void setSignatureLocation(String id) {
        PrefsHelper.putStringAsync("signature_location", id);
    }

    public String getSignatureLocation() {
        String location = PrefsHelper.getString("signature_location");
        return location == null ? "" : location;
    }

    /**
     * An unset location reads as "" through getSignatureLocation, so this stays false until a
     * location is set.
     */
    public boolean hasSignatureLocation() {
        return !getSignatureLocation().isEmpty();
    }

    /**
     * Builds the support email body from the formatted description with the app's secret key and
     * device details, then the user id when the user has one, then order details. Example: order
     * "A1" with no recipient ids appends ", OrderId: A1)". Recipient ids are added only alongside
     * an order id. The address comes from stored AppSettings and falls back to the string resource
     * when settings or their email are missing or empty.
     */
    public void sendFeedback(Activity activity, String consumerOrderId, String cardPartnerRecipientIds) {
        StringBuilder description = new StringBuilder();
        description.append(ResourceHelper.getString(R.string.feedback_description, SincerelyApp.getInstance().getSecretKey(), AndroidDeviceUtils.getDeviceDetails(activity)));
        User user = getUser();
        if ((user != null) && (user.getId() != null)) {
            description.append(" ");
            description.append(ResourceHelper.getString(R.string.feedback_user_id, user.getId()));
        }
        if (!TextUtils.isEmpty(consumerOrderId)) {
            if (!TextUtils.isEmpty(cardPartnerRecipientIds)) {
                description.append(String.format(", OrderId: %s, RecipientId: %s)", consumerOrderId, cardPartnerRecipientIds));
            } else {
                description.append(String.format(", OrderId: %s)", consumerOrderId));
            }
        }

        AppSettings appSettings = getAppSettings();
        String supportEmail = appSettings != null ? appSettings.getSupportEmail() : "";

        if (TextUtils.isEmpty(supportEmail)) {
            supportEmail = ResourceHelper.getString(R.string.support_email);
        }

        CrashLogger.logDebug(IntentHelper.class, "FeedBack gets clicked, supportEmail:" + supportEmail);
        IntentHelper.sendEmail(activity, description.toString(), supportEmail);
    }

    public boolean hasNoSession() {
        return noSession;
    }

    public void setDeeplinkHandled(boolean isHandled) {
        this.deeplinkHandled = isHandled;
    }

    public boolean isDeeplinkHandled() {
        return deeplinkHandled;
    }

    public boolean isBranchHandled() {
        return branchHandled;
    }

    public void setBranchHandled(boolean isHandled) {
        this.branchHandled = isHandled;
    }

    /**
     * Reads the static flag, so any instance sees a first order recorded through another instance.
     */
    public boolean isFirstOrderPlaced() {
        return firstOrderPlaced;
    }

    /**
     * signature cards.
     */
    public void setSignatureBrushSize(int size) {
        PrefsHelper.putIntAsync("signature_brush_size", size);
    }

    /**
     * Any negative stored size yields 3; zero and positive values are returned as stored.
     */
    public int getSignatureBrushSize() {
        int brushSize = PrefsHelper.getInt("signature_brush_size");
        return (brushSize < 0) ? 3 : brushSize;
    }

    public void setSignatureBrushColor(int color) {
        PrefsHelper.putIntAsync("signature_brush_color", color);
    }

    /**
     * Any negative stored colour yields 1; zero and positive values are returned as stored.
     */
    public int getSignatureBrushColor() {
        int brushColor = PrefsHelper.getInt("signature_brush_color");
        return (brushColor < 0) ? 1 : brushColor;
    }

    public void setCardDraftTag(String draftTag) {
        PrefsHelper.putStringCommit("card_draft_tag_of_current_app_version", draftTag);
    }

    public String getCardDraftTag() {
        return PrefsHelper.getString("card_draft_tag_of_current_app_version");
    }

    public void setCardDraftProductId(String productId){
        PrefsHelper.putStringCommit("card_draft_product_id", productId);
    }

    public String getCardDraftProductId() {
        return PrefsHelper.getString("card_draft_product_id");
    }

    public String getAutoLoginHash() {
        return PrefsHelper.getString("auto_login_hash");
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewFallbackUrl() {
        return previewFallbackUrl;
    }

    public void setPreviewFallbackUrl(String previewFallbackUrl) {
        this.previewFallbackUrl = previewFallbackUrl;
    }

    /**
     * True when there is no user, no profile, or a profile with zero orders. It calls getUser up
     * to three times, and each call parses storage anew when nothing is cached.
     */
    public boolean hasNoOrders() {
        User user = getUser();
        if(user == null) {
            return true;
        }
        if(getUser().getProfile() == null) {
            return true;
        }
        return getUser().getProfile().getOrderCount() == 0;
    }

    /**
     * Hands the stored session to the gifts library before a request that needs it.
     */
    public void prepareForRequest() {
        // clearAllPrefs and direct storage edits don't update AppConfig, so this re-reads storage,
        // and it passes null once no id remains.
        AppConfig.setSessionId(getSessionId());
    }

    /**
     * After a confirmed order the preview of the card just ordered is dropped.
     */
    public void clearSessionState() {
        // previewFallbackUrl is kept.
        previewUrl = null;
    }

    /**
     * 0 without a user, otherwise the user's credit count.
     */
    public int getCredit() {
        User user = getUser();
        return user == null ? 0 : user.getCreditCount();
    }

    public String getLoginEventName() {
        return "Action: Logged In";
    }

    public String getMyDealsToken() {
        return PrefsHelper.getString("mydeals_token");
    }

    public void setStoreId(String storeId) {
        PrefsHelper.putStringAsync("store_id", storeId);
    }

    public void setDeviceId(String deviceId) {
        PrefsHelper.putStringAsync("device_id", deviceId);
    }

    public boolean isPremiumDefault() {
        return PrefsHelper.getBoolean("premium_default", false);
    }

    public boolean isTierSavingEnabled() {
        return PrefsHelper.getBoolean("tier_saving_enabled", true);
    }

    public boolean isMultipackEnabled() {
        return PrefsHelper.getBoolean("multipack_enabled", false);
    }

    /**
     * The catalogue is loaded once the nux no longer covers the screen.
     */
    public boolean shouldLoadCatalog() {
        return !isNuxFragmentVisible();
    }

    /**
     * -1 until the first order is placed.
     */
    public long getLastOrderTime() {
        return PrefsHelper.contains("last_order_time") ? PrefsHelper.getLong("last_order_time") : -1;
    }

    public void setLastOrderTime(long time) {
        PrefsHelper.putLongAsync("last_order_time", time);
    }

    public void clearPendingOrder() {
        PrefsHelper.removeAsync("pending_order");
    }

    public void setCheckoutInProgress(boolean inProgress) {
        PrefsHelper.putBooleanSync("checkout_in_progress", inProgress);
    }

    public void setDefaultDelivery(boolean deliverToMe) {
        PrefsHelper.putBooleanSync("default_delivery", deliverToMe);
    }

    public void setInBackground(boolean inBackground) {
        PrefsHelper.putBooleanSync("in_background", inBackground);
    }

    public void setReturnedFromNavContacts(boolean returned) {
        PrefsHelper.putBooleanSync("returned_from_nav_contacts", returned);
    }

    /**
     * Reads the key that setReturnedFromNavContacts writes, defaulting to false.
     */
    public boolean hasPendingContacts() {
        return PrefsHelper.getBoolean("returned_from_nav_contacts", false);
    }
}
