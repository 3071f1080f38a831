/*
 * A Button that shows its text with each space-separated word capitalized, unless capWords is off.
 * setText rewrites every text it is given through capitalizeWords, and while the flag is on,
 * onDraw feeds the current text back through setText after each draw. The constructors that take
 * attributes read the flag from the capWords styled attribute, defaulting to true.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class TextCapWordsButton extends AppCompatButton {
    /**
     * Left false by the one-argument constructor. It is also still false while the superclass
     * constructor runs, so text set there is stored unchanged until onDraw re-applies it.
     */
    private boolean capWords;

    public TextCapWordsButton(Context context) {
        super(context);
    }

    public TextCapWordsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.StyleableIds.TextCapWordsButton, 0, 0);
        capWords = a.getBoolean(AppResources.StyleableIds.TextCapWordsButton_capWords, true);
        a.recycle();
    }

    public TextCapWordsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.StyleableIds.TextCapWordsButton, defStyle, 0);
        capWords = a.getBoolean(AppResources.StyleableIds.TextCapWordsButton_capWords, true);
        a.recycle();
    }

    public void setTextCapWords(boolean capWords) {
        this.capWords = capWords;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Re-applying on every draw also picks up text that was stored while capWords was false.
        if (capWords) {
            this.setText(getText());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (capWords) {
            // Null or empty text becomes "". When capitalizeWords fails and returns null, the
            // original text is shown as given.
            String val = capitalizeWords(TextUtils.isEmpty(text) ? "" : text.toString());
            super.setText(val == null ? text.toString() : val, type);
        } else {
            super.setText(text, type);
        }
    }

    /**
     * Null in gives null, "" gives "", and a single character is upper-cased; longer strings are
     * handled word by word.
     */
    private static String capitalizeWords(String str) {
        if (str == null) {
            return null;
        }

        try {
            if ("".equals(str)) {
                return "";
            }

            if (str.length() == 1) {
                return str.toUpperCase();
            }

            String words = str;
            // Splitting on single spaces yields empty pieces for repeated spaces, and these come
            // back out empty, so "hello  WORLD" becomes "Hello  World". Leading and trailing
            // spaces are lost to the final trim.
            String[] split = words.split(" ");
            StringBuilder builder = new StringBuilder();

            for (String s : split) {
                // A word that equals the configured uncapitalized word, ignoring case, is kept
                // exactly as typed; the resource is looked up again for each word.
                if (s.equalsIgnoreCase(ResourceUtils.getString(AppResources.StringIds.uncapitalizedWord))) {
                    builder.append(s);
                } else if (s.length() > 1) {
                    builder.append(s.substring(0, 1).toUpperCase());
                    builder.append(s.substring(1).toLowerCase());
                } else {
                    builder.append(s.toUpperCase());
                }
                builder.append(" ");
            }
            return builder.toString().trim();
        } catch(Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
