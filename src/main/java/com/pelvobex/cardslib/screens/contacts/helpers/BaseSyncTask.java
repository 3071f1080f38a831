/*
 * Creates a contact's groups and events on the server through the injected API client, and calls
 * the SyncCompletionListener once every request has finished. sync stores the two lists, sends one
 * createGroup per group type and one createEvent per event, then checks for completion itself.
 * Each request reports back through shared counters: its success action raises groupsSynced or
 * eventsSynced, and its completion or error runs checkComplete. An error also raises
 * requestsFailed.
 */
package com.pelvobex.cardslib.screens.contacts.helpers;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.cardslib.screens.contacts.models.Group;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class BaseSyncTask {

    /**
     * Package-private so it can be filled by the app component in the constructor or set by
     * NetworkInjector.
     */
    SincerelyApiClient api;

    /**
     * Shared by every request. An Rx subscription ends with either completion or error, so each
     * request runs checkComplete once.
     */
    protected final Action0 completeAction;
    protected final Action1<Throwable> errorHandler;

    public interface SyncCompletionListener {
        void onSyncComplete(Contact contact);
    }

    protected SyncCompletionListener listener;
    protected Contact contact;

    protected List<GroupType> groupTypes = new ArrayList<>();
    protected List<BaseEvent> events = new ArrayList<>();

    protected int groupsSynced;
    protected int eventsSynced;
    protected int requestsFailed;

    public BaseSyncTask(Contact contact, SyncCompletionListener listener) {
        SincerelyApp.getInstance()
                .getComponent()
                .inject(this);
        this.listener = listener;
        this.contact = contact;
        // A failed request is counted as finished, so the listener is still called for that sync.
        errorHandler = new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                requestsFailed++;
                checkComplete();
            }
        };
        completeAction = new Action0() {
            @Override
            public void call() {
                checkComplete();
            }
        };
    }

    public void sync(List<GroupType> groupTypes, List<BaseEvent> events) {
        this.groupTypes = groupTypes;
        this.events = events;
        addGroups();
        addEvents();
        // Covers the case with no requests at all: with two empty lists the check is 0 == 0, and
        // the listener is called at once.
        checkComplete();
    }

    protected void addGroups() {
        for (int i = 0; i < groupTypes.size(); i++) {
            String groupTypeId = groupTypes.get(i)
                    .getId();
            Action1<Group> action = new Action1<Group>() {
                @Override
                public void call(Group group) {
                    groupsSynced++;
                }
            };
            // The success action only counts. The completion check happens afterwards, in
            // completeAction.
            api.createGroup(groupTypeId, contact.getId())
                    .subscribe(action, errorHandler, completeAction);
        }
    }

    protected void addEvents() {
        for (int i = 0; i < events.size(); i++) {
            BaseEvent event = events.get(i);
            Action1<Event> action = new Action1<Event>() {
                @Override
                public void call(Event createdEvent) {
                    eventsSynced++;
                }
            };
            api.createEvent(event, contact.getId())
                    .subscribe(action, errorHandler, completeAction);
        }
    }

    /**
     * Example: 2 group types and 1 event need 3 finished requests, successful or failed. The
     * counters are reset before the listener is notified.
     */
    protected void checkComplete() {
        if (groupsSynced + eventsSynced + requestsFailed == groupTypes.size() + events.size()) {
            eventsSynced = 0;
            groupsSynced = 0;
            requestsFailed = 0;
            // The lists are dropped after the counters are reset, so sync has to supply new lists
            // before the task is used again.
            events = null;
            groupTypes = null;
            listener.onSyncComplete(contact);
        }
    }

}
