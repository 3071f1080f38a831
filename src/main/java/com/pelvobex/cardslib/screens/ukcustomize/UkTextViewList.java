/*
 * Holds the card's editable text views and answers font, color, size and text queries for them.
 * Two indexes drive it: the static CardViewSizing.layoutMargin picks the view for editing, focus,
 * fonts and layout measures, while mCurrentSelectPosition (set from outside, -1 for none) picks
 * the view for the selected-text getters. Each lookup checks its index against size() and falls
 * back to the first view or a fixed default when it is out of range or the list is empty.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkInsideTextView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkTextView;
import com.pelvobex.cardslib.util.text.FontUtil;
import com.pelvobex.libcommons.util.collection.CollectionUtils2;

import java.util.ArrayList;

public class UkTextViewList extends ArrayList<UkTextView> {
    /**
     * Stays -1 until the first setFont call measures the default typeface, after which the value
     * is cached.
     */
    private float mDefaultFontHeight = -1;
    /**
     * Updated on every setFont call, even when the target index is invalid.
     */
    private String mFont = "";
    /**
     * Not range-checked when set, so every reader checks it against size() itself.
     */
    private int mCurrentSelectPosition = -1;
    public void setIsBeingEdited(boolean v) {
        if(0 <= CardViewSizing.layoutMargin && CardViewSizing.layoutMargin < size()) {
            get(CardViewSizing.layoutMargin).setIsBeingEdited(v);
        }
    }

    /**
     * These layout getters read the wrapper of the view at layoutMargin, then the first view, and
     * return 1 when the list is empty.
     */
    public int getTextWidth() {
        if(0 <= CardViewSizing.layoutMargin && CardViewSizing.layoutMargin < size()) {
            return get(CardViewSizing.layoutMargin).getWrapper().getLayoutParams().width;
        }
        return isEmpty() ? 1 : get(0).getWrapper().getLayoutParams().width;
    }

    public int getTextHeight() {
        if(0 <= CardViewSizing.layoutMargin && CardViewSizing.layoutMargin < size()) {
            return get(CardViewSizing.layoutMargin).getWrapper().getLayoutParams().height;
        }
        return isEmpty() ? 1 : get(0).getWrapper().getLayoutParams().height;
    }

    public float getTextX() {
        if(0 <= CardViewSizing.layoutMargin && CardViewSizing.layoutMargin < size()) {
            return get(CardViewSizing.layoutMargin).getWrapper().getX();
        }
        return isEmpty() ? 1 : get(0).getWrapper().getX();
    }

    public float getTextY() {
        if(0 <= CardViewSizing.layoutMargin && CardViewSizing.layoutMargin < size()) {
            return get(CardViewSizing.layoutMargin).getWrapper().getY();
        }
        return isEmpty() ? 1 : get(0).getWrapper().getY();
    }

    /*
    * 设置 UKTextview 可编辑
    * */
    public void setTextsEnabled(boolean v) {
        for(int i = 0; i < size(); i++) {
            UkTextView target = get(i);
            target.setClickEnabled(v);
        }
    }

    public void clearAllFocus() {
        for(int i = 0; i < size(); i++) {
            UkTextView target = get(i);
            target.clearFocus();
        }
    }

    /**
     * Moves the cursor to the end of existing text. Empty text skips setSelection.
     */
    public void requestSelectedTextFocus() {
        if(!CollectionUtils2.isValidIndex(CardViewSizing.layoutMargin, this)) {
            return;
        }
        UkTextView first = get(CardViewSizing.layoutMargin);
        first.requestFocus();
        if(TextUtils.isEmpty(first.getText())) {
            return;
        }
        first.setSelection(first.getText().length());
    }

    public void setTextColor(int address) {
        for(int i = 0; i < size(); i++) {
            UkTextView target = get(i);
            target.setTextColor(address);
        }
    }

    /**
     * The color is also stored under textColorTag, so it can be read back from the view later.
     */
    public void changeCurrentTextColor(int textColor) {

        // if no text is selected
        if(mCurrentSelectPosition == -1) {
            // do nothing
            return;
        }

        if(mCurrentSelectPosition >= size()) {
            return;
        }

        // set color
        get(mCurrentSelectPosition).setTextColor(textColor);
        get(mCurrentSelectPosition).setTag(AppResources.Id.textColorTag, textColor);

    }

    public void clearText() {
        if(CollectionUtils2.isValidIndex(CardViewSizing.layoutMargin, this)) {
            get(CardViewSizing.layoutMargin).setText("");
        }
    }

    public void setFont(String font) {
        setFont(CardViewSizing.layoutMargin, font);
    }

    /**
     * The ratio is default height over new height. For example, a default of 30 and a new font of
     * 20 give 1.5 for applyFontSize. When deriveFontSize falls back to 21 both times, the ratio is
     * 1. Both measurements run before the index check and overwrite the text of the view at
     * layoutMargin.
     */
    public void setFont(int containerPosition, String font) {
        mFont = font;
        if(mDefaultFontHeight == -1) {
            mDefaultFontHeight = deriveFontSize(null);
        }
        float height = deriveFontSize(font);

        // ratio between the default font height and the new font's height
        final float ratio = mDefaultFontHeight / height;
        if(!CollectionUtils2.isValidIndex(containerPosition, this)) {
            return;
        }

        UkTextView t = get(containerPosition);

        // applies proportionate font size
        t.applyFontSize(font, ratio);
        t.onTextCancelled();
    }

    public String getFont() {
    	return mFont;
    }

    public String getSelectedTextFont() {

    	if(size() == 0) {
    		return "";
    	}

    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
        	String font = get(mCurrentSelectPosition).getCurrentFont();
        	if(font == null) {
        		return get(mCurrentSelectPosition).getDefaultFont();
        	}
        	return font;
        } else {
        	return "";
        }

    }


    public String getSelectedTextDefaultFont() {

    	if(size() == 0) {
    		return "";
    	}

    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
        	return get(mCurrentSelectPosition).getDefaultFont();
        } else {
        	return "";
        }

    }

    /**
     * Works only when the view at layoutMargin is a UkInsideTextView. It fills that view with
     * sample letters, digits and symbols, then takes the smaller of two height measures. For
     * example, top -25, bottom 7, ascent -22, descent 6 and leading 0 give min(32, 28) = 28. A
     * null or empty font keeps the view's current typeface, and other cases return 21.
     */
    public float deriveFontSize(String font) {
        if(CollectionUtils2.isValidIndex(CardViewSizing.layoutMargin, this) && get(CardViewSizing.layoutMargin) instanceof UkInsideTextView) {
            UkInsideTextView t = ((UkInsideTextView) get(CardViewSizing.layoutMargin)).initMovementMethod();
            if(font != null && !font.isEmpty()) {
                t.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), font));
            }
            t.setText("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 +=_-()*&^%$#@!~/||{}[]<>,.:;'?");

            // Now that it's populated with text, we check to see what font size is generated
            Paint.FontMetrics metrics = t.getPaint().getFontMetrics();

            // We take the lower height of two measures: top/bottom bounds and ascent/descent, each plus leading
            return Math.min(metrics.bottom - metrics.top + metrics.leading, metrics.descent - metrics.ascent + metrics.leading);
        }

        return 21; // backup font-size estimate
    }

    /**
     * Applies font bounds to the selected view, or to the first view when nothing valid is
     * selected. An empty list does nothing.
     */
    public void showKeyboard() {
        // if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
        	get(mCurrentSelectPosition).applyFontBounds();
        } else {
        	// if text is unselected, use the first edit text
        	if(size() >= 1) {
        	    get(0).applyFontBounds();
            }
        }
    }

    /**
     * Uses layoutMargin rather than the selection, falls back to the first view, and returns white
     * when the list is empty.
     */
    public int getColor() {
    	if(size() == 0) {
    		return Color.WHITE;
    	}
    	if(!CollectionUtils2.isValidIndex(CardViewSizing.layoutMargin, this)) {
            return CollectionUtils2.first(this).getCurrentTextColor();
    	}

        return get(CardViewSizing.layoutMargin).getCurrentTextColor();
    }

    public int getSelectedTextColor() {
    	if(size() == 0) {
    		return Color.WHITE;
    	}

    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
            return get(mCurrentSelectPosition).getCurrentTextColor();
        } else {
            return CollectionUtils2.first(this).getCurrentTextColor();
        }
    }


    public void setCurrentSelectPosition(int position) {
        mCurrentSelectPosition = position;
    }

    /**
     * The empty-list defaults are 10 here, 40 for height and 100 for width.
     */
    public float getSelectedTextSize() {
    	if(size() == 0) {
    		return 10;
    	}
    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
            return get(mCurrentSelectPosition).getTextSize();
        } else {
        	return CollectionUtils2.first(this).getTextSize();
        }
    }

    public int getSelectedTextAppearanceHeight() {
    	if(size() == 0) {
    		return 40;
    	}
    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
            return get(mCurrentSelectPosition).getTextAppearanceHeight();
        } else {
            return CollectionUtils2.first(this).getTextAppearanceHeight();
        }
    }

    public int getSelectedTextAppearanceWidth() {
    	if(size() == 0) {
    		return 100;
    	}
    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
            return get(mCurrentSelectPosition).getTextAppearanceWidth();
        } else {
            return CollectionUtils2.first(this).getTextAppearanceWidth();
        }
    }

    /**
     * A null Editable is returned as an empty string.
     */
    public String getSelectedText() {
    	if(size() == 0) {
    		return "";
    	}
    	Editable getText = null;
    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
        	 getText = get(mCurrentSelectPosition).getText();
        } else {
        	getText = CollectionUtils2.first(this).getText();
        }

        return getText == null ? "" : getText.toString();
    }

    public int getSelectedposition(){
    	return mCurrentSelectPosition;
    }

    /**
     * Unlike the other selected getters, this returns -1 with no first-view fallback when nothing
     * valid is selected.
     */
    public float getSelectedLetterSpacing() {
    	float letterSpacing = -1;
    	// if text is selected
        if(mCurrentSelectPosition >= 0 && mCurrentSelectPosition < size()) {
        	letterSpacing = get(mCurrentSelectPosition).getLetterSpacing();
        }

        return letterSpacing;
    }

}
