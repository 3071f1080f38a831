package com.quavera.cardentry.interfaces;

import android.view.KeyEvent;
import android.widget.EditText;

import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.views.BaseField;

/**
 * Delegate to credit card events
 */
public interface CreditCardDelegate {

    /**
     * Called on a CardIO event
     */
    void onCardIOEvent();

    /**
     * Called when the users card type changes
     *
     * @param type {@link com.quavera.cardentry.models.Card.CardType}
     */
    void onCardTypeChange(Card.CardType type);

    /**
     * The credit card number is valid
     */
    void onCreditCardNumberValid();

    /**
     * The credit card expiration date is valid
     */
    void onExpirationDateValid();

    /**
     * The zip code is valid
     */
    void onZipCodeValid();

    /**
     * The security code is valid
     */
    void onSecurityCodeValid();

    /**
     * The data in the info fields are invalid
     */
    void onInfoInvalidate();

    /**
     * Bad input in one of the fields
     */
    void onBadInput(EditText editText);

    /**
     * Give a focus to the field
     * @param field the field to focus
     */
    void focusOnField(BaseField field);

    /**
     * Give a focus to the previous field
     * @param field the current field
     */
    void focusOnPreviousField(BaseField field);

    /**
     * Called with a key event from one of the fields
     * @param event the key event
     */
    void onKeyEvent(KeyEvent event);

}
