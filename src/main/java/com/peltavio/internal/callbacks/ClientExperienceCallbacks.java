package com.peltavio.internal.callbacks;

import androidx.annotation.Nullable;

/**
 * Callbacks to the client for handled fields and purchase results.
 */
public interface ClientExperienceCallbacks {
    void fieldsHandledAdvanceToScreen(String screenName, boolean clearBackStack, boolean isAdvancing);
    void fieldsHandled(boolean didError);

    void purchaseComplete();
    /**
     * The message may be null. The code is the Google Play Store response for the failed purchase.
     */
    void purchaseFailed(@Nullable String purchaseErrorMessage, int googlePlayStoreResponseCode);
    void purchaseCancelled();
}
