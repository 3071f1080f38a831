package com.peltavio.internal;

import android.os.AsyncTask;
import android.view.ViewGroup;

import com.peltavio.internal.callbacks.LaunchCallbacks;
import com.peltavio.internal.exception.PMRNoFlowDefinedException;

/**
 * Stand-in for the peltavio onboarding SDK's launch call (not in the tree), which fetches the flows
 * of the experience from the SDK's back end. There is no such back end here, so no flow is defined
 * for any experience type: the call ends in onLaunchError with a PMRNoFlowDefinedException.
 */
public class LaunchTask extends AsyncTask<Void, Void, Throwable> {
    private final String mExperienceType;
    private final LaunchCallbacks mLaunchCallbacks;

    public LaunchTask(ViewGroup viewContainer, String experienceType, LaunchCallbacks launchCallbacks,
                      String deferredAppLinkUrlString, boolean requiresLogin) {
        mExperienceType = experienceType;
        mLaunchCallbacks = launchCallbacks;
    }

    @Override
    protected Throwable doInBackground(Void... voids) {
        return new PMRNoFlowDefinedException("No flow defined for experience type " + mExperienceType);
    }

    @Override
    protected void onPostExecute(Throwable error) {
        mLaunchCallbacks.onLaunchError(error);
    }

    public static class Holder {
    }
}
