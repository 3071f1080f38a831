/*
 * Shows address book contacts in a RecyclerView with optional multi-select, name and group
 * filtering, and an alphabet section index for fast scrolling. setList(List, Boolean) copies the
 * given list into mDisplayList, passes it to the base adapter and rebuilds the section arrays from
 * it. The two filters read mContactList, the unfiltered list kept only when setList is called with
 * true. Their results come back through setList with false, so the original list survives between
 * filter runs. Row clicks, edit-icon clicks and finished filters are each reported as an event
 * posted on mBus.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.addressbook.CircularContactIcon;
import com.pelvobex.lib.widget.MultiSelectRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressBookRecyclerViewAdapter
        extends MultiSelectRecyclerViewAdapter<Contact> implements SectionIndexer {

    /**
     * Unfiltered source list. Filters read it on their worker thread, which is why it is volatile
     * and is copied into a local before each pass.
     */
    private volatile List<Contact> mContactList;
    private int mLayoutId = R.layout.item_address_book_entry;
    /**
     * The list currently shown. Every section position refers to an index in this list.
     */
    List<Contact> mDisplayList;
    private boolean mIsMultiSelect;
    /**
     * Parallel to mSectionsLetters: entry i is the first display position of letter i. Names
     * "Anna", "alex", "Bob" give letters [A, B] and positions [0, 2].
     */
    private Integer[] mSectionIndexers;
    private String[] mSectionsLetters;
    /**
     * Maps each section letter to the same first position held in mSectionIndexers.
     */
    private HashMap<String, Integer> mAlphaIndexer;
    private NameFilter mNameFilter;
    private GroupFilter mGroupFilter;

    /**
     * Multi-select stays off here because the boolean field keeps its default of false.
     */
    public AddressBookRecyclerViewAdapter(Context context) {
        super(context);
    }

    /**
     * Creates the adapter with multi-select turned on or off.
     */
    public AddressBookRecyclerViewAdapter(Context context, boolean showCheckBox) {
        super(context);
        mIsMultiSelect = showCheckBox;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Every row uses the same layout whatever the viewType.
        view = mInflater.inflate(mLayoutId, parent, false);
        return new AddressEntryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        final Contact contact = getItem(position);

        final AddressEntryViewHolder viewHolder = (AddressEntryViewHolder) holder;

        // Holders are recycled, so a view that was once the first row may still carry the extra
        // top margin. Each bind therefore sets the margin explicitly.
        if (position == 0) {
            int margin = ResHelper.getDimenPixelSize(R.dimen.content_padding_2);

            RecyclerView.LayoutParams params =(RecyclerView.LayoutParams) viewHolder.mRootView.getLayoutParams();
            params.setMargins(0, margin, 0, 0);
        }
        else // reset the margins as before
        {
            RecyclerView.LayoutParams params =(RecyclerView.LayoutParams) viewHolder.mRootView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        // Selection state comes from the base adapter by position and drives both the name
        // highlight and the checked icon.
        viewHolder.setContact(contact, isSelected(position));

        // The listener captures position and contact at bind time, and the click handler works on
        // those values.
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleOnItemClick(position, viewHolder, contact);
            }
        });

        // The edit icon reports the contact itself rather than a position, independently of the
        // row click.
        viewHolder.mImgEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBus.post(new OnEditGetsClickedEvent(contact));
            }
        });
    }

    /**
     * A null list is ignored, so the previous display list and sections stay in place.
     */
    public void setList(List<Contact> contactList, Boolean shouldSaveNewList) {
        if (contactList == null)
            return;

        // only if we specifically ask to, keep the supplied list as the unfiltered original
        if (shouldSaveNewList) {
            mContactList = contactList;
        }

        // The display list is a separate list object from both contactList and mContactList.
        mDisplayList = generateEventList(contactList);
        setList(mDisplayList);

        // One section per upper-case first letter of a name ("#" for an empty name), at the
        // position of the first displayed contact that starts with it.
        mAlphaIndexer = new HashMap<>();
        List<String> letters = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mDisplayList.size(); i++) {
            String name = mDisplayList.get(i).getName();
            // The key is the first character upper-cased, so "bob" becomes "B" and "1st" becomes
            // "1". Only the first occurrence of each key is recorded, and sections appear in the
            // order they are first met in the list.
            String letter = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
            if (!mAlphaIndexer.containsKey(letter)) {
                mAlphaIndexer.put(letter, i);
                letters.add(letter);
                positions.add(i);
            }
        }
        mSectionsLetters = letters.toArray(new String[0]);
        mSectionIndexers = positions.toArray(new Integer[0]);

        LogUtil.logDebug(AddressBookRecyclerViewAdapter.class, "Done with indexer!");
    }

    /**
     * Shallow copy: the list is new, but it holds the same Contact objects.
     */
    private List<Contact> generateEventList(List<Contact> contactList) {
        List<Contact> tempList = new ArrayList<>();
        tempList.addAll(contactList);
        return tempList;
    }

    public Filter getNameFilter() {
        // Created on first request; later calls return the same filter instance.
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

    /**
     * An index past the last section maps to position 0. With letters [A, B] at positions [0, 2],
     * section 1 gives 2 and section 5 gives 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        return sectionIndex < mSectionsLetters.length ? mAlphaIndexer.get(mSectionsLetters[sectionIndex]) : 0;
    }

    /**
     * Finds the last section whose start is not after position. With starts [0, 2, 5], position 3
     * stops at i=2 and gives 1. Position 7 never breaks and gives the last index, 2. An empty
     * array gives -1, which is clamped to 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        int prevIndex = mSectionIndexers.length - 1;
        for (int i = 0; i < mSectionIndexers.length; i++) {
            if (mSectionIndexers[i] > position) {
                prevIndex = i - 1;
                break;
            }
        }

        return Math.max(prevIndex, 0);
    }

    /**
     * Returns the array field itself, so it only has content once setList has run.
     */
    @Override
    public Object[] getSections() {
        return mSectionsLetters;
    }

    protected class AddressEntryViewHolder extends BaseViewHolder {

        private TextView mTxtName, mTxtAddress;
        private CircularContactIcon mIcon;
        private RelativeLayout mRootView;
        private ImageView mImgEdit;

        public AddressEntryViewHolder(View itemView) {
            super(itemView);

            mTxtName = (TextView) itemView.findViewById(R.id.TextView_name);
            mTxtAddress = (TextView) itemView.findViewById(R.id.TextView_address);
            mIcon = (CircularContactIcon) itemView.findViewById(R.id.CircularContactIcon);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root);
            mImgEdit = (ImageView) itemView.findViewById(R.id.ImageView_address_book_entry_edit);

        }

        /**
         * The address text is set even when hidden. A photo is used only when hasPhoto is true and
         * the URL is non-empty; otherwise the initial is drawn.
         */
        public void setContact(Contact contact, boolean isSelected) {
            mTxtName.setText(contact.getName());
            mTxtName.setSelected(isSelected);
            mTxtAddress.setText(contact.getFullAddress());
            if (contact.hasAddress()) {
                mTxtAddress.setVisibility(View.VISIBLE);
            } else {
                mTxtAddress.setVisibility(View.GONE);
            }
            if (mRootView != null) {
                if (contact.hasPhoto() && !TextUtils.isEmpty(contact.getProfilePhotoUrl())) {
                    mIcon.setPhoto(contact.getProfilePhotoUrl());
                } else {
                    mIcon.setInitial(contact.getFirstLetterOfSalutation());
                }
            }

            mIcon.setChecked(isSelected);
        }

    }

    /**
     * Matches case-insensitively on any substring of the name. An empty query returns the saved
     * list itself, while contacts with empty names never match a non-empty query.
     */
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String nameString = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList<Contact> list = new ArrayList<Contact>();
            // Read once so the whole pass works on one list even if mContactList is replaced
            // meanwhile.
            List<Contact> contactList = mContactList;
            int size = contactList == null ? 0 : contactList.size();
            if (TextUtils.isEmpty(nameString)) {
                result.values = contactList;
                result.count = size;
            } else {

                for (int i = 0; i < size; i++) {
                    Contact contact = contactList.get(i);
                    String contactName = contact.getName();
                    if (!TextUtils.isEmpty(contactName)) {
                        if (contactName.toLowerCase().contains(nameString)) {
                            list.add(contact);
                        }
                    }
                }
                result.count = list.size();
                result.values = list;
            }

            return result;
        }

        /**
         * Passing false keeps mContactList as the full list for the next filter. If no list was
         * saved and the query is empty, values is null, setList returns early, and the event is
         * still posted.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            setList((List<Contact>) result.values, false);
            mBus.post(new OnAddressListViewIsFiltered());
        }
    }

    /**
     * The constraint is a group id and is cast to String for belongToGroup. The value "-1" returns
     * the whole saved list.
     */
    private class GroupFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            CharSequence groupTypeID = constraint;
            FilterResults result = new FilterResults();
            List<Contact> contactList = mContactList;
            int size = contactList == null ? 0 : contactList.size();

            // "-1" selects all contacts
            if (groupTypeID.equals("-1")) {
                result.count = size;
                result.values = contactList;
            } else {
                ArrayList<Contact> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Contact contact = contactList.get(i);
                    if (contact.belongToGroup((String) groupTypeID)) {
                        list.add(contact);
                    }
                }
                result.count = list.size();
                result.values = list;
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            setList((List<Contact>) result.values, false);
            mBus.post(new OnAddressListViewIsFiltered());
        }
    }

    /**
     * Carries no data; it is posted after either filter publishes its results.
     */
    public static final class OnAddressListViewIsFiltered {}

    /**
     * In multi-select mode the visible state is flipped right away from the current selection,
     * without a rebind, and then the base selection is toggled. The click event is posted in both
     * modes.
     */
    protected void handleOnItemClick(int position, AddressEntryViewHolder viewHolder, Contact contact) {
        if (mIsMultiSelect) {
            boolean isSelected = !isSelected(position);
            viewHolder.mIcon.setChecked(isSelected);
            viewHolder.mTxtName.setSelected(isSelected);

            // toggle this item in the list of selected ones
            toggleSelected(contact);
        }
        mBus.post(new OnItemGetsClickedEvent(position));
    }

    /**
     * Carries the adapter position captured when the row was bound.
     */
    public static final class OnItemGetsClickedEvent {

        public OnItemGetsClickedEvent(final int position) {
            this.position = position;
        }

        public int getPosition() {
            return this.position;
        }

        private final int position;
    }

    public static final class OnEditGetsClickedEvent {
        public OnEditGetsClickedEvent(final Contact contact) {
            mContact = contact;
        }
        public Contact getContact() {
            return mContact;
        }

        private final Contact mContact;
    }

    @Override
    protected void inject() {
        // Fills the injected base-adapter fields, including mBus, from the library component.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    /**
     * Clicks read mIsMultiSelect when they happen, so the change applies to rows that are already
     * bound.
     */
    public void setMultiSelect(boolean showCheckBox) {
        mIsMultiSelect = showCheckBox;
    }
}
