/*
 * A vertical list shows one row per chosen group type, each with an icon, a name and a remove
 * button. groupTypesToAdd follows the rows: addGroupType adds a row and its type, replaceGroupType
 * swaps a row's type in place, and a row's remove button drops both and tells the Listener. Each
 * row takes a unique id from a counter, which replaceGroupType matches against. Tapping a row asks
 * the Listener to replace it, unless every group type already has a row.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.screens.contacts.models.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GroupLinearLayout extends LinearLayout {

    /**
     * Filled by the injection in init, which runs in the constructor before any row calls bind.
     */
    @Inject ImageLoader imageLoader;

    private Listener listener;

    private List<GroupType> groupTypes;
    private List<GroupType> groupTypesToAdd = new ArrayList<>();
    /**
     * Grows by one for each row created and never goes down, so the id of a removed row is not
     * reused.
     */
    private int nextChildId;

    public GroupLinearLayout(Context context, List<GroupType> groupTypes,
                             Listener listener) {
        super(context);
        this.groupTypes = groupTypes;
        this.listener = listener;
        init();
    }

    public List<GroupType> getGroupTypesToAdd() {
        return groupTypesToAdd;
    }

    /**
     * A row is added for every type whose id matches the group's id ignoring case, and for none if
     * nothing matches.
     */
    public void addGroup(Group group) {
        for (int i = 0; i < groupTypes.size(); i++) {
            GroupType groupType = groupTypes.get(i);
            if (group.getGroupTypeId().equalsIgnoreCase(groupType.getId())) {
                addGroupType(groupType);
            }
        }
    }

    public void addGroupType(GroupType groupType) {
        addView(new GroupItemView(getContext(), groupType));
        groupTypesToAdd.add(groupType);
    }

    /**
     * Rows are found by their counter id, not their position. After rows 0, 1 and 2 lose row 1,
     * index 2 finds the second child. Only the first match is changed.
     */
    public void replaceGroupType(GroupType newGroupType, int index) {
        for (int i = 0; i < getChildCount(); i++) {
            GroupItemView v = (GroupItemView) getChildAt(i);
            if (v.getId() == index) {
                groupTypesToAdd.remove(v.getGroupType());
                v.setGroupType(newGroupType);
                groupTypesToAdd.add(newGroupType);
                break;
            }
        }
    }

    /**
     * The list is full once there are at least as many rows as group types.
     */
    public boolean isFull() {
        return groupTypes.size() <= getChildCount();
    }

    private void init() {
        SincerelyApp.getInstance().getComponent().inject(this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    private class GroupItemView extends RelativeLayout {

        private GroupType groupType;
        private TextView emptyLabel;
        private TextView nameView;
        private ImageView iconView;
        private ImageView removeButton;

        private int index;

        public GroupItemView(Context context, GroupType groupType) {
            super(context);
            this.groupType = groupType;
            index = nextChildId++;

            initViews();
        }

        /**
         * Returns the counter value instead of the view's normal id, and replaceGroupType and
         * onReplace depend on that.
         */
        @Override
        public int getId() {
            return index;
        }

        public void setGroupType(GroupType groupType) {
            this.groupType = groupType;
            bind();
        }

        public GroupType getGroupType() {
            return groupType;
        }

        /**
         * Runs on creation and on every type change, and sets the click listener again each time.
         * The listener reads the current groupType field when tapped, so after a replace it
         * reports the new type.
         */
        private void bind() {
            imageLoader.loadDrawable(groupType.getIconUrl()).into(iconView);
            nameView.setText(groupType.getName());
            removeButton.setVisibility(VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When every type already has a row there is nothing to switch to, so a toast
                    // is shown instead.
                    if (! isFull()) {
                        listener.onReplace(groupType, index);
                    } else {
                        ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.all_groups_added));
                    }
                }
            });
        }

        private void initViews() {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.group_row_height)));

            inflate(getContext(), AppResources.Layout2.item_group_row, this);

            iconView = (ImageView) findViewById(AppResources.Id.group_icon);
            removeButton = (ImageView) findViewById(AppResources.Id.group_remove);
            emptyLabel = (TextView) findViewById(AppResources.Id.group_label);
            nameView = (TextView) findViewById(AppResources.Id.group_name);

            emptyLabel.setText(ResourceHelper.getString(AppResources.Strings.group_label_text));
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is dropped from the tracked list before the listener hears of it,
                    // and the row is removed last.
                    groupTypesToAdd.remove(groupType);
                    listener.onRemove(groupType);
                    GroupLinearLayout.this.removeView(GroupItemView.this);
                }
            });
            bind();
        }
    }

    public interface Listener {
        void onRemove(GroupType groupType);
        void onReplace(GroupType groupToReplace, int index);
    }
}
