/*
 * Builds a vertical stack of rows, one per chosen group type, and keeps groupTypesToAdd in step
 * with the rows shown. Types arrive through addTypesForGroup or addGroupType, and each row shows
 * its type's icon and name. A row's remove button drops the type, notifies the listener and
 * detaches the row. Tapping a row asks the listener for a replacement, which the owner applies
 * through replaceGroupType with the row's id. setup runs first in the constructor, so imageLoader
 * is injected before any row binds.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.screens.contacts.models.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GroupLinearLayout extends LinearLayout {
    /**
     * Types currently shown as rows, in the order they were added. Rows and this list change
     * together in addGroupType, replaceGroupType and the remove button.
     */
    private List<GroupType> groupTypesToAdd;
    private List<GroupType> groupTypes;
    private GroupTypeListener listener;
    /**
     * Source of row ids. It only grows, so a removed row's id is never given to a later row and
     * replaceGroupType cannot match the wrong row.
     */
    private int nextChildId;
    @Inject ImageLoader imageLoader;

    public GroupLinearLayout(Context context, List<GroupType> groupTypes, GroupTypeListener listener) {
        super(context);
        this.groupTypesToAdd = new ArrayList<>();
        this.groupTypes = groupTypes;
        this.listener = listener;

        setup();
    }

    public List<GroupType> getGroupTypesToAdd() {
        return groupTypesToAdd;
    }

    /**
     * Adds a row for every type whose id matches the group's type id, ignoring case. Two matching
     * entries in groupTypes give two rows, and if none match, nothing is added.
     */
    public void addTypesForGroup(Group group) {
        for (int i = 0; i < groupTypes.size(); i++) {
            GroupType type = groupTypes.get(i);
            if (group.getGroupTypeId().equalsIgnoreCase(type.getId())) {
                addGroupType(type);
            }
        }
    }

    public void addGroupType(GroupType groupType) {
        addView(new GroupTypeRow(getContext(), groupType));
        groupTypesToAdd.add(groupType);
    }

    /**
     * Matches on the row's overridden getId, which is the value passed to the listener on tap, not
     * on child position. After removals these differ: rows with ids 0 and 2 sit at positions 0 and
     * 1. If no row matches, nothing changes.
     */
    public void replaceGroupType(GroupType replacementType, int viewIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because addGroupType is the only place children are added.
            GroupTypeRow row = (GroupTypeRow)getChildAt(i);
            if (row.getId() == viewIndex) {
                groupTypesToAdd.remove(row.getGroupType());
                row.setGroupType(replacementType);
                groupTypesToAdd.add(replacementType);
                break;
            }
        }
    }

    /**
     * True once there are at least as many rows as known types, e.g. 3 types and 3 rows.
     */
    public boolean isFull() {
        return groupTypes.size() <= getChildCount();
    }

    private void setup() {
        // Fills imageLoader, which bind uses as soon as the first row is created.
        GiftsManager.getInstance().getComponent().inject(this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    private class GroupTypeRow extends RelativeLayout {
        private ImageView iconView;
        private TextView nameView;
        private ImageView removeButton;
        private TextView hintView;
        private GroupType groupType;
        private int position;

        public GroupTypeRow(Context context, GroupType groupType) {
            super(context);
            this.groupType = groupType;
            this.position = nextChildId++;
            initViews();
        }

        /**
         * Returns the counter value taken at construction rather than a view id, so it stays
         * stable and unique within this layout.
         */
        @Override
        public int getId() {
            return position;
        }

        public void setGroupType(GroupType groupType) {
            this.groupType = groupType;
            bind();
        }

        public GroupType getGroupType() {
            return groupType;
        }

        private void bind() {
            imageLoader.load((Object) groupType.getIconUrl()).into(iconView);
            nameView.setText(groupType.getName());
            removeButton.setVisibility(View.VISIBLE);

            // Each bind replaces the listener. The listener reads the groupType field at click
            // time, so a replaced row reports its new type.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFull()) {
                        listener.onGroupTypeReplaced(groupType, position);
                    }
                    else {
                        ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.groupTypesLimitReached));
                    }
                }
            });
        }

        private void initViews() {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionOffset(AppResources.DimenRes.rowHeight)));
            inflate(getContext(), AppResources.LayoutIds.groupTypeRow, this);

            iconView = findViewById(AppResources.ViewIds.groupTypeIcon);
            removeButton = findViewById(AppResources.ViewIds.groupTypeRemoveButton);
            hintView = findViewById(AppResources.ViewIds.groupTypeHintText);
            nameView = findViewById(AppResources.ViewIds.groupTypeNameText);

            hintView.setText(ResourceUtils.getString(AppResources.StringIds.groupTypeHint));

            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping the type from the list, calling the listener and detaching the view
                    // happen together, so rows and groupTypesToAdd stay consistent.
                    GroupLinearLayout.this.groupTypesToAdd.remove(groupType);
                    GroupLinearLayout.this.listener.onGroupTypeRemoved(groupType);
                    GroupLinearLayout.this.removeView(GroupTypeRow.this);
                }
            });

            bind();
        }
    }

    public interface GroupTypeListener {
        void onGroupTypeRemoved(GroupType groupType);
        void onGroupTypeReplaced(GroupType groupType, int position);
    }
}
