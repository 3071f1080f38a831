/*
 * Fills the shared bulk-credits purchase screen with the Ink content and credit-count views and
 * the info dialog text. Picking an option in the content view updates the conversion text, and the
 * premium info icon opens the premium dialog, both through base-class methods. After a purchase,
 * trackRevenue sends the credit count, total and a template label to marketing when the response's
 * Track allows it.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.views.InkBulkCreditsContentView;
import com.pelvobex.android.ink.ui.views.InkUserCreditCountView;
import com.pelvobex.lib.model.bulkcredits.BulkOption;
import com.pelvobex.lib.model.checkout.Track;
import com.pelvobex.lib.network.model.response.BillingBulkResponse;
import com.pelvobex.lib.ui.fragments.BaseBulkCreditsFragment;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.BaseBulkCreditsContentView;
import com.pelvobex.lib.view.BaseUserCreditCountView;

import java.util.List;

/**
 * Ink version of the {@link BaseBulkCreditsFragment}, sets
 * card specific instances of views and values
 */
public class InkBulkCreditsFragment extends BaseBulkCreditsFragment {

    @Override
    protected BaseBulkCreditsContentView getBulkCreditsContentView(List<BulkOption> bulkOptions) {
        // A new content view is built on each call, wired so option choices and the info icon call
        // back into this fragment.
        return new InkBulkCreditsContentView(getContext(), bulkOptions, new BaseBulkCreditsContentView.BulkCreditsViewCallback() {
            @Override
            public void onOptionSelected(BulkOption bulkOption) {
                initConversionText(bulkOption);
            }
            @Override
            public void onPremiumInfoIconClicked() {
                showPremiumInfoDialog();
            }
        });
    }

    @Override
    protected Spannable getCreditsInfoDialogText() {
        Spannable wordToSpan = new SpannableString(ResHelper.getStringByResId(R.string.ink_bulk_credits_info_description));
        // The first 11 characters are tinted grey, so the resource string must be at least 11
        // characters long or setSpan throws.
        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#777777")), 0 , 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordToSpan;
    }

    @Override
    protected String getCreditsInfoButtonString() {
        return ResHelper.getStringByResId(R.string.ink_bulk_credits_info_button_text);
    }

    @Override
    protected BaseUserCreditCountView getUserCreditCountView() {
        return new InkUserCreditCountView(getContext());
    }

    @Override
    protected void trackRevenue(BillingBulkResponse billingBulkResponse, BulkOption checkedBulkOption) {
        int credit = checkedBulkOption.getCreditCount();
        double amount = checkedBulkOption.getTotal();
        Track track = billingBulkResponse.getTrack();
        // Nothing is reported unless the response's Track enables revenue tracking.
        if (track.trackRevenue()) {
            final String template;
            // The cast assumes mBulkCreditsContentView is the InkBulkCreditsContentView built by
            // getBulkCreditsContentView; its premium-mode flag picks which of the two labels is
            // sent.
            if (((InkBulkCreditsContentView)mBulkCreditsContentView).isPremiumMode()) {
                template = "Classic";
            } else {
                template = "Premium";
            }
            mMarketingHandler.trackInkBulkPurchase(credit, amount, template);
        }
    }
}
