/*
 * Shared constant appearances: the three message entries differ only in their first two arguments,
 * and the two card entries swap their last two.
 */
package com.pelvobex.lib.model.product;

public final class InkAppearances {
    public static final TextAppearance CLASSIC_BACK_MESSAGE = new TextAppearance(100, 250, 938, 1110);
    public static final TextAppearance PREMIUM_BACK_MESSAGE_PORTRAIT = new TextAppearance(300, 669, 938, 1110);
    public static final TextAppearance PREMIUM_BACK_MESSAGE_LANDSCAPE = new TextAppearance(977, 158, 938, 1110);
    public static final ViewAppearance CARD_LANDSCAPE = new ViewAppearance(0, 0, 2138, 1538);
    public static final ViewAppearance CARD_PORTRAIT = new ViewAppearance(0, 0, 1538, 2138);
}
