/*
 * Turns contacts into a sorted list of rows, one per event whose type id was registered through
 * setEventTypeList. setEventTypeList must therefore be called before setList, or those events are
 * dropped. mContactList holds the unfiltered contacts and mContactWithEventList holds the rows now
 * shown. The name and group filters read the unfiltered list and publish through setList(list,
 * false), which rebuilds the rows without replacing it. A click on a row, a click on its edit icon
 * and each finished filter pass are announced on mBus.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.ContactWithEventType;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.addressbook.CircularContactIcon;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;
import com.pelvobex.lib.widget.MultiSelectRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/*
 * Lists one entry per contact event, with name and group filtering;
 * selecting an entry selects every entry of the same contact.
 */
public class ContactsEventListAdapter extends MultiSelectRecyclerViewAdapter<ContactWithEventType> {

    private int mLayoutId = R.layout.item_event_list_entry;
    /**
     * Keyed by event type id. A repeated id replaces the earlier entry, and entries are never
     * removed.
     */
    private HashMap<String, EventType> mEventTypeHashMap = new HashMap<>();
    /**
     * This is the full, unfiltered contact list. Filters always start from a single read of it
     * and use that list's own size.
     */
    private volatile List<Contact> mContactList;
    /**
     * The rows currently displayed, possibly filtered. The selection helpers below search only
     * these rows, so rows hidden by a filter are not touched.
     */
    private List<ContactWithEventType> mContactWithEventList;
    /**
     * Both filters are created on first request and then reused.
     */
    private NameFilter mNameFilter;
    private GroupFilter mGroupFilter;


