/*
 * Edits a saved contact: it reads the contact from the fragment arguments and fills the inherited
 * address, name, event and group views from it. It also adds a delete label that opens a lazily
 * built confirmation overlay. The contact must be stored in the arguments by newInstance and is
 * read in onCreate before the base class sets anything up, because setupViews dereferences it.
 * Confirming the overlay sends a delete request whose success sets contactChanged, which steers
 * returnResult to the deleted-result branch. Otherwise returnResult hands back the edited contact.
 * The state value 281 marks the overlay as open so that handleBackPress closes it instead of
 * leaving the screen.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.c.BaseContactSync;
import com.pelvobex.lib.screens.contacts.c.ContactSync;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.contacts.models.EventType;
import com.pelvobex.lib.screens.contacts.models.Group;
import com.pelvobex.lib.screens.contacts.models.GroupType;
import com.pelvobex.lib.screens.contacts.models.UserEvent;
import com.pelvobex.lib.screens.contacts.views.DeleteConfirmationView;
import com.pelvobex.lib.network.responses.contacts.ContactResponse;
import com.pelvobex.lib.util.android.EventTypeLookup;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class EditContactFragment extends EventGroupAddContactFragment {

    /**
     * Unwrapped from the "contact" argument. It stays null if no arguments were set, and
     * setupViews then fails on its first use.
     */
    private Contact contact;
    /**
     * Created on the first delete click and kept for later clicks, so the container never holds
     * more than one confirmation overlay.
     */
    private DeleteConfirmationView deleteConfirmation;

    /**
     * The contact is wrapped with Parceler under the same "contact" key that readArguments
     * unwraps.
     */
    public static EditContactFragment newInstance(Contact contact) {

        EditContactFragment fragment = new EditContactFragment();
        Bundle args = new Bundle();
        args.putParcelable("contact", Parcels.wrap(contact));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the contact field is already filled for anything the base
        // classes do while being created.
        readArguments();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setupViews(View view) {

        // The super call must come first because it creates eventLayout, groupLayout and both
        // pickers, which the following calls fill in.
        super.setupViews(view);
        addressView.setAddress(contact);
        nameView.setText(contact.getName());
        // The label is appended at the end of contentLayout, so it appears after the event, group
        // and button rows that the base class inserted earlier.
        addDeleteButton(contact);
        addContactEvents();
        addContactGroups();
    }

    /**
     * Protected so a subclass can read extra arguments, but it must still leave contact set before
     * setupViews runs.
     */
    protected void readArguments() {

        Bundle args = getArguments();
        if (args != null) {
            contact = Parcels.unwrap(args.getParcelable("contact"));
        }
    }

    private void addContactEvents() {

        List<UserEvent> userEvents = contact.getEvents();
        if (userEvents != null) {

            // Placeholder rows are removed only when at least one saved event exists. A contact
            // with an empty event list keeps its placeholders.
            if (!userEvents.isEmpty()) {
                // drop the placeholder rows before adding the saved events
                eventLayout.removePlaceholderRows();
            }
            for (int i = 0; i < userEvents.size(); i++) {
                UserEvent userEvent = userEvents.get(i);
                // add the event to the event layout
                eventLayout.addEvent(userEvent);
                // Remove the event from the picker
                EventType eventType = EventTypeLookup.findEventTypeById(userEvent.getEventTypeId(), eventTypes);
                // Reserving the type's name keeps the picker from offering an event type the
                // contact already has. The type is looked up in the cached eventTypes loaded by
                // the base onCreate. EventLinearLayout's onEventRemoved releases the name again.
                eventPicker.reserveName(eventType.getName());
            }
        }
    }

    private void addContactGroups() {
        List<Group> groups = contact.getGroups();
        if (groups != null) {

            for (int i = 0; i < groups.size(); i++) {

                Group group = groups.get(i);
                // Each group's types become rows in groupLayout, and the matching GroupType is
                // taken out of groupPicker so it can't be picked twice. The base listener's
                // onGroupTypeRemoved puts it back.
                groupLayout.addTypesForGroup(group);
                GroupType type = EventTypeLookup.findGroupTypeById(group.getGroupTypeId(), groupTypes);
                groupPicker.removeType(type);
            }
        }
    }

    private void addDeleteButton(final Contact contact) {

        TextView deleteLabel = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is twice the default offset on every side. For example, a default offset of 8
        // px gives 16 px.
        int margin = 2 * ResourceUtils.loadDefaultOffset();
        lp.setMargins(margin, margin, margin, margin);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        deleteLabel.setLayoutParams(lp);
        deleteLabel.setTextColor(ResourceUtils.getColor(AppResources.ColorIds.textColor));
        deleteLabel.setText(ResourceUtils.getString(AppResources.StringIds.deleteContact));
        deleteLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact captured here is the same object as the field, so the confirmation
                // always refers to the contact being edited.
                showDeleteConfirmation(contact);
            }
        });

        contentLayout.addView(deleteLabel);
    }

    private void showDeleteConfirmation(final Contact contact) {

        if (deleteConfirmation == null) {

            deleteConfirmation = new DeleteConfirmationView(getContext(), contact.getName(), new DeleteConfirmationView.ConfirmationListener() {
                @Override
                public void onConfirm() {
                    // Both buttons reset state to 0 and re-enable input, so a later back press
                    // falls through to the base handling. Only confirm goes on to send the delete
                    // request.
                    state = 0;
                    setInputEnabled(true);
                    sendDeleteRequest(contact);
                }

                @Override
                public void onCancel() {
                    state = 0;
                    setInputEnabled(true);
                }
            });

            container.addView(deleteConfirmation);
        }
        // Setting 281 is what makes handleBackPress hide this overlay. Input is disabled while it
        // shows so the form behind it can't be edited.
        state = 281;
        setInputEnabled(false);
        deleteConfirmation.show();
    }

    /**
     * On success the screen finishes with the deletion result. On error the progress is hidden,
     * the message shown and the screen stays open.
     */
    private void sendDeleteRequest(final Contact contact) {

        showProgress();
        service.deleteContact(contact).subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgress();
                ToastUtils.showToast(getContext(), e.getMessage());
            }

            @Override
            public void onNext(DefaultResponse response) {
                // The flag is set before finish(null) so that returnResult takes the deleted
                // branch and sends the original contact under "deleted_id" instead of a null
                // edited contact.
                contactChanged = true;
                finish(null);
            }
        });
    }

    private void returnDeletedResult() {

        Intent intent = new Intent();
        intent.putExtra("deleted_id", Parcels.wrap(contact));
        // Request code 756 is shared with the edit result in returnResult. Only the result code
        // (989 here, 953 there) and the extra key tell a deletion from an edit.
        getTargetFragment().onActivityResult(756, 989, intent);
        // After reporting the result, the keyboard is hidden and this fragment is popped so the
        // target fragment is shown again.
        UiUtils.hideKeyboardAndClearFocus(getContext(), container);
        getParentFragmentManager().popBackStack();
    }

    @Override
    protected BaseContactSync createPresenter(Contact contact) {
        // Swaps the sync class used by the base saveContact, so syncing groups and events goes
        // through ContactSync for an existing contact.
        return new ContactSync(contact, this);
    }

    @Override
    protected void saveAddress(Address address, boolean cityAutoPopulated, boolean eventAdded) {

        showProgress();
        // A null address is passed to the service unchanged. Only a non-null one is tagged with
        // the inherited me value.
        if (address != null) {
            address.setMe(me);
        }

        // Saves against the existing contact's id, unlike the base add flow. On success
        // onAddressSaved takes over. On error the progress is hidden and the message shown, and
        // the screen stays open.
        service.saveContactAddress(address, contact.getId(), cityAutoPopulated).subscribe(new Subscriber<ContactResponse>() {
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

        // contactChanged is true only after a successful delete, so an edit with no deletion
        // reports the passed contact under "contact_result" with result code 953.
        if (contactChanged) {
            returnDeletedResult();
        } else {

            Intent intent = new Intent();
            intent.putExtra("contact_result", Parcels.wrap(contact));
            getTargetFragment().onActivityResult(756, 953, intent);
            UiUtils.hideKeyboardAndClearFocus(getContext(), container);
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean handleBackPress() {

        boolean handledBackPress = true;
        switch (state) {

            // Closes only the delete confirmation. The picker states 292 and 389 and every other
            // state are handled by the base class in the default branch.
            case 281: {
                deleteConfirmation.hide();
                setInputEnabled(true);
                state = 0;
                break;
            }

            default: {
                handledBackPress = super.handleBackPress();
                break;
            }
        }
        return handledBackPress;
    }

    @Override
    protected String getTitle() {
        return ResourceUtils.getString(AppResources.StringIds.editContactTitle);
    }
}
