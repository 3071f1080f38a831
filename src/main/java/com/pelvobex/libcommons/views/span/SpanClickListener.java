package com.pelvobex.libcommons.views.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text that keeps the text's own colour, underlined.
 */
public abstract class SpanClickListener extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
