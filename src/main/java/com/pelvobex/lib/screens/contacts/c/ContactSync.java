/*
 * Brings a contact's groups and events in line with a chosen set of group types and events. sync
 * first works out every difference against the groups and events read from the contact at
 * construction. It fills the inherited groupTypes and events lists with what to add, and three
 * lists here with what to remove or update. Only then does it start one server request per entry.
 * Each success bumps its own counter, errors bump failed, and the overridden checkComplete calls
 * SyncCallback.onSynced when the counters add up to the number of entries.
 */
package com.pelvobex.lib.screens.contacts.c;

import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.contacts.models.Event;
import com.pelvobex.lib.screens.contacts.models.Group;
import com.pelvobex.lib.screens.contacts.models.GroupType;
import com.pelvobex.lib.screens.contacts.models.UserEvent;
import com.pelvobex.lib.util.android.EventTypeLookup;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

/**
 * Syncs contact fields with the server and then returns to the caller.
 */

public class ContactSync extends BaseContactSync {
    /**
     * Success counters: groupsAdded counts finished group removals, datesUpdated counts finished
     * updates and eventsRemoved counts finished event removals.
     */
    private int groupsAdded;
    private int datesUpdated;
    private int eventsRemoved;
    private List<String> groupIdsToRemove = new ArrayList<>();
    private List<UserEvent> eventsToUpdate = new ArrayList<>();
    private List<UserEvent> eventsToRemove = new ArrayList<>();
    /**
     * The contact's events and groups as read in the constructor; every collect step compares
     * against these.
     */
    private List<UserEvent> userEvents;
    private List<Group> groups;

    public ContactSync(Contact contact, SyncCallback callback) {
        super(contact, callback);
        userEvents = contact.getEvents();
        this.groups = contact.getGroups();
    }

    @Override
    public void sync(List<GroupType> groupTypes, List<BaseEvent> events) {
        // All collect steps run before any request, so the total checked by checkComplete is fixed
        // before the first result can arrive.
        collectGroupIdsToRemove(groupTypes);
        collectGroupTypesToAdd(groupTypes);
        collectEventsToAdd(events);
        collectEventsToUpdate(events);
        collectEventsToRemove(events);
        removeGroups();
        addGroups();
        addEvents();
        removeEvents();
        updateEvents();

        // Completes right away when no requests were started.
        checkComplete();
    }


    /**
     * Fires the callback once every add, remove and update request has finished, counting failed
     * ones. Counters are not reset here, unlike the base class.
     */
    @Override
    protected void checkComplete() {
        // Six counters are checked against five list sizes. groupsDone pairs with groupTypes,
        // groupsAdded with groupIdsToRemove, eventsDone with events, eventsRemoved with
        // eventsToRemove, datesUpdated with eventsToUpdate, and failed with any of them. A contact
        // in groups of types A and B, given types B and C, yields one removal and one add, so the
        // callback fires once both have finished.
        final int finished = groupsDone + groupsAdded + eventsDone + eventsRemoved + datesUpdated + failed;
        if (finished == groupTypes.size() + groupIdsToRemove.size() + events.size() + eventsToRemove.size() + eventsToUpdate.size()) {
            callback.onSynced(contact);
        }
    }

    private void updateEvents() {
        for (int i = 0; i < eventsToUpdate.size(); i++) {
            // This user event already carries the day and month set during collection, and that
            // object is what gets sent.
            final UserEvent current = eventsToUpdate.get(i);
            Action1<Event> onComplete = new Action1<Event>() {
                @Override
                public void call(Event e) {
                    datesUpdated++;
                }
            };

            service.updateEvent(current, contact.getId())
                   .subscribe(onComplete, errorHandler, completionAction);
        }
    }

    private void removeEvents() {
        for (int i = 0; i < eventsToRemove.size(); i++) {
            final UserEvent current = eventsToRemove.get(i);
            Action1<DefaultResponse> onComplete = new Action1<DefaultResponse>() {
                @Override
                public void call(DefaultResponse defaultResponse) {
                    eventsRemoved++;
                }
            };

            // Removal uses the user event's own id, not its type id.
            service.removeEvent(current.getId(), contact.getId())
                   .subscribe(onComplete, errorHandler, completionAction);
        }
    }

