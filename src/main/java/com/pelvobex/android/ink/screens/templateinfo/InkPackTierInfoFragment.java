/*
 * Fills the tier info screen built by InkTierInfoBaseFragment with the pack tier's title,
 * dimensions and description, after the base has built the view. Price text is not set here, so it
 * stays as the base view has it until setPrice writes a formatted amount. The remaining overrides
 * give the base its layout, background, button text and action code, reusing the classic layout.
 */
package com.pelvobex.android.ink.screens.templateinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.StringUtil;

public class InkPackTierInfoFragment extends InkTierInfoBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The base must build the view before the tier's strings are written into its text fields.
        View mainView = super.getFragmentContentView(inflater, container);

        titleText.setText(ResourceHelper.getString(R.string.ink_tier_pack_title));
        productDimenText.setText(ResourceHelper.getString(R.string.ink_tier_pack_product_dimens));
        descriptionText.setText(ResourceHelper.getString(R.string.ink_tier_pack_description));

        return mainView;
    }

    @Override
    public void setPrice(int newHeightValueCents) {

        // The cents are formatted by StringUtil and substituted into the pack price format string.
        String x = StringUtil.formatCents(newHeightValueCents);
        String y = String.format(ResourceHelper.getString(R.string.ink_tier_pack_price), x);
        priceText.setText(y);

    }

    @Override
    void updateLayout() {
        adjustTextSizes();
    }

    @Override
    String getButtonText() {
        return ResourceHelper.getString(R.string.ink_tier_pack_bottom_button_text);
    }

    @Override
    int getLayoutId() {
        // The pack tier shares the classic info layout, differing only in its text and background.
        return R.layout.layout_ink_classic_info;
    }

    @Override
    int getBackgroundResId() {
        return R.drawable.ink_template_info_pack;
    }

    @Override
    int getActionCode() {
        return 636;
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
