/*
 * Shows the email step of sign-in and routes the user on from it. The continue button and the
 * keyboard's done action both run onContinueClick, which asks the API whether the email is
 * registered, then opens the password step or creates the account through createUser. A Facebook
 * login started from onLoginWithFacebookClick comes back through onActivityResult, which trades
 * the access token for a User. The progress dialog opened at the start of each request is closed
 * by whichever observer callback ends it, and each subscription made here is handed to
 * addSubscription.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.beldaza.emailautocompletetextview.EmailAutoCompleteTextView;
import com.beldaza.facebooklogin.FacebookLoginActivity;
import com.pelvobex.lib.R;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.UserExistsResponse;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.InputTextWatcher;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;

/**
 * The login screen that allows users to enter their email address
 */
public class LoginFragment extends BaseFragment {

    private TextView txtAgreeToTerms;
    private EmailAutoCompleteTextView edtEmail;
    private Button btnContinue;

    /**
     * Instruction text; initViews swaps it for the card pack wording when mUseCardPackCopy is set,
     * and otherwise leaves the layout's text.
     */
    private TextView mTextViewDirection;

    // Setup argument so this fragment can use different directional copy depending on if
    // the user goes through the card pack flow or the normal logout
    private boolean mUseCardPackCopy = false;
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String CARD_PACK_COPY_ARG = "card_pack_copy";

    /**
     * The flag travels in fragment arguments rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static LoginFragment newInstance(boolean isCardPackCopy) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CARD_PACK_COPY_ARG, isCardPackCopy);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // With no arguments or no key, the flag keeps its default of false and the normal copy is
        // shown.
        if (args != null && args.containsKey(CARD_PACK_COPY_ARG)) {
            mUseCardPackCopy = args.getBoolean(CARD_PACK_COPY_ARG);
        }
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected View getFragmentContentView(final LayoutInflater inflater, final ViewGroup container) {
        final View v = inflater.inflate(R.layout.fragment_login, container, false);

        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        // Focus goes to the email field each time the screen returns to the foreground, before the
        // base class's own resume work runs.
        edtEmail.requestFocus();
        super.onResume();
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Login";
    }

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.login);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the Facebook login screen
            case 1001:
                // Only a successful result carries a token; a cancelled Facebook screen reaches
                // break and is not passed to the base class.
                if (resultCode == Activity.RESULT_OK) {

                    showProgressDialog(ResHelper.getStringByResId(R.string.logging_in));

                    String accessToken = data.getStringExtra("extra_facebook_access_token");

                    // Success hands the returned user to LoginActivity, and onCompleted then
                    // closes the dialog after that launch; an error closes the dialog, logs the
                    // failure and shows the message.
                    Observer<User> observer = new Observer<User>() {
                        @Override
                        public void onCompleted() {
                            hideProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgressDialog();
                            LogUtil.logError(LoginFragment.class, "Failed authorizing FB", e);
                            ExceptionHelper.showErrorDialog(getActivity(), e);
                        }

                        @Override
                        public void onNext(User user) {
                            LoginActivity.launchWithUserToLogin(getActivity(), user);
                        }
                    };

                    Subscription subscription = mApiClient.authorizeFacebook(accessToken)
                            .subscribe(observer);
                    addSubscription(subscription);
                }
                break;
            default:
                // Any other request code is left to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // - Utility Functions -

    private void onLoginWithFacebookClick() {
        // The app id is looked up by resource name, so it comes from the string resource named
        // facebook_app_id.
        String facebookAppId = ResHelper.getStringByName("facebook_app_id");
        LogUtil.logDebug(LoginFragment.class, "Button LoginWithFacebook gets clicked, facebook_app_id :" + facebookAppId);

        ArrayList<String> permissionList = new ArrayList<String>();

        // Permissions come from the session's app settings when those exist; with no settings, or
        // an empty list from them, the request falls back to the single email permission. Example:
        // null settings give the list [email].
        AppSettings appSettings = mSession.getAppSettings();
        if(appSettings != null) {
            permissionList = appSettings.getFacebookPermissions();
        }

        if(permissionList.isEmpty()) {
            permissionList.add("email");
        }

        // Starts the Facebook screen with this fragment as the caller; its result is handled in
        // onActivityResult.
        FacebookLoginActivity.launch(this, facebookAppId, permissionList);
    }

    private void onContinueClick() {
        // The text is taken as typed, with no trimming, and that same string is checked, logged
        // and sent.
        final String enteredEmail = edtEmail.getText().toString();
        LogUtil.logDebug(LoginFragment.class, "Button Continue gets clicked, email entered: " + enteredEmail);

        // An invalid email does nothing here, with no request and no message; the text watcher in
        // initViews applies the same test to the button.
        if (TextUtil.isValidEmail(enteredEmail)) {
            showProgressDialog(ResHelper.getStringByResId(R.string.logging_in));

            Observer<UserExistsResponse> observer = new Observer<UserExistsResponse>() {
                // Does not close the dialog, because onNext may continue into createUser, whose
                // observer closes it; the existing-user branch closes it itself.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.logError(LoginFragment.class, "Failed onContinueClicked", e);
                    hideProgressDialog();
                    ExceptionHelper.showErrorDialog(getActivity(), e);
                }

                @Override
                public void onNext(UserExistsResponse userExistsResponse) {
                    // Check to see if the user exists. If so, go to the password
                    // screen to get some information. If not, use the email and
                    // create a user
                    if (userExistsResponse.isExists()) {
                        LogUtil.logDebug(LoginFragment.class, "go to Enter Password screen");

                        hideProgressDialog();
                        LoginActivity.launchWithEnterPassword(getActivity(), enteredEmail);
                    } else {
                        // User doesn't exist, create one with the entered email
                        createUser();
                    }
                }
            };

            Subscription subscription = mApiClient.checkIfUserExists(enteredEmail).subscribe(observer);
            addSubscription(subscription);
        }
    }

    /**
     * Runs only from onContinueClick's not-found branch, while that method's progress dialog is
     * still open; this observer's onCompleted or onError closes it. The email is read again from
     * the field.
     */
    private void createUser() {
        Observer<User> observer = new Observer<User>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError(LoginFragment.class, "Failed creating user", e);
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(User user) {
                // The login is reported to the marketing handler before the activity moves on to
                // the logged-in flow.
                mMarketingHandler.trackLogin(user);
                LoginActivity.launchWithUserToLogin(getActivity(), user);
            }
        };

