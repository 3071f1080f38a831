package com.pelvobex.lib.util.analytics;

import com.google.android.play.core.install.InstallState;

/**
 * Told each time the state of an app update's download or install changes.
 */
public interface InstallStateCallback {
    void onInstallStateUpdate(InstallState installState);
}
