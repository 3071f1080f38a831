/*
 * Fills the tier info screen built by InkTierInfoBaseFragment with the premium tier's title,
 * dimensions, description and price text. The base view is built first and its text fields are
 * written afterwards. setPrice then replaces the price using a promo price format string rather
 * than the tier price string. The remaining overrides give the base its layout, background, button
 * text and action code, reusing the classic layout.
 */
package com.pelvobex.android.ink.screens.templateinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.StringUtil;

public class InkPremiumTierInfoFragment extends InkTierInfoBaseFragment {

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The base must build the view before the tier's strings are written into its text fields.
        View v = super.getFragmentContentView(inflater, container);

        titleText.setText(ResourceHelper.getString(R.string.ink_tier_premium_title));
        productDimenText.setText(ResourceHelper.getString(R.string.ink_tier_premium_product_dimens));
        descriptionText.setText(ResourceHelper.getString(R.string.ink_tier_premium_description));
        priceText.setText(ResourceHelper.getString(R.string.ink_tier_premium_price));

        return v;
    }

    @Override
    public void setPrice(int newHeightValueCents) {


        String price = StringUtil.formatCents(newHeightValueCents);
        // Unlike the initial text, the formatted amount goes into the promo price format string,
        // so the shown wording changes once a price arrives.
        String inkPriceStr = String.format(ResourceHelper.getString(R.string.ink_premium_dialog_promo_price_text), price);
        priceText.setText(inkPriceStr);
    }

    @Override
    void updateLayout() {
        adjustTextSizes();
    }

    @Override
    String getButtonText() {
        return ResourceHelper.getString(R.string.ink_tier_premium_bottom_button_text);
    }

    @Override
    int getLayoutId() {
        // The premium tier shares the classic info layout, differing only in its text and
        // background.
        return R.layout.layout_ink_classic_info;
    }

    @Override
    int getBackgroundResId() {
        return R.drawable.ink_template_info_premium;
    }

    @Override
    int getActionCode() {
        return 174;
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }
}
