/*
 * Shows the return-address form for one contact passed in through the fragment arguments, and
 * picks editing or creating by whether that contact has a non-empty name. newInstance stores the
 * contact, onCreate unwraps it into the contact field, and setupViews then fills the inherited
 * form and, in edit mode, adds a tappable delete label. submitAddress routes the form result to
 * updateAddress or createAddress, and the delete label routes to deleteContact. Each of these
 * starts the loading state first and hides it on error, while success is handed to base-class
 * handlers. finishWithResult reports back to the target fragment.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.network.responses.contacts.ContactResponse;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.ui.messages.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcels;

import rx.k;

public class ReturnAddressFragment extends BaseAddContactFragment {

    /**
     * Stores the contact under the "contact" key, which loadContact reads back; a fragment built
     * any other way has no arguments for loadContact to read.
     */
    public static ReturnAddressFragment newInstance(Contact contact) {
        ReturnAddressFragment fragment = new ReturnAddressFragment();
        Bundle args = new Bundle();
        args.putParcelable("contact", Parcels.wrap(contact));
        fragment.setArguments(args);
        return fragment;
    }

    protected TextView addressView;
    protected Contact contact;

    ///////////////////////////////////////////////////////////////////////////
    /// Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContact();
    }

    /**
     * Runs from onCreate, so the contact is in place before setupViews and before any submit or
     * delete; it needs the arguments set by newInstance.
     */
    protected void loadContact() {
        contact = Parcels.unwrap(getArguments().getParcelable("contact"));
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Views
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void setupViews(View view) {
        // Runs the base setup before the inherited views below are used.
        super.setupViews(view);

        // Edit mode: a named contact prefills the form and gets a delete label; without a name the
        // form stays empty for a new address.
        if (hasContactName()) {
            // Update views
            addressField.setAddress(contact);
            nameView.setText(contact.getName());
            nameView.setHint(AppResources.StringIds.returnAddressNameHint);

            // Setup view to delete the contact
            addressView = createAddressView(contact);
            container.addView(addressView);
        }

        // Hidden in both modes, not just one.
        dividerView.setVisibility(View.GONE);
    }

    /**
     * Builds the delete label: a wrap-content text view, centred, in the action colour, whose tap
     * passes the given contact to deleteContact.
     */
    private TextView createAddressView(Contact contact) {
        // Create the text view
        TextView addressTextView = new TextView(getContext());

        // Set some basic params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Set margins and gravity
        int margin = 2*ResourceUtils.loadDefaultOffset();
        // The margin is twice the default offset on all four sides, e.g. an offset of 8 gives 16
        // on each side.
        params.setMargins(margin, margin, margin, margin);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addressTextView.setLayoutParams(params);

        // Set colors and text
        addressTextView.setTextColor(ResourceUtils.getColor(AppResources.ColorIds.actionTextColor));
        // The text comes from getViewText, so a subclass can relabel the view without rebuilding
        // it.
        addressTextView.setText(getViewText());

        // Set click listener
        addressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteContact(contact);
            }
        });

        return addressTextView;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onReset() {
        // No resetting in this class!
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Data Calls
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void submitAddress(Address address, boolean validated, boolean skipValidation) {
        // Loading is shown before either call; only the error paths below hide it, and success is
        // left to onContactResponse.
        showLoading();
        // The same name test as setupViews, so a contact shown in edit mode is updated by its id
        // and a new one is created; validated is passed on as the flag argument of either call.
        if (hasContactName()) {
            updateAddress(address, validated);
        } else {
            createAddress(address, validated);
        }
    }

    /**
     * On success it marks contactSaved and calls onContactSaved with null, since no contact
     * remains to report; on error it only hides the loading state and shows no message, unlike
     * update and create.
     */
    protected void deleteContact(Contact contact) {
        showLoading();
        contactManager.deleteContact(contact)
                .b(new k<DefaultResponse>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onNext(DefaultResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(DefaultResponse response) {
                        contactSaved = true;
                        onContactSaved(null);
                    }
                });
    }

    /**
     * Sends the edited address with the id of the contact loaded from the arguments; submitAddress
     * reaches this only when hasContactName is true, so contact is non-null here.
     */
    private void updateAddress(Address address, boolean skipValidation) {
        contactManager.updateContact(address, contact.getId(), skipValidation)
                .b(new k<ContactResponse>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // A toast appears only when the error carries a non-empty message.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            ToastUtils.show(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ContactResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ContactResponse response) {
                        onContactResponse(response);
                    }
                });
    }

    /**
     * Creates a new contact from the address; its error and success handling match updateAddress.
     */
    private void createAddress(Address address, boolean skipValidation) {
        contactManager.createContact(address, skipValidation)
                .b(new k<ContactResponse>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            ToastUtils.show(getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ContactResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ContactResponse response) {
                        onContactResponse(response);
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    /// Helper Methods
    ///////////////////////////////////////////////////////////////////////////

    protected String getViewText() {
        return ResourceUtils.getString(AppResources.StringIds.deleteContactLabel);
    }

    @Override
    protected void finishWithResult(Contact contact) {
        Intent intent = new Intent();
        // Signals the target fragment with fixed request and result codes and an empty intent; the
        // contact argument is not put into the result.
        getTargetFragment().onActivityResult(756, 947, intent);
        // Hides the keyboard and clears focus from the inherited input view before the fragment
        // manager call below.
        UiUtils.hideKeyboardAndClearFocus(getContext(), inputView);
        getParentFragmentManager().d();
    }

    /**
     * True only for a non-null contact with a non-empty name; this one test decides edit versus
     * create in both setupViews and submitAddress.
     */
    protected boolean hasContactName() {
        return contact != null && !TextUtils.isEmpty(contact.getName());
    }

    @Override
    protected String getTitle() {
        return ResourceUtils.getString(AppResources.StringIds.returnAddressTitle);
    }
}
