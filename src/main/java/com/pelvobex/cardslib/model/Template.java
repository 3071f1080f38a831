/*
 * Holds one card template as described by the server: names, badge, fold flag, type, style lists,
 * canvas and message dimensions, and fonts. Fields are package-private, so Gson can fill them from
 * JSON (using the renamed keys where annotated). The Parcel wrapper in the same package can also
 * read and set them directly.
 */
package com.pelvobex.cardslib.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.model.Font;

import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class Template {
    String name;
    String title;
    String badge;
    @SerializedName("is_folded") boolean isFolded;
    String templateType;
    List<Style> styles;
    List<Style> stylesDiecuts;
    CanvasDimensions messageBackDimensions;
    List<Font> messageBackFonts;
    CanvasDimensions messageInnerTextDimensions;
    List<Font> messageInnerTextFonts;
    CanvasDimensions canvasFrontDimensions;
    CanvasDimensions canvasBackDimensions;    
    CanvasDimensions canvasTrimDimensions;
    CanvasDimensions canvasInnerImageDimensions;
    CanvasDimensions canvasInnerTextDimensions;
    String upgradeBannerText;
    @SerializedName("estimate_discount") int estimateDiscount;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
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

    public CanvasDimensions getCanvasTrimDimensions() {
        return canvasTrimDimensions;
    }

    public CanvasDimensions getCanvasInnerImageDimensions() {
        return canvasInnerImageDimensions;
    }

    public CanvasDimensions getCanvasInnerTextDimensions() {
        return canvasInnerTextDimensions;
    }

    public CanvasDimensions getMessageInnerTextDimensions() {
        return messageInnerTextDimensions;
    }

    public List<Font> getMessageBackFonts() {
        return messageBackFonts;
    }

    /**
     * Returns the first font in the list, or null when the list is missing or empty, so callers
     * must handle null.
     */
    public Font getMessageInnerTextFont() {
        if (messageInnerTextFonts == null || messageInnerTextFonts.isEmpty()) {
            return null;
        }
        return messageInnerTextFonts.get(0);
    }

    /**
     * Applies the same first-or-null rule as getMessageInnerTextFont to the back message fonts.
     */
    public Font getMessageBackFont() {
        if (messageBackFonts == null || messageBackFonts.isEmpty()) {
            return null;
        }
        return messageBackFonts.get(0);
    }    
    
    public String getUpgradeBannerText(){
        return upgradeBannerText;
    }
    /**
     * This is the only setter here, and it lets callers replace the banner text after the template
     * is loaded.
     */
    public void setUpgradeBannerText(String text){
        upgradeBannerText = text;    
    }

    public String getBadge() {
        return badge;
    }

    public List<Style> getDiecutsStyles() {
        return stylesDiecuts;
    }

    public boolean isFolded() {
        return isFolded;
    }

    public int getEstimateDiscount() {
        return estimateDiscount;
    }

    /**
     * Objects.equals makes a null templateType give false rather than throw. At most one of the
     * three checks can be true, and a type matching none of the literals makes all three false.
     */
    public boolean isClassic() {
        return Objects.equals(templateType, "classic");
    }
    public boolean isPremium() {
        return Objects.equals(templateType, "premium");
    }
    public boolean isPack() {
        return Objects.equals(templateType, "pack");
    }
}
