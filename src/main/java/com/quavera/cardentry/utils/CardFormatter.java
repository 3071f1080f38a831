/*
 * Static helpers on card number strings. Each one first strips non-digits through digitsOf, so
 * spaced and plain input give the same result. getCardType picks the type that formatCardNumber
 * and the length methods branch on, and isValidCardNumber applies the Luhn checksum on its own.
 */
package com.quavera.cardentry.utils;

import com.quavera.cardentry.models.Card;

/**
 * Card number rules: the type from the prefix, grouping with spaces, lengths and the Luhn check.
 */
public final class CardFormatter {

    private CardFormatter() {
    }

    /**
     * Prefixes are tried in order: 4, then 34/37, then 6011/65, then 51-55, then 2221-2720.
     * Anything else, including empty input, is INVALID.
     */
    public static Card.CardType getCardType(String number) {
        String digits = digitsOf(number);
        if (digits.startsWith("4")) {
            return Card.CardType.VISA;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return Card.CardType.AMEX;
        }
        if (digits.startsWith("6011") || digits.startsWith("65")) {
            return Card.CardType.DISCOVER;
        }
        if (digits.length() >= 2) {
            int prefix = Integer.parseInt(digits.substring(0, 2));
            if (prefix >= 51 && prefix <= 55) {
                return Card.CardType.MASTERCARD;
            }
            // For example, "2500": 25 is outside 51-55, but 2500 lies in 2221-2720, so it gets the
            // same type as 51-55.
            if (digits.length() >= 4) {
                int prefix4 = Integer.parseInt(digits.substring(0, 4));
                if (prefix4 >= 2221 && prefix4 <= 2720) {
                    return Card.CardType.MASTERCARD;
                }
            }
        }
        return Card.CardType.INVALID;
    }

    /**
     * Groups the digits 4-6-5 for AMEX and 4-4-4-4 otherwise, cut at the type's length.
     */
    public static String formatCardNumber(String number, Card.CardType type) {
        String digits = digitsOf(number);
        // The spaces are taken off the formatted length: 17-2 = 15 digits for the 4-6-5 type and
        // 19-3 = 16 otherwise, and any extra digits are cut.
        int max = getCardNumberLength(type) - (type == Card.CardType.AMEX ? 2 : 3);
        if (digits.length() > max) {
            digits = digits.substring(0, max);
        }
        int[] groups = type == Card.CardType.AMEX ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4};
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int group : groups) {
            // The loop stops after the last partial group, so "41111" gives "4111 1" with no
            // trailing space.
            if (pos >= digits.length()) {
                break;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            int end = Math.min(digits.length(), pos + group);
            sb.append(digits, pos, end);
            pos = end;
        }
        return sb.toString();
    }

    /**
     * The length of the formatted number, spaces included.
     */
    public static int getCardNumberLength(Card.CardType type) {
        return type == Card.CardType.AMEX ? 17 : 19;
    }

    public static int getSecurityCodeLength(Card.CardType type) {
        return type == Card.CardType.AMEX ? 4 : 3;
    }

    public static boolean isValidCardNumber(String number) {
        String digits = digitsOf(number);
        if (digits.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // In the Luhn check, every second digit from the right is doubled, and 9 is taken off when
        // the result is over 9. For example, "59" gives 9 + (10-9) = 10, which is valid.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    private static String digitsOf(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
