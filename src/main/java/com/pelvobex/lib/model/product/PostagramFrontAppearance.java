package com.pelvobex.lib.model.product;

/**
 * Holds shared, fixed TextAppearance, ImageAppearance and ViewAppearance instances, each built
 * from four integers whose meaning those classes define.
 */
public final class PostagramFrontAppearance {

    public static final TextAppearance MSG = new TextAppearance(30, 90, 275, 305);
    public static final ImageAppearance PHOTO = new ImageAppearance(353, 47, 385, 385);
    public static final ImageAppearance PROFILE = new ImageAppearance(42, 42, 65, 65);
    public static final ViewAppearance PIVOT = new ViewAppearance(22, 85, 1, 1);
    public static final ImageAppearance FULL = new ImageAppearance(0, 0, 785, 560);
}
