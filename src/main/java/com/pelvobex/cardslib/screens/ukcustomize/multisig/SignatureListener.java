package com.pelvobex.cardslib.screens.ukcustomize.multisig;

/**
 * Paths come from the adapter's items. An add button press arrives as onSignatureChosen with an
 * empty path.
 */
public interface SignatureListener
{

    /**
     * Fires when a selection is made
     *
     * @param signaturePath The full path to the signature in local storage
     */
    void onSignatureChosen(String signaturePath);

    /**
     * Fires when a Signature should be deleted
     * @param signaturePath The full path to the signature of which to delete.
     */
    void onSignatureDeleted(String signaturePath);
}