    private void removeGroups() {
        for (int i = 0; i < groupIdsToRemove.size(); i++) {
            final String current = groupIdsToRemove.get(i);
            Action1<DefaultResponse> onComplete = new Action1<DefaultResponse>() {
                @Override
                public void call(DefaultResponse defaultResponse) {
                    // A finished removal is counted in groupsAdded, which checkComplete pairs with
                    // groupIdsToRemove.
                    groupsAdded++;
                }
            };

            service.removeGroup(current, contact.getId()).subscribe(onComplete, errorHandler, completionAction);
        }
    }

    private void collectEventsToRemove(List<BaseEvent> eventTypes) {
        // The wanted type ids go into a set, so each user event is checked with one lookup.
        final HashSet<String> eventTypeIds = new HashSet<>();
        for (int i = 0; i < eventTypes.size(); i++) {
            final BaseEvent eventType = eventTypes.get(i);
            eventTypeIds.add(eventType.getEventTypeId());
        }

        for (int i = 0; i < userEvents.size(); i++) {
            final UserEvent userEvent = userEvents.get(i);
            // User has event that is no longer in the event types, so the event needs to be removed.
            if (!eventTypeIds.contains(userEvent.getEventTypeId())) {
                eventsToRemove.add(userEvent);
            }
        }
    }

    /**
     * Type ids match exactly here, as in the set lookups for adding and removing. A
     * user event that matches more than one event type is listed once per match.
     */
    private void collectEventsToUpdate(List<BaseEvent> eventTypes) {
        for (int i = 0; i < eventTypes.size(); i++) {
            final BaseEvent eventType = eventTypes.get(i);
            for (int j = 0; j < userEvents.size(); j++) {
                final UserEvent userEvent = userEvents.get(j);
                if (eventType.getEventTypeId().equals(userEvent.getEventTypeId())
                    && EventTypeLookup.isDifferentDay(eventType, userEvent)) {
                    // The date is changed on the user event before any request starts, so
                    // updateEvents sends the new values.
                    userEvent.updateDate(eventType.getDay(), eventType.getMonthInt());
                    eventsToUpdate.add(userEvent);
                }
            }
        }
    }

    private void collectEventsToAdd(List<BaseEvent> eventTypes) {
        final HashSet<String> userEventTypeIds = new HashSet<>();
        for (int i = 0; i < userEvents.size(); i++) {
            final UserEvent userEvent = userEvents.get(i);
            userEventTypeIds.add(userEvent.getEventTypeId());
        }

        // Only event types the contact has no event of are added. Given types "birthday" and
        // "anniversary" and a contact with a birthday, just the anniversary goes to events.
        for (int i = 0; i < eventTypes.size(); i++) {
            final BaseEvent eventType = eventTypes.get(i);
            if (!userEventTypeIds.contains(eventType.getEventTypeId())) {
                events.add(eventType);
            }
        }
    }

    private void collectGroupTypesToAdd(List<GroupType> groupTypes) {
        HashSet<String> groupTypeIds = new HashSet<>();
        for (int i = 0; i < groups.size(); i++) {
            final Group group = groups.get(i);
            groupTypeIds.add(group.getGroupTypeId());
        }

        // Only want to add groups that don't yet exist for the contact
        for (int i = 0; i < groupTypes.size(); i++) {
            final GroupType groupType = groupTypes.get(i);
            if (!groupTypeIds.contains(groupType.getId())) {
                // Appends to the inherited groupTypes list, not to the parameter, so addGroups
                // only sees the new types.
                this.groupTypes.add(groupType);
            }
        }
    }

    private void collectGroupIdsToRemove(List<GroupType> groupTypes) {
        HashSet<String> groupTypeIds = new HashSet<>();
        for (int i = 0; i < groupTypes.size(); i++) {
            final GroupType groupType = groupTypes.get(i);
            groupTypeIds.add(groupType.getId());
        }

        // Groups of the contact whose type is not in the given group types get removed.
        for (int i = 0; i < groups.size(); i++) {
            final Group group = groups.get(i);
            // The match is made on the group's type id, but the group is removed by its own id.
            if (!groupTypeIds.contains(group.getGroupTypeId())) {
                groupIdsToRemove.add(group.getId());
            }
        }
    }
}
