/*
 * Adds on-screen geometry to a JSON-backed caption. It keeps the caption's pixel bounds and a
 * horizontally padded copy, and stores its place inside a slot rectangle as fractions x, y, w and
 * h in the JSON. setBounds, translate and scale move the rectangles and then rewrite those
 * fractions, while getSlotPosition and getSlotSize turn the fractions back into pixels. Line-break
 * offsets are kept as a comma-separated string that getTextWithLineBreaks uses to insert U+00A4
 * markers, which the base JSON constructor strips on reload. The padding and its unit are static,
 * so every caption shares them.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public  class MDMultiBaseCaption extends MDBaseCaption implements Parcelable {

    // value for scaling line padding
    // as the size of the text box grows
    private static int scaleUnit = LegacyUtils.dpToPixels(AppState.getApplication(), 10);
    /**
     * Current horizontal padding in pixels, starting at the unit; being static, applyScale or
     * setScaleUnit on any caption changes it for all, and setBounds uses whatever value it holds
     * at that moment.
     */
    public static float scale = (float) scaleUnit;

    public static final Creator<MDMultiBaseCaption> CREATOR = new Creator<MDMultiBaseCaption>() {
        public MDMultiBaseCaption create(Parcel in) {
            return new MDMultiBaseCaption(in);
        }
        public MDMultiBaseCaption[] createArray(int size) {
            return new MDMultiBaseCaption[size];
        }
        @Override
        public MDMultiBaseCaption createFromParcel(Parcel in) {
            return create(in);
        }
        @Override
        public MDMultiBaseCaption[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * Slot rectangle the fractions are relative to; starts empty, and syncSlotBounds does nothing
     * when it is set to null.
     */
    private RectF slotRect = new RectF();

    private RectF renderRect = null;
    /**
     * setBounds stores the caller's RectF itself, so translate and scale then change that object
     * in place.
     */
    protected RectF bounds = new RectF();
    /**
     * Stays the same instance: updatePaddedBounds and the matrix mappings write into it, so a
     * reference from getPaddedBounds follows later changes.
     */
    private RectF paddedBounds = new RectF();


    public MDMultiBaseCaption() {

    }
    protected MDMultiBaseCaption(Parcel in) {
        super(in);
    }
    public MDMultiBaseCaption(JSONObject caption) {
        super(caption);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.json == null ? null : this.json.toString());
    }

    public void setSlotRect(RectF slot) {
        this.slotRect = slot;
    }

    public RectF getPaddedBounds() {
        return this.paddedBounds;
    }

    public void setRenderRect(RectF rect) {
        this.renderRect = rect;
    }

    public RectF getRenderRect() {
        return this.renderRect;
    }

    /**
     * Writes the static fields, so the new unit and padding apply to every caption.
     */
    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
        this.scale = (float) this.scaleUnit;
    }

    /**
     * Padding becomes unit × slot_scale × factor; with a 30 px unit, slot_scale 1.5 and factor 2
     * that is 90 px. It takes effect at the next setBounds.
     */
    public void applyScale(float scaleFactor) {
        float scaleUnit = this.getSlotScale();
        if (scaleFactor == 1.0f) {
            this.scale = MDMultiBaseCaption.scaleUnit * scaleUnit;
        } else {
            this.scale = MDMultiBaseCaption.scaleUnit * scaleFactor * scaleUnit;
        }
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public void setBounds(RectF bounds, boolean syncSlot) {
        this.bounds = bounds;
        if(syncSlot){
            syncSlotBounds();
        }
        // Padding goes only on the left and right: bounds 100..300 with scale 30 give padded
        // bounds 70..330 with the same top and bottom.
        float padding = this.scale;
        this.updatePaddedBounds(padding, 0, padding, 0);
    }

    public void translate(float dx, float dy) {
        // Shifts bounds and padded bounds by the same amount, then rewrites the slot fractions;
        // the padding width does not change.
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        matrix.mapRect(this.bounds);
        matrix.mapRect(this.paddedBounds);
        syncSlotBounds();
    }

    public void scale(float scale) {
        Matrix matrix = new Matrix();
        // Scales both rectangles about the bounds center: bounds 100..300 scaled by 1.5 become
        // 50..350, and padded bounds 70..330 become 5..395, so the padding grows by the same
        // factor.
        matrix.postScale(scale, scale, this.bounds.centerX(), this.bounds.centerY());
        matrix.mapRect(this.bounds);
        matrix.mapRect(this.paddedBounds);
        syncSlotBounds();

        // slot_scale accumulates across calls: scaling by 1.5 and then by 2 leaves 3.
        float slotScale = getSlotScale() * scale;

        try {
            json.put("slot_scale", slotScale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records slot_rotate in the JSON; the rectangles are not rotated.
     */
    public void setRotation(float rotation) {
        try {
            json.put("slot_rotate", rotation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void syncSlotBounds() {
        if(slotRect != null){
            //recalculate relative position and size of this caption within corresponding slotRect
            try {
                // Slot left 0 and width 1000 with bounds left 250 and width 500 give x 0.25 and w
                // 0.5. With a zero-sized slot rect such as the empty default, the division yields
                // NaN or infinity, JSONObject.put rejects it with JSONException, and writing stops
                // at the first rejected value.
                float x = (bounds.left - slotRect.left) / slotRect.width();
                float y = (bounds.top - slotRect.top) / slotRect.height();
                setX(x);
                setY(y);
                float ws = bounds.width() / slotRect.width();
                float hs = bounds.height() / slotRect.height();
                setSlotWidth(ws);
                setSlotHeight(hs);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public float getX() {
        // A missing key reads as NaN, as optDouble returns for absent values; the same holds for
        // y, w, h, default_h, top_spacing and line_height.
        double x = this.json.optDouble("x");
        return (float) x;
    }

    public void setX(float x) throws JSONException {
        this.json.put("x", x);
    }

    public float getY() {
        double y = this.json.optDouble("y");
        return (float) y;
    }

    public void setY(float y) throws JSONException {
        this.json.put("y", y);
    }

    public float getSlotWidth() {
        double w = this.json.optDouble("w");
        return (float) w;
    }

    public void setSlotWidth(float w) throws JSONException {
        this.json.put("w", w);
    }

    public void setSlotHeight(float h) throws JSONException {
        this.json.put("h", h);
    }

    public float getSlotHeight() {
        double h = this.json.optDouble("h");
        return (float) h;
    }

    public void setDefaultHeight(float dh) throws JSONException {
        this.json.put("default_h", dh);
    }

    public float getDefaultHeight() {
        double dh = this.json.optDouble("default_h");
        return (float) dh;
    }

    public void setTopSpacing(float ts) throws JSONException {
        this.json.put("top_spacing", ts);
    }

    public float getTopSpacing() {
        double ts = this.json.optDouble("top_spacing");
        return (float) ts;
    }

    public float getSlotRotation() {
        return (float) this.json.optDouble("slot_rotate", 0);
    }

    public float getSlotScale() {
        return (float) this.json.optDouble("slot_scale", 1);
    }

    public float getLineHeight() {
        double lh = this.json.optDouble("line_height");
        return (float) lh;
    }

    public void setLineHeight(float lh) throws JSONException {
        this.json.put("line_height", lh);
    }

    /**
     * Does nothing while bounds is null; otherwise it sets the existing padded rectangle to bounds
     * grown outward by each padding.
     */
    protected void updatePaddedBounds(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        if (this.bounds == null) {
            return;
        }
        this.paddedBounds.left = this.bounds.left - paddingLeft;
        this.paddedBounds.top = this.bounds.top - paddingTop;
        this.paddedBounds.right = this.bounds.right + paddingRight;
        this.paddedBounds.bottom = this.bounds.bottom + paddingBottom;
    }

    public Point getPaddedSize() {
        if (this.paddedBounds == null) {
            return new Point(0, 0);
        }
        // Rounds to whole pixels, so a width of 259.6 gives 260.
        return new Point(Math.round(this.paddedBounds.width()), Math.round(this.paddedBounds.height()));
    }

    public Point getPaddedOffset() {
        if (this.paddedBounds == null) {
            return new Point(0, 0);
        }
        return new Point(Math.round(this.paddedBounds.left), Math.round(this.paddedBounds.top));
    }

    public PointF getSlotSize() {
        if(this.slotRect == null){
            return new PointF(0,0);
        }
        PointF size = new PointF();
        // Converts fractions back to pixels: a 1000 × 800 slot with w 0.5 and h 0.25 gives 500 ×
        // 200, and getSlotPosition likewise turns x 0.25 with slot left 10 into 260.
        size.x = this.slotRect.width() * getSlotWidth();
        size.y = this.slotRect.height() * getSlotHeight();
        return size;
    }

    public PointF getSlotPosition() {
        if(this.slotRect == null){
            return new PointF(0,0);
        }
        PointF pos = new PointF();
        pos.x = this.slotRect.width() * getX() + this.slotRect.left;
        pos.y = this.slotRect.height() * getY() + this.slotRect.top;
        return pos;
    }

    public ArrayList<Integer> getLineBreaks() {
        String linebreaks = this.json.optString("line_breaks");
        // "3,8" gives [3, 8]; entries that are not plain integers, such as " 8", are skipped after
        // logging. A missing or empty value returns null, and so does ",", because split drops
        // trailing empty strings.
        if (!TextUtils.isEmpty(linebreaks)) {
            String[] strings = linebreaks.split(",");
            if (strings.length <= 0) {
                return null;
            }
            ArrayList<Integer> lineBreaks  = new ArrayList<Integer>();
            for(String str : strings){
                try {
                    lineBreaks.add(Integer.parseInt(str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return lineBreaks;
        } else {
            return null;
        }
    }

    /**
     * [3, 8] is stored as "3,8", and null stores an empty string, which getLineBreaks reads back
     * as null; a null element throws inside the loop, so the key is left unchanged.
     */
    public void setLineBreaks(ArrayList<Integer> lineBreaks) {
        try {
            String linebreaksString = "";
            if (lineBreaks != null) {
                for (int i=0; i < lineBreaks.size(); i++) {
                    Integer value = lineBreaks.get(i);
                    linebreaksString += String.valueOf(value.intValue());
                    if (i != (lineBreaks.size() - 1)) {
                        linebreaksString += ",";
                    }
                }
            }
            this.json.put("line_breaks", linebreaksString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getTotalLineHeight() {
        return getTextHeight() * getLineHeight();
    }
    /**
     * Slot height × default_h × slot_scale, for example 800 × 0.1 × 1.5 = 120; slotRect must not
     * be null here.
     */
    public float getTextHeight() {
        return this.slotRect.height() * getDefaultHeight() * getSlotScale() ;
    }
    /**
     * Expects ascending offsets into the text. Each section ends at a break and gets a U+00A4
     * marker unless its last character is already a newline, and the tail after the last break
     * gets none: "HelloWorld!" with breaks [5] becomes "Hello", U+00A4, "World!". A last break
     * equal to the text length skips the empty tail.
     */
    public String getTextWithLineBreaks() {
        String text = this.getText();
        if (TextUtils.isEmpty(text)) return text;
        ArrayList<Integer> linebreaks = this.getLineBreaks();
        if (linebreaks != null && linebreaks.size() > 0) {
            int from = 0, to = 0;
            StringBuilder wrappedBuilder = new StringBuilder();
            try {
                for (int i = 0; i <= linebreaks.size(); i++) {
                    if (i > 0) {
                        from = linebreaks.get(i-1);
                        if (i == linebreaks.size()) {
                            to = text.length();
                            if (to <= linebreaks.get(i-1)) continue;
                        } else {
                            to = linebreaks.get(i);
                        }
                    } else {
                        to = linebreaks.get(i);
                    }
                    StringBuilder section = new StringBuilder(text.substring(from, to));
                    if (i != linebreaks.size()) {
                        if (text.charAt(to-1) != '\n') {
                            section.append('\u00A4');
                        }
                    }
                    wrappedBuilder.append(section);
                }
            } catch (Exception e) {
                // An offset out of range or out of order makes substring or charAt throw, and the
                // plain text is returned instead.
                e.printStackTrace();
                wrappedBuilder = new StringBuilder(this.getText());
            }
            text = wrappedBuilder.toString();
        }
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
