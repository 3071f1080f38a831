/*
 * Overlay for choosing an event type and a month and day, which it returns as a BaseEvent. The
 * spinner's list holds the type names plus a trailing prompt entry; a spinner position equal to
 * eventTypes.size() means no type is chosen. Choosing a type loads that type's default date and
 * decides whether the date can be edited. usedNames, selectedName and originalName decide which
 * type names show as taken; the host updates usedNames through reserveName and releaseName.
 * editRowIndex decides whether save calls onEventSaved or onEventUpdated, and hide resets the form
 * after fading out.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.util.android.EventTypeLookup;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.format.DateUtil;
import com.pelvobex.lib.views.overrideviews.BaseNumberPicker;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * View to select a date and add it as an event for the user.
 */
public class EventPickerView extends RelativeLayout {

    public interface EventPickerListener {
        void onDismissed();
        void onEventSaved(BaseEvent event);
        void onEventUpdated(BaseEvent event, int rowIndex);
    }

    /**
     * Names of types already in use, matched exactly. isNameUsed also checks selectedName,
     * ignoring case.
     */
    private HashSet<String> usedNames = new HashSet<>();

    private Spinner typeSpinner;
    private BaseNumberPicker dayPicker;
    private BaseNumberPicker monthPicker;

    private TextView cancelButton;
    private TextView saveButton;

    private EventPickerListener listener;

    /**
     * -1 means a new event; any other value is a row id that is returned through onEventUpdated.
     */
    private int editRowIndex = -1;

    private List<EventType> eventTypes;

    /**
     * selectedName is the type chosen most recently. originalName is the type of the event being
     * edited, so that name can become selectable again after the user switches type.
     */
    private String selectedName;
    private String originalName;

    public EventPickerView(Context context, List<EventType> eventTypes, EventPickerListener listener) {
        super(context);
        this.listener = listener;
        this.eventTypes = eventTypes;
        setupViews();
    }

    /**
     * Configures the picker to select an birthday event.
     * @param rowIndex The id of the row to add this event to.
     */
    public void setEventFromBirthdayRow(int rowIndex) {
        // If no type matches the birthday id, typeIndex stays on the prompt entry. The month value
        // 1 is zero-based, so it means month 2.
        EventType birthdayEvent = EventTypeLookup.findBirthdayEventType(eventTypes);
        // Defaults to the extra last entry
        int typeIndex = eventTypes.size();
        for (int i = 0; i < eventTypes.size(); i ++ ) {
            EventType eventType = eventTypes.get(i);
            if (eventType.getId().equalsIgnoreCase(birthdayEvent.getId()) ) {
                typeIndex = i;
            }
        }
        this.typeSpinner.setSelection(typeIndex);
        monthPicker.setValue(1);
        dayPicker.setValue(0);
        this.editRowIndex = rowIndex;
    }

