/*
 * Fills the shared tier info screen from InkTierInfoBaseFragment with the classic tier's title,
 * description, price, button label, header graphic and tier id. The base fragment inflates the
 * layout and calls these overrides. After the header is measured, onGlobalLayoutWork only arms the
 * shared text-shrinking check and places no extra views.
 */
package com.pelvobex.android.ink.ui.fragments.tierInfoFragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.util.android.ResHelper;

public class InkClassicTierInfoFragment extends InkTierInfoBaseFragment {
    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The base call must run first: it inflates the layout and assigns the text view fields
        // written below.
        View v = super.getFragmentContentView(inflater, container);
        mTextViewTitle.setText(ResHelper.getStringByResId(R.string.ink_tier_classic_title));
        mTextViewDescription.setText(ResHelper.getStringByResId(R.string.ink_tier_classic_description));
        mTextViewPrice.setText(ResHelper.getStringByResId(R.string.ink_tier_classic_price));
        return v;
    }

    @Override
    int getLayout() {
        return R.layout.layout_ink_classic_info;
    }

    @Override
    int getBackgroundDrawable() {
        return R.drawable.classic_cards_info_graphic;
    }

    @Override
    void onGlobalLayoutWork() {
        initTextSizeAdjustment();
    }

    @Override
    String getBottomButtonText() {
        return ResHelper.getStringByResId(R.string.ink_tier_classic_bottom_button_text);
    }
    @Override
    int getTierId() {
        // Passed to onBottomButtonPressed when the bottom button is tapped while this fragment is
        // not marked selected.
        return 503;
    }
    @Override
    protected String getScreenTrackingTag() {
        return null;
    }
}
