package com.pelvobex.giftslib.callback;

import com.pelvobex.giftslib.core.CartDialogArgs;

/**
 * Actions available from cart dialogs
 */
public interface ActionCallback {

    /**
     * Handle result of a cart dialog operation.
     * @param options user's operation options.
     * @param wishlistName text passed along with the result.
     */
    void handleDialogResult(CartDialogArgs.Options options, String wishlistName);
}
