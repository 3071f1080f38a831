/*
 * Lists the user's contacts from ReservoirCache in a tabbed ContactsViewPager with search, a group
 * filter spinner, an add button and a CTA that shows how many contacts are selected. Each load
 * goes through applyContacts, which rebuilds contactsById and swaps selectedContacts entries for
 * the freshly indexed instances before giving the list to the pager. Selection, screen and
 * navigation changes are posted on eventBus. Results from child screens come back through
 * onActivityResult under request 756 and mostly set reloadNeeded, which onTransitionFinished
 * consumes. onCreate fills the selection from the arguments before the views exist, and a saved
 * state replaces that selection afterwards.
 */
package com.pelvobex.lib.screens.contacts.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.activities.BaseNavigationActivity;
import com.pelvobex.lib.misc.callback.ActionCallback;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.screens.contacts.adapters.GroupTypeSpinnerAdapter;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.contacts.models.GroupType;
import com.pelvobex.lib.screens.contacts.views.ContactsCTAView;
import com.pelvobex.lib.screens.contacts.views.ContactsSearchView;
import com.pelvobex.lib.screens.contacts.views.ContactsViewPager;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import rx.k;

public class ContactsFragment extends BaseFragment {

    protected ContactsViewPager viewPager;
    protected ContactsSearchView searchView;
    protected ContactsCTAView ctaView;
    protected TabLayout tabLayout;
    protected MenuItem selectAllItem;
    protected MenuItem searchItem;
    protected FloatingActionButton addButton;
    /**
     * Set by each of the result handlers below and cleared only when an exit transition consumes
     * it; while it holds, onStart posts the empty-screen event.
     */
    protected boolean reloadNeeded;
    protected Contact currentContact;
    /**
     * Rebuilt by indexContacts on each load, so a lookup for an id missing from the latest list
     * returns null.
     */
    protected HashMap<String, Contact> contactsById = new HashMap<>();
    /**
     * Ordered selection, posted on the bus as is and replaced as a whole by
     * restoreSelectedContacts.
     */
    protected List<Contact> selectedContacts = new ArrayList<>();
    /**
     * True until the first list reaches applyContacts, so only an empty first load posts
     * FragmentState.
     */
    protected boolean firstLoad = true;
    protected boolean editFromCheckout = false;
    /**
     * Once a contact result sets it to a non-empty id, onHiddenChanged filters by that id instead
     * of the session filter or the selection.
     */
    protected String pendingSearchContactId = "";
    protected Spinner groupSpinner;

    /**
     * initViews passes the unwrapped list straight to addAll; pass an empty list for no
     * preselection.
     */
    public static ContactsFragment newInstance(List<Contact> preselectedContacts) {
        ContactsFragment contactsFragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putParcelable("preselected_contacts", Parcels.wrap(preselectedContacts));
        contactsFragment.setArguments(args);
        return contactsFragment;
    }

