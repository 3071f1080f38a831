/*
 * A full-screen overlay, hidden when built, lets the user pick an event type from a spinner and a
 * month and day from two pickers, then reports an add or an edit to a Listener. The spinner holds
 * every event type name plus a trailing hint entry at position eventTypes.size(), which also
 * stands for "nothing chosen", and confirm refuses it. showEvent, and setEventFromBirthdayRow when
 * a birthday type exists, store an index so submit calls onEdit instead of onAdd. hide puts the
 * view back into add mode once its fade-out ends. usedNames, fed by callers and by submit, greys
 * out and disables types already taken in the dropdown.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.graphics.Color;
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

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.android.ContactLoader;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.cardslib.views.overrideviews.BaseNumberPicker;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class EventPickerView extends RelativeLayout {

    private Listener listener;

    private Spinner eventSpinner;
    private BaseNumberPicker monthPicker;
    private BaseNumberPicker dayPicker;

    private TextView confirmView;
    private TextView cancelView;

    /**
     * Names of event types already in use; dropdown rows whose name is in this set (exact match)
     * are disabled.
     */
    private HashSet<String> usedNames = new HashSet<>();
    private List<EventType> eventTypes;

    /**
     * Name of the type currently chosen in the spinner; it is also reported as used, so the
     * dropdown cannot pick it a second time.
     */
    private String selectedName;
    /**
     * Name of the type of the event being edited, which isUsed keeps selectable so the user can
     * switch back to it.
     */
    private String initialName;
    /**
     * -1 means add mode; any other value is the index handed back through onEdit.
     */
    private int editIndex = -1;

    public EventPickerView(Context context, List<EventType> eventTypes,
                           Listener listener) {
        super(context);
        this.listener = listener;
        this.eventTypes = eventTypes;

        initViews();
    }

    /**
     * If ContactLoader finds no birthday type, nothing changes and the view stays in add mode.
     * Otherwise the last case-insensitive id match is selected, or the hint position if none
     * matches.
     */
    public void setEventFromBirthdayRow(int index) {
        EventType birthdayEventType = ContactLoader.findBirthdayEventType(eventTypes);

        if (birthdayEventType != null) {
            int birthdayIndex = eventTypes.size();

            for (int i = 0; i < eventTypes.size(); i++) {
                EventType e = eventTypes.get(i);
                if (e.getId().equalsIgnoreCase(birthdayEventType.getId())) {
                    birthdayIndex = i;
                }
            }

            eventSpinner.setSelection(birthdayIndex);

            // Month picker values are 0-based, so 1 is the second entry of the short month names.
            monthPicker.setValue(1);
            dayPicker.setValue(0);

            editIndex = index;
        }
    }

    /**
     * The event's type is matched by id, ignoring case. initialName and selectedName get its name,
     * and with no match the spinner falls back to the hint while both names keep their old values.
     */
    public void showEvent(BaseEvent event, int index) {
        int selectionIndex = eventTypes.size();
        for (int i = 0; i < eventTypes.size(); i++) {
            EventType e = eventTypes.get(i);
            if (e.getId().equalsIgnoreCase(event.getEventTypeId())) {
                initialName = e.getName();
                selectedName = e.getName();
                selectionIndex = i;
            }
        }

        eventSpinner.setSelection(selectionIndex);

        // onItemSelected runs after setSelection and writes the type's preset date into both
        // pickers, so the event's own date is applied 100 ms later to come after it.
        AppExecutors.runOnMainThreadDelayed(() -> applyDate(event), 100L);

        editIndex = index;
    }

    /**
     * The 1-based month becomes a 0-based picker value, and the day limit is raised before the day
     * is set so the day is inside the range. For example, month 4 and day 30 give month value 3, a
     * limit of getDaysInMonth(4) and then day 30.
     */
    private void applyDate(BaseEvent event) {
        monthPicker.setValue(event.getMonthInt() - 1);
        dayPicker.setMaxValue(DateUtil.getDaysInMonth(event.getMonthInt()));
        dayPicker.setValue(event.getDay());
    }

    public void removeUsedName(String name) {
        this.usedNames.remove(name);
    }

    public void addUsedName(String name) {
        this.usedNames.add(name);
    }

    /**
     * Pickers are set up before the spinner because the spinner's selection listener writes into
     * both pickers.
     */
    private void initViews() {
        configureLayout();
        inflate(getContext(), AppResources.Layout2.view_event_picker, this);

        eventSpinner = (Spinner) findViewById(AppResources.Id.event_type_spinner);

        cancelView = (TextView) findViewById(AppResources.Id.event_picker_cancel);
        confirmView = (TextView) findViewById(AppResources.Id.event_picker_done);

        setupPickers();
        setupSpinner();
        setClickListeners();
    }

    private void configureLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#eeFFFFFF"));
        // Being clickable and focusable lets the overlay take touches, so they do not reach the
        // views beneath it.
        setClickable(true);
        setFocusable(true);
        setVisibility(View.GONE);
    }

    private void setClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                hide();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last spinner entry is the hint, not a real event type
                if (eventSpinner.getSelectedItemPosition() == eventTypes.size()) {
                    ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.select_event_type_error));
                } else {
                    submit();
                    hide();
                }
            }
        });
    }

    /**
     * The picker's 0-based month is turned back into 1-based. In edit mode the edited type's name
     * is freed before the chosen one is marked as used, so editing "Anniversary" into "Birthday"
     * frees "Anniversary" and takes "Birthday".
     */
    private void submit() {
        EventType eventType = eventTypes.get(eventSpinner.getSelectedItemPosition());
        int month = monthPicker.getValue() + 1;
        int day = dayPicker.getValue();
        BaseEvent event = new BaseEvent(eventType.getId(), month, day);

        if (editIndex == -1) {
            listener.onAdd(event);
        } else {
            usedNames.remove(initialName);
            listener.onEdit(event, editIndex);
        }

        usedNames.add(eventType.getName());
    }

    /**
     * Days start at 1 to 31. Month values run from 0 to the number of names minus 1, each shown as
     * its short name, and changing the month narrows the day range.
     */
    private void setupPickers() {
        dayPicker = (BaseNumberPicker) findViewById(AppResources.Id.day_picker);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        monthPicker = (BaseNumberPicker) findViewById(AppResources.Id.month_picker);
        final List<String> shortMonthNames = DateUtil.getShortMonthNames();
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return shortMonthNames.get(i);
            }
        });
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(shortMonthNames.size() - 1);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Adding 1 to the new value gives the 1-based month, so value 1 caps days at
                // getDaysInMonth(2).
                dayPicker.setMaxValue(DateUtil.getDaysInMonth(newVal + 1));
            }
        });
        monthPicker.simulateTap();
    }

    /**
     * The hint is added last and the spinner starts on it. The adapter's count leaves the hint
     * out, so it shows as the selected item but never appears in the dropdown.
     */
    private void setupSpinner() {
        List<String> eventNames = getEventNames(eventTypes);
        eventNames.add(ResourceHelper.getString(AppResources.Strings.select_event_type_hint));

        EventTypeAdapter adapter = new EventTypeAdapter(eventNames);
        eventSpinner.setAdapter(adapter);
        eventSpinner.setSelection(eventNames.size() - 1, true);
        eventSpinner.setSelected(false);
        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Choosing the hint position leaves the pickers and selectedName unchanged.
                if (position < eventTypes.size()) {
                    EventType selectedEvent = eventTypes.get(position);

                    dayPicker.setValue(selectedEvent.getDay());
                    monthPicker.setValue(selectedEvent.getMonth() - 1);

                    try {
                        // A birthday without a preset date starts at today's date
                        if (selectedEvent.getName().equals("Birthday") && selectedEvent.getDay() == 0 && (selectedEvent.getMonth() - 1) == -1) {
                            dayPicker.setValue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                            // Calendar.MONTH is already 0-based like the month picker's values, so
                            // no 1 is subtracted here.
                            monthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH));
                        }
                    } catch (Exception e) {

                    }

                    // Types whose date is fixed lock both pickers to the preset date written
                    // above.
                    boolean isEditable = selectedEvent.getIsDateEditable();
                    monthPicker.setEnabled(isEditable);
                    dayPicker.setEnabled(isEditable);

                    selectedName = selectedEvent.getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The view returns to the hint, the lowest picker values and add mode. Clearing both names
     * ends their special handling in isUsed.
     */
    private void reset() {
        eventSpinner.setSelection(eventTypes.size());
        dayPicker.setValue(dayPicker.getMinValue());
        monthPicker.setValue(monthPicker.getMinValue());
        selectedName = null;
        initialName = null;
        editIndex = -1;
    }

    /**
     * Always returns a new, changeable list, empty for null or empty input, so setupSpinner can
     * add the hint to it.
     */
    private List<String> getEventNames(List<EventType> eventTypes) {
        List<String> names = new ArrayList<>();

        if (eventTypes != null && !eventTypes.isEmpty()) {
            for (int i = 0; i < eventTypes.size(); i++) {
                EventType eventType = eventTypes.get(i);
                names.add(eventType.getName());
            }
        }
        return names;
    }

    /**
     * The reset and GONE happen only when the 200 ms fade-out ends, so the fields keep their
     * values while the view animates.
     */
    public void hide() {
        AnimationUtils2.animateOut(this, 200, 0,
                new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        reset();
                        setVisibility(View.GONE);
                    }
                });
    }

    public interface Listener {
        void onCancel();

        void onAdd(BaseEvent event);

        void onEdit(BaseEvent event, int index);
    }

    /**
     * names carries the hint at its last index. getView can still draw the hint as the selected
     * item even though getCount leaves it out.
     */
    private class EventTypeAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getContext());
        private List<String> names;

        @Override
        public Object getItem(int i) {
            return getItemName(i);
        }

        public EventTypeAdapter(List<String> names) {
            this.names = names;
        }

        // The trailing hint entry is not listed in the dropdown
        @Override
        public int getCount() {
            return names.size() - 1;
        }

        public String getItemName(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, and rows are known only by position.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Used names cannot be tapped in the dropdown, and getDropDownView colours them the
            // same way.
            return ! isUsed(names.get(position));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored.
            View layout = inflater.inflate(AppResources.Layout2.item_event_type_dropdown, parent, false);
            TextView nameView = (TextView) layout.findViewById(AppResources.Id.event_type_dropdown_text);

            String name = names.get(position);
            nameView.setText(name);
            nameView.setTextColor(isUsed(name) ? ResourceHelper.getColor(AppResources.Colors.disabled_text) :
                    ResourceHelper.getColor(AppResources.Colors.enabled_text));
            return layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = inflater.inflate(AppResources.Layout2.item_event_type_selected, parent, false);
            TextView nameView = (TextView) layout.findViewById(AppResources.Id.event_type_selected_text);

            String name = names.get(position);

            // Names longer than 15 characters shrink to 75% of the inflated size, so a 20 px text
            // becomes 15 px.
            if (name.length() > 15) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameView.getTextSize() * .75f);
            }

            nameView.setText(name);
            return layout;
        }

        // The event being edited stays selectable unless it is the current selection
        private boolean isUsed(String name) {
            // For example, while editing "Birthday" with "Anniversary" selected, "Birthday"
            // returns false here and can be chosen again even though it is in usedNames.
            if (! TextUtils.isEmpty(initialName) && initialName.equalsIgnoreCase(name) &&
                    ! initialName.equalsIgnoreCase(selectedName)) {
                return false;
            }
            // Otherwise a name counts as used when the set contains it exactly, or when it matches
            // the current selection ignoring case.
            return usedNames.contains(name) ||
                    name.equalsIgnoreCase(selectedName);
        }
    }
}
