/*
 * Shows a checkout row that says whether a return address is included, built from the billing info
 * response passed to the constructor. The constructor inflates the layout, binds the child views
 * and wires the click handlers, then renders that response through showAddress. Taps on the
 * address row or the add row go to the single AddressClickListener, which is called without a null
 * check, so setListener has to come before the first tap. Callers read the state back through
 * hasReturnAddress and getAddress, which inspect the text on screen rather than any stored
 * response.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class CheckoutReturnAddressRowView extends RelativeLayout{

    /**
     * Callback fired when either the address row or the add row is tapped.
     */
    public interface AddressClickListener { void onAddressSelected(); }

    private AddressClickListener listener;
    /**
     * Only used for the first render at the end of initViews; later calls to showAddress and
     * showReturnAddress use their own argument.
     */
    private BillingInfoResponse billingInfo;

    private RelativeLayout addressRow;
    private RelativeLayout addressPanel;
    private RelativeLayout addRow;

    private TextView statusText;
    private TextView nameText;
    private TextView addressText;
    private ImageView dismissIcon;

    public CheckoutReturnAddressRowView(Context context, BillingInfoResponse billingInfoResponse) {
        super(context);
        // Stored before initViews runs, because initViews ends by rendering this response.
        billingInfo = billingInfoResponse;
        initViews();
    }

    public void setListener(AddressClickListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflates into this view itself, so the findViewById calls below resolve against the
        // inflated children.
        inflate(getContext(), AppResources.Layout2.checkout_return_address_row, this);

        addressRow = findViewById(AppResources.Id.return_address_row);
        addressPanel = findViewById(AppResources.Id.return_address_panel);
        addRow = findViewById(AppResources.Id.return_address_add_row);
        statusText = findViewById(AppResources.Id.return_address_status);
        nameText = findViewById(AppResources.Id.return_address_name);
        addressText = findViewById(AppResources.Id.return_address_text);
        dismissIcon = findViewById(AppResources.Id.return_address_dismiss);

        addressRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddressSelected();
            }
        });
        // Dismiss hides only the address row and leaves the status and address text alone, so
        // hasReturnAddress and getAddress keep reporting what was last shown.
        dismissIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addressRow.setVisibility(View.GONE);
            }
        });
        addRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddressSelected();
            }
        });

        showAddress(billingInfo);
    }

    /**
     * Three cases: a null response shows the no-return-address status and hides the panel; a
     * response with a return address fills the name and formatted address and shows the panel; a
     * response without one shows the same status as the null case and hides the panel.
     */
    public void showAddress(BillingInfoResponse billingInfo) {
        if(billingInfo == null) {
            statusText.setText(ResourceHelper.getString(AppResources.Strings.no_return_address));
            addressPanel.setVisibility(GONE);
        } else {
            Contact address = billingInfo.getUserAddress();
            boolean hasReturnAddress = billingInfo.includesReturnAddress();

            // The address row is hidden in both non-null branches but not in the null branch, so a
            // null response leaves it visible.
            addressRow.setVisibility(View.GONE);

            if(hasReturnAddress) {
                // The user address is only dereferenced when includesReturnAddress is true.
                nameText.setText(address.getName());
                addressText.setText(address.getFormattedAddress());
                statusText.setText(ResourceHelper.getString(AppResources.Strings.return_address_included));
                addressPanel.setVisibility(VISIBLE);
            } else {
                statusText.setText(ResourceHelper.getString(AppResources.Strings.no_return_address));
                addressPanel.setVisibility(GONE);
            }
        }
    }

    public boolean hasReturnAddress() {
        // Derived from the status text: true whenever it differs from the no_return_address
        // string. For example, after showAddress(null) it is false, and after showReturnAddress it
        // is true.
        return statusText != null && !statusText.getText().equals(ResourceHelper.getString(AppResources.Strings.no_return_address));
    }

    public String getAddress() {
        if(addressText != null && addressText.getText() != null) {
            return (String) addressText.getText();
        }

        return null;
    }

    /**
     * Unlike showAddress, this skips the includesReturnAddress check and always shows the panel;
     * both billingInfo and its user address are dereferenced directly.
     */
    public void showReturnAddress(BillingInfoResponse billingInfo) {
        Contact address = billingInfo.getUserAddress();

        addressRow.setVisibility(View.GONE);
        nameText.setText(address.getName());
        addressText.setText(address.getFormattedAddress());
        statusText.setText(ResourceHelper.getString(AppResources.Strings.return_address_included));
        addressPanel.setVisibility(View.VISIBLE);
    }
}
