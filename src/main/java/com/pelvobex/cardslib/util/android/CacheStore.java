/*
 * Stores app data lists and responses in the Reservoir disk cache under fixed string keys, and
 * reads them back either directly or as Observables. Most writes go through saveToCache, which
 * wraps Reservoir.put in an Observable composed with ResponseTransformers.asyncTransformer and
 * subscribes to it at once, so callers get no result. The read Observables call Reservoir.get only
 * when subscribed, and each emits one value and then completes. They skip that emission if the
 * subscriber has already unsubscribed. initCache has to succeed before any of this, because
 * Reservoir must be initialized before use.
 */
package com.pelvobex.cardslib.util.android;

import android.content.Context;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.cardslib.model.SincerelyAppModel;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.network.responses.misc.CategoryListResponse;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.contacts.models.Country;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.giftslib.api.model.GiftDataResponse;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CacheStore {

    /**
     * Event bus assigned from outside by CacheInjector.inject; it is package-private so that the
     * injector, which sits in the same package, can write it.
     */
    Bus sharedBus;


    /**
     * Writes o under key without returning a result: the Observable emits true or false and
     * completes, and the bare subscribe() starts it and drops the value. A failed put is only
     * logged, so callers cannot tell whether the save happened.
     */
    protected static void saveToCache(
            final Object o,
            final String key) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean success = false;
                try {
                    Reservoir.put(key, o);
                    success = true;
                } catch (Exception e) {
                    CrashLogger.logDebug(CacheStore.class, "Failed saving object with key: "
                            + key + "\n" + e);
                }
                // Failure is reported as false rather than through onError, so this step never
                // sends an error to the bare subscribe().
                subscriber.onNext(success);
                subscriber.onCompleted();
            }
        })
                .compose(ResponseTransformers.<Boolean> asyncTransformer())
                .subscribe();
    }

    /**
     * Initializes Reservoir with a limit of 2048000 bytes (2000 KiB, about 1.95 MiB) and reports
     * whether that worked. A failure is logged and returns false instead of throwing. The get,
     * put, contains and delete calls in this class depend on this having succeeded.
     */
    public static boolean initCache(Context ctx) {
        try {
            Reservoir.init(ctx, 2048000);
            CrashLogger
                    .logDebug(ctx.getClass(), "Done initializing Cache for the size of" + " "
                            + 2048000);
            return true;
        } catch (Exception e) {
            CrashLogger.logDebug(ctx.getClass(), "Fail initializing Cache" + "\n" + e);
        }
        return false;
    }

    public static void cacheProducts(List<Product> productList) {
        saveToCache(productList, "product_list_file");
    }

    public static void cacheCountries(List<Country> countryList) {
        saveToCache(countryList, "contacts_countries_list");
    }

    /**
     * Reads synchronously on the calling thread. Any read exception is logged and becomes an empty
     * list, so a failed read never gives the caller null.
     */
    public static List<Country> getCachedCountries() {
        // The anonymous TypeToken subclass captures the generic List<Country> type, so Gson
        // deserializes the elements as Country instead of generic maps.
        Type type = new TypeToken<List<Country>>() {
        }.getType();
        List<Country> response;
        try {
            response = Reservoir.get("contacts_countries_list", type);
        } catch (Exception e) {
            CrashLogger.logError(CacheStore.class, "Failed loading object with key: "
                    + "contacts_countries_list" + "\n", e);
            response = new ArrayList<Country>();
        }
        return response;
    }

    /**
     * Unlike getCachedCountries, this swallows any read exception without logging and returns
     * null, so callers must null-check the result.
     */
    public static List<EventType> getCachedEventTypes() {
        Type type = new TypeToken<List<EventType>>() {
        }.getType();
        List<EventType> eventTypeList = null;
        try {
            eventTypeList = Reservoir.get("contacts_event_list_file", type);
        } catch (Exception e) {
        }
        return eventTypeList;
    }

    /**
     * Same contract as getCachedEventTypes: null on any read failure, with no logging.
     */
    public static List<GroupType> getCachedGroupTypes() {
        Type type = new TypeToken<List<GroupType>>() {
        }.getType();
        List<GroupType> groupTypeList = null;
        try {
            groupTypeList = Reservoir.get("contacts_group_list_file", type);
        } catch (Exception e) {
        }
        return groupTypeList;
    }

    public static void cacheEventTypes(List<EventType> eventTypeList) {
        saveToCache(eventTypeList, "contacts_event_list_file");
    }

    public static void cacheGroupTypes(List<GroupType> groupTypeList) {
        saveToCache(groupTypeList, "contacts_group_list_file");
    }

    public static void cacheCategoryResponse(CategoryListResponse response) {
        saveToCache(response, "category_response_file");
    }

    /**
     * Returns a cold Observable, so the read happens on each subscription and not when this method
     * is called. A failed read is logged and emitted as null, so subscribers see onNext(null)
     * rather than onError.
     */
    public static Observable<List<Product>> getCachedProducts() {
        Observable<List<Product>> o = Observable
                .create(new Observable.OnSubscribe<List<Product>>() {
                    @Override
                    public void call(Subscriber<? super List<Product>> subscriber) {
                        Type type = new TypeToken<List<Product>>() {
                        }.getType();
                        List<Product> output = null;
                        try {
                            output = Reservoir.get("product_list_file", type);
                            CrashLogger.logDebug(CacheStore.class,
                                    "Done loading object with key: " + "product_list_file");
                        } catch (Exception e) {
                            CrashLogger.logError(CacheStore.class, "Failed loading object with key: " +
                                    "product_list_file" + "\n", e);
                        }
                        // If the subscriber unsubscribed during the read, onNext and onCompleted
                        // are skipped, so a disposed caller receives nothing.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(output);
                        subscriber.onCompleted();
                    }
                })
                .compose(
                        ResponseTransformers.<List<Product>> asyncTransformer());
        return o;
    }

    /**
     * True if Reservoir holds the product key. An IOException from the check is printed and
     * reported as false, so false means the key is either absent or could not be checked.
     */
    public static boolean hasCachedProducts() {
        try {
            return Reservoir.contains("product_list_file");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as hasCachedProducts, but for the category response key.
     */
    public static boolean hasCachedCategoryResponse() {
        try {
            return Reservoir.contains("category_response_file");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cold Observable that behaves like getCachedProducts: on a failed read it emits null and
     * still completes.
     */
    public static Observable<CategoryListResponse> getCachedCategoryResponse() {
        Observable<CategoryListResponse> o = Observable
                .create(new Observable.OnSubscribe<CategoryListResponse>() {
                    @Override
                    public void call(Subscriber<? super CategoryListResponse> subscriber) {
                        Type type = new TypeToken<CategoryListResponse>() {
                        }.getType();
                        CategoryListResponse output = null;
                        try {
                            output = Reservoir.get("category_response_file", type);
                            CrashLogger.logDebug(CacheStore.class,
                                    "Done loading object with key: " + "category_response_file");
                        } catch (Exception e) {
                            CrashLogger.logError(CacheStore.class, "Failed loading object with key: " +
                                    "category_response_file" + "\n", e);
                        }
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(output);
                        subscriber.onCompleted();
                    }
                })
                .compose(
                        ResponseTransformers.<CategoryListResponse> asyncTransformer());
        return o;
    }

    /**
     * Unlike the other cache methods, this calls Reservoir.put directly on the calling thread
     * instead of going through saveToCache, so it returns only after the write. An IOException is
     * printed and otherwise ignored.
     */
    public static void cacheContacts(List<Contact> contacts) {
        try {
            Reservoir.put("contacts_list_file", contacts);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whenever it emits, the list is non-null: output starts empty and only gains elements when
     * the read succeeds. ContactLoader.load relies on this and treats an empty list as a cache
     * miss.
     */
    public static Observable<List<Contact>> getCachedContacts() {
        Observable<List<Contact>> getContactsList = Observable
                .create(new Observable.OnSubscribe<List<Contact>>() {
                    @Override
                    public void call(Subscriber<? super List<Contact>> subscriber) {
                        List<Contact> output = new ArrayList<Contact>();
                        Type type = new TypeToken<List<Contact>>() {
                        }.getType();
                        try {
                            // If the read throws, or yields null so that addAll(null) throws
                            // NullPointerException, the catch logs it and output stays empty.
                            output.addAll((List<Contact>) Reservoir.get(
                                    "contacts_list_file", type));
                        } catch (Exception e) {
                            CrashLogger.logError(CacheStore.class, "Failed getting Contacts", e);
                        }

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(output);
                        subscriber.onCompleted();
                    }
                })
                .compose(ResponseTransformers.<List<Contact>> asyncTransformer());

        return getContactsList;
    }

    /**
     * Deletes the contacts key through an Observable started by the bare subscribe() below, and
     * the outcome is discarded.
     */
    public static void clearCachedContacts() {
        Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        boolean success = true;
                        try {
                            Reservoir.delete("contacts_list_file");
                            // This line is reached only when delete did not throw, so it always
                            // logs true.
                            CrashLogger.logDebug("addressBook", "success = " + success);
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                        subscriber.onNext(success);
                        subscriber.onCompleted();
                    }
                })
                .compose(ResponseTransformers.<Boolean> asyncTransformer())
                .subscribe();
    }

    public static void cacheSincerelyApps(List<SincerelyAppModel> sincerelyAppsList) {
        saveToCache(sincerelyAppsList, "sincerely_apps_list_file");
    }

    /**
     * Cold Observable over the apps key that behaves like getCachedProducts: a failed read is
     * logged and emitted as null.
     */
    public static Observable<List<SincerelyAppModel>> getCachedSincerelyApps() {
        Observable<List<SincerelyAppModel>> o = Observable
                .create(new Observable.OnSubscribe<List<SincerelyAppModel>>() {
                    @Override
                    public void call(Subscriber<? super List<SincerelyAppModel>> subscriber) {
                        Type type = new TypeToken<List<SincerelyAppModel>>() {
                        }.getType();
                        List<SincerelyAppModel> output = null;
                        try {
                            output = Reservoir.get("sincerely_apps_list_file", type);
                            CrashLogger.logDebug(CacheStore.class,
                                    "Done loading object with key:"
                                            + "sincerely_apps_list_file");
                        } catch (Exception e) {
                            CrashLogger.logError(CacheStore.class, "Failed loading object with key" +
                                    "sincerely_apps_list_file" + "\n", e);
                        }
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(output);
                        subscriber.onCompleted();
                    }
                })
                .compose(
                        ResponseTransformers.<List<SincerelyAppModel>> asyncTransformer());
        return o;
    }

    public static void cacheGiftData(GiftDataResponse giftDataResponse) {
        saveToCache(giftDataResponse, "sincerely_gift_data");
    }
}
