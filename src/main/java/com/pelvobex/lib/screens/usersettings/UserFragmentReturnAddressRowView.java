/*
 * Return-address row: inflates its own layout, forwards taps on the click area to an optional
 * ClickCallback, and shows either a prompt to add an address or the sender's name and formatted
 * address with an edit prompt. CardUserSettingsFragment sets the callback and the address each
 * time it rebinds.
 */
package com.pelvobex.lib.screens.usersettings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;

public class UserFragmentReturnAddressRowView extends RelativeLayout {
    private RelativeLayout clickArea;
    private RelativeLayout detailsLayout;
    private TextView nameText;
    private TextView addressText;
    private TextView statusText;

    private ClickCallback callback;

    public UserFragmentReturnAddressRowView(Context context) {
        super(context);
        initViews();
    }

    public UserFragmentReturnAddressRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public interface ClickCallback {
        void onTapped();
    }

    public UserFragmentReturnAddressRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_return_address_row, this);

        clickArea = findViewById(R.id.return_address_click_area);
        detailsLayout = findViewById(R.id.return_address_details);
        nameText = findViewById(R.id.return_address_name);
        addressText = findViewById(R.id.return_address_address);
        statusText = findViewById(R.id.return_address_status);

        // Taps before setCallback is called, or after a null callback is set, are ignored.
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onTapped();
                }
            }
        });
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * An address counts as present only when street1 is non-empty; a null sender or a blank
     * street1 hides the details block and shows the add prompt, while the name and address views
     * keep their old text, merely hidden.
     */
    public void setReturnAddress(Contact sender) {
        if (sender == null || TextUtils.isEmpty(sender.getStreet1())) {
            detailsLayout.setVisibility(View.GONE);
            statusText.setText(ResourceUtils.getString(R.string.return_address_add));
        } else {
            nameText.setText(sender.getName());
            addressText.setText(sender.getFormattedAddress());
            statusText.setText(ResourceUtils.getString(R.string.return_address_edit));
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }
}
