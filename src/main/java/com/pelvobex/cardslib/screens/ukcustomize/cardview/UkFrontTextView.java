/*
 * Provides the text field for the front of a card. It starts with the appearance's placeholder
 * text, clears it on focus, and is sized and placed from the scaled appearance box. A TextWatcher
 * rejects any edit that goes past the line count, or for a single line past the layout width, and
 * restores the previous text with a shake. Edits that pass have their non-ASCII runs shrunk to
 * 80%. onTextCancelled trims the last characters and shrinks the font until the text fits, and the
 * commit, ready and injectDependencies hooks do nothing here.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.AsciiUtils;
import com.pelvobex.cardslib.util.text.FontUtil;

import java.util.List;

/**
 * UkTextView used for the text on the front of a UK card.
 */
public class UkFrontTextView extends UkTextView {
    public UkFrontTextView(Context context, TextAppearance textAppearance, int index) {
        super(context, textAppearance, index);
        // With the wrapper removed, this view is laid out directly in its parent, using the layout
        // params that applyAppearance sets.
        removeWrapper();
        lineLimit = textAppearance.getNumberOfLines();
        //Modify behavior
        setupTouchListeners(textAppearance.getNumberOfLines());
        //Set font
        setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), textAppearance.getFont()));
        //Create the initial text
        replacementText = textAppearance.getReplacementText();
        // The placeholder is also passed to the focus handler, so only text equal to it is
        // cleared.
        attachFocusHandler(replacementText);

        setText(textAppearance.getReplacementText());
    }

    public String getCorrectMessage(){
        return getText().toString();
    }

    /**
     * ***************************************************************
     * Instance
     * ***************************************************************
     */
    private int lineLimit;
    private String replacementText;
    private TextWatcher textWatcher;


    /**
     * Only gaining focus acts, so losing focus with an empty field does not bring the placeholder
     * back.
     */
    private void attachFocusHandler(final String compare ) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    clearIfPlaceholder(compare );
                }
            }
        });
    }

    @Override
    protected void applyAppearance(TextAppearance appearance) {
        // Size and position both scale by getSnapiScaleFactor, and x is also moved left by
        // front_text_offset_x. For example, a factor of 0.5 turns a width of 600 into 300 px. The
        // unscaled width and height are kept for isWidthExceeded.
        int cardViewWidth = (int)(appearance.getWidth() * getSnapiScaleFactor());
        int cardViewHeight = (int)(appearance.getHeight() * getSnapiScaleFactor());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardViewWidth, cardViewHeight);
        setLayoutParams(params);
        float positionX = appearance.getPositionX() * getSnapiScaleFactor()- ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.front_text_offset_x);
        setX(positionX);
        float positionY = appearance.getPositionY() * getSnapiScaleFactor();
        setY(positionY);

        appearanceWidth = appearance.getWidth();
        appearanceHeight = appearance.getHeight();
    }

    private void clearIfPlaceholder(String compare){
        //check if it's the placeholder message, delete it
        if(getText().toString().equalsIgnoreCase(compare)){
            setText("");
        }
    }

    private void setupTouchListeners(final int maxLines) {
        textWatcher = new TextWatcher() {
            private int previousSelection = 0;
            private int newSelection;
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
                previousSelection = start + count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newSelection = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before its own setText calls, so they don't call it
                // again, and it adds itself back at the end.
                removeTextChangedListener(this);
                // The height check compares the line count with maxLines. The width check applies
                // only when maxLines is 1, and compares the paint's measured text width with the
                // layout width.
                boolean isHeightExceeded = getLineCount() > maxLines ? true : false;
                boolean isWidthExceeded = (maxLines == 1 ? UkFrontTextView.this.getPaint().measureText(UkFrontTextView.this.getText().toString()) > UkFrontTextView.this.getLayoutParams().width : false);
                if (isHeightExceeded || isWidthExceeded) {
                    // Restores the text from before the edit, with the caret at start plus count,
                    // which is the end of the replaced range in the old text.
                    setText(previousText);
                    setSelection(previousSelection);
                    DeviceUtils.shakeView(getContext(), UkFrontTextView.this);
                }else if (AsciiUtils.containsNonAscii(s.toString())) {
                    // Each range is read as an inclusive start and end pair, so end + 1 becomes
                    // the span's exclusive end. For example, {3,4} spans indexes 3 to 5.
                    List ranges = AsciiUtils.findNonAsciiRanges(s.toString());
                    String currentText = getText().toString();
                    SpannableString newText = new SpannableString(currentText);
                    for (Object range : ranges) {
                        int[] arr = (int[]) range;
                        newText.setSpan(new RelativeSizeSpan(0.8f), arr[0], arr[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    setText(newText);
                    // The caret goes to the end of the inserted text, start plus count from
                    // onTextChanged.
                    setSelection(newSelection);
                }
                addTextChangedListener(this);
            }
        };

        // The tag holds the watcher attached by an earlier setup, which is removed first so that
        // only one watcher stays attached before the tag is replaced.
        if(getTag() != null){
            removeTextChangedListener((TextWatcher) getTag());
        }

        setTag(textWatcher);
        addTextChangedListener(textWatcher);
    }

    @Override
    public void applyFontSize(String fontPath, float size) {
        setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), fontPath));
        setCurrentFont(fontPath);
        scaleFactor = size;
    }

    @Override
    public void onTextCancelled() {
        // The watcher is detached during trimming, so its rejection logic cannot undo the cuts.
        removeTextChangedListener(textWatcher);

        // Drops the last character one at a time until the measured width divided by the scale is
        // below appearanceWidth, or the text is empty. For example, with scale 0.5 and
        // appearanceWidth 200, it stops once the text measures under 100 px.
        while (isWidthExceeded()) {
            Editable currentText = getText();
            if (currentText != null && currentText.length() >= 1) {
                setText(currentText.subSequence(0, currentText.length() - 1));
            } else {
                break;
            }
        }

        // The size the appearance gave (kept in original_text_size), then it shrinks 2 px at a
        // time until the text no longer overflows.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getTag(AppResources.Id.original_text_size));

        //resize text
        while (isTextOverflowing(this)) {
            // Each pass makes the text 2 px smaller, and the loop ends as soon as
            // isTextOverflowing returns false.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 2);
        }

        addTextChangedListener(textWatcher);
    }

    private boolean isWidthExceeded(){
        // Measures the natural width of the current text with an AT_MOST width spec and an
        // UNSPECIFIED height, then compares it, unscaled, with the appearance width.
        measure(
                MeasureSpec.makeMeasureSpec(1073741823, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        float measuredWidthPixels = getMeasuredWidth();
        return measuredWidthPixels / CardViewSizing.getScale() >= appearanceWidth;
    }

    @Override
    public void onTextCommitted() { }

    @Override
    public void onReady() {}

    @Override
    public void injectDependencies() {}
}
