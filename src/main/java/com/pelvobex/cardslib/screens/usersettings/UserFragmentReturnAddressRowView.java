/*
 * Clickable return-address row, inflated from its own layout into this RelativeLayout. All three
 * constructors run initViews, which binds the child views and sends taps on the row to the
 * listener set through setCallback. setReturnAddress switches the row between two states: an empty
 * label with the details hidden, or a filled label with the name and formatted address shown.
 */
package com.pelvobex.cardslib.screens.usersettings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class UserFragmentReturnAddressRowView extends RelativeLayout {

    private RelativeLayout addressRow;
    private RelativeLayout detailsLayout;
    private TextView labelText;
    private TextView nameText;
    private TextView addressText;

    /**
     * Optional. Taps are ignored while it is null, so it may be set at any time after
     * construction.
     */
    private OnAddressClickListener callback;

    public UserFragmentReturnAddressRowView(Context context) {
        super(context);
        initViews();
    }

    public UserFragmentReturnAddressRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserFragmentReturnAddressRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), AppResources.Layouts.view_user_fragment_return_address_row, this);
        addressRow = (RelativeLayout) findViewById(AppResources.Id.return_address_row);
        detailsLayout = (RelativeLayout) findViewById(AppResources.Id.return_address_details);
        nameText = (TextView) findViewById(AppResources.Id.return_address_name);
        addressText = (TextView) findViewById(AppResources.Id.return_address_text);
        labelText = (TextView) findViewById(AppResources.Id.return_address_label);
        // The listener reads callback at tap time, so a later setCallback call takes effect
        // without rebinding the click handler.
        addressRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddressClick();
                }
            }
        });
    }

    public void setCallback(OnAddressClickListener callback) {
        this.callback = callback;
    }

    public void setReturnAddress(Contact address) {
        // An address without street1 counts as empty even if it has a name. For example, a Contact
        // with a name but blank street1 hides the details and shows the empty label.
        if (address == null || TextUtils.isEmpty(address.getStreet1())) {
            detailsLayout.setVisibility(GONE);
            labelText.setText(ResourceHelper.getString(AppResources.Strings.return_address_label_empty));
        } else {
            // Name and address texts are filled before the details layout is made visible.
            nameText.setText(address.getName());
            addressText.setText(address.getFormattedAddress());
            labelText.setText(ResourceHelper.getString(AppResources.Strings.return_address_label_set));
            detailsLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Tap callback for the whole address row; it takes no arguments.
     */
    public interface OnAddressClickListener {
        void onAddressClick();
    }
}
