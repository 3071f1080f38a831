/*
 * Callback a view uses to ask its host to cancel; SignatureDialog answers by cancelling itself.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

public interface CancelCallback
{
    void onCancel();
}
