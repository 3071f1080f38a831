/*
 * Edit field for a card security code, built on the card-form error field. It accepts digits only,
 * capped to the code length of the current card type, which is 3 until setCardType is called. Once
 * the last digit is typed with the cursor at the end, it validates and moves focus on when valid,
 * and setError also recolors the text.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.braintreepayments.cardform.R;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.ErrorEditText;
import com.alnoro.wrenda.commonlibrary.AppResources;

public class FBYCVVEditText extends ErrorEditText implements TextWatcher {

    private CardType cardType;

    public FBYCVVEditText(Context context) {
        super(context);
        initView();
    }

    public FBYCVVEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FBYCVVEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // Starts with a 3-digit cap; setCardType replaces this filter.
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(3),
        });

        // Listens to its own edits so afterTextChanged runs on each change.
        addTextChangedListener(this);
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
        // Replacing the filters array drops the initial 3-digit cap, so a type whose code length
        // is 4 allows 4 digits.
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(cardType.getSecurityCodeLength())
        });

        setContentDescription(getContext().getString(cardType.getSecurityCodeName()));
        setFieldHint(cardType.getSecurityCodeName());
        invalidate();
    }

    public void setMask(boolean b) {
        if (b) {
            // The password variation shows dots instead of digits and keeps the numeric keypad.
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Auto-advance needs a card type, so nothing happens before setCardType.
        if (cardType == null) return;

        // Validates only when the field is full and the cursor is at the end, so editing an
        // earlier digit does not jump focus.
        if (cardType.getSecurityCodeLength() == s.length() && getSelectionStart() == s.length()) {
            validate();
            if (isValid()) {
                focusNextView();
            }
        }
    }

    @Override
    public boolean isValid() {
        // Text containing "•" counts as valid, as does text whose length equals the expected code
        // length; the digits themselves are not checked.
        return isOptional() || (getText() != null && (getText().toString().contains("•") || getText().toString().length() == getSecurityCodeLength()));
    }

    @Override
    public String getErrorMessage() {
        String message;

        if (cardType == null) {
            message = getContext().getString(R.string.bt_cvv);
        } else {
            message = getContext().getString(cardType.getSecurityCodeName());
        }

        // An empty field gets the required message and anything else gets the invalid one, each
        // naming the code as the card type labels it.
        if (TextUtils.isEmpty(getText())) {
            return getContext().getString(R.string.bt_cvv_required, message);
        } else {
            return getContext().getString(R.string.bt_cvv_invalid, message);
        }
    }

    private int getSecurityCodeLength() {
        // The default of 3 matches the initial length filter.
        return cardType == null ? 3 : cardType.getSecurityCodeLength();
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
