/*
 * Lists one row per contact event rather than one per contact, ordered by month and day. The
 * constructor loads event types from CacheStore into a map keyed by id. setContacts turns each
 * contact's UserEvents that have a known type into an EventContact carrying its own EventType with
 * that event's day and month, then sorts them and makes this the list BaseContactAdapter binds.
 * EventViewHolder shows the date and the type's icon, and refreshes all rows when the tapped
 * contact has more than one event row.
 */
package com.pelvobex.cardslib.screens.contacts.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.cardslib.screens.contacts.models.UserEvent;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.text.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EventContactAdapter extends BaseContactAdapter
{
    private HashMap<String, EventType> eventTypes = new HashMap<>();
    private List<EventContact> events = new ArrayList<>();

    public EventContactAdapter(Context context, ContactActionListener listener)
    {
        super(context, listener);
        loadEventTypes();
    }

    private void loadEventTypes()
    {
        List<EventType> cachedEventTypes = CacheStore.getCachedEventTypes();

        // With no cached types the map stays empty, and setContacts then produces no rows at all.
        if(cachedEventTypes != null)
        {
            for(int i = 0; i < cachedEventTypes.size(); i++)
            {
                EventType type = cachedEventTypes.get(i);
                // A later entry with the same id replaces an earlier one.
                eventTypes.put(type.getId(), type);
            }
        }
    }

    @Override
    public boolean isInternational(String id)
    {
        // Several rows may share a contact id; the first one found answers.
        for(EventContact e : events)
        {
            if(TextUtils.equals(id, e.getId()))
            {
                return e.isInternational();
            }
        }
        return super.isInternational(id);
    }

    @Override
    public void setContacts(List<Contact> contacts)
    {
        // The list is rebuilt on each call, so contacts with no events, or only events of unknown
        // types, drop out of the list.
        events.clear();
        for(int i = 0; i < contacts.size(); i++)
        {
            Contact contact = contacts.get(i);

            if(contact.getEvents() == null || contact.getEvents().isEmpty())
            {
                continue;
            }

            List<UserEvent> userEvents = contact.getEvents();
            for(int j = 0; j < userEvents.size(); j++)
            {
                UserEvent userEvent = userEvents.get(j);

                String eventId = userEvent.getEventTypeId();
                if(!eventTypes.containsKey(eventId))
                {
                    continue;
                }

                // Each event gets a new EventType instance, so setting this event's day and month
                // doesn't change the cached type in the map, which other events of that type still
                // use.
                EventType eventType = new EventType(eventTypes.get(eventId));
                eventType.setDay(userEvent.getDay());
                eventType.setMonth(userEvent.getMonthInt());
                EventContact eventContact = new EventContact(contact, eventType);
                events.add(eventContact);
            }
        }

        // order by month, then by day
        Collections.sort(events, new Comparator<EventContact>()
        {
            @Override
            public int compare(EventContact c1, EventContact c2)
            {
                EventType event1 = c1.getEventType();
                EventType event2 = c2.getEventType();

                // Month plus day/100 gives one sortable number. Month 3 day 15 becomes 3.15 and
                // month 12 day 1 becomes 12.01, so every March date sorts before every December
                // one. No year is used.
                float val1 = event1.getMonth() + (float) event1.getDay() / 100;
                float val2 = event2.getMonth() + (float) event2.getDay() / 100;
                float diff = val1-val2;
                if(diff < 0)
                {
                    return -1;
                }

                if(diff > 0)
                {
                    return 1;
                }

                return 0;
            }
        });

        notifyDataSetChanged();
    }

    @Override
    protected List<? extends Contact> getContacts()
    {
        return events;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createEventViewHolder(parent, viewType);
    }

    public ContactViewHolder createEventViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(AppResources.Layout2.ap, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return events.size();
    }

    private class EventContact extends Contact
    {
        private EventType eventType;

        public EventContact(Contact contact, EventType eventType)
        {
            super(contact);
            this.eventType = eventType;
        }

        public EventType getEventType()
        {
            return eventType;
        }
    }

    private class EventViewHolder extends ContactViewHolder
    {
        private TextView dateView;
        private ImageView iconView;

        public EventViewHolder(View view)
        {
            super(view);
            dateView = (TextView) view.findViewById(AppResources.Id.fe);
            iconView = (ImageView) view.findViewById(AppResources.Id.aw);
        }

        @Override
        public void bind(Contact contact)
        {
            super.bind(contact);

            EventType eventType = ((EventContact)contact).getEventType();
            if(eventType != null)
            {
                // getMonth is treated as 1-based and getMonthName is called with month - 1, so
                // month 3 passes 2.
                String month = DateUtil.getMonthName(eventType.getMonth()-1);
                if(SincerelyApp.getInstance().isDebugMode())
                {
                    // In debug mode the day is padded to two digits before the month name, so day
                    // 5 gives "05/" and then the name. Otherwise the name comes first, then the
                    // unpadded day.
                    dateView.setText(String.format("%02d/%s", eventType.getDay(), month));
                }
                else
                {
                    dateView.setText(month + " " + eventType.getDay());
                }

                String iconUrl = eventType.getIconUrl();
                // Loads the type's icon from its URL into the row through imageManager.
                imageManager.loadDrawable(iconUrl).into(iconView);
            }
        }

        @Override
        protected void onSelectionClick()
        {
            super.onSelectionClick();
            // A contact with several events appears as several rows that share one id and so
            // change selection together. Redrawing everything keeps those other rows in step with
            // the one tapped.
            if(hasDuplicateContact())
            {
                notifyDataSetChanged();
            }
        }

        private boolean hasDuplicateContact()
        {
            int cnt = 0;
            for(int i = 0; i < events.size(); i++)
            {
                // Ids are compared ignoring case here, while the other id checks in these adapters
                // use TextUtils.equals.
                if(events.get(i).getId().equalsIgnoreCase(contact.getId()))
                {
                    cnt++;
                }
            }

            return cnt > 1;
        }
    }
}
