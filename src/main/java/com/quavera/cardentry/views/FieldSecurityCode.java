/*
 * Checks a security code against the length required for the current card type. setType records
 * the type and looks up that length, and each text change is then compared with it. A code of
 * exactly that length is saved and reported complete to the delegate. A longer one is replaced by
 * the saved code, or the field is cleared if there is none, and a shorter one marks the field
 * invalid. An optional field is reported complete and valid on every change.
 */
package com.quavera.cardentry.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavera.cardentry.utils.CardFormatter;
import com.quavera.cardentry.models.Card;

/**
 * A text field for entering a credit or debit card 's security code.
 */
public class FieldSecurityCode extends BaseField {
    private Card.CardType cardType;
    private int securityCodeLength;
    private String savedText;

    public FieldSecurityCode(Context context) {
        super(context);
        initView();
    }

    public FieldSecurityCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FieldSecurityCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached so the setText calls below do not run this handler again while it rewrites the
        // text.
        removeTextChangedListener(this);

        if (isOptional()) {
            delegate.onSecurityCodeComplete();
            setValid(true);
        } else {
            // Until setType supplies a card type there is no length to check against, so any input
            // is cleared.
            if (cardType == null) {
                setText("");
            } else {
                String text = s.toString();
                int count = text.length();

                if (count == securityCodeLength) {
                    delegate.onSecurityCodeComplete();
                    // Kept so a later over-long entry can fall back to it: with a length of 3,
                    // typing a fourth digit after 123 puts 123 back.
                    savedText = text;
                    setValid(true);
                } else if (count > securityCodeLength) {
                    // too long: restore the saved code or clear the field
                    if (TextUtils.isEmpty(savedText)) {
                        setValid(false);
                        setText("");
                    } else {
                        delegate.onSecurityCodeComplete();
                        setValid(true);
                        setText(savedText);
                    }
                } else {
                    // set field to invalid
                    setValid(false);
                }
            }

            addTextChangedListener(this);
        }
    }

    public Card.CardType getType() {
        return cardType;
    }

    // set the card type
    public void setType(Card.CardType type) {
        cardType = type;
        securityCodeLength = CardFormatter.getSecurityCodeLength(type);

        // set text field validity according to incoming value
        if (isValid()) {
            // A code that was valid stays valid only if it still fits the new length: a saved 123
            // followed by a type needing 4 digits marks the field invalid.
            if (!TextUtils.isEmpty(savedText) && savedText.length() < securityCodeLength) {
                setValid(false);
            }
        }
    }

    @Override
    public void onFieldReset() {
        super.onFieldReset();
        // After the base reset, the delegate is told the code is complete, the same call a valid
        // entry makes.
        delegate.onSecurityCodeComplete();
    }
}
