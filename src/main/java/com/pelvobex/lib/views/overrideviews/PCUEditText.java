/*
 * An AppCompatEditText that reports the IME Done action and the back key to one
 * PCUEditTextListener, and can refuse edits that add emoji. A TextWatcher registered in init
 * snapshots the text and cursor before each change. When emoji are disallowed and containsEmoji
 * finds one in the new text, the watcher puts the snapshot back, using the ignoreChange flag so
 * that its own setText passes through the watcher untouched. onSizeChanged records the view's size
 * for use when drawing.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelvobex.lib.util.analytics.Rotate3dAnimation;

public class PCUEditText extends AppCompatEditText {
    private boolean isBeingEdited;
    /**
     * The cursor end and the full text captured by the watcher just before the latest edit;
     * inputAfterText is what an emoji edit is rolled back to.
     */
    private int preCursorPos;
    private String inputAfterText;
    private PCUEditTextListener backPressListener;
    /**
     * Protected so a subclass can supply the wrapper; while it is null, getWrapper falls back to
     * this view.
     */
    protected FrameLayout wrapperLayout;
    private boolean ignoreChange;
    private String fontName;
    private float spinAngle = 0;
    private int viewWidth = -1;
    private int viewHeight = -1;

    private boolean allowEmoji = true;

    public static int defaultLimit = 50;

    public interface PCUEditTextListener {
        void onEnterPressed(View v);

        void onBackPressed(View v);
    }

    public boolean getIsBeingEdited() {
        return isBeingEdited;
    }

    public View getWrapper() {
        return wrapperLayout == null ? this : wrapperLayout;
    }

    /**
     * Unlike getWrapper this has no fallback, so wrapperLayout must be set before it is called.
     */
    public int getWrapperHeight() {
        return wrapperLayout.getHeight();
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return this.fontName;
    }

    public PCUEditText(Context context) {
        super(context);
        init();
    }

    public PCUEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PCUEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setBackPressListener(PCUEditTextListener listener) {
        this.backPressListener = listener;
    }

    public int getPreCursorPos() {
        return preCursorPos;
    }

    public void setPreCursorPos(int preCursorPos) {
        this.preCursorPos = preCursorPos;
    }

    public String getInputAfterText() {
        return inputAfterText;
    }

    public void setInputAfterText(String inputAfterText) {
        this.inputAfterText = inputAfterText;
    }

    public boolean isAllowEmoji() {
        return allowEmoji;
    }

    public void setAllowEmoji(boolean allowEmoji) {
        this.allowEmoji = allowEmoji;
    }

    private void init() {
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (backPressListener != null)
                        backPressListener.onEnterPressed(PCUEditText.this);

                    return true;
                }
                return false;
            }
        });

        // textWatcher is a field initializer, which runs after the superclass constructor but
        // before init, so it already exists here.
        this.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Return true if you have consumed the event, false if you haven't.
        // The default implementation may send the key event to the native
        // control if this is an EditText.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressListener != null) {
                backPressListener.onBackPressed(PCUEditText.this);
                return true;
            }
        }

        // Derived classes should always call through to the
        // base class implementation.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setCallback(PCUEditTextListener listener) {
        this.backPressListener = listener;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Skipped during a rollback, so the snapshot taken before the emoji edit is not
            // overwritten by the text being restored.
            if (!ignoreChange) {
                setPreCursorPos(getSelectionEnd());
                setInputAfterText(s.toString());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ignoreChange) {
                // Trace: with emoji off, typing a smiley into "ab" first snapshots "ab". The new
                // text then fails containsEmoji, so the flag is set and "ab" is restored, and the
                // cursor is placed at the end rather than back at preCursorPos.
                if (!isAllowEmoji() && containsEmoji(s.toString())) {
                    ignoreChange = true;

                    // setText runs this watcher again at once. Its beforeTextChanged is skipped
                    // and its onTextChanged takes the else branch, clearing the flag before this
                    // call returns.
                    setText(getInputAfterText());

                    CharSequence ecs = getText();

                    if (ecs instanceof Spannable) {
                        Selection.setSelection((Spannable) ecs, ecs.length());
                    }
                }
            } else {
                ignoreChange = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Scans the UTF-16 units from left to right and returns true at the first match. A surrogate
     * pair is combined into one code point and tested against one range, a single unit is tested
     * against several ranges and values, and any unit directly followed by 0x20E3 also counts.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (0xD800 <= codePoint && codePoint <= 0xDBFF) {
                // A high surrogate at the very end has no partner and is passed over.
                if (i + 1 < len) {
                    // For example, the pair 0xD83D, 0xDE00 gives 0x3D * 0x400 + 0x200 + 0x10000 =
                    // 0x1F600, which lies inside the range below. The low unit is not skipped; it
                    // is checked again on the next pass but falls in none of the value ranges.
                    int uc = ((codePoint - 0xD800) * 0x400) + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (0x1D000 <= uc && uc <= 0x1F77F) {
                        return true;
                    }
                }
            } else {
                if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                } else if (0x2B05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                } else if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                } else if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b
                        || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                }

                // Looks at the next unit for 0x20E3, so any character followed by it returns true,
                // for example a digit.
                if (source.length() > 1 && i < source.length() - 1) {
                    if (source.charAt(i + 1) == 0x20e3) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The width and height are kept so that onDraw can use their halves as the rotation centre.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (spinAngle != 0) {
            Rotate3dAnimation rotate = new Rotate3dAnimation(30.0F, viewWidth / 2, viewHeight / 2, 0, false);

            startAnimation(rotate);
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
