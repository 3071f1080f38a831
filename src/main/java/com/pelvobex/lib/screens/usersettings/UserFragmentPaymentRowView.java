/*
 * Payment-method row: extends the shared row view with a card-brand icon placed to the left of the
 * content text. Each constructor builds the icon after the superclass has inflated the row; it
 * starts hidden, setCardIcon shows it and hideCardIcon hides it again, and
 * CardUserSettingsFragment calls these alongside setContentText.
 */
package com.pelvobex.lib.screens.usersettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;

public class UserFragmentPaymentRowView extends UserFragmentRowView {
    private ImageView cardIcon;

    public UserFragmentPaymentRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCardIconView();
    }

    public UserFragmentPaymentRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addCardIconView();
    }

    /**
     * Relies on contentText and rowLayout already set by the superclass constructor; LEFT_OF uses
     * contentText's id, so the icon sits just before the text and is centred vertically in
     * rowLayout.
     */
    private void addCardIconView() {
        cardIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.LEFT_OF, contentText.getId());
        cardIcon.setLayoutParams(layoutParams);


        rowLayout.addView(cardIcon);
        cardIcon.setVisibility(View.GONE);
    }

    /**
     * Matches the brand case-insensitively, so "visa" and "VISA" both pick the Visa icon, and a
     * name outside the four known ones such as "JCB" gets the generic icon. paymentType must be
     * non-null; the fragment only calls this after an isEmpty check.
     */
    public void setCardIcon(String paymentType) {
        int iconId = R.drawable.ic_card_generic; //Generic card icon
        if(paymentType.equalsIgnoreCase("Visa")) {
            iconId = R.drawable.ic_card_visa;
        } else if(paymentType.equalsIgnoreCase("Amex")) {
            iconId = R.drawable.ic_card_amex;
        } else if(paymentType.equalsIgnoreCase("MasterCard")) {
            iconId = R.drawable.ic_card_mastercard;
        } else if(paymentType.equalsIgnoreCase("Discover")) {
            iconId = R.drawable.ic_card_discover;
        }

        cardIcon.setVisibility(View.VISIBLE);
        cardIcon.setImageResource(iconId);
    }

    public void hideCardIcon() {
        cardIcon.setVisibility(View.GONE);
    }
}
