/*
 * Builds the screen that adds a new address-book contact or edits an existing one, with a name
 * field, an address form, a birthday row and rows for reminder events and groups. onCreate first
 * loads the group types and then the event types, and for an existing contact it fills in the
 * fields and rows from that data. The reminder and group pickers report back through
 * onActivityResult, which updates the in-memory lists and queues event creates, edits and deletes
 * while keeping layout child indexes in step with each item's positionAdded number. Saving first
 * verifies the address on the server. A new contact is then created and its groups and events
 * uploaded; an edit runs the queued event and group calls instead. When every queue has been sent,
 * the contact is updated and cached, and a bus event reports the result to the target fragment and
 * pops the back stack.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.network.model.NetworkError;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse;
import com.pelvobex.lib.ui.layouts.ClickInterceptingRelativeLayout;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.view.addressbook.AddContactFormView;
import com.pelvobex.lib.view.addressbook.AddressBookAddContactCustomRowView;
import com.pelvobex.lib.view.addressbook.ContactNameAutoCompleteTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.parceler.Parcels;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

/**
 * Uses mApiClient, mBus, mMarketingHandler, mSession, the progress dialog helpers and
 * addSubscription, all inherited because none is declared here. Several members are protected, so
 * a subclass can reuse the form, change the name hint or override saving.
 */
