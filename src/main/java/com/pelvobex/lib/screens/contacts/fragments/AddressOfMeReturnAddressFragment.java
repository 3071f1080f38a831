/*
 * Returns a contact picked on a return address screen to the target fragment, then hides the
 * keyboard and closes the screen. The result code depends on the screen's mode. newInstance stores
 * the contact in the arguments. finishWithResult reads the addressOfMe, returnAddress and view
 * fields of ReturnAddressFragment.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.dimens.UiUtils;

import org.parceler.Parcels;

public class AddressOfMeReturnAddressFragment extends ReturnAddressFragment {
    public AddressOfMeReturnAddressFragment() {
        // Required empty public constructor
    }

    public static AddressOfMeReturnAddressFragment newInstance(Contact contact) {
        AddressOfMeReturnAddressFragment fragment = new AddressOfMeReturnAddressFragment();
        Bundle args = new Bundle();
        // The contact is wrapped by Parceler under this key, and the reading side must use the
        // same key to unwrap it.
        String contactKey = "contact";
        args.putParcelable(contactKey, Parcels.wrap(contact));
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sends the contact back to the target fragment and closes this screen.
     *
     * @param my the contact to return, may be null
     */
    @Override
    protected void finishWithResult(final Contact my) {
        int res;
        // addressOfMe is checked first, so it decides the code even when returnAddress is set.
        if (addressOfMe) {
            res = 335;
        } else if (returnAddress != null) {
            res = 947;
        } else {
            res = 1097;
        }

        Intent data = new Intent();
        // A null contact leaves the extra out, so the receiver must handle its absence.
        if (my != null) {
            data.putExtra("contact_result", Parcels.wrap(my));
        }

        // The result is delivered by a direct call on the target fragment before the screen
        // closes.
        getTargetFragment().onActivityResult(756, res, data);
        UiUtils.hideKeyboardAndClearFocus(getContext(), view);

        getParentFragmentManager().d();
    }
}
