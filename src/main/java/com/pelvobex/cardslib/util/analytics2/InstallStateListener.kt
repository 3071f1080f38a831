/*
 * Callback interface for receiving Play Core InstallState updates.
 */
package com.pelvobex.cardslib.util.analytics2

import com.google.android.play.core.install.InstallState

interface InstallStateListener {
    fun onInstallStateUpdate(installState: InstallState)
}
