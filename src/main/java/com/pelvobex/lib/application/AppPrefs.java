/*
 * Keeps app-wide state in SharedPrefs: the session UID, the logged-in User as JSON, deep links,
 * UTM data, signature settings, gift-bucks and free-shipping values, and cached app settings.
 * Objects are stored as Gson JSON strings and parsed again on every read. Each getter therefore
 * returns a fresh copy, and a change lasts only once it is written back, as recordOrder does
 * through saveUser. Some writes also update shared singletons: the UID is copied into AppConfig's
 * session id, and login state drives AppFlags. logOut drops the user and payment state but keeps
 * the UID, while clearData clears the whole editor.
 */
package com.pelvobex.lib.application;

import com.pelvobex.lib.util.dimens.UiUtils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrolix.fplib.AppFlags;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.lib.R;
import com.pelvobex.lib.misc.payment.BraintreePaymentHandler;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.hello.TextScaleConfig;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.AppVersionUtils;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.file.FileUtil;
import com.pelvobex.libcommons.util.device.DeviceInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppPrefs {

    private boolean sessionFlag = false;
    private boolean loggedOut = false;
    private static boolean initialized;

    /**
     * Records the current time as last seen, which can only move forward. It then sets loggedOut
     * from whether a UID exists at this moment and copies that UID into AppConfig. No other method
     * changes loggedOut, so later logins or logouts do not change isLoggedOutState.
     */
    public AppPrefs(final Gson gson) {
        setLastSeenDate(DeviceInfo.currentTimeMillis());
        loggedOut = TextUtils.isEmpty(getUid());
        AppConfig.setSessionId(getUid());
    }

    /**
     * AppConfig is updated along with the synchronous write, so the in-memory session id and the
     * stored UID agree. Storing an empty string here makes getUid fall back to session_token.
     */
    public void setUid(String uid) {
        AppConfig.setSessionId(uid);
        SharedPrefs.putStringSync("UID", uid);
    }

    /**
     * Prefers the UID key and falls back to session_token. Missing and empty values are treated
     * alike, so when both are absent or empty the result is null.
     */
    public String getUid() {
        if (!TextUtils.isEmpty(SharedPrefs.getString("UID"))) {
            return SharedPrefs.getString("UID");
        } else if (!TextUtils.isEmpty(SharedPrefs.getString("session_token"))) {
            return SharedPrefs.getString("session_token");
        } else {
            return null;
        }
    }

    /**
     * Write-once: if a first order date already exists, later calls are ignored and the earliest
     * value is kept.
     */
    public void setFirstOrderDate(long firstOrderDate) {
        if (!SharedPrefs.contains("first_order_date")) {
            SharedPrefs.putLongSync("first_order_date", firstOrderDate);
        }
    }

    public long getFirstOrderDate() {
        return (SharedPrefs.contains("first_order_date")) ? SharedPrefs.getLong("first_order_date") : -1;
    }

    public void setLastSeenDate(long lastSeenDate) {
        // Only moves the stored time forward: with 1000 stored, a call with 900 is ignored and a
        // call with 1200 replaces it. The contains check makes sure the first value is always
        // written, since the getter would otherwise compare against the current time.
        if (!SharedPrefs.contains("last_seen_date") || lastSeenDate > getLastSeenDate()) {
            SharedPrefs.putLong("last_seen_date", lastSeenDate);
        }
    }

    public long getLastSeenDate() {
        // With nothing stored, the current time is returned, so a first run reads as seen just
        // now.
        return (SharedPrefs.contains("last_seen_date")) ? SharedPrefs.getLong("last_seen_date") : DeviceInfo.currentTimeMillis();
    }

    /**
     * Clears the logged-out return address first. It then enables AppFlags only if the user read
     * back from storage has a non-null id.
     */
    public void saveUser(User user) {
        setLoggedOutReturnAddress(null);
        HashMap<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        map.put("user", gson.toJson(user));
        SharedPrefs.putAll(map);
        AppFlags.setEnabled(getUser() != null && getUser().getId() != null);
    }

    @Nullable
    public Profile getProfile() {
        User user = getUser();
        if (user != null) {
            return user.getProfile();
        } else {
            return null;
        }
    }

    /**
     * getUser returns a freshly parsed copy, so the incremented count has to be saved back.
     * Nothing happens without a user or profile. Going through saveUser also clears the return
     * address and re-evaluates AppFlags.
     */
    public void recordOrder() {
        User user = getUser();
        if (user != null) {
            Profile profile = user.getProfile();
            if (profile != null) {
                profile.incrementOrderCount();
                user.setProfile(profile);
                saveUser(user);
            }
        }
    }

    /**
     * Parses the stored JSON on every call. The prize and install getters call it several times,
     * so each of them parses several separate objects.
     */
    public User getUser() {
        if (SharedPrefs.contains("user")) {
            Gson gson = new Gson();
            return gson.fromJson(SharedPrefs.getString("user"), User.class);
        } else {
            return null;
        }
    }

    /**
     * Gson serializes null as the text null, so passing null, as saveUser and logOut do, still
     * leaves the key present.
     */
    public void setLoggedOutReturnAddress(Contact returnAddress) {
        SharedPrefs.putStringAsync("logged_out_return_address", new Gson().toJson(returnAddress));
    }

    /**
     * Removes the user with commit, then resets payment state, the return address, AppFlags and
     * cached contacts. The UID, NUX and deep link keys are left as they are, so getUid can still
     * return a value after logout.
     */
    public void logOut() {
        SharedPrefs.getEditor().remove("user").commit();
        BraintreePaymentHandler.saveLastPaymentType(1924);
        BraintreePaymentHandler.setSnapiToken(null);
        BraintreePaymentHandler.setGooglePayEnabled(false);
        BraintreePaymentHandler.setReadyToGooglePay(false);
        setLoggedOutReturnAddress(null);
        AppFlags.setEnabled(false);
        ReservoirCache.clearContacts();
    }

    public boolean isLoggedIn() {
        return getUser() != null && getUser().getId() != null;
    }

    public boolean isPrizeWon() {
        return getUser() != null && getUser().getPrizeStake() != null && getUser().getPrizeStake().getResult();
    }

    public String getPrizeDrawerUrl() {
        // Returns an empty string when the user, prize stake or info is missing. A null drawerUrl
        // itself is returned as null, unlike in the install getters below.
        return (getUser() != null && getUser().getPrizeStake() != null && getUser().getPrizeStake().getInfo() != null) ? getUser().getPrizeStake().getInfo().drawerUrl : "";
    }

    public String getInstallFp() {
        // Each install getter yields an empty string both when the chain to the info is broken and
        // when the field itself is null, so equals can be called on the result.
        String installFp = (getUser() != null && getUser().getPrizeStake() != null && getUser().getPrizeStake().getInfo() != null) ? getUser().getPrizeStake().getInfo().installFp : "";
        return installFp != null ? installFp : "";
    }

    public String getInstallPb() {
        String installPb = (getUser() != null && getUser().getPrizeStake() != null && getUser().getPrizeStake().getInfo() != null) ? getUser().getPrizeStake().getInfo().installPb : "";
        return installPb != null ? installPb : "";
    }

    public String getInstallPt() {
        String installPt = (getUser() != null && getUser().getPrizeStake() != null && getUser().getPrizeStake().getInfo() != null) ? getUser().getPrizeStake().getInfo().installPt : "";
        return installPt != null ? installPt : "";
    }

    public String getInstallSc() {
        String installSc = (getUser() != null && getUser().getPrizeStake() != null && getUser().getPrizeStake().getInfo() != null) ? getUser().getPrizeStake().getInfo().installSc : "";
        return installSc != null ? installSc : "";
    }

    /**
     * Complete only when all four install values equal the string 1. Any exception thrown during
     * the reads leaves the result false.
     */
    public boolean isInstallComplete() {
        boolean complete = false;
        try {
            if (getInstallFp().equals("1") && getInstallPb().equals("1") && getInstallPt().equals("1") && getInstallSc().equals("1")) {
                complete = true;
            }
        } catch (Exception e) {
            //NOP
        }
        return complete;
    }

    public boolean isNuxSeen() {
        return SharedPrefs.getBoolean("nux_seen", false);
    }

    public void markNuxSeen() {
        SharedPrefs.putBoolean("nux_seen", true);
    }

    public boolean isAppsflyerDeeplinkRun() {
        return SharedPrefs.getBoolean("appsflyer_deeplink_run", false);
    }

    public void setAppsflyerDeeplinkRun(boolean isDeepLinkRun) {
        SharedPrefs.putBoolean("appsflyer_deeplink_run", isDeepLinkRun);
    }

    public void setAppsflyerDeeplink(String afDeeplink) {
        // Deep link values go through putStringCommitAlt while the run flags use putBoolean. The
        // clear methods remove only the link, not its run flag.
        SharedPrefs.putStringCommitAlt("appsflyer_deeplink", afDeeplink);
    }

    public String getAppsflyerDeeplink() {
        return SharedPrefs.getString("appsflyer_deeplink");
    }

    public void clearAppsflyerDeeplink() {
        SharedPrefs.remove("appsflyer_deeplink");
    }

    public boolean isFacebookDeeplinkRun() {
        return SharedPrefs.getBoolean("facebook_deeplink_run", false);
    }

    public void setFacebookDeeplinkRun(boolean isDeepLinkRun) {
        SharedPrefs.putBoolean("facebook_deeplink_run", isDeepLinkRun);
    }

    public void setFacebookDeeplink(String fbDeeplink) {
        SharedPrefs.putStringCommitAlt("facebook_deeplink", fbDeeplink);
    }

    public String getFacebookDeeplink() {
        return SharedPrefs.getString("facebook_deeplink");
    }

    public void clearFacebookDeeplink() {
        SharedPrefs.remove("facebook_deeplink");
    }

    public void setDeferredDeeplink(String deferredDeeplink) {
        SharedPrefs.putStringCommitAlt("deeplink_deferred", deferredDeeplink);
    }

    public void setNuxFragmentVisible(boolean visible) {
        SharedPrefs.putBoolean("nux_fragment_visible", visible);
    }

    public boolean isNuxFragmentVisible() {
        return SharedPrefs.getBoolean("nux_fragment_visible", false);
    }

    //Clears the NUX flag and the stored UID
    public void resetNux() {
        SharedPrefs.putBoolean("nux_seen", false);
        // With the UID set to empty, getUid falls back to session_token or returns null, and
        // AppConfig's session id becomes empty.
        setUid("");
    }

    public void resetAutoLogin() {
        SharedPrefs.putBoolean("auto_login_done", false);
    }

    public boolean isAutoLoginDone() {
        return SharedPrefs.getBoolean("auto_login_done", false);
    }

    public void markAutoLoginDone() {
        SharedPrefs.putBoolean("auto_login_done", true);
    }

    @Nullable
    public String getFpDeviceId() {
        return SharedPrefs.getString("fp_device_id");
    }

    public void setFpDeviceId(String deviceId) {
        SharedPrefs.putStringAsync("fp_device_id", deviceId);
    }

    public void clearAppSettings() {
        SharedPrefs.getEditor().remove("app_settings").commit();
    }

    public void setAppSettings(AppSettings settings) {
        // The old entry is removed with a synchronous commit before the new JSON is written
        // asynchronously.
        clearAppSettings();
        SharedPrefs.putStringAsync("app_settings", new Gson().toJson(settings));
    }

    @Nullable
    public AppSettings getAppSettings() {
        // Gson returns null for a null string, so a missing entry gives a null result.
        return new Gson().fromJson(SharedPrefs.getString("app_settings"), AppSettings.class);
    }

    public long getLastOrderTime() {
        return SharedPrefs.contains("last_order_time") ? SharedPrefs.getLong("last_order_time") : -1;
    }

    public void setLastOrderTime(long time) {
        SharedPrefs.putLong("last_order_time", time);
    }

    public void setUtmCampaign(String utmCampaign) {
        SharedPrefs.putStringAsync("utm_campaign", utmCampaign);
    }

    public void setUtm(String utm) {
        SharedPrefs.putStringAsync("utm", utm);
    }

    public String getUtmCampaign() {
        return SharedPrefs.getString("utm_campaign");
    }

    public String getBranchPartner() {
        return SharedPrefs.getString("branch_partner");
    }

    /**
     * Returns the UTM only while it has not expired; an expiry of -1 or an empty UTM gives an
     * empty string. With an expiry of 5000 ms and a current time of 6000 ms, the current date is
     * after the expiry, so the result is empty. Equal times still return the UTM, because after is
     * strict.
     */
    public String getValidUtm() {
        long expDate = SharedPrefs.getLong("utm_expiry");
        String utm = SharedPrefs.getString("utm");
        if (expDate != -1 && utm != null && !TextUtils.isEmpty(utm)) {
            Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            calendar.setTimeInMillis(expDate);
            Date expDateObj = calendar.getTime();
            return (currentDate.after(expDateObj)) ? "" : utm;
        }
        return "";
    }

    public void setPromoCode(String promoCode) {
        SharedPrefs.putStringCommitAlt("promo_code", promoCode);
    }

    /**
     * Builds the support email body from a header with the platform name and app version, the user
     * id when one exists, and order details when an order id is given. It then sends the body to
     * the support address.
     */
    public void sendFeedback(Activity activity, @Nullable String orderId, @Nullable String orderType) {
        //Default support section
        StringBuilder builder = new StringBuilder();
        builder.append(ResourceUtils.getString(R.string.feedback_header,
                UiUtils.getPlatformName(), AppVersionUtils.getVersionName(activity)));
        //Add user info section
        User user = getUser();
        if (user != null && user.getId() != null) {
            builder.append(" " + ResourceUtils.getString(R.string.feedback_user_id, user.getId()));
        }
        if (!TextUtils.isEmpty(orderId)) {
            // The order type is labelled RecipientId in the text, and both order variants end with
            // a closing parenthesis.
            if (!TextUtils.isEmpty(orderType)) {
                builder.append(String.format(", OrderId: %s, RecipientId: %s)", orderId, orderType));
            } else {
                builder.append(String.format(", OrderId: %s)", orderId));
            }
        }
        AppSettings settings = getAppSettings();
        String supportEmail = (settings != null) ? settings.getSupportEmail() : "";
        // An empty or missing support email in the app settings falls back to the address in
        // resources.
        if (TextUtils.isEmpty(supportEmail)) {
            supportEmail = ResourceUtils.getString(R.string.support_email);
        }
        Logger.logDebug(LinkUtils.class, "FeedBack gets clicked, supportEmail:" + supportEmail);
        //Close the header's parenthesis if no order details closed it
        String sections = builder.toString();
        int closeCount = 0;
        int openCount = 0;
        // Counts every parenthesis in the body. If the header opens one and no order id is given,
        // the counts are 1 and 0 and one ')' is appended. Only one is ever added, whatever the
        // difference.
        for (Character c : sections.toCharArray()) {
            if (c.equals('(')) {
                openCount++;
            }
            if (c.equals(')')) {
                closeCount++;
            }
        }
        if (openCount != closeCount) {
            builder.append(')');
        }
        LinkUtils.sendEmail(activity, builder.toString(), supportEmail);
    }


    public void setSignatureLocation(String path) {
        SharedPrefs.putStringAsync("signature_location", path);
    }

    @NonNull
    public String getSignatureLocation() {
        // A null or an empty stored path both come back as an empty string, so hasSignature only
        // has to check for emptiness.
        final String defaultValue = "";
        String value = SharedPrefs.getString("signature_location");
        if (value == null) {
            value = defaultValue;
        }
        return value.isEmpty() ? defaultValue : value;
    }

    public boolean hasSignature() {
        return !getSignatureLocation().isEmpty();
    }

    public void setSignatureBrushSize(int brushSize) {
        SharedPrefs.putInt("signature_brush_size", brushSize);
    }

    public int getSignatureBrushSize() {
        // Any negative stored size is replaced by 3.
        int brushSize = SharedPrefs.getInt("signature_brush_size");
        return brushSize < 0 ? 3 : brushSize;
    }

    public void setSignatureBrushColor(int brushColor) {
        SharedPrefs.putInt("signature_brush_color", brushColor);
    }

    public int getSignatureBrushColor() {
        int brushColor = SharedPrefs.getInt("signature_brush_color");
        // Any negative stored color is replaced by 1.
        return brushColor < 0 ? 1 : brushColor;
    }

    public int getGiftBucksValue() {
        return SharedPrefs.getInt("gift_bucks_value");
    }

    public void setGiftBucksValue(int value) {
        SharedPrefs.putInt("gift_bucks_value", value);
    }

    public int getGiftBucksUpdateTime() {
        return SharedPrefs.getInt("gift_bucks_update_time");
    }

    public String getGiftBucksExpiry() {
        return SharedPrefs.getString("gift_bucks_expiry");
    }

    public void setGiftBucksExpiry(String expiry) {
        SharedPrefs.putStringAsync("gift_bucks_expiry", expiry);
    }

    public void setGiftBucksEligibleFreeShipping(boolean eligibleFreeShipping) {
        SharedPrefs.putBoolean("gift_bucks_eiligible_free_shipping", eligibleFreeShipping);
    }

    public boolean isGiftBucksEligibleFreeShipping() {
        return SharedPrefs.getBoolean("gift_bucks_eiligible_free_shipping", false);
    }

    public boolean isFreeGiftUserEligible() {
        // Defaults to eligible when the key has never been written.
        return SharedPrefs.getBoolean("free_gift_user_eligibility", true);
    }

    public void setFreeShippingCountDown(int since) {
        SharedPrefs.putInt("gift_bucks_eiligible_free_shipping_count_down", since);
    }

    public int getFreeShippingCountDown() {
        return SharedPrefs.getInt("gift_bucks_eiligible_free_shipping_count_down");
    }

    public boolean isEligibleForFreeShipping(int giftBucks) {
        // Compares the whole seconds since the stored gift-bucks update time with the countdown.
        // For example, updated at 1000, now 1500 and a countdown of 600 gives 500 < 600, so time
        // is left. A positive giftBucks argument alone makes the result true.
        boolean timeLeft = ((System.currentTimeMillis() / 1000) - getGiftBucksUpdateTime()) < getFreeShippingCountDown();
        return (isGiftBucksEligibleFreeShipping() && timeLeft) || giftBucks > 0;
    }

    public boolean isLoggedOutState() {
        return loggedOut;
    }

    public void setTextScaleConfigs(List<TextScaleConfig> textScaleConfigs) {
        // A null list is ignored, which leaves any earlier configs in place.
        if (textScaleConfigs != null) {
            HashMap<String, Object> map = new HashMap<>();
            Gson gson = new Gson();
            map.put("text_scaling_configs", gson.toJson(textScaleConfigs));
            SharedPrefs.putAll(map);
        }
    }

    public @Nullable
    List<TextScaleConfig> getTextScaleConfigs() {
        List<TextScaleConfig> list;
        Gson gson = new Gson();
        if (SharedPrefs.contains("text_scaling_configs")) {
            // The TypeToken keeps the element type that List.class would lose to erasure, so Gson
            // builds TextScaleConfig objects.
            Type listType = new TypeToken<List<TextScaleConfig>>() {
            }.getType();
            list = gson.fromJson(SharedPrefs.getString("text_scaling_configs"), listType);
            return list;
        } else {
            return null;
        }
    }

    /**
     * Removes every stored preference, so the next start is a first start.
     */
    public void clearData() {
        SharedPrefs.getEditor().clear().commit();
    }

    /**
     * Deletes the files in the app's cache directory.
     */
    public void clearCache() {
        // listFiles returns null when the directory cannot be listed, and the check covers that.
        // Each top-level entry's path is passed to FileUtil.deleteFile.
        File[] files = GiftsManager.getInstance().getApplication().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtil.deleteFile(file.getPath());
            }
        }
    }
}
