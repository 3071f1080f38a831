/*
 * Carries a saved payment method as a Billing on top of DefaultResponse; getBilling returns the
 * stored paymentMethod field.
 */
package com.pelvobex.lib.network.responses.billing;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing;

import org.parceler.Parcel;

@Parcel
public class CreditCardSaveResponse extends DefaultResponse {

	Billing paymentMethod;

	public Billing getBilling() {
		return paymentMethod;
	}
}
