/*
 * Abstract base for the tier info screens. It inflates the subclass layout, binds the shared
 * title, description, price, header, button and cancel views, and wires their clicks. The header
 * graphic is turned into a rounded bitmap. A global layout listener then scales the header height
 * to the root width by the bitmap's aspect ratio, makes the root twice that height and calls the
 * subclass hook onGlobalLayoutWork. Subclasses call initTextSizeAdjustment from that hook; it
 * shrinks the text if it overlaps the button and reports the root height through
 * TierInfoDialogCallbacks. setSelectedFragment must come before the view is created, or the button
 * label will not match the click behavior.
 */
package com.pelvobex.android.ink.ui.fragments.tierInfoFragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.lib.view.RoundedSideTextView;

public abstract class InkTierInfoBaseFragment extends BaseFragment {
    protected RelativeLayout mRelativeLayoutRoot;
    protected RelativeLayout mRelativeLayoutCenterTextWrapper;
    protected ImageView mImageViewHeader;
    protected RoundedSideTextView mRoundedTextViewButton;
    protected TextView mTextViewTitle;
    protected TextView mTextViewDescription;
    protected TextView mTextViewPrice;
    /**
     * Set through setCallbacks. The height report is skipped while this is null, but the
     * unselected bottom-button action needs it set.
     */
    protected TierInfoDialogCallbacks mCallbacks;
    protected ImageView mImageViewCancelButton;
    /**
     * Header height in pixels, scaled to the root width; it stays zero until the header's first
     * global layout pass, and subclasses read it in onGlobalLayoutWork.
     */
    protected int mImageViewAdjustedHeight;
    /**
     * When true, the bottom button shows the generic label and only closes the screen, with no
     * tracking and no callback.
     */
    protected boolean mIsSelectedFragment = false;

    @Override
    protected String getToolbarTitle() {
        return null;
    }


    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // Each subclass supplies its layout through getLayout; every such layout must contain all
        // the view ids looked up below.
        View v = inflater.inflate(getLayout(), null);
        mRelativeLayoutRoot = (RelativeLayout) v.findViewById(R.id.RelativeLayout_ink_info_root);
        mImageViewHeader = (ImageView) v.findViewById(R.id.ImageView_ink_card_tier_info_header);
        mRoundedTextViewButton = (RoundedSideTextView) v.findViewById(R.id.RoundedTextView_ink_card_tier_info_button);
        mRoundedTextViewButton.setColor(ResHelper.getPrimaryTintColor(getContext()));

