/*
 * Ink version of the bulk credits screen that builds the content view, the credit count view and
 * the texts, and adds a premium info panel. The content view's listener sends option changes to
 * tracking and updateSummary, and sends a selection reset to readArguments. readArguments creates
 * the panel if needed, marks it active with 844 and fades it in; hideCurrentPanel hides it when
 * that mark is set. Purchase revenue is tracked only when the response allows it.
 */
package com.pelvobex.android.ink.screens.bulk;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.network.responses.billing.BillingBulkResponse;
import com.pelvobex.cardslib.screens.bulk.BaseBulkCreditsContentView;
import com.pelvobex.cardslib.screens.bulk.BaseBulkCreditsFragment;
import com.pelvobex.cardslib.screens.bulk.BaseUserCreditCountView;
import com.pelvobex.cardslib.screens.bulk.BulkOption;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.List;

public class InkBulkCreditsFragment extends BaseBulkCreditsFragment {
        private BulkCreditsPremiumInfoView premiumInfoView;

        /**
         * The flag is stored under "google_pay_enabled" in the arguments Bundle, which the
         * platform restores when it recreates the fragment.
         */
        public static InkBulkCreditsFragment newInstance(boolean googlePayEnabled) {
                InkBulkCreditsFragment fragment = new InkBulkCreditsFragment();
                Bundle args = new Bundle();
                args.putBoolean("google_pay_enabled", googlePayEnabled);
                fragment.setArguments(args);
                return fragment;
        }

        @Override protected BaseBulkCreditsContentView createContentView(List<BulkOption> options) {
                return new InkBulkCreditsContentView(getContext(), options, new BaseBulkCreditsContentView.SelectionListener() {
                        @Override public void onOptionChanged(BulkOption option) {
                                mMarketingHandler.trackEvent("Action: Credits New - Switched to Template");
                                updateSummary(option);
                        }

                        @Override public void onSelectionReset() {
                                readArguments();
                        }
                });
        }

        @Override protected Spannable getInfoText() {
                Spannable infoText
                        = new SpannableString(ResourceHelper.getString(R.string.ink_bulk_credits_info_description));
                // Only the first 11 characters are coloured grey. The resource string must be at
                // least that long, or setSpan throws.
                infoText.setSpan(new ForegroundColorSpan(Color.parseColor("#777777")),
                        0,
                        11,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return infoText;
        }

        @Override protected String getNoCreditsText() {
                return ResourceHelper.getString(R.string.ink_bulk_credits_info_button_text);
        }

        @Override protected BaseUserCreditCountView createCreditCountView() {
                // Supplies the view that splits the credit total into classic and premium card
                // numbers.
                return new InkUserCreditCountView(getContext());
        }

        @Override
        protected void onPurchaseSuccess(BillingBulkResponse bulkResponse, BulkOption activeOption) {
                // Count and total are read before the check but are sent to analytics only when
                // the track flag allows revenue tracking.
                int cardCount = activeOption.getCreditCount();
                double total = activeOption.getTotal();
                if (bulkResponse.getTrack().trackRevenue()) {
                        ((InkBulkCreditsContentView)contentView).addSlider();

                        mMarketingHandler.trackBulkPurchase(cardCount, total, "number_of_credits");
                }
        }

        protected void readArguments() {
                mMarketingHandler.trackEvent("Viewed: Credits New - Card Template Info");
                // The panel is created once and reused, so later calls only show it again.
                // Clicking it hides the current panel.
                if (premiumInfoView == null) {
                        premiumInfoView = new BulkCreditsPremiumInfoView(getContext());
                        premiumInfoView.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                        hideCurrentPanel();
                                }
                        });
                        contentLayout.addView(premiumInfoView);
                }
                // Marks the premium info panel as the one showing
                activePanel = 844;
                // The view sets its own alpha to 0 in setup, so this 200 ms fade from 0 to 1 is
                // what makes it visible.
                premiumInfoView.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(premiumInfoView, "alpha", 0f, 1f)
                              .setDuration(200)
                              .start();
        }

        @Override protected void hideCurrentPanel() {
                // Base handling runs first; the premium panel is then hidden only when activePanel
                // still holds 844.
                super.hideCurrentPanel();
                if (activePanel == 844) {
                        hidePanel(premiumInfoView);
                }
        }

        @Override protected String getViewTrackingTag() {
                return null;
        }
}
