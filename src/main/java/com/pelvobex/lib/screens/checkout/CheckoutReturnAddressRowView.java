/*
 * A RelativeLayout built from a Context that stores a return address listener through setListener.
 * The listener interface declares no methods.
 */
package com.pelvobex.lib.screens.checkout;

import android.content.Context;
import android.widget.RelativeLayout;

public class CheckoutReturnAddressRowView extends RelativeLayout
{
	public interface ReturnAddressListener
	{
	}
	
	private ReturnAddressListener listener;
	
	public void setListener(ReturnAddressListener listener)
	{
		this.listener = listener;
	}
	
	protected CheckoutReturnAddressRowView(Context context)
	{
		super(context);
	}
}
