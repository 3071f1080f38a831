/*
 * Builds a vertical stack of centered rows from a JSON banner description. setBannerData picks the
 * row array for the device class, sets the background color, clears old children and adds one
 * child per row. A "line" row becomes a colored bar. A text row becomes a TextView that gets
 * letter and line spacing, size, color and either a typeface, spans from applyStyles, or a
 * horizontal split around a trademark sign through addTrademarkText and addSegmentView. The top
 * margin of row 0 goes on this view's own layout params, is kept in firstTopMargin and is applied
 * again in onAttachedToWindow, since the params may not exist before then.
 */
package com.zalrolix.fplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.tools.CustomTypefaceSpan;
import com.zalrolix.fplib.tools.DisplayScale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveBannerView extends LinearLayout {

    /**
     * Row 0's top margin in screen pixels. It is reapplied to this view's params on attach, and
     * keeps its previous value when row 0 is not a JSON object.
     */
    private double firstTopMargin = 0;
    /**
     * Rows for the current device class; null when the chosen key is absent, which leaves the
     * banner empty.
     */
    private JSONArray items;
    /**
     * Array actually iterated. It is assigned from items, so both arrays are the same here and
     * each row and its fallback object come from the same index.
     */
    private JSONArray currentItems;

    public enum LayoutMode {
        PUZZLE,
        EASEL,
        ANIMATION
    }

    private LayoutMode mode = LayoutMode.EASEL;

    public LiveBannerView(Context context) {
        super(context);
        init(context, null);
    }

    public LiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LiveBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Vertical orientation stacks the rows top to bottom in JSON order.
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * With null data the previously chosen rows are rebuilt and the background color is left
     * untouched. Exceptions while reading the row arrays or the background are logged and the
     * build still continues.
     */
    public void setBannerData(JSONObject bannerObjectData) {
        try {
            if (bannerObjectData != null) {
                // The device class decides which array key is read: "ipad", "s8" or "normal" for
                // any other class.
                switch (LegacyUtils.getDeviceInfo(AppManager.getInstance().getContext())) {
                    case PAD_3x4:
                        items = bannerObjectData.optJSONArray("ipad");
                        break;
                    case PHONE_1x2:
                        items = bannerObjectData.optJSONArray("s8");
                        break;
                    default:
                        items = bannerObjectData.optJSONArray("normal");
                        break;
                }
            }

            currentItems = items;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (bannerObjectData != null) {
            try {
                JSONObject backgroundObjectData = bannerObjectData.optJSONObject("background");
                if (backgroundObjectData != null) {
                    String color = backgroundObjectData.optString("color");
                    if (!TextUtils.isEmpty(color)) {
                        // The parsed color fills the whole banner behind all rows. A parse failure
                        // is caught below and leaves the old background.
                        setBackgroundColor(LegacyUtils.getIntegerFromString(color));
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Old rows are removed first, so calling this again replaces the banner instead of
        // appending to it.
        removeAllViews();
        int count = currentItems != null ? currentItems.length() : 0;
        for (int i = 0; i < count; i++) {
            JSONObject item = null;
            JSONObject itemFrom = null;
            if (currentItems != null && currentItems.length() > i) {
                item = currentItems.optJSONObject(i);
            }
            if (items != null && items.length() > i) {
                itemFrom = items.optJSONObject(i);
            }
            // Entries that are not JSON objects are skipped without adding a view, so child
            // indexes can differ from row indexes.
            if (item != null) {
                TextView tv = new TextView(getContext());
                LayoutParams layoutParams;
                String type = item.optString("type");
                if ("line".equalsIgnoreCase(type)) {
                    tv.setText(null);

                    String color = getStringValue(item, itemFrom, "color");
                    try {
                        // Any exception from parsing the color is caught, and the bar is then
                        // added with no background.
                        tv.setBackgroundColor(LegacyUtils.getIntegerFromString(color));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A line row has no text. Its width goes through DisplayScale and its height is
                    // in dp. A missing width or height reads as 0.
                    layoutParams = new LayoutParams(0, 0);
                    double width = getDoubleValue(item, itemFrom, "width");
                    layoutParams.width = (int) DisplayScale.toScreenValue(width);
                    double height = getDoubleValue(item, itemFrom, "height");
                    layoutParams.height = (LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), (float) height));
                    double topMargin = getDoubleValue(item, itemFrom, "top_margin");
                    // Row 0's margin is applied outside the banner rather than between rows, so
                    // the banner itself moves down.
                    if (i == 0) {
                        firstTopMargin = DisplayScale.toScreenValue(topMargin);
                        // Before the view has params (for example before it is added to a parent),
                        // nothing is set here, and onAttachedToWindow applies firstTopMargin
                        // later.
                        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = (int) firstTopMargin;
                            requestLayout();
                        }
                    }
                    else {
                        layoutParams.topMargin = (int) DisplayScale.toScreenValue(topMargin);
                    }
                    // Center gravity centers the fixed-width bar horizontally inside the
                    // full-width banner.
                    layoutParams.gravity = Gravity.CENTER;
                }
                else {
                    // text
                    // spacing
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // setLetterSpacing takes ems, so the JSON value is used unscaled; a
                        // missing value gives 0.
                        float spacing = (float) getDoubleValue(item, itemFrom, "spacing");
                        tv.setLetterSpacing(spacing);
                    }
                    // line height
                    float line_height = (float) getDoubleValue(item, itemFrom, "line_height");
                    // The JSON value is added as raw extra pixels between lines with a multiplier
                    // of 1, and it is not passed through DisplayScale.
                    tv.setLineSpacing(line_height, 1);
                    // font size
                    double fontSize = getDoubleValue(item, itemFrom, "size");
                    // A missing or non-positive size keeps the TextView's default size. A positive
                    // size is scaled to screen pixels and applied in px.
                    if (fontSize > 0) {
                        fontSize = DisplayScale.toScreenValue(fontSize);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
                    }
                    // color
                    String color = getStringValue(item, itemFrom, "color");
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            tv.setTextColor(LegacyUtils.getIntegerFromString(color));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tv.setGravity(Gravity.CENTER);
                    // Match-parent width lets center gravity center the text across the whole
                    // banner.
                    layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    double top_margin = getDoubleValue(item, itemFrom, "top_margin");
                    if (i == 0) {
                        // If the view's params are not margin params, the ClassCastException is
                        // caught and logged. If they are null, the margin waits for
                        // onAttachedToWindow.
                        try {
                            firstTopMargin = DisplayScale.toScreenValue(top_margin);
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                            if (marginParams != null) {
                                marginParams.topMargin = (int) firstTopMargin;
                                requestLayout();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        layoutParams.topMargin = (int) (DisplayScale.toScreenValue(top_margin));
                    }

                    JSONArray style = item.optJSONArray("style");
                    // When a "style" array is present, applyStyles reads "content" from the row
                    // alone, and the "font" key and trademark splitting are not used.
                    if (style != null) {
                        applyStyles(item, tv);
                    }
                    else {
                        // text content
                        String text = getStringValue(item, itemFrom, "content");
                        String font = getStringValue(item, itemFrom, "font");
                        Typeface typeface = null;
                        if (!TextUtils.isEmpty(font)) {
                            try {
                                // Fonts come from assets/fonts/<name>. A missing asset throws,
                                // which is logged here, and the default typeface is kept.
                                typeface = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", font));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Rows containing ™ or ® are built as a horizontal row by
                        // addTrademarkText, and continue skips adding tv. If both signs appear, ™
                        // is the one split out.
                        if (text != null && (text.contains("™") || text.contains("®"))) {
                            int colorInt = LegacyUtils.getIntegerFromString(color);
                            float spacingFloat = (float) getDoubleValue(item, itemFrom, "spacing");
                            // The font size passed is the scaled pixel size, or the TextView's
                            // default size in pixels when the JSON size is not positive.
                            addTrademarkText(line_height, spacingFloat, colorInt, fontSize > 0 ? (float) fontSize : tv.getTextSize(), text, typeface, text.contains("™") ? "™" : "®", layoutParams);
                            continue;
                        }
                        else {
                            tv.setText(text);
                            if (typeface != null) {
                                tv.setTypeface(typeface);
                            }
                        }
                    }
                }
                addView(tv, layoutParams);
            }
        }

        invalidate();
    }

    /**
     * Adds one TextView for a piece of a trademark row and does nothing for a null or empty piece.
     * The ® piece is drawn as an HTML superscript in a box 1.7 times the font size tall, for
     * example 34 px for a 20 px font. Other pieces get the given typeface as a span over the whole
     * piece.
     */
    private void addSegmentView(ViewGroup parent, float line_height, float letter_spacing, int color, float fontSize, String segment, Typeface typeface) {
        if (TextUtils.isEmpty(segment)) {
            return;
        }

        TextView tv = new TextView(AppManager.getInstance().getContext());
        tv.setLineSpacing(line_height, 1);
        tv.setLetterSpacing(letter_spacing);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tv.setGravity(Gravity.CENTER);

        if ("®".equals(segment)) {
            tv.setText(Html.fromHtml("<sup>" + "®" + "</sup>"));
            parent.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (fontSize * 1.7f)));
        }
        else {
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
            SpannableStringBuilder ssb = new SpannableStringBuilder(segment);
            ssb.setSpan(typefaceSpan, 0, segment.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(ssb);
            parent.addView(tv);
        }
    }

    /**
     * Splits a row at the first occurrence of the trademark sign into before, sign and after, for
     * example "Brand™ Pro" into "Brand", "™" and " Pro". Later occurrences stay inside the
     * trailing piece. The container is added with the row's layout params before the search, so an
     * empty row still takes its place and its top margin.
     */
    private void addTrademarkText(float line_height, float letter_spacing, int color, float fontSize, String text, Typeface typeface, String trademarkChar, LayoutParams layoutParams) {
        LinearLayout line = new LinearLayout(AppManager.getInstance().getContext());
        line.setOrientation(HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        addView(line, layoutParams);

        int tmStartIndex = text.indexOf(trademarkChar);
        if (tmStartIndex < 0) {
            return;
        }

        if (tmStartIndex > 0) {
            addSegmentView(line, line_height, letter_spacing, color, fontSize, text.substring(0, tmStartIndex), typeface);
        }

        // The sign always uses the Khula-Regular.ttf asset. This call has no try block, so a
        // missing asset throws out of setBannerData.
        Typeface trademarkTypeface = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", "Khula-Regular.ttf"));
        String trademarkString = text.substring(tmStartIndex, tmStartIndex + trademarkChar.length());
        float trademarkFontSize;
        // ® is drawn at half the size, for example 40 px becomes 20 px. ™ subtracts -1 sp, which
        // makes it 1 sp larger: with a scaled density of 3, 40 px becomes 43 px.
        if ("®".equals(trademarkChar)) {
            trademarkFontSize = fontSize / 2;
        }
        else {
            trademarkFontSize = fontSize - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -1, getResources().getDisplayMetrics());
        }
        addSegmentView(line, line_height, letter_spacing, color, trademarkFontSize, trademarkString, trademarkTypeface);

        // When the sign ends the text, this piece is empty and addSegmentView adds nothing.
        addSegmentView(line, line_height, letter_spacing, color, fontSize, text.substring(tmStartIndex + trademarkChar.length()), typeface);
    }

    /**
     * Each style entry styles the range [start, start + count) of the row's content. A span is
     * applied only when start >= 0, count > 0 and a font name are all present, so color, size and
     * strikethrough without a font are ignored. For content "Now $5 $9", start 7 with count 2 and
     * type "strikethrough" strikes "$9". A bad entry, such as a range past the end or a missing
     * font asset, is logged and the remaining entries are still applied.
     */
    private void applyStyles(JSONObject item, TextView tv) {
        String content = item.optString("content");
        JSONArray styles = item.optJSONArray("style");
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        for (int i = 0; i < styles.length(); i++) {
            try {
                JSONObject styleObject = styles.getJSONObject(i);
                String type = styleObject.optString("type");
                String styleFont = styleObject.optString("font");
                // -1 marks an absent size. A positive size is scaled to screen pixels because
                // AbsoluteSizeSpan takes pixels by default.
                int fontSize = styleObject.optInt("size", -1);
                if (fontSize > 0) {
                    fontSize = (int) DisplayScale.toScreenValue(fontSize);
                }
                String styleColor = styleObject.optString("color");
                int start = styleObject.optInt("start", -1);
                int count = styleObject.optInt("count", -1);
                if (start >= 0 && count > 0 && !TextUtils.isEmpty(styleFont)) {
                    Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), String.format("fonts/%s", styleFont));
                    CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
                    ssb.setSpan(typefaceSpan, start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // color
                    if (!TextUtils.isEmpty(styleColor)) {
                        int colorInt = LegacyUtils.getIntegerFromString(styleColor);
                        ForegroundColorSpan styleColorSpan = new ForegroundColorSpan(colorInt);
                        ssb.setSpan(styleColorSpan, start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // font size
                    if (fontSize > 0) {
                        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(fontSize);
                        ssb.setSpan(spanSize, start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // strike through
                    if ("strikethrough".equals(type)) {
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        ssb.setSpan(strikethroughSpan, start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text is set once, after all spans are on the builder.
        tv.setText(ssb);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Attachment is the first point where this view reliably has params from its parent,
            // so the stored row-0 margin is written here. This overwrites any top margin the
            // parent set, with 0 if no banner data was given. Non-margin or null params are caught
            // and logged.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            layoutParams.topMargin = (int) firstTopMargin;
            requestLayout();
            invalidate();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns the key's string from the row, or from the fallback object when the row's value is
     * missing or empty. A null row gives null.
     */
    private String getStringValue(JSONObject item, JSONObject itemFrom, String key) {
        String value = null;
        if (item != null) {
            value = item.optString(key, null);
            if (TextUtils.isEmpty(value) && itemFrom != null) {
                value = itemFrom.optString(key, null);
            }
        }
        return value;
    }

    /**
     * optDouble yields NaN for a missing or non-numeric value, which then falls back to the other
     * object. A value still NaN becomes 0, so callers never see NaN; for example "size":"abc" in
     * both objects gives 0.
     */
    private double getDoubleValue(JSONObject item, JSONObject itemFrom, String key) {
        double value = 0;
        if (item != null) {
            value = item.optDouble(key);
            if (Double.isNaN(value) && itemFrom != null) {
                value = itemFrom.optDouble(key);
            }
        }
        return Double.isNaN(value) ? 0 : value;
    }
}
