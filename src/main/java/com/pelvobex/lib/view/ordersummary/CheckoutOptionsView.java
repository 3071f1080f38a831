/*
 * Shows three tappable rows, for promo code, payment and delivery date, each built from the same
 * row class and forwarding its tap to an optional callback. Each constructor runs init, which
 * inflates the layout, looks up the three rows and gives each its title and click handler. Callers
 * set the payment card summary, the delivery date text, the payment row visibility and whether the
 * rows accept taps. mPaymentSet records whether a card summary has ever been shown.
 */
package com.pelvobex.lib.view.ordersummary;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class CheckoutOptionsView extends AbsCheckoutInfoView {
    private CheckoutOptionsRow mOptionsRowPromoCode;
    private CheckoutOptionsRow mOptionsRowPayment;
    private CheckoutOptionsRow mOptionsRowDeliveryDate;

    private boolean mPaymentSet;

    private CheckoutOptionsCallback mCallback;

    public CheckoutOptionsView(Context context) {
        super(context);
        init();
    }

    public CheckoutOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckoutOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // A hardware layer renders the view off-screen, which suits the animated changes.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        inflate(getContext(), R.layout.layout_card_checkout_options_view, this);

        LayoutTransition layoutTransition = new LayoutTransition();
        // CHANGING transitions animate this view when a child changes size, starting 150 ms late.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.setStartDelay(LayoutTransition.CHANGING, 150);
        setLayoutTransition(layoutTransition);

        mOptionsRowPromoCode = (CheckoutOptionsRow) findViewById(R.id.CheckoutOptionsRow_promo);
        mOptionsRowPayment = (CheckoutOptionsRow) findViewById(R.id.CheckoutOptionsRow_payment);
        mOptionsRowDeliveryDate = (CheckoutOptionsRow) findViewById(R.id.CheckoutOptionsRow_delivery);

        // Gives the payment row its own transition, so showing or hiding its right title is
        // animated.
        mOptionsRowPayment.setLayoutTransition(new LayoutTransition());

        mOptionsRowPromoCode.init("Promo Code", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row checks the callback, so taps before setListener are ignored.
                if (mCallback != null) {
                    mCallback.onPromoCodeClicked();
                }
            }
        });

        mOptionsRowPayment.init("Payment", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onPaymentClicked();
                }
            }
        });

        mOptionsRowDeliveryDate.init("Delivery Date", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onDeliveryDate();
                }
            }
        });
    }

    public void hidePaymentRow(boolean hidePayment) {
        if (hidePayment) {
            mOptionsRowPayment.setVisibility(GONE);
        } else {
            mOptionsRowPayment.setVisibility(VISIBLE);
        }
    }

    public void setListener(CheckoutOptionsCallback callback) {
        mCallback = callback;
    }

    public void initPaymentRow(String ccType, String ccLast4) {
        // Both parts must be non-empty: ("Visa", "1234") shows the formatted card text and sets
        // mPaymentSet, while ("Visa", "") hides the right title.
        if (!TextUtils.isEmpty(ccType) && !TextUtils.isEmpty(ccLast4)) {
            mOptionsRowPayment.setRightTitleVisibility(VISIBLE);
            mOptionsRowPayment.setRightTitleText(ResHelper.getStringByResId(R.string.card_ending_in, ccType, ccLast4));
            mPaymentSet = true;
        } else {
            // mPaymentSet is not cleared here, so once a card has been shown, paymentHasBeenSet
            // stays true.
            mOptionsRowPayment.setRightTitleVisibility(GONE);
        }
    }

    public void setDeliveryDateRightTitleText(String text) {
        mOptionsRowDeliveryDate.setRightTitleText(text);
    }

    /**
     * A row that is not clickable handles no taps, so turning this off stops all three callbacks.
     */
    public void setChildViewsClickable(boolean clickable) {
        mOptionsRowPromoCode.setClickable(clickable);
        mOptionsRowPayment.setClickable(clickable);
        mOptionsRowDeliveryDate.setClickable(clickable);
    }

    public boolean paymentHasBeenSet() {
        return mPaymentSet;
    }

    /**
     * Has only the XML constructors, so it comes from inflation; init must run before
     * setRightTitleText or setRightTitleVisibility, because it is what looks up their views.
     */
    private static class CheckoutOptionsRow extends RelativeLayout {
        private ImageView mImageViewArrow;
        private TextView mTextViewTitle;
        private TextView mTextViewRightTitle;

        public CheckoutOptionsRow(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CheckoutOptionsRow (Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void init(String title, OnClickListener listener) {
            // Each row inflates its own row layout into itself, after the outer layout has created
            // the row.
            inflate(getContext(), R.layout.layout_card_checkout_options_row, this);

            mTextViewTitle = (TextView) findViewById(R.id.TextView_card_checkout_options_row_title);
            mTextViewRightTitle = (TextView) findViewById(R.id.TextView_card_checkout_options_row_right_title);
            mImageViewArrow = (ImageView) findViewById(R.id.ImageView_card_checkout_options_row_arrow);

            mTextViewTitle.setText(title);

            setOnClickListener(listener);
        }

        public void setRightTitleText(String text) {
            mTextViewRightTitle.setText(text);
        }

        public void setRightTitleVisibility(int visibility) {
            mTextViewRightTitle.setVisibility(visibility);
        }
    }

    public interface CheckoutOptionsCallback {
        void onPromoCodeClicked();
        void onPaymentClicked();
        void onDeliveryDate();
    }
}
