/*
 * A button that, when capWords is on, rewrites its text in title case. Each space-separated word
 * gets an upper-case first letter and a lower-case rest, except words matching a string resource,
 * which are kept as written. The two attribute constructors read capWords from the
 * TextCapWordsButton styleable and default it to true. The context-only constructor leaves it
 * false. setText does the formatting, and onDraw sends the current text back through it after each
 * draw.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

/**
 * A custom AppCompatButton that handles title-capitalization for the view's text (when applicable)
 */
public class TextCapWordsButton extends AppCompatButton {

    private boolean capWords;

    public TextCapWordsButton(Context context) {
        super(context);
    }

    public TextCapWordsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AppResources.StyleableRes.TextCapWordsButton,
                0, 0);

        // Defaults to true when the layout does not set the attribute.
        capWords = a.getBoolean(AppResources.StyleableRes.TextCapWordsButton_capWords, true);
        a.recycle();
    }

    public TextCapWordsButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AppResources.StyleableRes.TextCapWordsButton,
                defStyle, 0);

        capWords = a.getBoolean(AppResources.StyleableRes.TextCapWordsButton_capWords, true);
        a.recycle();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (capWords) {
            // Routing the shown text back through the overridden setText re-applies title case to
            // whatever text is displayed.
            setText(getText());
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (capWords) {
            String formattedTitle;
            // Null or empty text is turned into "", which formats to "".
            formattedTitle = toTitleCase(TextUtils.isEmpty(text) ? "" : text.toString());
            // If formatting threw, toTitleCase returns null, and the unformatted text is shown
            // instead.
            super.setText(formattedTitle == null ? text.toString() : formattedTitle, type);
        } else {
            super.setText(text, type);
        }
    }

    private static String toTitleCase(final String title) {
        if (title == null) {
            return null;
        }

        try {
            if ("".equals(title)) {
                return "";
            } else if (title.length() == 1) {
                return title.toUpperCase();
            } else {
                final StringBuilder stringBuilder = new StringBuilder();
                // Splitting on single spaces turns runs of spaces into empty words. Each empty
                // word is appended followed by a space, so runs inside the text survive, while the
                // final trim removes leading and trailing spaces. Example: "hELLO  wORLD" becomes
                // "Hello  World".
                final String[] wordArray = title.split(" ");
                for (final String word : wordArray) {
                    // words matching this resource are kept exactly as written
                    if (word.equalsIgnoreCase(ResourceHelper.getString(AppResources.Strings.title_case_exception))) {
                        stringBuilder.append(word);
                    } else if (word.length() > 1) {
                        stringBuilder.append(word.substring(0, 1).toUpperCase());
                        stringBuilder.append(word.substring(1).toLowerCase());
                    } else {
                        stringBuilder.append(word.toUpperCase());
                    }
                    stringBuilder.append(" ");
                }
                final String result = stringBuilder.toString();
                return result.trim();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was thrown above.
        return null;
    }
}
