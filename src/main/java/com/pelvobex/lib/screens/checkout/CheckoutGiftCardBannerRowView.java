/*
 * A RelativeLayout for a gift card banner row that stores a listener through setListener and
 * exposes its tooltip field through a getter. Its listener interface declares no methods.
 */
package com.pelvobex.lib.screens.checkout;

import android.widget.RelativeLayout;

public class CheckoutGiftCardBannerRowView extends RelativeLayout
{
	public interface GiftCardBannerListener
	{
	}
	
	private GiftCardBannerListener listener;
	
	private RelativeLayout tooltip;
	
	public void setListener(GiftCardBannerListener listener)
	{
		this.listener = listener;
	}
	
	public RelativeLayout getRelativeLayoutTooltip()
	{
		return tooltip;
	}
	
	protected CheckoutGiftCardBannerRowView()
	{
		super(null);
	}
}
