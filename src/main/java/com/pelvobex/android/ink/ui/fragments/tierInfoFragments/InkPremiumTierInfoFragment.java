/*
 * Shows the premium tier through InkTierInfoBaseFragment with its own layout, which adds two hand
 * images and a cover panel over the text area. The base fragment first measures the header and
 * stores mImageViewAdjustedHeight. onGlobalLayoutWork then sizes the cover panel and puts it under
 * the header, positions the hands from the root's size and padding, and arms the shared
 * text-shrinking check. setPrices can later replace the price text with a formatted promo price.
 */
package com.pelvobex.android.ink.ui.fragments.tierInfoFragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;

public class InkPremiumTierInfoFragment extends InkTierInfoBaseFragment {
    private ImageView mImageViewEnvelopeHand;
    private ImageView mImageViewCardHand;
    private RelativeLayout mRelativeLayoutCoverTextArea;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = super.getFragmentContentView(inflater, container);

        // These views exist only in the premium layout, so they are looked up here, after the base
        // call has inflated it.
        mImageViewEnvelopeHand = (ImageView)v.findViewById(R.id.ImageView_ink_card_tier_info_premium_envelope_hand);
        mImageViewCardHand = (ImageView)v.findViewById(R.id.ImageView_ink_card_tier_info_premium_card_hand);
        mRelativeLayoutCoverTextArea = (RelativeLayout)v.findViewById(R.id.RelativeLayout_ink_premium_info_text_cover);
        mTextViewTitle.setText(ResHelper.getStringByResId(R.string.ink_tier_premium_title));
        mTextViewDescription.setText(ResHelper.getStringByResId(R.string.ink_tier_premium_description));
        mTextViewPrice.setText(ResHelper.getStringByResId(R.string.ink_tier_premium_price));

        return v;
    }


    /**
     * Reads the root width and mImageViewAdjustedHeight, so it gives correct positions only when
     * called from onGlobalLayoutWork after measurement.
     */
    private void initHandPositions() {
        // Puts the envelope hand 5 dp in from the left; dpToPixels turns that into the pixel value
        // setX expects.
        int handXDp = (int) DeviceUtil.dpToPixels(getContext(), 5);
        mImageViewEnvelopeHand.setX(handXDp);

        int cardYDp = mRelativeLayoutRoot.getPaddingBottom() * 2;
        // Aligns the card hand's bottom with the header's bottom, then lowers it by twice the
        // root's bottom padding; e.g. a 600 px header, a 200 px hand and 16 px padding give y =
        // 600 - 200 + 32 = 432.
        mImageViewCardHand.setY(mImageViewAdjustedHeight - mImageViewCardHand.getHeight() + cardYDp);

        // Right-aligns the card hand inside the root, using the left padding as the right margin;
        // e.g. width 1080, hand 300 and padding 16 give x = 764.
        mImageViewCardHand.setX(mRelativeLayoutRoot.getWidth() -
                mImageViewCardHand.getWidth() - mRelativeLayoutRoot.getPaddingLeft());
    }

    /**
     * Formats the promo price with TextUtil.formatDollars and puts it into the promo price
     * pattern, overwriting the price set in getFragmentContentView; the view must already exist,
     * because the result is written to mTextViewPrice.
     */
    public void setPrices(int basePriced, int preemoPrice) {
        String preemoPriceString = TextUtil.formatDollars(preemoPrice);
        boolean showBaseprice =  basePriced >= preemoPrice;

        if (showBaseprice) {
            String basePiceString = " " + TextUtil.formatDollars(basePriced);
        }

        String priceText = String.format(
                ResHelper.getStringByResId(R.string.ink_premium_dialog_promo_price_text), preemoPriceString);

        mTextViewPrice.setText(priceText);
    }


    @Override
    int getLayout() {
        return R.layout.layout_ink_premium_info;
    }

    @Override
    int getBackgroundDrawable() {
        return R.drawable.ink_premium_wood_bg;
    }

    @Override
    void onGlobalLayoutWork() {
        int padding = mRelativeLayoutRoot.getPaddingLeft();

        int textCoveroffset = ResHelper.getDimenPixelSize(R.dimen.content_padding);

        // Cover height is the header height minus padding on both sides and one content_padding;
        // e.g. a 600 px header, 16 px padding and a 24 px offset give 600 - 32 - 24 = 544.
        mRelativeLayoutCoverTextArea.getLayoutParams().height = (mImageViewAdjustedHeight - (padding * 2) - textCoveroffset);
        mRelativeLayoutCoverTextArea.getLayoutParams().width = mRelativeLayoutRoot.getWidth() - (padding * 2);
        // Places the cover just below the header, shifted down by the root's bottom padding,
        // inside the lower half that the base fragment reserves.
        mRelativeLayoutCoverTextArea.setY(mImageViewAdjustedHeight + mRelativeLayoutRoot.getPaddingBottom());

        // Both the cover and the hands depend on the header height that the base listener computed
        // just before this hook.
        initHandPositions();
        initTextSizeAdjustment();
    }

    @Override
    String getBottomButtonText() {
        return ResHelper.getStringByResId(R.string.ink_tier_premium_bottom_button_text);
    }

    @Override
    int getTierId() {
        return 174;
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }
}
