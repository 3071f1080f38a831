/*
 * Builds the shared layout for one tier info card shown as a pager page. It inflates the
 * subclass's layout, wires the cancel and bottom buttons, and sizes the card from the header
 * bitmap's aspect ratio once the view has been laid out. Subclasses supply the layout, header
 * image, button text, action code and price, and react through updateLayout after sizing. The host
 * must call setListener before the buttons can be tapped, because both click handlers call the
 * listener directly. setGeneric must come before the view is built, because the button label is
 * chosen then.
 */
package com.pelvobex.android.ink.screens.templateinfo;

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
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.customviews.RoundedSideTextView;

public abstract class InkTierInfoBaseFragment extends BaseFragment {

    /**
     * Callbacks to the hosting screen: dismissal, the card's height after text fitting, and the
     * action code when the bottom button is used.
     */
    public interface TierInfoListener {
        void onDismiss();
        void onHeightChanged(int height);
        void onBottomButtonPressed(int productId);
    }

    protected TierInfoListener listener;
    /**
     * When set, the bottom button shows the generic label and only dismisses, instead of reporting
     * a selection.
     */
    protected boolean generic = false;
    /**
     * Header height in pixels, derived from the root width and the bitmap's height-to-width ratio;
     * the root is made twice this tall.
     */
    protected int scaledHeight;

    protected RelativeLayout rootLayout;
    protected RelativeLayout centerTextWrapper;
    protected ImageView headerImage;
    protected ImageView cancelButton;
    protected RoundedSideTextView bottomButton;
    protected TextView titleText;
    protected TextView productDimenText;
    protected TextView descriptionText;
    protected TextView priceText;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(getLayoutId(), null);

        rootLayout = root.findViewById(R.id.RelativeLayout_ink_info_root);
        headerImage = root.findViewById(R.id.ImageView_ink_card_tier_info_header);
        bottomButton = root.findViewById(R.id.RoundedTextView_ink_card_tier_info_button);
        bottomButton.setColor(ResourceHelper.getThemeColor(getContext()));
        titleText = root.findViewById(R.id.TextView_ink_card_tier_info_title);
        productDimenText = root.findViewById(R.id.TextView_ink_card_tier_info_product_dimen);
        descriptionText = root.findViewById(R.id.TextView_ink_card_tier_info_description);
        priceText = root.findViewById(R.id.TextView_ink_card_tier_info_price);
        centerTextWrapper = root.findViewById(R.id.RelativeLayout_ink_card_info_center_text_wrapper);
        cancelButton = root.findViewById(R.id.ImageView_ink_card_info_cancel_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the dismissal before this fragment pops itself off the
                // back stack.
                listener.onDismiss();
                getFragmentManager().popBackStack();
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBottomButtonClicked();
            }
        });

        // The generic flag is read only here, so calling setGeneric after view creation does not
        // change the label.
        if(generic) {
            bottomButton.setText(ResourceHelper.getString(R.string.ink_tier_generic_bottom_button_text));
        }
        else {
            bottomButton.setText(getButtonText());
        }
        bottomButton.setColor(ResourceHelper.getThemeColor(getContext()));


        // Header image with rounded corners
        int cornerRadius = (int) DeviceUtils.dipToPx(getContext(), 8);
        // The cast requires getBackgroundResId to name a bitmap-backed drawable; any other
        // drawable type throws ClassCastException.
        BitmapDrawable headerDrawable = (BitmapDrawable) ResourceHelper.getDrawable(getBackgroundResId());
        final Bitmap bitmap = ImageUtils.toRoundedBitmap(headerDrawable.getBitmap(), cornerRadius, true);

        // This runs after layout, so rootLayout.getWidth() is the real width. For example, a
        // 600x300 bitmap gives scale 0.5; with a root 1000 px wide, scaledHeight is 500, the
        // header becomes 500 px and the root 1000 px.
        ViewHelper.addGlobalLayoutListener(headerImage, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Resize layout according to the image's aspect ratio
                float scale = ((float) bitmap.getHeight()) / bitmap.getWidth();
                int newWidth = rootLayout.getWidth();
                scaledHeight = Math.round(newWidth * scale);
                rootLayout.getLayoutParams().height = scaledHeight * 2;
                headerImage.getLayoutParams().height = scaledHeight;
                rootLayout.requestLayout();

                // The subclass hook runs after the new heights are requested, so it can rely on
                // scaledHeight.
                updateLayout();
            }
        });

        headerImage.setImageBitmap(bitmap);

        return root;
    }

    abstract int getLayoutId();

    abstract int getActionCode();

    abstract void updateLayout();

    public abstract void setPrice(int price);

    public void setListener(TierInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    abstract int getBackgroundResId();

    abstract String getButtonText();

    /**
     * A generic card only closes. Otherwise the event is tracked, dismissal is reported, the
     * fragment pops, and the action code is delivered 100 ms later on the main thread, after the
     * pop has been issued.
     */
    private void onBottomButtonClicked() {
        if(generic) {
            listener.onDismiss();
            getFragmentManager().popBackStack();
        }
        else {
            mMarketingHandler.trackEvent("Action: Card Customize - Selected Template");
            AppExecutors.runOnMainThreadDelayed(this::notifyBottomButtonPressed, 100);
            listener.onDismiss();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Reached through the delayed post in onBottomButtonClicked; it hands the subclass's action
     * code to the listener.
     */
    private void notifyBottomButtonPressed() {
        listener.onBottomButtonPressed(getActionCode());
    }

    /**
     * Subclasses call this to fit the texts. The check runs on a global layout pass, so it sees
     * real positions. If the text block's bottom lies below the button's top, all three texts
     * switch to the minimized pixel sizes. The root height is then reported, when a listener is
     * set, so the pager can match it.
     */
    protected void adjustTextSizes() {
        ViewHelper.addGlobalLayoutListener(rootLayout, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // Shrink the texts when the text wrapper reaches below the top of the bottom button
                if (centerTextWrapper.getBottom() > bottomButton.getTop()) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHelper.getDimensionPixelOffset(R.dimen.ink_card_tier_info_minimized_title_text));
                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHelper.getDimensionPixelOffset(R.dimen.ink_card_tier_info_minimized_description_text));
                    priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceHelper.getDimensionPixelOffset(R.dimen.ink_card_tier_info_minimized_price_text));
                }

                if(listener != null) {
                    listener.onHeightChanged(rootLayout.getHeight());
                }
            }
        });
    }

    /**
     * A one-way flag; nothing in this class clears it.
     */
    public void setGeneric() {
        generic = true;
    }

    public boolean isGeneric() {
        return generic;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }
}
