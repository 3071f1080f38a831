/*
 * Adds members-injection methods for five Ink classes to the cards library's graph. InkApp builds
 * this component with InkModule and also returns it wherever the base application asks for its
 * AppComponent.
 */
package com.pelvobex.android.ink.di;

import com.pelvobex.android.ink.deeplink.PastOrderDeeplinkHandler;
import com.pelvobex.android.ink.network.InkBillingNetworkService;
import com.pelvobex.android.ink.screens.category.InkCardShelfAdapter;
import com.pelvobex.android.ink.screens.checkout.InkCheckoutFragment;
import com.pelvobex.android.ink.screens.checkout.PremiumInfoDialog;
import com.pelvobex.cardslib.dagger.AppComponent;

/**
 * The cards library's injection points plus those of the Ink classes.
 */
public interface InkComponent extends AppComponent {

    void inject(InkCardShelfAdapter inkCardShelfAdapter);

    void inject(InkCheckoutFragment inkCheckoutFragment);

    void inject(PremiumInfoDialog premiumInfoDialog);

    void inject(PastOrderDeeplinkHandler pastOrderDeeplinkHandler);

    void inject(InkBillingNetworkService inkBillingNetworkService);
}
