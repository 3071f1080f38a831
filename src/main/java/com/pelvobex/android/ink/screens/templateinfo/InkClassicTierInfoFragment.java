/*
 * Fills the tier info screen built by InkTierInfoBaseFragment with the classic tier's title,
 * dimensions, description and price text. The base view is built first and its text fields are
 * written afterwards. setPrice later replaces the price with a formatted amount, and the remaining
 * overrides hand the base its layout, background, button text and action code.
 */
package com.pelvobex.android.ink.screens.templateinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.StringUtil;

public class InkClassicTierInfoFragment extends InkTierInfoBaseFragment {

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The base must build the view before the tier's strings are written into its text fields.
        View mainView = super.getFragmentContentView(inflater, container);

        titleText.setText(ResourceHelper.getString(R.string.ink_tier_classic_title));
        productDimenText.setText(ResourceHelper.getString(R.string.ink_tier_classic_product_dimens));
        descriptionText.setText(ResourceHelper.getString(R.string.ink_tier_classic_description));
        // The price format string is shown as is until setPrice fills in an amount.
        priceText.setText(ResourceHelper.getString(R.string.ink_tier_classic_price));

        return mainView;
    }

    @Override
    public void setPrice(int newHeightValueCents) {
        // The cents are formatted by StringUtil, then substituted into the same classic price
        // format string used above.
        String price = StringUtil.formatCents(newHeightValueCents);
        String inkPriceStr = String.format(ResourceHelper.getString(R.string.ink_tier_classic_price), price);

        priceText.setText(inkPriceStr);

    }

    @Override
    void updateLayout() {
        adjustTextSizes();
    }

    @Override
    String getButtonText() {
        return ResourceHelper.getString(R.string.ink_tier_classic_bottom_button_text);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_ink_classic_info;
    }

    @Override
    int getBackgroundResId() {
        return R.drawable.ink_template_info_classic;
    }

    @Override
    int getActionCode() {
        return 503;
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