        Subscription subscription = mApiClient.createUser(edtEmail.getText().toString()).subscribe(observer);
        addSubscription(subscription);

    }

    private void initViews(final View v) {
        btnContinue = (Button) v.findViewById(R.id.Button_continue);
        txtAgreeToTerms = (TextView) v.findViewById(R.id.TextView_agree_to_terms);
        // Kept local, since it is only needed to attach the listener below.
        TextView cancelText = (TextView) v.findViewById(R.id.TextView_custom_action_bar_cancel);

        edtEmail = (EmailAutoCompleteTextView) v.findViewById(R.id.EditText_email);
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action triggers continue; returning false leaves the action
                // unconsumed, so the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onContinueClick();
                }
                return false;
            }
        });

        mTextViewDirection = (TextView) v.findViewById(R.id.TextView_login_fragment_instruction);
        if (mUseCardPackCopy) {
            mTextViewDirection.setText(ResHelper.getStringByResId(R.string.enter_your_email_pack));
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onContinueClick();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ends the whole activity with RESULT_CANCELED; overridePendingTransition comes
                // right after finish so the slide-down applies to this exit.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down);
            }
        });

        // Lets links inside the terms text respond to taps.
        txtAgreeToTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // The watcher gets the continue button here and its check below, which uses the same email
        // test as onContinueClick.
        InputTextWatcher textWatcher = new InputTextWatcher(btnContinue);
        textWatcher.register(edtEmail);

        textWatcher.setOnButtonCheck(new InputTextWatcher.OnButtonCheckListener() {
            @Override
            public boolean OnButtonCheck() {
                return TextUtil.isValidEmail(edtEmail.getText().toString());
            }
        });

    }
}
