/*
 * Holds app-wide settings sent by the server on top of the DefaultResponse fields, and turns its
 * int flags into booleans for callers. Five flag getters compare against POSITIVE_VERIFIED_VALUE,
 * and five compare against the literal 1. Fields are package-private, so AppSettings$$Parcelable,
 * in the same package, copies them directly.
 */
package com.pelvobex.lib.model;

import android.text.TextUtils;

import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class AppSettings extends DefaultResponse {
    // flag values as sent by the server
    int POSITIVE_VERIFIED_VALUE = 1;
    int NEGATIVE_VERIFIED_VALUE = 0;
    int deliverToMeEnabled;
    String facebookPermissions;
    int messageLengthLineCount;
    String supportPhone;
    String supportPhoneText;
    String inviteMessageUrl;
    int allowMultipleRecipients;
    Date defaultDeliveryDate;
    String startupMessage;
    int searchSuggestEnabled;
    String defaultMessage;
    int allowGiftcards;
    int allowReturnAddress;
    int allowPromoPartnerCodes;
    int allowMilitaryAddresses;
    int rushShippingWindow;
    int fpg_live_chat_enabled;
    int messageLengthCharCount;
    String defaultCardMessage;
    String supportEmail;
    String startupMessageUrl;
    String supportEmailText;
    int allowInternationalAddresses;
    int searchEnabled;

    /**
     * The parcel wrapper's read creates instances through this no-argument constructor before
     * setting the fields.
     */
    public AppSettings() {
    }

    public String getDefaultCardMessage() {
        return defaultCardMessage;
    }

    /**
     * Unlike getDefaultCardMessage, the stored text is passed through TextUtil.unescapeNewlines on
     * each call, while the field keeps its stored form.
     */
    public String getDefaultMessage() {
        return TextUtil.unescapeNewlines(defaultMessage);
    }

    public boolean isAllowMultipleRecipients() {
        // True only when the stored value equals POSITIVE_VERIFIED_VALUE, which is 1 unless
        // changed; 0, 2 or any other value gives false.
        return allowMultipleRecipients == POSITIVE_VERIFIED_VALUE;
    }

    public boolean isAllowGiftCards() {
        return allowGiftcards == POSITIVE_VERIFIED_VALUE;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public boolean isAllowInternationalAddresses() {
        return allowInternationalAddresses == POSITIVE_VERIFIED_VALUE;
    }

    public boolean supportsReturnAddress() {
        // Compares with the literal 1, so a changed POSITIVE_VERIFIED_VALUE has no effect here.
        return allowReturnAddress == 1;
    }

    public boolean isAllowMilitaryAddresses() {
        return allowMilitaryAddresses == POSITIVE_VERIFIED_VALUE;
    }

    public boolean getAllowPromoPartnerCodes() {
        return allowPromoPartnerCodes == POSITIVE_VERIFIED_VALUE;
    }

    public int getMessageLengthCharCount() {
        return messageLengthCharCount;
    }

    public int getMessageLengthLineCount() {
        return messageLengthLineCount;
    }

    public boolean hasStartUpMessage() {
        // TextUtils.isEmpty treats null and "" alike, so both give false.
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

    public ArrayList<String> getFacebookPermissions() {
        // Splits on commas with no trimming: "a,b" gives two entries, "a, b" keeps the leading
        // space in " b", and String.split drops trailing empty pieces. Each call builds a new
        // list, so callers may change it.
        return new ArrayList<String>(Arrays.asList(facebookPermissions.split(",")));
    }

    public boolean isDeliverToMeEnabled() {
        return deliverToMeEnabled == 1;
    }

    public boolean isSearchEnabled() {
        return searchEnabled == 1;
    }

    public boolean isSearchSuggestionEnabled() {
        return searchSuggestEnabled == 1;
    }

    public boolean isFpg_live_chat_enabled() {
        return fpg_live_chat_enabled == 1;
    }

}
