package com.peltavio.activity;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.peltavio.internal.utils.log.PrimerLog;

/**
 * This class provides a convenient base class to implement an "In Situ" experience for a Primer for Android
 * integration. The Primer experience is skipped when the client reports a current user id or the user is already
 * logged in to Primer.
 */
public abstract class AbstractPrimerWithUserActivity extends AbstractPrimerActivity {
    static final String TAG = "AbstractPrimerWithUserActivity";

    @Override
    protected final boolean shouldSkipPrimerExperience() {
        boolean shouldSkip = true;

        String clientUserId = getCurrentUserId();

        // The client's user is logged in only when Primer has no user id and the client reports
        // one. TextUtils.isEmpty treats null and "" alike for both values.
        if (TextUtils.isEmpty(mLaunchDaggerHolder.userManager.getCurrentUser().getUserId())
                && !TextUtils.isEmpty(clientUserId)) {
            PrimerLog.d(TAG, "Primer flow will not show. Current primer userId is empty, but "
                    + "client told us a non-null current user id. Will log in the user, and then fire the "
                    + "after intent");
            // Retroactively log the client's user into primer
            mLaunchDaggerHolder.userManager.logIn(clientUserId);
            // The client's user is marked existing so later state shows they came in already
            // signed in.
            mLaunchDaggerHolder.launchState.setExistingUser(true);
        } else if (mLaunchDaggerHolder.userManager.isLoggedIn()) {
            // An already logged-in user skips the experience with no state change.
            PrimerLog.i(TAG, "Primer experience will be skipped. User is already logged in");
        } else {
            // The experience shows only when the client reports no user id and no one is logged
            // in.
            shouldSkip = false;
        }

        return shouldSkip;
    }

    @Override
    protected final void handlePrimerComplete() {
        // A null userManager passes null to the subclass instead of failing.
        String primerUserId = mLaunchDaggerHolder.userManager == null ? null :
                mLaunchDaggerHolder.userManager.getCurrentUser().getUserId();
        handlePrimerComplete(primerUserId);
    }

    /**
     * Called when the primer experience completes, with the primer userId, if any.
     *
     * @param primerUserId the primer userId of the user. May be null.
     */
    protected abstract void handlePrimerComplete(@Nullable String primerUserId);

    /**
     * @return Return the current uuid for the user. This can be null. If it is not null, then the user will not launch
     * the primer flow
     */
    @Nullable
    protected abstract String getCurrentUserId();
}
