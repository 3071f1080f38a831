/*
 * Shows the checkout recipients section: one inflated row per contact with name, formatted address
 * and delivery estimate. An edit button calls RecipientsListener.onEditClicked when a listener is
 * set. setRecipients pairs contacts with recipients by index and rebuilds every row on each call.
 */
package com.pelvobex.lib.screens.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;

import java.util.ArrayList;
import java.util.List;

public class CheckoutRecipientsView extends AbsCheckoutInfoView
{
	public interface RecipientsListener
	{
		void onEditClicked();
	}
	
	private RecipientsListener listener;
	
	private ImageView editButton;
	private TextView titleText;
	private LinearLayout recipientsContainer;
	
	public CheckoutRecipientsView(Context context)
	{
		super(context);
		initialize();
	}
	
	public CheckoutRecipientsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}
	
	public CheckoutRecipientsView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}

	@Override
	protected void initialize()
	{
		setLayerType(LAYER_TYPE_HARDWARE, null);
		
		inflate(getContext(), AppResources.LayoutIds.checkout_recipients, this);
		
		recipientsContainer = (LinearLayout) findViewById(AppResources.ViewIds.CheckoutRecipients_container);
		titleText = (TextView) findViewById(AppResources.ViewIds.CheckoutRecipients_title);
		editButton = (ImageView) findViewById(AppResources.ViewIds.CheckoutRecipients_edit);
		
		editButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onEditClicked();
			}
		});
	}
	
	public void setListener(RecipientsListener l)
	{
		this.listener = l;
	}
	
	public void setRecipients(List<Contact> contacts, List<Recipient> recipients)
	{
		List<String> deliveryEstimates = new ArrayList<>();
		
		// Estimates keep the recipients' order, and row i uses the estimate at index i. recipients
		// therefore needs at least as many entries as contacts, or get throws
		// IndexOutOfBoundsException while the rows are built.
		for(int i = 0; i < recipients.size(); i++)
		{
			deliveryEstimates.add(recipients.get(i).getDeliveryEstimate());
		}
		
		// Rows are rebuilt on every call so names, addresses and estimates follow the current
		// contacts.
		recipientsContainer.removeAllViews();
		for(int i = 0; i < contacts.size(); i++)
		{
			View contactView = createRecipientRow(i, contacts, deliveryEstimates);
			recipientsContainer.addView(contactView);
		}
	}
	
	private View createRecipientRow(int position, List<Contact> contacts, List<String> deliveryEstimates)
	{
		// Inflating with a null parent drops the row root's layout_ attributes, and addView then
		// gives the row the container's default layout params.
		View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.checkout_recipient_row, null);
		TextView personText = (TextView) view.findViewById(AppResources.ViewIds.CheckoutRecipientRow_name);
		TextView addressText = (TextView) view.findViewById(AppResources.ViewIds.CheckoutRecipientRow_address);
		TextView estimateText = (TextView) view.findViewById(AppResources.ViewIds.CheckoutRecipientRow_estimate);
		View divider = view.findViewById(AppResources.ViewIds.CheckoutRecipientRow_divider);
		
		String contactName = contacts.get(position).getName();
		personText.setText(contactName);
		addressText.setText(contacts.get(position).getFormattedAddress());
		estimateText.setText(deliveryEstimates.get(position));
		
		// Only the last row hides its divider. With three contacts, rows 0 and 1 show it and row 2
		// does not.
		if (position == contacts.size() - 1)
		    divider.setVisibility(View.GONE);
		else
		    divider.setVisibility(View.VISIBLE);
		
		return view;
	}
}
