/*
 * Holds scheduled and asap delivery date strings with read-only getters.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class DeliveryDateDetails
{
	String scheduled;
	String asap;

	public String getAsap()
	{
		return asap;
	}

	public String getScheduled()
	{
		return scheduled;
	}
}
