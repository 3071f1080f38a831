package com.pelvobex.lib.screens.contacts.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressContactAdapter extends SelectableContactAdapter {
	private List<Contact> contacts = new ArrayList<>();

	public AddressContactAdapter(Context context, SelectionListener listener) {
		super(context, listener);
	}

	@Override
	public void setContacts(List<Contact> contacts) {
		// The caller's list is kept as is, not copied.
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	// Checks to see if a selection should be allowed to occur or not. In this adapter, a contact can only be
	// selected if they have a valid address, so we should verify against that.
	@Override
	protected boolean isSelectable(String id) {
		for (int i = 0; i < getContacts().size(); i++) {
			Contact contact = getContacts().get(i);

			if (TextUtils.equals(id, contact.getId())) {
				// Only a street that equals the placeholder text blocks selection.
				return !TextUtils.equals(contact.getStreet1(), ResourceUtils.getString(AppResources.StringIds.missing_street_placeholder));
			}
		}

		// Ids not in the list fall back to the default, so they stay selectable.
		return super.isSelectable(id);
	}

	@Override
	protected List<? extends Contact> getContacts() {
		return contacts;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRowViewHolder(parent, viewType);
	}

	public AddressViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
		View row = inflater.inflate(AppResources.LayoutIds.address_contact_row, parent, false);
		return new AddressViewHolder(row);
	}

	@Override
	public int getItemCount() {
		return contacts.size();
	}

	protected class AddressViewHolder extends ContactViewHolder {
		private TextView addressView;

		/**
		 * Constructs a new AddressViewHolder for the row view provided in <code>view</code>.
		 *
		 * @param view the view that this ViewHolder is mapped to.
		 */
		public AddressViewHolder(View view) {
			super(view);
			addressView = (TextView) view.findViewById(AppResources.ViewIds.contact_address);
		}

		@Override
		public void bindContact(Contact contact) {
			super.bindContact(contact);
			// This runs after the base bind has set the name and stored the contact.
			addressView.setText(contact.getFormattedAddress());
		}
	}
}
