package com.pelvobex.lib.util.lang;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelvobex.lib.model.settings.StaticPageParagraph;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.util.span.SpanHelper;

import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Joins the non-empty strings with ", ".
     */
    public static String toCommaDelimitedString(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(string);
            }
        }
        return builder.toString();
    }

    /**
     * Whether the text holds digits only (at least one).
     */
    public static boolean isWholePositiveNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * The paragraphs of a static page as one text: each title in the theme colour, then its text,
     * each followed by a blank line.
     */
    public static SpannableStringBuilder getStaticPageBuilder(Context context, List<StaticPageParagraph> paragraphs) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (StaticPageParagraph paragraph : paragraphs) {
            SpannableString title = new SpannableString(paragraph.getTitle());
            SpanHelper.applyColor(title, ResourceUtils.getThemeColor(context));
            SpanHelper.setTitleStyle(title);
            builder.append(title).append("\n\n").append(paragraph.getText()).append("\n\n");
        }
        return builder;
    }
}
