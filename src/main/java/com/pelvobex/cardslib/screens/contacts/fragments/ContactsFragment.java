/*
 * Shows the user's contacts in a tabbed, searchable pager and keeps a list of selected recipients,
 * whose size the call-to-action view displays. Contacts come from the cache store through
 * loadContacts, which feeds onContactsLoaded. That method rebuilds the id index, swaps selected
 * entries for the freshly loaded instances, and hands the list to the pager. Pager callbacks, the
 * select-all menu item and activity results edit selectedContacts and refresh the recipient count;
 * most activity results only set needsReload, so the next onStart reloads. Other screens are
 * reached by posting payloads on the event bus, and the current selection is posted each time the
 * fragment stops.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.contacts.adapters.GroupTypeSpinnerAdapter;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactImageViewModel;
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactsViewModel;
import com.pelvobex.cardslib.screens.contacts.views.ContactsCTAView;
import com.pelvobex.cardslib.screens.contacts.views.ContactsSearchView;
import com.pelvobex.cardslib.screens.contacts.views.ContactsViewPager;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.util.KeyboardUtils;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.libcommons.ui.dialog.AlertDialogUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class ContactsFragment extends BaseFragment {

    protected ContactsViewPager viewPager;
    protected FloatingActionButton fab;
    protected TabLayout tabLayout;
    protected ContactsSearchView searchView;
    protected ContactsCTAView ctaView;
    protected Spinner groupSpinner;
    /**
     * Group chosen in the toolbar spinner; null until the spinner reports a selection. It is
     * reapplied as a pager filter after every load and passed along when adding a contact.
     */
    protected GroupType selectedGroup;
    protected MenuItem selectAllItem;
    protected MenuItem searchItem;
    /**
     * Set by activity results and pager callbacks; onStart consumes it by clearing it and
     * reloading from the cache.
     */
    protected boolean needsReload;
    /**
     * Both view models come from the activity's provider, so they are shared with other fragments
     * of the same activity rather than owned by this one.
     */
    protected ContactImageViewModel contactsViewModel;
    protected ContactsViewModel preselectViewModel;
    //index
    protected HashMap<String, Contact> contactsById = new HashMap<>();
    /**
     * Recipient list: seeded from the arguments, replaced by saved state on recreation, and kept
     * pointing at current instances by reorderSelected after each load.
     */
    protected List<Contact> selectedContacts = new ArrayList<>();
    /**
     * Cleared at the end of onContactsLoaded, so the empty-list event fires at most once per
     * fragment instance.
     */
    protected boolean firstLoad = true;
    protected boolean fromNavContacts = false;

    /**
     * This overload stores no from_nav_contacts flag, so readArguments reads it as false.
     */
    public static ContactsFragment newInstance(List<Contact> dsas) {
        ContactsFragment frag = new ContactsFragment();
        Bundle args = new Bundle();
        args.putParcelable("preselected_contacts", Parcels.wrap(dsas));
        frag.setArguments(args);
        return frag;
    }

    public static ContactsFragment newInstance(List<Contact> dsas, boolean fromNavContacts) {
        ContactsFragment frag = new ContactsFragment();
        Bundle args = new Bundle();
        args.putParcelable("preselected_contacts", Parcels.wrap(dsas));
        args.putBoolean("from_nav_contacts", fromNavContacts);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        readArguments();
        contactsViewModel = ViewModelProviders.of(this.getActivity()).get(ContactImageViewModel.class);
        preselectViewModel = ViewModelProviders.of(this.getActivity()).get(ContactsViewModel.class);
    }

    /**
     * Runs after bindViews, so the pager and CTA view exist. Loading before updating the pager
     * lets reorderSelected swap the restored copies for the loaded instances.
     */
    private void restoreSelection() {
        if (mSavedInstanceState != null) {
            selectedContacts = Parcels.unwrap(mSavedInstanceState.getParcelable("instance_state_selected_contacts"));
            loadContacts();
            viewPager.updateContacts(selectedContacts);
            ctaView.setRecipientCount(selectedContacts.size());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("instance_state_selected_contacts", Parcels.wrap(selectedContacts));
    }

    /**
     * addAll appends to the existing list instead of replacing it; a missing from_nav_contacts
     * flag reads as false.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        List<Contact> preselectedContacts = Parcels.unwrap(args.getParcelable("preselected_contacts"));
        fromNavContacts = args.getBoolean("from_nav_contacts");
        selectedContacts.addAll(preselectedContacts);
    }


    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(busListener);

        mBus.post(new Payloads.ContactsHolder(selectedContacts));
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus.register(busListener);
        if (needsReload) {
            showProgressDialog();
        }
        if(needsReload){
            needsReload = false;
            loadContacts();
        }
    }

    /**
     * Registered only between onStart and onStop. After a login event the API client fetches
     * contacts, and the callback then rereads them from the cache.
     */
    final Object busListener = new Object() {
        @Subscribe
        public void onSuccessfulLoginEvent(Payloads.UserHolder user){
            showProgressDialog();
            mApiClient.loadContactsWithCallback(new ActionListener() {
                @Override
                public void onAction() {
                    loadContacts();
                }
            });
        }
    };

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Contacts";
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: Contacts";
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    /**
     * The title "select_all" is also the toggle state that toggleSelectAll compares against;
     * showSelectAll and showSelectNone switch it.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.Menus.menu_contacts, menu);

        selectAllItem = menu.findItem(AppResources.Id.action_select_all);
        selectAllItem.setTitle("select_all");
        ImageUtils.tintMenuIcon(selectAllItem);

        searchItem = menu.findItem(AppResources.Id.action_search);
        ImageUtils.tintMenuIcon(searchItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.Id.action_select_all) {
            toggleSelectAll(selectAllItem);
            return true;
        } else if (item.getItemId() == AppResources.Id.action_search) {
            searchView.toggle();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(AppResources.Layout2.fragment_contacts, container, false);
        bindViews(contentView);
        ViewHelper.addGlobalLayoutListener(viewPager, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                positionFab();
            }
        });
        restoreSelection();
        loadContacts();
        // Hides the progress dialog 100 ms after the view is created, whether or not loading has
        // finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        }, 100);
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 756) {
            if (resultCode == 621) {
                onContactAdded(data);
            } else if (resultCode == 989) {
                onContactDeleted(data);
            } else if (resultCode == 953) {
                markSyncNeeded();
            } else if (resultCode == 661) {
                markReloadNeeded();
            } else if (resultCode == 851) {
                markRefreshNeeded();
            }
        }
    }

    /**
     * With the CTA enabled it pops one back stack entry, or two when more than one exists; with a
     * count of 3, two pops leave 1. When disabled it shows an alert instead.
     */
    protected void onCtaClicked() {
        if (ctaView.isEnabled()) {
            if (getFragmentManager() != null) {
                if(getFragmentManager().getBackStackEntryCount() > 1){
                    getFragmentManager().popBackStack();
                }
                getFragmentManager().popBackStack();
                if (fromNavContacts) {
                    mSession.setReturnedFromNavContacts(true);
                }
            }
        } else {
            AlertDialogUtils.showAlert(getContext(), ResourceHelper.getString(AppResources.Strings.no_recipients_selected));
        }
    }

    /**
     * The contact is added only if the views are bound, no selected contact has the same id, and
     * the gift cart has no item id. A reload is flagged in every case.
     */
    protected void onContactAdded(Intent data) {
        Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
        if (ctaView != null && !containsContact(contact) && TextUtils.isEmpty(GiftCartManager.getInstance().getItemId())) {
            selectedContacts.add(contact);
            ctaView.setRecipientCount(selectedContacts.size());
            viewPager.selectName(contact.getId());
        }
        needsReload = true;
    }

    /**
     * Matches by id rather than by equals, so a reloaded copy of an already selected contact is
     * found; TextUtils.equals also treats two null ids as equal.
     */
    private boolean containsContact(Contact contact) {
        if(contact == null)return false;
        for(int i = 0, C = selectedContacts.size(); i < C; i++){
            if(TextUtils.equals(selectedContacts.get(i).getId(), contact.getId()))
                return true;
        }

        return false;
    }

    /**
     * markReloadNeeded, markRefreshNeeded and markSyncNeeded all set the same flag, so they differ
     * only in which result code calls them.
     */
    protected void markReloadNeeded() {
        needsReload = true;
    }

    protected void markRefreshNeeded() {
        needsReload = true;
    }

    /**
     * The extra is unwrapped as a whole Contact, and List.remove drops the first selected entry
     * equal to it; nothing is removed if none is equal.
     */
    protected void onContactDeleted(Intent data) {
        Contact deleted = Parcels.unwrap(data.getParcelableExtra("deleted_id"));
        selectedContacts.remove(deleted);
        if (ctaView != null) {
            ctaView.setRecipientCount(selectedContacts.size());
        }
        needsReload = true;
    }

    /**
     * Subclasses call this and then adjust the views. The pager gets the current selection before
     * any load, and the contact ids loaded by the shared image view model mark which entries get a
     * custom message.
     */
    protected void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(AppResources.Id.contacts_tab_layout);
        fab = (FloatingActionButton) view.findViewById(AppResources.Id.add_contact_fab);
        ctaView = (ContactsCTAView) view.findViewById(AppResources.Id.contacts_cta_view);
        viewPager = (ContactsViewPager) view.findViewById(AppResources.Id.contacts_view_pager);
        searchView = (ContactsSearchView) view.findViewById(AppResources.Id.contacts_search_view);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setViewNamesSupportCustomMessage(useCustomMessage());
        viewPager.updateContacts(selectedContacts);

        viewPager.setCustomMessageContactIds(contactsViewModel.getLoadedKeys());

        ctaView.setRecipientCount(selectedContacts.size());
        bindListeners();
        setupGroupSpinner();
    }

    private void bindListeners() {
        // Every interaction is routed through overridable methods (onCtaClicked, toggleContact,
        // openContactEdit, onAddClicked), so subclasses change behaviour without rebinding
        // listeners.
        ctaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCtaClicked();
            }
        });

        viewPager.setCallback(new ContactsViewPager.PagerCallback() {
            @Override
            public void onContactSelected(String contactId) {
                // A contact without a usable address is opened for editing instead of being selected
                if (TextUtils.equals(contactsById.get(contactId).getStreet1(), ResourceHelper.getString(AppResources.Strings.missing_address))) {
                    // contactsById must hold contactId here, because the lookup result is
                    // dereferenced without a check.
                    openContactEdit(contactId);
                }else {
                    toggleContact(contactId);
                }
            }

            @Override
            public void onContactDeselected(String contactId) {
                toggleContact(contactId);
            }

            public void onEditContact(String contactId) {
                openContactEdit(contactId);
            }

            @Override
            public void onContactInfoClicked(String contactId) {
                openContactDetail(contactId);
            }

            @Override
            public void onGiftsRemoved() {
                markRefreshNeeded();
            }

            public void onDone() {
                onCtaClicked();
            }
        });

        searchView.setCallback(new ContactsSearchView.SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                viewPager.searchContacts(query);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });
    }

    /**
     * Sends this fragment and the current group, which may be null.
     */
    protected void onAddClicked() {
        mBus.post(new Payloads.FragmentGroup(ContactsFragment.this, selectedGroup));
    }

    protected void markSyncNeeded() {
        needsReload = true;
    }

    /**
     * contains and remove use Contact equals, and reorderSelected keeps selected entries as the
     * indexed instances. The menu switches to select-none once the selection size equals the index
     * size; for example, with 5 contacts indexed and 4 selected, selecting the fifth gives 5 == 5.
     */
    protected void toggleContact(String contactId) {
        Contact contact = contactsById.get(contactId);
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        } else {
            selectedContacts.add(contact);
        }

        if (selectedContacts.size() == contactsById.size()) {
            showSelectNone();
        } else {
            showSelectAll();
        }

        ctaView.setRecipientCount(selectedContacts.size());
    }

    protected void openContactEdit(String contactId) {
        Contact contact = contactsById.get(contactId);
        mBus.post(new Payloads.ContactFragmentPair(contact, this));
    }

    /**
     * Hides the keyboard only while the fragment is attached to an activity.
     */
    protected void openContactDetail(String contactId) {
        Contact contact = contactsById.get(contactId);
        mBus.post(new Payloads.ContactHolder(contact));
        if (getActivity() != null) {
            KeyboardUtils.hideActivityKeyboard(getActivity());
        }
    }

    /**
     * Groups come from the cache store. The spinner is created in code and added to the toolbar,
     * so each call adds another spinner. groupTypes.get(position) assumes the adapter lists
     * exactly these groups in the same order.
     */
    private void setupGroupSpinner() {
        final List<GroupType> groupTypes = CacheStore.getCachedGroupTypes();
        groupSpinner = new Spinner(getContext());
        groupSpinner.setBackground(null);
        int paddingTop = (int) DeviceUtils.dipToPx(getContext(), 4);
        groupSpinner.setPadding(0, paddingTop, 0, 0);
        mToolbar.addView(groupSpinner);
        final GroupTypeSpinnerAdapter adapter = new GroupTypeSpinnerAdapter(groupTypes);
        adapter.setSelectedPosition(0);
        groupSpinner.setAdapter(adapter);
        if (!adapter.isEmpty()) {
            groupSpinner.setSelection(adapter.getSelectedPosition());
        }

        groupSpinner.setSelected(false);
        groupSpinner.setSelection(0, true);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mMarketingHandler.trackEvent("Action: Contacts - Group List - Selected Group");
                adapter.setSelectedPosition(position);
                selectedGroup = groupTypes.get(position);
                viewPager.filterByGroup(groupTypes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Centres the fab on the tab layout's bottom edge (y = bottom - height / 2, integer division)
     * and horizontally within the tab layout's left margin. For example, a 200 px margin and a 56
     * px fab give x = 72, so the fab spans 72 to 128 with its centre at 100. The cast requires the
     * tab layout to sit in a RelativeLayout.
     */
    private void positionFab() {
        int fabHeight = fab.getHeight();
        int fabWidth = fab.getWidth();
        int bottom = tabLayout.getBottom();
        fab.setY(bottom - fabHeight / 2);
        int tabWidth = ((RelativeLayout.LayoutParams) tabLayout.getLayoutParams()).leftMargin - fabWidth;
        fab.setX(tabWidth / 2f);
    }

    /**
     * Selecting removes and then re-adds each indexed contact, so no duplicates arise and already
     * selected ones move to the end. Deselecting removes only indexed contacts; selected contacts
     * missing from the index stay selected.
     */
    private void toggleSelectAll(MenuItem item) {
        if (item.getTitle().equals("select_all")) {
            viewPager.setSelectionEnabled(true);
            showSelectNone();
            for (Contact contact : contactsById.values()) {
                selectedContacts.remove(contact);
                selectedContacts.add(contact);
            }
        } else {
            viewPager.setSelectionEnabled(false);
            showSelectAll();
            for (Contact contact : contactsById.values()) {
                selectedContacts.remove(contact);
            }
        }
        ctaView.setRecipientCount(selectedContacts.size());
    }

    /**
     * The icon is tinted again because setIcon installs a new drawable.
     */
    private void showSelectNone() {
        selectAllItem.setIcon(AppResources.Drawable2.ic_select_none);
        ImageUtils.tintMenuIcon(selectAllItem);
        selectAllItem.setTitle("select_none");
    }

    private void showSelectAll() {
        selectAllItem.setIcon(AppResources.Drawable2.ic_select_all);
        ImageUtils.tintMenuIcon(selectAllItem);
        selectAllItem.setTitle("select_all");
    }

    /**
     * The map is cleared first, so only contacts from the latest load stay indexed.
     */
    protected void indexContacts(List<Contact> contacts) {
        contactsById.clear();
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            // If two contacts share an id, the later one replaces the earlier one in the index.
            contactsById.put(contact.getId(), contact);
        }
    }

    /**
     * Replaces each selected contact, in place, with the instance indexed under its id, if any.
     * Equality-based remove and contains then act on the current objects. Requires indexContacts
     * to have run first.
     */
    protected void reorderSelected() {
        for (int i = 0; i < selectedContacts.size(); i++) {
            Contact selectedContact = selectedContacts.get(i);
            Contact contact = contactsById.get(selectedContact.getId());
            if (contact == null) {
                continue;
            }
            // Removing and then inserting at i keeps the list's length and the contact's position,
            // so the loop index stays valid.
            selectedContacts.remove(selectedContact);
            selectedContacts.add(i, contact);
        }
    }

    private void loadContacts() {
        // Completion is ignored and an error only hides the progress dialog, so onNext drives the screen.
        CacheStore.getCachedContacts().subscribe(new Subscriber<List>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
            }

            @Override
            public void onNext(List cachedContacts) {
                // Unchecked cast from the raw List that the cache observable emits.
                List<Contact> contacts = (List<Contact>) cachedContacts;
                handleContacts(contacts);
            }

            // Forwards to onContactsLoaded, which subclasses override to change how a load is
            // applied.
            public void handleContacts(List<Contact> contacts) {
                onContactsLoaded(contacts);
            }
        });
    }

    /**
     * indexContacts must precede reorderSelected, which looks up ids in the index. The group
     * filter is reapplied after setContacts because new data replaces the filtered view. The count
     * is set after reordering so it reflects the final selection.
     */
    protected void onContactsLoaded(List<Contact> contacts) {

        indexContacts(contacts);
        reorderSelected();
        viewPager.setContacts(contacts);

        hideProgressDialog();
        if (selectedGroup != null) {
            viewPager.filterByGroup(selectedGroup);
        }

        ctaView.setRecipientCount(selectedContacts.size());

        if (contacts.isEmpty() && firstLoad) {
            mMarketingHandler.trackAmplitudeEvent("Viewed: Contact List No Address");
            mBus.post(new Payloads.FragmentEnabled(this));
        }

        firstLoad = false;
    }

    /**
     * Hook for subclasses, read once in bindViews; the base screen never shows custom-message
     * support.
     */
    protected boolean useCustomMessage() {
        return false;
    }
}
