/*
 * EditText built on ClearableEditText that turns the IME Done action and a released Back key into
 * calls on a BackPressListener, and reports cut, copy and paste from the text context menu to a
 * CutCopyPasteListener. Both listeners are optional; with none set, Back falls back to default
 * handling while Done is consumed either way. It also remembers the last TextWatcher added and
 * carries font, wrapper and size values for callers to read.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BackPressCallbackEditText extends ClearableEditText {
    private BackPressListener backPressListener;
    private CutCopyPasteListener cutCopyPasteListener;
    private int cardType;
    private String currentFont;
    private RelativeLayout wrapper;
    private String defaultFont;
    private TextWatcher textWatcher;
    private int signatureBtnHeight;
    private boolean beingEdited;
    private int adjustedHeight;
    private int adjustedWidth;

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // Only the latest watcher is remembered: after two adds getTextWatcher returns the second,
        // and removing any watcher, even an older one, resets it to null.
        textWatcher = watcher;
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        textWatcher = null;
    }

    public boolean getIsBeingEdited() {
        return this.beingEdited;
    }

    public int getWrapperWidth() {
        return getWrapper().getWidth();
    }

    public int getWrapperHeight() {
        return getWrapper().getHeight();
    }

    public View getWrapper() {
        // Falls back to this view itself when no wrapper is held, so getWrapperWidth and
        // getWrapperHeight then report this view's own size.
        return this.wrapper == null ? this : this.wrapper;
    }

    public String getCurrentFont() {
        return this.currentFont;
    }

    public void setCurrentFont(final String f) {
        this.currentFont = f;
    }

    public BackPressCallbackEditText(Context context) {
        super(context);
        initView();
    }

    public BackPressCallbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BackPressCallbackEditText(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    private void initView() {
        setIncludeFontPadding(false);
        // Installing this listener replaces any earlier one; a later setOnEditorActionListener
        // call from outside would cut Done off from the BackPressListener.
        setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // We've pressed done.
            if (backPressListener != null) {
                backPressListener.onDone();
            }
            // Done is consumed even with no listener, so the default Done handling never runs;
            // every other action returns false and keeps its default.
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Checked before the IME sees the key, and only on ACTION_UP, so the ACTION_DOWN half of a
        // Back press goes to super unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressListener != null) {
                // Back key released: hand it to the listener and consume it.
                backPressListener.onBackPressed();
                return true;
            }
        }
        // Reached for every other key, and for Back when no listener is set, so the IME or window
        // handles it normally.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setCallback(final BackPressListener callback) {
        // Writes the same field as setBackPressListener; whichever of the two is called last wins.
        backPressListener = callback;
    }

    public void setOnCutCopyPasteListener(final CutCopyPasteListener callback) {
        cutCopyPasteListener = callback;
    }

    @Override
    public boolean onTextContextMenuItem (int id) {
        // Super runs first so the cut, copy or paste has already taken effect when the listener
        // hears of it; its result is returned unchanged whether or not a listener was notified.
        final boolean res = super.onTextContextMenuItem(id);
        switch (id) {

            case android.R.id.cut:
                onCut();
                break;
            case android.R.id.copy:
                onCopy();
                break;
            case android.R.id.paste:
                onPaste();
                break;
        }
        return res;
    }

    public void onCut() {
        if (cutCopyPasteListener != null) {
            cutCopyPasteListener.onCut();
        }
    }

    public void onCopy() {
        if (cutCopyPasteListener != null) {
            cutCopyPasteListener.onCopy();
        }
    }

    public void onPaste() {
        if (cutCopyPasteListener != null) {
            cutCopyPasteListener.onPaste();
        }
    }

    public interface BackPressListener {
        void onBackPressed();
        void onDone();
    }

    public interface CutCopyPasteListener {
        void onCut();
        void onCopy();
        void onPaste();
    }

    public String getDefaultFont() {
        return defaultFont;
    }

    public void setDefaultFont(String defaultFont) {
        this.defaultFont = defaultFont;
    }

    public void setSignatureBtnHeight(int height) {
        this.signatureBtnHeight = height;
    }

    public int getAdjustedHeight() {
        return this.adjustedHeight;
    }

    public int getAdjustedWidth() {
        return this.adjustedWidth;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    /**
     * Returning false turns off the text suggestions TextView would otherwise offer for this
     * field.
     */
    @Override public boolean isSuggestionsEnabled() {
        return false;
    }
}
