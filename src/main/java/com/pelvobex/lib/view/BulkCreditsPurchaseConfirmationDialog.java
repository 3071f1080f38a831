/*
 * Shows a price confirmation with No and Yes labels and forwards each tap to the callback given at
 * construction. setPrice fills the confirmation text, which works only after init has found the
 * text view, so it must be called after construction.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class BulkCreditsPurchaseConfirmationDialog extends RelativeLayout {

    private TextView mTextViewPriceConfirmation;
    private TextView mTextViewNo;
    private TextView mTextViewYes;
    private CreditsPurchaseConfirmationCallback mCallback;

    public BulkCreditsPurchaseConfirmationDialog(Context context, CreditsPurchaseConfirmationCallback creditsPurchaseConfirmationCallback) {
        super(context);
        mCallback = creditsPurchaseConfirmationCallback;
        init();
    }

    private void init() {
        // A clickable root consumes touches that miss the buttons, so taps do not pass through to
        // views underneath.
        setClickable(true);
        inflate(getContext(), R.layout.layout_bulk_purchase_confirmation, this);

        mTextViewPriceConfirmation = (TextView) findViewById(R.id.TextView_bulk_purchase_confirmation_price);
        mTextViewNo = (TextView) findViewById(R.id.TextView_bulk_purchase_confirmation_no);
        mTextViewYes = (TextView) findViewById(R.id.TextView_bulk_purchase_confirmation_yes);

        // Both listeners read mCallback when tapped, so a null callback fails only at that moment.
        mTextViewNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onNoClicked();
            }
        });

        mTextViewYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onYesClicked();
            }
        });

    }

    /**
     * The price goes through String.valueOf before formatting, so 10.0 appears as "10.0" and 9.99
     * as "9.99".
     */
    public void setPrice(double price) {
        mTextViewPriceConfirmation.setText(String.format(ResHelper.getStringByResId(R.string.credits_fragment_confirmation_text), String.valueOf(price)));
    }

    public interface CreditsPurchaseConfirmationCallback {
        void onNoClicked();
        void onYesClicked();
    }
}
