/*
 * A contacts layout that counts as empty when no contact has any events, even if contacts exist.
 * It supplies the events empty image and message to the base layout.
 */
package com.pelvobex.lib.screens.contacts.views.recyclerviews;

import android.content.Context;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.adapters.SelectableContactAdapter;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class EventsRecyclerViewLayout extends BaseContactsRecyclerViewLayout {
    public EventsRecyclerViewLayout(Context context, SelectableContactAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected boolean isEmpty(List<Contact> contacts) {
        List<Object> eventList = new ArrayList<>();

        for (Contact contact : contacts) {
            eventList.addAll(contact.getEvents());
        }

        return eventList.isEmpty();
    }

    @Override
    protected int getEmptyListImageResource() {
        return AppResources.DrawableRes.emptyEventsImage;
    }

    @Override
    protected String getEmptyListMessage() {
        return ResourceUtils.getString(AppResources.StringIds.noEventsMessage);
    }
}
