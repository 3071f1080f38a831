/*
 * Adds a contact to several group types and attaches several events to it through the injected
 * ApiClient, then calls SyncCallback.onSynced once every request has ended. sync stores the two
 * lists and starts one request per item. Each success bumps groupsDone or eventsDone and each
 * error bumps failed. Completion and error both run checkComplete, which compares the sum of these
 * shared counters with the two list sizes.
 */
package com.pelvobex.lib.screens.contacts.c;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.screens.contacts.models.Group;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Base class for adding new groups AND adding new events.
 * The SyncCallback is attached in this class for when the events and groups are done adding.
 */
public class BaseContactSync {
    protected SyncCallback callback;
    /**
     * Success counts for group and event requests, plus the count of failed requests of either
     * kind. Their sum is compared with the request total.
     */
    protected int groupsDone;
    protected int eventsDone;
    protected int failed;

    @Inject
    ApiClient service;
    /**
     * Shared by every request. completionAction rechecks completion after each one finishes, while
     * a failed request is counted as failed and also triggers a recheck.
     */
    protected final Action1<Throwable> errorHandler;
    protected final Action0 completionAction;
    protected List<GroupType> groupTypes = new ArrayList<>();
    protected List<BaseEvent> events = new ArrayList<>();
    protected Contact contact;

    public BaseContactSync(Contact contact, SyncCallback callback) {
        // Fills service from the app component, so this must run before sync issues any request.
        GiftsManager.getInstance().getComponent().inject(this);
        this.callback = callback;
        this.contact = contact;
        errorHandler = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                failed++;
                checkComplete();
            }
        };
        completionAction = new Action0() {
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
        // With two empty lists the sum 0 equals the total 0, so the callback fires without any
        // request being made.
        checkComplete();
    }

    protected void addGroups() {
        for (int i = 0; i < groupTypes.size(); i++) {
            final String groupTypeId = groupTypes.get(i).getId();
            Action1<Group> onComplete = new Action1<Group>() {
                @Override
                public void call(Group group) {
                    onGroup(group);
                }

                public void onGroup(Group group) {
                    groupsDone++;
                }
            };
            // Every request shares errorHandler and completionAction, so all results land in the
            // same counters.
            service.addGroup(groupTypeId, contact.getId())
                   .subscribe(onComplete, errorHandler, completionAction);
        }
    }

    protected void addEvents() {
        for (int i = 0; i < events.size(); i++) {
            final BaseEvent baseEvent = events.get(i);
            Action1<Event> onComplete = new Action1<Event>() {
                @Override
                public void call(Event e) {
                    onEvent(e);
                }

                public void onEvent(Event e) {
                    eventsDone++;
                }
            };
            service.addEvent(baseEvent, contact.getId()).subscribe(onComplete, errorHandler, completionAction);
        }
    }

    protected void checkComplete() {
        // With 2 group types and 1 event the total is 3; for example, 2 added groups plus 1 failed
        // event reach it. The counters and lists are cleared before the callback.
        if (groupsDone + eventsDone + failed == groupTypes.size() + events.size()) {
            eventsDone = 0;
            groupsDone = 0;
            failed = 0;
            events = null;
            groupTypes = null;
            callback.onSynced(contact);
        }
    }

    public interface SyncCallback {
        void onSynced(Contact contact);
    }
}
