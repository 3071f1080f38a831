/*
 * Supplies contact-name suggestions to a ContactNameAutoCompleteTextView. The filter takes its
 * search text from that view rather than from the constraint it is given. It matches names
 * case-insensitively as substrings and publishes the matches into mPublishedStrings, which alone
 * drives getCount, getItem and both view methods. setData only swaps the source list, so the new
 * names show up after the next filter pass. Under Android's Filter, performFiltering runs on a
 * worker thread and publishResults on the UI thread.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.view.addressbook.ContactNameAutoCompleteTextView;

import java.util.ArrayList;

public class ContactNameAdapter extends BaseAdapter implements Filterable {
    private Context mContext;

    private ArrayList<String> mContactNamesArrayList;
    /**
     * Starts empty, so the adapter reports zero items until the first filter result is published.
     */
    private ArrayList<String> mPublishedStrings = new ArrayList<>();
    private ContactNameAutoCompleteTextView mAutoCompleteTextView;

    public ContactNameAdapter(Context context, ArrayList<String> contactNames, ContactNameAutoCompleteTextView autocomplete) {
        mContext = context;
        mContactNamesArrayList = contactNames;
        mAutoCompleteTextView = autocomplete;
    }

    public void setData(ArrayList<String> data) {
        mContactNamesArrayList = data;
    }

    @Override
    public int getCount() {
        return mPublishedStrings.size();
    }

    @Override
    public String getItem(int position) {
        return mPublishedStrings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each call inflates a new row under SincerelyTheme.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.SincerelyTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View v = localInflater.inflate(R.layout.item_address_dropdown, parent, false);

        View divider = v.findViewById(R.id.contact_autocomplete_dropdown_divider);
        TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_address_autocomplete_dropdown);

        /*
         * Remove the divider at the top
         */
        if (position == 0) {
            // Every row is freshly inflated, so rows after the first always show the layout's
            // default divider state.
            divider.setVisibility(View.GONE);
        }
        // Skips a position beyond the published list and leaves the layout's own text in that
        // case.
        if (mPublishedStrings.size() > position) {
            txtDropDown.setText(mPublishedStrings.get(position));
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.SincerelyTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View v = localInflater.inflate(R.layout.item_address_dropdown, parent, false);
        TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_address_autocomplete_dropdown);
        // Unlike getView, there is no bounds check here, so the position must be below getCount.
        txtDropDown.setText(mPublishedStrings.get(position));
        return v;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, and it keeps no state of its own.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With an empty search this is the source list object itself, not a copy.
                mPublishedStrings = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint argument is not used; the search text is read from the
                // autocomplete view.
                String searchKey = mAutoCompleteTextView.getText().toString();
                FilterResults result = new FilterResults();
                ArrayList<String> filteredItems = new ArrayList<String>();
                if (TextUtils.isEmpty(searchKey)) {
                    result.values = mContactNamesArrayList;
                    result.count = mContactNamesArrayList.size();
                } else {
                    for (int i = 0; i < mContactNamesArrayList.size(); i++) {
                        String name = mContactNamesArrayList.get(i);
                        if (!TextUtils.isEmpty(name)) {
                            // Example: the key "ANN" matches "Joanna" because both sides are
                            // lowercased; null or empty names are skipped.
                            if (name.toLowerCase().contains(searchKey.toLowerCase())) {
                                filteredItems.add(mContactNamesArrayList.get(i));
                            }
                        }
                    }

                    result.count = filteredItems.size();
                    result.values = filteredItems;
                }
                return result;
            }
        };
    }
}
