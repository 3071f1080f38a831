/*
 * Extends the basic settings row with a credit-card icon placed to the left of the row's content
 * text, picked from a card-type string. Each constructor lets the parent inflate its layout first,
 * then calls addCreditCard, which needs the parent's mTextViewContent and mRelativeLayoutRoot to
 * be assigned already. After that, setCardIcon picks and shows a drawable, and hideCardIcon
 * removes the icon from the layout until the next setCardIcon call.
 */
package com.pelvobex.lib.view.usersettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;

public class UserFragmentPaymentRowView extends UserFragmentRowView {

    private static final String CCTYPE_VISA = "Visa";
    private static final String CCTYPE_AMEX = "Amex";
    private static final String CCTYPE_MASTERCARD = "MasterCard";
    private static final String CCTYPE_DISCOVER = "Discover";

    private ImageView mImageViewCardIcon;

    public UserFragmentPaymentRowView(Context context, String title) {
        super(context, title);
        addCreditCard();
    }

    public UserFragmentPaymentRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCreditCard();
    }

    public UserFragmentPaymentRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addCreditCard();
    }

    /**
     * Builds the icon in code rather than from XML, centres it vertically, anchors it to the
     * content text and attaches it to the parent's root layout; it shows the Visa drawable until
     * setCardIcon is called.
     */
    private void addCreditCard() {
        mImageViewCardIcon = new ImageView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // LEFT_OF places the icon just before the content text, which needs a view id from the
        // inflated layout.
        params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(LEFT_OF, mTextViewContent.getId());
        mImageViewCardIcon.setImageResource(R.drawable.cc_icon_visa); // initial resource
        mImageViewCardIcon.setLayoutParams(params);

        mRelativeLayoutRoot.addView(mImageViewCardIcon);
    }

    public void setCardIcon(String cardType) {
        // Matches cardType ignoring case, so "VISA" and "visa" both give cc_icon_visa, while any
        // other value such as "Diners" keeps this unknown-card default; cardType must not be null
        // because equalsIgnoreCase is called on it.
        int creditCardTypeResource = R.drawable.cc_icon_unknown;
        if (cardType.equalsIgnoreCase(CCTYPE_VISA))
            creditCardTypeResource = R.drawable.cc_icon_visa;
        else if (cardType.equalsIgnoreCase(CCTYPE_AMEX))
            creditCardTypeResource = R.drawable.cc_icon_amex;
        else if (cardType.equalsIgnoreCase(CCTYPE_MASTERCARD))
            creditCardTypeResource = R.drawable.cc_icon_mastercard;
        else if (cardType.equalsIgnoreCase(CCTYPE_DISCOVER))
            creditCardTypeResource = R.drawable.cc_icon_discover;

        // Made visible here so that a call after hideCardIcon brings the icon back.
        mImageViewCardIcon.setVisibility(VISIBLE);
        mImageViewCardIcon.setImageResource(creditCardTypeResource);
    }

    public void hideCardIcon() {
        mImageViewCardIcon.setVisibility(GONE);
    }
}
