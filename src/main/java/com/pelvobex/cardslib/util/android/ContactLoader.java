/*
 * Loads the contact list cache-first and offers lookups over address-book event and group types,
 * plus a date comparison for events. load subscribes to CacheStore.getCachedContacts and forwards
 * a non-empty result. Otherwise it subscribes a fallback subscriber to client.loadContacts(),
 * which relays that result or error. The helper methods are linear scans with no shared state.
 */
package com.pelvobex.cardslib.util.android;

import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ContactLoader {

    // Emits the cached contacts, falling back to the API when the cache is empty or fails.
    public static Observable<List<Contact>> load(final SincerelyApiClient client) {
        return Observable.create(new Observable.OnSubscribe<List<Contact>>() {
            @Override
            public void call(final Subscriber<? super List<Contact>> subscriber) {
                // Relays the API outcome to the outer subscriber: onFailure becomes onError, and
                // onSuccess becomes onNext followed by onCompleted. The cache-failure path and the
                // empty-cache path share this one instance, and only one of them runs per
                // subscription.
                final Subscriber<List<Contact>> fallbackSubscriber =
                        new ErrorIgnoringSubscriber<List<Contact>>() {
                            @Override
                            public void onFailure(Throwable error) {
                                subscriber.onError(error);
                            }

                            @Override
                            public void onSuccess(List<Contact> contacts) {
                                subscriber.onNext(contacts);
                                subscriber.onCompleted();
                            }
                        };
                CacheStore.getCachedContacts()
                        .subscribe(new ErrorIgnoringSubscriber<List<Contact>>() {
                            @Override
                            public void onFailure(Throwable error) {
                                client.loadContacts().subscribe(fallbackSubscriber);
                            }

                            @Override
                            public void onSuccess(List<Contact> contacts) {
                                // getCachedContacts emits an empty list rather than null when its
                                // read fails, so an empty list is the cache-miss signal here.
                                if (!contacts.isEmpty()) {
                                    subscriber.onNext(contacts);
                                    subscriber.onCompleted();
                                } else {
                                    client.loadContacts().subscribe(fallbackSubscriber);
                                }
                            }
                        });
            }
        }).compose(ResponseTransformers.<List<Contact>>asyncTransformer());

    }

    /**
     * Returns the first group type whose id equals type ignoring case; for example "family"
     * matches "Family". Returns null when type or the list is null, the list is empty, or nothing
     * matches. Calling equalsIgnoreCase on type means an entry with a null id simply does not
     * match.
     */
    public static GroupType findGroupType(String type, List<GroupType> groupTypeList) {
        if (type == null || groupTypeList == null || groupTypeList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < groupTypeList.size(); i++) {
            GroupType groupType = groupTypeList.get(i);
            if (type.equalsIgnoreCase(groupType.getId())) {
                return groupType;
            }
        }
        return null;
    }

    /**
     * Same lookup for event types, but here the comparison is called on each entry's id, so every
     * id scanned before a match must be non-null.
     */
    public static EventType findEventType(String type, List<EventType> eventTypeList) {
        if (type == null || eventTypeList == null || eventTypeList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < eventTypeList.size(); i++) {
            EventType eventType = eventTypeList.get(i);
            if (eventType.getId().equalsIgnoreCase(type)) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Returns the first event type whose name is Birthday in any letter case, such as "BIRTHDAY".
     * Every name scanned must be non-null.
     */
    public static EventType findBirthdayEventType(List<EventType> eventTypeList) {

        if (eventTypeList == null || eventTypeList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < eventTypeList.size(); i++) {
            EventType eventType = eventTypeList.get(i);
            if (eventType.getName().equalsIgnoreCase("Birthday")) {
                return eventType;
            }
        }
        return null;
    }

    /**
     * Year is not compared: 5 March of two different years gives false, while 5 March and 5 April
     * gives true. Both events must be non-null.
     */
    public static boolean differsByDay(BaseEvent originalEvent, BaseEvent updatedEvent) {

        return (originalEvent.getDay() != updatedEvent.getDay() ||
                originalEvent.getMonthInt() != updatedEvent.getMonthInt());
    }
}
