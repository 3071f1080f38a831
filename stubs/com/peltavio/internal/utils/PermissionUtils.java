package com.peltavio.internal.utils;

import android.annotation.TargetApi;
import android.app.Activity;

/**
 * Stand-in for the peltavio onboarding SDK's permission helper (not in the tree): asks the system
 * for the permissions; the answer comes back to the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 5104;

    @TargetApi(23)
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
