/*
 * Holds one mug caption's state in a single JSON object under the keys "slot", "str", "face",
 * "align", "color" and "is_local_edited", and builds it from a template text slot, from saved
 * caption JSON or from a Parcel. Getters read these keys with org.json opt* calls, and setters
 * write them with put and pass on JSONException. Font names coming from templates are turned into
 * FontFace constants through a name table. Parceling and copy both round-trip data through its
 * string form. The item reference never enters the parcel, so copy sets it again.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTextSlot;

import org.json.JSONException;
import org.json.JSONObject;

public class MugCaption implements Parcelable {
    /**
     * Kept only in memory: writeToParcel writes data alone, so an instance rebuilt from a Parcel
     * has a null item.
     */
    protected MugItem item;
    /**
     * Stays null when the JSON or parcel constructor fails to parse its input, and every accessor
     * reads it directly.
     */
    protected JSONObject data;

    public MugCaption() {
    }

    /**
     * With a null textSlot the caption starts as an empty JSON object, so every getter returns its
     * empty default.
     */
    public MugCaption(MugItem item, MugTextSlot textSlot) {
        setItem(item);

        data = new JSONObject();
        try {
            if (null != textSlot) {
                // Only a recognized alignment is stored; otherwise the "align" key is left out and
                // getTextAlign later returns null.
                TextAlign textAlign = TextAlign.fromString(textSlot.align);
                if (null != textAlign) {
                    setTextAlign(textAlign);
                }
                // resolveFontFace falls back to Hind for empty or unknown names and never returns
                // null, so setFontFace always gets a constant here.
                setFontFace(resolveFontFace(textSlot.face));
                setColor(LegacyUtils.getStringFromResource(textSlot.color));
                // A JSONException from any earlier put skips the puts that follow it, so the slot
                // name may be missing.
                setSlot(textSlot.pslotName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * item is not set here; callers attach it with setItem.
     */
    public MugCaption(JSONObject jsonObject) {
        String jsonString = jsonObject.toString();
        // Serializes and reparses the input so the caption works on its own copy, removing every
        // U+00A4 character from the text on the way.
        jsonString = jsonString.replaceAll("\\u00A4", "");
        try {
            data = new JSONObject(jsonString);

            // Remove leading newlines
            String text = getText();
            while (!TextUtils.isEmpty(text) && text.startsWith("\n")) {
                text = text.replaceFirst("\n", "");
            }
            // The write happens even when "str" was absent, so after a successful parse "str"
            // always exists; for example "\n\nHello" is stored as "Hello" and a missing value is
            // stored as "".
            setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected MugCaption(Parcel parcel) {
        String jsonString = parcel.readString();
        // A null string from the parcel leaves data null.
        if (null != jsonString) {
            try {
                data = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes null when data is null, which the parcel constructor reads back as a caption with
        // no data.
        parcel.writeString(data == null ? null : data.toString());
    }

    public static final Creator<MugCaption> CREATOR = new Creator() {
        public MugCaption createFromParcel(Parcel source) {
            return new MugCaption(source);
        }

        public MugCaption[] newCaptionArray(int size) {
            return new MugCaption[size];
        }

        // The Creator is declared raw, so this untyped override is the one the framework calls,
        // and it hands off to the typed helper above.
        public Object[] newArray(int size) {
            return this.newCaptionArray(size);
        }
    };

    public MugCaption copy() {
        MugCaption newItem = LegacyUtils.copyParcelable(this, CREATOR);
        // The item is restored by hand because the parcel round trip does not carry it.
        newItem.setItem(item);
        try {
            // Replaces data with a fresh parse of its string form, so edits to the copy never
            // reach this caption's JSON.
            newItem.data = new JSONObject(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newItem;
    }


    public void setItem(MugItem item) {
        this.item = item;
    }


    public String getSlot() {
        return data.optString("slot");
    }

    public void setSlot(String slot) throws JSONException {
        data.put("slot", slot);
    }

    public String getText() {
        return data.optString("str");
    }

    public void setText(String text) throws JSONException {
        data.put("str", text);
    }

    /**
     * Maps a template file-style name to a display name and then looks up the constant, matching
     * case-insensitively; "Lora-Italic" becomes "Lora Italic" and resolves to LoraItalic. Display
     * values already written by setFontFace match no branch, or map to themselves as "Caslonbt"
     * does, so they resolve to the same constant. An empty or unknown name gives null.
     */
    public FontFace getFontFace() {
        String fontface = data.optString("face");

        if (TextUtils.isEmpty(fontface)) {
            // fromString("") finds no constant, so a caption without "face" returns null here.
            return FontFace.fromString(fontface);
        }

        if (fontface.equalsIgnoreCase("Slabo13px-Regular")) {
            fontface = "Slabo";
        } else if (fontface.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
            fontface = "Alegreya Sans";
        } else if (fontface.equalsIgnoreCase("Lora-Regular")) {
            fontface = "Lora";
        } else if (fontface.equalsIgnoreCase("Lora-Italic")) {
            fontface = "Lora Italic";
        } else if (fontface.equalsIgnoreCase("Niconne-Regular")) {
            fontface = "Niconne";
        } else if (fontface.equalsIgnoreCase("PlayfairDisplay-Regular")) {
            fontface = "Playfair";
        } else if (fontface.equalsIgnoreCase("PlayfairDisplay-Bold")) {
            fontface = "Playfair Bold";
        } else if (fontface.equalsIgnoreCase("Hind-Regular") || fontface.equalsIgnoreCase("hind-medium")) {
            fontface = "Hind";
        } else if (fontface.equalsIgnoreCase("Itim-Regular")) {
            fontface = "Itim";
        } else if (fontface.equalsIgnoreCase("abrilfatface-regular")) {
            fontface = "Abrilfatface";
        } else if (fontface.equalsIgnoreCase("amaticasc-bold")) {
            fontface = "Amaticasc Bold";
        } else if (fontface.equalsIgnoreCase("CaslonBT")) {
            fontface = "Caslonbt";
        } else if (fontface.equalsIgnoreCase("ElegaGarmndBT-Bold")) {
            fontface = "Elegagarmnd";
        } else if (fontface.equalsIgnoreCase("CaslonOldFaceBT")) {
            fontface = "Caslonold";
        } else if (fontface.equalsIgnoreCase("Swiss721BT")) {
            fontface = "Swiss";
        } else if (fontface.equalsIgnoreCase("Aldine401BT-Bold")) {
            fontface = "Aldine401bt";
        } else if (fontface.equalsIgnoreCase("TheSaturday-Regular")) {
            fontface = "Thesaturday Regular";
        } else if (fontface.equalsIgnoreCase("Aldine401BT-Bold")) {
            fontface = "Aldine401BT Bold";
        } else if (fontface.equalsIgnoreCase("GeometricSlab712BT")) {
            fontface = "Geometric Slab";
        }

        return FontFace.fromString(fontface);
    }

    /**
     * Unlike getFontFace this always yields a constant: null, empty and unknown names all become
     * Hind, so "Arial" or "Hind Medium" passed in as-is also resolve to Hind.
     */
    public static FontFace resolveFontFace(String face) {
        String result = "";

        if (TextUtils.isEmpty(face)) {
            return FontFace.fromString("Hind");
        }

        if (face.equalsIgnoreCase("Slabo13px-Regular")) {
            result = "Slabo";
        } else if (face.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
            result = "Alegreya Sans";
        } else if (face.equalsIgnoreCase("Lora-Regular")) {
            result = "Lora";
        } else if (face.equalsIgnoreCase("Lora-Italic")) {
            result = "Lora Italic";
        } else if (face.equalsIgnoreCase("Niconne-Regular")) {
            result = "Niconne";
        } else if (face.equalsIgnoreCase("PlayfairDisplay-Regular")) {
            result = "Playfair";
        } else if (face.equalsIgnoreCase("PlayfairDisplay-Bold")) {
            result = "Playfair Bold";
        } else if (face.equalsIgnoreCase("Hind-Regular")) {
            result = "Hind";
        } else if (face.equalsIgnoreCase("Itim-Regular")) {
            result = "Itim";
        } else if (face.equalsIgnoreCase("abrilfatface-regular")) {
            result = "Abrilfatface";
        } else if (face.equalsIgnoreCase("amaticasc-bold")) {
            result = "Amaticasc Bold";
        } else if (face.equalsIgnoreCase("CaslonBT")) {
            result = "Caslonbt";
        } else if (face.equalsIgnoreCase("ElegaGarmndBT-Bold")) {
            result = "Elegagarmnd";
        } else if (face.equalsIgnoreCase("CaslonOldFaceBT")) {
            result = "Caslonold";
        } else if (face.equalsIgnoreCase("Swiss721BT")) {
            result = "Swiss";
        } else if (face.equalsIgnoreCase("Aldine401BT-Bold")) {
            result = "Aldine401bt";
        } else if (face.equalsIgnoreCase("TheSaturday-Regular")) {
            result = "Thesaturday Regular";
        } else if (face.equalsIgnoreCase("GeometricSlab712BT")) {
            result = "Geometric Slab";
        } else if (face.equalsIgnoreCase("Aldine401BT-Bold")){
            result = "Aldine401BT Bold";
        } else {
            result = "Hind";
        }
        return FontFace.fromString(result);
    }


    /**
     * fontFace must be non-null; the stored value is the display string, for example "Playfair
     * Bold", not the template file name.
     */
    public void setFontFace(FontFace fontFace) throws JSONException {
        data.put("face", fontFace.getValue());
    }


    public TextAlign getTextAlign() {
        // Returns null when "align" is missing or holds a value other than left, center or right,
        // compared case-insensitively.
        String align = data.optString("align");
        return TextAlign.fromString(align);
    }

    public void setTextAlign(TextAlign textAlign) throws JSONException {
        data.put("align", textAlign.getValue());
    }

    public String getColor() {
        return data.optString("color");
    }

    public void setColor(String color) throws JSONException {
        data.put("color", color);
    }

    public void setLocalEdited(boolean edited) throws JSONException {
        data.put("is_local_edited", edited);
    }

    /**
     * optBoolean yields false when the key is missing, so a caption counts as unedited until
     * setLocalEdited(true) is called.
     */
    public boolean isLocalEdited() {
        return data.optBoolean("is_local_edited");
    }


    public JSONObject toJson() {
        try {
            // Returns a separate copy so callers cannot change this caption's state through the
            // result.
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only on a reparse failure does the caller get the live data object itself.
        return data;
    }

    /**
     * Each value string is what gets stored under "face" and must match the targets of the name
     * tables in getFontFace and resolveFontFace.
     */
    public enum FontFace {
        Slabo("Slabo"),
        AlegreyaSans("Alegreya Sans"),
        Lora("Lora"),
        LoraItalic("Lora Italic"),
        Niconne("Niconne"),
        Playfair("Playfair"),
        PlayfairBold("Playfair Bold"),
        Hind("Hind"),
        Itim("Itim"),
        Arial("Arial"),
        Abrilfatface("Abrilfatface"),
        AmaticascBold("Amaticasc Bold"),
        Caslon("Caslonbt"),
        Elegagarmnd("Elegagarmnd"),
        CaslonOld("Caslonold"),
        Swiss("Swiss"),
        Aldine("Aldine401bt"),
        TheSaturday("Thesaturday Regular"),
        GeometricSlab("Geometric Slab"),

        Aldine401BTBold("Aldine401BT Bold"),
        HindMedium("Hind Medium")
        ;

        private String value;

        private FontFace(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear, case-insensitive search over the values; null input or no match gives null.
         */
        public static FontFace fromString(String s) {
            if (s != null) {
                for (FontFace value : FontFace.values()) {
                    if (s.equalsIgnoreCase(value.value)) {
                        return value;
                    }
                }
            }
            return null;
        }
    }

    public enum TextAlign {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right"),;

        private String value;

        private TextAlign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Same lookup as FontFace.fromString: case-insensitive, with null for null input or no
         * match.
         */
        public static TextAlign fromString(String s) {
            if (s != null) {
                for (TextAlign value : TextAlign.values()) {
                    if (s.equalsIgnoreCase(value.value)) {
                        return value;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The three name arrays are parallel, ten entries each, listed in the order of the first ten
     * FontFace constants, Slabo through Arial.
     */
    public static final String[] FONT_DISPLAY_NAMES = {
            "Slabo",
            "Alegreya Sans",
            "Lora",
            "Lora Italic",
            "Niconne",
            "Playfair",
            "Playfair Bold",
            "Hind",
            "Itim",
            "Arial",
    };

    public static final String[] FONT_RESOURCE_NAMES = {
            "slabo13px-regular",
            "alegreyasanssc-medium",
            "lora-regular",
            "lora-italic",
            "niconne-regular",
            "playfairdisplay-regular",
            "playfairDisplay-bold",
            "hind-regular",
            "itim-regular",
            "arial-regular",
    };

    public static final String[] FONT_ASSET_NAMES = {
            "slabo13px-regular",
            "alegreyasanssc-medium",
            "lora-regular",
            "lora-italic",
            "niconne-regular",
            "playfairdisplay-regular",
            "playfairDisplay-bold",
            "hind-regular",
            "itim-regular",
            "arial-regular",
    };

    /**
     * Twenty entries whose trailing comments follow FontFace order from Slabo through
     * Aldine401BTBold.
     */
    public static final float FONT_WIDTH_SCALES[] = {
            1.2292317f, // Slabo
            1.4065934f, // Alegreya Sans
            1.1690822f, // Lora
            1.1726501f, // Lora Italic
            1.2002480f, // Niconne
            1.3818182f, // Playfair
            1.3793551f, // Playfair Bold
            1.7894737f, // Hind
            1.3483146f, // Itim
            1.2292317f, // Arial
            1.2292317f, // 'Abrilfatface',
            1.3793551f, // 'Amaticasc Bold',
            1.7894737f, // 'Caslonbt',
            1.7894737f, // 'Elegagarmnd',
            1.7894737f, // 'Caslonold',
            1.7894737f, // 'Swiss',
            1.7894737f, // 'Aldine401bt',
            1.7894737f, // 'Thesaturday Regular',
            1.7894737f, // 'Geometric Slab',
            1.7894737f, // 'Aldine401BT Bold',
    };

    /**
     * Nineteen entries whose trailing comments follow FontFace order from Slabo through
     * GeometricSlab.
     */
    public static final float FONT_HEIGHT_SCALES[] = {
            1.0f, // Slabo
            1.0952381f, // Alegreya Sans
            1.0f,       // Lora
            1.0f,       // Lora Italic
            1.3809524f, // Niconne
            0.95238096f,       // Playfair
            0.95238096f,       // Playfair Bold
            1.0476191f, // Hind
            1.0952381f, // Itim
            0.9238095f, // Arial
            0.95238096f, // 'Abrilfatface',
            0.95238096f, // 'Amaticasc Bold',
            1.0476191f, // 'Caslonbt',
            1.0476191f, // 'Elegagarmnd',
            1.0476191f, // 'Caslonold',
            1.0476191f, // 'Swiss',
            1.0476191f, // 'Aldine401bt',
            1.0476191f, // 'Thesaturday Regular',
            1.0476191f, // 'Geometric Slab',

    };

    /**
     * True until the caption has been marked as locally edited, because it simply negates
     * isLocalEdited.
     */
    public boolean isDefaultText() {
        return !isLocalEdited();
    }
}
