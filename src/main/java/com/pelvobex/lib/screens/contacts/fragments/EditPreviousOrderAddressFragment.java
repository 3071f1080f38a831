/*
 * Edits the delivery address of a previous order, identified by a print id, with the name and
 * address views prefilled from a contact. Both values come from the fragment arguments, read in
 * onCreate before the base class is created. Saving sends the address with the print id to the
 * service and, on success, hands control to the inherited onAddressSaved. Results go back to the
 * target fragment with the contact and the print id. The delete button is hidden and skipStep does
 * nothing, since neither action applies to an order's address.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvobex.lib.network.responses.contacts.ContactResponse;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import org.parceler.Parcels;

import rx.Subscriber;

public class EditPreviousOrderAddressFragment extends BaseAddContactFragment {

    private Contact contact;
    private String printId;


    public static EditPreviousOrderAddressFragment newInstance(String printId, Contact contact) {

        EditPreviousOrderAddressFragment fragment = new EditPreviousOrderAddressFragment();
        Bundle args = new Bundle();
        args.putString("print_id", printId);
        args.putParcelable("contact", Parcels.wrap(contact));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments are loaded before super.onCreate so printId and contact are set for the base
        // creation and for setupViews. A fragment not built with newInstance leaves contact null,
        // and setupViews then fails.
        loadArguments();
        super.onCreate(savedInstanceState);
    }

    private void loadArguments() {

        Bundle args = getArguments();
        if (args != null) {
            printId = args.getString("print_id");
            contact = Parcels.unwrap(args.getParcelable("contact"));
        }
    }


    @Override
    protected void setupViews(View view) {

        super.setupViews(view);
        addressView.setAddress(contact);
        nameView.setText(contact.getName());
        // deleteButton comes from the base class setupViews, so it exists only after the super
        // call above.
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    protected void saveAddress(Address address, boolean cityAutoPopulated, boolean eventAdded) {

        showProgress();
        // The request is keyed by printId, not by a contact id. The eventAdded flag is not sent.
        service.savePreviousOrderAddress(printId, address, cityAutoPopulated).subscribe(new Subscriber<ContactResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                ToastUtils.showToast(getContext(), e.getMessage());
            }

            @Override
            public void onNext(ContactResponse response) {

                onAddressSaved(response);
            }
        });
    }

    @Override
    protected void returnResult(Contact contact) {

        Intent intent = new Intent();
        // The whole contact is wrapped under "intent_contact_id" next to the print id, and
        // reported with request code 623 and result code 275 before this fragment is popped.
        intent.putExtra("intent_contact_id", Parcels.wrap(contact));
        intent.putExtra("intent_print_id", printId);
        getTargetFragment().onActivityResult(623, 275, intent);
        UiUtils.hideKeyboardAndClearFocus(getContext(), container);
        getParentFragmentManager().popBackStack();
    }

    @Override
    protected void skipStep() {
        // no skip action on this screen
    }
}
