/*
 * Adds color and click spans to text, locating the target by its first occurrence.
 * setClickableSpan builds a SpannableString, attaches a click span and then, through setColorSpan,
 * a color span over the same range. It then wires the TextView so taps reach OnSpanClickListener.
 */
package com.pelvobex.lib.util.lang;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableUtil
{
    public static void setColorSpan(Spannable dataToBeSpanned, String toMatchText, int color)
    {
        if(!TextUtils.isEmpty(toMatchText))
        {
            // Only the first occurrence is colored: in "Pay 5 of 5", matching "5" spans indexes 4
            // to 5. A missing match gives -1, and nothing is set.
            final int startIndex = dataToBeSpanned.toString().indexOf(toMatchText);
            int endIndex = startIndex + toMatchText.length();

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            if (startIndex >= 0)
            {
                // INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at
                // its end.
                dataToBeSpanned.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void setColorSpan(Spannable dataToBeSpanned, int color)
    {
        // Passing the whole text makes the match start at 0, so everything is colored; empty text
        // is left alone.
        setColorSpan(dataToBeSpanned, dataToBeSpanned.toString(), color);
    }


    public static void setClickableSpan(
      final TextView txtView,
      final String originalText,
      final String toMatchText,
      int color,
      final OnSpanClickListener listener
    )
    {
        if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(toMatchText))
        {
            final SpannableString dataToBeSpanned = new SpannableString(originalText);
            final int startIndex = dataToBeSpanned.toString().indexOf(toMatchText);
            int endIndex = startIndex + toMatchText.length();
            ClickableSpan clickableSpan = new ClickableSpan()
            {
                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.onSpanClicked();
                    }
                }
            };

            if (startIndex >= 0)
            {
                dataToBeSpanned.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            setColorSpan(dataToBeSpanned, toMatchText, color);
            // LinkMovementMethod routes touches to the ClickableSpan; without it onClick never
            // fires.
            txtView.setMovementMethod(LinkMovementMethod.getInstance());
            txtView.setText(dataToBeSpanned);
        }
    }

    /**
     * Inner rather than static, so creating one needs a SpannableUtil instance; its clicks do
     * nothing.
     */
    public class NoUnderlineClickableSpan extends ClickableSpan
    {
        @Override
        public void onClick(View view)
        {
            // Empty implementation
        }
    }

    public interface OnSpanClickListener
    {
        public void onSpanClicked();
    }
}
