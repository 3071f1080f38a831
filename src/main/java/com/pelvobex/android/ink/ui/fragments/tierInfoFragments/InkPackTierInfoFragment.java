/*
 * Shows the card pack tier through InkTierInfoBaseFragment, reusing the classic layout with its
 * own header graphic and strings. The lowest price goes from newInstance into the argument bundle,
 * onCreate reads it back, and getFragmentContentView formats it into the price text. So the
 * fragment must be built with newInstance before its view is created.
 */
package com.pelvobex.android.ink.ui.fragments.tierInfoFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.util.android.ResHelper;

public class InkPackTierInfoFragment extends InkTierInfoBaseFragment {
    private static final String EXTRA_LOWEST_PRICE = "lowest_price";
    /**
     * Replaced in onCreate by the argument value, which is null if newInstance was given null.
     */
    private String mStringLowestPrice = "";

    public static InkPackTierInfoFragment newInstance(String lowestPrice) {
        InkPackTierInfoFragment inkPackTierInfoFragment = new InkPackTierInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LOWEST_PRICE, lowestPrice);
        inkPackTierInfoFragment.setArguments(bundle);
        return inkPackTierInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; with none set, getArguments() returns null
        // and this call throws.
        mStringLowestPrice = getArguments().getString(EXTRA_LOWEST_PRICE);
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = super.getFragmentContentView(inflater, container);
        mTextViewTitle.setText(ResHelper.getStringByResId(R.string.ink_tier_pack_title));
        mTextViewDescription.setText(ResHelper.getStringByResId(R.string.ink_tier_pack_description));
        // The price resource is used as a format pattern, with the lowest price as its only
        // argument.
        mTextViewPrice.setText(String.format(ResHelper.getStringByResId(R.string.ink_tier_pack_price), mStringLowestPrice));
        return v;
    }

    @Override
    int getLayout() {
        // Shares the classic tier's layout, so the base fragment finds the same view ids here.
        return R.layout.layout_ink_classic_info;
    }

    @Override
    int getBackgroundDrawable() {
        return R.drawable.card_pack_info_graphic;
    }

    @Override
    void onGlobalLayoutWork() {
        initTextSizeAdjustment();
    }

    @Override
    String getBottomButtonText() {
        return ResHelper.getStringByResId(R.string.ink_tier_pack_bottom_button_text);
    }

    @Override
    int getTierId() {
        // Passed to onBottomButtonPressed when the bottom button is tapped while this fragment is
        // not marked selected.
        return 636;
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }
}
