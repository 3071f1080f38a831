/*
 * One shared instance answers permission questions and starts requests. Each check reduces a list
 * to one answer: hasPermissions needs every permission granted, areAllGranted needs every result
 * granted, and shouldShowRationale needs just one permission. requestPermissions combines them. It
 * stops when the fragment has no activity or everything is already held. It sends the user to the
 * settings page when a repeat request would show no dialog, and otherwise asks through the
 * fragment, so that fragment's result callback receives requestCode.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks and requests.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * An empty permission list yields true, since the loop has nothing to reject.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean areAllGranted(int[] grantResults) {
        // Null or empty results count as not granted, unlike an empty list in hasPermissions.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the permissions unless they are held (or force is set). When they were asked before
     * and the system will no longer show its dialog, the app's settings page opens instead.
     */
    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode, boolean force, boolean askedBefore) {
        Activity activity = fragment.getActivity();
        if (activity == null || (!force && hasPermissions(activity, permissions))) {
            return;
        }
        if (askedBefore && !shouldShowRationale(activity, permissions)) {
            // The "package:" URI with this app's name opens its own details page, where the user
            // can grant the permissions by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return;
        }
        fragment.requestPermissions(permissions, requestCode);
    }
}
