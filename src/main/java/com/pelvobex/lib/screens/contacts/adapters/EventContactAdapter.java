package com.pelvobex.lib.screens.contacts.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.screens.contacts.models.UserEvent;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.format.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of a {@link SelectableContactAdapter} that displays a special display row with the
 * event information for a contact.
 *
 * @see SelectableContactAdapter
 */
public class EventContactAdapter extends SelectableContactAdapter {
	/**
	 * There is one row for each event of a known type. A contact with several events appears
	 * several times, always with the same id.
	 */
	private List<EventContact> items = new ArrayList<>();
	private HashMap<String, EventType> eventTypes = new HashMap<>();

	/**
	 * Constructs a new adapter.
	 *
	 * @param context used to inject dependencies and create new views.
	 * @param listener to be notified when a contact is selected, or the info button is clicked.
	 */
	public EventContactAdapter(Context context, SelectionListener listener) {
		super(context, listener);
		// Event types are read once here. Types cached later are not seen by this adapter.
		buildEventTypes();
	}

	/**
	 * Builds a cache for the all the event types.
	 */
	private void buildEventTypes() {
		List<EventType> eventList = ReservoirCache.loadEventTypes();
		// With no cached types the map stays empty, and setContacts then drops every event.
		if (eventList != null) {
			for (int i = 0; i < eventList.size(); i++) {
				EventType type = eventList.get(i);
				eventTypes.put(type.getId(), type);
			}
		}
	}

	@Override
	public void setContacts(List<Contact> data) {
		items.clear();
		for (int i = 0; i < data.size(); i++) {
			Contact contact = data.get(i);

			if (!contact.getEvents().isEmpty()) {
				List<UserEvent> contactEvents = contact.getEvents();

				for (int j = 0; j < contactEvents.size(); j++) {
					// Build an EventContact for each one of the UserEvents.
					UserEvent contactEvent = contactEvents.get(j);
					String eventTypeId = contactEvent.getEventTypeId();

					// Events whose type id is not in the cache get no row.
					if (eventTypes.containsKey(eventTypeId)) {
						// The type is copied so that setting day and month per row leaves the
						// shared cached type unchanged.
						EventType eventType = new EventType(eventTypes.get(eventTypeId));
						eventType.setDay(contactEvent.getDay());
						eventType.setMonth(contactEvent.getMonthInt());
						EventContact eventContact = new EventContact(contact, eventType);
						items.add(eventContact);
					}
				}
			}
		}

		// Rows are ordered by month and day only, with the year ignored.
		Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareEvents((EventContact)lhs, (EventContact)rhs);
			}

			/**
			 * Compares two EventContacts and returns their relative order based on their
			 * event date within the year. The earlier month/day comes first.
			 */
			public int compareEvents(EventContact lhs, EventContact rhs) {
				// There is a custom compare since there can be multiple Events per Contact.
				EventType lhsEventType = lhs.getEventType();
				EventType rhsEventType = rhs.getEventType();

				// Compute the difference between the months (and on a tie, the day).
				float diff = lhsEventType.getMonth() + lhsEventType.getDay() / 100.0F -
						(rhsEventType.getMonth() + rhsEventType.getDay() / 100.0F);

				// Day / 100 stays below 1, so months never overlap. For example, Feb 28 gives 2.28
				// and Mar 5 gives 3.05. Equal dates return 0, and the stable sort keeps them in
				// input order.
				if (diff < 0.0) {
					return -1;
				} else if (diff > 0.0) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		notifyDataSetChanged();
	}

	@Override
	protected List<? extends Contact> getContacts() {
		return items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRowViewHolder(parent, viewType);
	}

	public ContactViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
		View row = inflater.inflate(AppResources.LayoutIds.event_contact_row, parent, false);
		return new EventViewHolder(row);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 *
	 * This subclass needs to be used in order to append the EventType data to a contact object
	 * that doesn't have that data. Since a contact can be duplicated per EventType, there needs to
	 * be be a unique object to be used for each row.
	 */
	private class EventContact extends Contact {
		private EventType eventType;

		/**
		 * Constructs a new EventContact from a <code>contact</code> object, and appends the
		 * <code>eventType</code> to the contact.
		 *
		 * @param contact common contact data to process from.
		 * @param eventType the event data for the contact.
		 */
		public EventContact(Contact contact, EventType eventType) {
			super(contact);
			this.eventType = eventType;
		}

		public EventType getEventType() {
			return eventType;
		}
	}

	/**
	 * The class that configures the row's view for showing information about an event.
	 */
	private class EventViewHolder extends ContactViewHolder {
		private TextView dateView;
		private ImageView iconView;

		/**
		 * Constructs a new ViewHolder for the event row.
		 *
		 * @param view the view that will be used for the rows in this adapter.
		 */
		public EventViewHolder(View view) {
			super(view);
			dateView = (TextView) view.findViewById(AppResources.ViewIds.event_date);
			iconView = (ImageView) view.findViewById(AppResources.ViewIds.event_icon);
		}

		@Override
		public void bindContact(Contact contact) {
			super.bindContact(contact);

			// The cast relies on every row being an EventContact, which setContacts ensures.
			EventType eventType = ((EventContact) contact).getEventType();
			if (eventType != null) {
				// Month is passed minus one: month 1 becomes index 0.
				String month = DateUtil.getMonthName(eventType.getMonth() - 1);
				dateView.setText(month + " " + eventType.getDay());

				String iconUrl = eventType.getIconUrl();
				imageLoader.load((Object) iconUrl).into(iconView);
			}
		}

		@Override
		protected void onRowClick() {
			super.onRowClick();

			if (hasMultipleEvents()) {
				// The other rows of the same contact need to be rebound as well.
				notifyDataSetChanged();
			}
		}

		/**
		 * Returns true when the current contact is shown in more than one row, i.e. it has more
		 * than one event.
		 */
		private boolean hasMultipleEvents() {
			boolean hasMultipleEvents = false;
			int eventCount = 0;

			// Count the rows that belong to the current contact.
			for (int i = 0; i < items.size(); i++) {
				EventContact eventContact = items.get(i);
				// Ids are matched ignoring case here. selectedIds matches them exactly.
				if (eventContact.getId().equalsIgnoreCase(contact.getId())) {
					eventCount++;
				}
			}

			if (eventCount > 1) {
				hasMultipleEvents = true;
			}
			return hasMultipleEvents;
		}
	}
}
