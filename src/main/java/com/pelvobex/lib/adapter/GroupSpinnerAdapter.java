/*
 * Adapts a list of GroupType entries for a spinner. The closed spinner uses getView, which
 * inflates a new item_group_selected row on every call and appends a smaller down arrow to the
 * group name. The open list uses getDropDownView, which reuses convertView or builds an
 * item_group_spinner row through newView, then fills it in bindView. Both paths share the
 * ViewHolder, which applies the typeface from setTypeFace at the moment it is constructed.
 */
package com.pelvobex.lib.adapter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.widget.SingleSelectAdapter;

import java.util.List;

public class GroupSpinnerAdapter extends SingleSelectAdapter<GroupType>{
    /**
     * Immutable holder for the list position of a selected group item.
     */
    public static final class GroupItemGetsSelectedEvent {
        private final int mPosition;

        public GroupItemGetsSelectedEvent(int position) {
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * Read only in the ViewHolder constructor, so setTypeFace must be called before rows are
     * created; rows built earlier keep the typeface they had.
     */
    private Typeface mTypeFace;

    public GroupSpinnerAdapter(List<GroupType> objects) {
        super(objects);
    }

    public void setTypeFace(Typeface typeFace){
        mTypeFace = typeFace;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A reused convertView already carries the ViewHolder tag set in newView, and bindView
        // depends on that tag.
        View returnView = (convertView != null) ? convertView : newView(
                LayoutInflater.from(parent.getContext()), parent, position);
        bindView(returnView, position);
        return returnView;
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        GroupType group = getItem(position);

        // convertView is not reused here and the new row gets no tag, so each call inflates again.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_selected, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.setGroup(group);
        // Must run after setGroup, because the arrow is appended to the text that setGroup has
        // just set.
        vh.addArrowToTitle();
        return v;
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        View rowView = inflater.inflate(R.layout.item_group_spinner, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setTag(viewHolder);

        return rowView;
    }

    @Override
    protected void bindView(View view, int position) {
        GroupType group = getItem(position);

        ViewHolder vh = (ViewHolder) view.getTag();
        // The row at the selected position goes through setSelectedGroup, which delegates to
        // setGroup and so renders it like any other row.
        if (position == getSelectedPosition()) {
            vh.setSelectedGroup(group);
        } else {
            vh.setGroup(group);
        }
    }

    /**
     * The id is the position, so an item's id changes when items before it are added or removed.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    class ViewHolder {
        private TextView txtGroupName;

        public ViewHolder(View view) {
            txtGroupName = (TextView) view.findViewById(R.id.TextView_item_group_spinner);
            if (mTypeFace != null){
                txtGroupName.setTypeface(mTypeFace);
            }
        }

        void setGroup(GroupType group) {
            txtGroupName.setText(group.getName());
        }

        public void setSelectedGroup(GroupType group) {
            setGroup(group);
        }

        public void addArrowToTitle() {
            // For the name "Family" the length is 6, so the span below covers characters 6 and 7,
            // the space and the arrow, drawn at 80% size.
            String originalTitle = (String)txtGroupName.getText();
            int originalLength = originalTitle.length();

            SpannableString text = new SpannableString(originalTitle + " \u25BC");
            text.setSpan(new RelativeSizeSpan(0.8f), originalLength, originalLength + 2, 0);

            txtGroupName.setText(text, TextView.BufferType.SPANNABLE);
        }
    }
}
