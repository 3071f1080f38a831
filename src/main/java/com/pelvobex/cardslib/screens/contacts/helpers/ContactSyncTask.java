/*
 * Brings an existing contact's groups and events on the server in line with lists of wanted group
 * types and events. sync first compares the wanted lists with the contact's current groups and
 * events to fill five work lists. It then sends one delete, create or update request per entry and
 * checks for completion. The inherited groupTypes and events lists hold only the new entries,
 * while removals and updates have their own lists and counters. Every request ends in
 * checkComplete, which calls the listener once successes and failures add up to the total work.
 */
package com.pelvobex.cardslib.screens.contacts.helpers;

import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.cardslib.screens.contacts.models.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.screens.contacts.models.UserEvent;
import com.pelvobex.cardslib.util.android.ContactLoader;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

public class ContactSyncTask extends BaseSyncTask {

    /**
     * Taken from the contact in the constructor and only read afterwards; they are the current
     * state that the wanted lists are compared against.
     */
    private List<Group> contactGroups;
    private List<String> groupIdsToRemove = new ArrayList<>();

    private List<UserEvent> contactEvents;
    private List<UserEvent> eventsToUpdate = new ArrayList<>();
    private List<UserEvent> eventsToRemove = new ArrayList<>();

    private int groupRemovals;
    private int eventRemovals;
    private int eventUpdates;

    public ContactSyncTask(Contact contact, SyncCompletionListener listener) {
        super(contact, listener);
        contactEvents = contact.getEvents();
        contactGroups = contact.getGroups();
    }

    /**
     * All five find steps run before any request is sent, so the list sizes that checkComplete
     * adds up are fixed before any callback can arrive. Unlike the base sync, the given lists are
     * not stored; only the new entries found are added to the inherited lists, which start empty.
     * Example: with wanted types A and B and a contact in groups of types B and C, C's group is
     * removed and A is created, so two requests are expected.
     */
    @Override
    public void sync(List<GroupType> groupTypes, List<BaseEvent> events) {
        findGroupsToRemove(groupTypes);
        findNewGroupTypes(groupTypes);
        findNewEvents(events);
        findEventsToUpdate(events);
        findEventsToRemove(events);
        removeGroups();
        addGroups();
        addEvents();
        removeEvents();
        updateEvents();
        // With nothing to add, remove or update, both sums are 0 and the listener is called here.
        checkComplete();
    }

    @Override
    protected void checkComplete() {
        // Nothing is reset here, so each instance serves a single sync. The five counts and the
        // failed requests together must reach the sum of the list sizes.
        if (groupsSynced + groupRemovals + eventsSynced + eventRemovals + eventUpdates + requestsFailed == groupTypes.size() + groupIdsToRemove.size() + events.size() + eventsToRemove.size() + eventsToUpdate.size()) {
            listener.onSyncComplete(contact);
        }
    }

    private void updateEvents() {
        for (int i = 0; i < eventsToUpdate.size(); i++) {
            UserEvent event = eventsToUpdate.get(i);
            Action1<Event> action = new Action1<Event>() {
                @Override
                public void call(Event updatedEvent) {
                    eventUpdates++;
                }
            };
            api.updateEvent(event, contact.getId())
                    .subscribe(action, errorHandler, completeAction);
        }
    }

    private void removeEvents() {
        for (int i = 0; i < eventsToRemove.size(); i++) {
            UserEvent event = eventsToRemove.get(i);
            Action1<DefaultResponse> action = new Action1<DefaultResponse>() {
                @Override
                public void call(DefaultResponse response) {
                    eventRemovals++;
                }
            };
            // Deletes by the event's own id. The success action only counts, and completeAction
            // then runs the check.
            api.deleteEvent(event.getId(), contact.getId())
                    .subscribe(action, errorHandler, completeAction);
        }
    }

    private void removeGroups() {
        for (int i = 0; i < groupIdsToRemove.size(); i++) {
            String groupId = groupIdsToRemove.get(i);
            Action1<DefaultResponse> action = new Action1<DefaultResponse>() {
                @Override
                public void call(DefaultResponse response) {
                    groupRemovals++;
                }
            };
            api.deleteGroup(groupId, contact.getId())
                    .subscribe(action, errorHandler, completeAction);
        }
    }

    /**
     * A contact event is removed when no wanted event has its type id. Matching uses the type id
     * alone, not the date.
     */
    private void findEventsToRemove(List<BaseEvent> baseEvents) {
        HashSet<String> baseIds = new HashSet<>();
        for (int i = 0; i < baseEvents.size(); i++) {
            BaseEvent event = baseEvents.get(i);
            baseIds.add(event.getEventTypeId());
        }
        for (int i = 0; i < contactEvents.size(); i++) {
            UserEvent event = contactEvents.get(i);
            if (!baseIds.contains(event.getEventTypeId())) {
                eventsToRemove.add(event);
            }
        }
    }

    /**
     * Type ids match exactly here, as in the set lookups for adding and removing. The contact's own
     * UserEvent receives the new day and month before it is sent to updateEvent.
     */
    private void findEventsToUpdate(List<BaseEvent> baseEvents) {
        for (int i = 0; i < baseEvents.size(); i++) {
            BaseEvent event = baseEvents.get(i);
            for (int j = 0; j < contactEvents.size(); j++) {
                UserEvent contactEvent = contactEvents.get(j);
                // Each pair with equal type ids for which ContactLoader.differsByDay returns true
                // adds one entry. Two wanted events of the same type can therefore list one
                // contact event twice.
                if (event.getEventTypeId()
                        .equals(contactEvent.getEventTypeId()) && ContactLoader.differsByDay(event, contactEvent)) {
                    contactEvent.updateDate(event.getDay(), event.getMonthInt());
                    eventsToUpdate.add(contactEvent);
                }
            }
        }
    }

    /**
     * A wanted event is new when the contact has no event of its type id. These events go to the
     * inherited events list, which addEvents then sends.
     */
    private void findNewEvents(List<BaseEvent> baseEvents) {
        HashSet<String> eventIds = new HashSet<>();
        for (int i = 0; i < contactEvents.size(); i++) {
            UserEvent event = contactEvents.get(i);
            eventIds.add(event.getEventTypeId());
        }
        for (int i = 0; i < baseEvents.size(); i++) {
            BaseEvent event = baseEvents.get(i);
            if (!eventIds.contains(event.getEventTypeId())) {
                events.add(event);
            }
        }
    }

    private void findNewGroupTypes(List<GroupType> groupTypeList) {
        HashSet<String> groupIds = new HashSet<>();
        for (int i = 0; i < contactGroups.size(); i++) {
            Group group = contactGroups.get(i);
            groupIds.add(group.getGroupTypeId());
        }
        for (int i = 0; i < groupTypeList.size(); i++) {
            GroupType groupType = groupTypeList.get(i);
            if (!groupIds.contains(groupType.getId())) {
                groupTypes.add(groupType);
            }
        }
    }

    /**
     * Collects the server ids of the contact's groups, not their type ids, because removeGroups
     * passes these ids to deleteGroup.
     */
    private void findGroupsToRemove(List<GroupType> groupTypeList) {
        HashSet<String> groupIds = new HashSet<>();
        for (int i = 0; i < groupTypeList.size(); i++) {
            groupIds.add(groupTypeList.get(i)
                    .getId());
        }
        for (int i = 0; i < contactGroups.size(); i++) {
            Group group = contactGroups.get(i);
            if (!groupIds.contains(group.getGroupTypeId())) {
                groupIdsToRemove.add(group.getId());
            }
        }
    }

}