    /**
     * Registered in onStart and unregistered in onStop, so a login is handled only while the
     * fragment is started: it posts the empty-screen event, refreshes through apiService and
     * reloads contacts in the refresh callback.
     */
    final Object busSubscriber = new Object() {
        @Subscribe
        public void onSuccessfulLoginEvent(ScreenModels.UserWrapper userWrapper) {
            postEmptyScreenEvent();
            apiService.refresh(new ActionCallback() {
                @Override
                public void execute() {
                    reloadContacts();
                }
            });
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills selectedContacts here, before any view exists, so setupViews can filter and count
        // them.
        initViews();
        marketingHandler.setActivity(getActivity());
        // The host must be a BaseNavigationActivity or this cast throws; a null activity is
        // allowed and skips both calls.
        BaseNavigationActivity activity = (BaseNavigationActivity) getActivity();
        if (activity != null) {
            activity.hideActionBar();
            activity.hideBottomNav();
        }

    }

    private void restoreSelectedContacts() {
        // savedState comes from BaseFragment. When it is set, the saved list replaces the
        // preselected one rather than merging with it, and the CTA count follows its size.
        if (savedState != null) {
            List<Contact> contactList = Parcels.unwrap(savedState.getParcelable("instance_state_selected_contacts"));
            selectedContacts = contactList;
            reloadContacts();
            viewPager.filterContacts(selectedContacts);
            ctaView.setRecipientCount(selectedContacts.size());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that restoreSelectedContacts reads back.
        outState.putParcelable("instance_state_selected_contacts", Parcels.wrap(selectedContacts));
    }

    protected void initViews() {
        List<Contact> preselectedContacts = Parcels.unwrap(getArguments().getParcelable("preselected_contacts"));
        selectedContacts.addAll(preselectedContacts);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted before the subscriber is unregistered, so the last selection goes out whenever
        // the screen stops.
        eventBus.post(new ScreenModels.ContactList(selectedContacts));
        eventBus.unregister(busSubscriber);
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(busSubscriber);
        // Only the empty-screen event is posted here; the reload itself waits for
        // onTransitionFinished.
        if (reloadNeeded) {
            postEmptyScreenEvent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show. Priority goes to a pending contact id from a contact result,
        // then to the session's filter text, then to the selection itself.
        if (!pendingSearchContactId.isEmpty()) {
            viewPager.applyTextFilter(pendingSearchContactId);
        } else {
            viewPager.setSelectionMode(false);
            BaseNavigationActivity activity = (BaseNavigationActivity) getActivity();
            if (activity != null && activity.getAppSession() != null && activity.getAppSession().getFilterText() != null) {
                viewPager.applyTextFilter(activity.getAppSession().getFilterText());
            } else {
                viewPager.filterContacts(selectedContacts);
            }
        }
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(AppResources.LayoutIds.contactsFragment, container, false);
        Drawable navIcon = toolbar.getNavigationIcon();
        navIcon.setColorFilter(ResourceUtils.getColor(AppResources.Colors.iconTint), PorterDuff.Mode.SRC_ATOP);
        toolbar.inflateMenu(AppResources.MenuIds.contactsMenu);
        selectAllItem = toolbar.getMenu().findItem(AppResources.ViewIds.menuSelectAll);

        selectAllItem.getIcon().setColorFilter(
                ResourceUtils.getColor(AppResources.Colors.iconTint),
                PorterDuff.Mode.SRC_ATOP
        );

        // The title doubles as the select-all state: onSelectAllClicked compares it, and the two
        // show-icon methods switch it.
        selectAllItem.setTitle("select_all");
        selectAllItem.setVisible(false);
        searchItem = toolbar.getMenu().findItem(AppResources.ViewIds.menuSearch);
        searchItem.getIcon().setColorFilter(
                ResourceUtils.getColor(AppResources.Colors.iconTint),
                PorterDuff.Mode.SRC_ATOP
        );

        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == AppResources.ViewIds.menuSelectAll) {
                            onSelectAllClicked(selectAllItem);
                            return true;
                        } else if (menuItem.getItemId() == AppResources.ViewIds.menuSearch) {
                            searchView.toggle();
                            return true;
                        }
                        return false;
                    }
                }
        );

        // setupViews assigns viewPager, ctaView and addButton, so the layout listener and
        // restoreSelectedContacts must come after it.
        setupToolbar();
        setupViews(rootView);

