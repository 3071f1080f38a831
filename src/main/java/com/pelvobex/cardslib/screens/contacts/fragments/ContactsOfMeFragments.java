/*
 * Narrows the contacts screen to contacts flagged as "you" and turns selecting a contact into
 * picking it alone. Each load filters to those contacts, drops selections outside them, and shows
 * the fab only when none exist; on the first load it selects them all and picks the first.
 * pickContact stores a one-contact list in the shared view model and posts one of three events,
 * chosen by the order prompt state, the view model's enabled flag and an experiment. Tabs, the
 * group spinner, the CTA view, select-all and search are hidden or disabled.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.OrderCompletionTracker;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.ui.dialog.AlertDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ContactsOfMeFragments extends ContactsFragment{

    /**
     * No from_nav_contacts flag is stored, so it reads as false.
     */
    public static ContactsOfMeFragments newInstance(List<Contact> dsas) {
        ContactsOfMeFragments frag = new ContactsOfMeFragments();
        Bundle args = new Bundle();
        args.putParcelable("preselected_contacts", Parcels.wrap(dsas));
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.contacts_of_me_title);
    }

    @Override
    protected void onAddClicked() {
        // A null contact means the contact screen opens with no contact to edit.
        mBus.post(new Payloads.ContactFragment(null, this));
    }

    @Override
    protected void onCtaClicked() {
        if (ctaView.isEnabled()) {
            mBus.post(new Payloads.ContactPicker(selectedContacts, this, null, false));
        } else {
            AlertDialogUtils.showAlert(getContext(), ResourceHelper.getString(AppResources.Strings.no_recipients_selected));
        }
    }

    @Override
    protected void toggleContact(String contactId) {
        final Contact contact = contactsById.get(contactId);
        pickContact(contact);
    }

    @Override
    protected void openContactEdit(String contactId) {
        final Contact contact = contactsById.get(contactId);
        mBus.post(new Payloads.ContactFragment(contact, this));
    }

    @Override
    protected void onContactAdded(Intent data) {
        Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
        if (ctaView != null) {
            selectedContacts.add(contact);
            ctaView.setRecipientCount(selectedContacts.size());
            viewPager.selectName(contact.getId());
        }
        needsReload = true;

        pickContact(contact);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 756) {
            if (resultCode == 1097) {
                onContactAdded(data);
            } else if (resultCode == 335) {
                onContactDeleted(data);
            } else if (resultCode == 947) {
                markSyncNeeded();
            } else if (resultCode == 661) {
                markReloadNeeded();
            } else if (resultCode == 851) {
                markRefreshNeeded();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (tabLayout.getTabCount() > 0 && tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
        tabLayout.setVisibility(View.INVISIBLE);
        ctaView.showIcon();
        viewPager.setCanScroll(false);
        // Groups are not used for contacts of me, so the spinner is hidden
        if (groupSpinner != null) {
            groupSpinner.setVisibility(View.GONE);
        }
        ctaView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (selectAllItem != null) {
            selectAllItem.setVisible(false);
        }
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    @Override
    protected void onContactsLoaded(List<Contact> contacts) {
        List<Contact> youContacts = new ArrayList<>();
        if (contacts != null && !contacts.isEmpty()) {
            for (Contact contact : contacts) {
                if (contact.isYou()) {
                    youContacts.add(contact);
                }
            }
        }

        List<Contact> newSelected = new ArrayList<>();
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            for (Contact contact : selectedContacts) {
                if (youContacts.contains(contact)) {
                    newSelected.add(contact);
                }
            }
        }
        selectedContacts = newSelected;

        if (youContacts.isEmpty()) {
            fab.show();
        } else {
            fab.hide();
        }

        indexContacts(youContacts);
        reorderSelected();
        viewPager.setContacts(youContacts);

        hideProgressDialog();

        if (youContacts.isEmpty() && firstLoad) {
            mMarketingHandler.trackAmplitudeEvent("Viewed: Contact List No Address");
            // On a first load with no matching contact, this opens the contact screen with no
            // contact to edit.
            Payloads.ContactFragment contactFragment = new Payloads.ContactFragment(null, this);
            mBus.post(contactFragment);
        }

        if (!youContacts.isEmpty() && firstLoad) {
            selectedContacts = youContacts;
            viewPager.updateContacts(selectedContacts);
        }
        if (firstLoad && selectedContacts.size() > 0) {
            pickContact(selectedContacts.get(0));
        }

        firstLoad = false;
    }

    private void pickContact(Contact contact){
        // The single-contact list goes into the shared view model in every case. The picker event
        // is posted unless the order prompt has expired and the view model is enabled; in that
        // case the experiment flag chooses between clearing the selection and showing the welcome
        // screen.
        List<Contact> contactList = new ArrayList<Contact>();
        contactList.add(contact);
        preselectViewModel.setContacts(contactList);
        if (OrderCompletionTracker.instance.isOrderPromptExpired() && contactsViewModel.enabled) {
            if (ExperimentStore.getInstance().isExperimentEnabled("ink_gifts_perfect_gift_experiment")) {
                mBus.post(new Events.ClearSelection());
            } else {
                mBus.post(new Events.ShowWelcome());
            }
        } else {
            mBus.post(new Payloads.ContactPicker(contactList, this));
        }
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }
}
