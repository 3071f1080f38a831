/*
 * A RelativeLayout that lists candidate addresses as radio-button rows and lets the user confirm
 * one or go back to editing. setContactAddressList sizes the scroll area and builds one AddressRow
 * per address, with the first row checked and stored in selectedAddress. A shared
 * RowSelectListener unchecks every other row when one is checked and updates selectedAddress. The
 * confirm and edit buttons animate the view out and then call the SelectionListener, which has to
 * be set before either button is pressed.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.overrideviews.DisableableScrollView;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class MultiAddressSelectView extends InjectedRelativeLayout {

    public interface SelectionListener {
        void onAddressSelected(Address address);
        void onEditRequested();
    }

    private SelectionListener callback;
    private TextView titleText, subtitleView;
    private DisableableScrollView addressScroll;
    private LinearLayout addressContainer;
    private TextView confirmButton, editButton;

    /**
     * Address of the checked row: set to the first address when the rows are built, then replaced
     * on each row selection.
     */
    private Address selectedAddress;

    private interface RowSelectListener {
        void onRowSelected(int index);
    }

    /**
     * One row with a label, formatted address text, radio button and icon; checking its radio
     * button reports the row's index to the shared listener.
     */
    private class AddressRow extends RelativeLayout {
        private TextView labelView, detailView;
        private ImageView checkIcon;
        private CharSequence formattedText;
        private AppCompatRadioButton radioButton;
        private int index;
        private RowSelectListener rowSelectListener;
        private Address address;

        public AddressRow(Context context, int index, Address address, CharSequence formattedText, RowSelectListener listener) {
            super(context);
            rowSelectListener = listener;
            this.formattedText = formattedText;
            this.index = index;
            this.address = address;
            bindViews();
        }

        public void setChecked(boolean checked) {
            radioButton.setChecked(checked);
        }

        public void setLabel(String label) {
            labelView.setText(label);
        }

        private void bindViews() {
            inflate(getContext(), R.layout.view_multi_address_row, this);
            labelView = (TextView) findViewById(R.id.address_subtitle);

            detailView = (TextView) findViewById(R.id.address_text);
            detailView.setText(formattedText);

            checkIcon = (ImageView) findViewById(R.id.address_checkbox);

            radioButton = (AppCompatRadioButton) findViewById(R.id.address_radio_button);

            // Row 0 is checked before the change listener is attached, so no onRowSelected fires
            // for it; populateAddresses sets selectedAddress for it directly.
            if(index == 0) {
                radioButton.setChecked(true);
            }

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only checks are reported. Unchecks caused by the listener's own loop are
                    // ignored, so that loop does not run again.
                    if(isChecked) {
                        rowSelectListener.onRowSelected(index);
                    }
                }
            });

            // A tap anywhere on the row checks its radio button, which goes through the same
            // listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioButton.setChecked(true);
                }
            });
        }

        public void hideIcon() {
            checkIcon.setVisibility(GONE);
        }

        public Address getAddress() {
            return address;
        }
    }

    public MultiAddressSelectView(Context context) {
        super(context);
        init();
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    private void init() {
        inflate(getContext(), R.layout.view_multi_address_select, this);
        findViews();
    }

    /**
     * Sets the title and hides the subtitle, then sizes the scroll area before adding the rows.
     */
    public void setContactAddressList(List<Address> addresses){
        titleText.setText("Is This Address Correct?");
        subtitleView.setVisibility(GONE);

        updateScrollHeight(addresses.size());
        populateAddresses(addresses);
    }

    /**
     * Shows up to three rows' height and enables scrolling only for more than two addresses, plus
     * the pixels of one dp for each address. Example: a row height of 100px at 3px per dp gives
     * 300 + 15 = 315px for five addresses, and 200 + 6 = 206px with scrolling off for two.
     */
    private void updateScrollHeight(int size) {
        int density = Math.round(DeviceUtils.dipToPx(getContext(), 1));
        int scrollSize;

        if(size > 2) {
            scrollSize = ResourceHelper.getDimensionPixelOffset(R.dimen.multiAddressRowHeight) * 3;
            addressScroll.setScrollingEnabled(true);
        } else {
            scrollSize = ResourceHelper.getDimensionPixelOffset(R.dimen.multiAddressRowHeight) * size;
            addressScroll.setScrollingEnabled(false);
        }

        scrollSize += (size * density);

        // Sets the height directly on the view's existing layout params.
        addressScroll.getLayoutParams().height = scrollSize;
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.multi_address_select_title);
        subtitleView = (TextView) findViewById(R.id.multi_address_select_subtitle);

        addressScroll = (DisableableScrollView) findViewById(R.id.address_scroll);
        addressContainer = (LinearLayout) findViewById(R.id.address_container);

        confirmButton = (TextView) findViewById(R.id.confirm_button);
        editButton = (TextView) findViewById(R.id.edit_button);

        addressScroll.setSmoothScrollingEnabled(true);

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAction(854);
            }
        });

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAction(81);
            }
        });
    }

    /**
     * All rows share one listener that reads the rows list, so an index it receives is that row's
     * position in addressList.
     */
    private void populateAddresses(final List<Address> addressList) {
        addressContainer.removeAllViews();
        final List<AddressRow> rows = new ArrayList<>();

        RowSelectListener listener = new RowSelectListener() {
            @Override
            public void onRowSelected(int index) {
                for(int i = 0; i < rows.size(); i++) {
                    AddressRow row = rows.get(i);

                    if(index != i) {
                        row.setChecked(false);
                    }
                }

                // With every other row unchecked only this one stays checked, and selectedAddress
                // follows it.
                selectedAddress = rows.get(index).getAddress();
            }
        };

        for(int i = 0; i < addressList.size(); i++) {
            Address address = addressList.get(i);

            if(i == 0) {
                selectedAddress = address;
            }
            AddressRow row = new AddressRow(getContext(), i, address, address.getFormattedAddress(), listener);
            row.hideIcon();

            // Every row gets the same primary-address label.
            row.setLabel(ResourceHelper.getString(R.string.primary_address));

            addressContainer.addView(row);

            rows.add(row);
        }
    }

    /**
     * The callback runs only once the out-animation ends, and then the view is hidden. The edit
     * button passes 81 and the confirm button 854; a code not listed in the switch only hides the
     * view.
     */
    private void dismissWithAction(final int action) {
        AnimationUtils2.animateOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // 81 and 231 go back to editing, 854 confirms the selected address
                switch(action) {
                    case 81:
                    case 231:
                        callback.onEditRequested();
                        break;

                    case 854:
                        callback.onAddressSelected(selectedAddress);
                        break;
                }

                setVisibility(GONE);
            }
        });
    }
}
