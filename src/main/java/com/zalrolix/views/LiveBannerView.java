/*
 * Builds a vertical stack of banner rows from a JSON layout description. bindLayout picks the
 * array for the device class and clears the old children. Each object in the array becomes either
 * a colored bar ("line" type) or a centered text block, which may be split into separately styled
 * parts by character range. Style values come from the row or part object first, then from the
 * row's layout object, and missing numbers read as zero. The first row's top margin is not given
 * to the row; it is stored in topMargin and applied to this view's own layout params, both while
 * binding text rows and again in onAttachedToWindow.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveBannerView extends LinearLayout {
    /**
     * bindLayout sets both to the same array, so each row's lineObj and layoutObj are the same
     * object.
     */
    private JSONArray activeLayout, deviceLayout;
    /**
     * Scaled top margin of the first row, applied to this view's own margin rather than to a
     * child.
     */
    private double topMargin = 0;

    public enum LayoutMode {
        PUZZLE, EASEL, ANIMATION
    }

    private LayoutMode layoutMode = LayoutMode.EASEL;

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
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Picks "ipad", "s8" or "normal" by device class. A missing key yields no rows, and a null
     * layout keeps the previously chosen array, which is then rebuilt.
     */
    public void bindLayout(JSONObject layout) {
        try {
            if (layout != null) {
                switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                    case PAD_3x4:
                        deviceLayout = layout.optJSONArray("ipad");
                        break;
                    case PHONE_1x2:
                        deviceLayout = layout.optJSONArray("s8");
                        break;
                    default:
                        deviceLayout = layout.optJSONArray("normal");
                        break;
                }
            }
            activeLayout = deviceLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing first lets repeated calls replace the rows instead of stacking more.
        removeAllViews();
        int dataLen = activeLayout != null ? activeLayout.length() : 0;
        for (int i = 0; i < dataLen; ++i) {
            JSONObject lineObj = null, layoutObj = null;
            if (activeLayout != null && activeLayout.length() > i) {
                lineObj = activeLayout.optJSONObject(i);
            }
            if (deviceLayout != null && deviceLayout.length() > i) {
                layoutObj = deviceLayout.optJSONObject(i);
            }

            // Entries that are not objects are skipped.
            if (lineObj != null) {
                // Any other type, including none, is rendered as text.
                if ("line".equalsIgnoreCase(lineObj.optString("type"))) {
                    TextView line = new TextView(getContext());
                    // The bar shows nothing but its background color.
                    line.setText(null);

                    String color = getStringValue(lineObj, layoutObj, "color");
                    // If the color cannot be parsed, the bar stays without a background and the
                    // error is only logged.
                    try {
                        int intColor = LegacyUtils.getIntegerFromString(color);
                        line.setBackgroundColor(intColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
                    // Width goes through DesignScale while height is taken as dp, so a height of 2
                    // becomes 2dp in pixels.
                    lp.width = (int) DesignScale.scaleValue(getDoubleValue(lineObj, layoutObj, "width"));
                    double height = getDoubleValue(lineObj, layoutObj, "height");
                    lp.height = LegacyUtils.dpToPixels(AppState.getApplication(), (float) height);
                    double topMarginPart = getDoubleValue(lineObj, layoutObj, "top_margin");
                    topMarginPart = DesignScale.scaleValue(topMarginPart);
                    // The first row's margin is only stored here; it reaches the view's params in
                    // onAttachedToWindow.
                    if (i == 0) {
                        topMargin = topMarginPart;
                    } else {
                        lp.topMargin = (int) topMarginPart;
                    }
                    lp.gravity = Gravity.CENTER;

                    addView(line, lp);
                } else {
                    String text = getStringValue(lineObj, layoutObj, "content");
                    FrameLayout textLayout = new FrameLayout(getContext());

                    JSONArray parts = lineObj.optJSONArray("parts");
                    // Parts are laid out side by side in a horizontal row centered in the frame.
                    if (parts != null && parts.length() > 0) {
                        LinearLayout lineLayout = new LinearLayout(getContext());
                        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                        textLayout.addView(lineLayout);
                        ((FrameLayout.LayoutParams) lineLayout.getLayoutParams()).gravity = Gravity.CENTER;

                        for (int j = 0; j < parts.length(); ++j) {
                            try {
                                // Each part is a slice of content: with content "Big Sale Today",
                                // a range starting at 4 with length 4 gives "Sale". Every part
                                // except the last gets a trailing space.
                                int offset = parts.getJSONObject(j).optJSONObject("text_range").optInt("start");
                                String part = text.substring(offset, offset +
                                        parts.getJSONObject(j).optJSONObject("text_range").optInt("length"));
                                if (j < parts.length() - 1) {
                                    part += " ";
                                }
                                // The part object supplies the styles, with the row's layout
                                // object as fallback.
                                addTextPart(lineLayout, parts.getJSONObject(j), layoutObj, part);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        addTextPart(textLayout, lineObj, layoutObj, text);
                    }

                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    // For later text rows this raw value is used as pixels, without DesignScale.
                    double topMarginPart = getDoubleValue(lineObj, layoutObj, "top_margin");
                    if (i == 0) {
                        try {
                            topMargin = DesignScale.scaleValue(topMarginPart);
                            // Before this view has params from a parent the block does nothing,
                            // and the stored value is applied later on attach.
                            ViewGroup.MarginLayoutParams parentLP = (MarginLayoutParams) getLayoutParams();
                            if (parentLP != null) {
                                parentLP.topMargin = (int) topMargin;
                                requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        lp.topMargin = (int) topMarginPart;
                    }
                    lp.gravity = Gravity.CENTER;

                    addView(textLayout, lp);
                }
            }
        }
        invalidate();
    }

    /**
     * Creates one centered TextView whose style keys are read from part, falling back to global.
     */
    private void addTextPart(ViewGroup parent, JSONObject part, JSONObject global,
                             String textContent) {
        TextView tv = new TextView(getContext());
        tv.setText(textContent);

        String fontName = getStringValue(part, global, "font");
        if (!TextUtils.isEmpty(fontName)) {
            Typeface tf = null;
            try {
                // Fonts load from the assets "fonts" folder by name, and a failed load keeps the
                // default typeface.
                tf = Typeface.createFromAsset(getResources().getAssets(),
                        String.format("fonts/%s", fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tf != null) {
                tv.setTypeface(tf);
            }
        }

        // Letter spacing is in ems, and line_height is added as extra pixels between lines with
        // multiplier 1.
        tv.setLetterSpacing((float) getDoubleValue(part, global, "spacing"));
        tv.setLineSpacing((float) getDoubleValue(part, global, "line_height"), 1f);

        {
            double size = getDoubleValue(part, global, "size");
            // A missing or non-positive size keeps the TextView's default size; otherwise the
            // scaled value is applied in raw pixels.
            if (size > 0)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (float) DesignScale.scaleValue(size));
        }
        String color = getStringValue(part, global, "color");
        if (!TextUtils.isEmpty(color)) {
            try {
                int intColor = LegacyUtils.getIntegerFromString(color);
                tv.setTextColor(intColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv.setGravity(Gravity.CENTER);

        // Runs after styling but before the view is added, and passes the raw color string, which
        // may be null.
        onTextViewConfigured(tv, textContent, color);

        parent.addView(tv);
    }

    protected void onTextViewConfigured(TextView tv, String textContent, String color) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.topMargin = (int) topMargin;
            requestLayout();
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * A null part returns null even when global has the key, and an empty value in part falls back
     * to global.
     */
    private String getStringValue(JSONObject part, JSONObject global, String key) {
        String text = null;
        if (part != null) {
            text = part.optString(key, null);
            if (TextUtils.isEmpty(text) && global != null) {
                text = global.optString(key, null);
            }
        }
        return text;
    }

    /**
     * optDouble gives NaN for a missing or non-numeric value, so a NaN left after the fallback
     * becomes 0, as does a null part.
     */
    private double getDoubleValue(JSONObject part, JSONObject global, String key) {
        double r = 0.0;
        if (part != null) {
            r = part.optDouble(key);
            if (Double.isNaN(r) && global != null) {
                r = global.optDouble(key);
            }
        }
        if (!Double.isNaN(r)) {
            return r;
        } else return 0;
    }
}
