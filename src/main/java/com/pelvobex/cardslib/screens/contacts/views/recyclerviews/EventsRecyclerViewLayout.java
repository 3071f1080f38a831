/*
 * Event-list variant of the contacts layout: it treats the list as empty when no contact carries
 * any event, even if contacts are present, and supplies the events empty image and message.
 */
package com.pelvobex.cardslib.screens.contacts.views.recyclerviews;

import android.content.Context;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.adapters.BaseContactAdapter;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class EventsRecyclerViewLayout extends BaseContactsRecyclerViewLayout {

    public EventsRecyclerViewLayout(Context context, BaseContactAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected boolean hasNoContacts(List<Contact> contacts) {
        // Contacts with null events are skipped, so three contacts whose event lists are all null
        // or empty still yield true; a null entry in the list would throw.
        List<Object> allEvents = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.getEvents() != null) {
                allEvents.addAll(contact.getEvents());
            }
        }

        return allEvents.isEmpty();
    }

    @Override
    protected int getEmptyListImageResource() {
        return AppResources.Drawable2.eventsEmptyImage;
    }

    @Override
    protected String getEmptyListMessage() {
        return ResourceHelper.getString(AppResources.Strings.eventsEmptyMessage);
    }
}
