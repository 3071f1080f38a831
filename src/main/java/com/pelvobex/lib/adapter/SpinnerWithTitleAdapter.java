package com.pelvobex.lib.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.interfaces.SingleActionCallback;

import java.util.ArrayList;

/**
 * Spinner adapter whose closed box shows mTitle until something is picked. After that it shows the
 * picked value, or mForcedTitle whenever that is set.
 */
public class SpinnerWithTitleAdapter extends BaseAdapter {

    /* ******* String values to hold for later use ******* */
    String mTitle;
    /**
     * When non-null, this overrides whatever the closed box would otherwise show. It is cleared by
     * setIsSpinnerTouched.
     */
    String mForcedTitle;
    private String mSelectedItem;
    /**
     * An empty value means nothing is watched, so the callback never fires.
     */
    private String mSpinnerValueToWatchFor = "";

    /* ******* String values to hold for later use ******* */

    Boolean mIsSpinnerTouched;
    ArrayList<String> mDisplayData;
    ArrayList<String> mValueData;
    private LayoutInflater mInflator;
    private TextView mTitleText;
    private SingleActionCallback mCallback;

    /**
     * An adapter for a spinner that shows a title until an item is picked
     *
     * @param title title of the main spinner box
     * @param displayData the displayed values, also used as the selected values
     */
    public SpinnerWithTitleAdapter(LayoutInflater inflator, String title, ArrayList<String> displayData) {
        mTitle = title;
        mDisplayData = displayData;
        // The display and value fields refer to the same list here.
        mValueData = displayData;
        mInflator = inflator;
        mIsSpinnerTouched = false;
    }

    /**
     * An adapter for a spinner that shows a title until an item is picked
     *
     * @param title title of the main spinner box
     * @param displayData the displayed values
     * @param valueData the selected values
     *
     * If the two lists differ in size, the larger one is used for both.
     */
    public SpinnerWithTitleAdapter(LayoutInflater inflator, String title, ArrayList<String> displayData, ArrayList<String> valueData) {

        mTitle = title;
        mInflator = inflator;
        mIsSpinnerTouched = false;

        // Example: with 3 display entries and 5 values, both fields refer to the 5-entry list and
        // getCount returns 5.
        if (displayData.size() != valueData.size()) {
            if (displayData.size() > valueData.size()) {
                mDisplayData = displayData;
                mValueData = displayData;
            } else {
                mDisplayData = valueData;
                mValueData = valueData;
            }
        } else {
            mDisplayData = displayData;
            mValueData = valueData;
        }
    }

    @Override
    public int getCount() {
        return mDisplayData.size();
    }

    @Override
    public Object getItem(int position) {
        return mValueData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.spinner_with_title, parent, false);
        }

        // The title view is looked up on every call and kept in mTitleText, which setDefaultTitle
        // writes to.
        mTitleText = (TextView) convertView.findViewById(R.id.spinnerTarget);

        if (mForcedTitle == null) {
            // Until the spinner is touched, position 0 or below shows the title instead of the
            // first value.
            if (!mIsSpinnerTouched && position <= 0) {
                setDefaultTitle(mTitle);
            } else if (parent instanceof AdapterView
                    && ((AdapterView<?>) parent).getSelectedItemPosition() != position) {
                // A position other than the spinner's selection is only being measured.
                setDefaultTitle(mValueData.get(position));
            } else {
                String selectedValue = mValueData.get(position);
                if (!TextUtils.isEmpty(mSpinnerValueToWatchFor) && selectedValue.equals(mSpinnerValueToWatchFor)) {
                    // The callback runs every time the closed view is drawn with the watched
                    // value, not just once per selection.
                    mCallback.onAction();
                }
                setDefaultTitle(selectedValue);
                // This marks the spinner touched and makes the value the new mTitle, so later
                // redraws keep showing it.
                setSelectedItem(selectedValue);
                mSelectedItem = selectedValue;
            }
        } else {
            setDefaultTitle(mForcedTitle);
        }

        return convertView;
    }

    public String getSelectedItem() {
        return mSelectedItem;
    }

    public void setCallBackForAValue(SingleActionCallback callBack, String value) {
        this.mSpinnerValueToWatchFor = value;
        this.mCallback = callBack;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.item_spinner_with_title, parent, false);
        }

        // The drop-down always shows the display text, while the closed box shows the value.
        final TextView mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
        mSpinnerText.setText(mDisplayData.get(position));

        return convertView;
    }

    private void setDefaultTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Clearing mForcedTitle lets the selected value show again.
     */
    public void setIsSpinnerTouched(Boolean touched) {
        mIsSpinnerTouched = touched;
        mForcedTitle = null;
    }

    public boolean getIsSpinnerTouched() {
        return mIsSpinnerTouched;
    }

    /**
     * Empty values and values not in the value list are ignored.
     */
    public void setSelectedItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            int stringPostion = mValueData.indexOf(item);
            if (stringPostion >= 0) { // found it
                setIsSpinnerTouched(true);
                mTitle = item;
            }
        }
    }

    /**
     * Matching is case-insensitive. On a match, setIsSpinnerTouched clears mForcedTitle again, so
     * the forced title only stays when the string is null or unmatched. In that case -1 is
     * returned.
     */
    public int findPositionAndSetSelectionForAString(String string) {
        mForcedTitle = string;
        int count = mValueData.size();

        if (string != null) {
            for (int i = 0; i < count; i++) {
                if (mValueData.get(i).equalsIgnoreCase(string)) {
                    setIsSpinnerTouched(true);
                    return i;
                }
            }
        }

        return -1;
    }
}
