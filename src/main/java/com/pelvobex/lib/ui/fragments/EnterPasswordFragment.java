/*
 * Provides the password step of a login whose email was already chosen and passed in through
 * newInstance arguments. Typing at least five characters enables the login button. The button
 * sends email and password through the API client's login call, and a returned user is handed to
 * LoginActivity, push handling and marketing tracking. The "forgot password" action in the
 * layout's own top bar asks the API to send reset instructions to the same email. Both requests
 * are RxJava subscriptions passed to addSubscription.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.thirdparty.MixPanelUtil;

import rx.Observer;
import rx.Subscription;

public class EnterPasswordFragment extends BaseFragment {

    /**
     * Argument key that newInstance writes and onCreate reads back.
     */
    private static final String EXTRA_EMAIL = "extra_email";
    private EditText edtPassword;
    private Button btnLogin;
    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This expects the fragment to come from newInstance; created any other way,
        // getArguments() has no bundle and this line throws.
        email = getArguments().getString(EXTRA_EMAIL);
    }

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.welcome_back);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_enter_password, container, false);
        initViews(view);
        return view;
    }

    public static EnterPasswordFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EMAIL, email);
        EnterPasswordFragment fragment = new EnterPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        edtPassword = (EditText) view.findViewById(R.id.EditText_password);
        edtPassword.requestFocus();
        btnLogin = (Button) view.findViewById(R.id.Button_login);
        // The back and forgot-password views come from this fragment's own layout, because
        // shouldShowToolbar returns false for this screen.
        TextView textForgot = (TextView) view.findViewById(R.id.TextView_custom_action_bar_right_menu);
        TextView textBack = (TextView) view.findViewById(R.id.TextView_custom_action_bar_back);

        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        textForgot.setText(ResHelper.getStringByResId(R.string.forgot_password));
        textForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        // Forcing the default typeface overrides the font used for password input, while the
        // transformation method still masks the characters.
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Disabled at start because the watcher only runs once the text changes.
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The button enables only for more than four characters: "abcd" (4) keeps it
                // disabled and "abcde" (5) enables it. Deleting back to four disables it again.
                btnLogin.setEnabled(charSequence.length() > 4);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        edtPassword.addTextChangedListener(watcher);
    }

    private void resetPassword() {
        // A failed reset request is only logged, so the user sees no message.
        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError(EnterPasswordFragment.class, "Failed resetting password", e);
            }

            @Override
            public void onNext(DefaultResponse response) {
                hideProgressDialog();
                mMarketingHandler.trackEvent("View: Reset Password");
                ToastUtil.showShort(getActivity(), R.string.reset_password_instructions_sent);
            }
        };

        // The reset goes to the email from the arguments, not to anything typed on this screen.
        Subscription subscription = mApiClient.forgotPassword(email)
                .subscribe(observer);

        addSubscription(subscription);
    }

    private void onLoginClick() {
        // The progress dialog stays up until the observer hides it in onCompleted or onError.
        showProgressDialog();

        Observer<User> observer = new Observer<User>() {

            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError(EnterPasswordFragment.class, "Failed login click", e);
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(User user) {
                // A null user does nothing here, and onCompleted still hides the progress dialog.
                if (user != null) {
                    // The keyboard is hidden before the next screen launches, while the password
                    // field is still attached.
                    DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), edtPassword);
                    LoginActivity.launchWithUserToLogin(getActivity(), user);
                    MixPanelUtil.initPushHandling(getContext(), user);
                    mMarketingHandler.trackLogin(user);
                }
            }
        };

        // The password is read when the button is clicked, so it is whatever the field holds at
        // that moment.
        Subscription subscription = mApiClient.login(email, edtPassword.getText().toString())
                .subscribe(observer);

        addSubscription(subscription);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Password";
    }
}