    /**
     * Type ids are matched ignoring case. When a type matches, originalName and selectedName are
     * both set to its name, so isNameUsed still treats it as taken. When nothing matches, the
     * spinner stays on the prompt and both names keep their previous values.
     */
    public void editEvent(final BaseEvent event, int rowIndex) {

        int typeIndex = eventTypes.size();
        for (int i = 0; i < eventTypes.size(); i ++) {
            EventType type = eventTypes.get(i);
            if (type.getId().equalsIgnoreCase(event.getEventTypeId())) {
                // Set the original name first
                originalName = type.getName();
                selectedName = type.getName();
                typeIndex = i;
            }
        }

        typeSpinner.setSelection(typeIndex);

        // The spinner's onItemSelectedListener resets the day/month values,
        // so they are set after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Event months are 1-based and the picker is 0-based, so month 3 is value 2. The
                // day maximum is set before the day value so that a day such as 31 is not clamped
                // to an earlier month's length.
                monthPicker.setValue(event.getMonthInt() - 1);
                dayPicker.setMaxValue(DateUtil.getDaysInMonth(event.getMonthInt()));
                dayPicker.setValue(event.getDay());
            }
        }, 100);

        this.editRowIndex = rowIndex;
    }

    public void releaseName(String name) {
        usedNames.remove(name);
    }

    public void reserveName(String name) {
        usedNames.add(name);
    }

    private void setupViews() {
        configureLayout();
        inflate(getContext(), AppResources.LayoutIds.view_event_picker, this);
        typeSpinner = (Spinner) findViewById(AppResources.ViewIds.event_picker_type_spinner);
        cancelButton = (TextView) findViewById(AppResources.ViewIds.event_picker_cancel);
        saveButton = (TextView) findViewById(AppResources.ViewIds.event_picker_save);

        setupPickers();
        setupSpinner();
        setupButtons();
    }

    private void configureLayout() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#eeFFFFFF"));

        setClickable(true);
        setFocusable(true);

        setVisibility(GONE);
    }

    private void setupButtons() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDismissed();
                hide();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This position is the trailing prompt entry, so nothing is saved and the picker
                // stays open.
                if (typeSpinner.getSelectedItemPosition() == eventTypes.size()) {
                    // No event type is selected
                    ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.event_picker_no_type_selected));
                } else {
                    saveEvent();
                    hide();
                }
            }
        });
    }

    private void saveEvent() {
        EventType eventType = eventTypes.get(typeSpinner.getSelectedItemPosition());
        // Converts the picker back to a 1-based month, for example value 0 to month 1.
        int month = monthPicker.getValue() + 1;
        int day = dayPicker.getValue();

        BaseEvent event = new BaseEvent(eventType.getId(), month, day);

        // editRowIndex refers to the index of the row to be updated
        // with this event.
        if (editRowIndex == -1) {
            listener.onEventSaved(event);
        } else {
            // The old name is released before the new one is reserved, so editing an event without
            // changing its type keeps that name in the set.
            usedNames.remove(originalName);
            listener.onEventUpdated(event, editRowIndex);
        }
        // saveEvent runs before hide, and resetForm clears editRowIndex and both names only after
        // the fade-out ends.
        usedNames.add(eventType.getName());
    }

    private  void setupPickers() {
        dayPicker = (BaseNumberPicker) findViewById(AppResources.ViewIds.event_picker_day);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        monthPicker = (BaseNumberPicker) findViewById(AppResources.ViewIds.event_picker_month);
        final List<String> monthNames = DateUtil.getMonthAbbreviations();
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return monthNames.get(value);
            }
        });
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(monthNames.size() - 1);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is zero-based, so value 1 asks for the days in month 2.
                dayPicker.setMaxValue(DateUtil.getDaysInMonth(newVal + 1));
            }
        });
        monthPicker.simulateTap();
    }

    private void setupSpinner() {
        List<String> types = toNames(eventTypes);

        // Add an extra entry at the end
        types.add(ResourceUtils.getString(AppResources.StringIds.event_picker_type_prompt));

        EventTypeAdapter spinnerAdapter = new EventTypeAdapter(types);
        typeSpinner.setAdapter(spinnerAdapter);

        // Select the extra last entry before the listener is attached
        typeSpinner.setSelection(types.size() - 1, true);
        typeSpinner.setSelected(false);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The prompt position is skipped, so choosing it leaves the pickers unchanged.
                if (i < eventTypes.size()) {
                    EventType type = eventTypes.get(i);
                    // A type's month is 1-based, so one is subtracted for the picker.
                    dayPicker.setValue(type.getDay());
                    monthPicker.setValue(type.getMonth() - 1);
                    boolean isEditable = type.getIsDateEditable();

                    // Types whose date cannot be edited lock both pickers on their default values.
                    monthPicker.setEnabled(isEditable);
                    dayPicker.setEnabled(isEditable);

                    selectedName = type.getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void resetForm() {
        // Moves the spinner back to the prompt, the day to 1 and the month to the first entry.
        typeSpinner.setSelection(eventTypes.size());
        dayPicker.setValue(dayPicker.getMinValue());
        monthPicker.setValue(monthPicker.getMinValue());

        selectedName = null;
        originalName = null;
        editRowIndex = -1;
    }

    private List<String> toNames(List<EventType> eventTypes) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < eventTypes.size(); i ++) {
            names.add(eventTypes.get(i).getName());
        }
        return names;
    }

    public void hide() {
        AnimationUtils2.fadeOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                resetForm();
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Custom adapter for spinner to display the disabled values
     * correctly.
     */
    private class EventTypeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> names;

        public EventTypeAdapter(List<String> names) {
            this.inflater = LayoutInflater.from(EventPickerView.this.getContext());
            this.names = names;
        }

        @Override
        public int getCount() {
            // Ignores the extra last entry
            return names.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            return getNameAt(i);
        }

        public String getNameAt(int i) {
            return names.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row has id 0, so positions are the only way to tell rows apart.
            return 0L;
        }

        @Override
        public boolean isEnabled(int i) {
            // If the name of the event corresponds to an existing pick,
            // it should be disabled.
            return !isNameUsed(names.get(i));
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            view = inflater.inflate(AppResources.LayoutIds.item_event_type_dropdown, parent, false);
            TextView nameView = (TextView) view.findViewById(AppResources.ViewIds.event_type_dropdown_text);
            String name = names.get(position);
            nameView.setText(name);

            if (isNameUsed(name)) {
                // Taken names are drawn in the used colour and others in the available colour,
                // using the same test as isEnabled.
                nameView.setTextColor(ResourceUtils.getColor(AppResources.Color2.event_type_used));
            } else {
                nameView.setTextColor(ResourceUtils.getColor(AppResources.Color2.event_type_available));
            }
            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            view = inflater.inflate(AppResources.LayoutIds.item_event_type_selected, parent, false);
            TextView label = (TextView) view.findViewById(AppResources.ViewIds.event_type_selected_text);
            String name = names.get(position);

            // Names longer than 15 characters are drawn at three quarters of the current size, for
            // example 40 px becomes 30 px.
            if (name.length() > 15) {
                // Shorten the text
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.getTextSize() * 0.75f);
            }
            label.setText(name);

            return view;
        }

        /**
         * Example: when editing a "Birthday" event, originalName and selectedName are both
         * "Birthday", so it counts as used. If the user then picks "Anniversary", selectedName
         * changes, "Birthday" returns false here and becomes selectable again, and "Anniversary"
         * counts as used because it is now selected.
         */
        private boolean isNameUsed(String name) {

            if (!TextUtils.isEmpty(originalName) && originalName.equalsIgnoreCase(name)) {
                if (!originalName.equalsIgnoreCase(selectedName)) {
                    // User changed this name, so it can be selected again
                    return false;
                }
            }

            return usedNames.contains(name) || name.equalsIgnoreCase(selectedName);
        }
    }
}
