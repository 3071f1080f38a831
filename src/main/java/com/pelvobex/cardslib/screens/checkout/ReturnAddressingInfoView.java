/*
 * Shows the user's return address from an inflated layout and sends taps on its edit icon or its
 * container to one AddressClickListener. The name and formatted address are filled from the
 * billing info, and the phone row hidden, only in debug mode. An italic typeface from assets is
 * then applied to the name, address and extra lines.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.util.text.FontUtil;

public class ReturnAddressingInfoView extends FrameLayout {

    private TextView nameText;
    private TextView addressText;
    private TextView extraText;
    private TextView phoneText;

    private ImageView editIcon;
    private RelativeLayout addressContainer;

    private AddressClickListener clickListener;
    private BillingInfoResponse billingInfo;

    /**
     * Both arguments are stored before initViews, which reads billingInfo in debug mode and uses
     * clickHandler in the tap listeners.
     */
    public ReturnAddressingInfoView(Context context, BillingInfoResponse billingInfoResponse, AddressClickListener clickHandler) {
        super(context);

        this.clickListener = clickHandler;
        this.billingInfo = billingInfoResponse;

        initViews();
    }

    private void initViews() {

        inflate(getContext(), R.layout.view_return_addressing_info, this);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        addressContainer = (RelativeLayout) findViewById(R.id.return_address_container);
        nameText = (TextView) findViewById(R.id.return_address_name);
        addressText = (TextView) findViewById(R.id.return_address_formatted);
        extraText = (TextView) findViewById(R.id.return_address_extra);
        phoneText = (TextView) findViewById(R.id.return_address_phone);

        // billingInfo and its user address are dereferenced without checks, so in debug mode both
        // must be non-null; the extra line is cleared.
        if (SincerelyApp.getInstance().isDebugMode()) {
            phoneText.setVisibility(View.GONE);
            nameText.setText(billingInfo.getUserAddress().getName());
            addressText.setText(billingInfo.getUserAddress().getFormattedAddress());
            extraText.setText("");
        }

        editIcon = (ImageView) findViewById(R.id.return_address_edit_icon);
        // The icon and the whole container both call onAddressClicked, so either tap behaves the
        // same.
        editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onAddressClicked();
            }
        });

        addressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onAddressClicked();
            }
        });

        //Apply the fonts
        applyTypeface();
    }

    /**
     * The phone line is not given this typeface.
     */
    private void applyTypeface() {

        Typeface typeface = FontUtil.findTypeface(getContext().getAssets(), "CenturySchoolbookPro-Italic");
        nameText.setTypeface(typeface);
        addressText.setTypeface(typeface);
        extraText.setTypeface(typeface);
    }

    public interface AddressClickListener {
        void onAddressClicked();
    }
}