        mTextViewTitle = (TextView) v.findViewById(R.id.TextView_ink_card_tier_info_title);
        mTextViewDescription = (TextView) v.findViewById(R.id.TextView_ink_card_tier_info_description);
        mTextViewPrice = (TextView) v.findViewById(R.id.TextView_ink_card_tier_info_price);
        mRelativeLayoutCenterTextWrapper = (RelativeLayout) v.findViewById(R.id.RelativeLayout_ink_card_info_center_text_wrapper);
        mImageViewCancelButton = (ImageView) v.findViewById(R.id.ImageView_ink_card_info_cancel_button);
        // Cancel posts a back-press override event on the bus and pops the back stack, without
        // calling any callback.
        mImageViewCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new DeviceUtil.BackPressOverrideEvent(5));
                getFragmentManager().popBackStack();
            }
        });

        mRoundedTextViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBus.post(new DeviceUtil.BackPressOverrideEvent(5));
                bottomButtonClickAction();
            }
        });

        // The label is chosen once, at view creation, from the selected flag as it stands then.
        if (mIsSelectedFragment) {
            mRoundedTextViewButton.setText(ResHelper.getStringByResId(R.string.ink_tier_generic_bottom_button_text));
        } else {
            mRoundedTextViewButton.setText(getBottomButtonText());
        }

        mRoundedTextViewButton.setColor(ResHelper.getPrimaryTintColor(getContext()));

        int cornerRadius = (int) DeviceUtil.dpToPixels(getContext(), 8);
        // The subclass drawable must be a BitmapDrawable, or this cast throws; its bitmap gets 8
        // dp rounded corners and is final so the layout listener can read its size.
        final Bitmap roundedCornerBitmap = ImageUtils.toRoundedBitmap(((BitmapDrawable) ResHelper.getDrawable(getBackgroundDrawable())).getBitmap(), cornerRadius, true);

        ViewUtil.setUpGlobalLayoutListener(mImageViewHeader, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int bitmapWidth = roundedCornerBitmap.getWidth();
                int bitmapHeight = roundedCornerBitmap.getHeight();

                // Height divided by width; e.g. an 800x400 bitmap gives 0.5, so a 1080 px root
                // makes the header 540 px and the root 1080 px.
                float aspectRatio = (float) bitmapHeight / (float) bitmapWidth;

                int layoutWidth = mRelativeLayoutRoot.getWidth();

                mImageViewAdjustedHeight = Math.round(layoutWidth * aspectRatio);

                // The root is made twice the header height, which leaves the lower half for the
                // text area that subclasses place.
                mRelativeLayoutRoot.getLayoutParams().height = mImageViewAdjustedHeight * 2;
                mImageViewHeader.getLayoutParams().height = mImageViewAdjustedHeight;


                // Requests a new layout pass so the changed heights take effect.
                mRelativeLayoutRoot.requestLayout();

                // The subclass hook runs only after mImageViewAdjustedHeight is set, because
                // subclasses position views from it.
                onGlobalLayoutWork();

            }
        });

        mImageViewHeader.setImageBitmap(roundedCornerBitmap);

        return v;
    }


    /**
     * When not selected, it tracks the call-to-action, reports this subclass's tier id through
     * mCallbacks, then pops the back stack; when selected, it only pops.
     */
    private void bottomButtonClickAction() {
        if (mIsSelectedFragment) {
            getFragmentManager().popBackStack();
        } else {
            mMarketingHandler.trackPremiumInfoCTASelected("Card Customize");
            mCallbacks.onBottomButtonPressed(getTierId());
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Installs a listener on the root that, after a layout pass, compares the text wrapper's
     * bottom with the button's top. If they overlap, all three texts switch to the minimized pixel
     * sizes. The root height is then reported if callbacks are set.
     */
    protected void initTextSizeAdjustment() {
        ViewUtil.setUpGlobalLayoutListener(mRelativeLayoutRoot, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                if (mRelativeLayoutCenterTextWrapper.getBottom() > mRoundedTextViewButton.getTop()) {
                    mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_info_minimized_title_text));
                    mTextViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_info_minimized_description_text));
                    mTextViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_info_minimized_price_text));
                }
                if (mCallbacks != null) {
                    mCallbacks.onHeightCalculated(mRelativeLayoutRoot.getHeight());
                }
            }
        });
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    abstract int getLayout();

    abstract int getBackgroundDrawable();

    abstract void onGlobalLayoutWork();

    abstract String getBottomButtonText();

    abstract int getTierId();

    public void setCallbacks(TierInfoDialogCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setSelectedFragment() {
        mIsSelectedFragment = true;
    }

    public boolean isSelected() {
        return mIsSelectedFragment;
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    /**
     * Immutable holder of a tier id, set once in the constructor.
     */
    public final static class OnInkTierInfoBottomButtonClicked {
        private int mTier;

        public OnInkTierInfoBottomButtonClicked(int tier) {
            this.mTier = tier;
        }

        public int getTier() {
            return mTier;
        }
    }

    /**
     * Implemented by the host. onHeightCalculated gets the root height in pixels after the
     * text-size check, and onBottomButtonPressed gets the tier id from an unselected fragment's
     * bottom button.
     */
    public interface TierInfoDialogCallbacks {
        void onHeightCalculated(int height);

        void onBottomButtonPressed(int tierId);
    }
}
