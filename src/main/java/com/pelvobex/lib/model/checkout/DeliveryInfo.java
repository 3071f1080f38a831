/*
 * Holds a title and a text string exposed through read-only getters.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class DeliveryInfo
{
	String title;
	String text;

	public String getTitle()
	{
		return title;
	}

	public String getText()
	{
		return text;
	}

}
