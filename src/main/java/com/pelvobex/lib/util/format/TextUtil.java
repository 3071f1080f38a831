/*
 * String and styled-text helpers for display. Currency formatting passes whole cents through
 * formatCents, which builds the sign, dollars and optional two-digit cents, and the formatDollars
 * variants add the "$". The Spannable builders join labels, titles and body text into one styled
 * sequence, taking colors and strings from ResourceUtils and AppResources. The remaining helpers
 * are small checks and splits on plain strings.
 */
package com.pelvobex.lib.util.format;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Patterns;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.util.span.SpanHelper;

import java.util.List;

@SuppressWarnings("all")
public class TextUtil {

    /**
     * Replaces escaped newline sequences with real newlines.
     */
    public static String unescapeNewlines(String text) {
        // Null and empty input is returned unchanged; the replaced target is the two-character
        // sequence backslash followed by n.
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("\\n", "\n");
        }
        return text;
    }

    public static boolean hasText(String text) {
        // Only space characters are stripped, so a string holding just tabs or newlines still
        // counts as text.
        text = text.replaceAll(" ", "");
        return !text.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String formatDollars(int cents) {
        return "$" + formatCents(cents, true);
    }

    public static String formatDollarsOptionalCents(int cents, boolean keepZeroCents) {
        if (keepZeroCents) {
            return formatDollars(cents);
        } else {
            return "$" + formatCents(cents, false);
        }
    }

    public static String formatCents(int cents, boolean keepZeroCents) {
        // Worked example: -1234 gives sign "-", dollars abs(-12) = 12 and cents abs(-34) = 34,
        // which yields "-12.34". Taking abs of each part keeps the minus sign out of the digits.
        String sign = cents < 0 ? "-" : "";
        int dollars = Math.abs(cents / 100);
        String centsString;

        int extraChange = Math.abs(cents % 100);

        // With keepZeroCents false, 300 becomes "3", while 305 still becomes "3.05".
        if (extraChange == 0 && !keepZeroCents) {
            centsString = "";
        } else {
            // Pad the cents to two digits.
            centsString = String.valueOf(extraChange);
            if (centsString.length() == 1) {
                centsString = "0" + centsString;
            }
            centsString = "." + centsString;
        }

        return sign + dollars + centsString;
    }

    public static Spanned buildStyledText(String label, boolean bold, CharSequence value, boolean addSpace, boolean appendValue) {
        if (label != null && value != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(label);
            // The position is taken before the optional space, so the bold span covers only the
            // label, never the space or the value.
            int position = builder.length();
            if (addSpace) {
                builder.append(" ");
            }
            // When appendValue is false only the label (and the optional space) is returned, but
            // value must still be non-null to avoid the empty result.
            if (appendValue) {
                builder.append(value);
            }
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, position, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return builder;
        } else {
            return new SpannableStringBuilder("");
        }
    }

    public static SpannableStringBuilder buildTitleTextList(Context context, List<PageContent> content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int themeColor = ResourceUtils.getThemeColor(context);
        int  textColor = ResourceUtils.getColor(AppResources.Color2.body_text);

        for (PageContent pageContent : content) {
            String title = pageContent.getTitle();
            SpannableString titleSpanString = new SpannableString(title);
            SpanHelper.applyColor(titleSpanString, themeColor);
            SpanHelper.setTitleStyle(titleSpanString);
            SpanHelper.setRelativeSize(titleSpanString, 1.2F);
            // Each title is themed, styled and enlarged by 1.2x, then followed by a blank line;
            // every body block is followed by one too, so the result ends with "\n\n".
            builder.append(titleSpanString).append("\n\n");

            String textBlock = pageContent.getText();
            SpannableString contentString = new SpannableString(textBlock);
            SpanHelper.applyColor(contentString, textColor);

            builder.append(contentString).append("\n\n");
        }

        return builder;
    }

    public static int countLines(String str){
        // split drops trailing empty strings, so "a\n" counts 1 line and "" also counts 1.
        String[] lines = str.split("\r\n|\r|\n");
        return  lines.length;
    }

    public static String buildTextBlock(List<String> textBlockList) {
        StringBuilder builder = new StringBuilder();
        // The header string comes first with no separator, and each entry, including the last,
        // ends with a newline.
        builder.append(ResourceUtils.getString(AppResources.StringIds.text_block_header));
        for (String textBlock: textBlockList) {
            builder.append(textBlock).append("\n");
        }

        return builder.toString();
    }

    public static String[] splitWhitespace(String string) {
        // Leading whitespace yields an empty first element: " a b" splits into "", "a" and "b".
        return string.split("\\s+");
    }
}
