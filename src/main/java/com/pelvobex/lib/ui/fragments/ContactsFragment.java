/*
 * Shows the user's address book as two swipeable pages, an alphabetical contact list and a list of
 * contacts by event, and lets the user pick one or several recipients, which are handed on through
 * the event bus. The views are built once when the content view is first requested. Contacts,
 * groups, event types and countries load only after the enter animation: each is read from
 * CacheUtil first and then fetched from mApiClient, and the server result is written back to the
 * cache. mSelectedContacts is the shared selection, and the name list adapter, the event list
 * adapter, the selected-recipients panel and the continue button are kept in step with it. Bus
 * events arrive only between onResume and onPause, while add, edit and delete contact results and
 * the reminder and group picker results come back through onActivityResult.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.AddressBookRecyclerViewAdapter;
import com.pelvobex.lib.adapter.ContactsEventListAdapter;
import com.pelvobex.lib.adapter.GroupSpinnerAdapter;
import com.pelvobex.lib.adapter.RecyclerViewPagerAdapter;
import com.pelvobex.lib.adapter.SelectedRecipientsAdapter;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.ContactWithEventType;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.network.model.NetworkError;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.view.addressbook.AddressBookContinueButton;
import com.pelvobex.lib.view.addressbook.RecyclerViewWithEmptyState;
import com.pelvobex.lib.view.addressbook.SelectedRecipientsView;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.parceler.Parcels;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements OnPreDrawListener to run one layout pass once the name list is measured, and
 * OnQueryTextListener to feed search text into the list filters.
 */
@SuppressWarnings("ConstantConditions")
public class ContactsFragment extends BaseFragment implements ViewTreeObserver.OnPreDrawListener, SearchView.OnQueryTextListener {

    /**
     * Argument keys. onCreate reads the launch, save and nav flags, onCreateOptionsMenu reads the
     * select-all flag, and initStates reads the saved recipients.
     */
    public static final String EXTRA_SHOULD_LAUNCH_CARD_MESSAGE = "extra_should_launch";
    public static final String EXTRA_SHOULD_SAVE_SELECTED_RECIPIENTS = "extra_should_save";
    public static final String EXTRA_PREVIOUSLY_SAVED_SELECTED_RECIPIENTS = "extra_previously_saved";
    public static final String EXTRA_IS_NAV_CONTACT_FRAGMENT = "is_nav_contact_fragment";
    public static final String EXTRA_SHOULD_DISABLE_SELECT_ALL = "extra_disable_select_all";
    public static final String EXTRA_SHOULD_DISABLE_CTA = "extra_should_disable_cta";
    public static final String EXTRA_SHOULD_DISABLE_CHECKMARKS = "extra_should_disable_cta";
    protected static final String EXTRA_NAV_ITEM = "extra_navItem";

    /**
     * Tag for every LogUtil call in this class.
     */
    private final String TAG = ContactsFragment.class.getSimpleName();

    /**
     * Keys under which onSaveInstanceState stores the Parceler-wrapped lists.
     */
    private static final String STATE_CONTACTS = "state_contacts";
    private static final String STATE_GROUPS = "state_groups";
    private static final String STATE_SELECTED_CONTACTS = "state_selected_contacts";

    /**
     * Compared case-insensitively with mAppType in onContinueClicked to choose the card or gift
     * flow.
     */
    private static final String PRODUCT_TYPE_GIFT = "Gift";
    private static final String PRODUCT_TYPE_CARD = "Card";

    /**
     * Request codes given to the reminder and group picker dialogs through setTargetFragment.
     * onActivityResult dispatches those results on resultCode, not on these codes.
     */
    private static final int EVENT_CREATE_FOR_SELECTED_CONTACTS_REQUEST_CODE = 123;
    private static final int GROUP_CREATE_FOR_SELECTED_CONTACTS_REQUEST_CODE = 124;


    /**
     * Starts as an empty list so that the server callback in initEvents can use isEmpty() to tell
     * whether the cache already supplied event types.
     */
    List<EventType> mEventTypeList = new ArrayList<>();
    /**
     * Null until initStates creates an empty list. Replaced by the cached or server group list,
     * and shared with the spinner adapter and the group picker dialog.
     */
    private List<GroupType> mGroupTypeList;

    RecyclerViewPagerAdapter mPageAdapter;
    /**
     * The two ViewPager pages in order, name list at index 0 and event list at index 1, matching
     * the CurrentTab ordinals.
     */
    Vector<View> mTabPages;

    private View mRootview;
    protected AddressBookContinueButton mBtnContinue;
    private FloatingActionButton mAddButton;

    private SelectedRecipientsView mViewSelectedRecipients;
    private GroupSpinnerAdapter mGroupSpinnerAdapter;

    /**
     * Screen height minus the continue button height, set in onPreDraw. It is the translationY
     * target that hides the selected-recipients panel.
     */
    private Float mUsabbleScreenHeight;
    private RecyclerViewWithEmptyState mNameListView;
    protected AddressBookRecyclerViewAdapter mNameListAdapter;

    private RecyclerViewWithEmptyState mEventListView;
    ContactsEventListAdapter mEventListAdapter;
    private Spinner mSpinnerGroupFilter;

    protected SelectedRecipientsAdapter mSelectedRecipientsAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private ViewAnimator mViewAnimator;
    protected CoordinatorLayout mCoordinatorLayoutMainContent;
    protected RelativeLayout mRelativeLayoutRoot;

    private List<Contact> mContactList = new ArrayList<>();
    protected List<Country> mCountries = new ArrayList<>();

    private String mAppType;
    private List<Contact> mPreviouslySavedContacts;
    /**
     * Makes sure the cache and server loads in onFragmentAnimationEnd run only once per fragment
     * instance.
     */
    private boolean mHasInitAfterFragmentAnimData;
    private boolean mShouldLaunchCardMessage = false;
    private boolean mShouldDisableSelectAll = false;
    /**
     * Set by the first initStates call, so that later calls restore the group filter instead of
     * recreating the lists.
     */
    private boolean mDoneInitializingStates;

    /**
     * Measured height of the name list, filled in onPreDraw. It stays 0 until then, which
     * handleFastScrollVisibility checks.
     */
    private int mListViewHeight = 0;

    /**
     * The current recipient selection, created in initStates. Its size drives the continue button,
     * and it is posted on the bus in onStop and on continue.
     */
    protected List<Contact> mSelectedContacts;
    protected boolean mIsMultiSelect = false;
    /**
     * Set at the end of initViews so the list views, adapters and pager adapter are created only
     * once, even though view lookups and listeners run on every call.
     */
    private boolean mDoneInitializingViews;

    private boolean mHasLaunchedAddContactFromNoContacts = false;
    protected SearchView mSearchView;
    private MenuItem mSelectAll;
    private MenuItem mSelectNone;
    protected boolean mShouldSaveSelectedRecipients;
    /**
     * Re-enabled in onResume. Cleared after a single-select click posts OnRecipientSelected, so a
     * second tap cannot post again.
     */
    private boolean mClickEnabled;
    /**
     * Blocks a second AddButtonClicked post until onResume resets it.
     */
    protected boolean mGoingToAddNewUserAddContact;
    /**
     * Becomes true once the server address book call returns. shouldGoToNewUserAddContact needs
     * this flag.
     */
    private boolean mContactsCallComplete;
    /**
     * Last group spinner position from the bus. initStates re-posts it so the group filter comes
     * back when the views are initialized again.
     */
    private int mSelectedGroupPosition;
    /**
     * Target and progress of a bulk group add. The counter indexes the next entry of
     * mSelectedContacts that addContactToGroup handles.
     */
    private GroupType mGroupTypeToBulkAdd;
    private int mContactsAddedToGroup = 0;
    /**
     * Target and progress of a bulk event add, used the same way by addContactToEvent.
     */
    private Event mEventToBulkAdd;
    private int mContactsAddedToEvent = 0;
    /**
     * Tracks the selected-recipients panel. toggleSelectedRecipientsView and handleSelectNone
     * treat ANIMATING like VISIBLE and slide the panel down.
     */
    private SelectedRecipientsState mSelectedRecipientsState = SelectedRecipientsState.HIDDEN;
    private boolean mIsNavContactFragment = false;

