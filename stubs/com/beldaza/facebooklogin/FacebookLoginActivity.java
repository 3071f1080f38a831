package com.beldaza.facebooklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook login screen library. No Facebook sign-in can be made here: the
 * screen closes at once with RESULT_CANCELED, so callers take their "login cancelled" path.
 * Request code 1001 and the extras are the ones the callers use.
 */
public class FacebookLoginActivity extends Activity {

    public static final int REQUEST_CODE = 1001;
    public static final String EXTRA_APP_ID = "extra_facebook_app_id";
    public static final String EXTRA_PERMISSIONS = "extra_facebook_permissions";
    public static final String EXTRA_ACCESS_TOKEN = "extra_facebook_access_token";

    public static void launch(Fragment fragment, String appId, ArrayList<String> permissions) {
        Intent intent = new Intent(fragment.getActivity(), FacebookLoginActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
