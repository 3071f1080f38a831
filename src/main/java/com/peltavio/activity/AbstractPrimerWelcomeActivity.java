package com.peltavio.activity;

import android.content.Intent;

/**
 * This class provides a convenient base class to implement a "Welcome" experience for a Primer for Android integration.
 * <p/>
 * In addition to the callback requirements met by extending
 * {@link AbstractPrimerActivity}, this class <b>requires</b> implementing the following methods in order to support
 * launching the proper activities after the primer experience finishes.
 * <ul>
 * <li>{@link AbstractPrimerWelcomeActivity#getMainAppIntent}</li>
 * <li>{@link AbstractPrimerWelcomeActivity#getNativeWelcomeIntent}</li>
 * <li>{@link AbstractPrimerWelcomeActivity#isFirstTimeStart}</li>
 * </ul>
 */
public abstract class AbstractPrimerWelcomeActivity extends AbstractPrimerActivity {
    @Override
    protected final boolean shouldSkipPrimerExperience() {
        // Skipping is the default. The experience runs only when it is not yet completed and this
        // is the first start.
        boolean shouldSkip = true;

        if (!mLaunchDaggerHolder.launchState.isExperienceCompleted()) {
            // If this is not the first time the app was started, skip the experience and launch straight into native
            if (!isFirstTimeStart()) {
                // This flag must be set before handlePrimerComplete runs. A returning user is then
                // sent to the main app instead of the native welcome.
                mLaunchDaggerHolder.launchState.setExistingUser(true);
            } else {
                // If this is the first time we are starting the app, we do NOT want to skip the primer experience
                shouldSkip = false;
            }
        }

        return shouldSkip;
    }

    @Override
    protected final void handlePrimerComplete() {
        // The native welcome is chosen only when launchState is non-null, the experience is not
        // completed and the user is not marked existing. Every other case opens the main app
        // intent.
        startActivity(mLaunchDaggerHolder.launchState != null
                && !mLaunchDaggerHolder.launchState.isExperienceCompleted()
                && !mLaunchDaggerHolder.launchState.isExistingUser() ? getNativeWelcomeIntent()
                : getMainAppIntent());
        // Finishing removes this activity from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * @return Return the {@link Intent} to launch into the "Native Welcome" after the primer experience completes.
     */
    protected abstract Intent getNativeWelcomeIntent();

    /**
     * @return Return the {@link Intent} for the client's "main" portion of their application. This is where the user
     *         will be sent when the primer experience completes, <i>if they are not a "new" native user</i>
     */
    protected abstract Intent getMainAppIntent();

    /**
     * @return true if this is the first time that the application has launched on this device, false otherwise
     */
    protected abstract boolean isFirstTimeStart();
}
