/*
 * Holds eight integer price amounts with read-only getters. The fields are package-private, so
 * Price$$Parcelable, in the same package, sets them directly.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class Price
{
	int promo;
	int total;
	int shipping;
	int subtotal;
	int storedValue;
	int discount;
	int tax;
	int basePrice;

	public int getShipping()
	{
		return shipping;
	}

	public int getTotal()
	{
		return total;
	}

	public int getBasePrice()
	{
		return basePrice;
	}

	public int getTax()
	{
		return tax;
	}

	public int getDiscount()
	{
		return discount;
	}

	public int getSubtotal()
	{
		return subtotal;
	}

	public int getPromo()
	{
		return promo;
	}

	public int getStoredValue()
	{
		return storedValue;
	}
}
