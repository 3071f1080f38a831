/*
 * Holds server-supplied app settings on top of the DefaultResponse fields and turns the raw values
 * into what callers use. Feature switches arrive as ints, and each boolean getter treats only 1 as
 * on, so 0, 2 or -1 all read as off. The fields are package-private so AppSettings$$Parcelable in
 * this package can read and assign them directly.
 */
package com.pelvobex.cardslib.model;

import android.text.TextUtils;

import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class AppSettings extends DefaultResponse {
    static final int NEGATIVE_VERIFIED_VALUE = 0;
    static final int POSITIVE_VERIFIED_VALUE = 1;

    int allowGiftcards;
    int deliverToMeEnabled;
    int messageLengthLineCount;
    int messageLengthCharCount;
    int allowInternationalAddresses;
    int searchEnabled;
    int searchSuggestEnabled;
    int allowMultipleRecipients;
    int allowMilitaryAddresses;
    int allowPromoPartnerCodes;
    String startupMessage;
    String startupMessageUrl;
    String supportEmailText;
    String supportEmail;
    String supportPhone;
    String inviteMessageUrl;
    String defaultCardMessage;
    String supportPhoneText;
    String defaultMessage;
    String facebookPermissions;
    Date defaultDeliveryDate;
    int allowReturnAddress;
    int rushShippingWindow;

    public String getDefaultCardMessage() {
        return defaultCardMessage;
    }

    /**
     * Unlike getDefaultCardMessage, this returns the stored text passed through
     * StringUtil.replaceEscapedNewlines rather than the raw value.
     */
    public String getDefaultMessage() {
        return StringUtil.replaceEscapedNewlines(defaultMessage);
    }

    public boolean isAllowMultipleRecipients() {
        return allowMultipleRecipients == POSITIVE_VERIFIED_VALUE;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public boolean isAllowInternationalAddresses() {
        return allowInternationalAddresses == POSITIVE_VERIFIED_VALUE;
    }

    public boolean supportsReturnAddress() {
        return allowReturnAddress == POSITIVE_VERIFIED_VALUE;
    }

    public boolean isAllowMilitaryAddresses() {
        return allowMilitaryAddresses == POSITIVE_VERIFIED_VALUE;
    }

    public boolean getAllowPromoPartnerCodes(){ return allowPromoPartnerCodes == POSITIVE_VERIFIED_VALUE;}

    public int getMessageLengthCharCount() {
        return messageLengthCharCount;
    }

    public int getMessageLengthLineCount() {
        return messageLengthLineCount;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both report that there is no
     * startup message.
     */
    public boolean hasStartUpMessage() {
        return !TextUtils.isEmpty(startupMessage);
    }

    public boolean hasStartUpMessageUrl() {
        return !TextUtils.isEmpty(startupMessageUrl);
    }

    public String getStartupMessage() {
        return startupMessage;
    }

    public String getStartupMessageUrl() {
        return startupMessageUrl;
    }

    /**
     * Splits the comma-separated string on each call into a new modifiable list. For example,
     * "email,public_profile" gives [email, public_profile]. Spaces are kept, so "a, b" gives "a"
     * and " b".
     */
    public ArrayList<String> getFacebookPermissions() {
        return new ArrayList<>(Arrays.asList(facebookPermissions.split(",")));
    }

    public boolean isDeliverToMeEnabled() {
        return deliverToMeEnabled == POSITIVE_VERIFIED_VALUE;
    }

    public boolean isAllowGiftCards() {
        return allowGiftcards == POSITIVE_VERIFIED_VALUE;
    }

    /**
     * True only for the FCUK and INK brands reported by AppInfoHolder; every other brand gets
     * false.
     */
    private boolean isSearchEnabledForApp() {
        return AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK || AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK;
    }

    /**
     * Search needs both the server flag at 1 and a brand that passes isSearchEnabledForApp, so the
     * server flag alone cannot turn it on.
     */
    public boolean isSearchEnabled() {
        return searchEnabled == POSITIVE_VERIFIED_VALUE && isSearchEnabledForApp();
    }

    public boolean isSearchSuggestionEnabled() {
        return searchSuggestEnabled == POSITIVE_VERIFIED_VALUE;
    }
}
