/*
 * Offers a wheel of group types not yet in use and reports the choice to a listener, either as a
 * new selection or as a replacement for the row index given to selectType. availableTypes is the
 * pool shown on the wheel; addType, removeType and confirm change it. Each refresh reorders the
 * pool to follow allTypes and resets the wheel's range and labels. hide fades the view out, then
 * clears the pending replacement and refreshes, so each confirm is read against the state set
 * since the last hide.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.util.android.ViewUtils;
import com.pelvobex.lib.views.overrideviews.BaseNumberPicker;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class GroupPickerView extends RelativeLayout {
    private BaseNumberPicker numberPicker;
    private TextView cancelButton;
    private TextView confirmButton;
    private GroupPickerListener listener;
    private List<GroupType> availableTypes = new ArrayList<>();
    private List<GroupType> allTypes;
    /**
     * -1 means the next confirm adds a new type; any other value is the row id to replace.
     */
    private int replacingIndex = -1;
    /**
     * The type being replaced, which is put back into the pool when a replacement is confirmed.
     */
    private GroupType selectedType;

    public GroupPickerView(Context context, List<GroupType> groupTypes, GroupPickerListener listener) {
        super(context);
        this.allTypes = groupTypes;
        // allTypes and the caller's list are the same object, so dropping the first entry here
        // removes it from both and from the order refreshPicker follows.
        groupTypes.remove(0);
        availableTypes.addAll(groupTypes);
        this.listener = listener;
        setupViews();
    }

    public void selectType(GroupType type, int viewIndex) {
        // Defaults to one past the end when the type is not in the pool, and confirm treats any
        // such value as a cancel. With several id matches, the last one wins.
        int newPosition = availableTypes.size();
        for (int i = 0; i < availableTypes.size(); i++) {
            if (availableTypes.get(i).getId().equalsIgnoreCase(type.getId()))
                newPosition = i;
        }
        selectedType = type;
        numberPicker.setValue(newPosition);
        replacingIndex = viewIndex;
    }

    public void addType(GroupType groupType) {
        availableTypes.add(groupType);
        refreshPicker();
    }

    public void removeType(GroupType groupType) {
        availableTypes.remove(groupType);
        refreshPicker();
    }

    private void setupViews() {
        configureView();

        inflate(getContext(), AppResources.LayoutIds.groupPicker, this);

        numberPicker = findViewById(AppResources.ViewIds.groupNumberPicker);
        cancelButton = findViewById(AppResources.ViewIds.groupPickerCancelButton);
        confirmButton = findViewById(AppResources.ViewIds.groupPickerConfirmButton);

        setupClickListeners();
        refreshPicker();
        // simulateTap runs once, after the picker's first layout.
        ViewUtils.addOneShotLayoutListener(numberPicker, new ViewUtils.LayoutCallback() {
            @Override
            public void onReady() {
                numberPicker.simulateTap();
            }
        });
    }

    private void configureView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#eeFFFFFF"));
        // Being clickable lets this overlay take touches instead of the views beneath it.
        setClickable(true);
        setFocusable(true);
        setVisibility(GONE);
    }

    private void setupClickListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelled();
                hide();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers an empty pool, where the wheel still offers values 0 and 1, and a value
                // beyond a pool that shrank.
                if (numberPicker.getValue() >= availableTypes.size()) {
                    listener.onCancelled();
                    hide();
                    return;
                }
                // This local shadows the field; the field still holds the type being replaced.
                GroupType selectedType = availableTypes.get(numberPicker.getValue());
                if (replacingIndex == -1)
                    listener.onTypeSelected(selectedType);
                else {
                    listener.onTypeReplaced(selectedType, replacingIndex);
                    // Returns the replaced type to the pool before the chosen one leaves it. For
                    // example, replacing A with B takes the pool [B, C] to [C, A], which is
                    // reordered to allTypes order on hide.
                    availableTypes.add(GroupPickerView.this.selectedType);
                }
                availableTypes.remove(selectedType);
                hide();
            }
        });
    }

    private void refreshPicker() {
        numberPicker = findViewById(AppResources.ViewIds.groupNumberPicker);
        numberPicker.setMinValue(0);
        // Math.abs keeps the range valid when the pool is empty: size 0 gives max 1 rather than
        // -1, and size 3 gives max 2. The max is set before the reorder below, which can drop
        // types absent from allTypes, so the formatter guards against values past the end.
        numberPicker.setMaxValue(Math.abs(availableTypes.size() - 1));
        // Keep the available types in the same order as the full list
        List<GroupType> copy = new ArrayList<>();
        copy.addAll(availableTypes);
        availableTypes.clear();
        for (int i = 0; i < allTypes.size(); i++) {
            GroupType type = allTypes.get(i);
            // contains compares with equals, so a pooled type survives only if allTypes holds an
            // equal object.
            if (copy.contains(type))
                availableTypes.add(type);
        }
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (availableTypes.isEmpty() || value >= availableTypes.size())
                    return "";
                return availableTypes.get(value).getName();
            }
        });
    }

    public void hide() {
        AnimationUtils2.fadeOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                GroupPickerView.this.setVisibility(View.GONE);
                // Clearing happens after the fade, so a confirm tapped during the fade still sees
                // the pending replacement.
                GroupPickerView.this.clearSelection();
                refreshPicker();
            }
        });
    }

    private void clearSelection() {
        selectedType = null;
        replacingIndex = -1;
    }

    public interface GroupPickerListener {
        void onCancelled();
        void onTypeSelected(GroupType type);
        void onTypeReplaced(GroupType selectedType, int index);
    }
}
