package com.pelvobex.cardslib.screens.bulk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources.Dimen;
import com.pelvobex.cardslib.AppResources.Id;
import com.pelvobex.cardslib.AppResources.Layout2;
import com.pelvobex.cardslib.AppResources.Strings;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.text.PriceFormatter;
import com.pelvobex.cardslib.views.customviews.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * General content view for bulk credit purchases
 */
public abstract class BaseBulkCreditsContentView extends RelativeLayout {

    /**
     * The top header container
     */
    protected RelativeLayout topContainer;

    /**
     * The middle container
     */
    protected RelativeLayout middleContainer;

    /**
     * The bottom container
     */
    protected RelativeLayout bottomContainer;

    /**
     * The banner image
     */
    protected RoundCornerImageView bannerImage;

    /**
     * The list of bulk options
     */
    protected List<BulkOption> bulkOptions = new ArrayList<>();

    /**
     * Callback listener for option changes
     */
    protected SelectionListener selectionListener;

    /**
     * The slider used for choosing an option
     */
    protected BulkSliderView slider;

    /**
     * Container for the slider elements
     */
    protected RelativeLayout sliderContainer;

    /**
     * The {@link TextView} used for displaying discount information
     */
    private TextView discountText;

    /**
     * The {@link TextView} used for displaying the total price information
     */
    private TextView totalText;

    /**
     * The {@link TextView} used for displaying the savings information
     */
    private TextView savingsText;

    /**
     * View that serves as a spacer matching the banner height
     */
    private View bannerSpacer;

    /**
     * The selected index for the slider
     */
    protected int selectedIndex;

    /**
     * When inflated from XML, these constructors build the slider with zero positions, because no
     * options have been added yet. They also leave selectionListener null.
     */
    public BaseBulkCreditsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseBulkCreditsContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BaseBulkCreditsContentView(Context context,                                      List<BulkOption> options,
                                      SelectionListener selectionListener) {
        super(context);
        // Options must be copied in before initViews, because addSlider sizes the slider from
        // bulkOptions.size().
        addOptions(options);
        this.selectionListener = selectionListener;
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), Layout2.bulk_credits_content, this);
        topContainer = (RelativeLayout) findViewById(Id.top_container);
        middleContainer = (RelativeLayout) findViewById(Id.middle_container);
        bottomContainer = (RelativeLayout) findViewById(Id.bottom_container);
        bannerSpacer = findViewById(Id.banner_spacer);
        discountText = (TextView) findViewById(Id.discount_text);
        totalText = (TextView) findViewById(Id.total_text);
        savingsText = (TextView) findViewById(Id.savings_text);
        bannerImage = (RoundCornerImageView) findViewById(Id.banner_image);
        bannerImage.setCornerRadius(ResourceHelper.getDimensionPixelOffset(Dimen.banner_corner_radius));
        sliderContainer = (RelativeLayout) findViewById(Id.slider_container);
        bannerImage.setImageResource(getBannerDrawableResource());
        addSlider();
        ViewHelper.addGlobalLayoutListener(bannerImage, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass so the spacer keeps matching the banner's current
                // height.
                int bannerHeight = bannerImage.getHeight();
                if (bannerSpacer.getLayoutParams().height != bannerHeight) {
                    bannerSpacer.getLayoutParams().height = bannerHeight;
                    bannerSpacer.requestLayout();
                }
            }
        });
    }

    private void addSlider() {
        RelativeLayout.LayoutParams params = new LayoutParams(
                ResourceHelper.getDimensionPixelOffset(Dimen.slider_width),
                ResourceHelper.getDimensionPixelOffset(Dimen.slider_height)
        );
        params.addRule(CENTER_HORIZONTAL, TRUE);
        // The position count is fixed here. Options added to bulkOptions later do not change the
        // slider.
        slider = new BulkSliderView(getContext(), bulkOptions.size(), params, new BulkSliderView.PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                // Stored first so that getCurrentlySelectedBulkOption already returns the new
                // option inside onOptionSelected.
                selectedIndex = position;
                onOptionSelected(position);
            }
        });
        sliderContainer.addView(slider);
    }

    /**
     * Adds the given options to the list of options
     *
     * @param options The list of bulk options
     */
    protected void addOptions(List<BulkOption> options) {
        // Appends in order without clearing, so earlier entries and duplicates are kept.
        for (int i = 0; i < options.size(); i++) {
            BulkOption option = options.get(i);
            bulkOptions.add(option);
        }
    }

    /**
     * Gets the currently selected bulk option
     *
     * @return The currently selected bulk option
     */
    public BulkOption getCurrentlySelectedBulkOption() {
        // selectedIndex starts at 0, so before the slider is moved this returns whatever
        // getBulkOption gives for position 0.
        return getBulkOption(selectedIndex);
    }

    /**
     * Returns the drawable resource to show in the banner
     *
     * @return The banner drawable resource
     */
    protected abstract int getBannerDrawableResource();

    /**
     * Returns the bulk option in the list for the given position
     *
     * @param position The position of the bulk option to get
     * @return The bulk option for the given position
     */
    protected abstract BulkOption getBulkOption(int position);

    /**
     * Called when the user selects an option from the slider
     */
    protected void onOptionSelected(int position) {
        BulkOption option = getBulkOption(position);
        // The listener hears of the change before the labels below are updated.
        selectionListener.onOptionChanged(option);

        discountText.setText(option.getDiscountText());
        // In the app's currency whatever the device's locale, e.g. 24.5 shows as "$24.50".
        totalText.setText(PriceFormatter.formatter.formatMoney(option.getTotal()));

        // The cast drops the fraction, so a discount of 12.9 shows as 12.
        savingsText.setText(String.format(ResourceHelper.getString(Strings.savings_format), (int) option.getDiscountPercentage()));
    }

    public interface SelectionListener {

        void onSelectionReset();

        void onOptionChanged(BulkOption option);

    }

}
