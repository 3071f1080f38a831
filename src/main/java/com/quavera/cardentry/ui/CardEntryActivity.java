/*
 * Reads the required-field extras in onCreate and becomes the delegate of the number, security
 * code and zip fields and of the key pad. Key pad keys reach the focused view through
 * onKeyPressed, and the completion callbacks move focus forward. onDonePressed checks the fields
 * in screen order and focuses the first that fails; otherwise it returns the Card and finishes.
 */
package com.quavera.cardentry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.quavera.cardentry.CardEntryResources;
import com.quavera.cardentry.delegates.CardEntryDelegate;
import com.quavera.cardentry.models.Card;
import com.quavera.cardentry.views.BaseField;
import com.quavera.cardentry.views.FieldCardNumber;
import com.quavera.cardentry.views.FieldSecurityCode;
import com.quavera.cardentry.views.FieldZipCode;
import com.quavera.cardentry.views.KeyPadView;

/**
 * Card entry screen: number, expiry (MM/YY), security code and zip code typed on its own key pad.
 * The intent extras say which of expiry, security code and zip code are required; on done a
 * complete card is returned under {@link #EXTRA_CARD} with RESULT_OK.
 */
public class CardEntryActivity extends Activity implements CardEntryDelegate {
    public static final String EXTRA_CARD = "com.haivo.cardentry.cardInfor";
    public static final String EXTRA_REQUIRE_EXPIRY = "com.haivo.cardentry.requireExpiry";
    public static final String EXTRA_REQUIRE_CVV = "com.haivo.cardentry.requireCVV";
    public static final String EXTRA_REQUIRE_POSTAL_CODE = "com.haivo.cardentry.requirePostalCode";

    private FieldCardNumber fieldCardNumber;
    private EditText fieldExpiry;
    private FieldSecurityCode fieldSecurityCode;
    private FieldZipCode fieldZipCode;
    private boolean requireExpiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CardEntryResources.LayoutResources.card_entry_activity);

        Intent intent = getIntent();
        // A missing extra counts as required, here and for the security code and zip code.
        requireExpiry = intent.getBooleanExtra(EXTRA_REQUIRE_EXPIRY, true);

        fieldCardNumber = (FieldCardNumber) findViewById(CardEntryResources.IdResources.card_entry_number);
        fieldExpiry = (EditText) findViewById(CardEntryResources.IdResources.card_entry_expiry);
        fieldSecurityCode = (FieldSecurityCode) findViewById(CardEntryResources.IdResources.card_entry_cvv);
        fieldZipCode = (FieldZipCode) findViewById(CardEntryResources.IdResources.card_entry_zip);
        KeyPadView keyPadView = (KeyPadView) findViewById(CardEntryResources.IdResources.card_entry_keypad);

        fieldCardNumber.setDelegate(this);
        fieldSecurityCode.setDelegate(this);
        fieldZipCode.setDelegate(this);
        keyPadView.setDelegate(this);

        // A field is optional exactly when its extra is false. Optional fields are hidden, and
        // onDonePressed skips their validation.
        fieldSecurityCode.setOptional(!intent.getBooleanExtra(EXTRA_REQUIRE_CVV, true));
        fieldZipCode.setOptional(!intent.getBooleanExtra(EXTRA_REQUIRE_POSTAL_CODE, true));
        fieldExpiry.setVisibility(requireExpiry ? View.VISIBLE : View.GONE);
        fieldSecurityCode.setVisibility(fieldSecurityCode.isOptional() ? View.GONE : View.VISIBLE);
        fieldZipCode.setVisibility(fieldZipCode.isOptional() ? View.GONE : View.VISIBLE);
        fieldCardNumber.requestFocus();
    }

    @Override
    public void onKeyPressed(KeyEvent event) {
        // Each key pad event goes to whichever view has focus, and is dropped when no view has
        // focus.
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onDonePressed() {
        // The expiry is parsed before the checks because both the expiry check and the Card use
        // it. An optional expiry that does not parse leaves the Card without one.
        String[] expiry = parseExpiry(fieldExpiry.getText().toString());
        // The checks stop at the first failure. For example, a valid number with a required expiry
        // of "13/25" focuses the expiry field.
        if (!fieldCardNumber.isValid()) {
            fieldCardNumber.requestFocus();
        } else if (requireExpiry && expiry == null) {
            fieldExpiry.requestFocus();
        } else if (!fieldSecurityCode.isValid() && !fieldSecurityCode.isOptional()) {
            fieldSecurityCode.requestFocus();
        } else if (!fieldZipCode.isValid() && !fieldZipCode.isOptional()) {
            fieldZipCode.requestFocus();
        } else {
            Card card = new Card();
            // Grouping spaces are stripped, so "4111 1111 1111 1111" is stored as
            // "4111111111111111".
            card.setCardNumber(fieldCardNumber.getText().toString().replace(" ", ""));
            if (expiry != null) {
                card.setExpiryMonth(expiry[0]);
                card.setExpiryYear(expiry[1]);
            }
            // The security code is copied even when its field is optional, so it may be empty.
            card.setCvv(fieldSecurityCode.getText().toString());
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CARD, card));
            finish();
        }
    }

    /**
     * "MM/YY" or "MMYY" to {month, year}; null when the month is not 01-12.
     */
    static String[] parseExpiry(String text) {
        // Non-digits are removed first, so "12/25" and "1225" both give {"12", "25"}, while "1/25"
        // leaves three digits and returns null.
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() != 4) {
            return null;
        }
        int month = Integer.parseInt(digits.substring(0, 2));
        if (month < 1 || month > 12) {
            return null;
        }
        return new String[]{digits.substring(0, 2), digits.substring(2)};
    }

    @Override
    public void onCardNumberEdited() {
        fieldCardNumber.setValid(false);
    }

    @Override
    public void onCardTypeChanged(Card.CardType type) {
        // The security code length depends on the type: 4 digits for the 4-6-5 grouped type and 3
        // otherwise, as CardFormatter.getSecurityCodeLength sets.
        fieldSecurityCode.setType(type);
    }

    @Override
    public void onInvalidInput(BaseField field) {
        field.requestFocus();
    }

    /**
     * Focus skips the expiry field when it is not required.
     */
    @Override
    public void onCardNumberComplete() {
        (requireExpiry ? fieldExpiry : fieldSecurityCode).requestFocus();
    }

    @Override
    public void onZipCodeComplete() {
    }

    @Override
    public void onSecurityCodeComplete() {
        // A hidden optional zip field is skipped, so focus stays on the security code.
        if (!fieldZipCode.isOptional()) {
            fieldZipCode.requestFocus();
        }
    }
}
