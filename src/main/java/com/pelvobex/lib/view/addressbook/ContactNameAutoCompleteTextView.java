/*
 * Suggests device contact names as the user types and fills address fields when one is picked.
 * setParentFragment must run first, because it supplies the activity whose LoaderManager queries
 * contacts with a phone number. onLoadFinished posts each display name into the adapter's list
 * through a Handler and records a name-to-id map. On item click, that id selects the contact's
 * structured postal row, and the non-empty address parts are passed to
 * AddContactFragment.setAddressFields.
 */
package com.pelvobex.lib.view.addressbook;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.pelvobex.lib.adapter.ContactNameAdapter;
import com.pelvobex.lib.ui.fragments.AddContactFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ContactNameAutoCompleteTextView extends AutoCompleteTextView implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int TRUE = 1;
    /**
     * Restricts the contact query to entries whose has-phone-number flag equals 1.
     */
    private static final String SELECTION = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = " + TRUE;
    /**
     * Only the id and display name are read from each contact row.
     */
    private static final String[] PROJECTION = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
    private ContactNameAdapter mContactNameAdapter;
    private ArrayList<String> mContactNames;
    /**
     * Maps display name to contact id. A later contact with the same name replaces the earlier id,
     * so a picked name resolves to the last one loaded.
     */
    private HashMap<String, String> mContactNameIdMap = new LinkedHashMap<>();
    private AddContactFragment mAddContactFragment;
    /**
     * Created with the view, so posted runnables run on the thread that constructed it.
     */
    private Handler mHandler = new Handler();

    public ContactNameAutoCompleteTextView(Context context) {
        super(context);
        this.mContactNames = new ArrayList<>();
        init();
    }

    public ContactNameAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContactNames = new ArrayList<>();
        init();
    }

    public ContactNameAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContactNames = new ArrayList<>();
        init();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Uses mAddContactFragment, so the loader may only be started after setParentFragment has
        // set it.
        return new CursorLoader(mAddContactFragment.getActivity(),
                ContactsContract.Contacts.CONTENT_URI, PROJECTION, SELECTION, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        // A null or closed cursor leaves the list and map unchanged.
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        while (cursor.moveToNext()) {
            final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // The name is added to the list later, on the handler's thread, while the id map below
            // fills at once. The map can therefore hold names before the adapter shows them.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContactNames.add(name);
                    mContactNameAdapter.notifyDataSetChanged();
                }
            });

            mContactNameIdMap.put(name, id);
        }

        // The cursor is closed after one pass, so it cannot be read again from here.
        cursor.close();
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {

    }

    /**
     * Binds the fragment and starts loader 0 on its activity. If a loader with that id already
     * exists it is restarted, which forces a fresh query instead of reusing old results.
     */
    public void setParentFragment (AddContactFragment addContactFragment) {
        mAddContactFragment = addContactFragment;

        LoaderManager manager = mAddContactFragment.getActivity().getLoaderManager();

        Loader<Cursor> loader = manager.getLoader(0);

        if (loader != null) {
            manager.restartLoader(0, null, this);
        } else {
            manager.initLoader(0, null, this);
        }
    }

    private void init () {

        // The adapter wraps mContactNames, so names posted later appear after
        // notifyDataSetChanged.
        mContactNameAdapter = new ContactNameAdapter(getContext(), mContactNames, this);
        setAdapter(mContactNameAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked name is the key into mContactNameIdMap; its id selects the postal
                // rows below.
                String contactName = (String) parent.getItemAtPosition(position);
                ContentResolver contentResolver = mAddContactFragment.getActivity().getContentResolver();
                // Selects postal rows by contact id. A name missing from the map makes the clause
                // compare with null, which matches no rows in SQL.
                Cursor cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                                ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                        },
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + mContactNameIdMap.get(contactName),
                        null,
                        null);

                // Only the first postal row is read when a contact has several addresses.
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();

                    String street = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                    String city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                    String postCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                    String country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                    String regionCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));

                    // The fragment is updated only if at least one part is non-empty. Note the
                    // argument order: street, city, region, postcode, country.
                    if (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(city) || ! TextUtils.isEmpty(postCode) || !TextUtils.isEmpty(country) || !TextUtils.isEmpty(regionCode)) {
                        mAddContactFragment.setAddressFields(street, city, regionCode, postCode, country);
                    }

                }

                cursor.close();
            }

        });
    }

}
