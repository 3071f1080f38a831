/*
 * Shows the return address form for checkout with an extra row whose switch decides whether a
 * return address is included, and hands that switch state back to the target fragment. newInstance
 * stores the contact and the include_default flag in the arguments. loadContact reads the flag
 * into includeDefault, and setupViews presets the switch from that field. finishWithResult puts
 * the switch state in an Intent, delivers it through the target fragment's onActivityResult, hides
 * the keyboard and calls d() on the parent fragment manager.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;

import org.parceler.Parcels;

public class CheckoutReturnAddressFragment extends ReturnAddressFragment {
    /**
     * Created in setupViews and read in finishWithResult, so finishWithResult needs setupViews to
     * have run first.
     */
    protected IncludeReturnAddressRowView returnAddressRow;

    private boolean includeDefault;

    public static CheckoutReturnAddressFragment newInstance(Contact contact, boolean includeDefault) {
        CheckoutReturnAddressFragment fragment = new CheckoutReturnAddressFragment();
        Bundle args = new Bundle();
        args.putParcelable("contact", Parcels.wrap(contact));
        args.putBoolean("include_default", includeDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        if (hasContactName()) {
            addressView.setVisibility(View.GONE);
        }
        returnAddressRow = new IncludeReturnAddressRowView(getContext());
        returnAddressRow.setSwitchChecked(includeDefault);
        rootView.addView(returnAddressRow);
        // Parsed as !loggedIn || (contact == null && orderCount == 0). A logged-out user always
        // gets the switch on, and so does a logged-in user with no contact and zero orders,
        // whatever includeDefault held.
        if (!appPrefs.isLoggedIn() || contact == null && appPrefs.getUser().getOrderCount() == 0) {
            returnAddressRow.setSwitchChecked(true);
        }
    }

    @Override
    protected void loadContact() {
        super.loadContact();
        includeDefault = getArguments().getBoolean("include_default");
    }

    @Override
    protected void finishWithResult(Contact contact) {
        Intent intent = new Intent();
        intent.putExtra("include_return_address", returnAddressRow.getSwitchChecked());
        // 756 is the request code the contacts fragments check in onActivityResult; the switch
        // state travels under include_return_address.
        getTargetFragment().onActivityResult(756, 947, intent);
        UiUtils.hideKeyboardAndClearFocus(getContext(), rootView);
        getParentFragmentManager().d();
    }


    /**
     * A full-width row of the standard row height, with a top margin of twice the default offset,
     * that wraps the inflated switch layout.
     */
    protected class IncludeReturnAddressRowView extends RelativeLayout {
        private SwitchCompat switchCompat;

        public IncludeReturnAddressRowView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            // Inflated into this row itself, so the switch lookup below only works after this
            // call.
            inflate(getContext(), AppResources.LayoutIds.returnAddressRow, this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionOffset(AppResources.DimenRes.rowHeight)
            );
            layoutParams.topMargin = ResourceUtils.loadDefaultOffset() * 2;
            setLayoutParams(layoutParams);
            switchCompat = findViewById(AppResources.ViewIds.includeSwitch);
        }

        public void setSwitchChecked(boolean checked) {
            switchCompat.setChecked(checked);
        }

        public boolean getSwitchChecked() {
            return switchCompat.isChecked();
        }
    }
}
