/*
 * Makes two passes over the text: the first counts the digits, and the second dots each digit
 * while more than four digits remain from it onward. Spaces and other characters are copied
 * unchanged. Only what the view shows is changed; its text stays whole, and focus changes do
 * nothing.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows a card number with every digit but the last four replaced by a dot.
 */
public class CardMaskTransformation implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null) {
            return null;
        }
        int digits = 0;
        for (int i = 0; i < source.length(); i++) {
            if (Character.isDigit(source.charAt(i))) {
                digits++;
            }
        }
        StringBuilder masked = new StringBuilder(source.length());
        int seen = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // seen counts only digits, because the ++ runs only after a digit passes the test;
            // e.g. "4111 1111 1111 1234" has 16 digits, so the first 12 become dots, and four or
            // fewer digits leave none masked.
            if (Character.isDigit(c) && ++seen <= digits - 4) {
                masked.append('\u2022');
            } else {
                masked.append(c);
            }
        }
        return masked.toString();
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
