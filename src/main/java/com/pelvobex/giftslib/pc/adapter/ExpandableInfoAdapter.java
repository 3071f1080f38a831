/*
 * Backs an expandable list with exactly one group and one child: the group inflates a fixed header
 * layout, and the child shows htmlText as styled text. htmlText is read on each child bind, so it
 * must be set before the list expands for the text to appear.
 */
package com.pelvobex.giftslib.pc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class ExpandableInfoAdapter extends BaseExpandableListAdapter {

    Context context;
    String htmlText;

    public ExpandableInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // With only one group and one child, fixed values serve as their objects and ids.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view is reused as it is, since the header layout takes no data per bind.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(AppResources.LayoutIds.expandable_group_item, null);
        }


        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(AppResources.LayoutIds.expandable_child_item, null);
        }

        TextView tv = v.findViewById(AppResources.ViewIds.expandable_text);
        tv.setTextColor(ResourceUtils.getColor(AppResources.Color2.primary_text));

        // With no htmlText, the text view keeps its previous content, which for a fresh inflate is
        // whatever the layout defines.
        if (this.htmlText != null) {
            // Indent list items with non-breaking spaces
            StringBuilder builder = new StringBuilder();
            // For example, "<li>Card" becomes "<li>&#160;&#160;Card". Html.fromHtml keeps
            // non-breaking spaces instead of collapsing them the way it collapses ordinary spaces.
            builder.append(this.htmlText.replace("<li>", "<li>&#160;&#160;"));
            tv.setText(Html.fromHtml(builder.toString()));
        }

        return v;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means taps on the child text trigger no child click callback.
        return false;
    }
}
