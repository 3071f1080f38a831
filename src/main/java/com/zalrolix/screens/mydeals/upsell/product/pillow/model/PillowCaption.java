/*
 * Holds one caption as a JSON object keyed by str, face, align, color, slot and is_local_edited,
 * with typed getters and setters over those keys. A caption is seeded either from the first text
 * slot of its owning item's template or from saved JSON. It travels between components as that
 * JSON written into a Parcel as a string. The face-name resolvers map hyphenated font file names
 * to the display names passed to MugCaption.FontFace.fromString. The owner link is kept neither in
 * the JSON nor in the Parcel, so copy() sets it again.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.TextSlot;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PillowCaption implements Parcelable {
    public final static float[] fontWidthScales = {1.2292317f, 1.4065934f, 1.1690822f, 1.1726501f,
            1.200248f, 1.3818182f, 1.3793551f, 1.7894737f, 1.3483146f, 1.2292317f, 1.2292317f, 1.3793551f};

    public final static float[] fontHeightScales = {1.0f, 1.0952381f, 1.0f, 1.0f
            , 1.3809524f, 0.95238096f, 0.95238096f, 1.0476191f, 1.0952381f, 0.9238095f, 0.95238096f, 0.95238096f};

    /**
     * The three name arrays hold 10 entries at matching indexes; for example, index 3 is Lora
     * Italic here and lora-italic in both the file and asset arrays.
     */
    public final static String[] fontNames = {"Slabo", "Alegreya Sans","Lora",
            "Lora Italic","Niconne","Playfair","Playfair Bold","Hind","Itim","Arial"};

    public final static String[] fontFileNames = {"slabo13px-regular", "alegreyasanssc-medium", "lora-regular",
            "lora-italic", "niconne-regular", "playfairdisplay-regular", "playfairDisplay-bold",
            "hind-regular", "itim-regular", "arial-regular"};

    public final static String[] fontAssetNames = {"slabo13px-regular", "alegreyasanssc-medium", "lora-regular",
            "lora-italic", "niconne-regular", "playfairdisplay-regular", "playfairDisplay-bold",
            "hind-regular", "itim-regular", "arial-regular"};


    /**
     * Each value matches the lowercase string stored under the align key.
     */
    public static enum Align {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private String value;

        Align(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches ignoring case, so "CENTER" and "center" both give CENTER; null or unknown text
         * gives null, which callers must check before calling setAlign.
         */
        public static Align fromString(String val) {
            if (val != null) {
                for (Align align : Align.values()) {
                    if (val.equalsIgnoreCase(align.value)) {
                        return align;
                    }
                }
            }
            return null;
        }
    }

    protected JSONObject data;              /// 字幕的数据
    /**
     * Not serialized; setOwner restores it after parcel or JSON construction.
     */
    protected PillowItem owner;        /// 包含此字幕的产品项目

    public PillowCaption() {
    }

    /**
     * Builds defaults from the first text slot of the owner's template; with no template or no
     * text slots, data stays an empty object.
     */
    public PillowCaption(PillowItem owner) {
        setOwner(owner);

        // 用默认设置更新正文
        data = new JSONObject();

        try {
            PillowTemplate templatePillow = owner.getTemplate();
            if(templatePillow != null){
                ArrayList<TextSlot> slots = templatePillow.getTextSlots();
                if(slots != null && slots.size()>0){
                    TextSlot textSlot = slots.get(0);
                    Align align = Align.fromString(textSlot.align);
                    if (align != null) {
                        setAlign(align);
                    }
                    // resolveFont falls back to Hind for any face it does not map.
                    setFontFace(PillowCaption.resolveFont(textSlot.face));
                    // textSlot.color is the int parsed by the template; the String that
                    // LegacyUtils returns for it is stored under color.
                    setColor(LegacyUtils.getStringFromResource(textSlot.color));
                    setSlot(textSlot.pslotName);
                }
            }
        } catch (JSONException e) {
            // A failing setter skips the defaults that come after it.
            e.printStackTrace();
        }
    }

    /**
     * Parses saved caption JSON; owner stays unset here, and PillowItem.fromJson sets it
     * afterwards.
     */
    public PillowCaption(JSONObject obj) {

        String objStr = obj.toString();
        // Removes every U+00A4 character from the serialized JSON before reparsing, which also
        // leaves this caption with its own object, separate from obj.
        objStr = objStr.replaceAll("\\u00A4","");
        try {
            this.data = new JSONObject(objStr);
            String text = getText();
            // Strips all leading newlines, so "\n\nHi" becomes "Hi"; a missing str key reads as ""
            // and is written back as an empty string.
            while (!TextUtils.isEmpty(text) && text.startsWith("\n")) {
                text = text.replaceFirst("\n", "");
            }
            setText(text);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds data from the string that writeToParcel wrote; a null string leaves data null, and
     * owner is not restored here.
     */
    protected PillowCaption(Parcel parcel) {
        String objStr = parcel.readString();
        if (objStr != null) {
            try {
                data = new JSONObject(objStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only data travels through the Parcel, not the owner.
        dest.writeString(data == null ? null : data.toString());
    }

    public int describeContents() {
        return 0;
    }

    public void setOwner(PillowItem owner) {
        this.owner = owner;
    }

    public void setSlot(String slotName) throws JSONException {
        data.put("slot", slotName);
    }

    /**
     * Returns an empty string when no text is stored.
     */
    public String getText() {
        return data.optString("str");
    }

    public void setText(String text) throws JSONException {
        data.put("str", text);
    }

    /**
     * Hyphenated file names such as "Lora-Italic" map to display names such as "Lora Italic";
     * "hind-medium" is accepted here only. Unmatched hyphenated names, names without a hyphen and
     * empty names reach fromString unchanged.
     */
    public MugCaption.FontFace getFontFace() {
        String faceStr = data.optString("face");
        if(TextUtils.isEmpty(faceStr) || faceStr.contains("-")){
            if(faceStr.equalsIgnoreCase("Slabo13px-Regular")){
                faceStr= "Slabo";
            }else if(faceStr.equalsIgnoreCase("AlegreyaSansSC-Medium")){
                faceStr= "Alegreya Sans";
            }else if(faceStr.equalsIgnoreCase("Lora-Regular")){
                faceStr= "Lora";
            }else if(faceStr.equalsIgnoreCase("Lora-Italic")){
                faceStr= "Lora Italic";
            }else if(faceStr.equalsIgnoreCase("Niconne-Regular")){
                faceStr= "Niconne";
            }else if(faceStr.equalsIgnoreCase("PlayfairDisplay-Regular")){
                faceStr= "Playfair";
            }else if(faceStr.equalsIgnoreCase("PlayfairDisplay-Bold")){
                faceStr= "Playfair Bold";
            }else if(faceStr.equalsIgnoreCase("Hind-Regular")){
                faceStr= "Hind";
            }else if(faceStr.equalsIgnoreCase("hind-medium")){
                faceStr= "Hind";
            }else if(faceStr.equalsIgnoreCase("Itim-Regular")){
                faceStr= "Itim";
            } else if(faceStr.equalsIgnoreCase("abrilfatface-regular")) {
                faceStr = "Abrilfatface";
            } else if(faceStr.equalsIgnoreCase("amaticasc-bold")) {
                faceStr = "Amaticasc Bold";
            }
        }
        return MugCaption.FontFace.fromString(faceStr);
    }

    /**
     * Unlike getFontFace, this starts from Hind: an empty name, an unmatched hyphenated name or
     * any name without a hyphen gives Hind, so "Lora" gives Hind while "Lora-Regular" gives Lora.
     */
    public static MugCaption.FontFace resolveFont(String faceStr){
        String fontName = "Hind";//默认字体
        if(TextUtils.isEmpty(faceStr) || faceStr.contains("-")){
            if(faceStr.equalsIgnoreCase("Slabo13px-Regular")){
                fontName= "Slabo";
            }else if(faceStr.equalsIgnoreCase("AlegreyaSansSC-Medium")){
                fontName= "Alegreya Sans";
            }else if(faceStr.equalsIgnoreCase("Lora-Regular")){
                fontName= "Lora";
            }else if(faceStr.equalsIgnoreCase("Lora-Italic")){
                fontName= "Lora Italic";
            }else if(faceStr.equalsIgnoreCase("Niconne-Regular")){
                fontName= "Niconne";
            }else if(faceStr.equalsIgnoreCase("PlayfairDisplay-Regular")){
                fontName= "Playfair";
            }else if(faceStr.equalsIgnoreCase("PlayfairDisplay-Bold")){
                fontName= "Playfair Bold";
            }else if(faceStr.equalsIgnoreCase("Hind-Regular")){
                fontName= "Hind";
            }else if(faceStr.equalsIgnoreCase("Itim-Regular")){
                fontName= "Itim";
            } else if(faceStr.equalsIgnoreCase("abrilfatface-regular")) {
                fontName = "Abrilfatface";
            } else if(faceStr.equalsIgnoreCase("amaticasc-bold")) {
                fontName = "Amaticasc Bold";
            }
        }

        return MugCaption.FontFace.fromString(fontName);
    }

    public void setFontFace(MugCaption.FontFace fontFace) throws JSONException {
        data.put("face", fontFace.getValue());
    }

    public Align getAlign() {
        return Align.fromString(data.optString("align"));
    }

    public void setAlign(Align align) throws JSONException {
        data.put("align", align.getValue());
    }

    public String getColor() {
        return data.optString("color");
    }

    public void setColor(String color) throws JSONException {
        data.put("color", color);
    }

    /**
     * Marks text the user has changed; PillowItem then treats the caption as no longer default and
     * no longer template-editable.
     */
    public void setLocalEdited(boolean isLocalEdited) throws JSONException {
        data.put("is_local_edited", isLocalEdited);
    }

    public boolean isLocalEdited() {
        return data.optBoolean("is_local_edited");
    }

    // region API
    public JSONObject toJson() {
        // Reparsing the string returns a separate object, so callers cannot change data through
        // it; if parsing fails, the live data object is returned instead.
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.data;
    }

    // endregion
    
    // region Static
    public static final Creator<PillowCaption> CREATOR = new Creator<PillowCaption>() {
        public PillowCaption createFromParcel(Parcel source) {
            return new PillowCaption(source);
        }

        public PillowCaption[] newArray(int size) {
            return new PillowCaption[size];
        }
    };
    //endregion

    public PillowCaption copy() {
        // The Parcel round trip drops the owner, so it is set back to the same owner; data is then
        // reparsed so the two captions hold separate JSON objects.
        PillowCaption caption = LegacyUtils.copyParcelable(this, PillowCaption.CREATOR);

        caption.setOwner(owner);
        try {
            caption.data = new JSONObject(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return caption;
    }

}
