/*
 * Wraps MixpanelAPI calls to identify users by email, set people properties, register push
 * handling and record screens, clicks, purchases and promo redemptions. makeParamsFromProfile
 * gathers a token, email, name or device-derived ID, and push ID into a Params, and
 * createMixPanelFromParams turns that into an identified instance; initPushHandling does the same
 * from a User. Identify runs before $email and $name are set, so those properties land on the
 * email-keyed profile. All methods are static and keep no state between calls.
 */
package com.pelvobex.lib.util.thirdparty;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelvobex.lib.R;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.mixpanel.Params;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.lang.DateUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelUtil {

    /**
     * Mixpanel's reserved people property names, written by each of the three identify paths
     * below.
     */
    private static final String EMAIL_MIXPANEL_KEY = "$email";
    private static final String NAME_MIXPANEL_KEY = "$name";

    private static final String FIRST_NAME_MIXPANEL_KEY = "$first_name";
    private static final String LAST_NAME_MIXPANEL_KEY = "$last_name";

    public static final String MIXPANEL_DEFAULT_VALUE = "Yes";

    /**
     * Keeps the last view under a people property named by model, and also sends an event named
     * model with no properties.
     */
    public static void logScreenTransition(MixpanelAPI mixpanelAPI, String model, String view) {
        mixpanelAPI.getPeople().set(model, view);
        mixpanelAPI.track(model, null);
    }

    /**
     * Yields a 32-character uppercase hex MD5 of three joined parts: a fixed "35" prefix, thirteen
     * digits that are each one Build field's length modulo 10 (a BOARD of length 12 gives 2), and
     * ANDROID_ID. The result is stable for a given build and Android ID.
     */
    public static String generateUID(Context context){
        String m_szDevIDShort = "35" +
                (Build.BOARD.length()%10) + (Build.BRAND.length()%10) +
                (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
                (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
                (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
                (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
                (Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
                (Build.USER.length()%10);

        //Using the Android ID to make the device unique
        String sysID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = m_szDevIDShort + sysID;
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError(MixPanelUtil.class, "Failed generating MD5 hash", e);
        }

        m.update(serial.getBytes(),0,serial.length());
        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        for (int i=0;i<p_md5Data.length;i++) {
            // The 0xFF mask maps the signed byte to 0 to 255, so -1 prints as "ff"; values up to
            // 0xF get a leading zero, so 10 prints as "0a", keeping each byte two characters wide.
            int b =  (0xFF & p_md5Data[i]);
            //if it is a single digit, make sure it have 0 infront (proper padding)
            if (b <= 0xF)
                m_szUniqueID+="0";
                //add number to string
            m_szUniqueID+=Integer.toHexString(b);
        }   // hex string to uppercase
        m_szUniqueID = m_szUniqueID.toUpperCase();
        return m_szUniqueID;

    }

    /**
     * Acts only for a non-null profile with a non-empty email, and only when a distinct ID already
     * exists. If that ID is not the email, the email is aliased to it and made the people
     * identity; then $email and $name are set, with the name falling back to the email, and
     * flushed at once.
     */
    public static void updateProfile(MixpanelAPI mixpanelAPI, Profile profile) {
        if(profile != null) {
            String email = profile.getEmail();

            if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(mixpanelAPI.getPeople().getDistinctId())) {
                if(!mixpanelAPI.getPeople().getDistinctId().equals(email)) {
                    mixpanelAPI.alias(email, null);
                    mixpanelAPI.getPeople().identify(email);
                }

                mixpanelAPI.getPeople().set(EMAIL_MIXPANEL_KEY, email);

                String name = profile.getName();
                if(!TextUtils.isEmpty(name)) {
                    mixpanelAPI.getPeople().set(NAME_MIXPANEL_KEY, name);
                } else {
                    mixpanelAPI.getPeople().set(NAME_MIXPANEL_KEY, email);
                }
                mixpanelAPI.flush();
            }
        }
    }


    /**
     * Token and push ID are always set. A profile adds only its non-empty email and name, while a
     * null profile gets a generateUID value instead, so this method sets either profile fields or
     * a UID.
     */
    public static Params makeParamsFromProfile(Context context, Profile profile, String token) {
        Params params = new Params();
        params.setToken(token);

        if(profile != null) {
            String email = profile.getEmail();
            String name = profile.getName();
            if(!TextUtils.isEmpty(email)) {
                params.setEmail(email);
            }
            if(!TextUtils.isEmpty(name)) {
                params.setName(name);
            }
        } else {
            params.setUid(generateUID(context));
        }

        params.setPushId(ResHelper.getStringByResId(R.string.mixpanel_push_id));
        return params;
    }

    /**
     * Identifies by email only when one is present, while push handling is registered regardless.
     * The name written may be absent, since makeParamsFromProfile skips empty names.
     */
    public static MixpanelAPI createMixPanelFromParams(Context context, Params params) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, params.getToken());
        String email = params.getEmail();
        if(!TextUtils.isEmpty(email)) {
            mixpanel.getPeople().identify(email);
            mixpanel.getPeople().set(EMAIL_MIXPANEL_KEY, email);
            mixpanel.getPeople().set(NAME_MIXPANEL_KEY, params.getName());
        }
        mixpanel.getPeople().initPushHandling(params.getPushId());
        return mixpanel;
    }

    /**
     * Mirrors createMixPanelFromParams, with the token and push ID taken from resources; a user
     * with a non-empty email must have a profile, because its name is read.
     */
    public static void initPushHandling(Context context, User user) {
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(context, ResHelper.getStringByResId(R.string.mixpanel_token));

        String email = user.getEmail();
        if(!TextUtils.isEmpty(email)) {
            mixpanelAPI.getPeople().identify(email);
            mixpanelAPI.getPeople().set(EMAIL_MIXPANEL_KEY, email);
            mixpanelAPI.getPeople().set(NAME_MIXPANEL_KEY, user.getProfile().getName());
        }
        mixpanelAPI.getPeople().initPushHandling(ResHelper.getStringByResId(R.string.mixpanel_push_id));
    }

    public static void trackRevenueForStandardPurchase(MixpanelAPI mixpanelAPI, double totalPrice) {
        mixpanelAPI.getPeople().trackCharge(totalPrice, null);
        mixpanelAPI.getPeople().increment("Purchases", 1.0);
        mixpanelAPI.getPeople().set("Last Purchase Date", DateUtil.getCurrentDateTimestamp());
    }

    /**
     * Revenue goes through the standard path first, so Purchases rises by one per call whatever
     * the quantity is. If building the properties fails, the error is logged and neither event is
     * sent, though the charge is already recorded.
     */
    public static void trackRevenueForBulkPurchase(MixpanelAPI mixpanelAPI, double price, int quantity, String template) {
        trackRevenueForStandardPurchase(mixpanelAPI, price);
        try {
            JSONObject properties = new JSONObject();
            properties.put("<count>", quantity);
            properties.put("<cost>", price);
            properties.put("<type>", template);

            mixpanelAPI.track("Plan Selected", properties);
            mixpanelAPI.track("Purchased Bulk Credits", properties);
        } catch (JSONException e) {
            LogUtil.logError(MixPanelUtil.class, "Failed tracking Bulk Purchases for  Mixpanel", e);
        }

    }

    public static void trackButtonClick(MixpanelAPI mixpanelAPI, String buttonName) {
        mixpanelAPI.getPeople().set(buttonName, "Yes");
        mixpanelAPI.track(buttonName, null);
    }

    /**
     * The profile property is set first. A failed put only prints a trace, and the event still
     * goes out with the properties added so far.
     */
    public static void trackPromoCodeRedemption(MixpanelAPI mixpanelAPI, String promoCode, int numberOfCreditsReceived) {
        mixpanelAPI.getPeople().set("Promo Redemption", promoCode);
        JSONObject props = new JSONObject();
        try {
            props.put("Promo Code Entered", promoCode);
            props.put("Promo Credits Redeemed", numberOfCreditsReceived);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("Promo Redemption", props);
    }
}