    /**
     * Ordinals are compared with ViewPager.getCurrentItem(), so the declaration order must match
     * the page order in mTabPages.
     */
    private enum CurrentTab {
        NAME_LIST,
        EVENT_LIST
    }

    private enum SelectedRecipientsState {
        VISIBLE,
        HIDDEN,
        ANIMATING
    }

    public ContactsFragment() {
    }

    /**
     * Builds a normal instance, then also sets the nav-drawer flag, which makes shouldEnableDrawer
     * return true.
     */
    public static ContactsFragment newInstanceForNavDrawer(boolean shouldSaveSelectedRecipients, List<Contact> savedRecipients) {
        ContactsFragment f = ContactsFragment.newInstance(shouldSaveSelectedRecipients, savedRecipients);
        Bundle args = f.getArguments();
        args.putBoolean(EXTRA_IS_NAV_CONTACT_FRAGMENT, true);
        f.setArguments(args);
        return f;
    }

    /**
     * Passes a null nav item and stores the card-message flag explicitly as false.
     */
    public static ContactsFragment newInstance(boolean shouldSaveSelectedRecipients, List<Contact> savedRecipients) {
        ContactsFragment f = ContactsFragment.newInstance(null, shouldSaveSelectedRecipients, savedRecipients);
        Bundle args = f.getArguments();
        args.putBoolean(EXTRA_SHOULD_LAUNCH_CARD_MESSAGE, false);
        f.setArguments(args);
        return f;
    }

