/*
 * Text helpers: prices formatted from integer cents, an email check, a spanned title and body
 * list, width-based line wrapping, and small search and split utilities. wrapText splits text into
 * words, breaks any word that is too wide with splitWordToWidth, and passes each piece to
 * appendWrapped. appendWrapped grows the current line and moves it to the result once it would
 * reach maxWidth.
 */
package com.pelvobex.cardslib.util.text;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.util.span.SpanHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Convert \n in 'text' to newline
     */
    public static String replaceEscapedNewlines(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text.replace("\\n", "\n");
        }
        return text;
    }

    /**
     * Only spaces are removed, so tabs or newlines count as content. A null argument throws.
     */
    public static boolean isNotBlank(String textAddressLine1) {
        String trimmed = textAddressLine1.replaceAll(" ", "");
        return !trimmed.isEmpty();
    }

    /**
     * The whole string must match Android's EMAIL_ADDRESS pattern, and a null target throws.
     */
    public static boolean isValidEmail(String target) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return emailPattern.matcher(target).matches();
    }


    @Deprecated
    public static String formatCents(int cents) {
        boolean suffixPence = false;
        return PriceFormatter.formatDollars(cents, suffixPence);
    }

    @Deprecated
    public static String formatCentsFixed(int priceInCents) {
        // Passes false, so the result is the plain "whole.cents" form, for example 1234 gives
        // "12.34".
        boolean fixedDecimalPlaces = false;
        return formatCentsOptional(priceInCents, fixedDecimalPlaces);
    }

    @Deprecated
    public static String formatCentsOptional(int priceInCents, boolean fixedDecimalPlaces) {
        // For example, 1205 gives whole part 12 and fractional part "5", which is padded to "05",
        // giving "12.05".
        int wholePart = priceInCents / 100;
        String fractionalPart = "" + (priceInCents % 100);
        fractionalPart = fractionalPart.length() == 1 ? "0" + fractionalPart : fractionalPart;

        StringBuilder decimal = new StringBuilder().append(wholePart).append(".").append(fractionalPart);
        if (fixedDecimalPlaces) {
            try {
                double result = Double.parseDouble(decimal.toString());
                // For example, 123456 gives "1,234.56". The pattern has no digit forced before the
                // point, so 50 gives ".50".
                DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
                return decimalFormat.format(result);
            } catch (Exception e) {
                Log.e("StringUtil", e.getMessage());
            }
        }
        return decimal.toString();
    }


    @Deprecated
    public static String formatCentsLegacy(int priceInCents) {
        return PriceFormatter.formatPence(priceInCents);
    }

    /**
     * Digits after the point are cut, not rounded: "12.5" becomes "1250". Empty or
     * unparsable input returns null.
     */
    public static String centsFromString(String value) {
        String cents = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                Double parsed = Double.parseDouble(value);
                // Going through Double.toString keeps the short decimal form. For example,
                // "12.345" becomes 1234.5 and then rounds down to "1234", where building from the
                // raw double would use its full binary expansion.
                cents = new BigDecimal(parsed.toString()).movePointRight(2)
                        .setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
            } catch (NumberFormatException nfe) {
                // Ignore and just return null
            }
        }
        return cents;
    }



    /**
     * Each item adds its title in the theme color and its text in the body color, and each is
     * followed by a blank line, so a non-empty result ends with "\n\n".
     */
    public static SpannableStringBuilder buildSpannedList(Context context, List<PageContent> contents) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int themeColor = ResourceHelper.getThemeColor(context);
        int textColor = ResourceHelper.getColor(AppResources.Colors.bodyText);

        for (PageContent pageContent : contents) {
            SpannableString title = new SpannableString(pageContent.getTitle());
            SpanHelper.applyColor(title, themeColor);
            sb.append(title).append("\n\n");

            SpannableString text = new SpannableString(pageContent.getText());
            SpanHelper.applyColor(text, textColor);
            sb.append(text).append("\n\n");
        }

        return sb;
    }

    public static List<String> wrapText(String text, float maxWidth, Paint paint) {
        List<String> lines = new ArrayList<>();
        List<String> line = new ArrayList<>();

        // Splitting on single whitespace characters turns consecutive spaces into empty words,
        // which are still added and show up as extra spaces in the joined line.
        String[] words = text.split("\\s");
        for (String word : words) {
            float width = paint.measureText(word);
            // A word exactly as wide as maxWidth goes to splitWordToWidth, which returns it whole
            // because its own check uses <=.
            if (width < maxWidth) {
                appendWrapped(maxWidth, paint, lines, line, word);
            } else {

                List<String> subWords = splitWordToWidth(word, maxWidth, paint);
                for (String subWord : subWords) {
                    appendWrapped(maxWidth, paint, lines, line, subWord);
                }

            }
        }
        if (!line.isEmpty()) {
            lines.add(TextUtils.join(" ", line));
        }
        return lines;
    }

    private static List<String> splitWordToWidth(String text, float maxWidth, Paint paint) {
        if (TextUtils.isEmpty(text) || paint.measureText(text) <= maxWidth) {
            return Arrays.asList(text);
        }
        final List<String> subWords = new ArrayList<>();

        // i is the end of the piece being tested and j is its start. When text from j to i reaches
        // maxWidth, the piece ends one character earlier and the next piece starts at that
        // character. For example, with 10px characters and maxWidth 25, "abcdef" gives "ab", "cd"
        // and "ef".
        for (int i=1,j=0;i<=text.length();i++) {
            if (paint.measureText(text.substring(j, i)) >= maxWidth) {
                subWords.add(text.substring(j, i - 1));
                j=i-1;
            }

            if (i == text.length()) {
                subWords.add(text.substring(j, i));
            }
        }

        return subWords;
    }

    /**
     * The word is added first so the whole line can be measured. If that reaches maxWidth, the
     * word is taken back, the line without it is moved to lines, and the word starts the next
     * line.
     */
    private static void appendWrapped(float maxWidth, Paint paint, List<String> lines,
                                      List<String> line, String word) {
        line.add(word);
        float width;
        width = paint.measureText(TextUtils.join(" ", line));
        if (width >= maxWidth) {
            line.remove(line.size() - 1);
            lines.add(TextUtils.join(" ", line));
            line.clear();
            line.add(word);
        }
    }

    /**
     * A null value throws, while null entries in values simply do not match.
     */
    public static boolean equalsAnyIgnoreCase(String value, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (value.equalsIgnoreCase(values[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * nth is 1-based, and nth of 1 or less returns the first match. For example,
     * indexOfNth("a,b,c", ",", 2) finds 1 first, then searches from 2 and returns 3. Each search
     * resumes one character after the last match, so matches may overlap.
     */
    public static int indexOfNth(String str, String value, int nth) {
        int offset = str.indexOf(value);
        for (int i = 1; i < nth; i++) {
            if (offset == -1) {
                return -1;
            }
            offset = str.indexOf(value, offset + 1);
        }
        return offset;
    }

    public static int countLines(String message) {
        // split drops trailing empty strings, so "a\nb\n" counts 2 and an empty string counts 1.
        return message.split("\r\n|\r|\n").length;
    }

    /**
     * Starts with the listHeader resource string, then adds each item followed by a newline.
     */
    public static String joinLines(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ResourceHelper.getString(AppResources.Strings.listHeader));
        for (String string : list) {
            stringBuilder.append(string).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Split a string by splitting on one or more occurrences of whitespace.
     * @param text the string to split
     * @return An array of text items that were separated by whitespace.
     */
    public static String[] splitWhitespace(String text) {
        return text.split("\\s+");
    }

    public static String formatUsd(int priceInCents) {
        return NumberFormat.getCurrencyInstance(Locale.US).format(priceInCents / 100f);  // $13.00
    }
    /**
     * Divides as a float, then formats with UK currency symbols and grouping.
     */
    public static String formatGbp(int priceInCents) {
        String priceInPounds = NumberFormat.getCurrencyInstance(Locale.UK).format(priceInCents / 100f);
        return priceInPounds;
    }


    @Deprecated
    public static String formatCentsDecimal(int priceInCents, boolean alwaysShowZeroCents) {
        // For example, 1205 gives "12.05", and 1200 gives "12", or "12.00" when
        // alwaysShowZeroCents is set. A one-digit remainder gets a leading "0".
        boolean wholePound = (priceInCents%100) == 0;
        int pounds = priceInCents/100;
        String pence =  (alwaysShowZeroCents || !wholePound)? "."+String.valueOf((String.valueOf(priceInCents%100).length() == 1)? "0":"")+String.valueOf(priceInCents%100) :"";
        String priceInStringPounds = pounds + pence;
        return priceInStringPounds;
    }
    /**
     * value1 is rounded half-up to two decimals before multiplying, and intValue truncates the
     * product. For example, 1.999 and 100 give 2.00 × 100 = 200.
     */
    public static int multiplyToCents(double value1, double value2) {
        BigDecimal big = new BigDecimal(value1);
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
        return big.multiply(new BigDecimal(value2)).intValue();
    }
}
