/*
 * Lists the upsell product kinds, each tied to a fixed string that getValue returns.
 */
package com.zalrolix.screens.mydeals.upsell;

public enum UpsellProductType {

    NORMAL_PRINT("print"),

    FRAME("frame"),
    EASEL("easel"),
    GIFTBOX("giftbox"),
    HOLIDAY_CARD("holiday_card"),
    CANVAS_SHIP("canvas_ship"),

    //Photo Book
    PHOTOBOOK("photobook"),
    PHOTOBOOK_GIF("photobook_gif"),

    TSHIRT("tshirt"),
    PILLOW("pillow"),
    PILLOW_OLD("pillow_old"),

    PLATE("plate"),
    WALLFRAME("wallframe"),
    POSTER("poster"),

    TOTE("tote"),
    WALLET("wallet"),

    MUG("mug"),
    ACRYLIC("acrylic"),
    ORNAMENT("ornament"),

    JOURNAL("journal"),
    GROCERY("grocery"),
    PUZZLE("puzzle"),

    MAGNET("magnet"),

    BLANKET("blanket"),
    MASK("mask"),
    POPSOCKET("popsocket"),

    WOODENHEART("woodenheart"),

    PHOTOBUNDLE("photobundle"),
    DYNAMIC("dynamic"),

    PCA("pca"),

    /**
     * Unlike the other constants, this value is mixed case ("PhotoTile"), so an exact comparison
     * against getValue must use the same case.
     */
    PHOTOTILE("PhotoTile"),

    PHOTOTILES_GIF("phototiles_gif"),

    COMBO_PB_PT_PCA("combo_pb_pt_pca"),

    INK("ink"),

    TILE("tile"),

    FC("fc"),

    GIFT("gift"),
    GIFT_GIF("gift_gif"),

    // stamp
    STAMP("stamp"),

    ALL("all");

    /**
     * Set by the constructor; getValue is its only reader.
     */
    private String value;

    UpsellProductType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
