/*
 * Describes one font entry: its names, a download url or system flag, layout metrics such as
 * bounding box, size scale, top offset, tracking, letter spacing and leading, a sort key and the
 * code point ranges it covers. Instances are made through the nested Builder, and the private
 * constructor copies its values in through the setters; the setters are public, so fields can
 * still change afterwards. getTypeface gives system fonts the default typeface and asks
 * FontManager to load the url of any other font.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font;

import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FontSpec implements Serializable {
    /**
     * face_url_s is set only through Builder.faceUrl, which FontManager.parseFonts does not call,
     * so the specs it builds hold null here.
     */
    private String font_export_name, face_url_s, font_display_name, font_name, url;
    private int text_tracking, editFontSize;
    private boolean is_system_font, is_hidden;
    /**
     * bounding_box and size_scale start at 1 and the rest at 0; the builder uses the same
     * defaults, so a value the builder is not given comes out the same.
     */
    private float bounding_box = 1, size_scale = 1, multiline_leading_and, letterSpacing, text_padding_scale;
    /**
     * displayFontSize has no builder setter and starts at 0 until setDisplayFontSize is called.
     */
    private float texttopoffset = 0, displayFontSize = 0;
    /**
     * Each map holds a start and an end code point under the keys start and end.
     */
    private ArrayList<HashMap<String, Integer>> code_point_range = new ArrayList<>();

    private int sort;

    private FontSpec(Builder builder){
        this.setFont_name(builder.fontName);
        this.setFace_url_s(builder.faceUrl);
        this.setFont_export_name(builder.fontExportName);
        this.setFont_display_name(builder.fontDisplayName);
        this.setIs_hidden(builder.isHidden);
        this.setUrl(builder.url);
        this.setText_tracking(builder.textTracking);
        this.setIs_system_font(builder.systemFont);
        this.setBounding_box(builder.boundingBox);
        this.setSize_scale(builder.sizeScale);
        this.setTexttopoffset(builder.textTopOffset);
        // Takes the builder's list object itself, not a copy.
        this.setCodePointRange(builder.codePointRanges);
        this.setMultiline_leading_and(builder.multilineLeading);
        this.setSort(builder.sort);
        this.setLetterSpacing(builder.letterSpacing);
        this.setEditFontSize(builder.editFontSize);
        this.setText_padding_scale(builder.textPaddingScale);
    }

    /**
     * Each setter returns the builder for chaining; strings not given stay null, and ints and
     * booleans not given stay 0 and false.
     */
    public static final class Builder{
        private String fontExportName, faceUrl, fontDisplayName, fontName, url;
        private int textTracking, editFontSize;
        private boolean systemFont, isHidden;
        private float boundingBox = 1, sizeScale = 1, textTopOffset = 0, letterSpacing = 0, multilineLeading = 0, textPaddingScale = 0;
        private ArrayList<HashMap<String, Integer>> codePointRanges = new ArrayList<>();
        private int sort;

        public Builder(){
        }

        public Builder fontName(String val){
            fontName = val;
            return this;
        }

        public Builder fontExportName(String val){
            fontExportName = val;
            return this;
        }
        public Builder fontDisplayName(String val){
            fontDisplayName = val;
            return this;
        }
        public Builder isHidden(boolean val){
            isHidden = val;
            return this;
        }
        public Builder url(String val){
            url = val;
            return this;
        }
        public Builder textTracking(int val){
            textTracking = val;
            return this;
        }
        public Builder systemFont(boolean val){
            systemFont = val;
            return this;
        }
        public Builder boundingBox(float val){
            boundingBox = val;
            return this;
        }
        public Builder sizeScale(float val){
            sizeScale = val;
            return this;
        }
        public Builder faceUrl(String val){
            faceUrl = val;
            return this;
        }
        public Builder multilineLeading(float val){
            multilineLeading = val;
            return this;
        }
        public Builder textTopOffset(float val){
            textTopOffset = val;
            return this;
        }
        public Builder letterSpacing(float val){
            letterSpacing = val;
            return this;
        }
        public Builder sort(int val){
            sort = val;
            return this;
        }
        public Builder editFontSize(int val){
            editFontSize = val;
            return this;
        }
        public Builder textPaddingScale(float val){
            textPaddingScale = val;
            return this;
        }

        /**
         * Parses a JSON array of two-number arrays into start/end maps. Example:
         * [[32,126],[0,5],[7]] yields one map with start 32 and end 126.
         */
        public Builder codePointRanges(String val){
            try {
                final JSONArray array = new JSONArray(val);
                // Cleared only after the string parses as an array, so a malformed string keeps
                // any ranges added earlier and only prints the stack trace.
                codePointRanges.clear();
                for (int i = 0; i < array.length(); i++) {
                    final JSONArray codePoint = array.optJSONArray(i);
                    // A pair needs exactly two elements; arrays of any other length and entries
                    // that are not arrays are skipped.
                    if (codePoint != null && codePoint.length() == 2) {
                        final int codeStart = codePoint.optInt(0);
                        final int codeEnd = codePoint.optInt(1);

                        // A 0 at either end drops the pair; optInt also returns 0 for values that
                        // are not numbers, so such pairs are dropped too.
                        if (codeStart != 0 && codeEnd != 0) {
                            final HashMap<String, Integer> map = new HashMap<>();
                            map.put("start", codeStart);
                            map.put("end", codeEnd);
                            codePointRanges.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Each call makes a new spec from the builder's current values.
         */
        public FontSpec build(){
            return new FontSpec(this);
        }
    }

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public String getFont_export_name() {
        return font_export_name;
    }

    public void setFont_export_name(String font_export_name) {
        this.font_export_name = font_export_name;
    }

    public String getFont_display_name() {
        return font_display_name;
    }

    public void setFont_display_name(String font_display_name) {
        this.font_display_name = font_display_name;
    }

    public boolean isIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getText_tracking() {
        return text_tracking;
    }

    public void setText_tracking(int text_tracking) {
        this.text_tracking = text_tracking;
    }

    public boolean isIs_system_font() {
        return is_system_font;
    }

    public void setIs_system_font(boolean is_system_font) {
        this.is_system_font = is_system_font;
    }

    public float getBounding_box() {
        return bounding_box;
    }

    public void setBounding_box(float bounding_box) {
        this.bounding_box = bounding_box;
    }

    public float getSize_scale() {
        return size_scale;
    }

    public void setSize_scale(float size_scale) {
        this.size_scale = size_scale;
    }

    public float getMultiline_leading_and() {
        return multiline_leading_and;
    }

    public void setMultiline_leading_and(float multiline_leading_and) {
        this.multiline_leading_and = multiline_leading_and;
    }

    public String getFace_url_s() {
        return face_url_s;
    }

    public void setFace_url_s(String face_url_s) {
        this.face_url_s = face_url_s;
    }

    /**
     * 0 for specs from parseFonts when the list has no edit_font_size_android key.
     */
    public int getEditFontSize() {
        return editFontSize;
    }

    public void setEditFontSize(int editFontSize) {
        this.editFontSize = editFontSize;
    }

    /**
     * parseFonts sets no padding scale, so its specs keep 0.
     */
    public float getText_padding_scale() {
        return text_padding_scale;
    }

    public void setText_padding_scale(float text_padding_scale) {
        this.text_padding_scale = text_padding_scale;
    }

    public void setDisplayFontSize(float displayFontSize) {
        this.displayFontSize = displayFontSize;
    }

    /**
     * Stays 0 unless setDisplayFontSize was called.
     */
    public float getDisplayFontSize() {
        return this.displayFontSize;
    }

    /**
     * System fonts get Typeface.DEFAULT whatever their name, so the Arial fallback renders in the
     * default face; any other font can get null while its file has not been downloaded, since
     * loadTypeface returns null then.
     */
    public Typeface getTypeface() {
        if (is_system_font) {
            return Typeface.DEFAULT;
        }
        return FontManager.getInstance().loadTypeface(url);
    }

    public float getTexttopoffset() {
        return texttopoffset;
    }

    public void setTexttopoffset(float texttopoffset) {
        this.texttopoffset = texttopoffset;
    }

    /**
     * Returns the spec's own list, so callers see it and can change its ranges.
     */
    public ArrayList<HashMap<String, Integer>> getCodePointRange() {
        return code_point_range;
    }

    public void setCodePointRange(ArrayList<HashMap<String, Integer>> code_point_range) {
        this.code_point_range = code_point_range;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    /**
     * Taken from the font list's sort key; getFonts keeps list order and does not sort by it.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
