/*
 * Receives a created targeting link, which may be null, or an error message.
 */
package com.peltavio.callbacks;

import androidx.annotation.Nullable;

public interface TargetingLinkCallback {
    void onSmartLinkCreated(@Nullable String smartLink);
    void onError(String error);
}
