/*
 * Edits the address of an order recipient by reusing the AddContactFragment form. newInstance
 * stores the contact, the recipient id and the country list as arguments. onCreateView hides the
 * reminder group, birthday and delete rows and fills the form from mContactToEdit. The group and
 * event hooks are overridden to do nothing. Saving sends updateOrderRecipient; once the server
 * accepts, it keeps the new contact, ends editing, hides the keyboard and pops the back stack.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class UpdateAddressFragment extends AddContactFragment {

    private static final String EXTRA_RECIPIENT_ID = "recipient_id";
    private String mRecipientId;


    /**
     * Use to update the address of an Order Recipient.
     */
    public static UpdateAddressFragment newInstance(String recipientId, Contact contact, List<Country> countries) {
        UpdateAddressFragment form = new UpdateAddressFragment();
        Bundle args = new Bundle();
        // The keys "contact" and "countries" are plain literals, so any code that reads these
        // arguments must use the same strings.
        args.putParcelable("contact", Parcels.wrap(contact));
        args.putString(EXTRA_RECIPIENT_ID, recipientId);
        args.putParcelable("countries", Parcels.wrap(countries));
        form.setArguments(args);
        return form;
    }

    /**
     * Left empty so that no events or groups are loaded for a recipient.
     */
    @Override
    protected void getEventsAndGroups() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideProgressDialog();
        // Read in onCreate so the id is ready before saveContact can send it.
        mRecipientId = getArguments().getString(EXTRA_RECIPIENT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mLinearLayoutReminderGroup.setVisibility(View.GONE);
        mBirthdayRowView.setVisibility(View.GONE);
        mFrameLayoutDelete.setVisibility(View.GONE);

        // Requires mContactToEdit to be non-null when the view is created.
        mContactNameAutoCompleteTextView.setText(mContactToEdit.getName());
        mAddContactFormView.fillInAllFields(mContactToEdit);

        return v;
    }

    @Override
    protected boolean haveGroupsOrEventsBeenAltered() {
        // Always reports no change, since this form has no group or event section.
        return false;
    }

    @Override
    protected void saveContact(MenuItem item, final Contact contact) {
        // The request is added to the fragment's subscriptions; the save button does nothing else
        // until a response arrives.
        addSubscription(mApiClient.updateOrderRecipient(mRecipientId, contact).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the form stays open and mContactToEdit keeps its old value.
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                // Only after the server accepts the update is the local copy replaced.
                mContactToEdit = contact;
                finishEditing();
                DeviceUtil.hideVirtualKeyboard(getActivity(), getActivity().getCurrentFocus());
                getFragmentManager().popBackStack();
            }
        }));
    }

    @Override
    public String getToolbarTitle() {
        // An empty string gives the toolbar no title.
        return "";
    }
}
