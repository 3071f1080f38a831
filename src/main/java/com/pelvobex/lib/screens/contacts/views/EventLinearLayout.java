/*
 * Vertical list of event rows for a contact, backed by a set of the events currently shown. It
 * starts with one placeholder row that prompts for a birthday. Adding an event of the birthday
 * type, or updating a row other than row 0 with one, removes all placeholder rows. Each row takes
 * a sequential id from rowCounter; that id goes to the listener on taps and is how updateEvent
 * finds the row to rebind. A row's remove button drops its event from the set, removes the row and
 * reports the event type's name.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.util.android.EventTypeLookup;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class EventLinearLayout extends LinearLayout {

    /**
     * Set by the injection in initialize, before any row is built, because every row calls
     * showEvent while it is being constructed.
     */
    @Inject ImageLoader imageLoader;

    public interface EventRowListener {
        void onPlaceholderClicked(int id);
        void onEventClicked(BaseEvent event, int id);
        void onEventRemoved(String eventTypeName);
    }

    private EventRowListener listener;
    /**
     * Events currently shown. Equal events collapse into one entry, and order is not kept.
     */
    private HashSet<BaseEvent> events = new HashSet<>();
    private final List<EventType> eventTypes;
    /**
     * Next row id, incremented for each new row and never reused, so the initial placeholder row
     * gets 0.
     */
    private int rowCounter;

    public EventLinearLayout(Context context, List<EventType> eventTypes, EventRowListener listener) {
        super(context);
        this.eventTypes = eventTypes;
        this.listener = listener;
        initialize();
    }

    public List<BaseEvent> getEventsToAdd() {
        // Returns a copy, so callers cannot change the internal set.
        return new ArrayList<>(events);
    }

    public void addEvent(BaseEvent event) {
        events.add(event);
        addView(new EventRow(getContext(), event));

        EventType birthdayEvent = EventTypeLookup.findBirthdayEventType(eventTypes);
        // The type id is compared to the birthday type's id ignoring case. A match removes the
        // prompt rows now that a birthday exists.
        if (event.getEventTypeId().equalsIgnoreCase(birthdayEvent.getId()) ) {
            removePlaceholderRows();
        }
    }

    /**
     * Every child is cast to EventRow, so the layout must contain only rows. The matched row's old
     * event is removed from the set and the new event is added. A placeholder row becomes an
     * ordinary row once rebound.
     */
    public void updateEvent(BaseEvent event, int id) {
        // Update the event row
        for (int i = 0; i < getChildCount(); i ++) {
            EventRow row = (EventRow) this.getChildAt(i);
            if (row.getId() == id) {
                // This is the row to update
                // First remove the event from the list
                BaseEvent oldEvent = row.getEvent();
                row.bindEvent(event);
                if (row.isPlaceholderRow()) {
                    row.clearPlaceholder();
                }
                events.remove(oldEvent);
            }
        }

        // Add the event to the list
        events.add(event);

        EventType birthdayEvent = EventTypeLookup.findBirthdayEventType(eventTypes);
        // Row 0 is the placeholder made in initialize, so updating it skips the sweep. For
        // example, updating row 3 with a birthday removes the remaining placeholders, while
        // updating row 0 with a birthday leaves them.
        if (id != 0 && event.getEventTypeId().equalsIgnoreCase(birthdayEvent.getId()) ) {
            removePlaceholderRows();
        }
    }

    public void removePlaceholderRows() {
        // Checks every child and removes any row still flagged as a placeholder.
        for (int i = 0; i < getChildCount(); i ++ ) {
            EventRow row = (EventRow) this.getChildAt(i);
            if (row.isPlaceholderRow()) {
                this.removeView(row);
            }
        }
    }

    private void initialize() {
        // Injection runs first, so imageLoader is ready for the placeholder row built below.
        GiftsManager.getInstance().getComponent().inject(this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        // Create a default view, which will be used to prompt the user to
        // set a birthday
        addView(new EventRow(getContext()));
    }

    private class EventRow extends RelativeLayout {
        private ImageView iconView;
        private ImageView removeButton;
        private TextView labelView;
        private TextView dateView;
        private TextView addDateHint;
        private BaseEvent event;
        private EventType eventType;
        private int rowId;

        private boolean isPlaceholder;

        /**
         * Placeholder constructor. It uses the birthday type and has no event. initViews shows the
         * type icon, then showPlaceholder hides the label and remove button, shows the hint and
         * replaces the click handler.
         */
        public EventRow(Context context) {
            super(context);
            this.eventType = EventTypeLookup.findBirthdayEventType(eventTypes);
            this.rowId = rowCounter ++;
            initViews();
            showPlaceholder();
        }

        /**
         * Constructor for viewing and editing an actual event
         * @param context The context of the calling activity.
         * @param event The event to initialize the row with.
         */
        public EventRow(Context context, BaseEvent event) {
            // Looks up the event's own type, so the row shows that type's icon and name.
            super(context);
            this.event = event;
            this.eventType = EventTypeLookup.findEventTypeById(event.getEventTypeId(), eventTypes);
            this.rowId = rowCounter ++;
            initViews();
        }

        public BaseEvent getEvent() {
            return this.event;
        }

        public boolean isPlaceholderRow() {
            return this.isPlaceholder;
        }

        public void clearPlaceholder() {
            this.isPlaceholder = false;
        }

        /**
         * Returns rowId instead of any id set with setId; updateEvent relies on this to match
         * rows.
         */
        @Override
        public int getId() {
            return this.rowId;
        }

        /**
         * Replaces the shown event and its type, and restores the event click handler in place of
         * the placeholder one.
         */
        public void bindEvent(BaseEvent event) {
            this.event = event;
            this.eventType = EventTypeLookup.findEventTypeById(event.getEventTypeId(), eventTypes);
            showEvent();
        }

        private void showPlaceholder() {
            addDateHint.setVisibility(VISIBLE);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLinearLayout.this.listener.onPlaceholderClicked(rowId);
                }
            };
            setOnClickListener(listener);
            removeButton.setVisibility(GONE);
            labelView.setVisibility(GONE);
            isPlaceholder = true;
        }

        private void showEvent() {
            // The label gets a trailing colon, so a type named "Birthday" shows "Birthday:".
            imageLoader.load((Object) eventType.getIconUrl()).into(iconView);
            labelView.setText(eventType.getName() + ":");
            labelView.setVisibility(VISIBLE);
            removeButton.setVisibility(VISIBLE);
            addDateHint.setVisibility(GONE);

            // Placeholder rows have no event, so their date text stays empty. For an event, the
            // date is the month text, a space, then the day number.
            if (event != null) {
                dateView.setText(String.format("%s %s", event.getMonthText(), event.getDay()));
            }

            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLinearLayout.this.listener.onEventClicked(event, rowId);
                }
            };
            setOnClickListener(listener);
        }

        private void initViews() {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.getDimensionOffset(AppResources.DimenRes.event_row_height)));
            inflate(getContext(), AppResources.LayoutIds.view_event_row, this);
            iconView = (ImageView) findViewById(AppResources.ViewIds.event_row_icon);
            removeButton = (ImageView) findViewById(AppResources.ViewIds.event_row_remove);
            labelView = (TextView) findViewById(AppResources.ViewIds.event_row_label);
            dateView = (TextView) findViewById(AppResources.ViewIds.event_row_date);
            addDateHint = (TextView) findViewById(AppResources.ViewIds.event_row_hint);

            // Remove works the same for placeholder and event rows: the event (null for a
            // placeholder) is dropped from the set, the type name is reported and the row is
            // removed.
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    events.remove(event);
                    listener.onEventRemoved(eventType.getName());
                    EventLinearLayout.this.removeView(EventRow.this);
                }
            });
            // Runs for every row. The placeholder constructor then overrides this display with
            // showPlaceholder.
            showEvent();
        }
    }
}
