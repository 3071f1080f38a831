package com.quavera.cardentry.delegates;

import android.view.KeyEvent;

import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.views.BaseField;

/**
 * What the card entry fields and the key pad report to their screen.
 */
public interface CardEntryDelegate {

    void onKeyPressed(KeyEvent event);

    void onDonePressed();

    void onCardNumberEdited();

    void onCardTypeChanged(Card.CardType type);

    void onInvalidInput(BaseField field);

    void onCardNumberComplete();

    void onZipCodeComplete();

    void onSecurityCodeComplete();
}
