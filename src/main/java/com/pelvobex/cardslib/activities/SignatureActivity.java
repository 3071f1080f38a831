/*
 * Hosts the signature screen: onCreate shows the layout, requests photo access if the first photo
 * permission is missing, and adds the signature fragment synchronously. If the user then declines,
 * the permission callback closes the activity.
 */
package com.pelvobex.cardslib.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.AddSignatureFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

public class SignatureActivity extends FragmentActivity {

    /**
     * Request code that ties the permission prompt to its result in onRequestPermissionsResult.
     */
    private static int storagePermissionRequestCode = 0x204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout2.activity_signature);

        // Only the first entry of the permission array is checked, but the whole array is
        // requested.
        if (ContextCompat.checkSelfPermission(this, SelectPhotoFragment.PHOTO_PERMISSION[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, SelectPhotoFragment.PHOTO_PERMISSION, storagePermissionRequestCode);
        }

        final AddSignatureFragment addSignatureFragment = AddSignatureFragment.newInstance();
        if (addSignatureFragment != null) {
            // commitNow adds the fragment before onCreate returns, even while the permission
            // prompt is still pending.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(AppResources.Id.signature_fragment_container, addSignatureFragment)
                    .commitNow();
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (requestCode == storagePermissionRequestCode) {
            // Without storage access the signature screen cannot be used
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }
}
