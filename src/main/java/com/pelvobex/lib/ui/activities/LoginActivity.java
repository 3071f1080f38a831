/*
 * Hosts the login flow as a single-fragment activity and returns the logged-in user to whoever
 * started it. The static launch helpers start it for a result, some with a slide-up animation. Two
 * of them set SINGLE_TOP and CLEAR_TOP so that an existing instance gets onNewIntent. There it
 * either shows the password screen or logs a passed user in. loginUser stores the user in the
 * session, puts it in the result intent and finishes.
 */
package com.pelvobex.lib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.ui.fragments.EnterPasswordFragment;
import com.pelvobex.lib.ui.fragments.LoginFragment;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.device.DeviceUtil;

import org.parceler.Parcels;

public class LoginActivity extends SingleSupportFragmentNoActionbarActivity {
    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_CARD_PACK_COPY = "card_pack_copy";
    private static final String EXTRA_ENTER_PASSWORD = "extra_enter_password";
    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_SHOULD_LOG_USER_IN = "extra_should_log_user_in";

    /**
     * Callers tell the plain launch path apart from the drawer launch path by these codes in their
     * result handling.
     */
    public static final int REQUEST_CODE = 1001;
    public static final int DRAWER_REQUEST_CODE = 1002;


    @Override
    protected Fragment createMainFragment() {
        // Only this extra shapes the first fragment. When it is absent, the card pack flag
        // defaults to false.
        boolean isCardpack = getIntent().getBooleanExtra(EXTRA_CARD_PACK_COPY, false);
        return LoginFragment.newInstance(isCardpack);
    }

    /**
     * user.getId() is dereferenced, so the incoming user must have an id. When it matches the
     * stored user's id, that user's push token registration flag is carried over, so logging the
     * same account in again keeps it.
     */
    public void loginUser(User user) {
        final User currentUser = mSession.getUser();
        if (currentUser != null) {
            if (currentUser.getId() != null && user.getId().equals(currentUser.getId())) {
                final Boolean isPushTokenRegistered = currentUser.isPushTokenRegistered();
                if (isPushTokenRegistered != null) {
                    user.setIsPushTokenRegistered(isPushTokenRegistered);
                }
            }
        }

        mSession.setUser(user);

        final Intent intent = new Intent();
        // Parceler wraps the user so it can travel as an intent extra. The receiver unwraps it
        // with Parcels.unwrap.
        intent.putExtra(EXTRA_USER, Parcels.wrap(user));

        setResult(RESULT_OK, intent);
        finish();
        // custom transition
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down);
    }

    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation);
    }

    public static void launchFromDrawer(final Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, DRAWER_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation);
    }

    public static void launchWithEnterPassword(final Activity activity, final String email) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // With these flags, an instance already in the task is brought to the top and gets
        // onNewIntent, which reads the enter password extras. A fresh instance is built through
        // createMainFragment instead, and that only reads the card pack extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ENTER_PASSWORD, true);
        intent.putExtra(EXTRA_EMAIL, email);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launchWithUserToLogin(final Activity activity, final User loginUser) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SHOULD_LOG_USER_IN, true);
        intent.putExtra(EXTRA_USER, Parcels.wrap(loginUser));

        activity.startActivityForResult(intent, REQUEST_CODE);

    }


    // for login from a fragment
    public static void launch(Fragment fragment) {
        // The fragment must be attached, because getActivity() is used both for the intent and for
        // the transition.
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        //custom transition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation);
    }

    public static void cardPackLaunch(final Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra(EXTRA_CARD_PACK_COPY, true);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        //custom transition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The password extra is checked first. Each launcher sets only one of these two extras.
        if (intent.hasExtra(EXTRA_ENTER_PASSWORD)) {
            LogUtil.logDebug(LoginActivity.class, "got signal  ");

            final String enteredEmail = intent.getStringExtra(EXTRA_EMAIL);
            replaceFragment(EnterPasswordFragment.newInstance(enteredEmail), true, true);
            DeviceUtil.showVirtualKeyboard(this, null);

        } else if (intent.hasExtra(EXTRA_SHOULD_LOG_USER_IN)) {
            // This reads back the user wrapped by launchWithUserToLogin and finishes the login
            // immediately.
            final User user = (User)Parcels.unwrap(intent.getParcelableExtra(EXTRA_USER));
            loginUser(user);
        }
    }
}
