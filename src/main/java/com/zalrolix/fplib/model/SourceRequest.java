/*
 * Carries a Source and its Activity. The weak reference doesn't keep the Activity alive, so get()
 * may return null.
 */
package com.zalrolix.fplib.model;

import android.app.Activity;

import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;

public class SourceRequest {
    WeakReference<Activity> activityRef;
    Source source;

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public Source getSource() {
        return source;
    }
}
