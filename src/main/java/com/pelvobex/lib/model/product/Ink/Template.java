/*
 * Describes a product template by name and type, three sets of canvas dimensions, the fonts for
 * the message back and its selectable styles. The fields are package-private, so
 * Template$$Parcelable in the same package sets them directly.
 */
package com.pelvobex.lib.model.product.Ink;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Template {

    //Template names
    public static final String POSTAGRAM_NAME = "postagram";
    public static final String POSTAGRAM_PLUS_NAME = "postagram_plus";
    public static final String INK_CLASSIC_NAME = "ink_classic";
    public static final String INK_PACK_NAME = "ink_pack";
    public static final String INK_PREMIUM_LANDSCAPE_NAME = "ink_premium_landscape";
    public static final String INK_PREMIUM_PORTRAIT_NAME = "ink_premium_portrait";

    String name;
    String templateType;
    CanvasDimensions canvasFrontDimensions;
    CanvasDimensions messageBackDimensions;
    CanvasDimensions canvasBackDimensions;
    List<Font> messageBackFonts;
    /**
     * getStyles hands out this list itself, not a copy, so any change a caller makes shows up in
     * the template.
     */
    List<Style> styles;

    public String getName() {
        return name;
    }

    public String getType() {
        return templateType;
    }

    public List<Style> getStyles() {
        return styles;
    }

    public CanvasDimensions getMessageBackDimensions() {
        return messageBackDimensions;
    }

    public CanvasDimensions getCanvasBackDimensions() {
        return canvasBackDimensions;
    }

    public CanvasDimensions getCanvasFrontDimensions() {
        return canvasFrontDimensions;
    }

    public List<Font> getMessageBackFonts() {
        return messageBackFonts;
    }

    /**
     * Returns the first message back font, or null if there is none.
     */
    public Font getMessageBackFont() {
        // Example: fonts [f1, f2] yield f1. The null check runs before isEmpty, so a null list
        // never throws.
        return messageBackFonts != null && !messageBackFonts.isEmpty() ? messageBackFonts.get(0) : null;
    }

}
