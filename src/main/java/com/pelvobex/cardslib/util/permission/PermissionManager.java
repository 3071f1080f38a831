/*
 * Wraps Android runtime permission checks and requests. It records, in a private SharedPreferences
 * file named permission, each permission name that has been requested. requestPermissions asks the
 * system for never-requested permissions, asks again while a rationale is still offered, and
 * otherwise can open the app's settings page. allGranted interprets the grant results array from a
 * request.
 */
package com.pelvobex.cardslib.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    private static PermissionManager instance = new PermissionManager();

    private PermissionManager() {}

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }

        return instance;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, boolean redirectToSettings) {
        if (activity == null || permissions == null) {
            return;
        }

        // One unflagged permission is enough to trigger a request for the whole array, not just
        // the new entries.
        if (hasUnrequested(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            markRequested(activity, permissions);
        } else {
            // if this is denied two times we stop asking and show an explanation
            // in this case we can't recover from in in-app at all
            boolean denyForever = true;
            // denyForever stays true only when no permission in the array returns a rationale.
            for (String permission : permissions) {
                boolean denied = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (denied) {
                    denyForever = false;
                }
            }

            if (!denyForever) {
                // redo the request until the user denies this two times
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                markRequested(activity, permissions);
            } else {
                // Settings are opened through a package: URI for this app, so the user can change
                // permissions there.
                if (redirectToSettings) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        }
    }

    public boolean allGranted(int[] grantResults) {
        // An empty results array counts as not granted; otherwise every entry must equal
        // PERMISSION_GRANTED.
        if (grantResults.length < 1) {
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private void markRequested(Activity activity, String[] permissions) {
        if (activity == null) {
            return;
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (!sharedPreferences.getBoolean(permission, false)) {
                // Each flag is written only once, with a synchronous commit, so hasUnrequested
                // sees it immediately afterwards.
                sharedPreferences.edit().putBoolean(permission, true).commit();
            }
        }
    }

    private boolean hasUnrequested(Context context, String[] permissions) {
        // Null or empty input reports nothing unrequested. requestPermissions with an empty array
        // therefore falls through to the rationale check, where denyForever stays true.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("permission", Context.MODE_PRIVATE);

        for (String permission : permissions) {
            if (!sharedPreferences.getBoolean(permission, false)) {
                return true;
            }
        }

        return false;
    }
}
