/*
 * Stores contact-related lists in the Reservoir disk cache, each under a fixed string key;
 * initCache must succeed before any load or save. Most saves go through putObject, which writes on
 * the io scheduler and only logs failures; saveContacts writes on the caller's thread instead.
 * Country, state, event-type and group-type loads run synchronously and return null when the key
 * is missing or unreadable. Contacts and app models load through Observables that read on the io
 * scheduler and deliver on the main thread.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.lib.model.StateResponse;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.screens.contacts.models.Country;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ReservoirCache {
	
	/**
	 * Package-private, so CacheClientHolder in the same package can assign it.
	 */
	Bus client;

	/**
	 * Put a key value pair into the reservoir cache, asynchronously.
	 */
	protected static void putObject(final Object value, final String key)
	{
		// The trailing subscribe() starts the write at once; without it the Observable would stay
		// cold and nothing would be stored. The emitted Boolean never reaches the caller.
		Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				emit((rx.Subscriber) o);
			}

			public void emit(rx.Subscriber<? super Boolean> observer) {
				Boolean result = false;
				try
				{
					// Catching every Exception turns a failed write into an emitted false rather
					// than an onError, which the empty subscribe() has no handler for.
					Reservoir.put(key, value);
					result = true;
				}
				catch (Exception e)
				{
					Logger.logDebug(ReservoirCache.class, "Failed saving object with key: "+key+"\n"+e);
				}
				
				observer.onNext(result);
				observer.onCompleted();
			}
		})
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe();
	}
	/**
	 * Initializes cache
	 */
	public static boolean initCache(Context context)
	{
		boolean result = false;
		try
		{
			// 2 * 1000 * 1024 = 2,048,000 bytes, a little under 2 MiB (2,097,152).
			long size = 2 * 1000 * 1024;
			Reservoir.init(context, size);
			Logger.logDebug(context.getClass(), "Done initializing Cache for the size of "+size);
			result = true;
		}
		catch (Exception e)
		{
			// The failure is only logged; the caller learns of it through the returned false.
			Logger.logDebug(context.getClass(), "Fail initializing Cache\n"+e);
		}
		return result;
	}
	
	public static void saveCountries(List<Country> countries)
	{
		putObject(countries, "contacts_countries_list");
	}
	
	public static List<Country> loadCountries()
	{
		// The anonymous TypeToken subclass keeps the generic List<Country> type, so Gson can
		// rebuild Country objects instead of plain maps.
		Type type = new TypeToken<List<Country>>() {}.getType();
		List<Country> result = null;
		try
		{
			result = Reservoir.get("contacts_countries_list", type);
		}
		catch (Exception e)
		{
			// A missing key or a parse failure is logged and gives null, so callers must handle
			// null.
			Logger.logError(ReservoirCache.class, "Failed loading object with key: "+"contacts_countries_list\n", e);
		}
		return result;
	}
	
	public static void saveStates(List<StateResponse.State> states)
	{
		putObject(states, "contacts_states_list");
	}
	
	public static List<StateResponse.State> loadStates()
	{
		Type type = new TypeToken<List<StateResponse.State>>() {}.getType();
		List<StateResponse.State> result = null;
		try
		{
			result = Reservoir.get("contacts_states_list", type);
		}
		catch (Exception e)
		{
			Logger.logError(ReservoirCache.class, "Failed loading object with key: "+"contacts_states_list\n", e);
		}
		return result;
	}
	
	public static List<EventType> loadEventTypes()
	{
		List<EventType> list = null;
		Type type = new TypeToken<List<EventType>>(){}.getType();
		try
		{
			// The key must match saveEventTypes; any failure is swallowed silently and gives null.
			list = Reservoir.get("contacts_event_list_file", type);
		}
		catch (Exception e)
		{
			// Nothing cached yet, return null
		}
		return list;
	}
	
	public static List<GroupType> loadGroupTypes()
	{
		List<GroupType> list = null;
		Type type = new TypeToken<List<GroupType>>(){}.getType();
		try
		{
			list = Reservoir.get("contacts_group_list_file", type);
		}
		catch (Exception e)
		{
			// Nothing cached yet, return null
		}
		return list;
	}
	
	/**
	 * Save event types to disk
	 */
	public static void saveEventTypes (List<EventType> localLangEvent)
	{
		ReservoirCache.putObject(localLangEvent, "contacts_event_list_file");	
	}
	
	/**
	 * Save group types to disk
	 */
	public static void saveGroupTypes (List<GroupType> localLangGroup)
	{
		ReservoirCache.putObject(localLangGroup, "contacts_group_list_file");	
	}
	
	public static void saveContacts(List<Contact> contactList)
	{
		try {
			// Runs on the calling thread, unlike the other saves, and only IOException is caught.
			Reservoir.put("contacts_list_file", contactList);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static Observable<List<Contact>> loadContacts()
	{
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				emit((rx.Subscriber) o);
			}

			public void emit(rx.Subscriber<? super List<Contact>> observer) {
				// Prepare an empty list as a fallback
				List<Contact> contacts = new ArrayList<Contact>();
				Type type = new TypeToken<List<Contact>>(){}.getType();
				try
				{
					// Entries are added to a fresh list, so a missing key, a null result or a read
					// error still emits an empty list, never null.
					contacts.addAll((List<Contact>)Reservoir.get("contacts_list_file", type));
				}
				catch (Exception e)
				{
					Logger.logError(ReservoirCache.class, "Failed getting Contacts", e);
				}
				// Skips emitting when the subscriber left during the disk read.
				if (observer.isUnsubscribed()) {
					return;
				}
				observer.onNext(contacts);
				observer.onCompleted();
			}
		})
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}
	public static void clearContacts()
	{
		// Subscribes itself, so the delete starts as soon as this is called; the caller gets no
		// result.
		Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				emit((rx.Subscriber) o);
			}

			public void emit(rx.Subscriber<? super Boolean> observer) {
				boolean result = true;
				try
				{
					Reservoir.delete("contacts_list_file");
					Logger.logDebug("addressBook", "success = "+result);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					result = false;
				}
				observer.onNext(result);
				observer.onCompleted();
			}
		})
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
	}
	
	public static void saveSincerelyApps(List<SincerelyAppModel> appList)
	{
		putObject(appList, "sincerely_apps_list_file");
	}

	/**
	 * Asynchronously load the Sincerely apps if we have them.
	 */
	public static Observable<List<SincerelyAppModel>> loadSincerelyApps()
	{
		Observable<List<SincerelyAppModel>> sincerelyAppObservable = Observable.create(new Observable.OnSubscribe() {

			@Override
			public void call(Object o) {
				emit((rx.Subscriber) o);
			}

			public void emit(rx.Subscriber<? super List<SincerelyAppModel>> observer) {
				List<SincerelyAppModel> sincerelyApps = null;
				Type type = new TypeToken<List<SincerelyAppModel>>(){}.getType();
				try
				{
					// Unlike loadContacts, a missing key or read failure emits null rather than an
					// empty list.
					sincerelyApps = Reservoir.get("sincerely_apps_list_file", type);
					Logger.logDebug(ReservoirCache.class, "Done loading object with key:sincerely_apps_list_file");
				}
				catch (Exception e)
				{
					Logger.logError(ReservoirCache.class, "Failed loading object with key"+"sincerely_apps_list_file\n", e);
				}
				if (observer.isUnsubscribed()) {
					return;
				}
				observer.onNext(sincerelyApps);
				observer.onCompleted();
			}
		});

		// Nothing is read until a caller subscribes; then the read runs on the io scheduler and
		// the result arrives on the main thread.
		sincerelyAppObservable = sincerelyAppObservable.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
		
		return sincerelyAppObservable;
	}
	
	
}
