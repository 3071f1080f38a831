/*
 * Inflates the credit count layout into this view, keeps handles to its container and three text
 * fields, and places the window through the base class's positionWindow. setCreditCount writes the
 * count into the title and shows how many times 10 and 25 fit into it.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.BaseUserCreditCountView;

public class InkUserCreditCountView extends BaseUserCreditCountView {

    private RelativeLayout mRelativeLayoutContent;
    private TextView mTextViewCreditCountTitle;
    private TextView mTextViewPotentialClassicCards;
    private TextView mTextViewPotentialPremiumCards;

    public InkUserCreditCountView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_ink_user_credit_count_view, this);

        mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.RelativeLayout_credit_count_view_container);
        mTextViewCreditCountTitle = (TextView) findViewById(R.id.TextView_credits_count_view_current_credits);
        mTextViewPotentialClassicCards = (TextView) findViewById(R.id.TextView_credit_count_view_classic_card_number);
        mTextViewPotentialPremiumCards = (TextView) findViewById(R.id.TextView_credit_count_view_premium_card_number);

        positionWindow();
    }

    @Override
    public void setCreditCount(int creditCount) {
        // Both divisions are integer divisions, so floor receives an already truncated value; 57
        // credits gives 5 and 2, and 9 gives 0 for both.
        int potentialClassicCards = (int) Math.floor(creditCount / 10);
        int potentialPremiumCards = (int) Math.floor(creditCount / 25);

        // The title string resource is used as a format string with the count as its argument.
        mTextViewCreditCountTitle.setText(String.format(ResHelper.getStringByResId(R.string.credits_count_view_count_title), creditCount));
        mTextViewPotentialClassicCards.setText(String.valueOf(potentialClassicCards));
        mTextViewPotentialPremiumCards.setText(String.valueOf(potentialPremiumCards));
    }

    @Override
    protected RelativeLayout getContentContainer() {
        return mRelativeLayoutContent;
    }
}
