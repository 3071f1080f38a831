/*
 * Credit count display that inflates its own layout and keeps the container and three text views.
 * It writes the credit total and the classic and premium card counts derived from it. bindViews
 * runs in the constructor, so the fields exist before setCreditCount or getContentContainer are
 * used.
 */
package com.pelvobex.android.ink.screens.bulk;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.screens.bulk.BaseUserCreditCountView;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class InkUserCreditCountView extends BaseUserCreditCountView {
        private RelativeLayout container;
        private TextView currentCreditsText, classicCountText, premiumCountText;

        public InkUserCreditCountView(Context context) {
                super(context);
                bindViews();
        }

        private void bindViews() {
                inflate(getContext(), R.layout.layout_ink_user_credit_count_view, this);
                container
                        = (RelativeLayout)findViewById(R.id.RelativeLayout_credit_count_view_container);
                currentCreditsText
                        = (TextView)findViewById(R.id.TextView_credits_count_view_current_credits);
                classicCountText
                        = (TextView)findViewById(R.id.TextView_credit_count_view_classic_card_number);
                premiumCountText
                        = (TextView)findViewById(R.id.TextView_credit_count_view_premium_card_number);
                // Runs last, once the container and all three text views are bound.
                alignContent();
        }

        @Override public void setCreditCount(int creditCount) {
                // Integer division already truncates, so floor changes nothing. For example, 57
                // credits gives 5 classic and 2 premium cards.
                int numClassic = (int)Math.floor(creditCount / 10);
                int numPremium = (int)Math.floor(creditCount / 25);
                // The total is formatted into the resource string, which must hold a matching
                // integer placeholder.
                currentCreditsText.setText(String.format(ResourceHelper.getString(R.string.credits_count_view_count_title), creditCount));
                classicCountText.setText(String.valueOf(numClassic));
                premiumCountText.setText(String.valueOf(numPremium));
        }

        @Override protected RelativeLayout getContentContainer() {
                return container;
        }
}
