/*
 * Provides a single-tap contact picker: choosing a contact forwards it at once, after making sure
 * a return address exists. Both toggleContact and onContactAdded go through containsContact. That
 * method either posts a one-contact ContactPicker payload on the bus, or first creates a return
 * address from the contact through the API and then posts. The CTA view and the add-contact menu
 * item are hidden, pager scrolling is turned off, and selectedContacts is reset on every onStart.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.session.UserFetcher;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Shows a list of contacts and allows user to quickly choose one.
 */
public class CardPackContactsFragment extends ContactsFragment
{

	@Override
	protected String getViewTrackingTag()
	{
		return null;
	}

	@Override
	protected boolean shouldEnableDrawer()
	{
		return false;
	}

	@Override
	protected void readArguments()
	{

	}

	@Override
	protected void bindViews(View v)
	{
		super.bindViews(v);
		ctaView.setVisibility(View.GONE);
	}

	@Override
	protected void toggleContact(String contactId) {
		// The progress dialog shown here is hidden in this class only by the address-creation
		// failure path.
		showProgressDialog();
		Contact contact = contactsById.get(contactId);
		containsContact(contact);
	}

	/**
	 * Posts directly when one specific brand is active, when a signed-in user's mailing address
	 * has a non-empty street1, or when a logged-out session already holds a return address.
	 * Otherwise the chosen contact itself becomes the new return address. The signed-in branch
	 * expects getMailingAddress to be non-null.
	 */
	private void containsContact(final Contact contact) {
		User user = mSession.getUser();
		if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
			postRecipientList(contact);
		}
		else if (user != null) {
			if (!TextUtils.isEmpty(user.getMailingAddress().getStreet1())){
				postRecipientList(contact);
			}
			else{
				addReturnAddress(contact, true);
			}
		} else {
			if (mSession.getLoggedOutReturnAddress() != null) {
				postRecipientList(contact);
			}
			else{
				addReturnAddress(contact, true);

			}
		}
	}


	/**
	 * On success the created contact is stored as the user's mailing address, after a user refetch
	 * is started, or as the logged-out return address. The created contact from the response is
	 * what gets posted, not the address that was passed in.
	 */
	private void addReturnAddress(Address address, boolean pendingGuestAddress)
	{
		mApiClient.createAddress(address, pendingGuestAddress).subscribe(new ErrorIgnoringSubscriber<ContactResponse>()
		{
			@Override public void onSuccess(ContactResponse response)
			{
				mMarketingHandler.trackEvent("Event: Account - Return Address Added");
				Contact contact = response.getContact();
				if (mSession.getUser() != null) {
					UserFetcher.fetchUser(mApiClient, mSession);
					mSession.getUser().setMailingAddress(contact);
				}
				else {
					mSession.setLoggedOutReturnAddress(contact);
				}
				postRecipientList(contact);
			}

			@Override public void onFailure(Throwable e)
			{
				super.onFailure(e);
				hideProgressDialog();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Starting each onStart with a new list keeps earlier selections from carrying over.
		selectedContacts = new ArrayList<Contact>();
		viewPager.setCanScroll(false);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem itemAdd = menu.findItem(R.id.menu_add_contact);
		itemAdd.setVisible(false);
	}

	@Override
	protected void onContactAdded(Intent data)
	{
		Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
		// bindViews only hides ctaView and does not null it, so this branch normally runs.
		// needsReload asks for a list reload afterwards.
		if (ctaView != null) {
			selectedContacts.add(contact);
			ctaView.setRecipientCount(selectedContacts.size());
			viewPager.selectName(contact.getId());
		}
		needsReload = true;
		containsContact(contact);
	}

	private void postRecipientList(Contact contact)
	{
		List<Contact> list = new ArrayList<>();
		list.add(contact);
		// Each post carries exactly one contact, plus the null and false arguments this payload
		// takes for this screen.
		mBus.post(new Payloads.ContactPicker(list, this, null, false));
	}

}