public class AddContactFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate. A null contact puts the screen in add mode; a non-null one
     * puts it in edit mode.
     */
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_COUNTRIES = "countries";

    private static final String TAG = AddContactFragment.class.getSimpleName();

    /**
     * Fixed child indexes in mLinearLayoutRoot. The form sits at 1, the birthday row at 2, and
     * event rows are inserted starting at 3. Group rows follow the event rows. Index 0 holds the
     * first child declared in the layout file.
     */
    private static final int FORM_VIEW_LAYOUT_POSITION = 1;
    private static final int BIRTHDAY_VIEW_LAYOUT_POSITION = 2;
    private static final int FIRST_EVENT_LAYOUT_POSITION = 3;

    /**
     * Request codes passed to the picker dialogs through setTargetFragment and switched on in
     * onActivityResult. Event and group codes share one switch, so every value must stay distinct.
     */
    public static final int GROUP_CREATE_REQUEST_CODE = 3;
    public static final int GROUP_EDIT_REQUEST_CODE = 4;

    public static final int EVENT_CREATE_REQUEST_CODE = 0;
    public static final int EVENT_EDIT_REQUEST_CODE = 1;
    public static final int EVENT_BIRTHDAY_REQUEST_CODE = 2;

    /**
     * REQUEST_CODE_DELETE is the request code finishDeleting hands to the target fragment.
     */
    public static final int REQUEST_CODE_EDIT = 12345;
    public static final int REQUEST_CODE_ADD = 12346;
    public static final int REQUEST_CODE_DELETE = 12347;

    /**
     * Bundle key under which the reminder picker returns the positionAdded number of a deleted
     * event.
     */
    public static final String RESULT_POSITION_FACTOR_KEY = "position_factor";

    /**
     * Result code that finishEditing and finishDeleting pass to the target fragment's
     * onActivityResult.
     */
    public static final int RESULT_CODE_OK = 1986;

    /**
     * Subscribers for the contact-level and type-list calls. initObservers builds all five before
     * any request that uses them is made.
     */
    private Subscriber<Contact> mContactCreateObserver;
    private Subscriber<DefaultResponse> mContactDeleteObserver;
    private Subscriber<Contact> mContactUpdateObservable;
    private Subscriber<List<EventType>> mEventListObserver;
    private Subscriber<List<GroupType>> mGroupListObserver;

    /**
     * mInitialGroups holds the groups the contact had when it was loaded. At save time
     * calculateAddedGroups and calculateDeletedGroups compare it against mUIGroupTypesShown to
     * fill the create and delete lists.
     */
    private ArrayList<Group> mInitialGroups = new ArrayList<>();
    private ArrayList<Group> mGroupsToCreate = new ArrayList<>();
    private ArrayList<Group> mGroupsToDelete = new ArrayList<>();

    /**
     * mContactsEvents holds only the non-birthday events shown as rows, numbered 1 to n by
     * positionAdded in list order; the birthday lives in mBirthdayRowView. The three queues
     * collect picker changes until saveContact sends them.
     */
    private ArrayList<Event> mContactsEvents = new ArrayList<>();
    private ArrayList<Event> mEventsToCreate = new ArrayList<>();
    private ArrayList<Event> mEventsToEdit = new ArrayList<>();
    private ArrayList<Event> mEventsToDelete = new ArrayList<>();

    /**
     * Server-provided type lists. When the number of shown events or groups reaches the size of
     * the matching list, the matching add button is disabled.
     */
    private List<EventType> mAllEventTypes = new ArrayList<>();
    private List<GroupType> mUIGroupTypesShown = new ArrayList<>();
    private ArrayList<GroupType> mAllGroupTypes = new ArrayList<>();

    /**
     * Each counter counts the finished calls for its queue and also serves as the index of the
     * next item to send. updateContactIfAllCallsFinished compares each counter with its queue's
     * size.
     */
    private int mEventsUploaded = 0;
    private int mEventsDeleted = 0;
    private int mEventsEdited = 0;

    private int mGroupsUploaded = 0;
    private int mGroupsDeleted = 0;

    /**
     * Makes updateContact run once per save, even though every upload chain calls the completion
     * check each time it steps.
     */
    private boolean mContactUpdateSent = false;

    /**
     * Set by the name TextWatcher on the first change after fillInfoAndEvents.
     * hasProfileBeenAltered counts it as an alteration.
     */
    protected boolean mHasNameChanged = false;

    @SuppressWarnings("UnusedDeclaration")
    Object ottoBusHandler = new Object() {
        @Subscribe
        public void onContactSavedEvent(final CacheUtil.OnSavedContactEvent e) {
            // Last step of both the add and the edit save. It runs after CacheUtil has stored the
            // server's contact, reports the contact to the target fragment, closes the progress
            // dialog and keyboard, and then leaves the screen.
            finishEditing();

            hideProgressDialog();

            DeviceUtil.hideVirtualKeyboard(getActivity(), getActivity().getCurrentFocus());
            mBus.post(new DeviceUtil.HomePressOverrideEvent(0));
            getFragmentManager().popBackStack();
        }

    };

    protected ContactNameAutoCompleteTextView mContactNameAutoCompleteTextView;
    protected AddContactFormView mAddContactFormView;

    protected RelativeLayout mRelativeLayoutRoot;
    protected LinearLayout mLinearLayoutRoot;

    protected AddressBookAddContactCustomRowView mBirthdayRowView;

    protected Contact mContactToEdit;

    protected List<Country> mCountries;

    private ScrollView mScrollView;


    private ClickInterceptingRelativeLayout mRelativeLayoutContactNameContainer;

    protected FrameLayout mFrameLayoutDelete;
    protected LinearLayout mLinearLayoutReminderGroup;

    protected MenuItem mMenuItemSave;

    private TextView mTextViewAddReminder;
    private TextView mTextViewAddGroup;
    protected TextView mTextViewDeleteContact;
    protected TextView mTextViewImportContacts;

    protected RelativeLayout mRelativeLayoutImportContacts;

    /**
     * Row whose edit picker is currently open. The row sets it through setCurrentEditingRowView,
     * and the EVENT_EDIT and GROUP_EDIT results then update that row in place.
     */
    private AddressBookAddContactCustomRowView mCurrentEditingRowView;

    /**
     * The name field's original key listener. It is kept so the field can be made editable again
     * after being locked with a null listener.
     */
    private KeyListener mContactNameEditTextKeyListener;

    /**
     * Wraps both arguments with Parceler. Pass null as the contact for add mode; a non-null
     * contact opens edit mode with its id, events and groups.
     */
    public static AddContactFragment newInstance(final Contact contact, final List<Country> countries) {
        AddContactFragment fragment = new AddContactFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONTACT, Parcels.wrap(contact));
        bundle.putParcelable(EXTRA_COUNTRIES, Parcels.wrap(countries));

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to add the save item.
        setHasOptionsMenu(true);

        // A null mContactToEdit means add mode. The toolbar title, the delete and import rows, the
        // save path and the alteration checks all branch on it.
        mContactToEdit = Parcels.unwrap(getArguments().getParcelable(EXTRA_CONTACT));
        mCountries = Parcels.unwrap(getArguments().getParcelable(EXTRA_COUNTRIES));

        // The subscribers must exist before getEventsAndGroups subscribes mGroupListObserver,
        // because that observer in turn starts the event-type request.
        initObservers();

        getEventsAndGroups();

    }

    public boolean birthdayHasBeenSet() {
        // The birthday counts as set when its row holds an event. This flag is passed to the
        // reminder picker as birthday_set.
        return mBirthdayRowView.getEvent() != null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus.register(ottoBusHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(ottoBusHandler);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected View getFragmentContentView(final LayoutInflater inflater, final ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_add_contact, container, false);

        // initViews must run before initListeners, which attaches listeners to the views found
        // there.
        initViews(v);
        initListeners();
        mContactNameAutoCompleteTextView.setHint(getNameHintText());

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Event event;

        switch (requestCode) {

            // Queues the new event. A birthday goes only to the birthday row; any other event is
            // appended to mContactsEvents and gets a layout row.
            case EVENT_CREATE_REQUEST_CODE: {
                mMarketingHandler.trackEvent("Contact: Added to Reminder");
                // Every branch reads the picker's bundle from data, so a result without data would
                // fail here.
                final Bundle bundle = data.getBundleExtra("event_picker_result_key");
                event = Parcels.unwrap(bundle.getParcelable("result_event"));
                mEventsToCreate.add(event);
                if (!event.isBirthday()) {
                    mContactsEvents.add(event);
                }
                // For a non-birthday event this is its new 1-based number, the highest so far.
                // Example: with two events shown, the third gets 3, and its row is inserted at
                // index 3, above the rows numbered 2 and 1. A birthday is not in the list, so it
                // just takes the current count.
                event.setPositionAdded(mContactsEvents.size());

                if (event.isBirthday()) {
                    mBirthdayRowView.setBirthday(event);
                } else {
                    addEventToLayout(event);
                }

                // Once the non-birthday events shown are as many as all event types, the
                // add-reminder button is greyed out and made unclickable.
                if (mContactsEvents.size() >= mAllEventTypes.size()) {
                    mTextViewAddReminder.setEnabled(false);
                    mTextViewAddReminder.setClickable(false);
                    mTextViewAddReminder.setTextColor(ResHelper.getColor(R.color.address_book_light_grey));
                }

                // Every picker branch ends by posting HomePressOverrideEvent(-1) through the bus.
                mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
            }
            break;

            case EVENT_EDIT_REQUEST_CODE: {
                mMarketingHandler.trackEvent("Contact: Edited Reminder");
                final Bundle bundle = data.getBundleExtra("event_picker_result_key");
                event = Parcels.unwrap(bundle.getParcelable("result_event"));

                // A delete removes the event row. An edit updates the tapped row, which must be the
                // one set through setCurrentEditingRowView.
                if (resultCode == ReminderPickerDialogFragment.DIALOG_ACTION_DELETE) {

                    // Event rows are in reverse positionAdded order from index 3, so with n events
                    // the row numbered f sits at index n + 3 - f. Example: n = 3 and f = 1 gives
                    // index 5, the bottom event row. Its list entry at index 0 is then removed.
                    int viewPositionFactor = bundle.getInt(RESULT_POSITION_FACTOR_KEY);

                    // The delete is queued even for an event created in this session. saveContact
                    // later drops any event that is in both the create and delete queues.
                    mEventsToDelete.add(event);
                    mLinearLayoutRoot.removeViewAt(mContactsEvents.size() + FIRST_EVENT_LAYOUT_POSITION - viewPositionFactor);
                    mContactsEvents.remove(viewPositionFactor - 1);

                    // Renumbers the remaining events 1 to n in list order, which the index formula
                    // for later deletes relies on. Example: removing number 1 of three turns 2 and
                    // 3 into 1 and 2.
                    for (int i = 0; i < mContactsEvents.size(); i++) {
                        Event tempEvent = mContactsEvents.get(i);
                        tempEvent.setPositionAdded(i + 1);
                    }

                    if (mContactsEvents.size() < mAllEventTypes.size()) {
                        mTextViewAddReminder.setEnabled(true);
                        mTextViewAddReminder.setClickable(true);
                        mTextViewAddReminder.setTextColor(ResHelper.getColor(R.color.address_book_dark_grey));
                    }
                } else if (resultCode == ReminderPickerDialogFragment.DIALOG_ACTION_EDIT) {
                    // safelyAddToEdited skips events with no server id, and any id already queued,
                    // before the tapped row shows the new values.
                    safelyAddToEdited(event);
                    mCurrentEditingRowView.editEvent(event);
                }

                mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
            }
            break;

            case EVENT_BIRTHDAY_REQUEST_CODE: {

                final Bundle bundle = data.getBundleExtra("event_picker_result_key");
                event = Parcels.unwrap(bundle.getParcelable("result_event"));

                if (resultCode == ReminderPickerDialogFragment.DIALOG_ACTION_CREATE) {

                    // A create queues a new birthday for creation. An edit queues an edit, and a
                    // delete queues a delete and clears the row.
                    mEventsToCreate.add(event);
                    mBirthdayRowView.setBirthday(event);

                } else if (resultCode == ReminderPickerDialogFragment.DIALOG_ACTION_EDIT) {


                    safelyAddToEdited(event);
                    mBirthdayRowView.setBirthday(event);


                } else if (resultCode == ReminderPickerDialogFragment.DIALOG_ACTION_DELETE) {

                    // A birthday created and deleted in the same session ends up in both queues;
                    // saveContact removes it from both before sending anything.
                    mEventsToDelete.add(event);
                    mBirthdayRowView.resetBirthday();

                }

                mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
            }
            break;

            case GROUP_CREATE_REQUEST_CODE: {
                mMarketingHandler.trackEvent("Contact: Added to Group");
                final Bundle bundle = data.getBundleExtra("group_picker_result_key");
                final GroupType groupType = Parcels.unwrap(bundle.getParcelable("group_type"));

                // The group type is appended and numbered by the new count. addGroupToLayout
                // inserts its row right after the event rows, so the newest group is the first
                // group row.
                mUIGroupTypesShown.add(groupType);

                groupType.setPositionAdded(mUIGroupTypesShown.size());

                if (mUIGroupTypesShown.size() >= mAllGroupTypes.size()) {
                    mTextViewAddGroup.setEnabled(false);
                    mTextViewAddGroup.setClickable(false);
                    mTextViewAddGroup.setTextColor(ResHelper.getColor(R.color.address_book_light_grey));
                }

                addGroupToLayout(groupType);

                mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
            }
            break;

            case GROUP_EDIT_REQUEST_CODE: {

                mMarketingHandler.trackEvent("Contact: Edited Group");
                final Bundle bundle = data.getBundleExtra("group_picker_result_key");
                final GroupType groupType = Parcels.unwrap(bundle.getParcelable("group_type"));

                if (resultCode == GroupPickerDialogFragment.DIALOG_ACTION_DELETE) {

                    // Group rows follow the event rows in reverse positionAdded order. With m
                    // groups and e events, group p sits at index m + 3 + e - p. Example: m = 2, e
                    // = 1, p = 1 gives index 5, the last group row. The list entry at index p - 1
                    // is then removed.
                    mLinearLayoutRoot.removeViewAt(mUIGroupTypesShown.size() + FIRST_EVENT_LAYOUT_POSITION + mContactsEvents.size() - groupType.getPositionAdded());
                    mUIGroupTypesShown.remove(groupType.getPositionAdded() - 1);

                    if (mUIGroupTypesShown.size() < mAllGroupTypes.size()) {
                        mTextViewAddGroup.setEnabled(true);
                        mTextViewAddGroup.setClickable(true);
                        mTextViewAddGroup.setTextColor(ResHelper.getColor(R.color.address_book_dark_grey));
                    }

                    // Renumbers the remaining groups 1 to m so the index formula above holds for
                    // the next delete.
                    for (int i = 0; i < mUIGroupTypesShown.size(); i++) {
                        GroupType tempGroupType = mUIGroupTypesShown.get(i);
                        tempGroupType.setPositionAdded(i + 1);
                    }

                } else if (resultCode == GroupPickerDialogFragment.DIALOG_ACTION_EDIT) {

                    final GroupType groupToDelete = Parcels.unwrap(bundle.getParcelable("group_to_delete"));

                    // An edit swaps group types. The entry whose id matches group_to_delete is
                    // replaced by the new one at the same place and number, and the tapped row is
                    // updated in place, so the row count stays the same.
                    GroupType groupTypeToDelete = null;

                    // Matches ids ignoring case, and the last match wins because the loop does not
                    // break. If no id matches, groupTypeToDelete stays null and the next line
                    // throws a NullPointerException.
                    for (GroupType eachGroupType : mUIGroupTypesShown) {
                        if (eachGroupType.getId().equalsIgnoreCase(groupToDelete.getId())) {
                            groupTypeToDelete = eachGroupType;
                        }
                    }
                    groupType.setPositionAdded(groupTypeToDelete.getPositionAdded());
                    mUIGroupTypesShown.set(mUIGroupTypesShown.indexOf(groupTypeToDelete), groupType);
                    mCurrentEditingRowView.editGroup(groupType);
                }
                mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
            }
            break;

        }
    }


    /**
     * A row calls this before it opens its edit picker, so the EVENT_EDIT or GROUP_EDIT result
     * updates that row.
     */
    public void setCurrentEditingRowView(final AddressBookAddContactCustomRowView rowView) {
        mCurrentEditingRowView = rowView;
    }

    /**
     * These getters return the live lists rather than copies, so callers see later changes.
     */
    public List<EventType> getAllEventTypes() {
        return mAllEventTypes;
    }

    public ArrayList<Event> getContactsEvents() {
        return mContactsEvents;
    }

    public List<GroupType> getUIGroupTypesShown() {
        return mUIGroupTypesShown;
    }


    public ArrayList<GroupType> getAllGroupTypes() {
        return mAllGroupTypes;
    }

    /**
     * Passes address parts, such as those taken from a phone contact, to the form.
     */
    public void setAddressFields(final String street, final String city, final String state,
                                 final String postcode, final String country) {
        mAddContactFormView.setAddessFieldsFromPhoneContacts(street, city, state, postcode, country);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.add_address, menu);

        mMenuItemSave = menu.findItem(R.id.action_done);

        Drawable tintedIcon = mMenuItemSave.getIcon();

        // mutate() makes the colour filter apply only to this drawable instance, not to other
        // drawables that share its state.
        tintedIcon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);

        mMenuItemSave.setIcon(tintedIcon);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled;

        // Checked for every menu item, but used only by the save branch and the altered-profile
        // branch.
        final ArrayList<String> missingFields = getMissingFields();

        if (item.getItemId() == R.id.action_done) {
            if (missingFields.size() == 0) {
                // createContact reads the form, and verifyAddress checks the address on the server
                // before calling saveContact.
                verifyAddress(createContact(), item);
            } else {
                ToastUtil.showShort(getActivity(), buildMissingFieldMessage(missingFields));
            }
            handled = true;
        } else if (hasProfileBeenAltered()) {
            if (missingFields.size() == 0) {

                DialogFactory.makeDialogWithTwoButtonsTwoListener(getActivity(), "",
                        String.format(ResHelper.getStringByResId(R.string.add_contact_dialog_save_changes_confirmation), mContactToEdit.getName()),
                        ResHelper.getStringByResId(R.string.add_contact_dialog_save_changes_yes),
                        ResHelper.getStringByResId(R.string.add_contact_dialog_save_changes_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                verifyAddress(createContact(), item);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                DeviceUtil.hideVirtualKeyboard(getActivity(), getActivity().getCurrentFocus());
                                getFragmentManager().popBackStack();
                                mBus.post(new DeviceUtil.HomePressOverrideEvent(0));
                            }

                        }
                );

            } else {
                ToastUtil.showShort(getActivity(), buildMissingFieldMessage(missingFields));
            }

            // The base class still handles the item whether or not the dialog or the toast was
            // shown.
            handled = super.onOptionsItemSelected(item);
        } else {
            DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), getActivity().getCurrentFocus());

            mBus.post(new DeviceUtil.HomePressOverrideEvent(0));

            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected String getScreenTrackingTag() {
        // Reads the original argument instead of mContactToEdit, which a successful create
        // replaces. The tag therefore reflects how the screen was opened.
        return Parcels.unwrap(getArguments().getParcelable(EXTRA_CONTACT)) != null ? "View: Contact Edit Existing" : "View: Contact Edit New";
    }

    @Override
    public String getToolbarTitle() {
        return mContactToEdit == null ? ResHelper.getStringByResId(R.string.add_contact_actionbar_title_add) : ResHelper.getStringByResId(R.string.add_contact_actionbar_title_edit);
    }

    protected String getNameHintText() {
        return ResHelper.getStringByResId(R.string.add_contact_name_hint);
    }

    /**
     * Sends a verified contact. Add mode creates the contact first and uploads events and groups
     * in mContactCreateObserver. Edit mode starts the five upload chains directly. In both modes
     * the contact update goes out once every queue is drained.
     */
    protected void saveContact(final MenuItem item, final Contact contact) {
        mContactUpdateSent = false;
        // Walks backward so removals do not shift entries still to be visited. Any event (as
        // matched by equals) queued both for creation and deletion is dropped from both queues,
        // since it never reached the server.
        for (int i = mEventsToDelete.size() - 1; i >= 0; i--) {
            Event deleteEvent = mEventsToDelete.get(i);
            if (mEventsToCreate.remove(deleteEvent)) {
                mEventsToDelete.remove(deleteEvent);
            }
        }

        // Both calls append their results to the member lists that the group upload chains send.
        calculateAddedGroups(mGroupsToCreate);
        calculateDeletedGroups(mGroupsToDelete);

        if (mContactToEdit == null) {

            showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_saving_contact));
            DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), getActivity().getCurrentFocus());

            // The rest of the add path runs in mContactCreateObserver once the server returns the
            // new contact.
            mApiClient.createRecipientAddress(contact).subscribe(mContactCreateObserver);
            // The save item is disabled so it cannot be tapped again while requests are running.
            item.setEnabled(false);

        } else {

            mMarketingHandler.trackAddressChange("add");
            showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_saving_contact));
            DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), getActivity().getCurrentFocus());

            // Starts the five chains. Each one first checks whether every queue is finished, so
            // when nothing is queued, the first call already sends the contact update.
            deleteEventsOnSnapi();
            editEventsOnSnapi();
            addEventsOnSnapi();

            addGroupsOnSnapi();
            deleteGroupsOnSnapi();

            item.setEnabled(false);
        }
    }

    /**
     * Compares type ids as sets. Each set starts with the loaded ids, and each current id is
     * toggled: removed if present, added if not. What remains is the difference. Example: loaded
     * {a, b} and shown {b, c} leave {a, c}, so the method returns true. Only membership counts, so
     * a changed date goes unnoticed here; mEventsToEdit covers that. Requires mContactToEdit.
     */
    protected boolean haveGroupsOrEventsBeenAltered() {
        // check events

        HashSet<String> eventHashSet = new HashSet<>();

        for (Event event : mContactToEdit.getEvents()) {
            eventHashSet.add(event.getEventTypeId());
        }

        for (Event event : mContactsEvents) {

            if (!eventHashSet.remove(event.getEventTypeId())) {
                eventHashSet.add(event.getEventTypeId());
            }
        }

        // The birthday type is found by the name "birthday", ignoring case. If the contact had no
        // birthday, add succeeds and is undone, leaving the set unchanged. If it had one, add
        // fails, and the id stays as a difference.
        if (mBirthdayRowView.getEvent() == null) {
            // birthday has no value
            EventType birthdayEventType = null;

            for (EventType eventType : mAllEventTypes) {
                if (eventType.getName().equalsIgnoreCase("birthday")) {
                    birthdayEventType = eventType;
                    break;
                }
            }

            if (birthdayEventType != null && eventHashSet.add(birthdayEventType.getId())) {
                eventHashSet.remove(birthdayEventType.getId());
            }

        } else {
            // birthday has been set, remove if the same
            if (!eventHashSet.remove(mBirthdayRowView.getEvent().getEventTypeId())) {
                eventHashSet.add(mBirthdayRowView.getEvent().getEventTypeId());
            }
        }

        HashSet<String> groupHashSet = new HashSet<>();

        for (Group eachGroup : mInitialGroups) {
            groupHashSet.add(eachGroup.getGroupTypeId());
        }

        for (GroupType groupType : mUIGroupTypesShown) {

            if (!groupHashSet.remove(groupType.getId())) {
                groupHashSet.add(groupType.getId());
            }
        }

        // Returns true when either set still holds an id.
        return !(eventHashSet.size() == 0 && groupHashSet.size() == 0);

    }

    /**
     * Returns false in add mode. In edit mode it returns true on any queued event edit, a change
     * in event or group types, a form field differing from the loaded value (ignoring case), a
     * form text change, or a name change. A loaded field that is null never equals the form text,
     * so it counts as changed.
     */
    protected boolean hasProfileBeenAltered() {

        // For EDIT

        final String nameField = mContactNameAutoCompleteTextView.getText().toString();
        final String companyField = mAddContactFormView.getCompany();
        final String streetField = mAddContactFormView.getStreet1();
        final String street2Field = mAddContactFormView.getStreet2();
        final String cityField = mAddContactFormView.getCity();
        final String stateField = mAddContactFormView.getState();
        final String zipField = mAddContactFormView.getZip();
        final String countryField = mAddContactFormView.getCountry();

        final ArrayList<Group> groupsToAdd = new ArrayList<>();
        final ArrayList<Group> groupsToDelete = new ArrayList<>();
        calculateDeletedGroups(groupsToDelete);
        calculateAddedGroups(groupsToAdd);

        return (mContactToEdit != null) && (mEventsToEdit.size() > 0 ||
                haveGroupsOrEventsBeenAltered() ||
                !nameField.equalsIgnoreCase(mContactToEdit.getName()) ||
                !companyField.equalsIgnoreCase(mContactToEdit.getCompany()) ||
                !streetField.equalsIgnoreCase(mContactToEdit.getStreet1()) ||
                !street2Field.equalsIgnoreCase(mContactToEdit.getStreet2()) ||
                !cityField.equalsIgnoreCase(mContactToEdit.getCity()) ||
                !stateField.equalsIgnoreCase(mContactToEdit.getState()) ||
                !zipField.equalsIgnoreCase(mContactToEdit.getPostalcode()) ||
                !countryField.equalsIgnoreCase(mContactToEdit.getCountry()) ||
                mAddContactFormView.hasTextBeenChanged() ||
                mHasNameChanged);
    }

    /**
     * Produces the resource header followed by each missing field name on its own line.
     */
    private String buildMissingFieldMessage(final ArrayList<String> fields) {

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ResHelper.getStringByResId(R.string.add_contact_missing_fields_message));

        for (String field : fields) {
            stringBuilder.append(field);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    /**
     * Each call checks for completion first and then sends the item at index mEventsDeleted.
     * onNext counts it and calls this method again, so deletes go out one at a time in queue
     * order. An error goes to onNetworkError and ends this chain, so the contact update is not
     * sent.
     */
    private void deleteEventsOnSnapi() {

        updateContactIfAllCallsFinished();

        final Subscriber<DefaultResponse> eventDeleteObserver = new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final DefaultResponse defaultResponse) {
                mEventsDeleted++;
                deleteEventsOnSnapi();
            }
        };

        addSubscription(eventDeleteObserver);

        if (mEventsDeleted < mEventsToDelete.size()) {
            mApiClient.deleteEvent(mEventsToDelete.get(mEventsDeleted).getId(), mContactToEdit.getId()).subscribe(eventDeleteObserver);
        }
    }

    /**
     * Same chaining as deleteEventsOnSnapi, stepping through mEventsToEdit with mEventsEdited as
     * the index.
     */
    private void editEventsOnSnapi() {

        updateContactIfAllCallsFinished();

        final Subscriber<Event> eventEditObserver = new Subscriber<Event>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final Event event) {
                mEventsEdited++;
                editEventsOnSnapi();
            }
        };

        addSubscription(eventEditObserver);

        if (mEventsEdited < mEventsToEdit.size()) {
            mApiClient.updateEvent(mEventsToEdit.get(mEventsEdited), mContactToEdit.getId()).subscribe(eventEditObserver);
        }
    }

    /**
     * Same chaining, stepping through mEventsToCreate. Each event is created under the id of
     * mContactToEdit, which in add mode is the contact the server just created.
     */
    private void addEventsOnSnapi() {

        updateContactIfAllCallsFinished();

        final Subscriber<Event> eventCreateObserver = new Subscriber<Event>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final Event event) {
                mEventsUploaded++;

                addEventsOnSnapi();
            }
        };

        addSubscription(eventCreateObserver);

        if (mEventsUploaded < mEventsToCreate.size()) {
            mApiClient.createEvent(mEventsToCreate.get(mEventsUploaded), mContactToEdit.getId()).subscribe(eventCreateObserver);
            addSubscription(eventCreateObserver);
        }
    }


    /**
     * Same chaining for group creation. Each group is sent by its group type id, with
     * mGroupsUploaded as the index.
     */
    private void addGroupsOnSnapi() {

        updateContactIfAllCallsFinished();

        final Subscriber<Group> groupCreateObserver = new Subscriber<Group>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final Group group) {
                mGroupsUploaded++;
                addGroupsOnSnapi();
            }
        };

        addSubscription(groupCreateObserver);

        if (mGroupsUploaded < mGroupsToCreate.size()) {
            mApiClient.createGroup(mGroupsToCreate.get(mGroupsUploaded).getGroupTypeId(), mContactToEdit.getId()).subscribe(groupCreateObserver);
        }

    }

    /**
     * Same chaining for group deletion. Each group is sent by its own id, since these groups
     * already exist on the server.
     */
    private void deleteGroupsOnSnapi() {

        updateContactIfAllCallsFinished();

        final Subscriber<DefaultResponse> groupDeleteObserver = new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final DefaultResponse defaultResponse) {
                mGroupsDeleted++;
                deleteGroupsOnSnapi();
            }
        };

        addSubscription(groupDeleteObserver);

        if (mGroupsDeleted < mGroupsToDelete.size()) {
            mApiClient.deleteGroup(mGroupsToDelete.get(mGroupsDeleted).getId(), mContactToEdit.getId()).subscribe(groupDeleteObserver);
        }
    }

    /**
     * All five counters must equal their list sizes. With nothing queued, this holds at once. The
     * update is sent once per save.
     */
    private void updateContactIfAllCallsFinished() {
        if (!mContactUpdateSent && (mGroupsDeleted == mGroupsToDelete.size()) && (mGroupsUploaded == mGroupsToCreate.size()) && (mEventsDeleted == mEventsToDelete.size()) && (mEventsUploaded == mEventsToCreate.size()) && (mEventsEdited == mEventsToEdit.size())) {
            mContactUpdateSent = true;
            // updateContact builds a new contact from the form fields and takes only the id from
            // mContactToEdit.
            updateContact(mContactToEdit);
        }
    }

    /**
     * Builds a contact from the current field values. In edit mode it copies the existing id so
     * the request targets the stored contact; in add mode the id is left unset.
     */
    private Contact createContact() {
        final String name = mContactNameAutoCompleteTextView.getText().toString();
        final String company = mAddContactFormView.getCompany();
        final String street1 = mAddContactFormView.getStreet1();
        final String street2 = mAddContactFormView.getStreet2();
        final String city = mAddContactFormView.getCity();
        final String state = mAddContactFormView.getState();
        final String postal = mAddContactFormView.getZip();
        final String country = mAddContactFormView.getCountry();

        final Contact contact = new Contact(name, street1, street2, company, city, state, postal, country);
        contact.createFormattedAddressMimic();

        if (mContactToEdit != null) {
            contact.setId(mContactToEdit.getId());
        }

        return contact;
    }

    /**
     * Company and the second street line are optional; every other field is required.
     */
    private ArrayList<String> getMissingFields() {
        final ArrayList<String> missingFields = new ArrayList<>();

        final String name = mContactNameAutoCompleteTextView.getText().toString();
        final String street1 = mAddContactFormView.getStreet1();
        final String city = mAddContactFormView.getCity();
        final String state = mAddContactFormView.getState();
        final String postal = mAddContactFormView.getZip();
        final String countryField = mAddContactFormView.getCountry();

        if (TextUtils.isEmpty(name)) {
            missingFields.add(ResHelper.getStringByResId(R.string.add_contact_address_field_name));
        }

        if (TextUtils.isEmpty(street1)) {
            missingFields.add(ResHelper.getStringByResId(R.string.add_contact_address_field_street_1));
        }

        if (TextUtils.isEmpty(city)) {
            missingFields.add(ResHelper.getStringByResId(R.string.add_contact_address_field_city));
        }

        if (TextUtils.isEmpty(state)) {
            missingFields.add(ResHelper.getStringByResId(R.string.add_contact_address_field_state));
        }

        if (TextUtils.isEmpty(postal)) {
            missingFields.add(ResHelper.getStringByResId(R.string.add_contact_address_field_postal));
        }

        // The country also counts as missing when its text equals "Select Country", ignoring case.
        if (TextUtils.isEmpty(countryField) || countryField.equalsIgnoreCase("Select Country")) {
            missingFields.add(ResHelper.getStringByResId(R.string.add_contact_address_field_country));
        }

        return missingFields;
    }

    /**
     * Creates the subscribers and registers four of them through addSubscription; the create
     * subscriber is not registered there.
     */
    protected void initObservers() {

        mContactUpdateObservable = new Subscriber<Contact>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final Contact contact) {
                // Replaces the edited contact with the server's copy. The cache callback then
                // posts OnSavedContactEvent, which ottoBusHandler handles to finish the screen.
                mContactToEdit = contact;

                CacheUtil.saveContact(contact, new SingleActionCallback() {
                    @Override
                    public void onAction() {
                        mBus.post(new CacheUtil.OnSavedContactEvent());
                    }
                });
            }
        };

        mContactCreateObserver = new Subscriber<Contact>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable throwable) {
                onNetworkError(throwable);
            }

            @Override
            public void onNext(final Contact contact) {
                // The created contact becomes mContactToEdit, so the upload chains send its new
                // id. Groups and events are attached locally before the contact is cached.
                mContactToEdit = contact;

                contact.setGroupsFromGroupTypeList(mUIGroupTypesShown);
                contact.setEvents(mContactsEvents);
                // These chains call updateContactIfAllCallsFinished as they step. Once both queues
                // are drained, the contact update runs, and mContactUpdateObservable completes the
                // save.
                addGroupsOnSnapi();
                addEventsOnSnapi();

                CacheUtil.saveContact(contact, new SingleActionCallback() {
                    @Override
                    public void onAction() {
                        // The saved event is posted once the contact update returns.
                    }
                });
            }
        };

        mEventListObserver = new Subscriber<List<EventType>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable throwable) {
                onNetworkError(throwable);
            }

            @Override
            public void onNext(final List<EventType> eventTypeList) {

                // Replaces the list instance, so getAllEventTypes returns the new list from now
                // on.
                mAllEventTypes = eventTypeList;

                if (mContactToEdit != null) {
                    fillInfoAndEvents(mContactToEdit);
                }

                // Closes the progress dialog that getEventsAndGroups opened.
                hideProgressDialog();
            }

        };

        mGroupListObserver = new Subscriber<List<GroupType>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable throwable) {
                // Handled like onNetworkError, except that the progress dialog is always hidden
                // and the connectivity dialog's button leaves the screen.
                LogUtil.logError(TAG, "Failed: ", throwable);
                hideProgressDialog();

                if (throwable instanceof NetworkError) {
                    NetworkError error = (NetworkError) throwable;
                    DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.shrug_emoji), error.getMessage());
                } else if (throwable instanceof RetrofitError) {
                    if (((RetrofitError) throwable).isNetworkError()) {
                        DialogFactory.makeDialogForNetWorkErrorWithListener(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                getFragmentManager().popBackStack();
                            }
                        });
                    } else {
                        DialogFactory.showGenericErrorDialog(getActivity());
                    }

                } else {
                    DialogFactory.showGenericErrorDialog(getActivity());
                }
            }

            @Override
            public void onNext(final List<GroupType> groupTypes) {
                // set variable and initialize layout
                // fill in information and events within the fields

                mAllGroupTypes = new ArrayList<>(groupTypes);

                if (mContactToEdit != null) {

                    final List<Group> groups = mContactToEdit.getGroups();
                    // Records the loaded groups and numbers each group index + 1. Rows are
                    // inserted at 3 plus the current event count, but events are not loaded yet.
                    // When fillInfoAndEvents later inserts event rows at index 3, the group rows
                    // move down below them.
                    mInitialGroups.addAll(groups);
                    for (int i = 0; i < groups.size(); i++) {
                        Group group = groups.get(i);
                        for (final GroupType eachGroupType : mAllGroupTypes) {
                            if (eachGroupType.getId().equals(group.getGroupTypeId())) {
                                eachGroupType.setPositionAdded(i + 1);
                                mUIGroupTypesShown.add(eachGroupType);
                                addGroupToLayout(eachGroupType);
                                break;
                            }
                        }
                    }
                }

                // Event types are requested only after group types arrive, so the two loads run
                // one after the other.
                mApiClient.getAddressEventTypes().subscribe(mEventListObserver);
            }
        };

        mContactDeleteObserver = new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(final DefaultResponse defaultResponse) {
                // After a successful delete, the screen reports the deletion to the target
                // fragment and leaves.
                hideProgressDialog();
                DeviceUtil.hideVirtualKeyboard(getActivity(), getActivity().getCurrentFocus());
                finishDeleting();
                getFragmentManager().popBackStack();
            }
        };

        addSubscription(mContactUpdateObservable);
        addSubscription(mEventListObserver);
        addSubscription(mGroupListObserver);
        addSubscription(mContactDeleteObserver);
    }

    /**
     * NetworkError shows its message with an OK button that pops the screen. A Retrofit
     * connectivity failure shows the network dialog. Anything else shows the generic error dialog.
     */
    protected void onNetworkError(final Throwable throwable) {
        LogUtil.logError(TAG, "Failed: ", throwable);
        if (throwable instanceof NetworkError) {
            NetworkError error = (NetworkError) throwable;
            DialogFactory.showDialogWithOneButtonOneListener(getActivity(), ResHelper.getStringByResId(R.string.network_error), error.getMessage(), ResHelper.getStringByResId(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    getFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            });
        } else if (throwable instanceof RetrofitError) {
            // Connectivity failures show the network dialog. Other Retrofit errors hide the
            // progress dialog and show the generic error.
            if (((RetrofitError) throwable).isNetworkError()) {
                DialogFactory.makeDialogForNetWorkError(getActivity());
            } else {
                hideProgressDialog();
                DialogFactory.showGenericErrorDialog(getActivity());
            }

        } else {
            DialogFactory.showGenericErrorDialog(getActivity());
        }
    }

    private void initListeners() {
        mAddContactFormView.setOnOpenListener(new SingleActionCallback() {
            @Override
            public void onAction() {

                DeviceUtil.showVirtualKeyboard(SincerelyApplication.getInstance(), mScrollView);

                // Animates ScrollY to the name container's height over 500 ms, scrolling the name
                // row out of view so the opened form sits at the top.
                final ObjectAnimator animator = ObjectAnimator.ofInt(mScrollView, "ScrollY", mRelativeLayoutContactNameContainer.getHeight());
                animator.setDuration(500);
                animator.start();
            }
        });

        mTextViewAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mContactNameAutoCompleteTextView.clearFocus();
                // The picker receives all event types, the current non-birthday events and whether
                // a birthday is set. It returns through EVENT_CREATE_REQUEST_CODE.
                ReminderPickerDialogFragment reminderPickerDialogFragment = new ReminderPickerDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("mode", 1);
                bundle.putBoolean("birthday_set", birthdayHasBeenSet());
                bundle.putParcelable("all_events", Parcels.wrap(mAllEventTypes));
                bundle.putParcelable("contacts_events", Parcels.wrap(mContactsEvents));
                reminderPickerDialogFragment.setArguments(bundle);
                reminderPickerDialogFragment.setTargetFragment(AddContactFragment.this, AddContactFragment.EVENT_CREATE_REQUEST_CODE);
                reminderPickerDialogFragment.show(getFragmentManager(), null);
            }
        });

        mTextViewAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMarketingHandler.trackEvent("Contact: Selected Add Group");
                mContactNameAutoCompleteTextView.clearFocus();
                GroupPickerDialogFragment groupPickerDialogFragment = new GroupPickerDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("mode", 0); // new group
                // The group picker gets all types and the shown ones, and returns through
                // GROUP_CREATE_REQUEST_CODE.
                bundle.putParcelable("all_groups", Parcels.wrap(mAllGroupTypes));
                bundle.putParcelable("contacts_groups", Parcels.wrap(mUIGroupTypesShown));
                groupPickerDialogFragment.setArguments(bundle);
                groupPickerDialogFragment.setTargetFragment(AddContactFragment.this, AddContactFragment.GROUP_CREATE_REQUEST_CODE);
                groupPickerDialogFragment.show(getFragmentManager(), null);
            }
        });

        mTextViewDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                deleteContactClicked();
            }
        });

        mContactNameAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Focusing the name collapses the address form. Losing focus locks the name again:
                // the caret moves to the start, long text is ellipsized, and the container resumes
                // intercepting taps.
                if (hasFocus) {
                    mAddContactFormView.contractAddressForm();
                } else {
                    mContactNameAutoCompleteTextView.clearFocus();
                    mContactNameAutoCompleteTextView.setSelection(0);
                    mContactNameAutoCompleteTextView.setEllipsize(TextUtils.TruncateAt.END);
                    // A null key listener stops typing until the container's tap handler restores
                    // mContactNameEditTextKeyListener.
                    mContactNameAutoCompleteTextView.setKeyListener(null);
                    mRelativeLayoutContactNameContainer.setShouldIntercept(true);
                }
            }
        });
    }

    /**
     * The delete button is hidden in add mode, so this normally runs with mContactToEdit set. The
     * address is deleted only after the dialog confirms.
     */
    protected void deleteContactClicked() {
        mContactNameAutoCompleteTextView.clearFocus();

        final DeleteContactDialogFragment deleteContactDialogFragment = new DeleteContactDialogFragment();

        deleteContactDialogFragment.setListener(new SingleActionCallback() {
            @Override
            public void onAction() {
                deleteContactDialogFragment.dismiss();
                mApiClient.deleteAddress(mContactToEdit).subscribe(mContactDeleteObserver);
            }
        });
        deleteContactDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Asks the server to send the import-contacts email. On success a toast names the session
     * user's email address.
     */
    private void sendImportContactEmail() {
        showProgressDialog();
        mApiClient.sendImportContactsEmail().subscribe(new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure hides the progress dialog and shows the error.
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                hideProgressDialog();
                ToastUtil.showLong(getContext(), String.format(ResHelper.getStringByResId(R.string.import_contacts_email_sent_toast_text), mSession.getUser().getEmail()));
            }
        });
    }

    /**
     * Finds the layout views and inserts the programmatic form and birthday row at their fixed
     * indexes.
     */
    private void initViews(final View v) {
        mScrollView = (ScrollView) v.findViewById(R.id.ScrollView_add_contact);
        mRelativeLayoutContactNameContainer = (ClickInterceptingRelativeLayout) v.findViewById(R.id.RelativeLayout_add_contact_contact_container);

        mLinearLayoutRoot = (LinearLayout) v.findViewById(R.id.LinearLayout_add_contact_root);
        mRelativeLayoutRoot = (RelativeLayout) v.findViewById(R.id.RelativeLayout_add_contact_root);
        mRelativeLayoutImportContacts = (RelativeLayout) v.findViewById(R.id.RelativeLayout_address_import_container);
        mTextViewImportContacts = (TextView) v.findViewById(R.id.TextView_address_import_contacts);

        mTextViewImportContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                sendImportContactEmail();
            }
        });

        // The import row is shown only in add mode.
        if (mContactToEdit != null) {
            mRelativeLayoutImportContacts.setVisibility(View.GONE);
        }

        mContactNameAutoCompleteTextView = (ContactNameAutoCompleteTextView) v.findViewById(R.id.TextView_add_contact_name);

        mContactNameAutoCompleteTextView.setParentFragment(this);

        // The birthday row is built in code and inserted at index 2, right after the form at index
        // 1.
        mBirthdayRowView = new AddressBookAddContactCustomRowView(getActivity(), this, mContactNameAutoCompleteTextView);

        mAddContactFormView = new AddContactFormView(getActivity(), mCountries);

        mLinearLayoutRoot.addView(mAddContactFormView, FORM_VIEW_LAYOUT_POSITION);
        mLinearLayoutRoot.addView(mBirthdayRowView, BIRTHDAY_VIEW_LAYOUT_POSITION);

        // The name field starts locked: its key listener is stored and replaced with null.
        mContactNameEditTextKeyListener = mContactNameAutoCompleteTextView.getKeyListener();
        mContactNameAutoCompleteTextView.setKeyListener(null);

        // A tap on the name container unlocks the field, moves the caret to the end, shows the
        // keyboard and stops intercepting further taps.
        mRelativeLayoutContactNameContainer.setListener(new ClickInterceptingRelativeLayout.ClickInterceptListener() {
            @Override
            public void onClick() {
                mContactNameAutoCompleteTextView.setKeyListener(mContactNameEditTextKeyListener);
                mContactNameAutoCompleteTextView.setEllipsize(null);
                mContactNameAutoCompleteTextView.requestFocus();
                mContactNameAutoCompleteTextView.setClickable(true);
                mContactNameAutoCompleteTextView.setEnabled(true);
                mRelativeLayoutContactNameContainer.setShouldIntercept(false);

                mContactNameAutoCompleteTextView.setSelection(mContactNameAutoCompleteTextView.getText().length());
                DeviceUtil.showVirtualKeyboard(SincerelyApplication.getInstance(), mContactNameAutoCompleteTextView);
            }
        });

        mLinearLayoutReminderGroup = (LinearLayout) v.findViewById(R.id.LinearLayout_add_contact_reminder_group_buttons);

        mTextViewAddReminder = (TextView) v.findViewById(R.id.TextView_add_contact_add_reminder);
        mTextViewAddGroup = (TextView) v.findViewById(R.id.TextView_add_contact_add_group);
        mTextViewDeleteContact = (TextView) v.findViewById(R.id.TextView_add_contact_delete_contact);
        mFrameLayoutDelete = (FrameLayout) v.findViewById(R.id.FrameLayout_edit_contact_delete);

        mAddContactFormView.setAddressSelectedListener(new SingleActionCallback() {
            @Override
            public void onAction() {
                DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), getActivity().getCurrentFocus());
            }
        });

        mAddContactFormView.setDisableBackListener(new SingleActionCallback() {
            @Override
            public void onAction() {
                mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
            }
        });

        // The delete button is shown only in edit mode.
        if (mContactToEdit == null) {
            mTextViewDeleteContact.setVisibility(View.GONE);
        }

    }

    /**
     * Appends every loaded group whose type id (ignoring case) is no longer among the shown group
     * types.
     */
    private void calculateDeletedGroups(final ArrayList<Group> groupsToDelete) {

        for (int i = 0; i < mInitialGroups.size(); i++) {

            Group initialGroup = mInitialGroups.get(i);

            boolean contains = false;

            for (int j = 0; j < mUIGroupTypesShown.size(); j++) {

                GroupType groupTypeShown = mUIGroupTypesShown.get(j);

                if (groupTypeShown.getId().equalsIgnoreCase(initialGroup.getGroupTypeId())) {
                    contains = true;
                }
            }

            if (!contains) {
                groupsToDelete.add(initialGroup);
            }
        }
    }

    /**
     * Appends a new Group, with type id and name, for every shown type that is absent from the
     * loaded groups.
     */
    private void calculateAddedGroups(final ArrayList<Group> groupsToCreate) {

        for (int i = 0; i < mUIGroupTypesShown.size(); i++) {

            GroupType groupTypeShown = mUIGroupTypesShown.get(i);

            boolean contains = false;

            for (int j = 0; j < mInitialGroups.size(); j++) {

                Group initialGroup = mInitialGroups.get(j);
                if (groupTypeShown.getId().equalsIgnoreCase(initialGroup.getGroupTypeId())) {
                    contains = true;
                }
            }

            if (!contains) {

                Group groupToAdd = new Group();
                groupToAdd.setGroupTypeId(groupTypeShown.getId());
                groupToAdd.setName(groupTypeShown.getName());
                groupsToCreate.add(groupToAdd);
            }
        }
    }

    protected void getEventsAndGroups() {
        // The progress dialog is closed when the event types arrive or when the group request
        // fails.
        showProgressDialog();
        mApiClient.getAddressGroupTypes().subscribe(mGroupListObserver);

    }

    private void addEventToLayout(final Event event) {
        // Inserting at index 3 puts the newest event row at the top, which the removal index
        // formula in onActivityResult depends on.
        mLinearLayoutRoot.addView(new AddressBookAddContactCustomRowView(getActivity(), event, this, mContactNameAutoCompleteTextView), FIRST_EVENT_LAYOUT_POSITION);
    }

    private void addGroupToLayout(final GroupType groupType) {
        // Inserting just after the event rows puts the newest group row first among the groups.
        mLinearLayoutRoot.addView(new AddressBookAddContactCustomRowView(getActivity(), groupType, this, mContactNameAutoCompleteTextView), FIRST_EVENT_LAYOUT_POSITION + mContactsEvents.size());
    }

    protected void fillInfoAndEvents(Contact contact) {

        mContactNameAutoCompleteTextView.setText(contact.getName());
        mAddContactFormView.fillInAllFields(contact);

        // The watcher is added after setText, so filling in the loaded name does not mark it as
        // changed.
        mContactNameAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (!mHasNameChanged) {
                    mBus.post(new DeviceUtil.HomePressOverrideEvent(-1));
                    mHasNameChanged = true;
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });


        List<Event> events = contact.getEvents();
        // All loaded events are copied, and any birthday is then removed from the copy.
        mContactsEvents.addAll(events);

        // Numbers non-birthday events consecutively, skipping the birthday. After a birthday,
        // increment drops to 0. Example: [A, birthday, B, C] gives A = 1, B = 2, C = 3. Rows are
        // then added at index 3 in list order, so C ends up on top, matching the reverse-order
        // layout.
        int increment = 1;
        for (int i = 0; i < events.size(); i++) {
            Event tempEvent = events.get(i);
            if (!tempEvent.isBirthday()) {
                tempEvent.setPositionAdded(i + increment);
            } else {
                mContactsEvents.remove(tempEvent);
                increment = 0;
            }
        }

        for (Event event : events) {

            for (EventType eventType : mAllEventTypes) {

                // Each event takes the icon URL of the event type whose id matches its type id,
                // ignoring case.
                if (event.getEventTypeId().equalsIgnoreCase(String.valueOf(eventType.getId()))) {
                    event.setIconURL(eventType.getIconUrl());
                    break;
                }
            }

            if (event.isBirthday()) {
                mBirthdayRowView.setBirthday(event);
            } else {
                addEventToLayout(event);
            }
        }
    }

    protected void updateContact(final Contact contact) {
        // Sends the current form contents under the given contact's id; the result goes to
        // mContactUpdateObservable.
        Contact tempContact = createContact();
        tempContact.setId(contact.getId());
        mApiClient.updateAddress(tempContact).subscribe(mContactUpdateObservable);
    }

    @Override
    public boolean onBackPressed() {
        // The same cancel event is tracked for back and home presses, in add mode and in edit
        // mode.
        mMarketingHandler.trackEvent("Contact: Cancel New Contact");

        return super.onBackPressed();
    }

    @Override
    protected void onHomeButtonPressed() {
        mMarketingHandler.trackEvent("Contact: Cancel New Contact");
        super.onHomeButtonPressed();
    }

    /**
     * Queues an edit only for an event with a server id. If that id (ignoring case) is already
     * queued, the event queued first stays and this one is not added.
     */
    private void safelyAddToEdited(final Event event) {
        if (!TextUtils.isEmpty(event.getId())) {

            boolean editedEventListContainsEditedEvent = false;

            for (Event tempEvent : mEventsToEdit) {
                if (tempEvent.getId().equalsIgnoreCase(event.getId())) {
                    editedEventListContainsEditedEvent = true;
                    break;
                }
            }

            if (!editedEventListContainsEditedEvent) {
                mEventsToEdit.add(event);
            }
        }
    }

    protected void finishEditing() {
        mMarketingHandler.trackAddressChange("update");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONTACT, Parcels.wrap(mContactToEdit));
        intent.putExtra("event_picker_result_key", bundle);
        // Calls the target fragment directly rather than through the framework, so a target
        // fragment must have been set. The contact travels under EXTRA_CONTACT in a bundle keyed
        // "event_picker_result_key".
        getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_OK, intent);
    }

    protected void finishDeleting() {
        mMarketingHandler.trackAddressChange("delete");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CONTACT, Parcels.wrap(mContactToEdit));
        intent.putExtra("event_picker_result_key", bundle);
        // Uses REQUEST_CODE_DELETE instead of the target request code, so the target can tell a
        // deletion from an edit.
        getTargetFragment().onActivityResult(REQUEST_CODE_DELETE, RESULT_CODE_OK, intent);
    }

    /**
     * Shows progress and sends the address for verification. A verified address is corrected and
     * saved. An unverified one is saved only if the user confirms it. A null response shows the
     * network error dialog.
     */
    private void verifyAddress(final Contact addressToBeVerified, final MenuItem item) {

        final Observer<SingleAddressVerifyResponse> observer = new Observer<SingleAddressVerifyResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                hideProgressDialog();
                LogUtil.logError(AddContactFragment.class, "Failed verifying address", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(final SingleAddressVerifyResponse validatedAddress) {

                hideProgressDialog();

                if (validatedAddress != null) {

                    if (validatedAddress.isVerified()) {

                        // In edit mode the correction is applied to mContactToEdit; in add mode it
                        // goes to the contact about to be created.
                        if (mContactToEdit != null) {
                            mContactToEdit.correctAddress(validatedAddress);
                        } else {
                            addressToBeVerified.correctAddress(validatedAddress);
                        }

                        saveContact(item, addressToBeVerified);

                    } else {

                        mMarketingHandler.trackEvent("Contact: Tried to save invalid address");
                        mMarketingHandler.trackEvent("View: Address Alert");

                        // The message is the resource text followed by the address the server
                        // returned.
                        final String errorMessage = ResHelper.getStringByResId(R.string.error_address_verify_message) + validatedAddress.getAddress();

                        DialogFactory.makeDialogWithTwoButtonsOneListener(getActivity(),
                                ResHelper.getStringByResId(R.string.error_address_verify_title),
                                errorMessage,
                                ResHelper.getStringByResId(R.string.error_address_verify_positive_button),
                                ResHelper.getStringByResId(R.string.error_address_verify_negative_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        mMarketingHandler.trackEvent("View: Address Alert");
                                        // The positive button saves the contact as entered,
                                        // without correcting it.
                                        saveContact(item, addressToBeVerified);
                                    }
                                });
                    }

                } else {
                    LogUtil.logDebug(AddContactFragment.class, "Failed to verify address because of server");
                    DialogFactory.makeDialogForNetWorkError(getActivity());
                }

            }
        };

        showProgressDialog();
        Subscription subscription = mApiClient.verifySingleAddress(addressToBeVerified).subscribe(observer);
        // Registered through addSubscription like the other subscribers.
        addSubscription(subscription);
    }
}
