/*
 * Feeds GroupType names to a spinner through SelectableListAdapter. The closed spinner shows the
 * current item in a freshly inflated view with a small down arrow appended. Dropdown rows reuse
 * convertView, keep a GroupTypeViewHolder in the view's tag, and bind the selected position
 * through bindSelected.
 */
package com.pelvobex.cardslib.screens.contacts.adapters;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.adapter.SelectableListAdapter;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.List;

public class GroupTypeSpinnerAdapter extends SelectableListAdapter<GroupType>
{
    private Typeface typeface;

    public GroupTypeSpinnerAdapter(List<GroupType> items)
    {
        super(items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Only new views are created here. createView stores the holder as the tag that bindView
        // reads back, so a reused view must have come from this adapter.
        if (convertView == null)
        {
            convertView = createView(LayoutInflater.from(parent.getContext()), parent, position);
        }

        bindView(convertView, position);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GroupType item = getItem(position);

        // convertView is ignored, so each call inflates and binds a new view and appends the arrow
        // to it.
        View selectedView = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.ai, parent, false);
        GroupTypeViewHolder scb = new GroupTypeViewHolder(selectedView);
        scb.bindGroupType(item);
        scb.appendArrow();

        return selectedView;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position)
    {
        View view = inflater.inflate(AppResources.Layout2.aj, parent, false);
        GroupTypeViewHolder tag = new GroupTypeViewHolder(view);
        view.setTag(tag);
        return view;
    }

    @Override
    protected void bindView(View view, int position)
    {
        GroupType option = getItem(position);
        GroupTypeViewHolder tag = (GroupTypeViewHolder) view.getTag();
        // bindSelected only delegates to bindGroupType, so both branches show the name the same
        // way.
        if (position == getSelectedPosition())
        {
            tag.bindSelected(option);
        }
        else
        {
            tag.bindGroupType(option);
        }
    }

    @Override
    protected void inject()
    {
        ComponentHolder.getComponent().inject(this);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so the same id can point to a different item after the list
        // changes.
        return position;
    }

    class GroupTypeViewHolder
    {
        private TextView nameView;

        public GroupTypeViewHolder(View view)
        {
            nameView = (TextView) view.findViewById(AppResources.Id.fC);

            // The typeface is applied only if one was set before this holder was built.
            if (typeface != null)
            {
                nameView.setTypeface(typeface);
            }
        }

        void bindGroupType(GroupType groupType)
        {
            nameView.setText(groupType.getName());
        }

        public void bindSelected(GroupType groupType)
        {
            bindGroupType(groupType);
        }

        public void appendArrow()
        {
            // The cast expects the text to be a plain String, as set by bindGroupType just before
            // this call.
            String current = (String) nameView.getText();
            int start = current.length();

            String arrow = " \u25BC";
            String updated = current + arrow;

            SpannableString span = new SpannableString(updated);
            RelativeSizeSpan smallText = new RelativeSizeSpan(0.8f);
            // Only the appended arrow, from the old text length to the end, is drawn at 80% size.
            // For a six-letter name the span covers indices 6 to 8, the space and the arrow.
            span.setSpan(smallText, start, start + arrow.length(), 0);
            nameView.setText(span, TextView.BufferType.SPANNABLE);
        }
    }
}
