/*
 * Requests Android runtime permissions and checks their results, keeping a flag per permission
 * name in a private "permission" preferences file to record which ones were already requested.
 * requestPermissions asks the system directly while any listed permission has no flag, then
 * records them all. After that it asks again only if a rationale is pending, and otherwise can
 * open the app's settings screen. allGranted reads the result array delivered back to the
 * activity.
 */
package com.pelvobex.lib.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    // =============================================================
    // Constructor

    private PermissionHelper() {
    }

    // =============================================================
    // Public Method

    public static PermissionHelper getInstance() {
        if (null == instance) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, boolean canOpenSettings) {
        if (activity == null || permissions == null) {
            return;
        }

        // The stored flags are needed because shouldShowRequestPermissionRationale is false both
        // before the first request and after the user refused further prompts.
        if (isFirstRequest(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            markRequested(activity, permissions);

        } else {

            // Ask again only if the system would still show a rationale for some permission
            boolean requestable = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    requestable = true;
                }
            }
            // No pending rationale after an earlier request is treated as a permanent denial, so
            // settings is the only route left.
            if (requestable) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                markRequested(activity, permissions);

            } else if (canOpenSettings) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        }
    }

    public boolean allGranted(int[] grantResults) {
        // An empty result array counts as not granted rather than as all granted.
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

    // =============================================================
    // Private Method

    private void markRequested(Activity activity, String[] permissions) {
        if (activity == null) {
            return;
        }

        SharedPreferences sp = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
        for (String permission : permissions) {
            // Only keys without a flag are written, each with a synchronous commit.
            if (!sp.getBoolean(permission, false)) {
                sp.edit().putBoolean(permission, true).commit();
            }
        }
    }

    private boolean isFirstRequest(Context context, String[] permissions) {
        // An empty array is never a first request, so requestPermissions falls through to the
        // rationale loop, finds nothing, and may open settings.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        for (String permission : permissions) {
            // One permission without a flag is enough. With CAMERA recorded and READ_CONTACTS not,
            // this returns true, and both are requested again.
            if (!sp.getBoolean(permission, false)) {
                return true;
            }
        }
        return false;
    }

    // =============================================================
    // Variable

    private static PermissionHelper instance = new PermissionHelper();

}
