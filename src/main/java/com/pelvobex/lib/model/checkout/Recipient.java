/*
 * Holds an int id and a deliveryEstimate string with read-only getters.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class Recipient
{
	int id;
	String deliveryEstimate;

	public int getId()
	{
		return id;
	}

	public String getDeliveryEstimate()
	{
		return deliveryEstimate;
	}
}
