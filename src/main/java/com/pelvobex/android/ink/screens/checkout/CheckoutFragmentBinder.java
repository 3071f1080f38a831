/*
 * Static helpers that inject dependencies into an InkCheckoutFragment by writing its fields
 * directly: the Braintree drop-in request, and the billing network service as inkApi.
 */
package com.pelvobex.android.ink.screens.checkout;

import com.braintreepayments.api.dropin.DropInRequest;
import com.pelvobex.android.ink.network.InkBillingNetworkService;

public final class CheckoutFragmentBinder {

  public static void setDropInRequest(InkCheckoutFragment ink, DropInRequest butterknife) {
    ink.dropInRequest = butterknife;
  }

  public static void setNetworkService(InkCheckoutFragment inkCheckoutFragment, InkBillingNetworkService networkService) {
    inkCheckoutFragment.inkApi = networkService;
  }

}
