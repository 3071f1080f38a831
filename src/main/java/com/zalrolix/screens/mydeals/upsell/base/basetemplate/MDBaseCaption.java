/*
 * Keeps all of a caption's properties in one JSONObject and reads and writes them through typed
 * accessors keyed by fixed names such as "str", "align" and "slot", so the JSON is the only state.
 * A caption is built from JSON, which removes every U+00A4 character and any leading newlines from
 * the text, or rebuilt from a Parcel that carries the JSON as one string. Two nested enums map
 * short codes to caption sizes, and alignment names to enum values and Android gravity flags.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

public class MDBaseCaption implements Parcelable {
    public enum CaptionSize {
        SMALL("s"),
        MEDIUM("m"),
        BIG("l");

        private String value;

        CaptionSize(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches the short code case-insensitively, so "M" gives MEDIUM; null input or an unknown
         * code gives null.
         */
        public static CaptionSize fromString(String text) {
            if (text != null) {
                for (CaptionSize b : CaptionSize.values()) {
                    if (text.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }


    /**
     * Backing store for every accessor. The no-arg constructor leaves it null, and so does a
     * failed parse in either other constructor; accessors then throw NullPointerException.
     */
    protected JSONObject json;
    private boolean editFlag = false;

    public MDBaseCaption() {

    }
    /**
     * Reads the single string written by writeToParcel; a null string or unparsable JSON leaves
     * json null, and the parse error is only printed.
     */
    protected MDBaseCaption(Parcel in) {
        String string = in.readString();
        if (string != null) {
            try {
                json = new JSONObject(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public MDBaseCaption(JSONObject caption) {
        // Round-trips through a string so the stored object is separate from the caller's, and
        // removes each U+00A4 character, the marker that getTextWithLineBreaks inserts at wrap
        // points.
        String json = caption.toString().replaceAll("\\u00A4","");
        try {
            this.json = new JSONObject(json);
            String text = this.getText();
            boolean startingWithCR = true;
            // Strips newlines from the start one at a time, so "\n\nHi" becomes "Hi"; newlines
            // later in the text stay.
            while (!TextUtils.isEmpty(text) && startingWithCR) {
                if (text.startsWith("\n")) {
                    text = text.replaceFirst("\n","");
                    startingWithCR = true;
                } else {
                    startingWithCR = false;
                }
            }
            // Written back even when "str" was absent, because getText then returns an empty
            // string, so after a successful parse the key is present.
            this.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deep copy through a string round trip; if re-parsing fails, the live object itself is
     * returned and changes to the result reach this caption.
     */
    public JSONObject copyJson() {
        try {
            return new JSONObject(this.json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return this.json;
        }
    }
    public boolean isEdit() {
        return this.json.optBoolean("isEdit", false);
    }
    public void setEdit(boolean edit) throws JSONException {
        this.json.put("isEdit", edit);
    }
    public String getSlot() {
        return this.json.optString("slot");
    }
    public void setSlot(String slot) throws JSONException {
        this.json.put("slot", slot);
    }
    public String getText() {
        // optString yields an empty string, not null, when "str" is missing.
        return this.json.optString("str");
    }
    public void setText(String text) throws JSONException {
        this.json.put("str", text);
    }
    public String getColor() {
        return this.json.optString("color");
    }
    public void setColor(String color) throws JSONException {
        this.json.put("color", color);
    }
    public void setFont(String font) throws JSONException {
        this.json.put("font", font);
    }
    public String getFont() {
        return this.json.optString("font");
    }

    public void setFaceUrl(String url) throws JSONException {
        this.json.put("face_url", url);
    }
    public String getFaceUrl() {
        return this.json.optString("face_url");
    }
    public void setLocalEdited(boolean flag) throws JSONException {
        this.json.put("is_local_edited", flag);
    }
    public boolean isLocalEdited() {
        return this.json.optBoolean("is_local_edited");
    }
    public boolean isTextSlotRecalculated() {
        return this.json.optBoolean("is_text_slot_recalculated", false);
    }
    public void setTextSlotRecalculated(boolean flag) throws  JSONException {
        this.json.put("is_text_slot_recalculated", flag);
    }
    public boolean isTextSlotInitial() {
        // Unlike the other flags, this one reads as true when the key is absent.
        return this.json.optBoolean("is_text_slot_initial", true);
    }
    public void setTextSlotInitial(boolean flag) throws JSONException {
        this.json.put("is_text_slot_initial", flag);
    }
    public String getAlign() {
        return this.json.optString("align");
    }
    public Alignment getAlignment() {
        // Null when "align" is missing or is not left, center or right in any letter case.
        return Alignment.fromString(this.json.optString("align"));
    }
    public void setAlignment(Alignment alignment) throws JSONException {
        // Null removes the key, so getAlignment returns null and getAlign an empty string.
        if(alignment != null){
            this.json.put("align", alignment.getValue());
        }else{
            this.json.remove("align");
        }
    }
    public void setAlign(String align) throws JSONException {
        // Stores the string as given without checking it, so getAlignment may return null for it.
        this.json.put("align", align);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null json is written as null, which the Parcel constructor turns back into a null
        // json.
        dest.writeString(this.json == null ? null : this.json.toString());
    }

    public static final Creator<MDBaseCaption> CREATOR = new Creator<MDBaseCaption>() {
        public MDBaseCaption create(Parcel in) {
            return new MDBaseCaption(in);
        }
        public MDBaseCaption[] createArray(int size) {
            return new MDBaseCaption[size];
        }
        @Override
        public MDBaseCaption createFromParcel(Parcel in) {
            return create(in);
        }
        @Override
        public MDBaseCaption[] newArray(int size) {
            return createArray(size);
        }
    };

    public static enum Alignment {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");
        private String value;

        Alignment(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public static Alignment fromString(String alignmentValue) {
            Alignment align = null;
            if (alignmentValue != null) {
                for (Alignment b : Alignment.values()) {
                    if (alignmentValue.equalsIgnoreCase(b.value)) {
                        align = b;
                        break;
                    }
                }
            }
            return align;
        }

        /**
         * Combines the horizontal gravity for the alignment with CENTER_VERTICAL, so LEFT gives
         * LEFT | CENTER_VERTICAL and CENTER gives CENTER_HORIZONTAL | CENTER_VERTICAL; a null
         * argument throws NullPointerException at the switch.
         */
        public static int getGravity(Alignment align) {
            int gravity = Gravity.CENTER;
            switch(align) {
                case CENTER:
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case LEFT:
                    gravity = Gravity.LEFT;
                    break;
                case RIGHT:
                    gravity = Gravity.RIGHT;
                    break;
                default:
                    gravity = Gravity.CENTER;
                    break;
            }
            gravity |= Gravity.CENTER_VERTICAL;
            return gravity;
        }
    }

}
