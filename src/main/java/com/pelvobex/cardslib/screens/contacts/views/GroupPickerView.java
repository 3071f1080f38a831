/*
 * An overlay with one number picker offers the group types not yet chosen; picker value i stands
 * for visibleGroups.get(i). visibleGroups is the offered subset of allGroups, and refreshPicker
 * keeps it in allGroups order. Confirm adds, or replaces when show stored an index, then takes the
 * chosen type off the list; a replace also puts the original type back. hide ends in add mode and
 * refreshes the picker once the fade-out finishes, so the confirm changes then show in the
 * picker's range.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.views.overrideviews.BaseNumberPicker;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class GroupPickerView extends RelativeLayout {

    private BaseNumberPicker picker;

    private TextView cancelView;
    private TextView confirmView;

    private List<GroupType> visibleGroups = new ArrayList<>();
    private List<GroupType> allGroups;
    private Listener listener;

    private GroupType originalGroup;
    private int replaceIndex = -1;

    public GroupPickerView(Context context, List<GroupType> groupTypes,
                           Listener listener) {
        super(context);
        this.allGroups = groupTypes;
        // allGroups is the caller's own list, so removing its first entry changes that list too,
        // and an empty list throws here.
        this.allGroups.remove(0);
        this.visibleGroups.addAll(allGroups);
        this.listener = listener;
        initViews();
    }

    /**
     * The type is matched by id among the offered ones. With no match the value falls back to
     * visibleGroups.size(), which confirm treats as cancel.
     */
    public void show(GroupType groupType, int index) {
        int selectionIndex = visibleGroups.size();

        for (int i = 0; i < visibleGroups.size(); i++) {
            GroupType visibleGroup = visibleGroups.get(i);
            if (visibleGroup.getId().equalsIgnoreCase(groupType.getId())) {
                selectionIndex = i;
            }
        }

        originalGroup = groupType;

        picker.setValue(selectionIndex);
        replaceIndex = index;
    }

    public void addGroupType(GroupType type) {
        // Added at the end, then moved back into allGroups order by refreshPicker.
        visibleGroups.add(type);
        refreshPicker();
    }

    public void removeGroupType(GroupType type) {
        // A null type is ignored and the picker is left as it is.
        if (type != null) {
            visibleGroups.remove(type);
            refreshPicker();
        }
    }

    private void initViews() {
        configureLayout();
        inflate(getContext(), AppResources.Layout2.view_group_picker, this);

        picker = (BaseNumberPicker) findViewById(AppResources.Id.group_type_picker);
        cancelView = (TextView) findViewById(AppResources.Id.group_picker_cancel);
        confirmView = (TextView) findViewById(AppResources.Id.group_picker_done);

        setClickListeners();
        refreshPicker();

        ViewHelper.addGlobalLayoutListener(picker, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                picker.simulateTap();
            }
        });
    }

    private void configureLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#eeFFFFFF"));
        setClickable(true);
        setFocusable(true);
        setVisibility(View.GONE);
    }

    private void setClickListeners() {
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                hide();
            }
        });

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value at or past the list size, for example when nothing is left to offer,
                // closes the overlay as a cancel.
                if (picker.getValue() >= visibleGroups.size()) {
                    listener.onCancel();
                    hide();
                    return;
                }
                GroupType selectedGroupType = visibleGroups.get(picker.getValue());
                if (replaceIndex == -1) {
                    listener.onAdd(selectedGroupType);
                } else {
                    listener.onReplace(selectedGroupType, replaceIndex);
                    // The replaced type becomes free and is offered again, and the newly chosen
                    // type is removed just below.
                    visibleGroups.add(originalGroup);
                }

                visibleGroups.remove(selectedGroupType);
                hide();
            }
        });
    }

    /**
     * abs keeps the maximum at or above the minimum: 3 groups give 0 to 2, while an empty list
     * gives 0 to 1 instead of 0 to -1.
     */
    private void refreshPicker() {
        picker = (BaseNumberPicker) findViewById(AppResources.Id.group_type_picker);
        picker.setMinValue(0);
        picker.setMaxValue(Math.abs(visibleGroups.size() - 1));

        List<GroupType> visibleGroupsTemp = new ArrayList<>();
        visibleGroupsTemp.addAll(visibleGroups);

        // The list is rebuilt in allGroups order. Duplicates shrink to one entry each, and types
        // not in allGroups are dropped.
        visibleGroups.clear();

        // Restore the original ordering of the full group list
        for (int i = 0; i < allGroups.size(); i++) {
            GroupType groupType = allGroups.get(i);
            if (visibleGroupsTemp.contains(groupType)) {
                visibleGroups.add(groupType);
            }
        }

        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Values past the list, such as the extra value when the list is empty, show a
                // blank name.
                String name = "";
                if (! visibleGroups.isEmpty() && i < visibleGroups.size()) {
                    name = visibleGroups.get(i).getName();
                }
                return name;
            }
        });
    }

    public void hide() {
        AnimationUtils2.animateOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setVisibility(GONE);
                // Reset comes before the refresh, so the picker is rebuilt in add mode from the
                // list as confirm left it.
                reset();
                refreshPicker();
            }
        });
    }

    private void reset() {
        originalGroup = null;
        replaceIndex = -1;
    }

    public interface Listener {
        void onCancel();
        void onAdd(GroupType groupType);
        void onReplace(GroupType newGroupType, int replaceIndex);
    }
}
