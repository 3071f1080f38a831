/*
 * Bulk credit selector that splits the offered options into classic and premium lists and lets the
 * user switch between them with a text label. currentMode picks the list, and getBulkOption, the
 * slider size, the label text and the preview cross-fade all follow it. initViews adds a premium
 * preview over the classic banner, the switch label and an info icon, then places the slider below
 * the label by its id. Both the switch and the info icon report through the inherited
 * selectionListener.
 */
package com.pelvobex.android.ink.screens.bulk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.screens.bulk.BaseBulkCreditsContentView;
import com.pelvobex.cardslib.screens.bulk.BulkOption;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class InkBulkCreditsContentView extends BaseBulkCreditsContentView {
        private RoundCornerImageView premiumPreview;
        private TextView switchLabel;
        private ImageView infoIcon;

        /**
         * Created and filled in addOptions. Because it has no initializer, it keeps a value
         * assigned even while the superclass constructor runs.
         */
        private List<BulkOption> premiumOptions;

        // 352 shows the classic options, 912 the premium options
        private int currentMode = 352;

        public InkBulkCreditsContentView(Context context,
                                         List<BulkOption> options,
                                         SelectionListener listener) {
                super(context, options, listener);
        }

        /**
         * True only in premium mode (912); it has no other effect.
         */
        public boolean addSlider() {
                return currentMode == 912;
        }

        /**
         * Reads currentMode before it is toggled. Leaving classic mode fades the premium preview
         * in and the banner out over 300 ms, and leaving premium mode does the reverse. Both
         * animations start together, so the two images overlap during the fade.
         */
        private void crossFadePreviews() {
                RoundCornerImageView fadeIn = null;
                RoundCornerImageView fadeOut = null;

                if (currentMode == 352) {
                        fadeIn = premiumPreview;
                        fadeOut = bannerImage;
                } else if (currentMode == 912) {
                        fadeIn = bannerImage;
                        fadeOut = premiumPreview;
                }

                ObjectAnimator.ofFloat(fadeIn, "alpha", 0f, 1f)
                              .setDuration(300)
                              .start();
                ObjectAnimator.ofFloat(fadeOut, "alpha", 1f, 0f)
                              .setDuration(300)
                              .start();
        }

        @Override protected void initViews() {
                super.initViews();
                addPremiumPreview();
                addSwitchLabel();
                addInfoIcon();

                // Position the slider below the switch label
                RelativeLayout.LayoutParams sliderParams
                        = (RelativeLayout.LayoutParams)sliderContainer.getLayoutParams();
                // generic_id is the id set on switchLabel in addSwitchLabel, so this rule must
                // stay in step with that call.
                sliderParams.addRule(RelativeLayout.BELOW, R.id.generic_id);
                sliderContainer.setLayoutParams(sliderParams);
        }

        private void addPremiumPreview() {
                premiumPreview = new RoundCornerImageView(getContext());
                premiumPreview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                premiumPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Starts invisible so the classic banner shows first; crossFadePreviews later
                // animates its alpha.
                premiumPreview.setAlpha(0f);
                premiumPreview.setAdjustViewBounds(true);
                premiumPreview.setImageResource(R.drawable.premium_bulk_preview);
                premiumPreview.setCornerRadius(ResourceHelper.getDimensionPixelOffset(R.dimen.bulk_view_corner_radius));
                // Inserted at child index 2 of topContainer, which decides its drawing order among
                // the existing children.
                topContainer.addView(premiumPreview, 2);
        }

        private void addSwitchLabel() {
                switchLabel = new TextView(getContext());
                RelativeLayout.LayoutParams params
                        = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.RelativeLayout_bulk_credits_view_title_container);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.topMargin
                        = (int)(ResourceHelper.computeStandardSpacing() / 2f);
                switchLabel.setLayoutParams(params);
                switchLabel.setTextColor(Color.parseColor("#80c9e7"));
                switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The initial text is hard-coded, while toggleMode later sets it from string
                // resources.
                switchLabel.setText("Switch to Premium Cards");
                switchLabel.setId(R.id.generic_id);
                switchLabel.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                // Order matters here. The option is reported and the previews are
                                // faded using the mode from before the switch. toggleMode then
                                // flips the mode and reselects the current index.
                                selectionListener.onOptionChanged(getBulkOption(selectedIndex));
                                crossFadePreviews();
                                toggleMode();
                        }
                });
                middleContainer.addView(switchLabel, 1);
        }

        private void addInfoIcon() {
                infoIcon = new ImageView(getContext());
                // One dimension sets both width and height, so the icon is square. It sits
                // vertically centred, to the right of the quantity text.
                int dimen = ResourceHelper.getDimensionPixelOffset(R.dimen.bulk_view_info_icon_dimen);
                RelativeLayout.LayoutParams params
                        = new RelativeLayout.LayoutParams(dimen, dimen);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.TextView_bulk_view_card_quality_quantity);
                params.leftMargin = ResourceHelper.computeStandardSpacing() / 2;
                infoIcon.setLayoutParams(params);
                infoIcon.setImageResource(R.drawable.bulk_premium_info_icon);
                infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                                // In InkBulkCreditsFragment this listener opens the premium info
                                // panel.
                                selectionListener.onSelectionReset();
                        }
                });
                bottomContainer.addView(infoIcon);
        }

        @Override protected BulkOption getBulkOption(int position) {
                // Java runs field initializers only after the superclass constructor returns, so
                // any call made during that constructor sees 0. This line maps that case to
                // classic mode.
                if (currentMode == 0) currentMode = 352;

                // position must be a valid index into the current mode's list, or List.get throws.
                return currentMode == 352
                        ? bulkOptions.get(position)
                        : premiumOptions.get(position);
        }

        /**
         * Label, mode and slider size change together, so the slider range matches the newly shown
         * list. For example, with 3 premium options the slider gets size 3. onOptionSelected then
         * reapplies selectedIndex against the new list.
         */
        private void toggleMode() {
                if (currentMode == 352) {
                        switchLabel.setText(ResourceHelper.getString(R.string.bulk_switch_to_classic));
                        currentMode = 912;
                        slider.setNewSize(premiumOptions.size());
                } else if (currentMode == 912) {
                        switchLabel.setText(ResourceHelper.getString(R.string.bulk_switch_to_premium));
                        currentMode = 352;
                        slider.setNewSize(bulkOptions.size());
                }
                onOptionSelected(selectedIndex);
        }

        @Override protected void addOptions(List<BulkOption> options) {
                // Each option goes to exactly one list by isPremium(). Non-premium options are
                // appended to the inherited bulkOptions, which must already exist. An empty input
                // leaves bulkOptions unchanged and premiumOptions empty.
                premiumOptions = new ArrayList<>();

                for (int i = 0; i < options.size(); i++) {
                        BulkOption option = options.get(i);
                        if (option.isPremium())
                                premiumOptions.add(option);
                        else bulkOptions.add(option);
                }
        }

        @Override public int getBannerDrawableResource() {
                return R.drawable.classic_bulk_preview;
        }
}