        // positionCta needs measured sizes, so it waits for the pager's first layout pass and runs
        // once.
        ViewUtils.addOneShotLayoutListener(viewPager, new ViewUtils.LayoutCallback() {
            @Override
            public void onReady() {
                positionCta();
            }
        });
        restoreSelectedContacts();
        return rootView;
    }

    /**
     * Empty override, so nothing from BaseFragment's version runs for this screen.
     */
    @Override
    protected void setupCartMenu() {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 661 and 851 both only set reloadNeeded; any other result code under 756 is
        // ignored.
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

    @Override
    protected void onTransitionFinished(boolean enter) {
        searchView.hide();
        // An exit with a pending reload reloads once and clears the flag. An enter always reloads
        // without clearing it, then posts the plain event after 100 ms if the fragment is still
        // visible. An exit without a pending reload only hides the search view.
        if (!enter && reloadNeeded) {
            reloadNeeded = false;
            reloadContacts();
        } else if (enter) {
            reloadContacts();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        postPlainEvent();
                    }
                }
            };
            handler.postDelayed(task, 100);
        }
    }

    protected void confirmSelection() {
        if (ctaView.isEnabled()) {
            getParentFragmentManager().d();
        } else {
            ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactRequired));
        }
    }

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    protected void handleContactResult(Intent data) {
        Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
        // A null or empty id becomes an empty string; the contact itself must be non-null, since
        // getId is called unconditionally.
        pendingSearchContactId = (contact.getId() != null && !contact.getId().isEmpty()) ? contact.getId() : "";
        // ctaView is null before setupViews has run; the selection is then left alone, but
        // reloadNeeded is still set.
        if (ctaView != null) {
            selectedContacts.add(contact);
            ctaView.setRecipientCount(selectedContacts.size());
            viewPager.applyTextFilter(contact.getId());
        }
        reloadNeeded = true;
    }

    protected void handleRefreshResult(Intent data) {
        // The Intent is not read here; ContactsFlowFragment reads the contact from it.
        reloadNeeded = true;
    }

    protected void markReloadNeeded() {
        reloadNeeded = true;
    }

    protected void markReloadNeededAgain() {
        reloadNeeded = true;
    }

    protected void handleDeletedContact(Intent data) {
        Contact contact = Parcels.unwrap(data.getParcelableExtra("deleted_id"));
        // List.remove(Object) drops the first equal element and leaves the list unchanged when
        // nothing matches.
        selectedContacts.remove(contact);
        if (ctaView != null) {
            ctaView.setRecipientCount(selectedContacts.size());
        }
        reloadNeeded = true;
    }

    protected void setupViews(View view) {
        tabLayout = view.findViewById(AppResources.ViewIds.tabs);

        addButton = view.findViewById(AppResources.ViewIds.addFab);
        addButton.setColorFilter(ResourceUtils.getColor(AppResources.Colors.fabTint), PorterDuff.Mode.SRC_ATOP);

        ctaView = view.findViewById(AppResources.ViewIds.ctaView);
        Drawable ctaBackground = getResources()
                .getDrawable(AppResources.DrawableRes.ctaBackground);

        ctaView.setBackgroundView(ctaBackground);

        viewPager = view.findViewById(AppResources.ViewIds.viewPager);
        searchView = view.findViewById(AppResources.ViewIds.searchView);
        // Tabs are linked only after both views are found; the initial filter and count reflect
        // the preselection from initViews.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.filterContacts(selectedContacts);
        ctaView.setRecipientCount(selectedContacts.size());
        setupListeners();
        setupGroupSpinner();
    }

    private void setupListeners() {
        ctaView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactsFragment.this.confirmSelection();
                    }
                }
        );

        viewPager.setCallback(new ContactsViewPager.Callback() {
            @Override
            public void onContactClicked(String contactId) {
                Contact contact = contactsById.get(contactId);
                currentContact = contact;
                // A contact whose street1 equals the noStreet string goes to selectSingleContact
                // instead of a toggle. The id must be in contactsById, or contact is null and
                // getStreet1 throws.
                if (TextUtils.equals(
                        contact.getStreet1(),
                        ResourceUtils.getString(AppResources.StringIds.noStreet))) {
                    selectSingleContact(contactId);
                } else {
                    toggleContact(contactId);
                }
            }

            @Override
            public void onContactLongClicked(String contactId) {
                selectSingleContact(contactId);
            }
        });

        searchView.setCallback(new ContactsSearchView.SearchListener() {
            @Override
            public void onSearchTextChanged(String text) {
                viewPager.setSearchQuery(text);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddContact();
            }
        });
    }

    protected void openAddContact() {
        eventBus.post(new ScreenModels.FragmentWrapper(this));
    }

    protected void toggleContact(String contactId) {
        Contact contact = contactsById.get(contactId);

        // Single-selection toggle: tapping the selected contact leaves the list empty, because
        // clear already emptied it, and tapping another contact replaces it. Example: with [A],
        // tapping A gives [] and tapping B gives [B].
        if (selectedContacts.contains(contact)) {
            selectedContacts.clear();
            selectedContacts.remove(contact);
        } else {
            selectedContacts.clear();
            selectedContacts.add(contact);
        }

        // Sizes are compared, not contents: one indexed contact that is selected gives 1 == 1 and
        // the select-none icon, and an empty index with an empty selection gives 0 == 0 as well.
        if (selectedContacts.size() == contactsById.size()) {
            showSelectNoneIcon();
        } else {
            showSelectAllIcon();
        }

        ctaView.setRecipientCount(selectedContacts.size());

        // The CTA is active only while at least one contact is selected.
        if (selectedContacts.size() > 0) {
            ctaView.activate();
        } else {
            ctaView.deactivate();
        }

        viewPager.setSelectionMode(false);
        viewPager.filterContacts(selectedContacts);
    }

    protected void selectSingleContact(String contactId) {
        Contact contact = contactsById.get(contactId);
        selectedContacts.clear();
        selectedContacts.add(contact);
        // The selection is posted before the ContactWithFragment event that carries this fragment.
        eventBus.post(new ScreenModels.ContactList(selectedContacts));
        eventBus.post(new ScreenModels.ContactWithFragment(contact, ContactsFragment.this));
    }

    private void setupGroupSpinner() {
        // The listener below indexes this same list by spinner position, so positions line up with
        // the adapter built from it.
        List<GroupType> groupTypes = ReservoirCache.getGroupTypes();
        groupSpinner = new Spinner(getContext());
        groupSpinner.setBackground(null);
        int paddingTop = (int) UiUtils.dpToPx(getContext(), 4);
        groupSpinner.setPadding(0, paddingTop, 0, 0);
        toolbar.addView(groupSpinner);

        GroupTypeSpinnerAdapter groupTypeSpinnerAdapter = new GroupTypeSpinnerAdapter(groupTypes);
        groupTypeSpinnerAdapter.setSelectedPosition(0);
        groupSpinner.setAdapter(groupTypeSpinnerAdapter);
        if (!groupTypeSpinnerAdapter.isEmpty()) {
            groupSpinner.setSelection(groupTypeSpinnerAdapter.getSelectedPosition());
        }
        groupSpinner.setSelected(false);
        groupSpinner.setSelection(0, true);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                groupTypeSpinnerAdapter.setSelectedPosition(position);
                viewPager.filterByGroup(groupTypes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Example: a tabs bottom of 200 and a button height of 56 put the button at y = 172, centred
     * on the tabs' bottom edge. A left margin of 100 and a width of 56 give x = (100 - 56) / 2 =
     * 22, centring it within that margin. The cast requires RelativeLayout params on the tab
     * layout.
     */
    private void positionCta() {
        int ctaHeight = (int) addButton.getHeight();
        int ctaWidth = (int) addButton.getWidth();
        int tabsBottom = (int) tabLayout.getBottom();
        addButton.setY(tabsBottom - (ctaHeight / 2));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        int leftMargin = layoutParams.leftMargin - ctaWidth;
        addButton.setX(leftMargin / 2F);
    }

    private void onSelectAllClicked(MenuItem menuItem) {
        // Both branches remove every indexed contact from the selection and differ only in the
        // icon and title they switch to, so afterwards only selected contacts absent from the
        // index are still counted.
        if (menuItem.getTitle().equals("select_all")) {
            viewPager.setSelectionMode(false);
            showSelectNoneIcon();
            for (Contact contact : contactsById.values()) {
                selectedContacts.remove(contact);
            }
        } else {
            viewPager.setSelectionMode(false);
            showSelectAllIcon();
            for (Contact contact : contactsById.values()) {
                selectedContacts.remove(contact);
            }
        }
        ctaView.setRecipientCount(selectedContacts.size());
    }

    /**
     * Switches the menu item to the select-none icon, tinted like the other toolbar icons, and
     * sets the title marker that onSelectAllClicked reads.
     */
    private void showSelectNoneIcon() {
        selectAllItem.setIcon(AppResources.DrawableRes.selectNoneIcon);
        selectAllItem.getIcon().setColorFilter(
                ResourceUtils.getColor(AppResources.Colors.iconTint),
                PorterDuff.Mode.SRC_ATOP
        );
        selectAllItem.setTitle("select_none");
    }

    /**
     * Counterpart of showSelectNoneIcon; the select_all title sends the next click into the first
     * branch of onSelectAllClicked.
     */
    private void showSelectAllIcon() {
        selectAllItem.setIcon(AppResources.DrawableRes.selectAllIcon);
        selectAllItem.getIcon().setColorFilter(
                ResourceUtils.getColor(AppResources.Colors.iconTint),
                PorterDuff.Mode.SRC_ATOP
        );
        selectAllItem.setTitle("select_all");
    }


    /**
     * A later contact with the same id overwrites an earlier one. The index is cleared first, so
     * only contacts from the latest list stay indexed.
     */
    protected void indexContacts(List<Contact> contacts) {
        contactsById.clear();
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            // getId may be null, and HashMap accepts a null key, so contacts without an id share a
            // single entry.
            contactsById.put(contact.getId(), contact);
        }
    }

    /**
     * Swaps each selected contact for the indexed instance with the same id, keeping its position
     * while no earlier entry is equal to it. A contact whose id is missing from the index stays
     * as it is.
     */
    protected void syncSelectedWithIndex() {
        for (int i = 0; i < selectedContacts.size(); i++) {
            Contact contact = selectedContacts.get(i);
            Contact currentContact = contactsById.get(contact.getId());
            if (currentContact == null) {
                continue;
            }
            selectedContacts.remove(contact);
            // Example: a selection [A1, B1] with an index that holds A2 for A's id becomes [A2,
            // B1]; remove and add keep the size, so the loop bound stays valid.
            selectedContacts.add(i, currentContact);
        }
    }

    protected void reloadContacts() {
        // Errors are ignored, leaving the index, selection and pager as they were.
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
            }
        });
    }

    protected void applyContacts(List<Contact> contacts) {
        // Order matters: syncSelectedWithIndex reads the index built just before it, and the pager
        // gets the list after the selection matches it.
        indexContacts(contacts);
        syncSelectedWithIndex();
        viewPager.setContacts(contacts);
        if (isVisible()) {
            postPlainEvent();
        }
        // Example: an empty first delivery posts FragmentState, while an empty list on any later
        // load does not, because firstLoad is cleared after every delivery.
        if (contacts.isEmpty() && firstLoad) {
            eventBus.post(new ScreenModels.FragmentState(this));
        }
        firstLoad = false;
    }
}