    public ContactsEventListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutId, parent, false);
        return new EventEntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final ContactWithEventType contact = getItem(position);
        final EventEntryViewHolder viewHolder = (EventEntryViewHolder) holder;

        // Only the first row gets a top margin of content_padding_2. Every other row is reset to
        // zero because holders are recycled across positions.
        if (position == 0) {
            int dpAsPixels = ResHelper.getDimenPixelSize(R.dimen.content_padding_2);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.mRootView.getLayoutParams();
            layoutParams.setMargins(0, dpAsPixels, 0, 0);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.mRootView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }
        viewHolder.setContact(contact, isSelected(position));

        // The listener keeps the position from bind time. checked is the opposite of the current
        // selection and is shown on the icon and the name at once, before the related rows are
        // toggled.
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked;
                if (!isSelected(position)) {
                    checked = true;
                } else {
                    checked = false;
                }
                viewHolder.mIcon.setChecked(checked);
                viewHolder.mTxtName.setSelected(checked);

                // A plain Contact copy is toggled and posted. Matching is by id, so the copy finds
                // every event row of this contact.
                Contact selectedContact = new Contact(contact);
                toggleSelectedRelatedItems(selectedContact);

                mBus.post(new OnItemGetsClickedEvent(selectedContact));
            }
        });

        viewHolder.mImgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row click, this posts the row object itself rather than a copy.
                mBus.post(new OnEditGetsClickedEvent(contact));
            }
        });
    }

    public static final class OnEditGetsClickedEvent {
        private final Contact mContact;

        public OnEditGetsClickedEvent(Contact contact) {
            mContact = contact;
        }

        public Contact getContact() {
            return mContact;
        }
    }

    public static final class OnItemGetsClickedEvent {
        private final Contact selectedContact;

        public OnItemGetsClickedEvent(Contact contact) {
            selectedContact = contact;
        }

        public Contact getSelectedContact() {
            return selectedContact;
        }
    }

    /**
     * Carries no data; it is posted after either filter has published its result.
     */
    public static final class OnAddressListViewIsFiltered {
    }

    /**
     * Returns the unfiltered list last stored with the refresh flag, not the rows now shown.
     */
    public List<Contact> getFullContactList() {
        return mContactList;
    }

    public void setEventTypeList(List<EventType> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                EventType thisEventType = list.get(i);
                mEventTypeHashMap.put(thisEventType.getId(), thisEventType);
            }
        }
    }

    /**
     * A null list is ignored and the rows stay unchanged. The flag is unboxed, so it must not be
     * null. The filters pass false so that filtering never replaces the full list.
     */
    public void setList(List<Contact> list, Boolean shouldRefreshOriginalList) {
        if (list != null) {
            if (shouldRefreshOriginalList) {
                mContactList = list;
            }
            mContactWithEventList = generateEventList(list);
            setList(mContactWithEventList);
        }
    }

    /**
     * Example: a contact with two events of registered types yields two rows, an event of an
     * unknown type yields none, and a contact without events yields none. The rows are then sorted
     * by ContactWithEventType's own ordering.
     */
    private List<ContactWithEventType> generateEventList(List<Contact> contactList) {
        List<ContactWithEventType> resultList = new ArrayList<>();
        //list of contacts
        for (int i = 0; i < contactList.size(); i++) {
            Contact thisContact = contactList.get(i);

            if (thisContact.hasEvent()) {
                List<Event> thisEventList = thisContact.getEvents();
                //list of events from each of the contact
                for (int j = 0; j < thisEventList.size(); j++) {
                    Event thisEvent = thisEventList.get(j);
                    String eventTypeId = thisEvent.getEventTypeId();

                    if (mEventTypeHashMap.containsKey(eventTypeId)) {
                        // The registered type is copied so that one row's day and month do not
                        // overwrite the shared entry in the map.
                        EventType thisEventType = new EventType(mEventTypeHashMap.get(eventTypeId));
                        thisEventType.setDay(thisEvent.getDay());
                        thisEventType.setMonth(thisEvent.getMonth());
                        //add event & contact to ContactWithEventType object
                        ContactWithEventType contactWithEvent = new ContactWithEventType(thisContact);
                        contactWithEvent.setEventType(thisEventType);
                        resultList.add(contactWithEvent);
                    }
                }
            }
        }
        Collections.sort(resultList);
        return resultList;
    }

    public Filter getNameFilter() {

        if (mNameFilter == null) {
            mNameFilter = new NameFilter();
        }
        return mNameFilter;
    }

    public Filter getGroupFilter() {

        if (mGroupFilter == null) {
            mGroupFilter = new GroupFilter();
        }
        return mGroupFilter;
    }

    private class GroupFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence groupTypeID) {
            FilterResults result = new FilterResults();
            List<Contact> contactList = mContactList;
            int size = contactList == null ? 0 : contactList.size();

            // "-1" selects all contacts and publishes the full list unfiltered.
            if (groupTypeID.equals("-1")) {
                result.values = contactList;
                result.count = size;

            } else {
                ArrayList<Contact> filteredItems = new ArrayList<>();

                // Bounded by the size of the list read above.
                for (int i = 0; i < size; i++) {
                    Contact contact = contactList.get(i);
                    if (contact.belongToGroup((String) groupTypeID)) {
                        filteredItems.add(contact);
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // If the full list was null, setList ignores the null result and the rows stay as they
            // were, but the event is still posted.
            setList((List<Contact>) results.values, false);
            mBus.post(new OnAddressListViewIsFiltered());
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence searchKey) {
            // The constraint must not be null; it is lowercased once here.
            searchKey = searchKey.toString().toLowerCase();

            FilterResults result = new FilterResults();

            /*
             * if no filtering criteria is specified, return the whole list of contacts
             */
            ArrayList<Contact> filteredItems = new ArrayList<>();
            List<Contact> contactList = mContactList;
            int size = contactList == null ? 0 : contactList.size();
            if (TextUtils.isEmpty(searchKey)) {
                result.values = contactList;
                result.count = size;

            } else {
                for (int i = 0; i < size; i++) {
                    Contact contact = contactList.get(i);
                    if (!TextUtils.isEmpty(contact.getName())) {
                        // Example: the key "li" matches "Alice" and "Lin"; contacts with null or
                        // empty names are skipped.
                        if (contact.getName().toLowerCase().contains(searchKey)) {
                            filteredItems.add(contact);
                        }
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Publishes through setList with false, so the full list stays intact for the next
            // search.
            setList((List<Contact>) results.values, false);
            mBus.post(new OnAddressListViewIsFiltered());
        }
    }

    /**
     * Requires setList to have run with a non-null list. Each shown row with the selected
     * contact's id is toggled, so a contact with three event rows flips all three.
     */
    public void toggleSelectedRelatedItems(Contact selectedContact) {
        for (int i = 0; i < mContactWithEventList.size(); i++) {
            ContactWithEventType contactWithEventType = mContactWithEventList.get(i);

            if (contactWithEventType.getId().equals(selectedContact.getId())) {
                toggleSelected(contactWithEventType);
            }
        }

    }

    /**
     * Uses setSelected instead of toggling, so matching rows end up selected either way. The list
     * refreshes once, and only when at least one row matched.
     */
    public void setSelectedRelatedContacts(Contact selectedContact) {
        boolean shouldRefresh = false;
        for (int i = 0; i < mContactWithEventList.size(); i++) {
            ContactWithEventType contactWithEventType = mContactWithEventList.get(i);

            if (contactWithEventType.getId().equals(selectedContact.getId())) {
                super.setSelected(contactWithEventType);
                shouldRefresh = true;
            }
        }
        if (shouldRefresh) {
            notifyDataSetChanged();
        }
    }

    private class EventEntryViewHolder extends BaseViewHolder {
        private TextView mTxtName;
        private TextView mTxtDate;
        private CircularContactIcon mIcon;
        private RelativeLayout mRootView;
        private ImageView mImgEventIcon;
        private ImageView mImgEdit;

        public EventEntryViewHolder(View view) {
            super(view);
            this.mTxtName = (TextView) view.findViewById(R.id.TextView_name);
            this.mTxtDate = (TextView) view.findViewById(R.id.TextView_item_event_list_entry_date);
            this.mIcon = (CircularContactIcon) view.findViewById(R.id.CircularContactIcon);
            this.mRootView = (RelativeLayout) view.findViewById(R.id.root);
            this.mImgEdit = (ImageView) view.findViewById(R.id.ImageView_address_book_entry_edit);
            this.mImgEventIcon = (ImageView) view.findViewById(R.id.ImageView_item_event_list_entry_icon);
        }

        public void setContact(ContactWithEventType contact, boolean selected) {
            mTxtName.setText(contact.getName());
            mTxtName.setSelected(selected);

            EventType eventType = contact.getEventType();
            // A row without an event type skips the date and the icon. Example: month 3 and day 14
            // give DateUtil's name for month 3 followed by " 14".
            if (eventType != null) {
                String month = DateUtil.getMonthNameFromNumber(eventType.getMonth());
                mTxtDate.setText(month + " " + eventType.getDay());

                String iconUrl = eventType.getIconUrl();
                mGlider.load(iconUrl).into(mImgEventIcon);
            }

            // The photo is used only when the contact has one and its URL is non-empty; otherwise
            // the salutation's first letter is shown.
            if (mRootView != null) {
                if (contact.hasPhoto() && !TextUtils.isEmpty(contact.getProfilePhotoUrl())) {
                    mIcon.setPhoto(contact.getProfilePhotoUrl());
                } else {
                    mIcon.setInitial(contact.getFirstLetterOfSalutation());
                }
            }
            mIcon.setChecked(selected);
        }
    }

    @Override
    protected void inject() {
        // Has the component fill the injected fields, including the mGlider and mBus used above.
        SincerelyLib.getSincerelyComponent().inject(this);
    }
}
