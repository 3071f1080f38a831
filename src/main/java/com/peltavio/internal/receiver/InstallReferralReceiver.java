/*
 * Receives the install-referrer broadcast, pulls the referrer string from its extras and passes it
 * to the attribution manager of the global core component. Broadcasts with another action are only
 * logged.
 */
package com.peltavio.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltavio.internal.PrimerGlobalHelper;
import com.peltavio.internal.dagger.CoreComponent;
import com.peltavio.internal.utils.ErrorReporter;
import com.peltavio.internal.utils.log.PrimerLog;

public class InstallReferralReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReferralReceiver";

    public static final String REFERRAL_ACTION = "com.android.vending.INSTALL_REFERRER";
    public static final String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        PrimerLog.d(TAG, "onReceive, intent = " + intent.toString());
        if (REFERRAL_ACTION.equals(intent.getAction())) {
            final String referrer = intent.getStringExtra(REFERRER);

            final CoreComponent coreComponent = PrimerGlobalHelper.getInstance().getCoreComponent();
            // Nothing happens when the extra is missing or the core component is not yet
            // available, so that referrer is dropped.
            if(referrer != null && coreComponent != null) {
                // Any exception from handling is reported with the application context and global
                // token instead of escaping onReceive.
                try {
                    coreComponent.getAttributionManager().handleReferrer(referrer);
                } catch (Exception e) {
                    ErrorReporter.report(context.getApplicationContext(),
                            PrimerGlobalHelper.getInstance().mToken,
                            e);
                }
            }
        }
    }
}
