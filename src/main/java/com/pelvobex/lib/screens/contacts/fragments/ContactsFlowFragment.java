/*
 * Narrows the contacts list to a single-recipient picker: toggleContact accepts only contacts
 * whose country is United States, ignoring case, and shows an alert for any other. Results from
 * child screens arrive in onActivityResult under request 756. The handle overrides only record
 * flags and ids, and onTransitionFinished acts on them later: it toggles a refreshed contact,
 * reloads after a deletion, or calls updateMenuIcon to load contacts and toggle a pending one.
 * Choosing a US contact ends in selectContactAndFinish, which posts the choice on the event bus in
 * one of two forms depending on editFromCheckout.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.k;

public class ContactsFlowFragment extends ContactsFragment {

    /**
     * Set together with selectedContactId by a refresh or delete result; onTransitionFinished
     * consumes and clears both.
     */
    private boolean hasSelectedContact = false;
    private String selectedContactId = "";
    /**
     * Set with pendingContactId by handleContactResult and cleared by a null result or in the
     * onNext of updateMenuIcon's load, so a failed load leaves it set and the next finished
     * transition tries again.
     */
    private boolean pendingContactLoad = false;
    private String pendingContactId = "";
    /**
     * Picks between onTransitionFinished's toggle branch (false) and its reload branch (true) once
     * hasSelectedContact is set.
     */
    private boolean contactDeleted = false;
    private String deletedContactId = "";
    private String preselectedContactId;

    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        // When true, a completed selection goes out as an EventWrappers.StringPair after d() on
        // the parent fragment manager, instead of as a ContactListHolder.
        editFromCheckout = args != null && args.getBoolean("edit_contacts_from_checkout");
        // Without arguments this falls back to an empty string; with arguments but no such key,
        // Bundle.getString gives null.
        preselectedContactId = args != null ? args.getString("preselected_contact_id") : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already called the overridden initViews.
        marketingHandler.trackEvent(
                "Viewed: Recipients List",
                "Viewed_Recipients_List",
                null,
                null
        );
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        // The CTA stays hidden here, so a selection finishes through toggleContact on a tap rather
        // than through the button.
        ctaView.resetState();
        ctaView.setVisibility(View.GONE);
    }

    @Override
    protected void toggleContact(String contactId) {
        Contact contact = contactsById.get(contactId);
        // The country check ignores case: "united states" selects and finishes, while "USA" or a
        // null country falls to the alert branch. A null contact or a null id does nothing.
        if (contact != null && contact.getId() != null && "United States".equalsIgnoreCase(contact.getCountry())) {
            selectContactAndFinish(contactsById.get(contactId));
        } else if (contact != null && contact.getId() != null && !"United States".equalsIgnoreCase(contact.getCountry())) {
            // Cuts the selection down to its first contact and shows only that one in the pager
            // before alerting.
            if (selectedContacts != null && selectedContacts.size() > 0) {
                Contact selectedContact = selectedContacts.get(0);
                selectedContacts.clear();
                viewPager.setSelectionMode(false);
                selectedContacts.add(selectedContact);
                viewPager.filterContacts(selectedContacts);

            }
            showAlert(
                    ResourceUtils.getString(AppResources.StringIds.nonUsContactTitle),
                    ResourceUtils.getString(AppResources.StringIds.nonUsContactMessage)
            );
        }
    }

    /**
     * Shows nothing when the fragment has no activity or the activity is finishing. Any exception
     * from showing the dialog is swallowed, and the OK listener is empty.
     */
    private void showAlert(final String title, final String message) {
        WeakReference<Activity> weakActivity = new WeakReference<>(getActivity());
        Activity activity = weakActivity.get();
        if (activity != null) {
            try {
                if (activity.isFinishing()) {
                    return;
                }
                DialogUtils.showDialog(activity, title, message,
                        ResourceUtils.getString(AppResources.StringIds.okButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected void selectSingleContact(String contactId) {
        super.selectSingleContact(contactId);
        // Only recorded; unless hasSelectedContact is also set, onTransitionFinished does not
        // toggle this id.
        selectedContactId = contactId;
    }

    @Override
    protected void handleContactResult(Intent data) {
        super.handleContactResult(data);
        Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
        // Runs after super, which has already added the contact to selectedContacts and flagged a
        // reload. A US result is always queued and replaces any earlier pending id.
        if (contact != null && contact.getId() != null && "United States".equalsIgnoreCase(contact.getCountry())) {
            pendingContactId = contact.getId();
            pendingContactLoad = true;
        } else if (contact != null && contact.getId() != null
                && !"United States".equalsIgnoreCase(contact.getCountry())) {
            // A non-US result is queued only when its id differs, ignoring case, from the pending id.
            // Its alert is shown when it is toggled after reload, so repeating the same result does
            // not show a second alert.
            if (!contact.getId().equalsIgnoreCase(pendingContactId)) {
                pendingContactId = contact.getId();
                pendingContactLoad = true;
            }
        } else {
            // A null contact or id drops any queued load.
            pendingContactId = "";
            pendingContactLoad = false;
        }
    }

    @Override
    protected void handleRefreshResult(Intent data) {
        super.handleRefreshResult(data);
        Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
        if (contact != null && contact.getId() != null) {
            // hasSelectedContact with contactDeleted false makes the next finished transition
            // toggle this id.
            selectedContactId = contact.getId();
            hasSelectedContact = true;
        } else {
            selectedContactId = "";
            hasSelectedContact = false;
        }
    }

    @Override
    protected void handleDeletedContact(Intent data) {
        super.handleDeletedContact(data);
        Contact contact = Parcels.unwrap(data.getParcelableExtra("deleted_id"));
        if (contact != null && contact.getId() != null) {
            // Setting hasSelectedContact as well steers onTransitionFinished into its reload
            // branch instead of the toggle branch.
            deletedContactId = contact.getId();
            contactDeleted = true;
            hasSelectedContact = true;
        } else {
            deletedContactId = "";
            contactDeleted = false;
            selectedContactId = "";
            hasSelectedContact = false;
        }
    }

    @Override
    protected void onTransitionFinished(boolean enter) {
        super.onTransitionFinished(enter);
        // This immediate post comes on top of the delayed one that super schedules on enter.
        if (this.isVisible()) {
            postPlainEvent();
        }
        // The toggle and reload branches need opposite contactDeleted values, and the toggle
        // branch clears hasSelectedContact, so at most one runs. Example: after a refresh result
        // for id c1, this toggles c1 and resets the flag and id.
        if (hasSelectedContact && !contactDeleted) {
            toggleContact(selectedContactId);
            hasSelectedContact = false;
            selectedContactId = "";
        }
        if (pendingContactLoad) {
            updateMenuIcon();
        }
        if (hasSelectedContact && contactDeleted) {
            reloadContacts();
            contactDeleted = false;
            deletedContactId = "";
            hasSelectedContact = false;
            selectedContactId = "";
        }
    }

    protected void updateMenuIcon() {
        // Applies the fresh list before toggling, so the pending id is looked up in the newly
        // built index; errors are ignored.
        ReservoirCache.loadContacts().b(new k<List<Contact>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Contact> contacts) {
                applyContacts(contacts);
                toggleContact(pendingContactId);
                pendingContactLoad = false;
                pendingContactId = "";
            }
        });
    }


    @Override
    protected boolean isRootScreen() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes match ContactsFragment's: 621 goes to the contact result, 989 to the deletion, 953
        // to the refresh, and 661 and 851 only flag a reload.
        if (requestCode == 756) {
            if (resultCode == 621) {
                handleContactResult(data);
            } else if (resultCode == 989) {
                handleDeletedContact(data);
            } else if (resultCode == 953) {
                handleRefreshResult(data);
            } else if (resultCode == 661) {
                markReloadNeeded();
            } else if (resultCode == 851) {
                markReloadNeededAgain();
            }
        }
    }

    private void selectContactAndFinish(Contact contact) {
        // A separate one-element list, so the holder and StringPair events carry this contact,
        // while ContactList carries selectedContacts.
        List<Contact> contactList = new ArrayList<>();
        contactList.add(contact);

        selectedContacts.clear();
        selectedContacts.add(contact);
        viewPager.setSelectionMode(false);
        viewPager.filterContacts(selectedContacts);
        eventBus.post(new ScreenModels.ContactList(selectedContacts));
        // Outside checkout editing the holder also carries this fragment. In checkout editing, d()
        // runs on the parent fragment manager before the id and the formatted address JSON are
        // posted.
        if (!editFromCheckout) {
            eventBus.post(new ScreenModels.ContactListHolder(contactList, this, null, null));
        } else {
            getParentFragmentManager().d();
            String stateJson = contactList.get(0).getFormattedAddressJson();
            eventBus.post(new EventWrappers.StringPair(contactList.get(0).getId(), stateJson));
        }
    }

    @Override
    protected void confirmSelection() {
        // get(0) runs before the enabled check only when selectedContacts is non-empty.
        if (!selectedContacts.isEmpty()) {
            selectedContacts.get(0).getFormattedAddress();
        }
        // get(0) below throws on an empty selection, so this branch relies on the CTA being
        // enabled only while something is selected.
        if (ctaView.isEnabled()) {
            if (!editFromCheckout) {
                eventBus.post(new ScreenModels.ContactListHolder(selectedContacts, this, null, null));
            } else {
                getParentFragmentManager().d();
                // Unlike selectContactAndFinish, only the id is posted here.
                eventBus.post(new EventWrappers.StringPair(selectedContacts.get(0).getId()));
            }
        } else {
            ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactRequired));
        }
    }

}
