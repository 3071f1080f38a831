/*
 * Names where an upsell screen was opened from and links each source to a mode string of drawer,
 * deeplink or normal. The mode checks go by that string, while isPCU and isDeals go by which
 * constant it is.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum UpsellSource {
    DEALS_FROM_DRAWER("drawer"),
    DEALS_FROM_DEEPLINK("drawer"),

    PCU_FROM_DEEPLINK("deeplink"),
    PCU_FROM_DRAWER("deeplink"),

    NORMAL("normal"),
    NORMAL_DEALS("normal"),
    NORMAL_POST_PCU("normal"),
    DEALS_BEFORE_CHECKOUT("normal"),
    POST_PCU_BEFORE_CHECKOUT("normal");

    private String mode; // drawer, deeplink or normal

    UpsellSource(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Each enum constant is a single shared instance, so this changes the mode for every user of
     * that constant, and with it what the mode checks return.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Goes by mode and not by constant name, so DEALS_FROM_DEEPLINK also counts as from the
     * drawer. A null source throws NullPointerException here, whereas isPCU and isDeals return
     * false for null.
     */
    public static boolean isFromDrawer(UpsellSource source) {
        return "drawer".equals(source.mode);
    }

    public static boolean isFromDeeplink(UpsellSource source) {
        return "deeplink".equals(source.mode);
    }

    public static boolean isNormal(UpsellSource source) {
        return "normal".equals(source.mode);
    }

    public static boolean isPCU(UpsellSource source) {
        return PCU_FROM_DEEPLINK == source || PCU_FROM_DRAWER == source || NORMAL_POST_PCU == source;
    }

    public static boolean isDeals(UpsellSource source) {
        return DEALS_FROM_DEEPLINK == source || DEALS_FROM_DRAWER == source || NORMAL_DEALS == source || DEALS_BEFORE_CHECKOUT == source;
    }
}
