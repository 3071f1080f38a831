/*
 * Keeps app data in a Reservoir disk cache under fixed string keys: product and category lists, a
 * category response, contact countries, events and groups, a contact list, saved ink cards and app
 * models. initializeCache must succeed before the other calls, because every one of them goes
 * through Reservoir. Plain list saves go through saveObjectToCache as fire-and-forget writes on
 * the io scheduler. Reads are cold Observables that read on io and deliver on the Android main
 * thread. Card and contact edits are read-modify-write chains: they flatMap over getSavedCards or
 * getContacts, change the emitted list and write the whole list back under the same key.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.PostagramProduct;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.network.model.response.CategoryListResponse;
import com.pelvobex.lib.util.device.CameraUtil;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CacheUtil {

    /**
     * Size passed to Reservoir.init: 2 * 1024000 = 2,048,000 bytes, slightly under 2 MiB
     * (2,097,152).
     */
    private static final int CACHE_SIZE_BYTES = 2 * 1024000;

    /**
     * Each key below names one Reservoir entry; renaming a key leaves data already cached under
     * the old name unreachable.
     */
    private static final String CONTACTS_LIST_CACHE_NAME = "contacts_list_file";

    private static final String PRODUCT_LIST_CACHE_NAME = "product_list_file";
    private static final String POSTAGRAM_PRODUCT_LIST_CACHE_NAME = "postagram_product_list_file";
    private static final String CATEGORY_LIST_CACHE_NAME = "category_list_file";
    private static final String CATEGORY_RESPONSE_CACHE_NAME = "category_response_file";
    private static final String SINCERELY_APPS_LIST_CACHE_NAME = "sincerely_apps_list_file";

    private static final String CONTACT_COUNTRIES_CACHE_NAME = "contacts_countries_list";
    private static final String CONTACT_EVENTS_CACHE_NAME = "contacts_event_list_file";
    private static final String CONTACT_GROUPS_CACHE_NAME = "contacts_group_list_file";


    private static final String KEY_CARDS = "key_cards";
    /**
     * Cap on the saved-cards list: once the list holds this many, saveCard evicts the last card
     * before inserting, so a save ends with 40 cards.
     */
    private static final int MAX_SAVED_CARDS = 40;
    /**
     * One static single-thread executor, so card saves subscribed onto it run strictly one after
     * another instead of interleaving their reads and writes.
     */
    private static final Scheduler CARD_SAVE_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());


    /**
     * Assigned on an instance by CacheUtil_MembersInjector; it is package-visible rather than
     * private so that injector can set it directly.
     */
    @Inject Bus sBus;


    /**
     * Writes one object under a key off the calling thread and returns at once. The emitted
     * Boolean is never observed because subscribe() is given no subscriber, so callers cannot
     * learn whether the write failed; only the debug log records a failure.
     */
    private static void saveObjectToCache(final Object objectToBeSaved, final String keyToSave) {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Boolean success = false;

                try {
                    Reservoir.put(keyToSave, objectToBeSaved);
                    success = true;
                } catch (Exception e) {
                    LogUtil.logDebug(CacheUtil.class, "Failed saving object with key: " + keyToSave + "\n" + e);
                }

                subscriber.onNext(success);
                subscriber.onCompleted();
            }
        });

        // Observable.create is lazy, so without subscribe() nothing would run; subscribeOn(io)
        // moves the blocking Reservoir.put off the caller's thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Must run once, with a Context, before any other method here. When Reservoir.init fails it
     * logs and returns false instead of throwing, so callers have to check the result.
     */
    public static boolean initializeCache(Context context) {
        try {
            Reservoir.init(context, CACHE_SIZE_BYTES);
            LogUtil.logDebug(context.getClass(), "Done initializing Cache for the size of " + CACHE_SIZE_BYTES);

            return true;
        } catch (Exception e) {
            LogUtil.logDebug(context.getClass(), "Fail initializing Cache\n" + e);
            return false;
        }
    }


    public static void savePostagramProducts(List<PostagramProduct> products) {
        saveObjectToCache(products, POSTAGRAM_PRODUCT_LIST_CACHE_NAME);
    }

    /**
     * Synchronous check on the calling thread; an IOException is printed and reported as false, so
     * false means the entry is either absent or unreadable.
     */
    public static boolean containsPostagramProducts() {
        boolean contains = false;
        try {
            contains = Reservoir.contains(POSTAGRAM_PRODUCT_LIST_CACHE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contains;
    }

    /**
     * Synchronous read on the caller's thread, unlike the Observable getters. Returns null when an
     * IOException occurs; other exceptions from Reservoir.get are not caught here.
     */
    public static List<PostagramProduct> getPostagramProducts() {
        // The anonymous TypeToken subclass keeps the generic element type PostagramProduct, which
        // List.class alone would lose to erasure, so Reservoir can rebuild the right element
        // class.
        Type mProductListType = new TypeToken<List<PostagramProduct>>(){ }.getType();
        List<PostagramProduct> postagramProducts = null;
        try {
            postagramProducts = Reservoir.get(POSTAGRAM_PRODUCT_LIST_CACHE_NAME, mProductListType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return postagramProducts;
    }




    public static void saveListOfProducts(List<Product> listToBeSaved) {
        saveObjectToCache(listToBeSaved, PRODUCT_LIST_CACHE_NAME);
    }


    /**
     * Same contains pattern as containsPostagramProducts: false on either absence or an
     * IOException.
     */
    public static boolean hasContactCountries() {
        boolean contains = false;
        try {
            contains = Reservoir.contains(CONTACT_COUNTRIES_CACHE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contains;
    }

    public static void saveContactCountries(List<Country> groups) {
        saveObjectToCache(groups, CONTACT_COUNTRIES_CACHE_NAME);
    }

    /**
     * Cold Observable: the read happens on the io scheduler only when subscribed. The result,
     * which is null if Reservoir.get threw, is delivered on the main thread.
     */
    public static Observable<List<Country>> getListOfContactCountries() {
        Observable<List<Country>> observable = Observable.create(new Observable.OnSubscribe<List<Country>>() {
            @Override
            public void call(Subscriber<? super List<Country>> subscriber) {
                Type groupListType = new TypeToken<List<Country>>(){ }.getType();
                List<Country> eventList = null;

                try {
                    eventList = Reservoir.get(CONTACT_COUNTRIES_CACHE_NAME, groupListType);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key: " + CONTACT_COUNTRIES_CACHE_NAME + "\n", e);
                }

                // Emits even after a failed read, so subscribers receive null in that case; this
                // getter, like the events and groups getters, emits without checking
                // isUnsubscribed.
                subscriber.onNext(eventList);
                subscriber.onCompleted();
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    public static boolean hasContactEvents() {
        boolean contains = false;
        try {
            contains = Reservoir.contains(CONTACT_EVENTS_CACHE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contains;
    }

    public static void saveContactEvents(List<EventType> groups) {
        saveObjectToCache(groups, CONTACT_EVENTS_CACHE_NAME);
    }

    /**
     * Same read pattern as getListOfContactCountries, under the events key with EventType
     * elements.
     */
    public static Observable<List<EventType>> getListOfContactEvents() {
        Observable<List<EventType>> observable = Observable.create(new Observable.OnSubscribe<List<EventType>>() {
            @Override
            public void call(Subscriber<? super List<EventType>> subscriber) {
                Type groupListType = new TypeToken<List<EventType>>(){ }.getType();
                List<EventType> eventList = null;

                try {
                    eventList = Reservoir.get(CONTACT_EVENTS_CACHE_NAME, groupListType);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key: " + CONTACT_EVENTS_CACHE_NAME + "\n", e);
                }

                subscriber.onNext(eventList);
                subscriber.onCompleted();
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    public static boolean hasContactGroups() {
        boolean contains = false;
        try {
            contains = Reservoir.contains(CONTACT_GROUPS_CACHE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contains;
    }

    public static void saveContactGroups(List<GroupType> groups) {
        saveObjectToCache(groups, CONTACT_GROUPS_CACHE_NAME);
    }

    /**
     * Same read pattern again, under the groups key with GroupType elements.
     */
    public static Observable<List<GroupType>> getListOfContactGroups() {
        Observable<List<GroupType>> observable = Observable.create(new Observable.OnSubscribe<List<GroupType>>() {
            @Override
            public void call(Subscriber<? super List<GroupType>> subscriber) {
                Type groupListType = new TypeToken<List<GroupType>>(){ }.getType();
                List<GroupType> groupList = null;

                try {
                    groupList = Reservoir.get(CONTACT_GROUPS_CACHE_NAME, groupListType);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key: " + CONTACT_GROUPS_CACHE_NAME + "\n", e);
                }

                subscriber.onNext(groupList);
                subscriber.onCompleted();
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }




    /**
     * Fire-and-forget write of the bare category list; saveCategoriesResponse keeps the full
     * response separately under its own key.
     */
    public static void saveListOfCategories(List<Category> listToBeSaved) {
        saveObjectToCache(listToBeSaved, CATEGORY_LIST_CACHE_NAME);
    }

    public static void saveCategoriesResponse(CategoryListResponse categoryListResponse) {
        saveObjectToCache(categoryListResponse, CATEGORY_RESPONSE_CACHE_NAME);
    }


    /**
     * Reads the product list on io and delivers it on the main thread; emits null when the read
     * fails.
     */
    public static Observable<List<Product>> getListOfProducts() {
        Observable<List<Product>> observable = Observable.create(new Observable.OnSubscribe<List<Product>>() {
            @Override
            public void call(Subscriber<? super List<Product>> subscriber) {
                Type mProductListType = new TypeToken<List<Product>>(){ }.getType();
                List<Product> mProductList = null;

                try {
                    mProductList = Reservoir.get(PRODUCT_LIST_CACHE_NAME, mProductListType);
                    LogUtil.logDebug(CacheUtil.class, "Done loading object with key: " + PRODUCT_LIST_CACHE_NAME);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key: " + PRODUCT_LIST_CACHE_NAME + "\n", e);
                }

                // Skips both onNext and onCompleted once the subscriber has unsubscribed, so a
                // screen that left while the disk read ran gets no callback.
                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(mProductList);
                    subscriber.onCompleted();
                }
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    public static boolean containsProducts() {
        boolean contains = false;
        try {
            contains = Reservoir.contains(PRODUCT_LIST_CACHE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contains;
    }

    public static boolean containsCategoryResponse() {
        boolean contains = false;
        try {
            contains = Reservoir.contains(CATEGORY_RESPONSE_CACHE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contains;
    }

    /**
     * Same pattern as getListOfProducts, under the category list key.
     */
    public static Observable<List<Category>> getListOfCategories() {
        Observable<List<Category>> observable = Observable.create(new Observable.OnSubscribe<List<Category>>() {
            @Override
            public void call(Subscriber<? super List<Category>> subscriber) {
                Type mCategoryListType = new TypeToken<List<Category>>(){ }.getType();
                List<Category> mCategoryList = null;
                try {
                    mCategoryList = Reservoir.get(CATEGORY_LIST_CACHE_NAME, mCategoryListType);
                    LogUtil.logDebug(CacheUtil.class, "Done loading object with key: " + CATEGORY_LIST_CACHE_NAME);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key: " + CATEGORY_LIST_CACHE_NAME + "\n", e);
                }

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(mCategoryList);
                    subscriber.onCompleted();
                }
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    public static Observable<CategoryListResponse> getCategoriesResponse() {
        Observable<CategoryListResponse> observable = Observable.create(new Observable.OnSubscribe<CategoryListResponse>() {
            @Override
            public void call(Subscriber<? super CategoryListResponse> subscriber) {
                // A TypeToken on a non-generic class yields the same Type that
                // CategoryListResponse.class would.
                Type mCategoryResponseType = new TypeToken<CategoryListResponse>(){ }.getType();
                CategoryListResponse mCategoryResponse = null;
                try {
                    mCategoryResponse = Reservoir.get(CATEGORY_RESPONSE_CACHE_NAME, mCategoryResponseType);
                    LogUtil.logDebug(CacheUtil.class, "Done loading object with key: " + CATEGORY_RESPONSE_CACHE_NAME);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key: " + CATEGORY_RESPONSE_CACHE_NAME + "\n", e);
                }

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(mCategoryResponse);
                    subscriber.onCompleted();
                }
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }


    /**
     * Reads the current list, moves this card to the front and writes the list back. Saves run
     * one at a time on a single background thread, so each starts from the list the previous
     * save wrote.
     */
    public static void saveCard(final InkCard inkCard) {
        // Runs on CARD_SAVE_SCHEDULER with the mutable list from getSavedCards. It edits that list
        // in place, writes it back and re-emits it.
        Func1<List<InkCard>, Observable<List<InkCard>>> addCardToList = new Func1<List<InkCard>, Observable<List<InkCard>>>() {
            @Override
            public Observable<List<InkCard>> call(List<InkCard> cards) {

                // Removing an equal card first (by InkCard.equals) turns a re-save into a move to
                // the front and keeps duplicates out. For example, with 40 stored cards, re-saving
                // one of them drops the list to 39, skips eviction and ends at 40. Saving a new
                // card finds 40, evicts the last one and also ends at 40.
                cards.remove(inkCard);

                int cardsSize = cards.size();
                if (cardsSize >= MAX_SAVED_CARDS) {
                    // This local shadows the inkCard parameter only inside this block and holds
                    // the evicted last element, whose delete() is called as it leaves the list.
                    // After the block, inkCard again means the card being saved.
                    InkCard inkCard = cards.remove(cardsSize - 1);
                    inkCard.delete();
                }

                // Stamps the save date before insertion. getSavedCards sorts by InkCard's reversed
                // natural order, so that ordering, not insertion position alone, decides where the
                // card appears on the next read.
                inkCard.setDateSaved(new Date());
                cards.add(0, inkCard);

                // A failed put is only logged, and the edited list is still emitted.
                try {
                    Reservoir.put(KEY_CARDS, cards);
                    LogUtil.logDebug(CacheUtil.class, "Saved cards.");
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed to save card.", e);
                }

                return Observable.just(cards);
            }
        };

        // The chain is subscribed here with no callback, so saveCard returns before the save
        // happens and reports nothing back to its caller.
        getSavedCards()
                .flatMap(addCardToList)
                .subscribeOn(CARD_SAVE_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Cold Observable that reads the stored cards and emits them sorted by InkCard's reversed
     * natural order. saveCard picks the thread for this read through its own subscribeOn.
     */
    public static Observable<List<InkCard>> getSavedCards() {
        Observable<List<InkCard>> observable = Observable.create(new Observable.OnSubscribe<List<InkCard>>() {
            @Override
            public void call(Subscriber<? super List<InkCard>> subscriber) {
                // Starting from a fresh ArrayList means a failed read yields an empty, mutable
                // list instead of null. If Reservoir.get returns null, addAll throws a
                // NullPointerException, which the catch turns into the same empty result. The
                // flatMap steps in saveCard and the delete methods rely on this list being
                // modifiable.
                List<InkCard> inkCards = new ArrayList<>();
                try {
                    Type listOfCardsTypes = new TypeToken<List<InkCard>>(){}.getType();
                    List<InkCard> cardsInCache = Reservoir.get(KEY_CARDS, listOfCardsTypes);
                    inkCards.addAll(cardsInCache);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Could not get list of cards.", e);
                }

                // Collections.reverseOrder() relies on InkCard's own compareTo, so once the list
                // holds two or more cards, InkCard must be Comparable or sort throws
                // ClassCastException.
                Collections.sort(inkCards, Collections.reverseOrder());

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(inkCards);
                    subscriber.onCompleted();
                }
            }
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }

    /**
     * Drops the whole cards entry in the background; the Boolean result reaches no one, because
     * subscribe() has no subscriber.
     */
    public static void deleteSavedCards() {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Boolean isDeleted = false;
                try {
                    Reservoir.delete(KEY_CARDS);
                    isDeleted = true;
                    LogUtil.logDebug(CacheUtil.class, "Cards deleted.");
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "FAILED to delete cards.", e);
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(isDeleted);
                    subscriber.onCompleted();
                }
            }
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Returns a cold Observable, so nothing is deleted until the caller subscribes. On
     * subscription it reads the cards, calls delete() on the given card even if it is not in the
     * list, removes it by equals, writes the list back and emits the remaining cards on the main
     * thread.
     */
    public static Observable<List<InkCard>> deleteSavedCard(final InkCard inkCardToDelete) {
        return getSavedCards()
                .flatMap(new Func1<List<InkCard>, Observable<List<InkCard>>>() {
                    @Override
                    public Observable<List<InkCard>> call(List<InkCard> inkCards) {
                        inkCardToDelete.delete();
                        boolean cardWasDeleted = inkCards.remove(inkCardToDelete);
                        LogUtil.logDebug(CacheUtil.class, "Card was deleted? " + cardWasDeleted);
                        try {
                            Reservoir.put(KEY_CARDS, inkCards);
                        } catch (Exception e) {
                            LogUtil.logError(CameraUtil.class, "Failed deleting saved card", e);
                        }

                        return Observable.just(inkCards);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same read-remove-write sequence as deleteSavedCard for a batch, with a single put after all
     * removals and nothing done until subscription. For each card, List.remove drops only the
     * first equal element.
     */
    public static Observable<List<InkCard>> deleteSavedCards(final List<InkCard> inkCardsToDelete) {
        return getSavedCards()
                .flatMap(new Func1<List<InkCard>, Observable<List<InkCard>>>() {
                    @Override
                    public Observable<List<InkCard>> call(List<InkCard> inkCards) {
                        for (InkCard inkCard : inkCardsToDelete) {
                            inkCard.delete();
                            inkCards.remove(inkCard);
                        }

                        try {
                            Reservoir.put(KEY_CARDS, inkCards);
                        } catch (Exception e) {
                            LogUtil.logError(CameraUtil.class, "Failed deleting saved card", e);
                        }

                        return Observable.just(inkCards);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Writes the whole list synchronously on the calling thread, unlike the other savers, so
     * calling it from the main thread blocks on disk I/O. The list is stored in the order given,
     * while saveContact's binary search expects name order.
     */
    public static void saveContacts(List<Contact> contacts) {
        try {
            Reservoir.put(CONTACTS_LIST_CACHE_NAME, contacts);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the stored contacts, or an empty mutable list when the read fails or returns null;
     * reads on io and delivers on the main thread.
     */
    public static Observable<List<Contact>> getContacts() {
        Observable<List<Contact>> observable = Observable.create(new Observable.OnSubscribe<List<Contact>>() {
            @Override
            public void call(Subscriber<? super List<Contact>> subscriber) {
                List<Contact> contacts = new ArrayList<>();

                Type type = new TypeToken<List<Contact>>(){ }.getType();
                try {
                    List<Contact> c = Reservoir.get(CONTACTS_LIST_CACHE_NAME, type);
                    contacts.addAll(c);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class,  "Failed getting Contacts", e);
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(contacts);
                    subscriber.onCompleted();
                }
            }
        });

        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inserts or replaces one contact in the cached list, keeping it in name order, then calls the
     * callback. The callback runs on the io thread inside flatMap, not on the main thread, and
     * only after a successful put.
     */
    public static void saveContact(final Contact contact, final SingleActionCallback singleActionCallback) {
        Func1<List<Contact>, Observable<List<Contact>>> addContactToList = new Func1<List<Contact>, Observable<List<Contact>>>() {
            @Override
            public Observable<List<Contact>> call(List<Contact> contacts) {

                // Removing an equal contact first makes a re-save replace the old entry rather
                // than add a second copy.
                contacts.remove(contact);

                Comparator<Contact> comparator = new Comparator<Contact>() {
                    @Override
                    public int compare(Contact u1, Contact u2) {
                        return u1.getName().compareTo(u2.getName());
                    }
                };
                // The binary search assumes the list is already in ascending name order. A miss
                // returns -(insertion point) - 1, so -pos - 1 recovers the slot. For names [Ann,
                // Cal] and a new contact Bob, pos is -2, and the contact goes in at index 1,
                // giving [Ann, Bob, Cal]. A hit inserts at pos, just before the entry with the
                // same name.
                int pos = Collections.binarySearch(contacts, contact, comparator);
                if (pos < 0) {
                    contacts.add(-pos - 1, contact);
                } else {
                    contacts.add(pos, contact);
                }

                try {
                    Reservoir.put(CONTACTS_LIST_CACHE_NAME, contacts);
                    LogUtil.logDebug(CacheUtil.class, "Saved contact.");
                    singleActionCallback.onAction();
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed to save contact.", e);
                }

                return Observable.just(contacts);
            }
        };

        getContacts()
                .flatMap(addContactToList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Deletes the contacts entry on io. success starts true and turns false only when delete
     * throws; the result is emitted to no subscriber.
     */
    public static void clearContacts() {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean success = true;
                try {
                    Reservoir.delete(CONTACTS_LIST_CACHE_NAME);
                    LogUtil.logDebug("addressBook","success = " + success );
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }

                subscriber.onNext(success);
                subscriber.onCompleted();
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Convenience overload whose onNext only logs.
     */
    public static void deleteContact(Contact contactToDelete) {
        CacheUtil.deleteContact(contactToDelete, new Action1<List<Contact>>() {
            @Override
            public void call(List<Contact> contacts) {
                LogUtil.logDebug(CacheUtil.class, "Deleted contact.");
            }
        });
    }

    /**
     * Reads the contacts, removes the given contact by equals, writes the list back and passes the
     * remaining list to onNext on the main thread. A contact not in the list leaves it unchanged,
     * but the list is still rewritten.
     */
    public static void deleteContact(final Contact contact, Action1<List<Contact>> onNext) {
        Func1<List<Contact>, Observable<List<Contact>>> addContactToList = new Func1<List<Contact>, Observable<List<Contact>>>() {
            @Override
            public Observable<List<Contact>> call(List<Contact> contacts) {

                contacts.remove(contact);

                try {
                    Reservoir.put(CONTACTS_LIST_CACHE_NAME, contacts);
                    LogUtil.logDebug(CacheUtil.class, "Deleted contact.");
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed to delete contact.", e);
                }

                return Observable.just(contacts);
            }
        };

        getContacts()
                .flatMap(addContactToList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }



    /**
     * Event type with no data; its class alone identifies the event.
     */
    public static final class OnSavedContactEvent {}
    /**
     * Wraps a card list for delivery as an event; the getter returns the same list reference it
     * was given, not a copy.
     */
    public static final class OnSavedCardsUpdatedEvent {
        private final List<InkCard> inkCards;

        public OnSavedCardsUpdatedEvent(List<InkCard> inkCards) {
            this.inkCards = inkCards;
        }

        public List<InkCard> getInkCards() {
            return inkCards;
        }
    }

    public static void saveListOfSincerelyApps(List<SincerelyAppModel> listToBeSaved) {
        saveObjectToCache(listToBeSaved, SINCERELY_APPS_LIST_CACHE_NAME);
    }

    /**
     * Reads the app models on io and delivers them on the main thread; emits null on failure and
     * skips emission once the subscriber has unsubscribed.
     */
    public static Observable<List<SincerelyAppModel>> getListOfSincerelyApps() {
        Observable<List<SincerelyAppModel>> observable = Observable.create(new Observable.OnSubscribe<List<SincerelyAppModel>>() {
            @Override
            public void call(Subscriber<? super List<SincerelyAppModel>> subscriber) {
                Type mSincerelyAppsListType = new TypeToken<List<SincerelyAppModel>>(){ }.getType();
                List<SincerelyAppModel> mSincerelyAppsList = null;

                try {
                    mSincerelyAppsList = Reservoir.get(SINCERELY_APPS_LIST_CACHE_NAME, mSincerelyAppsListType);
                    LogUtil.logDebug(CacheUtil.class, "Done loading object with key:" + SINCERELY_APPS_LIST_CACHE_NAME);
                } catch (Exception e) {
                    LogUtil.logError(CacheUtil.class, "Failed loading object with key" + SINCERELY_APPS_LIST_CACHE_NAME + "\n", e);
                }

                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(mSincerelyAppsList);
                    subscriber.onCompleted();
                }
            }
        });

        observable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return observable;
    }
}
