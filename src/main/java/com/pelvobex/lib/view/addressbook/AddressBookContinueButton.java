/*
 * Renders a continue button with a main area and a left icon, each switched by a ViewAnimator
 * whose child index is an enum ordinal. The left icon shows either a recipient count or an arrow.
 * Tapping it posts an OnRecipientCountGetsClickedEvent on the inherited bus. Callers drive the
 * state through setRecipientCount, showCountNumber/showDownArrow, setEnabled and hide.
 */
package com.pelvobex.lib.view.addressbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.pelvobex.lib.R;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout;

public class AddressBookContinueButton extends InjectedFramelayout {

    private TextView mRecipientCount;
    private ViewAnimator mMainViewAnimator;
    private ViewAnimator mLeftIconViewAnimator;
    /**
     * Last count passed to setRecipientCount; it is used only to build the displayed text.
     */
    private int mCount;
    private TextView mTextViewMainText;

    public AddressBookContinueButton(Context context) {
        super(context);
        init(context);
    }

    public AddressBookContinueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressBookContinueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.layout_address_book_continue_button, this, true);

        mRecipientCount = (TextView) v.findViewById(R.id.TextView_address_book_continue_button_count);
        mTextViewMainText = (TextView) v.findViewById(R.id.TextView_address_book_continue_button);
        mMainViewAnimator = (ViewAnimator) v.findViewById(R.id.ViewAnimator_address_book_continue_button);
        mLeftIconViewAnimator = (ViewAnimator) v.findViewById(R.id.ViewAnimator_address_book_continue_button_left_icon);


        // Only the left icon posts the count-clicked event; clicks on the main area are not
        // handled here.
        mLeftIconViewAnimator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new OnRecipientCountGetsClickedEvent());
            }
        });

    }

    public void setMainText(String text) {
        mTextViewMainText.setText(text);
    }

    public void setRecipientCount(int count) {
        mCount = count;
        mRecipientCount.setText(String.valueOf(mCount));
    }

    public void showDownArrow() {
        // The displayed child is the enum ordinal, so ARROW selects child 1 and COUNT child 0.
        // Reordering the enum changes which child shows.
        mLeftIconViewAnimator.setDisplayedChild(LeftIconState.ARROW.ordinal());
    }

    public void showCountNumber() {
        mLeftIconViewAnimator.setDisplayedChild(LeftIconState.COUNT.ordinal());
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Shows child 1 (ENABLED) or child 0 (DISABLED) of the main animator and sets clickability
        // to match.
        if (isEnabled) {
            mMainViewAnimator.setDisplayedChild(ButtonState.ENABLED.ordinal());
            setClickable(true);
        } else {
            mMainViewAnimator.setDisplayedChild(ButtonState.DISABLED.ordinal());
            setClickable(false);
        }
    }

    /**
     * Carries no data; subscribers react to its type alone.
     */
    public static final class OnRecipientCountGetsClickedEvent {}

    /**
     * GONE removes the button from layout space; no method here makes it visible again.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public enum ButtonState {DISABLED, ENABLED}

    public enum LeftIconState {COUNT, ARROW}

}
