/*
 * Card number field built on the card-form error field. Every edit clears and reapplies space
 * spans, re-detects the card type from the text, updates the length limit and icon, and moves
 * focus on once a valid number reaches the type's maximum length. Text that is one of two fixed
 * test numbers, or that contains "TEST" or "•", skips spacing and passes isValid. With masking
 * enabled, losing focus swaps in a CardMaskTransformation, and gaining focus restores the
 * transformation saved before masking.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

import com.braintreepayments.cardform.R;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.ErrorEditText;
import com.alnoro.wrenda.commonlibrary.AppResources;

public class FBYCardEditText extends ErrorEditText implements TextWatcher {

    /**
     * Notified from updateCardType only when the detected type changes.
     */
    private CardEditText.OnCardTypeChangedListener cardTypeListener;
    private CardType cardType;

    /**
     * Transformation restored by removeMask; applyMask refreshes it before masking.
     */
    private TransformationMethod originalTransformation;

    /**
     * When true, isValid also accepts the two fixed test numbers, and a test number finished with
     * the cursor at 8 moves focus on.
     */
    private boolean disableTestCards = false;
    private boolean cardIconVisible = true;
    private boolean maskEnabled = false;

    public FBYCardEditText(Context context) {
        super(context);
        initView();
    }

    public FBYCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FBYCardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // With no text yet, setCardIcon clears the end drawable whatever id is passed.
        setCardIcon(R.drawable.bt_ic_unknown);

        addTextChangedListener(this);
        // Sets cardType from the initial text before any edit, since afterTextChanged and isValid
        // read it.
        updateCardType();

        originalTransformation = getTransformationMethod();
    }

    public void setCardIconVisible(boolean cardIconVisible) {
        this.cardIconVisible = cardIconVisible;

        if (!cardIconVisible) {
            // cardIconVisible is already false here, so setCardIcon clears the drawable and the -1
            // is not used.
            setCardIcon(-1);
        }
    }

    public void setDisableTestCardVerify(boolean disableTestCardVerify) {
        disableTestCards = disableTestCardVerify;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setMask(boolean mask) {
        // Only records the flag; the mask is applied on the next focus loss or unfocused edit.
        maskEnabled = mask;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Gaining focus shows the raw text with the cursor at the end. Losing focus masks only
        // when masking is enabled and isValid() returns true.
        if (focused) {
            removeMask();
            if (getText().toString().length() > 0) {
                setSelection(getText().toString().length());
            }
        } else if (maskEnabled && isValid()) {
            applyMask();
        }
    }

    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener cardTypeListener) {
        this.cardTypeListener = cardTypeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();

        // Old spans are removed first because positions shift with each edit, and stale spaces
        // would otherwise stay.
        for (Object span : s.getSpans(0, length, com.braintreepayments.cardform.view.SpaceSpan.class)) {
            s.removeSpan(span);
        }

        updateCardType();
        // Shown only when icons are visible and the field is not empty.
        setCardIcon(cardType.getFrontResource());

        String controlString = "";

        Editable editable = getText();
        if (editable != null) {
            // Concatenation turns the Editable into its text; the string stays empty when
            // getText() returns null.
            controlString += getText();
        }

        // Test numbers and masked text are not spaced like card numbers
        boolean isTestCard = "11223344".equalsIgnoreCase(controlString) || "44332211".equalsIgnoreCase(controlString) || controlString.contains("TEST") || controlString.contains("•");

        if (!isTestCard) {
            addCardSpaces(s, cardType.getSpaceIndices());
        }

        // Both fixed test numbers are 8 characters, so the cursor at 8 means one was just
        // finished.
        if (disableTestCards && isTestCard && getSelectionStart() == 8) {
            focusNextView();
        }

        // A cursor at the type's maximum length means the last digit was typed. An invalid number
        // is left unmasked so it can be corrected.
        if (cardType.getMaxCardLength() == getSelectionStart()) {
            validate();
            if (isValid()) {
                focusNextView();
            } else {
                removeMask();
            }
        } else if (!hasFocus() && maskEnabled) {
            applyMask();
        }
    }

    @Override
    public boolean isValid() {
        String controlString = "";

        Editable editable = getText();
        if (editable != null) {
            controlString += getText();
        }

        // isOptional, a "•" or "TEST" in the text, or the card type's own check makes the number
        // valid.
        boolean valid = isOptional() || controlString.contains("•") || controlString.contains("TEST") || cardType.validate(controlString);

        // Adds the two fixed test numbers on top of the rules above.
        if (disableTestCards) {
            valid = "11223344".equalsIgnoreCase(controlString)
                    || "44332211".equalsIgnoreCase(controlString) || controlString.contains("•")
                    || controlString.contains("TEST")
                    || valid;
        }
        return valid;
    }

    @Override
    public String getErrorMessage() {
        if (TextUtils.isEmpty(getText())) {
            return getContext().getString(R.string.bt_card_number_required);
        } else {
            return getContext().getString(R.string.bt_card_number_invalid);
        }
    }

    private void applyMask() {
        TransformationMethod transformation = getTransformationMethod();
        // Saving only when not already masked stops a repeated call from storing the mask itself
        // as the original.
        if (!(transformation instanceof CardMaskTransformation)) {
            originalTransformation = getTransformationMethod();
            setTransformationMethod(new CardMaskTransformation());
        }
    }

    private void removeMask() {
        TransformationMethod transformation = getTransformationMethod();
        // Compared by reference, so the original is restored only when a different transformation
        // is active.
        if (transformation != originalTransformation) {
            setTransformationMethod(originalTransformation);
        }
    }

    private void updateCardType() {
        // The type is re-detected from the whole text on every call; a change resets the length
        // filter and notifies the listener.
        CardType cardType = CardType.forCardNumber(getText().toString());
        if (this.cardType != cardType) {
            this.cardType = cardType;
            setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(this.cardType.getMaxCardLength())
            });
            invalidate();

            if (cardTypeListener != null) {
                cardTypeListener.onCardTypeChanged(this.cardType);
            }
        }
    }

    /**
     * Each index marks the character at index-1, and indices past the current length are skipped.
     * For example, indices {4, 8} with 6 characters place one span on the fourth character.
     */
    private void addCardSpaces(Editable editable, int[] spaceIndices) {
        int length = editable.length();
        for (int spaceIndex : spaceIndices) {
            if (spaceIndex <= length) {
                editable.setSpan(new com.braintreepayments.cardform.view.SpaceSpan(), spaceIndex - 1, spaceIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void setCardIcon(int resId) {

        // The icon is hidden when icons are turned off or the field is empty.
        if (cardIconVisible && getText().length() != 0) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, 0, 0, resId, 0);
        } else {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, 0, 0, 0, 0);
        }
    }

    @Override
    public void setError(String error) {
        super.setError(error);
        if (!TextUtils.isEmpty(error)) {
            setTextColor(getResources().getColor(AppResources.ColorIds.errorText));
        } else {
            setTextColor(getResources().getColor(AppResources.ColorIds.normalText));
        }
    }
}
