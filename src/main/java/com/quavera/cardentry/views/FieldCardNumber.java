package com.quavera.cardentry.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.quavera.cardentry.delegates.CardEntryDelegate;
import com.quavera.cardentry.utils.CardFormatter;
import com.quavera.cardentry.models.Card;

/**
 * A text field for entering a card number.
 */
public class FieldCardNumber extends BaseField {
    private String previousText;
    private int previousLength;
    private int changeStart;
    /**
     * The length this field last produced itself; afterTextChanged ignores a change that lands on
     * it.
     */
    private int formattedLength;
    private Card.CardType cardType;
    private EditAction editAction;

    private enum EditAction {
        DELETE,
        TYPE,
        FORMAT
    }

    @Override
    public void initView() {
        super.initView();
    }

    public FieldCardNumber(Context context) {
        super(context);
        initView();
    }

    public FieldCardNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FieldCardNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The edit is classified only by how many characters are replaced: none is typing, one is
        // a deletion, and more, such as a paste or a whole-text setText, is formatting.
        switch (count) {
            case 0:
                editAction = EditAction.TYPE;
                break;
            case 1:
                editAction = EditAction.DELETE;
                break;
            default:
                editAction = EditAction.FORMAT;
        }

        // Keeping the snapshot from the last single-character edit lets restoreText put that text
        // back.
        if (editAction != EditAction.FORMAT) {
            changeStart = start;
            previousText = s.toString();
            previousLength = previousText.length();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached so the setText calls below raise no callbacks here; every exit must re-attach
        // it, including the early return.
        removeTextChangedListener(this);

        String text = s.toString();
        int count = text.length();

        // An unchanged length, or one equal to the last length this field produced, is taken as no
        // user edit and skipped.
        if (count == previousLength || count == formattedLength) {
            // no change to the displayed text
            addTextChangedListener(this);
            return;
        }

        // FORMAT edits are not handled, so pasted text stays as entered.
        switch (editAction) {
            case TYPE:
                formattedLength = count;
                handleTyping(count, text);
                break;
            case DELETE:
                formattedLength = count;
                handleDelete(count, text);
                break;
        }
        addTextChangedListener(this);
    }

    @Override
    public CardEntryDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void setDelegate(CardEntryDelegate mDelegate) {
        this.delegate = mDelegate;
    }

    public Card.CardType getType() {
        return cardType;
    }

    /**
     * Below 4 characters the type cannot be read, so it is set to INVALID and reported on every
     * such deletion. Deletions inside the prefix (changeStart < 4) only re-detect the type and do
     * not reformat.
     */
    private void handleDelete(int count, String text) {
        if (count >= 4) {
            delegate.onCardNumberEdited();

            // get the card type
            if (changeStart < 4) {
                // we deleted some part of the prefix
                Card.CardType newCardType = CardFormatter.getCardType(text);
                if (cardType != newCardType) {
                    // card type corresponding to the prefix changed
                    cardType = newCardType;
                    delegate.onCardTypeChanged(cardType);
                }
            } else {
                // a deleted space takes the character before it along
                if (isSpaceAt(previousText, changeStart)) {
                    // Example: deleting the space at index 4 of "1234 5678" leaves "12345678";
                    // removeCharAt(text, 4) drops index 3, giving "1235678" with changeStart at 3.
                    text = removeCharAt(text, changeStart);
                    changeStart--;
                }

                // insert spaces
                String newText = CardFormatter.formatCardNumber(text, cardType);
                int newLength = newText.length();

                if (!text.equalsIgnoreCase(newText)) {
                    // update the text to the new format
                    formattedLength = newLength;
                    setText(newText);
                    // reset the cursor position
                    if (changeStart == previousLength - 1) {
                        // the character was deleted from the end
                        setSelection(newLength);
                    } else {
                        // the character was deleted elsewhere in the card number
                        setSelection(changeStart);
                    }
                }
            }
        } else {
            // invalid type (less than 4 characters)
            cardType = Card.CardType.INVALID;
            delegate.onCardTypeChanged(cardType);
        }
    }

    /**
     * Removes the character just before location, not at it, so location must be at least 1;
     * handleDelete only calls it with a changeStart of 4 or more.
     */
    private String removeCharAt(String text, int location) {
        return text.substring(0, location - 1) + text.substring(location);
    }

    /**
     * Below 4 characters nothing is checked or formatted, and the card type keeps its last value.
     */
    private void handleTyping(int count, String text) {
        if (count >= 4) {
            Card.CardType newCardType = null;

            // get the card type
            if (changeStart < 4 || cardType == null ||
                    cardType == Card.CardType.INVALID) {
                // the prefix was edited or we don't yet have a valid card type
                newCardType = CardFormatter.getCardType(text);
                // The delegate hears only a real change of type, including the first move away
                // from null; cardType is assigned either way.
                if (cardType != newCardType) {
                    // card type corresponding to the prefix changed
                    delegate.onCardTypeChanged(newCardType);
                }
                cardType = newCardType;
            }

            // check for an invalid prefix
            if (cardType.equals(Card.CardType.INVALID)) {
                // restore the saved text, reset the cursor position, mark invalid and return
                restoreText();
                markInvalid();
                // Returning here skips formatting and the completeness check for the rejected
                // text.
                return;
            }

            // insert spaces
            String newText = CardFormatter.formatCardNumber(text, cardType);
            // newLength includes any separators formatCardNumber inserts, and the full-length
            // check below compares against it even when no reformatting was needed.
            int newLength = newText.length();

            if (!text.equalsIgnoreCase(newText)) {
                // update the text to the new format
                formattedLength = newLength;
                setText(newText);
                // reset the cursor position
                if (changeStart == previousLength) {
                    // we typed the character at the end of the line
                    setSelection(newLength);
                } else {
                    // we typed the character elsewhere in the card number
                    if (isSpaceAt(newText, changeStart)) {
                        // move past the space and the typed character
                        setSelection(changeStart + 2);
                    } else {
                        // move past the typed character
                        setSelection(changeStart + 1);
                    }
                }
            }

            // check if full card length has been reached
            if (newLength >= CardFormatter.getCardNumberLength(cardType)) {
                // check whether full card # is valid
                if (CardFormatter.isValidCardNumber(newText)) {
                    markValid();
                } else {
                    markInvalid();
                }
            }
        }
    }

    /**
     * location must be below text.length(), or substring throws.
     */
    private boolean isSpaceAt(String text, int location) {
        String space = text.substring(location, location + 1);
        return space.equals(" ");
    }

    private void restoreText() {
        // Recording previousLength here makes the next afterTextChanged at this length return
        // early.
        formattedLength = previousLength;
        setText(previousText);
        setSelection(changeStart);
    }

    private void markInvalid() {
        delegate.onInvalidInput(this);
        setValid(false);
    }

    private void markValid() {
        delegate.onCardNumberComplete();
        setValid(true);
    }


}
