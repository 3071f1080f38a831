/*
 * Sets the package-private selectedStore field on a SignatureAdapter, so it must stay in the same
 * package.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

import com.pelvobex.cardslib.application.AppPreferences;

public final class SignatureAdapterInjector
{

    public static void injectSelectedStore(SignatureAdapter signatureAdapter, AppPreferences selectedStore)
    {
        signatureAdapter.selectedStore = selectedStore;
    }
}
