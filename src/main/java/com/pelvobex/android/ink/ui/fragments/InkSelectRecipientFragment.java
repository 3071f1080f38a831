/*
 * Specialises the shared contact picker for sending cards. A pack quantity passed through the
 * arguments switches it from multi-select to single-select. When a quantity is set, picking one
 * contact, whether chosen from the list or newly added, finishes at once with a
 * RecipientSelectionFinishEvent. Add-contact navigation goes through the bus, carries the country
 * list and is guarded against repeats. The pack quantity travels with every event so the receiver
 * knows which pack the recipients belong to.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.ui.fragments.AddContactFragment;
import com.pelvobex.lib.ui.fragments.ContactsFragment;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class InkSelectRecipientFragment extends ContactsFragment {
    private static final String TAG = InkSelectRecipientFragment.class.getSimpleName();

    public static final String EXTRA_CARD_PACK_QUANTITY = "card_pack_quantity";

    /**
     * -1 means no pack quantity. Any value of 0 or more turns on single-select mode.
     */
    private int mCardPackQuantity = -1;

    public static ContactsFragment newInstance(NavItem navItem, boolean shouldSaveSelectedRecipients,
                                               int packQuantity,
                                               List<Contact> savedSelectedContacts) {
        ContactsFragment fragment = new InkSelectRecipientFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_navItem", (Serializable) navItem);
        args.putBoolean("extra_should_save", shouldSaveSelectedRecipients);
        args.putInt(EXTRA_CARD_PACK_QUANTITY, packQuantity);
        args.putParcelable("extra_previously_saved",
                Parcels.wrap(savedSelectedContacts));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = super.getFragmentContentView(inflater, container);
        // Bundle.getInt returns 0 when the key is missing, and 0 also counts as single-select.
        mCardPackQuantity = getArguments().getInt(EXTRA_CARD_PACK_QUANTITY);

        // For example, a quantity of 5 turns multi-select off and hides the Continue button, so
        // one tap picks the recipient; with -1 the base class behavior is left unchanged.
        if (mCardPackQuantity > -1) {
            mIsMultiSelect = false;
            mBtnContinue.setVisibility(View.GONE);
            mNameListAdapter.setMultiSelect(false);
        }

        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == AddContactFragment.RESULT_CODE_OK) {

            // The new contact is unwrapped from the "contact" entry of the
            // "event_picker_result_key" bundle.
            Contact pickedContact = Parcels.unwrap(data.getBundleExtra(
                    "event_picker_result_key").getParcelable(
                    "contact"));

            // A newly added contact finishes selection directly only for an add-contact request in
            // single-select mode. It is sent as a one-element list with the pack quantity, and its
            // selection in the list is then cleared.
            if (pickedContact != null && requestCode == AddContactFragment.REQUEST_CODE_ADD && mCardPackQuantity > -1) {
                List<Contact> contactList = new ArrayList<>();
                contactList.add(pickedContact);
                mBus.post(new SynergyBusClasses.RecipientSelectionFinishEvent(contactList, mCardPackQuantity));
                mNameListAdapter.clearSelection(pickedContact);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean baseReturnValue = false;
        // Home pops the back stack and returns true, so the base class never sees this item.
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
            baseReturnValue = true;
        } else {
            baseReturnValue = super.onOptionsItemSelected(item);
        }
        return baseReturnValue;
    }

    @Override
    protected void goToAddContact() {
        // When the countries are not loaded yet, this call only starts loading them; navigation
        // happens on a later call once mCountries is set.
        if (mCountries == null) {
            initCountries();
        } else if (!mGoingToAddNewUserAddContact) {
            // The flag is set before posting, so further taps while it stays set post no duplicate
            // event.
            mGoingToAddNewUserAddContact = true;
            mBus.post(new InkBusClasses.InkAddContactClickedEvent(mCardPackQuantity, this, mCountries));
        }
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Subscribe
    public void onSingleRecipientSelected(ContactsFragment.OnRecipientSelected e) {
        // The contacts chosen in the base list are forwarded together with the pack quantity as
        // the finished selection.
        mBus.post(new SynergyBusClasses.RecipientSelectionFinishEvent(e.getContacts(), mCardPackQuantity));
    }
}
