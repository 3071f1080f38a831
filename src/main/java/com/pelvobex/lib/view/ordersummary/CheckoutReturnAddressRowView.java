/*
 * Shows the checkout's return address row, with a tooltip, the stored name and address, and an
 * edit row whose tap goes to a callback. The constructor keeps the billing info, and init uses it
 * for the first fill after inflating and wiring the views. setReturnAddress fills the views again
 * from new billing info. The stored field keeps the constructor's value.
 */
package com.pelvobex.lib.view.ordersummary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.util.android.ResHelper;

public class CheckoutReturnAddressRowView extends RelativeLayout {
    private CheckoutReturnAddressViewCallback mCallback;
    private RelativeLayout mRelativeLayoutTooltip;
    private RelativeLayout mRelativeLayoutContent;
    private RelativeLayout mRelativeLayoutAddress;
    private RelativeLayout mRelativeLayoutEditRow;
    private TextView mTextViewOptionRowStatus;
    private TextView mTextViewAddressName;
    private TextView mTextViewAddress;
    private ImageView mImageViewToolTipCancel;

    private BillingInfoResponse mBillingInfo;

    public CheckoutReturnAddressRowView(Context context, BillingInfoResponse billingInfoResponse) {
        super(context);
        // Must be stored before init, because init reads it to fill the views.
        mBillingInfo = billingInfoResponse;
        init();
    }

    public void setListener(CheckoutReturnAddressViewCallback callback) {
        mCallback = callback;
    }

    public void setReturnAddress(BillingInfoResponse billingInfoResponse) {
        initReturnAddress(billingInfoResponse);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_checkout_return_address_row, this);

        mRelativeLayoutTooltip = (RelativeLayout) findViewById(R.id.RelativeLayout_checkout_return_address_tooltip);
        mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.RelativeLayout_checkout_return_address_content);
        mRelativeLayoutAddress = (RelativeLayout) findViewById(R.id.RelativeLayout_checkout_return_address_address);
        mRelativeLayoutEditRow = (RelativeLayout) findViewById(R.id.RelativeLayout_checkout_return_address_clickable_row);
        mTextViewOptionRowStatus = (TextView) findViewById(R.id.TextView_checkout_return_address_clickable_row_status);
        mTextViewAddressName = (TextView) findViewById(R.id.TextView_checkout_return_address_name);
        mTextViewAddress = (TextView) findViewById(R.id.TextView_checkout_return_address_address);
        mImageViewToolTipCancel = (ImageView) findViewById(R.id.ImageView_checkout_return_address_tooltip_cancel);

        // Closing the tooltip only hides it; the code shown never makes it visible again.
        mImageViewToolTipCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRelativeLayoutTooltip.setVisibility(GONE);
            }
        });

        mRelativeLayoutEditRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check: setListener must be called before this row can be tapped.
                mCallback.onEditReturnAddressClicked();
            }
        });

        initReturnAddress(mBillingInfo);
    }

    private void initReturnAddress(BillingInfoResponse billingInfoResponse) {
        Contact contact = billingInfoResponse.getUserAddress();
        boolean includesReturnAddress = billingInfoResponse.includesReturnAddress();
        // A known user address hides the tooltip, and a missing one leaves it as it was.
        if (contact != null) {
            mRelativeLayoutTooltip.setVisibility(GONE);
        }

        // Reading the contact here relies on billing info never flagging a return address without
        // also giving a user address.
        if (includesReturnAddress) {
            mTextViewAddressName.setText(contact.getName());
            mTextViewAddress.setText(contact.getFormattedAddress());
            mTextViewOptionRowStatus.setText(ResHelper.getStringByResId(R.string.return_address_row_edit));
            mRelativeLayoutAddress.setVisibility(VISIBLE);
        } else {
            // Without a return address, the status shows the none text and the address block is
            // removed from the layout.
            mTextViewOptionRowStatus.setText(ResHelper.getStringByResId(R.string.return_address_row_none));
            mRelativeLayoutAddress.setVisibility(GONE);
        }
    }

    public interface CheckoutReturnAddressViewCallback {
        void onEditReturnAddressClicked();
    }
}
