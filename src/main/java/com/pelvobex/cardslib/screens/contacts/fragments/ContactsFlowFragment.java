/*
 * Provides the contact list used in the checkout flow, which works in two modes depending on
 * DealsFacade.isUpsellActive(). In upsell mode, tapping or adding a contact applies it to
 * CheckoutFlow, sends the cart to the API, and on success forwards that single contact as a
 * ContactPicker payload. In that mode international contacts are blocked with a dialog, the CTA is
 * hidden, and back or home reloads the cart and finishes the activity. Otherwise selection follows
 * the parent and the CTA routes to the picker, the welcome screen or a selection clear. The loaded
 * custom-message keys are pushed to the pager on resume and after a deletion.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.OrderCompletionTracker;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.parceler.Parcels;

public class ContactsFlowFragment extends ContactsFragment
{

	@Override
	protected boolean shouldEnableDrawer() {
		return false;
	}

	@Override
	protected String getViewTrackingTag() {
		return null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Pushing the keys on every resume lets the pager mark contacts whose messages were loaded
		// while this screen was away.
		viewPager.setCustomMessageContactIds(contactsViewModel.getLoadedKeys());
	}

	@Override
	protected void onCtaClicked()
	{
		// A disabled CTA only shows a toast. The enabled path reads element 0, so selectedContacts
		// must not be empty here.
		if (ctaView.isEnabled()) {
			Contact lastContact = selectedContacts.get(0);
			// In upsell mode an international first contact only opens the dialog, and nothing is
			// posted.
			if (DealsFacade.getInstance().isUpsellActive() && lastContact.isInternational()) {
				Activity activity = requireActivity();
				String title = ResourceHelper.getString(R.string.international_contact_dialog_title);
				String message = ResourceHelper.getString(R.string.international_contact_dialog_message);
				String cancel = ResourceHelper.getString(R.string.dialog_cancel);
				Dialogs.createAlertDialog(activity, title, message, cancel, null);
				return;
			}
			// The ContactList payload and the view model are updated before any routing, so they
			// are updated even on the welcome or clear-selection paths.
			mBus.post(new Payloads.ContactList(selectedContacts));
			preselectViewModel.setContacts(selectedContacts);
			// One international contact, one contact with a pending gift item, or more than one
			// contact all go to the picker. For example, one domestic contact with no pending
			// item, an expired order prompt, an enabled view model and the experiment on posts
			// ClearSelection and no picker. Any case not matched falls through to the picker.
			if (selectedContacts.size() == 1 && lastContact.isInternational()) {
				mBus.post(new Payloads.ContactPicker(selectedContacts, this));
			} else
			if (selectedContacts.size() == 1 && GiftCartManager.getInstance().hasPendingItem())
			{
				mBus.post(new Payloads.ContactPicker(selectedContacts, this));
			}
			else if (selectedContacts.size() > 1) {
				mBus.post(new Payloads.ContactPicker(selectedContacts, this));
			}
			else if (OrderCompletionTracker.instance.isOrderPromptExpired() && contactsViewModel.enabled) {
				if (ExperimentStore.getInstance().isExperimentEnabled("ink_gifts_perfect_gift_experiment")) {
					mBus.post(new Events.ClearSelection());
				}
				else{
					mBus.post(new Events.ShowWelcome());
				}
			}
			else {
				mBus.post(new Payloads.ContactPicker(selectedContacts, this));
			}
		} else {
			ToastUtils.show(getContext(), ResourceHelper.getString(R.string.select_recipient_message));
		}
	}

	@Override
	protected void onContactAdded(Intent data) {
		// In upsell mode the new contact is added to contactsById so that toggleContact's lookup
		// can find it, and it then goes through handleContactSelected instead of the parent's
		// toggle.
		if (DealsFacade.getInstance().isUpsellActive()) {
			Contact contact = Parcels.unwrap(data.getParcelableExtra("contact_result"));
			if (ctaView != null) {
				selectedContacts.add(contact);
				contactsById.put(contact.getId(), contact);
				viewPager.selectName(contact.getId());
			}
			needsReload = true;
			toggleContact(contact.getId());
		}
		else {
			super.onContactAdded(data);
		}
	}

	@Override protected void toggleContact(String contactId)
	{
		if (DealsFacade.getInstance().isUpsellActive()) {
			Contact contact = contactsById.get(contactId);
			handleContactSelected(contact);
		}
		else {
			super.toggleContact(contactId);
		}
	}

	@Override
	protected void onContactDeleted(Intent data)
	{
		super.onContactDeleted(data);
		// The deleted contact arrives as a wrapped parcel under "deleted_id".
		Contact contact = Parcels.unwrap(data.getParcelableExtra("deleted_id"));
		removeContact(contact);
	}

	private void removeContact(Contact contact)
	{
		// Iterator.remove deletes every key equal to the deleted id from the collection returned
		// by getLoadedKeys without breaking the loop. The pager is then refreshed with what
		// remains.
		Iterator<String> iterator = contactsViewModel.getLoadedKeys().iterator();
		while (iterator.hasNext()) {
			String nextId = iterator.next();
			if (TextUtils.equals(nextId, contact.getId())) {
				iterator.remove();
			}
		}

		viewPager.setCustomMessageContactIds(contactsViewModel.getLoadedKeys());
	}

	/**
	 * The cart JSON from DealsFacade is re-parsed into a json-simple object so that checkoutFlow
	 * can attach its data before it is serialized into the addToCart form. checkSuccess turns an
	 * unsuccessful response into a failure, so only a successful add posts the contact. A failure
	 * hides the progress dialog and shows the error using the application context.
	 */
	public void containsContact(final Contact contact)
	{
		try {
			final CheckoutFlow checkoutFlow = CheckoutFlow.getInstance();
			checkoutFlow.applyContact(contact);
			org.json.simple.JSONObject cart = (org.json.simple.JSONObject) new JSONParser().parse(DealsFacade.getInstance().getCartJson().toString());
			checkoutFlow.attachCartData(cart);
	
			String form = cart.toJSONString();
			mApiClient
					.addToCart(form, "mydeals", checkoutFlow.getItemId())
					.map(ResponseTransformers.checkSuccess())
					.compose(ResponseTransformers.asyncTransformer())
					.subscribe(
							new ErrorIgnoringSubscriber<AddCartResponse>() {
								@Override
								public void onSuccess(AddCartResponse response)
								{
									postSingleContact(contact);
								}

								@Override
								public void onFailure(Throwable throwable)
								{
									hideProgressDialog();
									Context context = SincerelyApp.getInstance();
									Dialogs.showErrorMessage(context, throwable.getMessage());
								}
							});
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void handleContactSelected(Contact contact) {
		// Shows the progress dialog before the cart request. In this class it is hidden only in
		// the request's failure callback.
		if (DealsFacade.getInstance().isUpsellActive() && contact.isInternational()) {
			Activity activity = requireActivity();
			String title = ResourceHelper.getString(R.string.international_contact_dialog_title);
			String message = ResourceHelper.getString(R.string.international_contact_dialog_message);
			String cancel = ResourceHelper.getString(R.string.dialog_cancel);
			Dialogs.createAlertDialog(activity, title, message, cancel, null);
		}
		else{
			showProgressDialog();
			containsContact(contact);
		}
	}

	private void postSingleContact(Contact contact)
	{
		List<Contact> list = new ArrayList<>();
		list.add(contact);
		mBus.post(new Payloads.ContactPicker(list, this));
	}

	public static ContactsFlowFragment newInstance(List<Contact> preselectedContacts)
	{
		ContactsFlowFragment fragment = new ContactsFlowFragment();
		Bundle arguments = new Bundle();
		// The list is wrapped with Parcels under "preselected_contacts".
		arguments.putParcelable("preselected_contacts", Parcels.wrap(preselectedContacts));
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected void bindViews(View v) {
		super.bindViews(v);
		// Pending contacts in the session trigger the CTA right after binding, once the recipient
		// count has been set.
		ctaView.setRecipientCount(selectedContacts.size());
		if (mSession != null && mSession.hasPendingContacts()) {
			onCtaClicked();
		}
		// In upsell mode the CTA is hidden because taps go straight through handleContactSelected.
		if (DealsFacade.getInstance().isUpsellActive()) {
			ctaView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onHomeButtonPressed() {
		if (DealsFacade.getInstance().isUpsellActive()) {
			CheckoutFlow.getInstance().reloadCart();
			requireActivity().finish();
		}
		else
		super.onHomeButtonPressed();
	}

	@Override
	public boolean onBackPressed() {
		// In upsell mode the cart is reloaded and the activity finished, but the parent's result
		// is still returned.
		if (DealsFacade.getInstance().isUpsellActive()) {
			CheckoutFlow.getInstance().reloadCart();
			requireActivity().finish();
		}
		return super.onBackPressed();
	}

	/**
	 * Returns false for one specific brand. For any other brand it returns true only when
	 * DealsFacade reports no upsell.
	 */
	@Override
	protected boolean useCustomMessage() {
		boolean flag = false;

		if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.POSTAGRAM) {
			flag = false;
		}
		else {
			flag =  !DealsFacade.getInstance().hasUpsell();
		}
		return flag;
	}


}
