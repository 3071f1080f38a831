/*
 * Backs a spinner of text choices, with one layout for the closed view and another for dropdown
 * rows. The caller's list is kept by reference, and clear and addAll change it in place. Neither
 * calls notifyDataSetChanged, so refreshing the spinner is left to the caller. A disabled flag
 * hides the closed view's down arrow, and a touched flag is only stored here for callers to read
 * back.
 */
package com.pelvobex.lib.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;

import java.util.ArrayList;

public class EventReminderAdapter extends BaseAdapter {
    private ArrayList<String> mData;
    private Activity mActivity;
    private boolean mSpinnerDisabled = false, mIsSpinnerTouched = false;

    public EventReminderAdapter(Activity activity, ArrayList<String> data) {
        mData = data;
        mActivity = activity;
    }

    public void disableSpinner(boolean disabled) {
        mSpinnerDisabled = disabled;
    }

    public void clear() {
        mData.clear();
    }

    public void addAll(ArrayList<String> data) {
        mData.addAll(data);
    }

    public boolean getIsSpinnerTouched() {
        return mIsSpinnerTouched;
    }

    public void setIsSpinnerTouched(boolean isTouched) {
        mIsSpinnerTouched = isTouched;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the string in it.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no recycled state
        // carries over.
        final View v = mActivity.getLayoutInflater().inflate(R.layout.item_address_event_dropdown, parent, false);
        final TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_add_event_dropdown);
        txtDropDown.setText(mData.get(position));

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v = mActivity.getLayoutInflater().inflate(R.layout.item_month_dropdown, parent, false);
        final TextView txtDropDown = (TextView) v.findViewById(R.id.TextView_add_contact_event_dropdown);
        final ImageView downArrow = (ImageView) v.findViewById(R.id.ImageView_spinner_downarrow);
        // INVISIBLE keeps the arrow's space, so the text does not shift when the spinner is
        // disabled.
        if (mSpinnerDisabled) {
            downArrow.setVisibility(View.INVISIBLE);
        } else {
            downArrow.setVisibility(View.VISIBLE);
        }
        // A position past the end leaves the text view with its layout default instead of
        // throwing.
        if (position < mData.size()) {
            // make the TextView smaller if there are more than 18 characters.
            if (mData.get(position).length() > 18) {
                // Scaling the current pixel size does not compound, because the view was just
                // inflated; a 20-character label at 40 px becomes 30 px.
                txtDropDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDropDown.getTextSize() * 0.75f);
            }
            txtDropDown.setText(mData.get(position));
        }

        return v;
    }
}
