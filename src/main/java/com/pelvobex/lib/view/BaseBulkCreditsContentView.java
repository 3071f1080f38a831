/*
 * Lays out a bulk-credit offer: a rounded banner with a backdrop kept at the banner's height, a
 * horizontally centered slider with one position per option, and title, price and savings text.
 * When the slider reports a new index, the view stores it, asks the subclass for the matching
 * BulkOption, tells the callback, and then updates the text. Subclasses supply the banner drawable
 * and map a slider index to an option.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.bulkcredits.BulkOption;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBulkCreditsContentView extends RelativeLayout {

    protected BulkCreditsViewCallback mCallback;
    protected List<BulkOption> mBulkOptions = new ArrayList<>();
    /**
     * Slider index last reported; stays 0 until the slider reports one.
     */
    protected int mCurrentlySelectedPosition;


    protected RelativeLayout mRelativeLayoutRoot;
    protected RelativeLayout mRelativeLayoutContent;
    protected RelativeLayout mRelativeLayoutTitleContainer;
    protected RoundCornerImageView mImageViewBanner;
    private View mViewBannerBackdrop;
    protected BulkSliderView mBulkSliderView;
    protected RelativeLayout mRelativeLayoutSliderContainer;

    private TextView mTextViewOptionTitle;
    private TextView mTextViewDollarAmount;
    private TextView mTextViewSavePercent;

    public BaseBulkCreditsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseBulkCreditsContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Options are copied before init because init builds the slider from mBulkOptions.size(); the
     * attribute constructors leave the list empty, so their slider gets zero options.
     */
    public BaseBulkCreditsContentView(Context context, List<BulkOption> bulkOptions, BulkCreditsViewCallback callback) {
        super(context);

        initBulkOptions(bulkOptions);
        mCallback = callback;

        init();
    }

    /**
     * getBannerDrawableResource runs here, inside the superclass constructor, so an override must
     * not rely on the subclass's own fields, which Java has not yet initialized at that point.
     */
    protected void init() {
        inflate(getContext(), R.layout.layout_bulk_view, this);

        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.RelativeLayout_bulk_view_root);
        mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.RelativeLayout_bulk_view_content);
        mRelativeLayoutTitleContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_bulk_credits_view_title_container);
        mViewBannerBackdrop = findViewById(R.id.View_bulk_view_image_backdrop);
        mTextViewOptionTitle = (TextView) findViewById(R.id.TextView_bulk_view_card_quality_quantity);
        mTextViewDollarAmount = (TextView) findViewById(R.id.TextView_bulk_view_price);
        mTextViewSavePercent = (TextView) findViewById(R.id.TextView_bulk_view_savings_percentage);
        mImageViewBanner = (RoundCornerImageView) findViewById(R.id.ImageView_bulk_view_card_preview_classic);
        mImageViewBanner.setCornerRadius(ResHelper.getDimenPixelSize(R.dimen.bulk_view_corner_radius));
        mRelativeLayoutSliderContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_bulk_view_quantity_slider_container);

        mImageViewBanner.setImageResource(getBannerDrawableResource());
        initSliderView();
        // Matches the backdrop height to the banner after layout. The inequality check matters
        // because requestLayout starts another pass, which would otherwise call back and request
        // layout again every time.
        ViewUtil.setUpGlobalLayoutListener(mImageViewBanner, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int bannerHeight = mImageViewBanner.getHeight();
                if (mViewBannerBackdrop.getLayoutParams().height != bannerHeight) {
                    mViewBannerBackdrop.getLayoutParams().height = bannerHeight;
                    mViewBannerBackdrop.requestLayout();
                }
            }
        });

    }

    private void initSliderView() {
        RelativeLayout.LayoutParams bulkSliderParams = new RelativeLayout.LayoutParams(ResHelper.getDimenPixelSize(R.dimen.bulk_selector_length), ResHelper.getDimenPixelSize(R.dimen.bulk_selector_height));
        bulkSliderParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mBulkSliderView = new BulkSliderView(getContext(), mBulkOptions.size(), bulkSliderParams, new BulkSliderView.BulkSliderCallback() {
            @Override
            public void onNewOptionSelected(int optionIndex) {
                mCurrentlySelectedPosition = optionIndex;
                initNewBulkOptionSelected(optionIndex);
            }
        });
        mRelativeLayoutSliderContainer.addView(mBulkSliderView);
    }

    /**
     * Appends each element to the existing list, so calling it twice keeps duplicates; a null list
     * throws.
     */
    protected void initBulkOptions(List<BulkOption> bulkOptions) {
        for(int i = 0; i < bulkOptions.size(); i ++) {
            BulkOption bulkOption = bulkOptions.get(i);
            mBulkOptions.add(bulkOption);
        }
    }

    /**
     * The callback hears of the choice before the labels change. The price is "$" plus the total's
     * default string form, and the cast drops any fraction from the discount, so 14.9 shows as 14.
     */
    protected void initNewBulkOptionSelected(int optionIndex) {
        BulkOption bulkOption = getTemplateAppropriateBulkOption(optionIndex);
        mCallback.onOptionSelected(bulkOption);

        mTextViewOptionTitle.setText(bulkOption.getDiscountText());
        mTextViewDollarAmount.setText("$" + String.valueOf(bulkOption.getTotal()));
        mTextViewSavePercent.setText(String.format(ResHelper.getStringByResId(R.string.formatted_bulk_save_percentage), (int) bulkOption.getDiscountPercentage()));
    }

    /**
     * Asks the subclass each time rather than caching, so the result follows the stored index.
     */
    public BulkOption getCurrentlySelectedBulkOption() {
        return getTemplateAppropriateBulkOption(mCurrentlySelectedPosition);
    }

    protected abstract int getBannerDrawableResource();

    /**
     * Maps a slider index to the option shown; used both for selection updates and by
     * getCurrentlySelectedBulkOption.
     */
    protected abstract BulkOption getTemplateAppropriateBulkOption(int i);

    public interface BulkCreditsViewCallback{
        void onOptionSelected(BulkOption bulkOption);
        void onPremiumInfoIconClicked();
    }
}
