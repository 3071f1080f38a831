/*
 * Vertical list of event rows for a contact being edited. The events to add are collected in a
 * set, which getEventsToAdd copies out. The list starts with one empty placeholder row of the
 * birthday type. Taps on any row go to EventsListener with that row's id, and the caller answers
 * through replaceEvent or addEvent. Adding or replacing a birthday removes placeholder rows, while
 * fillEmptyItems turns placeholders into birthday events. Row ids come from a counter on the
 * layout, so each row gets a distinct one starting at 0.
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
import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.cardslib.util.android.ContactLoader;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class EventLinearLayout extends LinearLayout {

    private final List<EventType> eventTypes;
    private EventsListener listener;
    /**
     * A HashSet, so adding an equal event twice keeps one copy, by BaseEvent's equals and
     * hashCode.
     */
    private HashSet<BaseEvent> addedEvents = new HashSet<BaseEvent>();
    /**
     * Incremented by each EventItemView constructor, so the placeholder row built in setupLayout
     * gets id 0.
     */
    private int nextItemId;


    @Inject
    ImageLoader imageLoader;

    public EventLinearLayout(Context context, List<EventType> eventTypes, EventsListener listener) {
        super(context);

        this.eventTypes = eventTypes;
        this.listener = listener;

        setupLayout();
    }

    /**
     * Returns a copy, so callers can't change the set; order follows HashSet iteration, not row
     * order.
     */
    public List<BaseEvent> getEventsToAdd() {
        return new ArrayList<>(addedEvents);
    }

    /**
     * Appends a new filled row at the bottom, and the event is recorded before its type is
     * checked.
     */
    public void addEvent(BaseEvent event) {
        addedEvents.add(event);
        addView(new EventItemView(getContext(), event));

        // if Birthday event was created remove all empty view items
        EventType birthdayEventType = ContactLoader.findBirthdayEventType(eventTypes);
        if (birthdayEventType != null && event.getEventTypeId().equalsIgnoreCase(birthdayEventType.getId())) {
            removeEmptyItems();
        }
    }

    /**
     * For every placeholder row, writes day and month into the birthday EventType held in
     * eventTypes, shows name as placeholder text and records a birthday BaseEvent; the rows stay
     * marked empty. With no birthday type nothing changes. Example: fillEmptyItems(name, 3, 14)
     * with one placeholder records BaseEvent(birthday id, 3, 14).
     */
    public void fillEmptyItems(String name, int month, int day) {
        for (int i = 0; i < this.getChildCount(); i++) {
            EventItemView view = (EventItemView) getChildAt(i);
            if (view.isEmpty()) {
                EventType type = ContactLoader.findBirthdayEventType(eventTypes);
                if (type != null) {
                    type.setDay(day);
                    type.setMonth(month);
                    view.setPlaceholderText(name);

                    BaseEvent event = new BaseEvent(type.getId(), month, day);
                    addedEvents.add(event);
                }
            }
        }
    }

    /**
     * Swaps the event on the row with this id, drops the old event from the set and marks a
     * placeholder row filled; the new event joins the set even when no row matches.
     */
    public void replaceEvent(BaseEvent event, int itemId) {
        for (int i = 0; i < this.getChildCount(); i++) {
            EventItemView view = (EventItemView) getChildAt(i);
            if (view.getId() == itemId) {
                BaseEvent oldEvent = view.getEvent();

                view.setEvent(event);
                if (view.isEmpty()) {
                    view.markFilled();
                }

                addedEvents.remove(oldEvent);
            }
        }

        addedEvents.add(event);
        // if Birthday event was created remove all empty view items
        EventType birthdayEventType = ContactLoader.findBirthdayEventType(eventTypes);
        // Empty rows are removed only for a birthday and a nonzero id, and id 0 is the row created
        // in setupLayout.
        if (birthdayEventType != null && itemId != 0 && event.getEventTypeId().equalsIgnoreCase(birthdayEventType.getId())) {
            removeEmptyItems();
        }
    }

    /**
     * The empty flag is set by showPlaceholder and cleared only by markFilled.
     */
    public void removeEmptyItems() {
        for (int i = 0; i < this.getChildCount(); i++) {
            EventItemView view = (EventItemView) getChildAt(i);
            if (view.isEmpty()) {
                removeView(view);
            }
        }
    }

    private void setupLayout() {
        // Injection comes first because the placeholder row added below binds its icon through
        // imageLoader.
        SincerelyApp.getInstance().getComponent().inject(this);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        addView(new EventItemView(getContext()));
    }

    /**
     * A row is either a placeholder, which reports clicks as onEmptyItemClicked, or a bound event,
     * which reports onEventEdited; both carry the layout-issued itemId.
     */
    private class EventItemView extends RelativeLayout {

        private BaseEvent event;
        private EventType eventType;
        private boolean empty;
        private int itemId;

        private ImageView icon;
        private ImageView removeButton;
        private TextView nameLabel;
        private TextView dateLabel;
        private TextView placeholderLabel;

        public EventItemView(Context context) {
            super(context);

            // Placeholders take the birthday type, so bindEvent, run from initViews, loads its
            // icon before showPlaceholder hides the name and remove button.
            this.eventType = ContactLoader.findBirthdayEventType(eventTypes);
            this.itemId = nextItemId++;

            initViews();
            showPlaceholder();
        }

        public EventItemView(Context context, BaseEvent event) {
            super(context);

            this.event = event;
            this.eventType = ContactLoader.findEventType(event.getEventTypeId(), eventTypes);
            this.itemId = nextItemId++;

            initViews();
        }

        public BaseEvent getEvent() {
            return event;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void markFilled() {
            empty = false;
        }

        /**
         * Overrides View.getId so replaceEvent finds rows by itemId rather than by any id set
         * through setId.
         */
        @Override
        public int getId() {
            return itemId;
        }

        /**
         * Rebinding also replaces the click listener, so a former placeholder now reports
         * onEventEdited.
         */
        public void setEvent(BaseEvent event) {
            this.event = event;
            this.eventType = ContactLoader.findEventType(event.getEventTypeId(), eventTypes);

            bindEvent();
        }

        private void showPlaceholder() {
            placeholderLabel.setVisibility(VISIBLE);
            // Replaces the edit listener that bindEvent installed just before, so an empty row
            // reports only its id.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEmptyItemClicked(itemId);
                }
            });
            removeButton.setVisibility(GONE);
            nameLabel.setVisibility(GONE);
            empty = true;
        }

        private void setPlaceholderText(String text) {
            this.placeholderLabel.setText(text);
        }

        private void bindEvent() {
            String iconUrl = "";
            String eventName = "";
            // With no matching type, empty strings are passed on instead of null.
            if (eventType != null) {
                iconUrl = eventType.getIconUrl();
                eventName = eventType.getName();
            }

            imageLoader.loadDrawable(iconUrl).into(icon);
            nameLabel.setText(eventName + ":");
            nameLabel.setVisibility(VISIBLE);
            removeButton.setVisibility(VISIBLE);
            placeholderLabel.setVisibility(GONE);

            if (event != null) {
                // Debug mode shows the zero-padded day then the month text, so day 5 prints 05/
                // followed by the month text; otherwise it shows the month text then the unpadded
                // day.
                if (SincerelyApp.getInstance().isDebugMode()) {
                    dateLabel.setText(String.format("%02d/%s", event.getDay(), event.getMonthText()));
                } else {

                    dateLabel.setText(String.format("%s %s", event.getMonthText(), event.getDay()));
                }
            }
            // The listener reads the event field at click time, so a later setEvent changes what
            // is reported.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEventEdited(event, itemId);
                }
            });
        }

        private void initViews() {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.eventItemHeight)));

            inflate(getContext(), AppResources.Layout2.eventItem, this);

            icon = (ImageView) findViewById(AppResources.Id.eventIcon);
            removeButton = (ImageView) findViewById(AppResources.Id.eventRemove);
            nameLabel = (TextView) findViewById(AppResources.Id.eventName);
            dateLabel = (TextView) findViewById(AppResources.Id.eventDate);
            placeholderLabel = (TextView) findViewById(AppResources.Id.eventPlaceholder);

            // Drops the row's current event from the set, reports the type name (empty when there
            // is no type), then removes the row itself.
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addedEvents.remove(event);

                    String eventTypeName = "";
                    if (eventType != null) {
                        eventTypeName = eventType.getName();
                    }
                    listener.onEventRemoved(eventTypeName);

                    EventLinearLayout.this.removeView(EventItemView.this);
                }
            });

            bindEvent();
        }

    }

    /**
     * The itemId values are those from EventItemView.getId, meant to be passed back to
     * replaceEvent.
     */
    public interface EventsListener {

        void onEventRemoved(String eventType);

        void onEmptyItemClicked(int itemId);

        void onEventEdited(BaseEvent event, int itemId);
    }

}
