/*
 * Row view that adds a card-brand icon to the inherited settings row. Each constructor runs the
 * base constructor first, so contentText and container are already inflated when createCardIcon
 * places the icon. The icon starts hidden. setCardIcon shows it with a brand drawable, and
 * hideCardIcon hides it again.
 */
package com.pelvobex.cardslib.screens.usersettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;

public class UserFragmentPaymentRowView extends UserFragmentRowView {

    private ImageView cardIcon;

    public UserFragmentPaymentRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createCardIcon();
    }

    public UserFragmentPaymentRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createCardIcon();
    }

    /**
     * The icon is centred vertically and anchored left of contentText by that view's id, so it
     * relies on the id from the inflated row layout.
     */
    private void createCardIcon() {
        cardIcon = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.LEFT_OF, contentText.getId());
        cardIcon.setLayoutParams(lp);
        container.addView(cardIcon);
        cardIcon.setVisibility(GONE);
    }

    /**
     * Matches type without regard to case, so "visa" or "VISA" both pick the Visa drawable. Any
     * other string falls back to the generic card drawable, and a null type throws at the first
     * equalsIgnoreCase call.
     */
    public void setCardIcon(String type) {
        int resource = AppResources.Drawables.ic_card_generic;
        if (type.equalsIgnoreCase("Visa")) {
            resource = AppResources.Drawables.ic_card_visa;
        } else if (type.equalsIgnoreCase("Amex")) {
            resource = AppResources.Drawables.ic_card_amex;
        } else if (type.equalsIgnoreCase("MasterCard")) {
            resource = AppResources.Drawables.ic_card_mastercard;
        } else if (type.equalsIgnoreCase("Discover")) {
            resource = AppResources.Drawables.ic_card_discover;
        }
        cardIcon.setVisibility(VISIBLE);
        cardIcon.setImageResource(resource);
    }

    public void hideCardIcon() {
        cardIcon.setVisibility(GONE);
    }
}
