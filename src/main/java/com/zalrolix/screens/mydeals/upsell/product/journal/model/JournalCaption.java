/*
 * Holds one journal caption as a JSONObject under the keys str, face, align, color, slot and
 * is_local_edited, which the getters and setters read and write. A caption is built in one of
 * three ways: from a JournalItem, seeded from the first text slot of the item's LayoutTemplate;
 * from stored JSON, which is cleaned first; or from a Parcel. Parcelling writes only the JSON
 * string, so the item is lost across a parcel and copy() reattaches it. Font file names are mapped
 * to display names before the lookup through MugCaption.FontFace.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalCaption implements Parcelable {

    /**
     * The ten display names, file names and resource names line up by index, and the two ratio
     * arrays follow the same order for their first ten entries.
     */
    public static final String[] FONT_NAMES = new String[]{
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

    public static final String[] FONT_FILE_NAMES = new String[]{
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

    public static final String[] FONT_RESOURCE_NAMES = new String[]{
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
     * Twelve entries: the first ten match the labels beside them, and the last two carry no label.
     */
    public static final float[] FONT_WIDTH_RATIOS = new float[]{
            1.2292317f, // Slabo
            1.4065934f, // Alegreya Sans
            1.1690822f, // Lora
            1.1726501f, // Lora Italic
            1.200248f, // Niconne
            1.3818182f, // Playfair
            1.3793551f, // Playfair Bold
            1.7894737f, // Hind
            1.3483146f, // Itim
            1.2292317f, // Arial
            1.2292317f,
            1.3793551f,
    };
    public static final float[] FONT_HEIGHT_RATIOS = new float[]{
            1.0f,           // Slabo
            1.0952381f,     // Alegreya Sans
            1.0f,           // Lora
            1.0f,           // Lora Italic
            1.3809524f,     // Niconne
            0.95238096f,    // Playfair
            0.95238096f,    // Playfair Bold
            1.0476191f,     // Hind
            1.0952381f,     // Itim
            0.9238095f,     // Arial
            0.95238096f,
            0.95238096f,
    };

    /**
     * Not written to a Parcel; it is set only by the item constructor, setItem or copy().
     */
    protected JournalItem item;
    /**
     * Holds all caption state; it stays null if the JSON or Parcel constructor cannot parse its
     * input.
     */
    protected JSONObject json;

    public enum Alignment {
        LEFT("left"), CENTER("center"), RIGHT("right"),;

        private String value;
        private Alignment(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }

        /**
         * Matches the stored value ignoring case, so "Center" gives CENTER; null or any other text
         * gives null.
         */
        public static Alignment fromString(String text) {
            if (text != null) {
                for (Alignment a : Alignment.values()) {
                    if (text.equalsIgnoreCase(a.value)) {
                        return a;
                    }
                }
            }
            return null;
        }
    }

    public JournalCaption() {
    }

    /**
     * item must be non-null because its template is read at once. With no template or no text
     * slots, the JSON stays empty. A slot align that matches no Alignment leaves no align key,
     * because put with a null value removes the key.
     */
    public JournalCaption(JournalItem item) {
        setItem(item);

        json = new JSONObject();

        try {
            LayoutTemplate template = item.getTemplate();
            if (template != null) {
                ArrayList<CaptionData> slots = template.getTextSlots();
                if (slots != null && slots.size() > 0) {
                    CaptionData slot = slots.get(0);

                    setAlign(Alignment.fromString(slot.align));
                    setFont(fontFromName(slot.face));
                    setColor(LegacyUtils.getStringFromResource(slot.color));
                    setSlot(slot.pslotName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JournalCaption(JSONObject json) {
        // The input is serialized and re-parsed with every U+00A4 character removed from the whole
        // text, so the sign disappears from keys and values alike and the caller's object is left
        // unchanged.
        String modifiedJsonStr = json.toString();
        modifiedJsonStr = modifiedJsonStr.replaceAll("\\u00A4", "");
        try {
            this.json = new JSONObject(modifiedJsonStr);

            String text = getText();
            // Leading newlines are removed one at a time, so "\n\nHi" becomes "Hi"; a missing str
            // is written back as an empty string.
            while ((!TextUtils.isEmpty(text)) && (text.startsWith("\n"))) {
                text = text.replaceFirst("\n", "");
            }
            setText(text);
        } catch (JSONException e) {
            // If re-parsing fails, json stays null.
            e.printStackTrace();
        }
    }

    /**
     * Maps a file-style font name, compared ignoring case, to a display name, so "Lora-Italic"
     * becomes "Lora Italic". Empty names, names without a hyphen and unrecognised hyphenated names
     * all become "Hind", so plain "Lora" also maps to "Hind".
     */
    public static MugCaption.FontFace fontFromName(String fontName) {
        if(!TextUtils.isEmpty(fontName) && fontName.contains("-")){
            if (fontName.equalsIgnoreCase("Slabo13px-Regular")) {
                fontName = "Slabo";
            }else {
                if (fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                    fontName = "Alegreya Sans";
                }else {
                    if (fontName.equalsIgnoreCase("Lora-Regular")) {
                        fontName = "Lora";
                    }else {
                        if (fontName.equalsIgnoreCase("Lora-Italic")) {
                            fontName = "Lora Italic";
                        }else {
                            if (fontName.equalsIgnoreCase("Niconne-Regular")) {
                                fontName = "Niconne";
                            }else {
                                if (fontName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                                    fontName = "Playfair";
                                }else {
                                    if (fontName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                                        fontName = "Playfair Bold";
                                    }else {
                                        if (fontName.equalsIgnoreCase("Hind-Regular")) {
                                            fontName = "Hind";
                                        }else {
                                            if (fontName.equalsIgnoreCase("Itim-Regular")) {
                                                fontName = "Itim";
                                            }else {
                                                if (fontName.equalsIgnoreCase("abrilfatface-regular")) {
                                                    fontName = "Abrilfatface";
                                                }else {
                                                    if (fontName.equalsIgnoreCase("amaticasc-bold")) {
                                                        fontName = "Amaticasc Bold";
                                                    }else {
                                                        fontName = "Hind";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Names without a style suffix fall back to Hind
            fontName = "Hind";
        }
        return MugCaption.FontFace.fromString(fontName);
    }

    /**
     * A null string leaves json null, and so does text that fails to parse.
     */
    protected JournalCaption(Parcel in) {
        String jsonString = in.readString();

        if (jsonString != null) {
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static final Creator<JournalCaption> CREATOR
            = new Creator<JournalCaption>() {
        public JournalCaption createFromParcel(Parcel in) {
            return new JournalCaption(in);
        }

        public JournalCaption[] newArray(int size) {
            return new JournalCaption[size];
        }
    };

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON is written; item is not, which is why copy() sets it again.
        String jsonString = json == null ? null : json.toString();
        dest.writeString(jsonString);
    }

    /**
     * The parcel round trip does not carry item, so it is set again. json is then replaced by a
     * re-parse of this caption's JSON text, so the two captions never share one JSONObject.
     */
    public JournalCaption copy() {
        JournalCaption copiedCaption = LegacyUtils.copyParcelable(this, CREATOR);
        copiedCaption.setItem(this.item);
        try {
            copiedCaption.json = new JSONObject(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }

        return copiedCaption;
    }

    public void setItem(JournalItem item) {
        this.item = item;
    }

    public void setSlot(String slot) throws JSONException {
        json.put("slot", slot);
    }

    /**
     * An empty string when str is absent.
     */
    public String getText() {
        return json.optString("str");
    }

    public void setText(String text) throws JSONException {
        json.put("str", text);
    }

    /**
     * Unlike fontFromName, this also maps "hind-medium" to "Hind". Names without a hyphen pass
     * through unchanged, and so do unrecognised hyphenated names. An empty face stays empty,
     * because optString returns an empty string rather than null for a missing key.
     */
    public MugCaption.FontFace getFont() {
        String fontName = json.optString("face");
        if(TextUtils.isEmpty(fontName) || fontName.contains("-")){
            if (fontName.equalsIgnoreCase("Slabo13px-Regular")) {
                fontName = "Slabo";
            }else {
                if (fontName.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                    fontName = "Alegreya Sans";
                }else {
                    if (fontName.equalsIgnoreCase("Lora-Regular")) {
                        fontName = "Lora";
                    }else {
                        if (fontName.equalsIgnoreCase("Lora-Italic")) {
                            fontName = "Lora Italic";
                        }else {
                            if (fontName.equalsIgnoreCase("Niconne-Regular")) {
                                fontName = "Niconne";
                            }else {
                                if (fontName.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                                    fontName = "Playfair";
                                }else {
                                    if (fontName.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                                        fontName = "Playfair Bold";
                                    }else {
                                        if (fontName.equalsIgnoreCase("Hind-Regular")) {
                                            fontName = "Hind";
                                        }else {
                                            if(fontName.equalsIgnoreCase("hind-medium")){
                                                fontName = "Hind";
                                            }else {
                                                if (fontName.equalsIgnoreCase("Itim-Regular")) {
                                                    fontName = "Itim";
                                                }else {
                                                    if (fontName.equalsIgnoreCase("abrilfatface-regular")) {
                                                        fontName = "Abrilfatface";
                                                    }else {
                                                        if (fontName.equalsIgnoreCase("amaticasc-bold")) {
                                                            fontName = "Amaticasc Bold";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return MugCaption.FontFace.fromString(fontName);
    }

    /**
     * font must be non-null; its value string is stored under face.
     */
    public void setFont(MugCaption.FontFace font) throws JSONException {
        json.put("face", font.getValue());
    }

    public Alignment getAlign() {
        return Alignment.fromString(json.optString("align"));
    }

    /**
     * A null align removes the align key, because put with a null value removes the mapping.
     */
    public void setAlign(Alignment align) throws JSONException {
        json.put("align", align == null ? null : align.getValue());
    }

    public String getColor() {
        return json.optString("color");
    }

    public void setColor(String color) throws JSONException {
        json.put("color", color);
    }

    public void setLocalEdited(boolean edited) throws JSONException {
        json.put("is_local_edited", edited);
    }

    public boolean isLocalEdited() {
        // False when the key is absent.
        return json.optBoolean("is_local_edited");
    }

    /**
     * Returns an independent copy made by re-parsing the JSON text; if that fails, the live object
     * itself is returned.
     */
    public JSONObject toJsonCopy() {
        try {
            return new JSONObject(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

}
