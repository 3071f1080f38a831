/*
 * Lists order recipients, one inflated row each with name, address, delivery estimate and a
 * divider between rows. The first initRecipients call builds the rows, and later calls only
 * refresh the estimate text. Contacts and recipient records are paired by index, and the estimate
 * views are kept in mArrivalTextViews in row order. A tap on the header icon goes to an optional
 * listener.
 */
package com.pelvobex.lib.view.ordersummary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.checkout.Recipient;

import java.util.ArrayList;
import java.util.List;

public class CheckoutRecipientsView extends AbsCheckoutInfoView {
    private InfoClickListener mListener;
    private ImageView mImageViewRecipientsInfo;
    private TextView mTextViewRecipientsTitle;
    private LinearLayout mLinearLayoutRecipients;
    /**
     * Holds the arrival views in the same order as the rows, so index i refreshes row i.
     */
    private List<TextView> mArrivalTextViews = new ArrayList<>();

    public CheckoutRecipientsView(Context context) {
        super(context);
        init();
    }

    public CheckoutRecipientsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckoutRecipientsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);

        inflate(getContext(), R.layout.layout_card_checkout_recipient_view, this);

        mLinearLayoutRecipients = (LinearLayout) findViewById(R.id.RecyclerView_card_checkout_recipients_list);
        mTextViewRecipientsTitle = (TextView) findViewById(R.id.TextView_card_checkout_recipient_header_text);
        mImageViewRecipientsInfo = (ImageView) findViewById(R.id.ImageView_card_checkout_recipient_header_icon);

        mImageViewRecipientsInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onInfoIconClicked();
                }
            }
        });
    }

    public void setListener(InfoClickListener listener) {
        mListener = listener;
    }

    /**
     * The contacts give the row count and the recipients give the estimates, so recipients needs
     * at least as many entries as recipientsList.
     */
    public void initRecipients(List<Contact> recipientsList, List<Recipient> recipients) {
        List<String> arrivalDate = new ArrayList<>();
        for (int i=0; i < recipients.size(); i++) {
            arrivalDate.add(recipients.get(i).getDeliveryEstimate());
        }

        // An empty container marks the first call: three contacts give three new rows, and a
        // second call rewrites only those rows' estimates.
        if (mLinearLayoutRecipients.getChildCount() == 0) {
            for (int i=0; i < recipientsList.size(); i++) {
                mLinearLayoutRecipients.addView(createView(i, recipientsList, arrivalDate));
            }
        } else {
            // Contacts are not re-read on this path, so names and addresses keep their first
            // values.
            for (int i=0; i < recipientsList.size(); i++) {
                mArrivalTextViews.get(i).setText(arrivalDate.get(i));
            }
        }
    }

    private View createView(int position, List<Contact> recipientsList, List<String> arrivalDate) {
        // With no parent, the row's root layout attributes are not applied; addView then gives it
        // the container's default layout params.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_checkout_recipient_row, null);

        TextView textViewName = (TextView) v.findViewById(R.id.TextView_card_checkout_recipient_name);
        TextView textViewAddress = (TextView) v.findViewById(R.id.TextView_card_checkout_recipient_address);
        TextView textViewArrivalTime = (TextView) v.findViewById(R.id.TextView_card_checkout_recipient_arrival_time);
        View divider = v.findViewById(R.id.View_card_checkout_recipient_info_divider);

        textViewName.setText(recipientsList.get(position).getName());
        textViewAddress.setText(recipientsList.get(position).getFormattedAddress());
        textViewArrivalTime.setText(arrivalDate.get(position));
        mArrivalTextViews.add(textViewArrivalTime);

        // Only the last row hides its divider, so dividers appear only between rows.
        if (position == recipientsList.size() - 1) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }

        return v;
    }

    public interface InfoClickListener {
        void onInfoIconClicked();
    }
}
