/*
 * Maps template name strings to the integer card-type codes declared here; MarketingHandler
 * compares template values against these constants to pick a type label.
 */
package com.pelvobex.lib.util.sincerely;

/**
 * Holds constants and other utility methods related to Cards.
 */
public class CardUtil {

    // All possible Card Types of which we are aware
    public static final int CARD_TYPE_INK_PREMIUM = 174;
    public static final int CARD_TYPE_INK_CLASSIC = 503;
    public static final int CARD_TYPE_INK_PACK = 636;
    public static final int CARD_TYPE_POSTAGRAM = 993;
    public static final int CARD_TYPE_POSTAGRAM_PLUS = 229;

    /**
     * Names are matched ignoring case, so "INK_CLASSIC" and "ink_classic" both give the classic
     * code, and both premium orientations share one code. Any other name yields -1. cardName must
     * be non-null because equalsIgnoreCase is called on it.
     */
    public static int getTypeFromTemplateString(String cardName) {
        int cardType = -1;

        if (cardName.equalsIgnoreCase("ink_classic")) {
            cardType = CARD_TYPE_INK_CLASSIC;
        } else if (cardName.equalsIgnoreCase("ink_premium_landscape")
                || cardName.equalsIgnoreCase("ink_premium_portrait")) {
            cardType = CARD_TYPE_INK_PREMIUM;
        } else if (cardName.equalsIgnoreCase("ink_pack")) {
            cardType = CARD_TYPE_INK_PACK;
        } else if (cardName.equalsIgnoreCase("postagram")) {
            cardType = CARD_TYPE_POSTAGRAM;
        }
        return cardType;
    }
}