    /**
     * Recipients are wrapped with Parceler, and initStates unwraps them into
     * mPreviouslySavedContacts. The flags are stored under the EXTRA_ keys read in onCreate.
     */
    public static ContactsFragment newInstance(NavItem navItem, boolean shouldSaveSelectedRecipients, List<Contact> recipients) {
        ContactsFragment f = new ContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ContactsFragment.EXTRA_NAV_ITEM, (Serializable) navItem);
        args.putBoolean(EXTRA_SHOULD_SAVE_SELECTED_RECIPIENTS, shouldSaveSelectedRecipients);
        args.putParcelable(EXTRA_PREVIOUSLY_SAVED_SELECTED_RECIPIENTS, Parcels.wrap(recipients));
        f.setArguments(args);
        return f;
    }

    /**
     * Only reads the argument flags. getArguments() must be non-null, which holds when the
     * fragment is built through one of the newInstance factories.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShouldLaunchCardMessage = getArguments().getBoolean(EXTRA_SHOULD_LAUNCH_CARD_MESSAGE, false);
        mShouldSaveSelectedRecipients = getArguments().getBoolean(EXTRA_SHOULD_SAVE_SELECTED_RECIPIENTS, false);
        mIsNavContactFragment = getArguments().getBoolean(EXTRA_IS_NAV_CONTACT_FRAGMENT, false);
    }

    /**
     * Posts the current selection every time the fragment stops, whether or not it changed, so
     * subscribers always get the latest recipients.
     */
    @Override
    public void onStop() {
        super.onStop();
        mBus.post(new SynergyBusClasses.SideNavContactsSelectedEvent(mSelectedContacts));
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    /**
     * The root view is inflated once and cached, so later calls return the same view with its
     * state intact. The order matters: initViews finds mBtnContinue, initStates creates
     * mSelectedContacts, and only then can updateRecipientsTextView use both.
     */
    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.fragment_contacts, container, false);
            initViews(mRootview);
            initStates();
            updateRecipientsTextView();
            if (mShouldSaveSelectedRecipients) {
                mBtnContinue.setMainText(ResHelper.getStringByResId(R.string.contacts_save_recipients_bottom_button));
            }
        }
        return mRootview;
    }

    /**
     * Starts the four loads the first time an enter or exit animation ends. The flag keeps later
     * animations from fetching again.
     */
    @Override
    protected void onFragmentAnimationEnd(boolean enter) {
        if (!mHasInitAfterFragmentAnimData) {
            initContacts();
            initGroups();
            initEvents();
            initCountries();
            mHasInitAfterFragmentAnimData = true;
        }
    }

    /**
     * Inflates the address book menu, tints the search, select-all and select-none icons, and
     * connects the SearchView to this fragment's query callbacks.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.address_book, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search_1);
        mSelectAll = menu.findItem(R.id.action_select_all);
        mSelectNone = menu.findItem(R.id.action_select_none);
        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        Drawable tintedIcon = menuItem.getIcon();
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same icon resource.
        tintedIcon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(tintedIcon);
        tintedIcon = mSelectAll.getIcon();
        tintedIcon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
        mSelectAll.setIcon(tintedIcon);
        tintedIcon = mSelectNone.getIcon();
        tintedIcon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
        mSelectNone.setIcon(tintedIcon);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setIconifiedByDefault(false);
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(this);
        }
        // When the argument is set, both selection actions are hidden and only search remains.
        mShouldDisableSelectAll = getArguments().getBoolean(EXTRA_SHOULD_DISABLE_SELECT_ALL, false);
        if (mShouldDisableSelectAll) {
            mSelectAll.setVisible(false);
            mSelectNone.setVisible(false);
        }
        modifySearchIconColor(mSearchView, ResHelper.getColor(R.color.light_gray));
    }

    /**
     * Empty hook that subclasses can override to recolor the search icon.
     */
    protected void modifySearchIconColor(SearchView searchView, int color) {
    }

    /**
     * Select all and select none are handled here and return true. Any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean doneHandling = true;
        if (item.getItemId() == R.id.action_select_all) {
            handleSelectAll();
        } else if (item.getItemId() == R.id.action_select_none) {
            handleSelectNone();
        } else {
            doneHandling = super.onOptionsItemSelected(item);
        }
        return doneHandling;
    }

    /**
     * Saves only non-empty lists. The adapter's list and mContactList share the STATE_CONTACTS
     * key, so when both are non-empty the later put of mContactList is the one stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mNameListAdapter != null) {
            List<Contact> contacts = mNameListAdapter.getList();
            if (contacts != null && !contacts.isEmpty()) {
                outState.putParcelable(STATE_CONTACTS, Parcels.wrap(contacts));
            }
        }
        if (mGroupTypeList != null && !mGroupTypeList.isEmpty()) {
            outState.putParcelable(STATE_GROUPS, Parcels.wrap(mGroupTypeList));
        }
        if (mSelectedContacts != null && !mSelectedContacts.isEmpty()) {
            outState.putParcelable(STATE_SELECTED_CONTACTS, Parcels.wrap(mSelectedContacts));
        }
        if (mContactList != null && !mContactList.isEmpty()) {
            outState.putParcelable(STATE_CONTACTS, Parcels.wrap(mContactList));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs once after layout: it removes itself, then positions the panel and the add button from
     * measured sizes. For example, with a 1920 px screen and a 144 px continue button the panel's
     * Y becomes 1776. The floating button's center is moved to the avatar column center,
     * padding_left + profile_size / 2: with 16 and 48 that is 40, so a button at x = 20 with width
     * 56 (center 48) moves to 20 + 40 - 48 = 12. Returning false cancels this frame's draw so the
     * next frame uses the new positions.
     */
    @Override
    public boolean onPreDraw() {
        ViewTreeObserver vto = mNameListView.getViewTreeObserver();
        if (vto != null) {
            vto.removeOnPreDrawListener(this);
        }
        mListViewHeight = mNameListView.getMeasuredHeight();
        handleFastScrollVisibility();
        mUsabbleScreenHeight = DeviceUtil.getScreenHeight(SincerelyApplication.getInstance());
        float buttonHeight = mBtnContinue.getMeasuredHeight();
        mUsabbleScreenHeight = mUsabbleScreenHeight - buttonHeight;
        mViewSelectedRecipients.setY(mUsabbleScreenHeight);
        float floatButtonCenter = mAddButton.getX() + mAddButton.getMeasuredWidth() / 2;
        float floatButtonDesiredCenter = ResHelper.getDimenPixelSize(R.dimen.address_book_item_padding_left) + ResHelper.getDimenPixelSize(R.dimen.address_book_profile_size) / 2;
        float floatButtonDesiredX = mAddButton.getX() + floatButtonDesiredCenter - floatButtonCenter;
        mAddButton.setX(floatButtonDesiredX);
        return false;
    }

    /**
     * Bus registration matches the unregister in onPause. A panel that was VISIBLE when the
     * fragment paused is animated back to its shown position.
     */
    @Override
    public void onResume() {
        super.onResume();
        mClickEnabled = true;
        mGoingToAddNewUserAddContact = false;
        mBus.register(busHandler);
        if (mSelectedRecipientsState == SelectedRecipientsState.VISIBLE) {
            slideUpSelectedRecipientsView();
        }
        mBtnContinue.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(busHandler);
    }

    /**
     * Dispatches on resultCode. AddContactFragment results carry a contact under
     * event_picker_result_key, the reminder picker carries an Event, and the group picker carries
     * a GroupType under group_picker_result_key. A null unwrapped result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AddContactFragment.RESULT_CODE_OK) {
            Bundle resultBundle = data.getBundleExtra("event_picker_result_key");
            Contact result = Parcels.unwrap(resultBundle.getParcelable("contact"));
            if (result != null) {
                if (requestCode == AddContactFragment.REQUEST_CODE_DELETE) {
                    // contact was deleted
                    deleteAddressFromList(result);
                    deleteAddressFromSelectedList(result);
                    updateRecipientsTextView();
                } else if (requestCode == AddContactFragment.REQUEST_CODE_EDIT) {
                    // contact was edited
                    updateAnAddressInSelectedList(result);
                    updateRecipientsTextView();
                    mNameListAdapter.setSelected(result);
                    mEventListAdapter.setSelectedRelatedContacts(result);
                    updateAnAddressInList(result);
                } else if (requestCode == AddContactFragment.REQUEST_CODE_ADD) {
                    // contact was added
                    addOrRemoveContact(result);
                    mContactList.add(result);
                    Collections.sort(mContactList);
                    mNameListAdapter.setList(mContactList, true);
                    mEventListAdapter.setList(mContactList, true);
                    refreshView();
                    mNameListAdapter.setSelected(result);
                    mEventListAdapter.setSelectedRelatedContacts(result);
                }
            }
        } else if (resultCode == ReminderPickerDialogFragment.DIALOG_ACTION_CREATE) {
            Bundle resultBundle = data.getBundleExtra("event_picker_result_key");
            Event result = Parcels.unwrap(resultBundle.getParcelable("result_event"));
            if (result != null) {
                addEventToSelectedContacts(result);
            }
        } else if (resultCode == GroupPickerDialogFragment.DIALOG_ACTION_CREATE || resultCode == GroupPickerDialogFragment.DIALOG_ACTION_EDIT) {
            Bundle bundle = data.getBundleExtra("group_picker_result_key");
            GroupType result = Parcels.unwrap(bundle.getParcelable("group_type"));
            if (result != null) {
                addSelectedContactsToGroup(result);
            }
        }
    }

    /**
     * Any cached country list is assigned first, and the server fetch then runs in every case. The
     * server list replaces the cached one, may open add-contact for a user with no contacts, and
     * is written to the cache. Fetch errors are only logged, so mCountries keeps whatever it held
     * before.
     */
    protected void initCountries() {
        if (CacheUtil.hasContactCountries()) {
            CacheUtil.getListOfContactCountries().subscribe(new Action1<List<Country>>() {
                @Override
                public void call(List<Country> countries) {
                    mCountries = countries;
                }
            });
        }
        {
            Subscriber<CountriesResponse> subscriber = new Subscriber<CountriesResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.logError(TAG, e.getMessage());
                }

                @Override
                public void onNext(CountriesResponse countriesResponse) {
                    mCountries = countriesResponse.getCountries();
                    if (shouldGoToNewUserAddContact()) {
                        goToAddContact();
                    }
                    CacheUtil.saveContactCountries(countriesResponse.getCountries());
                }
            };
            mApiClient.getCountries().subscribe(subscriber);
        }
    }

    /**
     * Download all groups
     */
    private void initGroups() {
        // A cached group list sets up the spinner at once and tells subscribers which groups to
        // show. Cache errors are ignored.
        if (CacheUtil.hasContactGroups()) {
            Subscription subscription = CacheUtil.getListOfContactGroups().subscribe(new Subscriber<List<GroupType>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<GroupType> list) {
                    mGroupTypeList = list;
                    initSpinner();
                    mBus.post(new NeedToShowGroupSpinnerEvent(mGroupTypeList));
                }
            });
            addSubscription(subscription);
        }
        Observer<List<GroupType>> observer = new Observer<List<GroupType>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(List<GroupType> groups) {
                // The server list is used only when the cache supplied nothing. The cache is then
                // saved from mGroupTypeList, which after a cache hit is still the cached list.
                if (mGroupTypeList.isEmpty()) {
                    mGroupTypeList = groups;
                    initSpinner();
                    mBus.post(new NeedToShowGroupSpinnerEvent(mGroupTypeList));
                }
                CacheUtil.saveContactGroups(mGroupTypeList);
            }
        };
        Subscription subscription = mApiClient.getTypeGroupList().subscribe(observer);
        addSubscription(subscription);
    }

    /**
     * Download all events
     */
    private void initEvents() {
        // Cached event types go straight to the event list adapter. Cache errors are ignored.
        if (CacheUtil.hasContactEvents()) {
            Subscription subscription = CacheUtil.getListOfContactEvents().subscribe(new Subscriber<List<EventType>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<EventType> eventTypes) {
                    mEventTypeList = eventTypes;
                    mEventListAdapter.setEventTypeList(mEventTypeList);
                }
            });
            addSubscription(subscription);
        }
        {
            Subscription subscription = mApiClient.getAddressEventTypes().subscribe(new Subscriber<List<EventType>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<EventType> eventTypes) {
                    // The server list replaces the cached one only when nothing was cached, but
                    // the cache is always overwritten with the server list for the next load.
                    if (mEventTypeList.isEmpty()) {
                        mEventTypeList = eventTypes;
                        mEventListAdapter.setEventTypeList(mEventTypeList);
                    }
                    CacheUtil.saveContactEvents(eventTypes);
                }
            });
            addSubscription(subscription);
        }
    }

    /**
     * Each call builds a new Spinner and adds it to the toolbar, reusing the adapter once it
     * exists and resetting its selection to the first group. Choosing an item posts
     * GroupItemGetsSelectedEvent, which busHandler handles by filtering all three lists.
     */
    private void initSpinner() {
        mSpinnerGroupFilter = new Spinner(getContext());
        mSpinnerGroupFilter.setBackground(null);
        int topPadding = (int) DeviceUtil.dpToPixels(getContext(), 4);
        mSpinnerGroupFilter.setPadding(0, topPadding, 0, 0);
        mToolbar.addView(mSpinnerGroupFilter);
        mSpinnerGroupFilter.setVisibility(View.VISIBLE);
        if (mGroupSpinnerAdapter == null) {
            mGroupSpinnerAdapter = new GroupSpinnerAdapter(mGroupTypeList);
        }
        mGroupSpinnerAdapter.setSelectedPosition(0);
        mSpinnerGroupFilter.setAdapter(mGroupSpinnerAdapter);
        if (!mGroupSpinnerAdapter.isEmpty()) {
            // setSelection is skipped for an empty adapter because no position 0 exists.
            mSpinnerGroupFilter.setSelection(mGroupSpinnerAdapter.getSelectedPosition());
        }
        mSpinnerGroupFilter.
                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        mMarketingHandler.trackEvent("Contacts: Filtered By Group");
                        mGroupSpinnerAdapter.setSelectedPosition(position);
                        mBus.post(new GroupSpinnerAdapter.GroupItemGetsSelectedEvent(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    /**
     * Animates translationY to 0 over 300 ms with a linear interpolator. The menu switches to
     * select-none when the animation starts, and the state becomes VISIBLE with a down arrow on
     * the button only when it ends.
     */
    private void slideUpSelectedRecipientsView() {
        mSelectedRecipientsState = SelectedRecipientsState.ANIMATING;
        ObjectAnimator moveCardCoverXAnim = ObjectAnimator.ofFloat(mViewSelectedRecipients, "translationY", new float[]{0});
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.play(moveCardCoverXAnim);
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mSelectAll.setVisible(false);
                mSelectNone.setVisible(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mSelectedRecipientsState = SelectedRecipientsState.VISIBLE;
                mBtnContinue.showDownArrow();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animationSet.setDuration(300);
        animationSet.start();
    }

    /**
     * Contacts always start from the cache. getContactsFromCache then chains the server fetch.
     */
    private void initContacts() {
        getContactsFromCache();
    }

    /**
     * Animates translationY to mUsabbleScreenHeight over 400 ms. It posts
     * NeedToShowGroupSpinnerEvent(null) at the start, and at the end sets HIDDEN and shows the
     * recipient count on the button. mUsabbleScreenHeight is unboxed here, so it is expected to be
     * set by onPreDraw first.
     */
    private void slideDownSelectedRecipientsView() {
        mSelectedRecipientsState = SelectedRecipientsState.ANIMATING;
        ObjectAnimator moveCardCoverXAnim = ObjectAnimator.ofFloat(mViewSelectedRecipients, "translationY", new float[]{mUsabbleScreenHeight});
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.play(moveCardCoverXAnim);
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mBus.post(new NeedToShowGroupSpinnerEvent(null));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mSelectedRecipientsState = SelectedRecipientsState.HIDDEN;
                mBtnContinue.showCountNumber();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animationSet.setDuration(400);
        animationSet.start();
    }

    /**
     * Cached contacts fill the lists only when the cache holds at least one. The server fetch is
     * chained from this callback, so it runs after the cache emits. A cache error is logged and
     * the server fetch still follows.
     */
    protected void getContactsFromCache() {
        Action1<List<Contact>> onNext = new Action1<List<Contact>>() {
            @Override
            public void call(List<Contact> contacts) {
                LogUtil.logDebug(TAG, "Got list of contacts from the cache.");
                if (contacts != null) {
                    LogUtil.logDebug(TAG, "Got list of contacts from cache, `total: " + contacts.size());
                } else {
                    LogUtil.logDebug(TAG, "Cache has no contacts");
                }
                if (contacts != null && !contacts.isEmpty()) {
                    mContactList.clear();
                    mContactList.addAll(contacts);
                    Collections.sort(mContactList);
                    mNameListAdapter.setList(mContactList, true);
                    mEventListAdapter.setList(mContactList, true);
                    // Saved recipients are merged only after the adapters hold the contact list,
                    // so setSelected can find their rows. Unlike the server path, this merge does
                    // not skip contacts already in the selection.
                    if (mPreviouslySavedContacts != null && !mPreviouslySavedContacts.isEmpty()) {
                        mSelectedContacts.addAll(mPreviouslySavedContacts);
                        mSelectedRecipientsAdapter.setList(mSelectedContacts,
                                true);
                        mSelectedRecipientsAdapter.selectAll();
                        updateRecipientsTextView();
                        for (Contact eachContact : mSelectedContacts) {
                            mNameListAdapter.setSelected(eachContact);
                            mEventListAdapter.setSelectedRelatedContacts(eachContact);
                        }
                    }
                    refreshView();
                    hideProgressDialog();
                }
                getContactsFromServer();
            }
        };
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(TAG, "Failed getting Contacts", throwable);
                getContactsFromServer();
            }
        };
        Subscription subscription = CacheUtil.getContacts().subscribe(onNext, onError);
        addSubscription(subscription);
    }

    /**
     * Checks run in order. In single-select mode more than one recipient only shows a dialog. In
     * save mode the selection is posted and the fragment pops itself. Otherwise the product type
     * chooses the card flow, which disables the button, or the gift flow. A type matching neither
     * does nothing.
     */
    protected void onContinueClicked() {
        if (!mIsMultiSelect && mSelectedContacts != null && mSelectedContacts.size() > 1) {
            DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.shrug_emoji), ResHelper.getStringByResId(R.string.not_support_multiselect));
        } else if (mShouldSaveSelectedRecipients) {
            mMarketingHandler.trackEvent("Contacts: Started Funnel From Side Nav Contact List");
            mBus.post(new SynergyBusClasses.SideNavContactsSelectedEvent(mSelectedContacts));
            getFragmentManager().popBackStack();
        } else if (mAppType.equalsIgnoreCase(PRODUCT_TYPE_CARD)) {
            mBtnContinue.setClickable(false);  // avoid multiple clicks
            calculateCardBilling();
        } else if (mAppType.equalsIgnoreCase(PRODUCT_TYPE_GIFT)) {
            calculateGiftBilling();
        }
    }

    protected void calculateGiftBilling() {
        mBus.post(new ContactsFragment.OnRecipientSelected(mSelectedContacts));
    }

    private void calculateCardBilling() {
        mBus.post(new SynergyBusClasses.RecipientSelectionFinishEvent(mSelectedContacts));
    }

    /**
     * An empty selection disables the continue button. Otherwise the button shows the count, for
     * example 3 for three selected contacts.
     */
    protected void updateRecipientsTextView() {
        if (mSelectedContacts.isEmpty()) {
            mBtnContinue.setEnabled(false);
        } else {
            mBtnContinue.setEnabled(true);
            int recipientsSize = mSelectedContacts.size();
            mBtnContinue.setRecipientCount(recipientsSize);
        }
    }

    /**
     * The page index, compared with CurrentTab ordinals to tell which list is showing.
     */
    private int getCurrentTab() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Swaps the menu back to select-all and hides the panel if it is shown or moving, then clears
     * only the selections made on the current tab.
     */
    private void handleSelectNone() {
        mSelectAll.setVisible(true);
        mSelectNone.setVisible(false);
        if (mSelectedRecipientsState == SelectedRecipientsState.VISIBLE || mSelectedRecipientsState == SelectedRecipientsState.ANIMATING) {
            slideDownSelectedRecipientsView();
        }

        if (getCurrentTab() == CurrentTab.NAME_LIST.ordinal()) {
            if (!mNameListAdapter.isEmpty()) {
                // Only the name adapter's selected items are removed. Recipients outside that set
                // stay in mSelectedContacts, while both adapters clear every selection mark.
                mSelectedContacts.removeAll(mNameListAdapter.getSelectedItems());
                mNameListAdapter.clearSelection();
                mEventListAdapter.clearSelection();
                mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
                mSelectedRecipientsAdapter.selectAll();
                updateRecipientsTextView();
            }
        } else {
            if (!mEventListAdapter.isEmpty()) {
                List<ContactWithEventType> eventList = mEventListAdapter.getList();
                // Each selected event row is turned into a Contact so it can be removed from the
                // selection and unmarked in the name list. This depends on Contact equality
                // matching the stored entries.
                for (int i = 0; i < eventList.size(); i++) {
                    ContactWithEventType eachEvent = eventList.get(i);
                    if (mEventListAdapter.isSelected(i)) {
                        mEventListAdapter.clearSelection(eachEvent);
                        Contact selectedContact = new Contact(eachEvent);
                        mSelectedContacts.remove(selectedContact);
                        mNameListAdapter.clearSelection(selectedContact);
                        mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
                        mSelectedRecipientsAdapter.selectAll();
                    }
                }

                updateRecipientsTextView();
            }
        }
    }

    /**
     * Selects every row of the current tab and adds each new contact to mSelectedContacts,
     * skipping ones already there so no duplicates appear, then sorts and refreshes the panel and
     * button.
     */
    private void handleSelectAll() {
        mMarketingHandler.trackEvent("Contacts: Selected All");
        mSelectAll.setVisible(false);
        mSelectNone.setVisible(true);
        if (getCurrentTab() == CurrentTab.NAME_LIST.ordinal()) {
            if (!mNameListAdapter.isEmpty()) {
                mNameListAdapter.selectAll();
                List<Contact> selecteContacts = mNameListAdapter.getSelectedItems();
                for (Contact eachContact : selecteContacts) {
                    if (!mSelectedContacts.contains(eachContact)) {
                        mSelectedContacts.add(eachContact);
                    }
                    // Marks the event rows related to each contact so the event tab stays
                    // consistent with the name tab.
                    mEventListAdapter.setSelectedRelatedContacts(eachContact);
                }
                Collections.sort(mSelectedContacts);
                mSelectedRecipientsAdapter.setList(mSelectedContacts,
                        true);
                mSelectedRecipientsAdapter.selectAll();
                updateRecipientsTextView();
            }
        } else {
            if (!mEventListAdapter.isEmpty()) {
                mEventListAdapter.selectAll();
                List<ContactWithEventType> selectedEvents = mEventListAdapter.getSelectedItems();
                for (ContactWithEventType eachEvent : selectedEvents) {
                    // Event rows become Contact objects for the name list and the selection, and
                    // contains() prevents duplicates when one contact has several events.
                    Contact selectedContact = new Contact(eachEvent);
                    mNameListAdapter.setSelected(selectedContact);
                    if (!mSelectedContacts.contains(selectedContact)) {
                        mSelectedContacts.add(selectedContact);
                    }
                }
                Collections.sort(mSelectedContacts);
                mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
                mSelectedRecipientsAdapter.selectAll();
                updateRecipientsTextView();
            }
        }
    }

    /**
     * Switches each list to its empty-state view when its adapter has no rows, then refreshes the
     * continue button.
     */
    protected void refreshView() {
        if (mNameListAdapter.isEmpty()) {
            mNameListView.setEmpty(true);
        } else {
            mNameListView.setEmpty(false);
        }
        if (mEventListAdapter.isEmpty()) {
            mEventListView.setEmpty(true);
        } else {
            mEventListView.setEmpty(false);
        }
        updateRecipientsTextView();
    }


    /**
     * Does its work only after onPreDraw has measured the list (non-zero height) and the view
     * exists.
     */
    protected void handleFastScrollVisibility() {
        if (mListViewHeight != 0 && mNameListView != null) {
            int itemCount = mNameListAdapter.getItemCount();
            int totalRowsHeight = itemCount * getListViewItemHeight();
        }
    }

    private int getListViewItemHeight() {
        if (mNameListAdapter.getItemCount() != 0) {
            mNameListView.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Toggles membership, keeps the selection in natural sort order, and pushes it to the panel
     * and the continue button.
     */
    private void addOrRemoveContact(Contact contact) {
        if (mSelectedContacts.contains(contact)) {
            mSelectedContacts.remove(contact);
        } else {
            mSelectedContacts.add(contact);
        }
        Collections.sort(mSelectedContacts);
        mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
        mSelectedRecipientsAdapter.selectAll();
        updateRecipientsTextView();
    }

    /**
     * Asks for confirmation with the contact's name in the message. Only the positive button goes
     * on to deleteContact.
     */
    private void onDeleteClicked(final Contact contact) {
        String dialogTitle = ResHelper.getStringByResId(R.string.question_delete);
        String contactName = contact.getName();
        String dialogMessage = ResHelper.getStringByResId(R.string.sure_want_delete, contactName);
        String positiveButton = ResHelper.getStringByResId(android.R.string.yes);
        String negativeButton = ResHelper.getStringByResId(android.R.string.no);
        DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteContact(contact);
            }
        };

        DialogFactory.makeDialogWithTwoButtonsOneListener(getActivity(), dialogTitle, dialogMessage,
                positiveButton, negativeButton, positiveButtonListener);
    }

    /**
     * The server delete runs first. Only on success is the contact removed from the cache, and the
     * cache callback's list then updates the selection and is posted as OnRefreshAddressBook to
     * reload both lists. On a server error the lists are left unchanged and an error dialog is
     * shown.
     */
    private void deleteContact(final Contact contact) {
        Action1<DefaultResponse> onDeleteFromServer = new Action1<DefaultResponse>() {
            @Override
            public void call(DefaultResponse defaultResponse) {
                Action1<List<Contact>> onDeleteFromCache = new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        mSelectedContacts.remove(contact);
                        mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
                        mSelectedRecipientsAdapter.selectAll();
                        mBus.post(new OnRefreshAddressBook(contacts));
                    }
                };
                CacheUtil.deleteContact(contact, onDeleteFromCache);
            }
        };
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(TAG, "Failed deleting contact:", throwable);
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }
        };
        Subscription subscription = mApiClient.deleteAddress(contact).subscribe(onDeleteFromServer, onError);
        addSubscription(subscription);
    }

    /**
     * Removes the first row whose id matches from the list the adapter returns. The break stops
     * the loop after the removal, before the fixed upper bound can pass the shrunken list. The
     * result is then copied into mContactList and given to both adapters.
     */
    private void deleteAddressFromList(Contact address) {
        List<Contact> contactsList = mNameListAdapter.getList();
        int adapterListSize = contactsList.size();
        for (int i = 0; i < adapterListSize; i++) {
            if (contactsList.get(i).getId().equals(address.getId())) {
                contactsList.remove(i);
                break;
            }
        }
        mContactList.clear();
        mContactList.addAll(contactsList);
        mNameListAdapter.setList(mContactList, true);
        mEventListAdapter.setList(mContactList, true);
        refreshView();
    }

    /**
     * Matches by id and removes at most one entry. The return stops the loop before the fixed
     * listSize can index past the shorter list.
     */
    private void deleteAddressFromSelectedList(Contact address) {
        if (!mSelectedContacts.isEmpty()) {
            int listSize = mSelectedContacts.size();
            for (int i = 0; i < listSize; i++) {
                Contact each = mSelectedContacts.get(i);
                if (each.getId().equals(address.getId())) {
                    mSelectedContacts.remove(i);
                    mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
                    mSelectedRecipientsAdapter.selectAll();
                    return;
                }
            }
        }
    }


    /**
     * Re-runs the current search query on both lists, drops any equal old entry, and inserts the
     * updated contact at its name-ordered position. For example, with [Ann, Cid] and Bea,
     * binarySearch returns -2, so the insert goes to index -(-2) - 1 = 1. This relies on the list
     * already being in name order.
     */
    protected void updateAnAddressInSelectedList(Contact address) {
        if (mSearchView != null) {
            mNameListAdapter.getNameFilter().filter(mSearchView.getQuery());
            mEventListAdapter.getNameFilter().filter(mSearchView.getQuery());
        }
        if (mSelectedContacts == null) {
            mSelectedContacts = new ArrayList<>();
        } else {
            mSelectedContacts.remove(address);
        }

        Comparator<Contact> comparator = new Comparator<Contact>() {
            @Override
            public int compare(Contact u1, Contact u2) {
                return u1.getName().compareTo(u2.getName());
            }
        };

        int pos = Collections.binarySearch(mSelectedContacts, address, comparator);
        if (pos < 0) {
            mSelectedContacts.add((-pos) - 1, address);
        } else {
            mSelectedContacts.add(pos, address);
        }
        mSelectedRecipientsAdapter.setList(mSelectedContacts, true);
        mSelectedRecipientsAdapter.selectAll();
    }

    /**
     * Same placement as the selected-list update, but on mContactList, which is then fully
     * re-sorted in natural order and handed to both adapters. An empty list simply gets the
     * contact appended.
     */
    protected void updateAnAddressInList(Contact address) {
        if (mContactList == null || mContactList.size() == 0) {
            mContactList.add(address);
        } else {
            mContactList.remove(address);
            Comparator<Contact> comparator = new Comparator<Contact>() {
                @Override
                public int compare(Contact u1, Contact u2) {
                    return u1.getName().compareTo(u2.getName());
                }
            };

            int pos = Collections.binarySearch(mContactList, address, comparator);
            if (pos < 0) {
                mContactList.add((-pos) - 1, address);
            } else {
                mContactList.add(pos, address);
            }
        }
        Collections.sort(mContactList);
        mNameListAdapter.setList(mContactList, true);
        mEventListAdapter.setList(mContactList, true);
        refreshView();
    }

    /**
     * On the first call it reads the saved recipients from the arguments and makes sure the group,
     * selection and contact lists are non-null. On later calls, if groups are loaded, it posts the
     * spinner event and the remembered group position again so the filter is re-applied.
     */
    private void initStates() {
        if (!mDoneInitializingStates) {
            mPreviouslySavedContacts = Parcels.unwrap(getArguments().getParcelable(EXTRA_PREVIOUSLY_SAVED_SELECTED_RECIPIENTS));
            if (mGroupTypeList == null) {
                mGroupTypeList = new ArrayList<>();
            }
            if (mSelectedContacts == null) {
                mSelectedContacts = new ArrayList<>();
            }
            if (mContactList == null) {
                mContactList = new ArrayList<>();
            }
            mDoneInitializingStates = true;
        } else if (mGroupTypeList != null && !mGroupTypeList.isEmpty()) {
            mBus.post(new NeedToShowGroupSpinnerEvent(null));
            mBus.post(new GroupSpinnerAdapter.GroupItemGetsSelectedEvent(mSelectedGroupPosition));
        }
    }

    /**
     * Looks up the views on every call, but builds the list views, adapters and pager adapter only
     * once. Multi-select comes from the session's AppSettings and defaults to false when settings
     * are missing.
     */
    private void initViews(View view) {
        AppSettings appSettings = mSession.getAppSettings();
        if (appSettings != null) {
            mIsMultiSelect = appSettings.isAllowMultipleRecipients();
        }

        mAppType = SincerelyApplication.getInstance().getProductType(1);

        mViewPager = (ViewPager) view.findViewById(R.id.ViewPager_fragment_contacts);
        mTabLayout = (TabLayout) view.findViewById(R.id.TabLayout_fragment_contacts);
        mViewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator_contacts_fragment);
        mBtnContinue = (AddressBookContinueButton) view.findViewById(R.id.Button_fragment_contacts_continue);
        mAddButton = (FloatingActionButton) view.findViewById(R.id.FloatingButton_fragment_contact);
        mViewSelectedRecipients = (SelectedRecipientsView) view.findViewById(R.id.SelectedRecipientView_fragment_contacts);
        mCoordinatorLayoutMainContent = (CoordinatorLayout) view.findViewById(R.id.main_content);
        mRelativeLayoutRoot = (RelativeLayout) view.findViewById(R.id.RelativeLayout_contacts_fragment_root);

        if (!mDoneInitializingViews) {
            mNameListView = new RecyclerViewWithEmptyState(getActivity());
            mNameListView.setLayoutManager(new LinearLayoutManager(SincerelyApplication.getInstance()));
            mNameListAdapter = new AddressBookRecyclerViewAdapter(getActivity(), mIsMultiSelect);
            mNameListView.setAdapter(mNameListAdapter);

            mEventListView = new RecyclerViewWithEmptyState(getActivity());
            mEventListView.setLayoutManager(new LinearLayoutManager(SincerelyApplication.getInstance()));
            mEventListAdapter = new ContactsEventListAdapter(getActivity());
            mEventListView.setAdapter(mEventListAdapter);
            mEventListView.setEmptyText(ResHelper.getStringByResId(R.string.you_have_no_reminder));
            mEventListView.setEmtpyIcon(R.drawable.icon_contacts_empty_copy_3);

            mSelectedRecipientsAdapter = new SelectedRecipientsAdapter(getActivity());
            mTabPages = new Vector<>();
            mTabPages.add(mNameListView);
            mTabPages.add(mEventListView);

            // Tab titles come from a string array whose order must match mTabPages.
            List<String> titleList = Arrays.asList(ResHelper.getStringArray(R.array.contacts_tabs));
            mPageAdapter = new RecyclerViewPagerAdapter(mTabPages, titleList);
        }

        mViewSelectedRecipients.setLayoutManager(new LinearLayoutManager(SincerelyApplication.getInstance()));
        mViewSelectedRecipients.setAdapter(mSelectedRecipientsAdapter);

        // In single-select mode the panel and continue button are hidden, and a row tap goes
        // straight to OnRecipientSelected.
        if (!mIsMultiSelect) {
            mViewSelectedRecipients.setVisibility(View.GONE);
            mBtnContinue.setVisibility(View.GONE);
        }

        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mMarketingHandler.trackEvent("Contacts: View Alphabetical");
                } else if (position == 1) {
                    mMarketingHandler.trackEvent("Contacts: View By Events");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);

        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled button still gets clicks here, so this check keeps an empty selection
                // from continuing.
                if (!mBtnContinue.isEnabled()) {
                    return;
                }
                onContinueClicked();
            }
        });

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAddContact();
            }
        });

        // Hooks onPreDraw to the name list so positions are computed once it has been measured.
        ViewTreeObserver vto = mNameListView.getViewTreeObserver();
        vto.addOnPreDrawListener(this);
        mDoneInitializingViews = true;
    }

    /**
     * Stores the event and starts the chain at whatever index mContactsAddedToEvent holds.
     */
    private void addEventToSelectedContacts(Event event) {
        mEventToBulkAdd = event;
        addContactToEvent();
    }

    /**
     * Stores the group type and starts the chain at whatever index mContactsAddedToGroup holds.
     */
    private void addSelectedContactsToGroup(GroupType groupType) {
        mGroupTypeToBulkAdd = groupType;
        addContactToGroup();
    }

    /**
     * Handles one selected contact per call, in list order, and the next call starts only after
     * the server answers, so requests never overlap. For example, with three selected contacts
     * where the second already has this event type, requests go out only for the first and third.
     * The toast appears when the index reaches 3, and the index is then reset to 0. An error stops
     * the chain and is passed to onNetworkError.
     */
    private void addContactToEvent() {
        if (mContactsAddedToEvent < mSelectedContacts.size()) {
            final Contact contact = mSelectedContacts.get(mContactsAddedToEvent);
            Subscriber<Event> addContactToEventSubscriber = new Subscriber<Event>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    onNetworkError(throwable);
                }

                @Override
                public void onNext(Event event) {
                    updateEventInAContact(contact, event);
                    mContactsAddedToEvent++;
                    addContactToEvent();
                }
            };

            boolean contactContainsEvent = false;
            List<Event> contactEvents = contact.getEvents();
            for (Event event : contactEvents) {
                // A contact counts as already having the event when any of its events has the same
                // event type id. That contact is skipped without a request.
                if (event.getEventTypeId().equals(mEventToBulkAdd.getEventTypeId())) {
                    contactContainsEvent = true;
                    break;
                }
            }

            if (contactContainsEvent) {
                mContactsAddedToEvent++;
                addContactToEvent();
            } else {
                Subscription subscription = mApiClient.createEvent(mEventToBulkAdd, contact.getId()).subscribe(addContactToEventSubscriber);
                addSubscription(subscription);
            }
        } else {
            ToastUtil.showShort(SincerelyApplication.getInstance(), ResHelper.getStringByResId(R.string.contacts_updated));
            mContactsAddedToEvent = 0;
        }
    }

    /**
     * Same one-at-a-time chain as addContactToEvent, creating a group entry for each selected
     * contact that is not yet in the chosen group type, then showing a toast and resetting the
     * counter.
     */
    private void addContactToGroup() {
        if (mContactsAddedToGroup < mSelectedContacts.size()) {
            final Contact contact = mSelectedContacts.get(mContactsAddedToGroup);
            Subscriber<Group> addContactToGroupSubscriber = new Subscriber<Group>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    onNetworkError(throwable);
                }

                @Override
                public void onNext(Group group) {
                    updateGroupInAContact(contact, group);
                    mContactsAddedToGroup++;
                    addContactToGroup();
                }
            };

            boolean contactContainsGroup = false;
            List<Group> contactGroups = contact.getGroups();
            for (Group group : contactGroups) {
                // Compares each existing group's type id with the id of the group type being
                // added.
                if (group.getGroupTypeId().equals(mGroupTypeToBulkAdd.getId())) {
                    contactContainsGroup = true;
                    break;
                }
            }

            if (contactContainsGroup) {
                mContactsAddedToGroup++;
                addContactToGroup();
            } else {
                Subscription subscription = mApiClient.createGroup(mGroupTypeToBulkAdd.getId(), contact.getId()).subscribe(addContactToGroupSubscriber);
                addSubscription(subscription);
            }
        } else {
            ToastUtil.showShort(SincerelyApplication.getInstance(), ResHelper.getStringByResId(R.string.contacts_updated));
            mContactsAddedToGroup = 0;
        }
    }

    /**
     * NetworkError shows its message, and pressing OK also pops the fragment. A RetrofitError
     * shows a dialog only when it is a network failure and is otherwise silent. Any other
     * throwable gets the generic error dialog.
     */
    private void onNetworkError (Throwable throwable) {
        LogUtil.logError(TAG, "Failed: ", throwable);
        if (throwable instanceof NetworkError) {
            NetworkError networkError = (NetworkError) throwable;
            DialogFactory.showDialogWithOneButtonOneListener(getActivity(),
                    ResHelper.getStringByResId(R.string.network_error),
                    networkError.getMessage(),
                    ResHelper.getStringByResId(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            dialog.dismiss();
                            getFragmentManager().popBackStack();
                        }
                    });
        } else if (throwable instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) throwable;
            if (retrofitError.isNetworkError()) {
                DialogFactory.makeDialogForNetWorkError(getActivity());
            }
        } else {
            DialogFactory.showGenericErrorDialog(getActivity());
        }
    }

    private void getContactsFromServer() {
        // When cached contacts are already showing, the progress dialog is dismissed before the
        // network call starts.
        if (mNameListAdapter.getList() != null && !mNameListAdapter.getList().isEmpty()) {
            hideProgressDialog();
        }
        Action1<List<Contact>> onNext = new Action1<List<Contact>>() {
            @Override
            public void call(List<Contact> contacts) {
                // Marks the call complete before checking the result, so
                // shouldGoToNewUserAddContact sees true when the response is empty.
                mContactsCallComplete = true;
                if (contacts != null && contacts.size() > 0) {
                    CacheUtil.saveContacts(contacts);
                    // mContactList is filled before the sort, so it keeps the server order, while
                    // the adapters get the sorted response list.
                    mContactList.clear();
                    mContactList.addAll(contacts);
                    Collections.sort(contacts);
                    mNameListAdapter.setList(contacts, true);
                    mEventListAdapter.setList(contacts, true);
                    refreshView();
                    // Saved recipients are added only when not already selected, so a cache load
                    // followed by this server load does not add them twice.
                    if (mPreviouslySavedContacts != null && !mPreviouslySavedContacts.isEmpty()) {
                        for (Contact savedContact : mPreviouslySavedContacts) {
                            if (!mSelectedContacts.contains(savedContact)) {
                                mSelectedContacts.add(savedContact);
                            }
                        }
                        mSelectedRecipientsAdapter.setList(mSelectedContacts,
                                true);
                        mSelectedRecipientsAdapter.selectAll();
                        updateRecipientsTextView();
                        for (Contact eachContact : mSelectedContacts) {
                            mNameListAdapter.setSelected(eachContact);
                            mEventListAdapter.setSelectedRelatedContacts(eachContact);
                        }
                    }
                } else if (shouldGoToNewUserAddContact()) {
                    goToAddContact();
                }
                hideProgressDialog();
            }
        };
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.logError(TAG, "Failed getting AddressBook", throwable);
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }
        };
        Subscription subscription = mApiClient.getAddressBook().subscribe(onNext, onError);
        addSubscription(subscription);
    }

    /**
     * When countries are null it only starts a country fetch. That fetch's callback can then call
     * this again through shouldGoToNewUserAddContact. Otherwise it posts AddButtonClicked once
     * until onResume clears the flag.
     */
    protected void goToAddContact() {
        if (mCountries == null) {
            initCountries();
        } else {
            if (!mGoingToAddNewUserAddContact) {
                mGoingToAddNewUserAddContact = true;
                mBus.post(new SynergyBusClasses.AddButtonClicked(this, mCountries));
            }
        }
    }

    /**
     * Edit requests carry this fragment and the country list, and the edit result comes back
     * through onActivityResult.
     */
    protected void goToEditContact(Contact contact) {
        mBus.post(new SynergyBusClasses.OnEditContactClickedEvent(contact, this, mCountries));
    }

    /**
     * True only when countries are loaded, the server contact call has returned, and the contact
     * list is empty. Both the country and contact callbacks check it, so whichever finishes last
     * opens add-contact.
     */
    private boolean shouldGoToNewUserAddContact() {
        return mCountries.size() > 0 &&
                mContactsCallComplete &&
                mContactList.size() == 0;
    }


    /**
     * Replaces any equal event on the contact with the server's copy, then re-places the contact
     * in the selection and the full list so the rows show the new event.
     */
    private void updateEventInAContact(final Contact contact, final Event event) {
        List<Event> eventList = contact.getEvents();
        if (eventList.contains(event)) {
            eventList.remove(event);
        }
        eventList.add(event);
        updateAnAddressInSelectedList(contact);
        updateAnAddressInList(contact);
    }

    /**
     * Same as the event update, for the contact's groups.
     */
    private void updateGroupInAContact(final Contact contact, final Group group) {
        List<Group> eventList = contact.getGroups();
        if (eventList.contains(group)) {
            eventList.remove(group);
        }
        eventList.add(group);
        updateAnAddressInSelectedList(contact);
        updateAnAddressInList(contact);
    }
    /**
     * Multi-select tap on a name row. A null contact is ignored. Subclasses can override this to
     * change what a tap does.
     */
    protected void handleContactListItemGetsClickedEvent(Contact selectedContact) {
        if (selectedContact != null) {
            addOrRemoveContact(selectedContact);
        }
    }

    /**
     * Multi-select tap on an event row, handled the same way as a name-row tap.
     */
    protected void handleEventListItemGetsClickedEvent(Contact selectedContact) {
        if (selectedContact != null) {
            addOrRemoveContact(selectedContact);
        }
    }

    /**
     * Unsupported contacts only get a dialog. In multi-select mode a tap toggles the contact on
     * the current tab. In single-select mode it posts a one-item OnRecipientSelected, but not in
     * save mode and not after a previous tap until onResume.
     */
    private void handleContactClick(Contact selectedContact) {
        int currentTab = getCurrentTab();
        if (mIsMultiSelect) {
            {
                if (mSession.isContactSupportedByApp(selectedContact)) {
                    if (currentTab == CurrentTab.NAME_LIST.ordinal()) {
                        handleContactListItemGetsClickedEvent(
                                selectedContact);
                    } else if (currentTab == CurrentTab.EVENT_LIST.ordinal()) {
                        handleEventListItemGetsClickedEvent(
                                selectedContact);
                    }
                } else {
                    DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.sorry),
                            ResHelper.getStringByResId(R.string.address_not_supported));
                }
            }
        } else {
            if (mSession.isContactSupportedByApp(selectedContact)) {
                if (!mShouldSaveSelectedRecipients && mClickEnabled) {
                    List<Contact> contacts = new ArrayList<>();
                    contacts.add(selectedContact);
                    mClickEnabled = false;
                    mBus.post(new OnRecipientSelected(contacts));
                }
            } else {
                DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.sorry),
                        ResHelper.getStringByResId(R.string.address_not_supported));
            }
        }
    }

    /**
     * Otto subscriber object. It is registered in onResume and unregistered in onPause, so none of
     * these handlers run while the fragment is paused.
     */
    Object busHandler = new Object() {

        @Subscribe
        public void onAddReminderGetsClicked(SelectedRecipientsView.OnAddReminderClick e) {
            // Opens the reminder picker with all known event types. Its result comes back through
            // onActivityResult as DIALOG_ACTION_CREATE.
            ReminderPickerDialogFragment reminderPickerDialogFragment = new ReminderPickerDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 1);
            bundle.putParcelable("all_events", Parcels.wrap(mEventTypeList));
            reminderPickerDialogFragment.setArguments(bundle);
            reminderPickerDialogFragment.setTargetFragment(ContactsFragment.this, EVENT_CREATE_FOR_SELECTED_CONTACTS_REQUEST_CODE);
            reminderPickerDialogFragment.show(getFragmentManager(), null);
        }

        @Subscribe
        public void onAddGroupGetsClicked(SelectedRecipientsView.OnAddToGroupClick e) {
            // Opens the group picker with the loaded group types, and its create or edit result
            // returns through onActivityResult.
            GroupPickerDialogFragment groupPickerDialogFragment = new GroupPickerDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 1);
            bundle.putParcelable("all_groups", Parcels.wrap(mGroupTypeList));
            groupPickerDialogFragment.setArguments(bundle);
            groupPickerDialogFragment.setTargetFragment(ContactsFragment.this, GROUP_CREATE_FOR_SELECTED_CONTACTS_REQUEST_CODE);
            groupPickerDialogFragment.show(getFragmentManager(), null);
        }

        @Subscribe
        public void onEditGetsClicked(AddressBookRecyclerViewAdapter.OnEditGetsClickedEvent e) {
            goToEditContact(e.getContact());
        }

        @Subscribe
        public void onEditGetsClicked(ContactsEventListAdapter.OnEditGetsClickedEvent e) {
            goToEditContact(e.getContact());
        }

        // The position indexes mGroupTypeList, the same list the spinner adapter was built from.
        // The group type's id filters all three adapters, and the name list's empty text names the
        // group.
        @Subscribe
        public void onGroupItemGetsSelected(GroupSpinnerAdapter.GroupItemGetsSelectedEvent e) {
            mSelectedGroupPosition = e.getPosition();
            if (mGroupTypeList != null && !mGroupTypeList.isEmpty()) {
                GroupType groupType = mGroupTypeList.get(mSelectedGroupPosition);
                String selectedGroupTypeId = groupType.getId();
                mNameListAdapter.getGroupFilter().filter(selectedGroupTypeId);
                mEventListAdapter.getGroupFilter().filter(selectedGroupTypeId);
                mSelectedRecipientsAdapter.getGroupFilter().filter(selectedGroupTypeId);
                mNameListView.setEmptyText(ResHelper.getStringByResId(R.string.no_contacts_in, groupType.getName()));
            } else {
                LogUtil.logError(TAG, "onGroupItemGetsSelected mGroupTypeList is empty or NULL");
            }
        }

        // Reloads both lists from the contacts sent after a delete. As in the server load,
        // mContactList gets the incoming order before the list is sorted for the adapters.
        @Subscribe
        public void onAddressBookRefresh(OnRefreshAddressBook e) {
            List<Contact> contacts = e.getContacts();
            mContactList.clear();
            mContactList.addAll(contacts);
            Collections.sort(contacts);
            mNameListAdapter.setList(contacts, true);
            mEventListAdapter.setList(contacts, true);
            handleFastScrollVisibility();
        }

        @Subscribe
        public void onListViewIsFiltered(AddressBookRecyclerViewAdapter.OnAddressListViewIsFiltered e) {
            handleFastScrollVisibility();
        }

        // Event-list filtering also refreshes the empty states and the button, which the name-list
        // handler does not.
        @Subscribe
        public void onListViewIsFiltered(ContactsEventListAdapter.OnAddressListViewIsFiltered e) {
            handleFastScrollVisibility();
            refreshView();
        }

        @Subscribe
        public void onListItemGetsClicked(AddressBookRecyclerViewAdapter.OnItemGetsClickedEvent e) {
            // The event holds a row position, which is resolved against the name adapter's current
            // rows.
            handleContactClick(mNameListAdapter.getItem(e.getPosition()));
        }

        @Subscribe
        public void onEventListItemGetsClicked(ContactsEventListAdapter.OnItemGetsClickedEvent e) {
            handleContactClick(e.getSelectedContact());
        }

        @Subscribe
        public void onRecipientListGetsClicked(AddressBookContinueButton.OnRecipientCountGetsClickedEvent e) {
            toggleSelectedRecipientsView();
        }

        // Removing a recipient from the panel unmarks it in both lists. When the last one goes,
        // the panel slides down.
        @Subscribe
        public void onSelectedListItemGetsClicked(SelectedRecipientsAdapter.OnItemGetsClickedEvent e) {
            Contact selectedContact = e.getContact();
            mSelectedContacts.remove(selectedContact);
            if (mSelectedContacts.isEmpty()) {
                slideDownSelectedRecipientsView();
            }
            updateRecipientsTextView();
            mSelectedRecipientsAdapter.setList(mSelectedContacts);
            mSelectedRecipientsAdapter.selectAll();
            mNameListAdapter.toggleSelected(selectedContact);
            mEventListAdapter.toggleSelectedRelatedItems(selectedContact);
        }
    };

    /**
     * Only HIDDEN slides up. VISIBLE and ANIMATING both slide down.
     */
    private void toggleSelectedRecipientsView() {
        if (mSelectedRecipientsState == SelectedRecipientsState.HIDDEN) {
            slideUpSelectedRecipientsView();
        } else {
            slideDownSelectedRecipientsView();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Reads the query from the SearchView instead of newText and applies it to all three adapters.
     * Returning false lets the SearchView handle the change its own default way as well.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mMarketingHandler.trackSearch();
        CharSequence searchQuerry = mSearchView.getQuery();
        mNameListAdapter.getNameFilter().filter(searchQuerry);
        mEventListAdapter.getNameFilter().filter(searchQuerry);
        mSelectedRecipientsAdapter.getNameFilter().filter(searchQuerry);
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Contact List";
    }

    /**
     * The drawer is enabled only for instances built by newInstanceForNavDrawer.
     */
    @Override
    protected boolean shouldEnableDrawer() {
        return mIsNavContactFragment;
    }

    /**
     * Posted by deleteContact with the cache's list after a delete, and handled by
     * busHandler.onAddressBookRefresh.
     */
    public static final class OnRefreshAddressBook {
        private final List<Contact> contacts;

        public OnRefreshAddressBook(List<Contact> contacts) {
            this.contacts = contacts;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    /**
     * Holds a contact list for a bus event.
     */
    public static class getBillingInfo {
        private List<Contact> contacts;

        public getBillingInfo(List<Contact> contacts) {
            this.contacts = contacts;
        }

        public List<Contact> getContacts() {
            return contacts;
        }
    }

    /**
     * Posted by the gift flow with the whole selection, and by a single-select tap with a one-item
     * list.
     */
    public static final class OnRecipientSelected {
        private final List<Contact> mContacts;

        public OnRecipientSelected(List<Contact> contacts) {
            this.mContacts = contacts;
        }

        public List<Contact> getContacts() {
            return mContacts;
        }
    }

    /**
     * Holds the fragment so a subscriber can use it, for example as a result target.
     */
    public static final class OnAddButtonClicked {
        final Fragment fragment;

        public OnAddButtonClicked(ContactsFragment contactsFragment) {
            this.fragment = contactsFragment;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * Holds a recipient list for saving the selection.
     */
    public static final class OnShouldSaveSelectedRecipients {

        private final List<Contact> mContactList;

        public OnShouldSaveSelectedRecipients(List<Contact> contactList) {
            mContactList = contactList;
        }

        public List<Contact> getContactList() {
            return mContactList;
        }
    }

    /**
     * Posted with the loaded group list after groups load. It is posted with null when the panel
     * starts sliding down and when initStates restores the filter.
     */
    public static final class NeedToShowGroupSpinnerEvent {

        private final List<GroupType> mGroupTypeList;

        public NeedToShowGroupSpinnerEvent(List<GroupType> groupTypeList) {
            mGroupTypeList = groupTypeList;
        }

        public List<GroupType> getGroupTypeList() {
            return mGroupTypeList;
        }
    }
}
