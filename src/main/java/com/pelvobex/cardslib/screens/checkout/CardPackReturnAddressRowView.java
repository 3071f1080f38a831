/*
 * A checkout row with a switch for including the return address, the address text, and edit and
 * hide buttons. The constructor inflates the layout, binds the views and sets the switch from the
 * saved "INCLUDE_RETURN_ADDRESS" preference, false when unset. Switch taps and edit taps go to the
 * ReturnAddressListener, while hide only collapses the address part here. The listener is called
 * without a null check, so callers must pass one.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.PrefsHelper;

public class CardPackReturnAddressRowView extends FrameLayout {

    private SwitchCompat includeSwitch;
    private TextView addressText;
    private RelativeLayout addressContainer;
    private ImageView hideButton;
    private ImageView editButton;
    private ReturnAddressListener listener;
    private String address;

    public CardPackReturnAddressRowView(Context context, String address, ReturnAddressListener listener) {
        super(context);
        this.address = address;
        this.listener = listener;
        setupViews();
    }

    /**
     * Steps run in this order: inflate first so the finds in bindViews resolve, then bind so
     * addressContainer and addressText exist before they are used below.
     */
    private void setupViews() {
        inflate(getContext(), AppResources.Layout2.card_pack_return_address_row, this);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bindViews();

        // TextUtils.isEmpty is true for both null and "", so either value collapses the address
        // block. The text is still set on the next line.
        if (TextUtils.isEmpty(address)) {
            addressContainer.setVisibility(View.GONE);
        }

        addressText.setText(address);

        includeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the switch; this puts it back, so the listener gets
                // the state before the tap, and the checkout sets the switch to its negation.
                includeSwitch.setChecked(!includeSwitch.isChecked());
                listener.onIncludeChanged(includeSwitch.isChecked());
            }
        });

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClicked();
            }
        });

        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAddress();
            }
        });
    }

    private void bindViews() {
        editButton = findViewById(AppResources.Id.return_address_edit);
        // includeSwitch must be found before the setChecked call below, because setChecked writes
        // straight to it.
        includeSwitch = findViewById(AppResources.Id.return_address_switch);
        // initial state comes from the saved preference
        setChecked(PrefsHelper.getBoolean("INCLUDE_RETURN_ADDRESS", false));


        addressContainer = findViewById(AppResources.Id.return_address_container);
        addressText = findViewById(AppResources.Id.return_address_text);
        hideButton = findViewById(AppResources.Id.return_address_hide);
    }

    public boolean isIncluded() {
        return includeSwitch.isChecked();
    }

    public void setChecked(boolean isChecked) {
        includeSwitch.setChecked(isChecked);
    }

    /**
     * Only the container is hidden. The switch and its state stay as they are, so isIncluded is
     * unaffected.
     */
    public void hideAddress() {
        addressContainer.setVisibility(View.GONE);
    }

    public interface ReturnAddressListener {
        void onEditClicked();

        void onIncludeChanged(boolean includeAddress);
    }
}
